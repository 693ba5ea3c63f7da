/*
 * Reduces a manual payment HTTP call to a success flag and optional message for onComplete, passed
 * through RemoteRepository.runOnMain. Transport errors map to one of two fixed texts. A completed
 * response yields null on success, otherwise the JSON "message" field or a fixed fallback.
 */
package com.dradevik.app.data

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONObject

internal class ManualPaymentCallback(
    private val onComplete: (Boolean, String?) -> Unit
) : Callback {
    override fun onFailure(call: Call, e: IOException) = RemoteRepository.runOnMain {
        // A timeout gets a wait-and-retry text, and any other IOException gets the offline text.
        val message = if (e is SocketTimeoutException) {
            "Connecting securely. The payment server may take a moment to wake up."
        } else {
            "You appear to be offline. Check your connection and try again."
        }
        onComplete(false, message)
    }

    override fun onResponse(call: Call, response: Response) {
        response.use { safeResponse ->
            val rawBody = safeResponse.body?.string().orEmpty()
            // An empty or non-JSON body makes JSONObject throw, so the message becomes empty and
            // the fallback applies.
            val serverMessage = runCatching { JSONObject(rawBody).optString("message") }.getOrDefault("")
            RemoteRepository.runOnMain {
                onComplete(
                    safeResponse.isSuccessful,
                    if (safeResponse.isSuccessful) null else serverMessage.ifBlank { "The payment details were not accepted. Check the reference and try again." }
                )
            }
        }
    }
}
