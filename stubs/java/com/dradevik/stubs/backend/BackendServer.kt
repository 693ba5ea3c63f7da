// Stand-in for the shop's REST backend (https://backend.example cannot be reached): the JDK's HttpServer on
// 127.0.0.1 serving every path RemoteRepository calls. It keeps what is posted in memory and answers from it; the
// paths RemoteRepository sends a token for need "Authorization: Bearer <token>" signed by the FirebaseAuth stand-in
// (com.dradevik.stubs.auth.IdTokens), otherwise 401 with an empty body.
// Run: java -cp <classes and gson> com.dradevik.stubs.backend.BackendServer [port]   (README: "Stand-ins (stubs/)").
package com.dradevik.stubs.backend

import com.dradevik.stubs.auth.IdTokens
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Instant
import java.util.UUID
import java.util.concurrent.Executors

class BackendServer private constructor() {
    private class Reply(val status: Int, val body: String)

    private class Call(val exchange: HttpExchange, val match: List<String>, val body: Map<String, Any?>, val userEmail: String)

    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    private val profiles = HashMap<String, Map<String, Any?>>()
    private val pushTokens = HashMap<String, MutableSet<String>>()
    private val orders = LinkedHashMap<String, MutableMap<String, Any?>>()
    private val tickets = LinkedHashMap<String, MutableMap<String, Any?>>()
    private val manualPayments = HashMap<String, Map<String, Any?>>()
    private val payments = HashMap<String, MutableMap<String, Any?>>()
    private val passwordResets = mutableListOf<Map<String, Any?>>()

    private val publicRoutes: List<Pair<Regex, (Call) -> Reply>> = listOf(
        Regex("GET /api/products") to { _ -> json(200, emptyList<Any>()) },
        Regex("GET /health") to { _ -> json(200, mapOf("status" to "ok")) },
        Regex("GET /version") to { _ -> json(200, mapOf("version" to "stand-in")) },
        Regex("POST /api/auth/request-password-reset") to ::requestPasswordReset,
    )

    private val routes: List<Pair<Regex, (Call) -> Reply>> = listOf(
        Regex("POST /api/users/push-token") to ::savePushToken,
        Regex("POST /api/users/profile") to ::saveProfile,
        Regex("GET /api/users/([^/]+)") to ::getProfile,
        Regex("POST /api/orders") to ::saveOrder,
        Regex("GET /api/orders/customer/([^/]+)") to { call -> json(200, ofCustomer(orders, call.match[1])) },
        Regex("POST /api/orders/([^/]+)/tracking-sync") to ::syncTracking,
        Regex("POST /api/orders/([^/]+)/cancel") to ::cancelOrder,
        Regex("POST /api/orders/([^/]+)/archive") to { call -> updateOrder(call, "Order archived", "archived" to true) },
        Regex("POST /api/orders/([^/]+)/payment-proof") to { call ->
            updateOrder(call, "Payment submitted. Awaiting admin review", "paymentStatus" to "SUBMITTED", "paymentProofUrl" to call.body["paymentProofUrl"], "paymentSubmittedAt" to now())
        },
        Regex("POST /api/orders/([^/]+)/manual-payment") to ::submitManualPayment,
        Regex("POST /api/payments/([^/]+)/refund") to { call ->
            updateOrder(call, "Refund processing has been initiated.", "refundStatus" to "PROCESSING", "refundReason" to call.body["reason"])
        },
        Regex("POST /api/payments/initiate") to ::initiatePayment,
        Regex("GET /api/payments/([^/]+)/status") to ::paymentStatus,
        Regex("GET /api/support/tickets/customer/([^/]+)") to { call -> json(200, ofCustomer(tickets, call.match[1])) },
        Regex("POST /api/support/tickets") to ::submitTicket,
        Regex("GET /api/support/tickets/([^/]+)") to { call -> tickets[call.match[1]]?.let { json(200, it) } ?: Reply(404, "Ticket not found") },
        Regex("POST /api/support/tickets/([^/]+)/messages") to ::addTicketMessage,
        Regex("POST /api/support/tickets/([^/]+)/archive") to { call ->
            tickets[call.match[1]]?.let { it["archived"] = true; it["archivedAt"] = now(); Reply(200, "Ticket archived") } ?: Reply(404, "Ticket not found")
        },
    )

