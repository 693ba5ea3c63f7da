/*
 * Resolves a failed customer order query as an empty list; the isActive check skips a coroutine
 * already completed or cancelled.
 */
package com.dradevik.core.data

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private class FetchOrdersForCustomerFailureListener(
    private val cont: CancellableContinuation<List<Order>>,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        if (cont.isActive) cont.resume(emptyList())
    }
}
