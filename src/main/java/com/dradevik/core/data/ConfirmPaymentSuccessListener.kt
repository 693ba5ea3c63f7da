/*
 * Completes the waiting coroutine with true once invoked with the task's Void success value.
 */
package com.dradevik.core.data

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class ConfirmPaymentSuccessListener(
    private val cont: CancellableContinuation<Boolean>,
) : (Void?) -> Unit {
    override fun invoke(void: Void?) {
        cont.resume(true)
    }
}
