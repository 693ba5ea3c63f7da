package com.dradevik.app.data

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class SupportTicketCallback(
    private val onComplete: (Boolean, String?) -> Unit
) : Callback {
    override fun onFailure(call: Call, e: IOException) = RemoteRepository.runOnMain {
        // e.message can be null, so callers may get a null error text.
        onComplete(false, e.message)
    }

    /**
     * Only the status code decides the result; the body is never read, only closed.
     */
    override fun onResponse(call: Call, response: Response) {
        response.close()
        RemoteRepository.runOnMain {
            onComplete(
                response.isSuccessful,
                if (response.isSuccessful) null else "Submit failed"
            )
        }
    }
}
