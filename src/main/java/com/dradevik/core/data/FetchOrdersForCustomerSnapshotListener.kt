/*
 * Converts a query snapshot of order documents into the customer's visible order list and resumes
 * the coroutine.
 */
package com.dradevik.core.data

import com.google.firebase.firestore.QuerySnapshot
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class FetchOrdersForCustomerSnapshotListener(
    private val cont: CancellableContinuation<List<Order>>,
) : (QuerySnapshot) -> Unit {
    override fun invoke(snapshot: QuerySnapshot) {
        if (!cont.isActive) return
        // Null data maps from an empty map; customer-archived orders are dropped, duplicate ids
        // keep the first, and ids sort descending, so b, c, a becomes c, b, a.
        val orders =
            snapshot.documents.mapNotNull {
                FirebaseOrderRepository.mapOrderDocument(it.data ?: emptyMap(), it.id)
            }.filter { it.archivedByCustomer != true }.distinctBy { it.id }.sortedByDescending { it.id }
        cont.resume(orders)
    }
}
