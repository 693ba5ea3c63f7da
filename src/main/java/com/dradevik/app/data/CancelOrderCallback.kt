package com.dradevik.app.data

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class CancelOrderCallback(
    private val onComplete: (Boolean, String?) -> Unit
) : Callback {
    /**
     * OkHttp calls this on its background thread. The IOException message can be null, so callers
     * may get a null error.
     */
    override fun onFailure(call: Call, e: IOException) {
        RemoteRepository.runOnMain { onComplete(false, e.message) }
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is not read, so the response is closed here to free its connection.
        response.close()
        RemoteRepository.runOnMain {
            // Only HTTP 200–299 counts as success. Any other code reports fixed text, not the
            // server's body.
            onComplete(response.isSuccessful, if (response.isSuccessful) null else "Cancel failed")
        }
    }
}
