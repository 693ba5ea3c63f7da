/*
 * Maps a fetched document snapshot to an Order and resumes the suspended coroutine with it.
 */
package com.dradevik.core.data

import com.google.firebase.firestore.DocumentSnapshot
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class FetchOrderByIdSuccessListener(
    private val cont: CancellableContinuation<Order?>,
) : (DocumentSnapshot) -> Unit {
    override fun invoke(doc: DocumentSnapshot) {
        // A snapshot of a document that does not exist has null data, which yields a null order.
        val data = doc.data
        val order =
            if (data != null) {
                FirebaseOrderRepository.mapOrderDocument(data, doc.id)
            } else {
                null
            }
        cont.resume(order)
    }
}
