/*
 * Turns the reply to a single-ticket request into a SupportTicket. It calls onComplete with either
 * the ticket and a null error, or null and a message for a network failure, non-2xx status,
 * missing "ticket" object or parse exception, each delivered via RemoteRepository.runOnMain.
 */
package com.dradevik.app.data

import com.dradevik.core.data.SupportMessage
import com.dradevik.core.data.SupportTicket
import com.dradevik.core.data.UserProfile
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class FetchSupportTicketCallback(
    private val onComplete: (SupportTicket?, String?) -> Unit
) : Callback {
    override fun onFailure(call: Call, e: IOException) = RemoteRepository.runOnMain { onComplete(null, e.message) }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response on every return path, including the early error returns.
        response.use { r ->
            if (!r.isSuccessful) return RemoteRepository.runOnMain { onComplete(null, "Server error ${r.code}") }
            // A missing body becomes an empty string, for which Gson yields null, so the "ticket"
            // lookup throws and the catch reports it.
            val json = r.body?.string().orEmpty()
            try {
                val type = object : com.google.gson.reflect.TypeToken<Map<String, Any>>() {}.type
                // A "ticket" that is absent or not a JSON object is reported as "Ticket not
                // found".
                val map = RemoteRepository.gson.fromJson<Map<String, Any>>(json, type)["ticket"] as? Map<String, Any?> ?: return@use RemoteRepository.runOnMain { onComplete(null, "Ticket not found") }
                val messages = (map["messages"] as? List<*>)?.map {
                    val m = it as Map<String, Any?>
                    // camelCase keys win over snake_case ones; a message entry that is not an
                    // object fails the cast and lands in the catch.
                    SupportMessage(m["id"] as? String ?: "", m["senderName"] as? String ?: m["sender_name"] as? String ?: "", m["senderRole"] as? String ?: m["sender_role"] as? String ?: "", m["message"] as? String ?: "", m["timestamp"] as? String ?: "")
                } ?: emptyList()
                // A missing status defaults to "Open", and dateLabel is preferred over created_at.
                val ticket = SupportTicket(
                    id = map["id"] as? String ?: "",
                    customer = UserProfile(map["customerName"] as? String ?: "", map["customerEmail"] as? String ?: "", map["customerPhone"] as? String ?: "", map["customerTown"] as? String ?: "", map["customerShippingAddress"] as? String ?: "", map["customerProfilePhotoUrl"] as? String),
                    subject = map["subject"] as? String ?: "",
                    status = map["status"] as? String ?: "Open",
                    dateLabel = map["dateLabel"] as? String ?: map["created_at"] as? String ?: "",
                    messages = messages
                )
                RemoteRepository.runOnMain { onComplete(ticket, null) }
            } catch (e: Exception) {
                RemoteRepository.runOnMain { onComplete(null, e.message) }
            }
        }
    }
}
