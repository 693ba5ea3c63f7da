/*
 * Resolves a failed task as false for the suspended coroutine; the exception passed in is not
 * used.
 */
package com.dradevik.core.data

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class CancelOrderFailureListener(
    private val cont: CancellableContinuation<Boolean>,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        cont.resume(false)
    }
}
