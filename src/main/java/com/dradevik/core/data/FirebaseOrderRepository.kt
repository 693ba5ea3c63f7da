/*
 * Reads and writes order documents in a Firestore "orders" collection and turns them into Order
 * objects. Every public call first obtains the Firestore instance through firestoreOrNull and,
 * when that fails, returns an empty list, null, false or its input unchanged instead of throwing.
 * The observe functions wrap snapshot listeners in callbackFlow and remove them when the collector
 * stops, while the fetch and write functions turn one Firestore task into a suspend call through
 * suspendCancellableCoroutine. Every order read goes through mapOrderDocument, which accepts
 * several stored shapes, and upsertOrder writes through orderToMap. The status writes merge only a
 * few fields into an existing document.
 */
package com.dradevik.core.data

import android.util.Log
import androidx.compose.ui.graphics.Color
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Source
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.coroutines.resume
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * All order data lives in Firestore.
 *
 * Structure:  orders/<orderId>  →  flat document with all fields.
 *
 * Admin gets a real-time stream of ALL orders.
 * Customers get a stream filtered to only their own orders (by email).
 */
object FirebaseOrderRepository {

    /**
     * Log tag shared by every error message in this object.
     */
    private const val TAG = "FirebaseOrderRepo"
    /**
     * Collection name used by every read and write here except the profile-photo lookup, which
     * reads "users".
     */
    private const val COLLECTION_ORDERS = "orders"

    /**
     * One Gson instance, reused to parse items and tracking events that were stored as JSON
     * strings.
     */
    private val gson: Gson = Gson()

    /**
     * Wraps getInstance in runCatching, so an exception (for instance when Firebase has not been
     * initialized) is logged and becomes null. Callers treat null as having no backend and return
     * their empty result.
     */
    internal fun firestoreOrNull(): FirebaseFirestore? =
        runCatching { FirebaseFirestore.getInstance() }
            .onFailure { Log.e(TAG, "Firestore is not ready", it) }
            .getOrNull()

    // ─────────────────────────────────────────────────────────────────
    // STREAMING — real-time orders as Flow
    // ─────────────────────────────────────────────────────────────────

