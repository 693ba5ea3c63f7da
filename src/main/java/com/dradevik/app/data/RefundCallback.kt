package com.dradevik.app.data

import com.dradevik.app.data.RemoteRepository.runOnMain
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** Simple 2xx check for refund request. */
internal class RefundCallback(
    private val onComplete: (Boolean, String?) -> Unit
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        runOnMain { onComplete(false, e.message) }
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is not read, so the response is closed here to free its connection.
        response.close()
        // Any 2xx counts as a refund; the body is never read, so every failure carries the fixed
        // "Refund failed".
        runOnMain {
            onComplete(response.isSuccessful, if (response.isSuccessful) null else "Refund failed")
        }
    }
}
