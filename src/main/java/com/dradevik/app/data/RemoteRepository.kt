/*
 * Wraps the shop backend's REST API in callback methods for products, profiles, push tokens,
 * orders, payments, tracking and support tickets. Each method builds an OkHttp request against
 * backendBaseUrl, enqueues it on the shared client, and turns the status code and body into plain
 * values or model objects. The client's interceptor attaches a Firebase ID token to every request
 * except a short public list, so most calls need a signed-in user. Results reach onComplete
 * through runOnMain, so callers can update UI from their callbacks. Payment flows pair
 * initiateMobileMoneyPayment with startPollingPaymentStatus to learn the final outcome.
 */
package com.dradevik.app.data

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dradevik.core.data.Order
import com.dradevik.core.data.OrderRefundStatus
import com.dradevik.core.data.OrderStatus
import com.dradevik.core.data.PaymentMethod
import com.dradevik.core.data.Product
import com.dradevik.core.data.SupportMessage
import com.dradevik.core.data.SupportTicket
import com.dradevik.core.data.SupportTicketStatus
import com.dradevik.core.data.TrackingEvent
import com.dradevik.core.data.UserProfile
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * A single object, so every call shares one OkHttpClient and therefore one connection pool and
 * dispatcher.
 */
object RemoteRepository {
    /**
     * The limits are 15 s to connect, 45 s between reads, and a 60 s cap on the whole call.
     * Interceptors run inside the call, so the blocking token fetch below also counts toward the
     * 60 s cap.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(45, TimeUnit.SECONDS)
        .callTimeout(60, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val request = chain.request()
            // Only the path is matched, by suffix, so the check still works whatever prefix
            // backendBaseUrl carries. Because && binds tighter than ||, the rule reads as: a GET
            // of products, health or version, or a POST to the password-reset route.
            val path = request.url.encodedPath
            // Public endpoints go out without a Firebase ID token
            val isPublic = request.method == "GET" && (
                path.endsWith("/api/products") ||
                path.endsWith("/health") ||
                path.endsWith("/version")
            ) || request.method == "POST" && path.endsWith("/api/auth/request-password-reset")
            // Public requests never touch FirebaseAuth, so the product list and password reset
            // work while signed out.
            if (isPublic) return@addInterceptor chain.proceed(request)
            // Throwing IOException here ends the call through the Callback's onFailure, and no
            // request reaches the server. For example, fetchOrders while signed out reports an
            // empty list with the message "Authentication is required".
            val user = FirebaseAuth.getInstance().currentUser ?: throw IOException("Authentication is required")
            // Tasks.await blocks until the token task finishes. That is acceptable only because
            // enqueued calls run interceptors on OkHttp dispatcher threads; Tasks.await throws if
            // it is called on the main thread. Passing false lets Firebase return its cached token
            // unless that token has expired.
            val token = Tasks.await(user.getIdToken(false)).token ?: throw IOException("Authentication token is unavailable")
            // header() replaces any Authorization value already on the request, so the request
            // always goes out with exactly one bearer token.
            chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
        }
        .build()
    /**
     * Shared Gson instance, also used by parseTrackingEvents. When Gson parses into Map<String,
     * Any?>, JSON numbers become Double, which is why the readers below cast through Number.
     */
    internal val gson = Gson()
    /**
     * Read from the BACKEND_BASE_URL environment variable when it is set and non-blank, the way
     * AppwriteService reads its settings. Trimming the trailing slash lets every path be appended
     * as "/api/..." without doubling it.
     */
    private val backendBaseUrl = (System.getenv("BACKEND_BASE_URL")?.trim()?.takeIf { it.isNotBlank() } ?: "https://backend.example").trimEnd('/')
    /**
     * Bound to the main looper once. runOnMain and the payment poller's scheduling both rely on
     * main-thread delivery.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * If the caller is already on the main thread (for example inside a Firebase task listener),
     * block runs at once. Otherwise block is posted to the end of the main queue and runs after
     * pending messages. OkHttp callbacks arrive on background threads, so they always take the
     * posted path.
     */
    internal fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }

    /**
     * Registers a device push token for the given email. The callback gets only a success flag: a
     * network failure and a non-2xx status both give false.
     */
    fun savePushToken(token: String, email: String, onComplete: (Boolean) -> Unit = {}) {
        val json = gson.toJson(mapOf("email" to email, "token" to token))
        val body = json.toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url("$backendBaseUrl/api/users/push-token").post(body).build()
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = runOnMain { onComplete(false) }
            // The body is never read, only closed to release the connection. isSuccessful depends
            // only on the status code, so checking it after close still gives the right answer.
            override fun onResponse(call: Call, response: Response) { response.close(); runOnMain { onComplete(response.isSuccessful) } }
        })
    }

    /**
     * Asks the server to refresh tracking for one order, and reports a success flag plus a
     * human-readable message.
     */
    fun syncTracking(orderId: String, onComplete: (Boolean, String) -> Unit = { _, _ -> }) {
        // A blank id returns before any request is built, but the answer is still delivered
        // through runOnMain. `return runOnMain {}` compiles because both sides are Unit.
        if (orderId.isBlank()) return runOnMain { onComplete(false, "Missing order id") }
        val request = Request.Builder()
            .url("$backendBaseUrl/api/orders/$orderId/tracking-sync")
            .post("{}".toRequestBody("application/json".toMediaType()))
            .build()

        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = runOnMain {
                onComplete(false, e.message ?: "Could not sync tracking")
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string().orEmpty()
                // The message is chosen in order: the JSON "message" string, then the raw body,
                // then fixed text. {"message":"Tracking updated"} gives "Tracking updated". A
                // plain-text body "Not found" fails to parse as a map, so "Not found" is used. A
                // blank body makes Gson return null, indexing it throws inside runCatching, and
                // "Tracking sync failed" results.
                val message = runCatching {
                    val map = gson.fromJson<Map<String, Any?>>(body, object : TypeToken<Map<String, Any?>>() {}.type)
                    map["message"] as? String
                }.getOrNull() ?: body.ifBlank { "Tracking sync failed" }
                runOnMain { onComplete(response.isSuccessful, message) }
            }
        })
    }

    /**
     * Loads the catalog. This GET is on the interceptor's public list, so it needs no sign-in.
     */
    fun fetchProducts(onComplete: (List<Product>) -> Unit) {
        val request = Request.Builder()
            .url("$backendBaseUrl/api/products")
            .get()
            .build()

        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnMain { onComplete(emptyList()) }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string().orEmpty()
                // Every failure case collapses to an empty list: a network error, a non-2xx
                // status, a blank body or unparsable JSON. Callers therefore cannot tell an outage
                // from an empty catalog.
                val products = if (response.isSuccessful && body.isNotBlank()) {
                    runCatching {
                        val type = object : TypeToken<List<Product>>() {}.type
                        gson.fromJson<List<Product>>(body, type)
                    }.getOrElse { emptyList() }
                } else {
                    emptyList()
                }
                runOnMain { onComplete(products) }
            }
        })
    }

    /**
     * Fetches one profile, with the email inserted into the path exactly as passed.
     */
    fun getProfile(email: String, onComplete: (UserProfile?) -> Unit) {
        val request = Request.Builder().url("$backendBaseUrl/api/users/$email").get().build()
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = runOnMain { onComplete(null) }
            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string().orEmpty()
                // A parsed profile has its email replaced by the requested one, so a non-null
                // result always carries the argument's email. A blank body makes Gson return null
                // and ?.copy keeps it null. Null therefore covers not found, a failed request and
                // bad JSON alike.
                val profile = if (response.isSuccessful) runCatching { gson.fromJson(body, UserProfile::class.java) }.getOrNull()?.copy(email = email) else null
                runOnMain { onComplete(profile) }
            }
        })
    }

    /**
     * Loads a customer's orders. The callback gets a null second argument on success and error
     * text otherwise.
     */
    fun fetchOrders(email: String, onComplete: (List<Order>, String?) -> Unit) {
        val request = Request.Builder().url("$backendBaseUrl/api/orders/customer/$email").get().build()
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = runOnMain { onComplete(emptyList(), e.message) }
            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string().orEmpty()
                // On a non-2xx status the raw body becomes the error text, with a fixed fallback
                // when the body is blank.
                if (!response.isSuccessful) return runOnMain { onComplete(emptyList(), body.ifBlank { "Could not load orders" }) }
                val orders = runCatching {
                    // Each order is read from a loosely typed map rather than straight into Order,
                    // so missing fields can take defaults. A JSON null body parses to null, which
                    // orEmpty turns into an empty list.
                    val list = gson.fromJson<List<Map<String, Any?>>>(body, object : TypeToken<List<Map<String, Any?>>>() {}.type).orEmpty()
                    // Items are always left empty. fullName falls back to customerEmail and then
                    // to the requested email. Amounts arrive as Doubles and are truncated by
                    // toInt, so 1499.9 becomes 1499 and a missing amount becomes 0. An unknown
                    // paymentMethod falls back to MOK, and an unknown status takes PENDING's
                    // label. refundStatus goes through valueOf with no fallback, so an
                    // unrecognised name throws and the whole list is reported through the
                    // getOrElse branch.
                    list.map { payload ->
                        Order(
                            id = payload["id"] as? String ?: "",
                            items = emptyList(),
                            customer = UserProfile(
                                fullName = payload["customerName"] as? String ?: payload["customerEmail"] as? String ?: email,
                                email = payload["customerEmail"] as? String ?: email,
                                phone = payload["customerPhone"] as? String ?: "",
                                town = payload["customerTown"] as? String ?: "",
                                shippingAddress = payload["customerShippingAddress"] as? String ?: "",
                                profilePhotoUrl = payload["customerProfilePhotoUrl"] as? String ?: "",
                                firebaseUid = payload["customerUid"] as? String ?: "",
                            ),
                            customerUid = payload["customerUid"] as? String,
                            paymentMethod = runCatching { PaymentMethod.valueOf(payload["paymentMethod"] as? String ?: "MOK") }.getOrDefault(PaymentMethod.MOK),
                            total = ((payload["amount"] as? Number)?.toInt() ?: 0),
                            deliveryAddress = payload["customerShippingAddress"] as? String ?: "",
                            shippingFee = ((payload["shippingFee"] as? Number)?.toInt() ?: 0),
                            status = (OrderStatus.values().find { it.name == payload["status"] as? String } ?: OrderStatus.PENDING).label,
                            notes = payload["notes"] as? String ?: "",
                            dateLabel = payload["dateLabel"] as? String ?: "",
                            cancelReason = payload["customerCancellationReason"] as? String,
                            refundStatus = OrderRefundStatus.valueOf(payload["refundStatus"] as? String ?: "NOT_REQUIRED").name,
                            trackingStatusText = payload["trackingStatus"] as? String ?: "",
                            trackingUrl = payload["trackingUrl"] as? String ?: "",
                            trackingNumber = payload["trackingNumber"] as? String ?: "",
                            trackingEvents = parseTrackingEvents(payload["trackingEvents"]),
                            trackingLastCheckedAt = payload["lastTrackingSyncAt"] as? String,
                            paymentStatus = payload["paymentStatus"] as? String ?: "PENDING",
                            paymentProofUrl = payload["paymentProofUrl"] as? String ?: "",
                        )
                    }
                }.getOrElse { return runOnMain { onComplete(emptyList(), it.message) } }
                // This line runs only when every entry mapped. Otherwise the getOrElse above
                // already returned from onResponse with the exception's message.
                runOnMain { onComplete(orders, null) }
            }
        })
    }

    /**
     * Posts a new order using the field names fetchOrders reads back; for example, deliveryAddress
     * is sent as customerShippingAddress. customerUid falls back to the customer's firebaseUid
     * when the order has none.
     */
    fun saveOrder(order: Order, onComplete: (Boolean, String) -> Unit) {
        val payload = mapOf(
            "id" to order.id,
            "customerEmail" to order.customer.email,
            "customerName" to order.customer.fullName,
            "customerPhone" to order.customer.phone,
            "customerTown" to order.customer.town,
            "customerShippingAddress" to order.deliveryAddress,
            "customerUid" to (order.customerUid ?: order.customer.firebaseUid),
            "paymentMethod" to order.paymentMethod.name,
            "amount" to order.total,
            "shippingFee" to order.shippingFee,
            "notes" to order.notes,
            "dateLabel" to order.dateLabel,
            "items" to order.items.map {
                // Each line item is flattened to the product's identity, the chosen variant and
                // its per-unit pricing. The product object itself is not serialised.
                mapOf(
                    "productId" to it.product.id,
                    "productName" to it.product.name,
                    "brand" to it.product.brand,
                    "category" to it.product.category,
                    "storage" to it.storage,
                    "color" to it.color,
                    "screenType" to it.screenType,
                    "quantity" to it.quantity,
                    "unitPrice" to it.unitPrice,
                    "unitCost" to it.unitCost,
                    "transactionFee" to it.transactionFee,
                )
            },
        )

        val body = gson.toJson(payload).toRequestBody("application/json".toMediaType())
        val request = Request.Builder()
            .url("$backendBaseUrl/api/orders")
            .post(body)
            .build()

        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnMain { onComplete(false, e.message ?: "Failed to save remote order") }
            }

            // On success the message is always "Order synced", whatever the body says. On failure
            // it is the raw body, or a default when the body is blank.
            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string().orEmpty()
                if (response.isSuccessful) {
                    runOnMain { onComplete(true, "Order synced") }
                } else {
                    runOnMain { onComplete(false, body.ifBlank { "Order sync failed" }) }
                }
            }
        })
    }

    /**
     * Sends the profile fields as JSON. The callback receives only the success flag.
     */
    fun saveProfile(profile: UserProfile, onComplete: (Boolean) -> Unit) {
        val payload = mapOf(
            "email" to profile.email,
            "fullName" to profile.fullName,
            "phone" to profile.phone,
            "town" to profile.town,
            "shippingAddress" to profile.shippingAddress,
            "profilePhotoUrl" to profile.profilePhotoUrl,
            "firebaseUid" to profile.firebaseUid,
        )

        val body = gson.toJson(payload).toRequestBody("application/json".toMediaType())
        val request = Request.Builder()
            .url("$backendBaseUrl/api/users/profile")
            .post(body)
            .build()

        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnMain { onComplete(false) }
            }

            override fun onResponse(call: Call, response: Response) {
                // Only the status code is reported. The response body is not read, only closed.
                response.close()
                runOnMain { onComplete(response.isSuccessful) }
            }
        })
    }

    /**
     * This POST is on the interceptor's public list, so a signed-out user can ask for a reset.
     */
    fun requestPasswordReset(email: String, onComplete: (Boolean, String) -> Unit) {
        val body = gson.toJson(mapOf("email" to email)).toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url("$backendBaseUrl/api/auth/request-password-reset").post(body).build()
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = runOnMain {
                onComplete(false, e.message ?: "Could not connect to service")
            }
            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body?.string().orEmpty()
                // The message is the JSON "message" string when present. Otherwise it is "Reset
                // request sent", even when the request fails, so callers must rely on the success
                // flag. A blank body makes Gson return null, and the indexing throws inside
                // runCatching, which lands on that default.
                val message = runCatching {
                    gson.fromJson<Map<String, Any?>>(responseBody, object : TypeToken<Map<String, Any?>>() {}.type)["message"] as? String
                }.getOrNull() ?: "Reset request sent"
                runOnMain { onComplete(response.isSuccessful, message) }
            }
        })
    }

    /**
     * Sends the reason, refund status text and admin note. The server's raw body, or a default,
     * becomes the message.
     */
    fun cancelOrder(orderId: String, reason: String, refundStatus: String, adminNote: String, onComplete: (Boolean, String) -> Unit) {
        val body = gson.toJson(mapOf("reason" to reason, "refundStatus" to refundStatus, "adminNote" to adminNote)).toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url("$backendBaseUrl/api/orders/$orderId/cancel").post(body).build()
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) { runOnMain { onComplete(false, e.message ?: "Could not cancel order") } }
            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body?.string().orEmpty()
                runOnMain { onComplete(response.isSuccessful, responseBody.ifBlank { "Cancellation updated" }) }
            }
        })
    }

    /**
     * Asks the payments API to refund the order. The message is the raw body, or a fixed text when
     * the body is blank.
     */
    fun initiateRefund(orderId: String, reason: String, onComplete: (Boolean, String) -> Unit) {
        val requestBody = gson.toJson(mapOf("reason" to reason)).toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url("$backendBaseUrl/api/payments/$orderId/refund").post(requestBody).build()
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) { runOnMain { onComplete(false, e.message ?: "Could not initiate refund") } }
            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string().orEmpty()
                runOnMain { onComplete(response.isSuccessful, body.ifBlank { "Refund processing has been initiated." }) }
            }
        })
    }

    /**
     * OkHttp's post needs a body, so an empty JSON object is sent.
     */
    fun archiveOrder(orderId: String, onComplete: (Boolean, String) -> Unit) {
        val body = "{}".toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url("$backendBaseUrl/api/orders/$orderId/archive").post(body).build()
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = runOnMain { onComplete(false, e.message ?: "Could not archive order") }
            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body?.string().orEmpty()
                runOnMain { onComplete(response.isSuccessful, responseBody.ifBlank { "Order archived" }) }
            }
        })
    }

    /**
     * Loads a customer's support tickets. As in fetchOrders, a null second argument means success.
     */
    fun fetchSupportTickets(email: String, onComplete: (List<SupportTicket>, String?) -> Unit) {
        val request = Request.Builder().url("$backendBaseUrl/api/support/tickets/customer/$email").get().build()
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) { runOnMain { onComplete(emptyList(), e.message ?: "Could not load tickets") } }
            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string().orEmpty()
                if (!response.isSuccessful) return runOnMain { onComplete(emptyList(), body.ifBlank { "Could not load tickets" }) }
                // status goes through valueOf, defaulting to "OPEN" only when the field is
                // missing; an unknown name throws and sends the whole list to the error branch.
                // dateLabel is taken from createdAt. Each message entry defaults missing fields to
                // "", except senderRole, which defaults to "CUSTOMER".
                val tickets = runCatching {
                    gson.fromJson<List<Map<String, Any?>>>(body, object : TypeToken<List<Map<String, Any?>>>() {}.type).orEmpty().map { payload ->
                        SupportTicket(
                            id = payload["id"] as? String ?: "",
                            customer = UserProfile(
                                fullName = payload["customerName"] as? String ?: email,
                                email = payload["customerEmail"] as? String ?: email,
                                phone = payload["customerPhone"] as? String ?: "",
                                town = payload["customerTown"] as? String ?: "",
                                shippingAddress = payload["customerShippingAddress"] as? String ?: "",
                                profilePhotoUrl = payload["customerProfilePhotoUrl"] as? String ?: "",
                                firebaseUid = payload["customerUid"] as? String ?: "",
                            ),
                            subject = payload["subject"] as? String ?: "",
                            dateLabel = payload["createdAt"] as? String ?: "",
                            status = SupportTicketStatus.valueOf(payload["status"] as? String ?: "OPEN").label,
                            messages = (payload["messages"] as? List<Map<String, Any?>> ?: emptyList()).map { message ->
                                SupportMessage(message["id"] as? String ?: "", senderRole = message["senderRole"] as? String ?: "CUSTOMER", senderName = message["senderName"] as? String ?: "", message = message["message"] as? String ?: "", timestamp = message["createdAt"] as? String ?: "")
                            },
                        )
                    }
                }.getOrElse { return runOnMain { onComplete(emptyList(), it.message) } }
                runOnMain { onComplete(tickets, null) }
            }
        })
    }

    /**
     * Opens a ticket and sends only the first message's text. The ticket must have at least one
     * message: first() otherwise throws NoSuchElementException on the calling thread before any
     * request is made, and onComplete is not called.
     */
    fun submitSupportTicket(ticket: SupportTicket, onComplete: (Boolean, String) -> Unit) {
        val payload = mapOf(
            "id" to ticket.id,
            "customerEmail" to ticket.customer.email,
            "customerName" to ticket.customer.fullName,
            "customerPhone" to ticket.customer.phone,
            "customerTown" to ticket.customer.town,
            "customerShippingAddress" to ticket.customer.shippingAddress,
            "customerProfilePhotoUrl" to ticket.customer.profilePhotoUrl,
            "subject" to ticket.subject,
            "message" to ticket.messages.first().message,
        )
        val body = gson.toJson(payload).toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url("$backendBaseUrl/api/support/tickets").post(body).build()
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = runOnMain { onComplete(false, e.message ?: "Could not submit ticket") }
            override fun onResponse(call: Call, response: Response) {
                // Unlike the neighbouring calls, the fallback for a blank body depends on the
                // outcome, so a failure never shows "Ticket submitted".
                val responseBody = response.body?.string().orEmpty()
                runOnMain {
                    onComplete(response.isSuccessful, responseBody.ifBlank { if (response.isSuccessful) "Ticket submitted" else "Could not submit ticket" })
                }
            }
        })
    }

