/*
 * Lets a Kotlin lambda act as a Play services task OnSuccessListener, passing the result straight
 * through.
 */
package com.dradevik.app.viewmodel

import com.google.android.gms.tasks.OnSuccessListener

private class SuccessListenerAdapter(
    private val onSuccessListener: (Any?) -> Unit,
) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        onSuccessListener(result)
    }
}
