/*
 * Resumes the suspended coroutine with false on task failure, ignoring which exception was raised.
 */
package com.dradevik.core.data

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class DeleteOrderFailureListener(
    private val cont: CancellableContinuation<Boolean>,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        cont.resume(false)
    }
}
