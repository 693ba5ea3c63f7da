/*
 * Stores support tickets as documents in one Firestore collection: it streams them as live lists
 * and writes, updates or deletes single ticket documents. Reads use callbackFlow snapshot
 * listeners that turn each document into a SupportTicket through mapTicketDocument and
 * parseMessages. Writes are suspend functions that turn Firestore task callbacks into a Boolean
 * result. Every entry point first asks firestoreOrNull for an instance and returns an empty list
 * or false when that fails. Messages are written as a list of Gson JSON strings, and each write
 * replaces the whole stored list with the caller's currentMessages plus the new message.
 */
package com.dradevik.core.data

import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine

object FirebaseTicketRepository {
    private const val TAG = "FirebaseTicketRepo"
    private const val COLLECTION_TICKETS = "supportTickets"
    private val gson = Gson()

    /**
     * Any failure to get the instance becomes null, so callers can return a fallback result and
     * the app does not crash.
     */
    private fun firestoreOrNull(): FirebaseFirestore? =
        try {
            FirebaseFirestore.getInstance()
        } catch (t: Throwable) {
            Log.e(TAG, "Firestore is not ready", t)
            null
        }

    fun observeAllTickets(): Flow<List<SupportTicket>> = callbackFlow {
        val firestore = firestoreOrNull()
        if (firestore == null) {
            trySend(emptyList())
            // callbackFlow throws if its block ends without awaitClose, so the flow stays open
            // after sending its single empty list.
            awaitClose { }
            return@callbackFlow
        }
        val listener = firestore
            .collection(COLLECTION_TICKETS)
            .addSnapshotListener { snapshots, error ->
                if (error != null) {
                    Log.e(TAG, "observeAllTickets failed", error)
                    // When the listener reports an error, collectors receive an empty list and the
                    // flow does not fail.
                    trySend(emptyList())
                    return@addSnapshotListener
                }
                // Documents that fail to map are skipped. The sort compares id strings, not
                // numbers, so "9" comes before "10" in descending order.
                val tickets = snapshots?.documents
                    ?.mapNotNull { doc -> mapTicketDocument(doc.data ?: emptyMap(), doc.id) }
                    ?.sortedByDescending { it.id }
                    ?: emptyList()
                trySend(tickets)
            }
        awaitClose { listener.remove() }
    }

    fun observeTicketsForCustomer(email: String): Flow<List<SupportTicket>> = callbackFlow {
        val firestore = firestoreOrNull()
        if (firestore == null) {
            trySend(emptyList())
            awaitClose { }
            return@callbackFlow
        }
        val target = email.trim().lowercase(Locale.getDefault())
        val emailVariants = listOf(target, email.trim()).distinct()
        val listener = firestore
            .collection(COLLECTION_TICKETS)
            .whereIn("customerEmail", emailVariants)
            .addSnapshotListener { snapshots, error ->
                if (error != null) {
                    Log.e(TAG, "observeTicketsForCustomer failed", error)
                    trySend(emptyList())
                    return@addSnapshotListener
                }
                // Mapping and ordering work the same way as in observeAllTickets.
                val tickets = snapshots?.documents
                    ?.mapNotNull { doc -> mapTicketDocument(doc.data ?: emptyMap(), doc.id) }
                    ?.filter { it.customer.email.equals(target, ignoreCase = true) }
                    ?.sortedByDescending { it.id }
                    ?: emptyList()
                trySend(tickets)
            }
        awaitClose { listener.remove() }
    }

    suspend fun upsertTicket(ticket: SupportTicket): Boolean = suspendCancellableCoroutine { cont ->
        val firestore = firestoreOrNull()
        if (firestore == null) {
            cont.resume(false)
            return@suspendCancellableCoroutine
        }
        // The email is stored in lowercase, so the lowercase variant queried by
        // observeTicketsForCustomer matches tickets written here.
        val payload = mutableMapOf(
            "customerName" to ticket.customer.fullName,
            "customerEmail" to ticket.customer.email.lowercase(Locale.getDefault()),
            "customerPhone" to ticket.customer.phone,
            "customerTown" to ticket.customer.town,
            "customerShippingAddress" to ticket.customer.shippingAddress,
            "subject" to ticket.subject,
            "status" to ticket.status,
            "dateLabel" to ticket.dateLabel,
            "messages" to ticket.messages.map { gson.toJson(it) },
            "updatedAt" to System.currentTimeMillis()
        )
        // The uid is added only when it is present. Under a merge write, a null uid therefore
        // leaves any stored uid unchanged.
        ticket.customer.firebaseUid?.let { payload["customerFirebaseUid"] = it }
        // Merge writes only the fields in the payload and creates the document when it does not
        // exist. The continuation resumes exactly once, from either the success callback or the
        // failure callback.
        firestore.collection(COLLECTION_TICKETS)
            .document(ticket.id)
            .set(payload, SetOptions.merge())
            .addOnSuccessListener { cont.resume(true) }
            .addOnFailureListener { cont.resume(false) }
    }

    suspend fun appendMessage(
        ticketId: String,
        message: SupportMessage,
        currentMessages: List<SupportMessage>,
        status: String? = null
    ): Boolean = suspendCancellableCoroutine { cont ->
        val firestore = firestoreOrNull()
        if (firestore == null) {
            cont.resume(false)
            return@suspendCancellableCoroutine
        }
        // The stored list becomes exactly the caller's list plus this message. Any message that is
        // not in currentMessages is dropped from the document.
        val updatedMessages = currentMessages + message
        val payload = mutableMapOf<String, Any>(
            "messages" to updatedMessages.map { gson.toJson(it) },
            "updatedAt" to System.currentTimeMillis()
        )
        // Status is written only when one is given, so a null status keeps the stored one.
        status?.let { payload["status"] = it }
        firestore.collection(COLLECTION_TICKETS)
            .document(ticketId)
            .set(payload, SetOptions.merge())
            .addOnSuccessListener { cont.resume(true) }
            .addOnFailureListener { cont.resume(false) }
    }

