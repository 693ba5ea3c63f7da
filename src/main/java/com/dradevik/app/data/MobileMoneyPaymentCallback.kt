/*
 * Turns the reply to a mobile-money payment initiation into either status polling for the order or
 * a failure reported on the main thread. A 2xx reply starts polling and does not call the callback
 * itself.
 */
package com.dradevik.app.data

import com.dradevik.app.data.RemoteRepository.gson
import com.dradevik.app.data.RemoteRepository.runOnMain
import com.dradevik.app.data.RemoteRepository.startPollingPaymentStatus
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Payment initiation response; on success starts polling the payment status.
 */
internal class MobileMoneyPaymentCallback(
    private val onComplete: (Boolean, String?, String?, String?) -> Unit,
    private val orderId: String
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        runOnMain { onComplete(false, e.message, null, null) }
    }

    override fun onResponse(call: Call, response: Response) {
        response.use { res ->
            if (res.isSuccessful) {
                startPollingPaymentStatus(orderId, onComplete)
            } else {
                // A string "message" field is preferred. An unreadable body, or a null parse that
                // the !! turns into an exception, falls back to a status text such as "Initiation
                // failed: 402".
                val msg = try {
                    val body = res.body?.string()
                    val json = gson.fromJson(body, Map::class.java)!!
                    json["message"] as? String ?: "Initiation failed: ${res.code}"
                } catch (_: Exception) { "Initiation failed: ${res.code}" }
                runOnMain { onComplete(false, msg, null, null) }
            }
        }
    }
}
