/*
 * Turns a failed single-document read into a null order, the same value returned when the document
 * has no data.
 */
package com.dradevik.core.data

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class FetchOrderByIdFailureListener(
    private val cont: CancellableContinuation<Order?>,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        cont.resume(null)
    }
}
