/*
 * Reduces a payment proof HTTP call to a success flag and optional message for onComplete, passed
 * through RemoteRepository.runOnMain. Timeouts and other IOExceptions get separate fixed texts. A
 * completed response is closed by use after its body is read once.
 */
package com.dradevik.app.data

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONObject

internal class PaymentProofCallback(private val onComplete: (Boolean, String?) -> Unit) : Callback {
    override fun onFailure(call: Call, e: IOException) = RemoteRepository.runOnMain {
        val message = if (e is SocketTimeoutException) {
            "Connecting securely. The payment server may take a moment to wake up."
        } else {
            "You appear to be offline. Check your connection and try again."
        }
        onComplete(false, message)
    }

    override fun onResponse(call: Call, response: Response) {
        response.use { resp ->
            // A failure while reading the body is treated like a missing message
            val message = runCatching {
                val body = resp.body?.string().orEmpty()
                JSONObject(body).optString("message")
            }.getOrDefault("")
            RemoteRepository.runOnMain {
                // For example, status 400 with {"message":""} gives a blank message, so the fixed
                // text is sent. Success always sends null.
                onComplete(resp.isSuccessful, if (resp.isSuccessful) null else message.ifBlank { "The payment details were not accepted." })
            }
        }
    }
}
