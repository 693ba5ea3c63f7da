/*
 * Wraps a Kotlin function as an OnSuccessListener and passes each result to it unchanged.
 */
package com.dradevik.core.data

import com.google.android.gms.tasks.OnSuccessListener

internal class OnSuccessListenerAdapter(
    private val function: (Any?) -> Unit,
) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        function(result)
    }
}
