package com.dradevik.app.data

import com.dradevik.app.data.RemoteRepository.runOnMain
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** Simple 2xx check for save order. */
internal class SaveOrderCallback(
    private val onComplete: (Boolean, String?) -> Unit
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        runOnMain { onComplete(false, e.message) }
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is not read, so the response is closed here to free its connection.
        response.close()
        // Any 2xx counts as saved; the body is not read, so non-2xx always reports "Save failed".
        runOnMain {
            onComplete(response.isSuccessful, if (response.isSuccessful) null else "Save failed")
        }
    }
}
