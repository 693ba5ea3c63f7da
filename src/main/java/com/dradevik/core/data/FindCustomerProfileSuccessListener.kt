/*
 * Hands the raw profile snapshot to the suspended coroutine unchanged, and only while that
 * coroutine is still active.
 */
package com.dradevik.core.data

import com.google.firebase.firestore.DocumentSnapshot
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class FindCustomerProfileSuccessListener(
    private val cont: CancellableContinuation<DocumentSnapshot?>,
) : (DocumentSnapshot) -> Unit {
    override fun invoke(snap: DocumentSnapshot) {
        if (cont.isActive) cont.resume(snap)
    }
}
