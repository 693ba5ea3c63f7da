/*
 * Parses a ticket-list reply into SupportTickets, giving each one a UserProfile built only from
 * the supplied email. It hands onComplete the list plus an error message or null. Network failures
 * and non-2xx statuses report an empty list with a message, and results are delivered through
 * RemoteRepository.runOnMain.
 */
package com.dradevik.app.data

import com.dradevik.core.data.SupportMessage
import com.dradevik.core.data.SupportTicket
import com.dradevik.core.data.UserProfile
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class FetchSupportTicketsCallback(
    private val onComplete: (List<SupportTicket>, String?) -> Unit,
    private val email: String
) : Callback {
    override fun onFailure(call: Call, e: IOException) = RemoteRepository.runOnMain { onComplete(emptyList(), e.message) }

    override fun onResponse(call: Call, response: Response) {
        response.use { r ->
            if (!r.isSuccessful) return RemoteRepository.runOnMain { onComplete(emptyList(), "Server error") }
            val json = r.body?.string().orEmpty()
            // SupportTicketsTypeToken supplies the Map<String, Any> target type for Gson.
            val type = SupportTicketsTypeToken().type
            // A response without a "tickets" list, an empty body included, counts as success with
            // no tickets: empty list and null error. A body that is not JSON reports its error.
            val tickets = runCatching { RemoteRepository.gson.fromJson<Map<String, Any>>(json, type)?.get("tickets") as? List<*> }.getOrElse { return@use RemoteRepository.runOnMain { onComplete(emptyList(), it.message) } } ?: return@use RemoteRepository.runOnMain { onComplete(emptyList(), null) }
            val list = tickets.map {
                val t = it as Map<String, Any?>
                // Unlike the single-ticket parser, status defaults to an empty string and
                // created_at is preferred over dateLabel.
                SupportTicket(
                    id = t["id"] as? String ?: "",
                    customer = UserProfile(email = email),
                    subject = t["subject"] as? String ?: "",
                    status = t["status"] as? String ?: "",
                    dateLabel = t["created_at"] as? String ?: t["dateLabel"] as? String ?: "",
                    messages = (t["messages"] as? List<*>)?.map { m ->
                        val message = m as Map<String, Any?>
                        // snake_case keys are tried before camelCase here, so sender_name wins
                        // when both are present.
                        SupportMessage(message["id"] as? String ?: "", message["sender_name"] as? String ?: message["senderName"] as? String ?: "", message["sender_role"] as? String ?: message["senderRole"] as? String ?: "", message["message"] as? String ?: "", message["timestamp"] as? String ?: "")
                    } ?: emptyList()
                )
            }
            // An empty "tickets" array yields an empty list with a null error, the same as a
            // missing one.
            RemoteRepository.runOnMain { onComplete(list, null) }
        }
    }
}
