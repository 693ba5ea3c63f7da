/*
 * Reports a failed task to the suspended caller as false, so the exception never reaches the
 * coroutine.
 */
package com.dradevik.core.data

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class ArchiveOrderForCustomerFailureListener(
    private val cont: CancellableContinuation<Boolean>,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        cont.resume(false)
    }
}
