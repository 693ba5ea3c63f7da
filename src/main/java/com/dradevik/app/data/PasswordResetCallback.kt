/*
 * Reports on the main thread whether a password-reset request succeeded: a network failure passes
 * the exception message, a non-2xx reply passes a text such as "Server error: 500", and a 2xx
 * reply passes a null message.
 */
package com.dradevik.app.data

import com.dradevik.app.data.RemoteRepository.runOnMain
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** 2xx check; on failure reports the server status code. */
internal class PasswordResetCallback(
    private val onComplete: (Boolean, String?) -> Unit
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        runOnMain { onComplete(false, e.message) }
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            val success = response.isSuccessful
            val msg = if (!success) "Server error: ${response.code}" else null
            runOnMain { onComplete(success, msg) }
        }
    }
}