    private fun handle(exchange: HttpExchange) {
        val reply = runCatching {
            val request = "${exchange.requestMethod} ${exchange.requestURI.path.trimEnd('/')}"
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body: Map<String, Any?> = if (text.isBlank()) emptyMap()
            else gson.fromJson(text, object : TypeToken<Map<String, Any?>>() {}.type) ?: emptyMap()
            val public = publicRoutes.firstNotNullOfOrNull { (regex, action) -> regex.matchEntire(request)?.let { it to action } }
            val route = routes.firstNotNullOfOrNull { (regex, action) -> regex.matchEntire(request)?.let { it to action } }
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            val user = token?.let(IdTokens::verify)
            when {
                public != null -> synchronized(this) { public.second(Call(exchange, public.first.groupValues, body, "")) }
                route == null -> Reply(404, "No such endpoint: $request")
                user == null -> Reply(401, "")
                else -> synchronized(this) { route.second(Call(exchange, route.first.groupValues, body, user.second)) }
            }
        }.getOrElse { Reply(400, it.message ?: "Bad request") }
        val bytes = reply.body.toByteArray()
        val type = if (reply.body.startsWith("{") || reply.body.startsWith("[")) "application/json" else "text/plain"
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun requestPasswordReset(call: Call): Reply {
        val email = call.body["email"] as? String
        if (email.isNullOrBlank()) return json(400, mapOf("message" to "Email is required"))
        passwordResets += mapOf("email" to email.trim().lowercase(), "requestedAt" to now())
        return json(200, mapOf("message" to "If an account exists for $email, a reset link has been sent."))
    }

    private fun savePushToken(call: Call): Reply {
        val email = (call.body["email"] as? String)?.trim()?.lowercase()
        val token = call.body["token"] as? String
        if (email.isNullOrBlank() || token.isNullOrBlank()) return Reply(400, "Email and token are required")
        pushTokens.getOrPut(email) { linkedSetOf() } += token
        return json(200, mapOf("saved" to true))
    }

    private fun saveProfile(call: Call): Reply {
        val email = (call.body["email"] as? String)?.trim()?.lowercase()
        if (email.isNullOrBlank()) return Reply(400, "Email is required")
        profiles[email] = profiles[email].orEmpty() + call.body + ("email" to email) + ("updatedAt" to now())
        return json(200, profiles[email])
    }

    private fun getProfile(call: Call): Reply =
        profiles[call.match[1].trim().lowercase()]?.let { json(200, it) } ?: Reply(404, "Profile not found")

    private fun saveOrder(call: Call): Reply {
        val id = call.body["id"] as? String
        if (id.isNullOrBlank()) return Reply(400, "Order id is required")
        val order = orders.getOrPut(id) {
            mutableMapOf("status" to "PENDING", "refundStatus" to "NOT_REQUIRED", "paymentStatus" to "PENDING", "createdAt" to now())
        }
        order += call.body
        order["updatedAt"] = now()
        return json(200, order)
    }

    private fun syncTracking(call: Call): Reply {
        val order = orders[call.match[1]] ?: return Reply(404, "Order not found")
        order["lastTrackingSyncAt"] = now()
        val events = (order["trackingEvents"] as? List<*>)?.size ?: 0
        return json(200, mapOf("message" to "Tracking synced: $events event(s)"))
    }

    private fun cancelOrder(call: Call): Reply = updateOrder(
        call, "Order ${call.match[1]} cancelled",
        "status" to "CANCELLED",
        "customerCancellationReason" to call.body["reason"],
        "refundStatus" to (call.body["refundStatus"] ?: "NOT_REQUIRED"),
        "adminCancellationNote" to call.body["adminNote"],
        "requestedCancellationAt" to now(),
        "requestedCancellationBy" to call.userEmail,
    )

    private fun updateOrder(call: Call, message: String, vararg changes: Pair<String, Any?>): Reply {
        val order = orders[call.match[1]] ?: return Reply(404, "Order not found")
        order += changes
        order["updatedAt"] = now()
        return Reply(200, message)
    }

    private fun submitManualPayment(call: Call): Reply {
        val key = call.exchange.requestHeaders.getFirst("Idempotency-Key") ?: call.body["idempotencyKey"] as? String
        if (key.isNullOrBlank()) return json(400, mapOf("message" to "Idempotency-Key is required"))
        manualPayments[key]?.let { return json(200, mapOf("message" to "Payment already submitted", "payment" to it)) }
        val order = orders[call.match[1]] ?: return json(404, mapOf("message" to "Order not found"))
        val payment = call.body + mapOf("orderId" to call.match[1], "submittedBy" to call.userEmail, "submittedAt" to now())
        manualPayments[key] = payment
        order += mapOf(
            "manualPaymentStatus" to "SUBMITTED",
            "transactionReference" to call.body["transactionReference"],
            "paymentSubmittedAt" to payment["submittedAt"],
            "updatedAt" to now(),
        )
        return json(200, mapOf("message" to "Payment submitted. Awaiting admin review", "payment" to payment))
    }

    private fun initiatePayment(call: Call): Reply {
        val orderId = call.body["orderId"] as? String
        if (orderId.isNullOrBlank()) return Reply(400, "Order id is required")
        val payment = call.body.toMutableMap()
        payment["status"] = "PENDING"
        payment["internalReference"] = "PAY-" + UUID.randomUUID().toString().take(8).uppercase()
        payments[orderId] = payment
        return json(200, mapOf("payment" to mapOf(
            "orderId" to orderId,
            "message" to "Check your phone to approve the payment.",
            "internalReference" to payment["internalReference"],
        )))
    }

    private fun paymentStatus(call: Call): Reply {
        val payment = payments[call.match[1]] ?: return json(404, mapOf("status" to "NOT_FOUND"))
        return json(200, mapOf("status" to payment["status"], "paymentStatus" to payment["status"]))
    }

    private fun submitTicket(call: Call): Reply {
        val id = (call.body["id"] as? String)?.takeIf { it.isNotBlank() } ?: UUID.randomUUID().toString()
        val time = now()
        val first = call.body["message"] as? String
        val ticket = (call.body - "message").toMutableMap()
        ticket += mapOf(
            "id" to id, "status" to "OPEN", "createdAt" to time, "updatedAt" to time, "archived" to false,
            "messages" to listOfNotNull(first?.let { message(call, call.body["customerName"] as? String, it, time) }),
        )
        tickets[id] = ticket
        return Reply(200, "Ticket submitted")
    }

    private fun addTicketMessage(call: Call): Reply {
        val ticket = tickets[call.match[1]] ?: return Reply(404, "Ticket not found")
        val text = call.body["message"] as? String
        if (text.isNullOrBlank()) return Reply(400, "Message is required")
        val time = now()
        ticket["messages"] = (ticket["messages"] as? List<*>).orEmpty() + message(call, call.body["senderName"] as? String, text, time)
        ticket["updatedAt"] = time
        return Reply(200, "Reply sent")
    }

    private fun message(call: Call, senderName: String?, text: String, time: String) = mapOf(
        "id" to UUID.randomUUID().toString(), "senderRole" to "CUSTOMER", "senderEmail" to call.userEmail,
        "senderName" to senderName.orEmpty(), "message" to text, "createdAt" to time,
    )

    private fun ofCustomer(records: Map<String, Map<String, Any?>>, email: String): List<Map<String, Any?>> =
        records.values.filter { (it["customerEmail"] as? String).equals(email.trim(), ignoreCase = true) }

    private fun json(status: Int, value: Any?) = Reply(status, gson.toJson(value))

    private fun now(): String = Instant.now().toString()

    companion object {
        /** Starts a server with empty stores on 127.0.0.1:port (0 picks a free port; see HttpServer.address). */
        @JvmStatic
        fun start(port: Int): HttpServer {
            val backend = BackendServer()
            return HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                createContext("/") { exchange -> backend.handle(exchange) }
                executor = Executors.newCachedThreadPool { runnable -> Thread(runnable).apply { isDaemon = true } }
                start()
            }
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 8080)
            println("Backend stand-in listening on http://127.0.0.1:${server.address.port}")
        }
    }
}
