/*
 * Reads and writes product records in the Firestore "products" collection, converting between
 * loosely typed document maps and Product objects. observeAllProducts streams mapped lists from a
 * snapshot listener, while saveProduct and deleteProduct each turn one write into a suspending
 * Boolean. All three public functions first get Firestore through firestoreOrNull, so an
 * unavailable instance yields an empty list or false instead of an exception. Reading accepts
 * camelCase or snake_case keys and JSON strings in place of arrays, and fills blank fields with
 * defaults.
 */
package com.dradevik.core.data

import android.util.Log
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Locale
import kotlin.coroutines.resume

object FirebaseProductRepository {
    private val gson = Gson()

    /**
     * getInstance is wrapped so that an initialization failure is logged and returned as null
     * rather than thrown to callers.
     */
    private fun firestoreOrNull(): FirebaseFirestore? =
        runCatching { FirebaseFirestore.getInstance() }
            .onFailure { Log.e(TAG, "Firestore is not ready", it) }
            .getOrNull()

    private const val TAG = "FirebaseProductRepo"
    private const val COLLECTION_PRODUCTS = "products"

    fun observeAllProducts(): Flow<List<Product>> = callbackFlow {
        val firestore = firestoreOrNull()
        if (firestore == null) {
            // One empty list is emitted and the flow stays open with nothing registered, so
            // collectors see an empty catalogue instead of completion.
            trySend(emptyList())
            awaitClose {}
            return@callbackFlow
        }
        val registration = runCatching {
            firestore.collection(COLLECTION_PRODUCTS).addSnapshotListener { snapshot, error ->
                if (error != null) {
                    Log.e(TAG, "observeAllProducts failed", error)
                    // A listener error is reported downstream as an empty list, not as a flow
                    // failure.
                    trySend(emptyList())
                    return@addSnapshotListener
                }
                // Documents that mapProductDocument rejects are dropped, and a null snapshot gives
                // an empty list.
                val products = snapshot?.documents
                    ?.mapNotNull { doc -> mapProductDocument(doc.data.orEmpty(), doc.id) }
                    .orEmpty()
                trySend(products)
            }
        }.getOrElse {
            Log.e(TAG, "Failed to start product listener", it)
            trySend(emptyList())
            awaitClose {}
            return@callbackFlow
        }

        // Removing the registration when collection stops detaches the Firestore listener; without
        // it the listener would outlive its collector.
        awaitClose { registration.remove() }
    }

    /**
     * The merge write keeps stored fields that toFirestoreMap does not send. The result is true on
     * success and false on failure or when Firestore is unavailable, and the isActive checks stop
     * a cancelled continuation from being resumed.
     */
    suspend fun saveProduct(product: Product): Boolean = suspendCancellableCoroutine { cont ->
        val firestore = firestoreOrNull() ?: run {
            if (cont.isActive) cont.resume(false)
            return@suspendCancellableCoroutine
        }
        val data = toFirestoreMap(product)
        firestore.collection(COLLECTION_PRODUCTS)
            .document(product.id)
            .set(data, SetOptions.merge())
            .addOnSuccessListener {
                if (cont.isActive) cont.resume(true)
            }
            .addOnFailureListener { error ->
                Log.e(TAG, "saveProduct failed", error)
                if (cont.isActive) cont.resume(false)
            }
    }

    /**
     * Resolves true once the document is deleted and false on failure or when Firestore is
     * unavailable, following the same pattern as saveProduct.
     */
    suspend fun deleteProduct(productId: String): Boolean = suspendCancellableCoroutine { cont ->
        val firestore = firestoreOrNull() ?: run {
            if (cont.isActive) cont.resume(false)
            return@suspendCancellableCoroutine
        }
        firestore.collection(COLLECTION_PRODUCTS)
            .document(productId)
            .delete()
            .addOnSuccessListener {
                if (cont.isActive) cont.resume(true)
            }
            .addOnFailureListener { error ->
                Log.e(TAG, "deleteProduct failed", error)
                if (cont.isActive) cont.resume(false)
            }
    }

