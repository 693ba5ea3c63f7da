/*
 * Signals success to the suspended coroutine by resuming it with true, whatever Void value
 * arrives.
 */
package com.dradevik.core.data

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class DeleteOrderSuccessListener(
    private val cont: CancellableContinuation<Boolean>,
) : (Void?) -> Unit {
    override fun invoke(v: Void?) {
        cont.resume(true)
    }
}
