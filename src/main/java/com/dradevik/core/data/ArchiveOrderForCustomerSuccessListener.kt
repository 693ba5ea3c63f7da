/*
 * Resumes the suspended coroutine with true when invoked with a successful task's Void result.
 */
package com.dradevik.core.data

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class ArchiveOrderForCustomerSuccessListener(
    private val cont: CancellableContinuation<Boolean>,
) : (Void?) -> Unit {
    override fun invoke(void: Void?) {
        cont.resume(true)
    }
}
