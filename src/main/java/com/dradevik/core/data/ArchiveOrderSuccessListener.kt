/*
 * Any Void result, null or not, resumes the waiting coroutine with true.
 */
package com.dradevik.core.data

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class ArchiveOrderSuccessListener(
    private val cont: CancellableContinuation<Boolean>,
) : (Void?) -> Unit {
    override fun invoke(v: Void?) {
        cont.resume(true)
    }
}
