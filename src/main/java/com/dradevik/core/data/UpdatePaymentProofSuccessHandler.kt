/*
 * Resumes the suspended coroutine with true on success. The Void result carries nothing and is
 * ignored.
 */
package com.dradevik.core.data

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class UpdatePaymentProofSuccessHandler(
    private val cont: CancellableContinuation<Boolean>,
) : (Void?) -> Unit {
    override fun invoke(v: Void?) {
        cont.resume(true)
    }
}
