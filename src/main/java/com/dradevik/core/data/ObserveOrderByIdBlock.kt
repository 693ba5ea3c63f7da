/*
 * Streams one order, found by document id, into a producer channel from a Firestore snapshot
 * listener. Null is sent when Firestore is unavailable, on listener errors, and when the document
 * is missing or its data does not map.
 */
package com.dradevik.core.data

import android.util.Log
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

private suspend fun ProducerScope<Order?>.observeOrderByIdBlock(orderId: String) {
    val firestore = FirebaseOrderRepository.firestoreOrNull() ?: run {
        trySend(null)
        awaitClose { }
        return
    }
    val reg = firestore.collection("orders")
        .document(orderId)
        .addSnapshotListener { snapshot, error ->
            if (error != null) {
                Log.e("FirebaseOrderRepo", "observeOrderById failed", error)
                trySend(null)
                return@addSnapshotListener
            }
            val order = snapshot?.data?.let { doc ->
                FirebaseOrderRepository.mapOrderDocument(doc, snapshot.id)
            }
            trySend(order)
        }
    // Removing the registration stops updates once the channel closes.
    awaitClose { reg.remove() }
}