    /** Admin: streams ALL orders in real-time, newest first. */
    fun observeAllOrders(): Flow<List<Order>> = callbackFlow {
        // Without Firestore the flow emits one empty list and closes itself. Calling close before
        // returning lets callbackFlow end normally here, even though awaitClose is never reached.
        val firestore = firestoreOrNull() ?: run {
            trySend(emptyList())
            close()
            return@callbackFlow
        }

        // The listener fires once with the current collection contents and again on every change,
        // and each time it emits the whole list rather than a delta.
        val listener = firestore
            .collection(COLLECTION_ORDERS)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    Log.e(TAG, "admin orders listener error", error)
                    // On a listener error, collectors get an empty list rather than an exception,
                    // so the flow stays open and shows no orders.
                    trySend(emptyList())
                    return@addSnapshotListener
                }
                // Documents that fail to map are dropped by mapNotNull. Sorting uses only the
                // digits in the id: "A-12" gives 12 and "B-3" gives 3, so A-12 comes first. An id
                // with no digits, or with more digits than a Long holds, ranks as 0 and sinks to
                // the end.
                val orders = snapshot?.documents
                    ?.mapNotNull { mapOrderDocument(it.data ?: emptyMap(), it.id) }
                    ?.sortedByDescending { order ->
                        order.id.filter { it.isDigit() }.toLongOrNull() ?: 0L
                    }
                    .orEmpty()
                trySend(orders)
            }

        // awaitClose suspends until the collector cancels or the channel closes, then unregisters
        // the listener so the query stops being watched.
        awaitClose { listener.remove() }
    }

    /**
     * Customer: streams only their orders in real-time, filtered by email.
     * The uid parameter is accepted but not used for filtering.
     */
    fun observeOrdersForCustomer(
        email: String,
        uid: String? = null
    ): Flow<List<Order>> = callbackFlow {
        // Same fallback as observeAllOrders: one empty emission, then the flow closes.
        val firestore = firestoreOrNull() ?: run {
            trySend(emptyList())
            close()
            return@callbackFlow
        }

        val cleanEmail = email.trim().lowercase()

        // Filtering happens on the server through the equality query, so documents with another
        // customerEmail are never delivered to this listener.
        val listener = firestore
            .collection(COLLECTION_ORDERS)
            .whereEqualTo("customerEmail", cleanEmail)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    Log.e(TAG, "customer orders listener error", error)
                    // Errors, such as a query the rules reject, surface as an empty list instead
                    // of closing the flow.
                    trySend(emptyList())
                    return@addSnapshotListener
                }
                // After mapping, each order's customer email is normalized again and compared with
                // cleanEmail. The list is then sorted by the digits in each id, exactly as in
                // observeAllOrders.
                val orders = snapshot?.documents
                    ?.mapNotNull { mapOrderDocument(it.data ?: emptyMap(), it.id) }
                    ?.filter { order ->
                        order.customer.email.trim().lowercase() == cleanEmail
                    }
                    ?.sortedByDescending { order ->
                        order.id.filter { it.isDigit() }.toLongOrNull() ?: 0L
                    }
                    .orEmpty()
                trySend(orders)
            }

        // Removing the listener on close stops updates once the collector goes away.
        awaitClose { listener.remove() }
    }

    /**
     * Streams a single order document by its Firestore ID.
     * Emits null if the document is missing or could not be parsed.
     */
    fun observeOrderById(orderId: String): Flow<Order?> = callbackFlow {
        // With no Firestore instance the flow emits a single null and ends.
        val firestore = firestoreOrNull() ?: run {
            trySend(null)
            close()
            return@callbackFlow
        }
        // An initial null is sent before the listener is attached, so a collector sees null until
        // the first snapshot arrives.
        trySend(null)
        // The listener watches one document path. After deleteOrder removes the document, the next
        // snapshot has no data and null is emitted.
        val listener = firestore
            .collection(COLLECTION_ORDERS)
            .document(orderId)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    Log.e(TAG, "observeOrderById listener error", error)
                    // Errors are emitted as null, the same value used for a missing or unparsable
                    // document, so collectors cannot tell these cases apart.
                    trySend(null)
                    return@addSnapshotListener
                }
                // snapshot.data is null when the document does not exist, and mapOrderDocument
                // returns null when parsing throws, so both cases end up as null.
                val order = snapshot?.data?.let { mapOrderDocument(it, snapshot.id) }
                trySend(order)
            }
        // Unregisters the document listener when collection stops.
        awaitClose { listener.remove() }
    }

    // ─────────────────────────────────────────────────────────────────
    // ONE-SHOT FETCHES
    // ─────────────────────────────────────────────────────────────────

    /** Returns a single snapshot of this customer's orders from the server. */
    suspend fun fetchOrdersForCustomer(email: String): List<Order> =
        suspendCancellableCoroutine { continuation ->
            val firestore = firestoreOrNull()
            // Resumes right away with an empty list when Firestore is unavailable. The early
            // return keeps the continuation from being resumed a second time below.
            if (firestore == null) { continuation.resume(emptyList()); return@suspendCancellableCoroutine }

            // Same normalization as the streaming query, so both find the same documents.
            val cleanEmail = email.trim().lowercase()
            // Source.SERVER skips the local cache. With no connection the task fails and the call
            // returns an empty list, the same value as for a customer with no orders.
            firestore
                .collection(COLLECTION_ORDERS)
                .whereEqualTo("customerEmail", cleanEmail)
                .get(Source.SERVER)
                .addOnSuccessListener { snapshot ->
                    val orders = snapshot.documents
                        .mapNotNull { mapOrderDocument(it.data ?: emptyMap(), it.id) }
                        .sortedByDescending { order ->
                            order.id.filter { it.isDigit() }.toLongOrNull() ?: 0L
                        }
                    // Unlike observeOrdersForCustomer, no second email check runs here. The list
                    // is only mapped and then sorted by the digits in each id.
                    continuation.resume(orders)
                }
                .addOnFailureListener { continuation.resume(emptyList()) }
        }

    /** Returns one order by its Firestore document id, read from the server. */
    suspend fun fetchOrderById(orderId: String): Order? =
        suspendCancellableCoroutine { continuation ->
            val firestore = firestoreOrNull()
            // Returns null immediately when Firestore cannot be obtained.
            if (firestore == null) { continuation.resume(null); return@suspendCancellableCoroutine }

            // Reads from the server only. A failed read, a missing document and a document that
            // cannot be mapped all resume with null.
            firestore
                .collection(COLLECTION_ORDERS)
                .document(orderId)
                .get(Source.SERVER)
                .addOnSuccessListener { snapshot ->
                    continuation.resume(snapshot.data?.let { mapOrderDocument(it, snapshot.id) })
                }
                .addOnFailureListener { continuation.resume(null) }
        }

    // ─────────────────────────────────────────────────────────────────
    // PROFILE PHOTOS & WRITES
    // ─────────────────────────────────────────────────────────────────

    /**
     * Enriches a list of domain orders with the latest customer profile photos
     * stored under users/{emailKey}, for orders that have no photo yet.
     */
    suspend fun enrichCustomerProfilePhotos(orders: List<Order>): List<Order> {
        // Without Firestore the orders come back unchanged. Otherwise the result keeps the same
        // length and order as the input.
        val firestore = firestoreOrNull() ?: return orders
        return orders.map { order ->
            val alreadyHasPhoto = order.customer.profilePhotoUrl
                .isNullOrBlank() == false || order.customer.profilePhotoDataUri.isNullOrBlank() == false
            // Orders with a blank email, or with either photo field already filled, skip the
            // lookup and are returned as they are.
            if (order.customer.email.isBlank() || alreadyHasPhoto) return@map order
            // Each remaining order runs its own lookups one after another. A list where the same
            // email appears three times queries the users collection for it three times.
            val profile = findCustomerProfile(firestore, order.customer.email)
            // Only the two photo fields are replaced, and only when a profile with at least one
            // photo value was found.
            if (profile == null) order else order.copy(
                customer = order.customer.copy(
                    profilePhotoUrl = profile.first,
                    profilePhotoDataUri = profile.second
                )
            )
        }
    }

    /** Looks up the user document by its email key ("." replaced by "_") and by the plain email. */
    private suspend fun findCustomerProfile(
        firestore: FirebaseFirestore,
        email: String
    ): Pair<String?, String?>? {
        val normalizedEmail = email.trim().lowercase()
        // distinct drops the second key when the email has no dots, so the same document is not
        // read twice.
        val candidateKeys = listOf(normalizedEmail.replace(".", "_"), normalizedEmail).distinct()
        // Keys are tried in order, and the first document that holds a photo value wins.
        for (emailKey in candidateKeys) {
            // A failed read resumes with null and is treated like a missing document, so the loop
            // moves on to the next key.
            val snapshot = suspendCancellableCoroutine<DocumentSnapshot?> { continuation ->
                firestore
                    .collection("users")
                    .document(emailKey)
                    .get()
                    .addOnSuccessListener { continuation.resume(it) }
                    .addOnFailureListener { continuation.resume(null) }
            }
            // A document that exists but has both photo fields blank does not end the search.
            if (snapshot?.exists() == true) {
                // Blank strings become null, so an empty stored value counts as no photo.
                val profileUrl = snapshot.getString("profilePhotoUrl").orEmpty().takeIf { it.isNotBlank() }
                val profileData = snapshot.getString("profilePhotoDataUri").orEmpty().takeIf { it.isNotBlank() }
                // Returns the pair (url, dataUri), where either side may be null but not both.
                if (profileUrl != null || profileData != null) return profileUrl to profileData
            }
        }
        // Reached when no candidate key led to a document with a photo value.
        return null
    }

    /** Creates or overwrites a single order document. */
    suspend fun upsertOrder(order: Order): Boolean =
        suspendCancellableCoroutine { continuation ->
            val firestore = firestoreOrNull()
            // Resumes with false when Firestore cannot be obtained, so the caller sees the same
            // result as for a failed write.
            if (firestore == null) { continuation.resume(false); return@suspendCancellableCoroutine }

            // The document id is the order's id. With SetOptions.merge only the keys built by
            // orderToMap are replaced. Fields it never writes, such as archivedByAdmin,
            // archivedByCustomer, paymentProofUrl or cancelReason, keep their stored values.
            firestore
                .collection(COLLECTION_ORDERS)
                .document(order.id)
                .set(orderToMap(order), SetOptions.merge())
                .addOnSuccessListener { continuation.resume(true) }
                .addOnFailureListener { continuation.resume(false) }
        }

    /** Updates just the status fields + tracking — lightweight partial write. */
    suspend fun updateOrderStatus(
        orderId: String,
        status: String,
        trackingNumber: String? = null
    ): Boolean =
        suspendCancellableCoroutine { continuation ->
            val firestore = firestoreOrNull()
            if (firestore == null) { continuation.resume(false); return@suspendCancellableCoroutine }

            // status and orderStatus both receive the same value, because mapOrderDocument reads
            // them as separate fields with different defaults.
            val update = buildMap<String, Any?> {
                put("orderStatus", status)
                put("status", status)
                // Milliseconds since the epoch. Every status-changing call here writes this field.
                put("updatedAt", System.currentTimeMillis())
                // A null trackingNumber leaves any stored number untouched, because the key is
                // left out of the merge.
                if (trackingNumber != null) put("trackingNumber", trackingNumber)
            }

            // Merge keeps all other fields of the order. If the document id does not exist yet, it
            // creates a document holding only these keys.
            firestore
                .collection(COLLECTION_ORDERS)
                .document(orderId)
                .set(update, SetOptions.merge())
                .addOnSuccessListener { continuation.resume(true) }
                .addOnFailureListener { continuation.resume(false) }
        }

    /** Marks payment confirmed by admin. */
    suspend fun confirmPayment(orderId: String): Boolean =
        suspendCancellableCoroutine { continuation ->
            val firestore = firestoreOrNull()
            // Returns false without Firestore.
            if (firestore == null) { continuation.resume(false); return@suspendCancellableCoroutine }

            // Sets the payment flag and both status fields in one merge write, so a listener sees
            // them change together.
            firestore
                .collection(COLLECTION_ORDERS)
                .document(orderId)
                .set(
                    mapOf(
                        "paymentConfirmed" to true,
                        "paymentStatus" to "Confirmed",
                        "orderStatus" to "Payment Confirmed",
                        "status" to "Payment Confirmed",
                        "updatedAt" to System.currentTimeMillis()
                    ),
                    SetOptions.merge()
                )
                .addOnSuccessListener { continuation.resume(true) }
                .addOnFailureListener { continuation.resume(false) }
        }

    /** Cancels an order — sets all status fields to "Cancelled". */
    suspend fun cancelOrder(orderId: String, reason: String): Boolean =
        suspendCancellableCoroutine { continuation ->
            val firestore = firestoreOrNull()
            // Returns false without Firestore.
            if (firestore == null) { continuation.resume(false); return@suspendCancellableCoroutine }

            // The reason goes into cancelReason, which mapOrderDocument reads back. cancelledBy is
            // always the fixed value "admin" here.
            firestore
                .collection(COLLECTION_ORDERS)
                .document(orderId)
                .set(
                    mapOf(
                        "orderStatus" to "Cancelled",
                        "status" to "Cancelled",
                        "cancelReason" to reason,
                        "cancelledBy" to "admin",
                        "updatedAt" to System.currentTimeMillis()
                    ),
                    SetOptions.merge()
                )
                .addOnSuccessListener { continuation.resume(true) }
                .addOnFailureListener { continuation.resume(false) }
        }

    /** Permanently deletes the order document. */
    suspend fun deleteOrder(orderId: String): Boolean =
        suspendCancellableCoroutine { continuation ->
            val firestore = firestoreOrNull()
            // Returns false without Firestore.
            if (firestore == null) { continuation.resume(false); return@suspendCancellableCoroutine }

            // Removes the whole document, unlike the two archive calls, which only set a flag.
            // Listeners on the collection stop including it.
            firestore
                .collection(COLLECTION_ORDERS)
                .document(orderId)
                .delete()
                .addOnSuccessListener { continuation.resume(true) }
                .addOnFailureListener { continuation.resume(false) }
        }

    /** Hides an order from the admin side by setting `archivedByAdmin = true`. */
    suspend fun archiveOrder(orderId: String): Boolean =
        suspendCancellableCoroutine { continuation ->
            val firestore = firestoreOrNull()
            // Returns false without Firestore.
            if (firestore == null) { continuation.resume(false); return@suspendCancellableCoroutine }

            // Only the flag is written, so updatedAt keeps its earlier value, unlike in
            // archiveOrderForCustomer.
            firestore
                .collection(COLLECTION_ORDERS)
                .document(orderId)
                .set(
                    mapOf("archivedByAdmin" to true),
                    SetOptions.merge()
                )
                .addOnSuccessListener { continuation.resume(true) }
                .addOnFailureListener { continuation.resume(false) }
        }

    /**
     * Clears a customer-side order card without deleting the shared
     * Firestore order document.
     */
    suspend fun archiveOrderForCustomer(orderId: String): Boolean =
        suspendCancellableCoroutine { continuation ->
            val firestore = firestoreOrNull()
            // Returns false without Firestore.
            if (firestore == null) { continuation.resume(false); return@suspendCancellableCoroutine }

            // Sets the flag that mapOrderDocument reads into Order.archivedByCustomer. The
            // document and its other fields stay in place for the admin side.
            firestore
                .collection(COLLECTION_ORDERS)
                .document(orderId)
                .set(
                    mapOf(
                        "archivedByCustomer" to true,
                        "updatedAt" to System.currentTimeMillis()
                    ),
                    SetOptions.merge()
                )
                .addOnSuccessListener { continuation.resume(true) }
                .addOnFailureListener { continuation.resume(false) }
        }

    /** Customer uploads payment proof — updates the order document's paymentProofUrl field. */
    suspend fun updatePaymentProof(
        orderId: String,
        paymentProofUrl: String
    ): Boolean = suspendCancellableCoroutine { continuation ->
        val firestore = firestoreOrNull()
        // Returns false without Firestore.
        if (firestore == null) { continuation.resume(false); return@suspendCancellableCoroutine }

        // Besides storing the proof URL, this sets both status fields and paymentStatus to the
        // submitted state. A later confirmPayment overwrites those same three fields.
        firestore
            .collection(COLLECTION_ORDERS)
            .document(orderId)
            .set(
                mapOf(
                    "paymentProofUrl" to paymentProofUrl,
                    "status" to "Awaiting Payment Confirmation",
                    "orderStatus" to "Awaiting Payment Confirmation",
                    "paymentStatus" to "Submitted",
                    "updatedAt" to System.currentTimeMillis()
                ),
                SetOptions.merge()
            )
            .addOnSuccessListener { continuation.resume(true) }
            .addOnFailureListener { continuation.resume(false) }
    }

    // ─────────────────────────────────────────────────────────────────
    // MAPPING HELPERS
    // ─────────────────────────────────────────────────────────────────

    /** Converts Firestore document data into the Order domain model.
     *  Handles both nested and flat customer fields. */
    internal fun mapOrderDocument(data: Map<String, Any?>, documentId: String): Order? {
        // Any exception while reading fields is caught below, logged and turned into null, so one
        // bad document is dropped instead of failing the whole list.
        return try {
            // A string "id" field inside the document wins over the document id.
            val orderId = data["id"] as? String ?: documentId

            // Items may be stored as:
            // 1. A List<Map<String, Any>>
            // 2. A List<String> where each String is a gson-serialized CartItem JSON
            // 3. A single gson-serialized JSON string of the whole list
            // 4. Missing entirely
            val rawItems = data["items"]
            // For a list, each element is handled on its own. Maps and JSON strings may be mixed,
            // and any element that cannot be read is dropped.
            val items = when (rawItems) {
                is List<*> -> rawItems.mapNotNull { item ->
                    when (item) {
                        is Map<*, *> -> {
                            // The unchecked cast relies on Firestore maps having string keys.
                            // mapToCartItem catches its own errors and returns null.
                            @Suppress("UNCHECKED_CAST")
                            mapToCartItem(item as Map<String, Any?>)
                        }
                        is String -> {
                            // Each item is a JSON-serialized CartItem string
                            try {
                                // Gson fills CartItem directly from the JSON. A malformed string
                                // throws and becomes null, and the literal "null" also yields
                                // null; mapNotNull removes both.
                                gson.fromJson(item, CartItem::class.java)
                            } catch (_: Exception) { null }
                        }
                        else -> null
                    }
                }
                is String -> {
                    // Entire items list was gson-serialized as a JSON string
                    val listType = object : TypeToken<List<Map<String, Any?>>>() {}.type
                    val mapList: List<Map<String, Any?>> = try {
                        // The !! turns a JSON "null" into an exception, which the catch maps to an
                        // empty list, just like malformed JSON.
                        gson.fromJson<List<Map<String, Any?>>>(rawItems, listType)!!
                    } catch (_: Exception) { emptyList() }
                    mapList.mapNotNull { mapToCartItem(it) }
                }
                else -> emptyList()
            }

            // Customer can live either as a nested map OR as flat top-level fields.
            val customerMap = data["customer"] as? Map<String, Any?>
            // For each customer field the flat top-level key wins over the nested map. With
            // customerName "Ana" and customer.fullName "Bea", the name is "Ana". A value of the
            // wrong type counts as missing.
            val customerName = data["customerName"] as? String
                ?: customerMap?.get("fullName") as? String
                ?: ""
            val customerEmail = data["customerEmail"] as? String
                ?: customerMap?.get("email") as? String
                ?: ""
            val customerPhone = data["customerPhone"] as? String
                ?: customerMap?.get("phone") as? String
                ?: ""
            val customerTown = data["customerTown"] as? String
                ?: customerMap?.get("town") as? String
                ?: ""
            val customerShippingAddress = data["customerShippingAddress"] as? String
                ?: customerMap?.get("shippingAddress") as? String
                ?: ""
            // The photo fields have no empty-string default, so they stay null when neither source
            // holds a string. enrichCustomerProfilePhotos relies on that to decide whether to look
            // one up.
            val customerProfilePhotoUrl = data["customerProfilePhotoUrl"] as? String
                ?: customerMap?.get("profilePhotoUrl") as? String
            val customerProfilePhotoDataUri = data["customerProfilePhotoDataUri"] as? String
                ?: customerMap?.get("profilePhotoDataUri") as? String
            // The nested map's key is firebaseUid, while the flat key is customerUid.
            val customerFirebaseUid = data["customerUid"] as? String
                ?: customerMap?.get("firebaseUid") as? String
            val customer = UserProfile(
                fullName = customerName,
                email = customerEmail,
                phone = customerPhone,
                town = customerTown,
                shippingAddress = customerShippingAddress,
                profilePhotoUrl = customerProfilePhotoUrl,
                profilePhotoDataUri = customerProfilePhotoDataUri,
                firebaseUid = customerFirebaseUid
            )

            // The stored string is matched exactly against each entry's label. A missing field, an
            // unknown label or any exception gives the same fixed default entry.
            val paymentMethod = try {
                PaymentMethod.entries.firstOrNull {
                    it.label == (data["paymentMethod"] as? String)
                } ?: PaymentMethod.AIRTEL_MONEY
            } catch (_: Exception) { PaymentMethod.AIRTEL_MONEY }

            val deliveryAddress = data["deliveryAddress"] as? String ?: ""
            // Firestore returns whole numbers as Long and decimals as Double. toInt truncates a
            // fraction, so 99.7 becomes 99.
            val shippingFee = (data["shippingFee"] as? Number)?.toInt() ?: 0
            val notes = data["notes"] as? String ?: ""
            val total = (data["total"] as? Number)?.toInt() ?: 0
            val dateLabel = data["dateLabel"] as? String ?: ""
            // The defaults differ per field: status falls back to "Pending", while orderStatus
            // falls back to "Awaiting Payment".
            val status = data["status"] as? String ?: "Pending"
            val paymentStatus = data["paymentStatus"] as? String ?: "Pending"
            val orderStatus = data["orderStatus"] as? String ?: "Awaiting Payment"
            // A non-Boolean value, such as the string "true", counts as false.
            val paymentConfirmed = data["paymentConfirmed"] as? Boolean ?: false
            val paymentProofUrl = data["paymentProofUrl"] as? String
            val adminNote = data["adminNote"] as? String
            val cancelReason = data["cancelReason"] as? String
            val trackingNumber = data["trackingNumber"] as? String
            // The camelCase key is read first, and the snake_case key is used only when the first
            // is missing or not a string. The other tracking text fields below work the same way.
            val trackingUrl = data["trackingUrl"] as? String ?: data["tracking_url"] as? String
            // Supports both Firestore array writes and gson-serialized list writes.
            val rawTrackingEvents = data["trackingEvents"] ?: data["tracking_events"]
            // Here the fallback to "tracking_events" happens only when "trackingEvents" is absent.
            // If it holds something other than a string or a list, the result is empty.
            val trackingEvents = when (rawTrackingEvents) {
                is String -> {
                    val listType = object : TypeToken<List<Map<String, Any?>>>() {}.type
                    val events: List<Map<String, Any?>> = try {
                        // The !! makes a JSON "null" throw, so it ends as an empty list, like
                        // malformed JSON.
                        gson.fromJson<List<Map<String, Any?>>>(rawTrackingEvents, listType)!!
                    } catch (_: Exception) { emptyList() }
                    // An event without a string status is dropped. The other three fields default
                    // to empty strings.
                    events.mapNotNull { chunk ->
                        val evStatus = chunk["status"] as? String ?: return@mapNotNull null
                        TrackingEvent(
                            status = evStatus,
                            location = chunk["location"] as? String ?: "",
                            description = chunk["description"] as? String ?: "",
                            timestamp = chunk["timestamp"] as? String ?: ""
                        )
                    }
                }
                is List<*> -> rawTrackingEvents.mapNotNull { item ->
                    val map = item as? Map<String, Any?> ?: return@mapNotNull null
                    // Non-map elements and maps without a string status are skipped, so a partly
                    // malformed array still keeps its valid events.
                    val evStatus = map["status"] as? String ?: return@mapNotNull null
                    TrackingEvent(
                        status = evStatus,
                        location = map["location"] as? String ?: "",
                        description = map["description"] as? String ?: "",
                        timestamp = map["timestamp"] as? String ?: ""
                    )
                }
                else -> emptyList()
            }
            val trackingStatusText = data["trackingStatusText"] as? String
                ?: data["tracking_status_text"] as? String
            val trackingLastCheckedAt = data["trackingLastCheckedAt"] as? String
                ?: data["tracking_last_checked_at"] as? String
            // Checks the camelCase key first, then the snake_case one.
            val archivedByCustomer = data["archivedByCustomer"]
                ?: data["archived_by_customer"]
            // Accepts a Boolean or a number. Only the number 1 counts as true, so 2 or 0 give
            // false, and any other type, including the string "true", gives false.
            val archivedByCustomerFlag = when (archivedByCustomer) {
                is Boolean -> archivedByCustomer
                is Number -> archivedByCustomer.toInt() == 1
                else -> false
            }

            // customerUid comes only from the top-level key, whereas customer.firebaseUid above
            // can also come from the nested map.
            Order(
                id = orderId,
                customer = customer,
                items = items,
                paymentMethod = paymentMethod,
                deliveryAddress = deliveryAddress,
                shippingFee = shippingFee,
                notes = notes,
                total = total,
                dateLabel = dateLabel,
                status = status,
                paymentStatus = paymentStatus,
                orderStatus = orderStatus,
                paymentConfirmed = paymentConfirmed,
                paymentProofUrl = paymentProofUrl,
                adminNote = adminNote,
                cancelReason = cancelReason,
                trackingNumber = trackingNumber,
                trackingUrl = trackingUrl,
                trackingEvents = trackingEvents,
                trackingStatusText = trackingStatusText,
                trackingLastCheckedAt = trackingLastCheckedAt,
                archivedByCustomer = archivedByCustomerFlag,
                customerUid = data["customerUid"] as? String
            )
        } catch (e: Exception) {
            // The document id is logged so the skipped document can be found. Callers using
            // mapNotNull simply leave it out.
            Log.e(TAG, "Error mapping order $documentId", e)
            null
        }
    }

    /** Converts Order domain model to a Firestore map. */
    private fun orderToMap(order: Order): Map<String, Any?> {
        // Tracking events are written as an array of maps, which is the List form that
        // mapOrderDocument reads back.
        val trackingEvents = order.trackingEvents.map { event ->
            mapOf(
                "status" to event.status,
                "location" to event.location,
                "description" to event.description,
                "timestamp" to event.timestamp
            )
        }

        // Each item is flattened into a map of product fields plus the chosen options, quantity
        // and pricing. Only these product fields are stored, so mapToCartItem can rebuild just
        // them.
        val items = order.items.map { item ->
            mapOf(
                "productId" to item.product.id,
                "productName" to item.product.name,
                "brand" to item.product.brand,
                "category" to item.product.category,
                "storage" to item.storage,
                "color" to item.color,
                "screenType" to item.screenType,
                "imageLabel" to item.product.imageLabel,
                "gallery" to item.product.gallery.map { image ->
                    mapOf(
                        "label" to image.label,
                        "color" to image.color,
                        "firebasePath" to image.firebasePath
                    )
                },
                "quantity" to item.quantity,
                "unitPrice" to item.unitPrice,
                "unitCost" to item.unitCost,
                "transactionFee" to item.transactionFee
            )
        }

        // The customer fields are written flat at top level, where the customer query filters on
        // customerEmail and where mapOrderDocument looks first. customerShippingAddress is filled
        // from the order's deliveryAddress, and customerUid falls back to the profile's
        // firebaseUid when the order has none.
        return mapOf(
            "id" to order.id,
            // ── Customer identity (top-level for Firestore queries) ──
            "customerEmail" to order.customer.email,
            "customerName" to order.customer.fullName,
            "customerPhone" to order.customer.phone,
            "customerTown" to order.customer.town,
            "customerShippingAddress" to order.deliveryAddress,
            "customerProfilePhotoUrl" to order.customer.profilePhotoUrl,
            "customerProfilePhotoDataUri" to order.customer.profilePhotoDataUri,
            "customerUid" to (order.customerUid ?: order.customer.firebaseUid),
            // ── Order core ──
            "paymentMethod" to order.paymentMethod.label,
            "total" to order.total,
            "shippingFee" to order.shippingFee,
            "notes" to order.notes,
            "status" to order.status,
            "paymentStatus" to order.paymentStatus,
            "orderStatus" to order.orderStatus,
            "paymentConfirmed" to order.paymentConfirmed,
            "adminNote" to order.adminNote,
            "dateLabel" to order.dateLabel,
            "deliveryAddress" to order.deliveryAddress,
            "trackingNumber" to order.trackingNumber,
            "trackingUrl" to order.trackingUrl,
            "trackingEvents" to trackingEvents,
            "trackingStatusText" to order.trackingStatusText,
            "trackingLastCheckedAt" to order.trackingLastCheckedAt,
            // items stored as a proper nested Firestore array
            "items" to items,
            "updatedAt" to System.currentTimeMillis()
        )
    }

    /** Safely converts a raw Firestore item Map back into a CartItem. */
    private fun mapToCartItem(map: Map<String, Any?>): CartItem? {
        // Any exception while building the product or item ends in null, so the caller drops that
        // item.
        return try {
            // A gallery entry needs a non-blank label and a path taken from firebasePath, path or
            // imageUrl, checked in that order. A blank color becomes null.
            val gallery = (map["gallery"] as? List<*>)?.mapNotNull { imageItem ->
                val image = imageItem as? Map<String, Any?> ?: return@mapNotNull null
                val label = image["label"]?.toString().orEmpty()
                val path = (image["firebasePath"] ?: image["path"] ?: image["imageUrl"])?.toString().orEmpty()
                // Example: an entry with label "front" and no path key is skipped.
                if (label.isBlank() || path.isBlank()) return@mapNotNull null
                ProductImage(label, image["color"]?.toString()?.takeIf { it.isNotBlank() }, path, 0)
            }.orEmpty()
            // Only the stored fields are restored. prices is empty, and colors and screenTypes
            // hold at most the item's own choice.
            val product = Product(
                id = map["productId"] as? String ?: "",
                name = map["productName"] as? String ?: "Unknown",
                brand = map["brand"] as? String ?: "",
                category = map["category"] as? String ?: "",
                prices = emptyList(),
                colors = listOfNotNull(map["color"] as? String),
                screenTypes = listOfNotNull(map["screenType"] as? String),
                accentColor = Color.Blue,
                description = "",
                imageLabel = map["imageLabel"] as? String ?: "",
                gallery = gallery
            )
            // quantity defaults to 1 when it is missing or not a number, while the three price
            // fields default to 0 and screenType defaults to "Standard".
            CartItem(
                product = product,
                storage = map["storage"] as? String ?: "",
                color = map["color"] as? String ?: "",
                screenType = map["screenType"] as? String ?: "Standard",
                quantity = (map["quantity"] as? Number ?: 1).toInt(),
                unitPrice = (map["unitPrice"] as? Number)?.toInt() ?: 0,
                unitCost = (map["unitCost"] as? Number)?.toInt() ?: 0,
                transactionFee = (map["transactionFee"] as? Number)?.toInt() ?: 0
            )
        } catch (_: Exception) { null }
    }

}