    suspend fun replyToTicket(
        ticketId: String,
        messageText: String,
        currentMessages: List<SupportMessage>,
        order: Order? = null
    ): Boolean = suspendCancellableCoroutine { cont ->
        val firestore = firestoreOrNull()
        if (firestore == null) {
            cont.resume(false)
            return@suspendCancellableCoroutine
        }
        // The current time in milliseconds doubles as the message id, while timeLabel is only a
        // display label in the device locale.
        val messageId = System.currentTimeMillis().toString()
        val timeLabel = java.text.SimpleDateFormat("HH:mm, dd MMM", Locale.getDefault()).format(Date())
        val newMsg = SupportMessage(messageId, "CHIBATECH", "admin", messageText, timeLabel)
        // Every reply sets the status to "Replied" and replaces the message list in the same way
        // appendMessage does.
        val payload = mutableMapOf<String, Any>(
            "messages" to (currentMessages + newMsg).map { gson.toJson(it) },
            "status" to "Replied",
            "updatedAt" to System.currentTimeMillis()
        )
        // Refresh the customer fields from the order when one is given
        order?.let {
            payload["customerName"] = it.customer.fullName
            payload["customerEmail"] = it.customer.email.lowercase(Locale.getDefault())
            payload["customerPhone"] = it.customer.phone
            payload["customerTown"] = it.customer.town
            // A blank delivery address falls back to the shipping address in the customer profile.
            payload["customerShippingAddress"] = it.deliveryAddress.ifBlank { it.customer.shippingAddress }
            // For an order with id "42", the subject becomes "Order Support: #42".
            payload["subject"] = "Order Support: #${it.id}"
            // The date label is reset to today's date, formatted in the device locale.
            payload["dateLabel"] = java.text.SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date())
        }
        firestore.collection(COLLECTION_TICKETS)
            .document(ticketId)
            .set(payload, SetOptions.merge())
            .addOnSuccessListener { cont.resume(true) }
            .addOnFailureListener { cont.resume(false) }
    }

    suspend fun deleteTicket(ticketId: String): Boolean = suspendCancellableCoroutine { cont ->
        val firestore = firestoreOrNull()
        if (firestore == null) {
            cont.resume(false)
            return@suspendCancellableCoroutine
        }
        // The result depends only on the task outcome and not on whether the document existed.
        firestore.collection(COLLECTION_TICKETS)
            .document(ticketId)
            .delete()
            .addOnSuccessListener { cont.resume(true) }
            .addOnFailureListener { cont.resume(false) }
    }

    /**
     * Missing or wrongly typed fields become empty strings, status defaults to "Open", and a blank
     * uid becomes null. Any exception turns this document into null, so one bad document does not
     * empty the whole list.
     */
    private fun mapTicketDocument(data: Map<String, Any>, id: String): SupportTicket? {
        return try {
            val messages = parseMessages(data["messages"])
            val customer = UserProfile(
                fullName = data["customerName"] as? String ?: "",
                email = data["customerEmail"] as? String ?: "",
                phone = data["customerPhone"] as? String ?: "",
                town = data["customerTown"] as? String ?: "",
                shippingAddress = data["customerShippingAddress"] as? String ?: "",
                firebaseUid = (data["customerFirebaseUid"] as? String)?.takeIf { it.isNotBlank() }
            )
            SupportTicket(
                id = id,
                customer = customer,
                subject = data["subject"] as? String ?: "",
                status = data["status"] as? String ?: "Open",
                dateLabel = data["dateLabel"] as? String ?: "",
                messages = messages
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error mapping ticket $id", e)
            null
        }
    }

    // Messages may be stored as maps (camelCase or snake_case keys), JSON strings, or one JSON array string
    private fun parseMessages(value: Any?): List<SupportMessage> {
        if (value is List<*>) {
            return value.mapNotNull { item ->
                when (item) {
                    is Map<*, *> -> {
                        // The unchecked cast is harmless here because every value is read with
                        // as?. Wrongly typed entries fall back to their defaults instead of
                        // throwing.
                        val map = item as Map<String, Any?>
                        val id = map["id"] as? String ?: ""
                        val senderName = map["senderName"] as? String
                            ?: map["sender_name"] as? String
                            ?: "Customer"
                        val senderRole = map["senderRole"] as? String
                            ?: map["sender_role"] as? String
                            ?: "customer"
                        val text = map["message"] as? String ?: ""
                        // Only a String value counts as the timestamp. "timestamp" is checked
                        // before "createdAt".
                        val timestamp = map["timestamp"] as? String
                            ?: map["createdAt"] as? String
                            ?: ""
                        // Entries with blank text are dropped. A blank id is replaced with the
                        // current milliseconds, so that id differs on each snapshot.
                        if (text.isBlank()) null else SupportMessage(id.ifBlank { System.currentTimeMillis().toString() }, senderName, senderRole, text, timestamp)
                    }
                    is String -> runCatching {
                        // This is the form the writers in this object store. A string that fails
                        // to parse becomes null and is dropped.
                        gson.fromJson(item, SupportMessage::class.java)
                    }.getOrNull()
                    else -> null
                }
            }
        }
        // A whole list stored as one JSON array string is parsed in one step. Malformed JSON gives
        // an empty list.
        if (value is String) {
            val type = object : TypeToken<List<SupportMessage>>() {}.type
            return runCatching { gson.fromJson<List<SupportMessage>>(value, type) }.getOrDefault(emptyList())
        }
        // A missing field or any other type yields no messages.
        return emptyList()
    }
}