    @Suppress("UNCHECKED_CAST")
    private fun mapProductDocument(data: Map<String, Any?>, documentId: String): Product? { return try {
        // A non-blank stored "id" field wins, and otherwise the Firestore document id is used.
        val id = (data["id"] as? String).orEmpty().ifBlank { documentId }
        val name = (data["name"] as? String).orEmpty()
        // A blank name rejects the whole document, and observeAllProducts then drops it through
        // mapNotNull.
        if (name.isBlank()) return null
        val brand = (data["brand"] as? String).orEmpty().ifBlank { "iPhone" }
        val category = (data["category"] as? String).orEmpty().ifBlank { "iPhone" }
        val description = (data["description"] as? String).orEmpty()
        // Only a missing or non-string "imageLabel" falls through to "image_label", so an empty
        // camelCase value wins over a filled snake_case one.
        val imageLabel = (data["imageLabel"] as? String)
            ?: (data["image_label"] as? String).orEmpty()
        // Any Number type is accepted and truncated by toInt, so a stored 12.7 becomes 12.
        val shippingFee = (data["shippingFee"] as? Number)?.toInt()
            ?: (data["shipping_fee"] as? Number)?.toInt()
            ?: 0
        val weightKg = (data["weightKg"] as? Number)?.toDouble()
            ?: (data["weight_kg"] as? Number)?.toDouble()
            ?: 0.5
        // Placeholder entries are removed case-insensitively, and if nothing remains,
        // factoryColors supplies colours for this brand and name.
        val colors = stringListFrom(data["colors"])
            .filterNot { it.equals("Available", true) || it.equals("Standard Color", true) }
            .ifEmpty { ProductRepository.factoryColors(brand, name) }
        val screenTypes = stringListFrom(data["screenTypes"]).ifEmpty {
            stringListFrom(data["screen_types"]).ifEmpty { listOf("Standard") }
        }
        val prices = ProductRepository.normalizedPresetPrices(name, category, parsePrices(data["prices"]))
        val gallery = parseGallery(data["gallery"])
        // A missing or unparseable colour falls back to this fixed opaque colour.
        val accentColor = parseColor(data["accentColor"])
            ?: Color(0xFF1D4ED8)

        Product(
            id = id,
            name = name,
            brand = brand,
            category = category,
            prices = prices,
            colors = colors,
            screenTypes = screenTypes,
            accentColor = accentColor,
            description = description,
            shippingFee = shippingFee,
            weightKg = weightKg,
            imageLabel = imageLabel,
            gallery = gallery
        )
    } catch (error: Exception) {
        // Catching here keeps one malformed document from breaking the whole list; the caller just
        // skips the null.
        Log.e(TAG, "Failed to map product ${data["id"] ?: documentId}", error)
        null
    }
    }

    /**
     * Keys are written in camelCase, which the readers check first, and accentColor is stored as
     * an ARGB int that parseColor reads back as a Number.
     */
    private fun toFirestoreMap(product: Product): Map<String, Any?> = mapOf(
        "id" to product.id,
        "name" to product.name,
        "brand" to product.brand,
        "category" to product.category,
        "description" to product.description,
        "shippingFee" to product.shippingFee,
        "weightKg" to product.weightKg,
        "imageLabel" to product.imageLabel,
        "accentColor" to product.accentColor.toArgb(),
        "prices" to product.prices.map {
            mapOf(
                "storage" to it.storage,
                "screenType" to it.screenType,
                "price" to it.price,
                "cost" to it.cost,
                "costRmb" to it.costRmb,
                "transactionFee" to it.transactionFee
            )
        },
        "colors" to product.colors,
        "screenTypes" to product.screenTypes,
        "gallery" to product.gallery.map {
            mapOf(
                "label" to it.label,
                "color" to it.color,
                "firebasePath" to it.firebasePath
            )
        }
    )

    /**
     * Accepts a real list or a JSON array string, trims each item and drops empty ones. For
     * example, a string holding ["  Red ", ""] gives [Red]. Malformed JSON gives an empty list.
     */
    private fun stringListFrom(value: Any?): List<String> = when (value) {
        is List<*> -> value.mapNotNull { it?.toString()?.trim() }.filter { it.isNotEmpty() }
        is String -> runCatching {
            gson.fromJson<List<String>>(value, object : TypeToken<List<String>>() {}.type).mapNotNull { it?.trim() }.filter { it.isNotEmpty() }
        }.getOrDefault(emptyList())
        else -> emptyList()
    }

