/*
 * Handles an OkHttp products request by turning the JSON reply into a list of Product values and
 * passing it to the caller's onComplete through RemoteRepository.runOnMain. A failed request, a
 * non-success status or a reply that cannot be parsed all end in an empty list. When one entry in
 * the "products" array cannot be mapped, it is logged and dropped, and the other entries are kept.
 * Each product's prices are adjusted by ProductRepository.normalizedPresetPrices before the
 * Product is built.
 */
package com.dradevik.app.data

import android.util.Log
import androidx.compose.ui.graphics.Color
import com.google.gson.reflect.TypeToken
import com.dradevik.core.data.Product
import com.dradevik.core.data.ProductImage
import com.dradevik.core.data.ProductRepository
import com.dradevik.core.data.StoragePrice
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

internal class FetchProductsCallback(
    private val onComplete: (List<Product>) -> Unit
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Log.e("RemoteRepository", "Fetch products failed", e)
        // The caller receives the same empty list for a network error as for an empty catalog.
        RemoteRepository.runOnMain { onComplete(emptyList()) }
    }
    override fun onResponse(call: Call, response: Response) {
        // use closes the response on every exit, including the early return for a non-success
        // status.
        response.use {
            if (!it.isSuccessful) {
                RemoteRepository.runOnMain { onComplete(emptyList()) }
                return
            }
            val body = it.body?.string() ?: ""
            try {
                val typeToken = object : TypeToken<Map<String, Any>>() {}
                val raw: Map<String, Any> = RemoteRepository.gson.fromJson(body, typeToken.type)
                // If the "products" key is missing or is not a list, the cast gives null, and the
                // elvis at the end turns that into an empty list.
                @Suppress("UNCHECKED_CAST")
                val productsList = raw["products"] as? List<Map<String, Any?>>
                // mapNotNull drops any entry whose mapping returns null from the catch, so one bad
                // product doesn't empty the whole result.
                val products = productsList?.mapNotNull { p ->
                    try {
                        // Only id and name are required: the hard casts throw when either is
                        // missing or is not a string, and that entry is skipped.
                        val id = p["id"] as String
                        val name = p["name"] as String
                        val brand = p["brand"] as? String ?: "iPhone"
                        val category = p["category"] as? String ?: "iPhone"
                        val description = p["description"] as? String ?: ""
                        val imageLabel = p["image_label"] as? String ?: ""
                        
                        // Colors may come as a JSON array or as a string that holds a JSON array;
                        // both become strings, and any other value gives an empty list.
                        val colors: List<String> = when (val rawColors = p["colors"]) {
                            is List<*> -> rawColors.map { it.toString() }
                            is String -> RemoteRepository.gson.fromJson(rawColors, object : TypeToken<List<String>>() {}.type)
                            else -> emptyList()
                        }
                        
                        // Handled like colors, except that a missing or other-typed value falls
                        // back to a single "Standard".
                        val screenTypes: List<String> = when (val rawScreens = p["screen_types"]) {
                            is List<*> -> rawScreens.map { it.toString() }
                            is String -> RemoteRepository.gson.fromJson(rawScreens, object : TypeToken<List<String>>() {}.type)
                            else -> listOf("Standard")
                        }
                        
                        val pricesList = p["prices"] as? List<Map<String, Any?>>
                        // Worked example: price 1000 with transaction_fee -50 is coerced to 1000,
                        // and with fee 30 it gives 1030. The screen type reads the camelCase key
                        // before the snake_case one.
                        val prices = pricesList?.map { pr ->
                            StoragePrice(
                                storage = pr["storage"] as String,
                                // The transaction fee (never negative) is folded into the selling price
                                price = (pr["price"] as Number).toInt() + ((pr["transaction_fee"] as? Number)?.toInt() ?: 0).coerceAtLeast(0),
                                cost = (pr["cost"] as? Number)?.toInt(),
                                costRmb = (pr["cost_rmb"] as? Number)?.toInt(),
                                0,
                                screenType = (pr["screenType"] as? String) ?: (pr["screen_type"] as? String) ?: "Standard"
                            )
                        } ?: emptyList()
                        
                        val normalizedPrices = ProductRepository.normalizedPresetPrices(name, category, prices)
                        
                        val galleryList = p["gallery"] as? List<Map<String, Any?>>
                        // The image path uses firebasePath first, then path, then an empty string;
                        // a missing label throws and the whole product is skipped.
                        val gallery = galleryList?.map { g ->
                            ProductImage(
                                g["label"] as String,
                                g["color"] as? String,
                                (g["firebasePath"] as? String) ?: (g["path"] as? String) ?: "",
                                0
                            )
                        } ?: emptyList()
                        
                        Product(
                            id = id,
                            name = name,
                            brand = brand,
                            category = category,
                            prices = normalizedPrices,
                            colors = colors,
                            screenTypes = screenTypes,
                            accentColor = Color(0xFF1D4ED8),
                            description = description,
                            imageLabel = imageLabel,
                            gallery = gallery
                        )
                    } catch (e: Exception) {
                        Log.e("RemoteRepository", "Error mapping product: ${p["id"]}", e)
                        null
                    }
                } ?: emptyList()
                RemoteRepository.runOnMain { onComplete(products) }
            } catch (e: Exception) {
                // Top-level JSON that cannot be parsed ends, like a failed request, in an empty
                // list.
                Log.e("RemoteRepository", "Parse products failed", e)
                RemoteRepository.runOnMain { onComplete(emptyList()) }
            }
        }
    }
}
