/*
 * Streams every order document as a list, highest id first, into a producer channel. A Firestore
 * snapshot listener sends each new result, and an error sends an empty list. Closing the channel
 * removes the listener.
 */
package com.dradevik.core.data

import android.util.Log
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

private suspend fun ProducerScope<List<Order>>.observeAllOrdersBlock() {
    val firestore = FirebaseOrderRepository.firestoreOrNull() ?: run {
        trySend(emptyList())
        awaitClose { }
        return
    }
    val reg = firestore.collection("orders")
        .addSnapshotListener { snapshot, error ->
            if (error != null) {
                Log.e("FirebaseOrderRepo", "observeAllOrders failed", error)
                trySend(emptyList())
                return@addSnapshotListener
            }
            // Documents whose data maps to null are dropped. Ids sort as strings, so "b2" comes
            // before "a9".
            val list = snapshot?.documents?.mapNotNull { doc ->
                FirebaseOrderRepository.mapOrderDocument(doc.data ?: emptyMap(), doc.id)
            }.orEmpty()
                .sortedByDescending { it.id }
            trySend(list)
        }
    awaitClose { reg.remove() }
}
