/*
 * Treats a failed profile lookup as null, resuming the coroutine only if it is still active, so a
 * cancelled or completed one is never resumed.
 */
package com.dradevik.core.data

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.firestore.DocumentSnapshot
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class FindCustomerProfileFailureListener(
    private val cont: CancellableContinuation<DocumentSnapshot?>,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        if (cont.isActive) cont.resume(null)
    }
}