/**
 * Accepts trackingEvents either as a JSON string, which it decodes here, or as a list Gson has
 * already parsed. Anything else, or a string that fails to parse, gives an empty list. Entries
 * that are not maps, or that lack a string status, are dropped; the other fields default to "".
 * For example, [{"status":"Shipped"},{"location":"Hub"},"x"] yields a single event with status
 * "Shipped".
 */
@Suppress("UNCHECKED_CAST")
internal fun parseTrackingEvents(rawEvents: Any?): List<TrackingEvent> = when (rawEvents) {
            is String -> runCatching {
                gson.fromJson<List<Map<String, Any?>>>(
                    rawEvents,
                    object : TypeToken<List<Map<String, Any?>>>() {}.type,
                ).orEmpty()
            }.getOrDefault(emptyList())

            is List<*> -> rawEvents

            else -> emptyList()
        }.mapNotNull { event ->
            val map = event as? Map<String, Any?> ?: return@mapNotNull null
            TrackingEvent(
                status = map["status"] as? String ?: return@mapNotNull null,
                location = map["location"] as? String ?: "",
                description = map["description"] as? String ?: "",
                timestamp = map["timestamp"] as? String ?: "",
            )
        }

    /**
     * Loads one ticket with its messages. A null ticket means failure, and the second argument
     * then holds the body or a default.
     */
    fun fetchSupportTicket(ticketId: String, onComplete: (SupportTicket?, String?) -> Unit) {
        val request = Request.Builder().url("$backendBaseUrl/api/support/tickets/$ticketId").get().build()
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = runOnMain { onComplete(null, e.message ?: "Could not load ticket") }
            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body?.string().orEmpty()
                val ticket = if (response.isSuccessful) runCatching {
                    // !! turns a null parse (a blank body) into an exception that runCatching
                    // catches, so the ticket becomes null. A missing id falls back to the
                    // requested ticketId. Arguments here are positional rather than named.
                    val payload = gson.fromJson<Map<String, Any?>>(responseBody, object : TypeToken<Map<String, Any?>>() {}.type)!!
                    SupportTicket(payload["id"] as? String ?: ticketId, UserProfile(payload["customerName"] as? String ?: "", payload["customerEmail"] as? String ?: "", payload["customerPhone"] as? String ?: "", payload["customerTown"] as? String ?: "", payload["customerShippingAddress"] as? String ?: "", payload["customerProfilePhotoUrl"] as? String ?: "", firebaseUid = payload["customerUid"] as? String ?: ""), payload["subject"] as? String ?: "", SupportTicketStatus.valueOf(payload["status"] as? String ?: "OPEN").label, payload["createdAt"] as? String ?: "", (payload["messages"] as? List<Map<String, Any?>> ?: emptyList()).map { message -> SupportMessage(message["id"] as? String ?: "", senderRole = message["senderRole"] as? String ?: "CUSTOMER", senderName = message["senderName"] as? String ?: "", message = message["message"] as? String ?: "", timestamp = message["createdAt"] as? String ?: "") })
                }.getOrNull() else null
                // On success the message is null. When the ticket is null, whether from a non-2xx
                // status or an unparsable body, the raw body or a default becomes the message.
                runOnMain { onComplete(ticket, if (ticket == null) responseBody.ifBlank { "Could not load ticket" } else null) }
            }
        })
    }

    /**
     * Posts a reply carrying only the text and senderName. The message's id, role and timestamp
     * are not sent.
     */
    fun addSupportMessage(ticketId: String, message: SupportMessage, onComplete: (Boolean, String) -> Unit) {
        val body = gson.toJson(mapOf("message" to message.message, "senderName" to message.senderName)).toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url("$backendBaseUrl/api/support/tickets/$ticketId/messages").post(body).build()
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = runOnMain { onComplete(false, e.message ?: "Could not send reply") }
            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body?.string().orEmpty()
                runOnMain { onComplete(response.isSuccessful, responseBody.ifBlank { "Reply sent" }) }
            }
        })
    }

    /**
     * Archives a ticket with an empty JSON body. The raw body, or a default, is returned as the
     * message.
     */
    fun archiveSupportTicket(ticketId: String, onComplete: (Boolean, String) -> Unit) {
        val request = Request.Builder().url("$backendBaseUrl/api/support/tickets/$ticketId/archive").post("{}".toRequestBody("application/json".toMediaType())).build()
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = runOnMain { onComplete(false, e.message ?: "Could not archive ticket") }
            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body?.string().orEmpty()
                runOnMain { onComplete(response.isSuccessful, responseBody.ifBlank { "Ticket archived" }) }
            }
        })
    }

    /**
     * Records a payment-proof URL for an order. If no one is signed in, it reports "Please sign in
     * again." without sending a request.
     */
    fun uploadPaymentProof(orderId: String, imageUrl: String, onComplete: (Boolean, String) -> Unit) {
        val currentUser = FirebaseAuth.getInstance().currentUser
        if (currentUser == null) {
            runOnMain { onComplete(false, "Please sign in again.") }
            return
        }
        // A Task listener added without an executor runs on the main thread, so runOnMain inside
        // it runs inline. enqueue still keeps the network work off the main thread.
        currentUser.getIdToken(false).addOnCompleteListener { tokenTask ->
            val token = if (tokenTask.isSuccessful) tokenTask.result?.token else null
            // A failed token task and a blank token are treated the same way: the request is not
            // sent.
            if (!tokenTask.isSuccessful || token.isNullOrBlank()) return@addOnCompleteListener runOnMain { onComplete(false, "Please sign in again.") }
            val request = Request.Builder()
                .url("$backendBaseUrl/api/orders/$orderId/payment-proof")
                .header("Authorization", "Bearer $token")
                .post(gson.toJson(mapOf("paymentProofUrl" to imageUrl)).toRequestBody("application/json".toMediaType()))
                .build()
            http.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = runOnMain { onComplete(false, e.message ?: "Could not upload screenshot") }
                override fun onResponse(call: Call, response: Response) {
                    val responseBody = response.body?.string().orEmpty()
                    runOnMain { onComplete(response.isSuccessful, responseBody.ifBlank { "Payment submitted. Awaiting admin review" }) }
                }
            })
        }
    }

    /**
     * Submits manual transfer details. Text fields are trimmed, and the amount is sent as given.
     * The date and time are stamped from the device clock when the token arrives, not when this
     * method is called.
     */
    fun submitManualPayment(orderId: String, transactionReference: String, amountPaid: Int, senderName: String, senderPhone: String, paymentProvider: String, customerNote: String, idempotencyKey: String, onComplete: (Boolean, String) -> Unit) {
        val currentUser = FirebaseAuth.getInstance().currentUser
        if (currentUser == null) {
            runOnMain { onComplete(false, "Please sign in again.") }
            return
        }
        currentUser.getIdToken(false).addOnCompleteListener { tokenTask ->
            val token = if (tokenTask.isSuccessful) tokenTask.result?.token else null
            if (!tokenTask.isSuccessful || token.isNullOrBlank()) return@addOnCompleteListener runOnMain { onComplete(false, "Please sign in again.") }
            // One Date feeds both formats, so the date and the 24-hour HH:mm time describe the
            // same instant. SimpleDateFormat uses the device's default time zone, and Locale.US
            // keeps the digits ASCII.
            val now = java.util.Date()
            val body = gson.toJson(
                mapOf(
                    "transactionReference" to transactionReference.trim(),
                    "amountPaid" to amountPaid,
                    "senderName" to senderName.trim(),
                    "senderPhone" to senderPhone.trim(),
                    "paymentProvider" to paymentProvider.trim(),
                    "paymentDate" to java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(now),
                    "paymentTime" to java.text.SimpleDateFormat("HH:mm", java.util.Locale.US).format(now),
                    "customerNote" to customerNote.trim(),
                    "idempotencyKey" to idempotencyKey,
                )
            ).toRequestBody("application/json".toMediaType())
            // The same idempotency key goes out both as the Idempotency-Key header and as a body
            // field.
            val request = Request.Builder()
                .url("$backendBaseUrl/api/orders/$orderId/manual-payment")
                .header("Authorization", "Bearer $token")
                .header("Idempotency-Key", idempotencyKey)
                .post(body)
                .build()
            http.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = runOnMain { onComplete(false, e.message ?: "Payment submission failed") }
                override fun onResponse(call: Call, response: Response) {
                    val responseBody = response.body?.string().orEmpty()
                    // JSONObject throws on a body that is not a JSON object, giving "", and
                    // optString returns "" when "message" is missing. The message is then the JSON
                    // text, else the raw body, else the default. A response {"message":"Duplicate
                    // reference"} with status 409 gives false and "Duplicate reference".
                    val message = runCatching { JSONObject(responseBody).optString("message") }.getOrDefault("")
                    runOnMain { onComplete(response.isSuccessful, message.ifBlank { responseBody.ifBlank { "Payment submission failed" } }) }
                }
            })
        }
    }

    /**
     * Starts a mobile-money charge. The callback receives a success flag, a message, an order id,
     * and a payment reference or error label. Items are passed through untyped and serialised
     * reflectively by Gson.
     */
    @Suppress("UNCHECKED_CAST")
    fun initiateMobileMoneyPayment(
        orderId: String,
        customerEmail: String,
        customerPhone: String,
        customerName: String?,
        customerTown: String?,
        customerShippingAddress: String?,
        paymentMethod: String,
        amount: Int,
        shippingFee: Int,
        notes: String,
        dateLabel: String? = null,
        items: List<Any>,
        onComplete: (Boolean, String, String, String) -> Unit,
    ) {
        // For order "A17" with three items the description is "Order A17: 3 item(s)". With no
        // items it is just "Order A17".
        val description = if (items.isNotEmpty()) {
            "Order $orderId: ${items.size} item(s)"
        } else {
            "Order $orderId"
        }

        val payload = mutableMapOf<String, Any?>(
            "orderId" to orderId,
            "customerEmail" to customerEmail,
            "customerPhone" to customerPhone,
            "customerName" to (customerName ?: ""),
            "customerTown" to (customerTown ?: ""),
            "customerShippingAddress" to (customerShippingAddress ?: ""),
            "paymentMethod" to paymentMethod,
            "amount" to amount,
            "shippingFee" to shippingFee,
            "notes" to notes,
            "description" to description,
            "items" to items,
        )
        // The dateLabel key is added only when a value is given, so the server sees it absent
        // rather than null.
        dateLabel?.let { payload["dateLabel"] = it }

        val body = gson.toJson(payload).toRequestBody("application/json".toMediaType())
        val request = Request.Builder()
            .url("$backendBaseUrl/api/payments/initiate")
            .post(body)
            .build()

        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnMain {
                    onComplete(false, e.message ?: "Payment initiation failed", orderId, "Network error")
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body?.string().orEmpty()
                if (response.isSuccessful) {
                    runCatching {
                        // The result is read from the nested "payment" object. If that object is
                        // missing, an empty map makes every default apply: the local orderId, the
                        // approval prompt, and the reference "Pending". A blank body makes Gson
                        // return null, the indexing throws, and onFailure reports "Parse Error".
                        val section = gson.fromJson<Map<String, Any?>>(responseBody, object : TypeToken<Map<String, Any?>>() {}.type)["payment"] as? Map<String, Any?> ?: emptyMap()
                        val serverOrderId = section["orderId"] as? String ?: orderId
                        val message = section["message"] as? String ?: "Check your phone to approve the payment."
                        runOnMain { onComplete(true, message, serverOrderId, section["internalReference"] as? String ?: "Pending") }
                    }.onFailure { runOnMain { onComplete(false, it.message ?: "Failed to parse payment response", orderId, "Parse Error") } }
                } else {
                    // The sign-in message appears only for a 401 with a blank body; a 401 with
                    // text goes to "Gateway Error". A signed-out user never reaches this point,
                    // because the interceptor throws first and onFailure reports "Network error"
                    // with "Authentication is required".
                    if (responseBody.isBlank() && response.code == 401) {
                        runOnMain { onComplete(false, "Authentication required. Please sign in again.", orderId, "Auth Error") }
                    } else {
                        runOnMain { onComplete(false, responseBody.ifBlank { "Payment initiation failed" }, orderId, "Gateway Error") }
                    }
                }
            }
        })
    }

    /**
     * Polls payment status, with the first check immediate and later checks 5 s apart. SUCCESS,
     * COMPLETED and DELIVERED report success; FAILED and CANCELED report failure. Any other
     * status, a network error or a parse error schedules the next check. If the last allowed check
     * is still not terminal, polling stops and onComplete is not called.
     */
    internal fun startPollingPaymentStatus(orderId: String, onComplete: (Boolean, String, String, String) -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        var checks = 0
        // With a 5000 ms delay, 15 checks span 14 gaps, about 70 s plus request times between the
        // first and last check.
        val maxChecks = 15

        // Declaring the runnable as lateinit lets it refer to itself when it reschedules from
        // inside its own callbacks.
        lateinit var checkRunnable: Runnable
        checkRunnable = object : Runnable {
            override fun run() {
                // The counter rises at the start of each run, so the run that reaches 15 is the
                // last one; every reschedule tests checks < maxChecks after this increment.
                checks++
                val statusRequest = Request.Builder().url("$backendBaseUrl/api/payments/$orderId/status").get().build()
                http.newCall(statusRequest).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // Network errors count as attempts and are retried silently until the cap
                        // is reached.
                        if (checks < maxChecks) handler.postDelayed(checkRunnable, 5000L)
                    }
                    override fun onResponse(call: Call, response: Response) {
                        val statusBody = response.body?.string().orEmpty()
                        runCatching {
                            val statusMap = gson.fromJson<Map<String, Any?>>(statusBody, object : TypeToken<Map<String, Any?>>() {}.type)
                            val status = statusMap["status"] as? String ?: "PENDING"
                            // A missing status is treated as PENDING and falls into the retry
                            // branch.
                            when (status) {
                                "DELIVERED", "SUCCESS", "COMPLETED" -> runOnMain { onComplete(true, "Payment completed successfully. Your order is confirmed.", orderId, status) }
                                "FAILED" -> runOnMain { onComplete(false, "Payment verification was rejected or failed. Please contact support.", orderId, status) }
                                "CANCELED" -> runOnMain { onComplete(false, "Payment was canceled. Order was unpaid.", orderId, status) }
                                else -> if (checks < maxChecks) handler.postDelayed(checkRunnable, 5000L)
                            }
                        }.onFailure { if (checks < maxChecks) handler.postDelayed(checkRunnable, 5000L) }
                    }
                })
            }
        }
        // The first check is posted without delay. Only later checks wait 5 s.
        handler.post(checkRunnable)
    }
}
