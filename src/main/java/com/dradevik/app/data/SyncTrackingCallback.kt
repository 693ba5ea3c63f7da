/*
 * Reports a tracking sync call to onComplete. Transport errors pass the exception message,
 * non-success statuses pass "Server error" with the code, and success passes true with the raw
 * body text.
 */
package com.dradevik.app.data

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class SyncTrackingCallback(
    private val onComplete: (Boolean, String?) -> Unit
) : Callback {
    override fun onFailure(call: Call, e: IOException) = RemoteRepository.runOnMain {
        onComplete(false, e.message)
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            if (!it.isSuccessful) {
                RemoteRepository.runOnMain { onComplete(false, "Server error ${it.code}") }
                // This return leaves onResponse from inside the inline use block, which still
                // closes the response.
                return
            }
            val body = it.body?.string().orEmpty()
            RemoteRepository.runOnMain { onComplete(true, body) }
        }
    }
}
