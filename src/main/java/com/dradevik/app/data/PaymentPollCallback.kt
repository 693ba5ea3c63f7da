/*
 * Handles one status-check reply in a polling loop whose attempt counter and check runnable are
 * shared by reference with the code that builds this callback. A confirmed payment completes
 * successfully with the payment method and account name, and a rejected one fails. Anything else
 * (pending, network error or non-2xx) reposts the same runnable after the poll interval until the
 * counter reaches the maximum, then fails with a message naming the cause. The counter is never
 * changed here, so the loop ends only if the posted runnable advances it.
 */
package com.dradevik.app.data

import android.os.Handler
import com.dradevik.app.data.RemoteRepository.gson
import com.dradevik.app.data.RemoteRepository.runOnMain
import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class PaymentPollCallback(
    private val attempts: Ref.IntRef,
    private val maxAttempts: Int,
    private val handler: Handler,
    private val checkRunnable: Ref.ObjectRef<Runnable>,
    private val pollIntervalMs: Long,
    private val onComplete: (Boolean, String?, String?, String?) -> Unit
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // With maxAttempts 5 and the counter at 4, a retry is posted; at 5, the timeout is
        // reported.
        if (attempts.element < maxAttempts) {
            handler.postDelayed(checkRunnable.element, pollIntervalMs)
        } else {
            runOnMain { onComplete(false, "Polling timed out", null, null) }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        response.use { res ->
            if (res.isSuccessful) {
                val body = res.body?.string().orEmpty()
                // An empty or malformed body counts as a pending payment.
                val status = runCatching { gson.fromJson<Map<String, Any>>(body, PaymentStatusMapType().type) }.getOrNull().orEmpty()
                val paymentStatus = status["paymentStatus"] as? String
                // Statuses are compared exactly, so any other value, including a missing key,
                // falls through to the retry branches.
                if (paymentStatus == "Confirmed") {
                    runOnMain {
                        onComplete(
                            true,
                            null,
                            status["paymentMethod"] as? String,
                            status["paymentAccountName"] as? String
                        )
                    }
                } else if (paymentStatus == "Rejected") {
                    runOnMain { onComplete(false, "Payment rejected", null, null) }
                } else if (attempts.element < maxAttempts) {
                    // Payment is still pending: check again later
                    handler.postDelayed(checkRunnable.element, pollIntervalMs)
                } else {
                    runOnMain { onComplete(false, "Payment still pending", null, null) }
                }
            } else if (attempts.element < maxAttempts) {
                handler.postDelayed(checkRunnable.element, pollIntervalMs)
            } else {
                runOnMain { onComplete(false, "Server error during polling", null, null) }
            }
        }
    }
}
