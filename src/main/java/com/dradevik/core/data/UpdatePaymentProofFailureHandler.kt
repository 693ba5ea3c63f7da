/*
 * Resumes the suspended coroutine with false when the task fails. The exception is discarded, so
 * the caller sees only a Boolean.
 */
package com.dradevik.core.data

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class UpdatePaymentProofFailureHandler(
    private val cont: CancellableContinuation<Boolean>,
) : OnFailureListener {
    override fun onFailure(it: Exception) {
        cont.resume(false)
    }
}
