/*
 * Maps any failure of the awaited task to false, so the caller sees only a boolean outcome.
 */
package com.dradevik.core.data

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class ConfirmPaymentFailureListener(
    private val cont: CancellableContinuation<Boolean>,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        cont.resume(false)
    }
}
