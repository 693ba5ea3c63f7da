package com.dradevik.app.data

import com.dradevik.app.data.RemoteRepository.runOnMain
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** Simple 2xx check for save profile. */
internal class SaveProfileCallback(
    private val onComplete: (Boolean) -> Unit
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        runOnMain { onComplete(false) }
    }

    /**
     * Only a Boolean goes back: network errors and non-2xx both give false.
     */
    override fun onResponse(call: Call, response: Response) {
        // The body is not read, so the response is closed here to free its connection.
        response.close()
        runOnMain { onComplete(response.isSuccessful) }
    }
}
