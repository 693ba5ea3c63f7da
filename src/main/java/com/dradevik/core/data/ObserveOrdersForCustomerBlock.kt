/*
 * Streams one customer's orders into a producer channel. A Firestore query on customerEmail feeds
 * a snapshot listener, and each result is mapped, filtered, deduplicated and sorted before it is
 * sent. Every stored registration is removed when the channel closes.
 */
package com.dradevik.core.data

import android.util.Log
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

private suspend fun ProducerScope<List<Order>>.observeOrdersForCustomerBlock(email: String) {
    val firestore = FirebaseOrderRepository.firestoreOrNull() ?: run {
        trySend(emptyList())
        awaitClose { }
        return
    }
    val normalized = email.trim().lowercase()
    val registrations = mutableListOf<ListenerRegistration>()
    registrations += firestore.collection("orders")
        .whereEqualTo("customerEmail", normalized)
        .addSnapshotListener { snapshot, error ->
            if (error != null) {
                Log.e("FirebaseOrderRepo", "observeOrdersForCustomer failed", error)
                trySend(emptyList())
                return@addSnapshotListener
            }
            // Orders with archivedByCustomer set to true are hidden, while null or false stay
            // visible. Only the first order for each id is kept.
            val list = snapshot?.documents?.mapNotNull { doc ->
                FirebaseOrderRepository.mapOrderDocument(doc.data ?: emptyMap(), doc.id)
            }.orEmpty()
                .filter { ord -> ord.archivedByCustomer != true }
                .distinctBy { it.id }
                .sortedByDescending { it.id }
            trySend(list)
        }
    awaitClose { registrations.forEach { it.remove() } }
}
