/*
 * Resumes the suspended coroutine with true when called with a task's empty Void success result.
 */
package com.dradevik.core.data

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class CancelOrderSuccessListener(
    private val cont: CancellableContinuation<Boolean>,
) : (Void?) -> Unit {
    override fun invoke(void: Void?) {
        cont.resume(true)
    }
}
