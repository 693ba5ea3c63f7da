/*
 * Turns a failed Play services task into a false result for the suspended coroutine, discarding
 * the exception itself.
 */
package com.dradevik.core.data

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class ArchiveOrderFailureListener(
    private val cont: CancellableContinuation<Boolean>,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        cont.resume(false)
    }
}
