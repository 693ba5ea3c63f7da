/*
 * Reports on the main thread whether saving a push token got a 2xx reply; a network failure
 * reports false, and no error text is passed.
 */
package com.dradevik.app.data

import com.dradevik.app.data.RemoteRepository.runOnMain
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class SavePushTokenCallback(
    private val onComplete: (Boolean) -> Unit
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        runOnMain { onComplete(false) }
    }

    override fun onResponse(call: Call, response: Response) {
        response.use { res ->
            runOnMain { onComplete(res.isSuccessful) }
        }
    }
}