    @Suppress("UNCHECKED_CAST")
    private fun parsePrices(value: Any?): List<StoragePrice> {
        // Entries that are not maps are skipped, and an unparseable JSON string yields no prices.
        val rawList = when (value) {
            is List<*> -> value.filterIsInstance<Map<String, Any?>>()
            is String -> runCatching {
                gson.fromJson<List<Map<String, Any?>>>(value, object : TypeToken<List<Map<String, Any?>>>() {}.type) ?: emptyList()
            }.getOrDefault(emptyList())
            else -> emptyList()
        }

        return rawList.flatMap { map ->
            val rawStorage = map["storage"]?.toString().orEmpty()
            // A row with no numeric price or with a blank storage value contributes no entries.
            val price = (map["price"] as? Number)?.toInt() ?: return@flatMap emptyList()
            if (rawStorage.isBlank()) return@flatMap emptyList()
            val fee = (map["transactionFee"] as? Number)?.toInt()
                ?: (map["transaction_fee"] as? Number)?.toInt()
                ?: 0
            // The fee is folded into the price, and a negative fee counts as 0. For example, price
            // 1000 with fee 50 is read as 1050 with transactionFee 0, so saving and reloading does
            // not add the fee a second time.
            val finalPrice = price + fee.coerceAtLeast(0)
            val cost = (map["cost"] as? Number)?.toInt()
            val rmb = (map["costRmb"] as? Number)?.toInt() ?: (map["cost_rmb"] as? Number)?.toInt()
            val screenType = map["screenType"]?.toString()
                ?: map["screen_type"]?.toString()
                ?: "Standard"

            // A row may list several storage options, e.g. "128GB/256GB";
            // each option gets its own entry with the row's price.
            storageOptions(rawStorage).map { storage ->
                StoragePrice(
                    storage = storage,
                    screenType = screenType,
                    price = finalPrice,
                    cost = cost,
                    costRmb = rmb,
                    transactionFee = 0
                )
            }
        }
    }

    /**
     * Turns a storage text into normalized size tokens. For example, "128g / 256GB / 128GB" gives
     * [128GB, 256GB]: the lone G becomes GB, units are uppercased, and the repeated 128GB is
     * removed by distinct.
     */
    private fun storageOptions(rawStorage: String): List<String> {
        val matches = Regex("(?i)\\b(\\d+)\\s*(GB|TB|G)\\b").findAll(rawStorage).map { match ->
            val number = match.groupValues[1]
            val unit = if (match.groupValues[2].equals("G", true)) "GB" else match.groupValues[2].uppercase(Locale.ROOT)
            "$number$unit"
        }.distinct().toList()
        // Text with no size token, such as "Unlocked", is kept as a single trimmed option, so the
        // row is not lost.
        return matches.ifEmpty { listOf(rawStorage.trim()) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun parseGallery(value: Any?): List<ProductImage> {
        val rawList = when (value) {
            is List<*> -> value.filterIsInstance<Map<String, Any?>>()
            is String -> runCatching {
                gson.fromJson<List<Map<String, Any?>>>(value, object : TypeToken<List<Map<String, Any?>>>() {}.type) ?: emptyList()
            }.getOrDefault(emptyList())
            else -> emptyList()
        }
        // An image needs both a label and a path, with "firebasePath" preferred over "path". A
        // blank colour becomes null, and the trailing positional argument is always 0.
        return rawList.mapNotNull { map ->
            val label = map["label"]?.toString().orEmpty()
            val path = map["firebasePath"]?.toString()
                ?: map["path"]?.toString().orEmpty()
            if (label.isBlank() || path.isBlank()) null
            else ProductImage(
                label = label,
                color = map["color"]?.toString().orEmpty().ifBlank { null },
                firebasePath = path,
                0
            )
        }
    }

    /**
     * A number is read as an ARGB int, which matches what toArgb() writes when saving. A string is
     * read as hex, with an optional leading "#"; six digits are an opaque RGB colour.
     */
    private fun parseColor(value: Any?): Color? = when (value) {
        is Number -> Color(value.toLong().toInt())
        is String -> runCatching { value.trim().removePrefix("#").let { Color((if (it.length == 6) "FF$it" else it).toLong(16).toInt()) } }.getOrNull()
        else -> null
    }
}
