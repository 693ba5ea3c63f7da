/*
 * Keeps the signed-in profile, login flags, cart, favorites, recently viewed product ids, display
 * settings and, for each email, saved addresses, payment methods, notification settings and order
 * history in one SharedPreferences file, mostly as JSON strings. Each load/save pair reads and
 * writes one key, and every loader that parses JSON wraps the parsing in runCatching so that
 * missing or unparseable text falls back to null, an empty list or a default object. Cart and
 * order items store product ids, which are looked up in ProductRepository.products on load. Data
 * for each user sits under a key derived from an email by scopedKey or orderCacheKey, so callers
 * must pass the same email to save and load. Writes use apply(), which updates the in-memory
 * values at once and writes to disk in the background.
 */
package com.dradevik.app.data

import android.content.Context
import androidx.compose.ui.graphics.Color
import com.dradevik.core.data.CartItem
import com.dradevik.core.data.Order
import com.dradevik.core.data.PaymentMethod
import com.dradevik.core.data.Product
import com.dradevik.core.data.ProductRepository
import com.dradevik.core.data.TrackingEvent
import com.dradevik.core.data.UserProfile
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class AppLocalStore(context: Context) {
    /**
     * Every key in the companion object lives in this one preferences file, and clearLoginState
     * removes only four of them.
     */
    private val prefs = context.getSharedPreferences("sams_order_hub_local_store", Context.MODE_PRIVATE)

    /**
     * Returns null when nothing is stored, when the JSON fails to parse or when the parsed email
     * is blank. Optional fields that saveUserProfile wrote as empty strings come back as null
     * through takeIf.
     */
    fun loadUserProfile(): UserProfile? {
        val raw = prefs.getString(KEY_USER_PROFILE, null) ?: return null
        return runCatching {
            val obj = JSONObject(raw)
            UserProfile(
                fullName = obj.optString("fullName"),
                email = obj.optString("email"),
                phone = obj.optString("phone"),
                town = obj.optString("town"),
                shippingAddress = obj.optString("shippingAddress"),
                profilePhotoUrl = obj.optString("profilePhotoUrl").takeIf { it.isNotBlank() },
                profilePhotoDataUri = obj.optString("profilePhotoDataUri").takeIf { it.isNotBlank() },
                firebaseUid = obj.optString("firebaseUid").takeIf { it.isNotBlank() }
            )
        }.getOrNull()
            ?.takeIf { it.email.isNotBlank() }
    }

    /**
     * Null removes only the stored profile and leaves the last email in place. A non-null profile
     * also overwrites the last email with profile.email untrimmed, unlike saveLastEmail, which
     * trims. Both writes go through one editor and a single apply().
     */
    fun saveUserProfile(profile: UserProfile?) {
        prefs.edit().apply {
            if (profile == null) {
                remove(KEY_USER_PROFILE)
            } else {
                // The remembered email follows whichever profile was saved most recently.
                putString(KEY_LAST_EMAIL, profile.email)
                val obj = JSONObject()
                    .put("fullName", profile.fullName)
                    .put("email", profile.email)
                    .put("phone", profile.phone)
                    .put("town", profile.town)
                    .put("shippingAddress", profile.shippingAddress)
                    .put("profilePhotoUrl", profile.profilePhotoUrl ?: "")
                    .put("profilePhotoDataUri", profile.profilePhotoDataUri ?: "")
                    .put("firebaseUid", profile.firebaseUid ?: "")
                // The whole profile is one JSON string under a single key, so every field is
                // replaced on each save.
                putString(KEY_USER_PROFILE, obj.toString())
            }
        }.apply()
    }

    /**
     * Runs a full load and parse, so a stored profile with a blank email or broken JSON counts as
     * absent.
     */
    fun hasUserProfile(): Boolean {
        return loadUserProfile() != null
    }

    fun loadLastEmail(): String {
        // Returns an empty string when the key was never written or has been cleared.
        return prefs.getString(KEY_LAST_EMAIL, "") ?: ""
    }

    fun saveLastEmail(email: String) {
        prefs.edit().putString(KEY_LAST_EMAIL, email.trim()).apply()
    }

    fun loadSessionLocked(): Boolean {
        // Reads false when the key is absent, for example after clearLoginState.
        return prefs.getBoolean(KEY_SESSION_LOCKED, false)
    }

    fun saveSessionLocked(locked: Boolean) {
        prefs.edit().putBoolean(KEY_SESSION_LOCKED, locked).apply()
    }

    fun clearLoginState() {
        // Removes profile, last email, lock flag and biometric flag in one edit. Cart, favorites,
        // recents, display settings and all email-scoped entries are kept.
        prefs.edit()
            .remove(KEY_USER_PROFILE)
            .remove(KEY_LAST_EMAIL)
            .remove(KEY_SESSION_LOCKED)
            .remove(KEY_BIOMETRIC_LOGIN)
            .apply()
    }

    /**
     * Entries whose productId matches no product in ProductRepository.products are skipped.
     * Missing storage or color falls back to the product's first price storage or first color, or
     * to an empty string when the product has none. Any JSON error, such as a non-object element
     * passed to getJSONObject, discards the whole cart and returns an empty list.
     */
    fun loadCart(): List<CartItem> {
        val raw = prefs.getString(KEY_CART, null) ?: return emptyList()
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (i in 0 until array.length()) {
                    val obj = array.getJSONObject(i)
                    // Inside buildList, continue skips only this element and goes on to the next
                    // one.
                    val product = ProductRepository.products.firstOrNull { it.id == obj.optString("productId") } ?: continue
                    val storage = obj.optString("storage", product.prices.firstOrNull()?.storage.orEmpty())
                    val color = obj.optString("color", product.colors.firstOrNull().orEmpty())
                    // Stored quantities below one, for example 0 or -3, are raised to 1.
                    val quantity = obj.optInt("quantity", 1).coerceAtLeast(1)
                    // Only product, storage, color and quantity are passed, so every other
                    // CartItem parameter takes its constructor default.
                    add(CartItem(product, storage, color, quantity = quantity))
                }
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Stores only product id, storage, color and quantity for each item. Nothing else about a
     * CartItem survives a save and reload.
     */
    fun saveCart(items: List<CartItem>) {
        val array = JSONArray()
        items.forEach { item ->
            array.put(
                JSONObject()
                    .put("productId", item.product.id)
                    .put("storage", item.storage)
                    .put("color", item.color)
                    .put("quantity", item.quantity)
            )
        }
        // Overwrites the whole cart; an empty list stores an empty JSON array, which loads back as
        // an empty list.
        prefs.edit().putString(KEY_CART, array.toString()).apply()
    }

    fun loadFavoriteIds(): Set<String> {
        // Returns an empty set when no favorites have been saved.
        return prefs.getStringSet(KEY_FAVORITES, emptySet()) ?: emptySet()
    }

    fun saveFavoriteIds(ids: Set<String>) {
        prefs.edit().putStringSet(KEY_FAVORITES, ids).apply()
    }

    /**
     * Keeps the saved order and drops blank entries. If parsing fails, the whole list is lost and
     * an empty list is returned.
     */
    fun loadRecentProductIds(): List<String> {
        val raw = prefs.getString(KEY_RECENTS, null) ?: return emptyList()
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (i in 0 until array.length()) {
                    val id = array.optString(i)
                    if (id.isNotBlank()) add(id)
                }
            }
        }.getOrDefault(emptyList())
    }

    fun saveRecentProductIds(ids: List<String>) {
        val array = JSONArray()
        // No de-duplication or length cap is applied here, so the stored list is exactly the list
        // passed in.
        ids.forEach { array.put(it) }
        prefs.edit().putString(KEY_RECENTS, array.toString()).apply()
    }

    fun hasDarkModePreference(): Boolean {
        // Tells "never chosen" apart from a stored false, because loadDarkMode reads true when the
        // key is absent.
        return prefs.contains(KEY_DARK_MODE)
    }

    fun loadDarkMode(): Boolean {
        return prefs.getBoolean(KEY_DARK_MODE, true)
    }

    fun saveDarkMode(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_DARK_MODE, enabled).apply()
    }

    fun loadUiStyleVersion(): Int {
        // Returns 0 until saveUiStyleVersion is first called.
        return prefs.getInt(KEY_UI_STYLE_VERSION, 0)
    }

    fun saveUiStyleVersion(version: Int) {
        prefs.edit().putInt(KEY_UI_STYLE_VERSION, version).apply()
    }

    fun loadBiometricLoginEnabled(): Boolean {
        // Reads false when absent; clearLoginState removes this flag along with the other login
        // state.
        return prefs.getBoolean(KEY_BIOMETRIC_LOGIN, false)
    }

    fun saveBiometricLoginEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_BIOMETRIC_LOGIN, enabled).apply()
    }

    fun loadFontScale(): Float {
        // Clamped on both read and write to the range 0.85 to 1.35. A stored 2.0 reads as 1.35,
        // and saving 0.5 stores 0.85.
        return prefs.getFloat(KEY_FONT_SCALE, 1f).coerceIn(0.85f, 1.35f)
    }

    fun saveFontScale(scale: Float) {
        prefs.edit().putFloat(KEY_FONT_SCALE, scale.coerceIn(0.85f, 1.35f)).apply()
    }

    /**
     * Reads the list stored under this email's scoped key. Elements that are not JSON objects are
     * skipped, missing text fields become empty strings and isDefault becomes false. Nothing here
     * ensures that only one address is marked as the default.
     */
    fun loadSavedAddresses(email: String): List<SavedAddress> {
        val raw = prefs.getString(scopedKey(KEY_ADDRESSES, email), null) ?: return emptyList()
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i) ?: continue
                    add(
                        SavedAddress(
                            id = obj.optString(""),
                            label = obj.optString("label"),
                            fullName = obj.optString("fullName"),
                            phone = obj.optString("phone"),
                            address = obj.optString("address"),
                            city = obj.optString("city"),
                            province = obj.optString("province"),
                            postalCode = obj.optString("postalCode"),
                            isDefault = obj.optBoolean("isDefault", false)
                        )
                    )
                }
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Replaces the whole address list for this email. Field names must match the keys that
     * loadSavedAddresses reads.
     */
    fun saveSavedAddresses(email: String, addresses: List<SavedAddress>) {
        val array = JSONArray()
        addresses.forEach { address ->
            array.put(
                JSONObject()
                    .put("", address.id)
                    .put("label", address.label)
                    .put("fullName", address.fullName)
                    .put("phone", address.phone)
                    .put("address", address.address)
                    .put("city", address.city)
                    .put("province", address.province)
                    .put("postalCode", address.postalCode)
                    .put("isDefault", address.isDefault)
            )
        }
        prefs.edit().putString(scopedKey(KEY_ADDRESSES, email), array.toString()).apply()
    }

    /**
     * Follows the same pattern as loadSavedAddresses: it uses this email's scoped key, skips
     * elements that are not objects, turns missing strings into empty strings and sets isDefault
     * to false when absent.
     */
    fun loadSavedPaymentMethods(email: String): List<SavedPaymentMethod> {
        val raw = prefs.getString(scopedKey(KEY_PAYMENT_METHODS, email), null) ?: return emptyList()
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i) ?: continue
                    add(
                        SavedPaymentMethod(
                            id = obj.optString(""),
                            type = obj.optString("type"),
                            phoneNumber = obj.optString("phoneNumber"),
                            accountName = obj.optString("accountName"),
                            maskedNumber = obj.optString("maskedNumber"),
                            expiry = obj.optString("expiry"),
                            isDefault = obj.optBoolean("isDefault", false)
                        )
                    )
                }
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Replaces the full list of payment methods for this email with the given list.
     */
    fun saveSavedPaymentMethods(email: String, methods: List<SavedPaymentMethod>) {
        val array = JSONArray()
        methods.forEach { method ->
            array.put(
                JSONObject()
                    .put("", method.id)
                    .put("type", method.type)
                    .put("phoneNumber", method.phoneNumber)
                    .put("accountName", method.accountName)
                    .put("maskedNumber", method.maskedNumber)
                    .put("expiry", method.expiry)
                    .put("isDefault", method.isDefault)
            )
        }
        prefs.edit().putString(scopedKey(KEY_PAYMENT_METHODS, email), array.toString()).apply()
    }

    /**
     * A missing key or broken JSON yields the no-argument NotificationPreferences. When only some
     * fields are missing, each missing one reads as true.
     */
    fun loadNotificationPreferences(email: String): NotificationPreferences {
        val raw = prefs.getString(scopedKey(KEY_NOTIFICATION_PREFERENCES, email), null) ?: return NotificationPreferences()
        return runCatching {
            val obj = JSONObject(raw)
            NotificationPreferences(
                pushNotifications = obj.optBoolean("pushNotifications", true),
                orderPlaced = obj.optBoolean("orderPlaced", true),
                orderConfirmed = obj.optBoolean("orderConfirmed", true),
                orderShipped = obj.optBoolean("orderShipped", true),
                orderDelivered = obj.optBoolean("orderDelivered", true),
                dealsAndDiscounts = obj.optBoolean("dealsAndDiscounts", true),
                newArrivals = obj.optBoolean("newArrivals", true),
                accountActivity = obj.optBoolean("accountActivity", true),
                securityAlerts = obj.optBoolean("securityAlerts", true)
            )
        }.getOrDefault(NotificationPreferences())
    }

    fun saveNotificationPreferences(email: String, preferences: NotificationPreferences) {
        // Writes all nine flags as one JSON object; key names must match those read in
        // loadNotificationPreferences.
        prefs.edit().putString(
            scopedKey(KEY_NOTIFICATION_PREFERENCES, email),
            JSONObject()
                .put("pushNotifications", preferences.pushNotifications)
                .put("orderPlaced", preferences.orderPlaced)
                .put("orderConfirmed", preferences.orderConfirmed)
                .put("orderShipped", preferences.orderShipped)
                .put("orderDelivered", preferences.orderDelivered)
                .put("dealsAndDiscounts", preferences.dealsAndDiscounts)
                .put("newArrivals", preferences.newArrivals)
                .put("accountActivity", preferences.accountActivity)
                .put("securityAlerts", preferences.securityAlerts)
                .toString()
        ).apply()
    }

    /**
     * Orders use the key built by orderCacheKey rather than scopedKey. Null elements are skipped,
     * and an exception from parseOrder discards the whole list through runCatching.
     */
    fun loadOrders(email: String): List<Order> {
        val key = orderCacheKey(email)
        val raw = prefs.getString(key, null) ?: return emptyList()
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i) ?: continue
                    parseOrder(obj)?.let { add(it) }
                }
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Replaces the entire stored order list for this email, so a caller saving one new order must
     * pass the full list.
     */
    fun saveOrders(email: String, orders: List<Order>) {
        val key = orderCacheKey(email)
        val array = JSONArray()
        orders.forEach { array.put(encodeOrder(it)) }
        prefs.edit().putString(key, array.toString()).apply()
    }

    /**
     * Stores product name, brand and category next to productId so that parseOrder can rebuild a
     * product that is no longer in the catalogue. With org.json, putting a null value removes the
     * key, so null fields end up absent and read back as blank, then null.
     */
    private fun encodeOrder(order: Order): JSONObject {
        val itemsArray = JSONArray()
        order.items.forEach { item ->
            itemsArray.put(
                JSONObject()
                    .put("productId", item.product.id)
                    .put("productName", item.product.name)
                    .put("brand", item.product.brand)
                    .put("category", item.product.category)
                    .put("storage", item.storage)
                    .put("color", item.color)
                    .put("screenType", item.screenType)
                    .put("quantity", item.quantity)
                    .put("unitPrice", item.unitPrice)
                    .put("unitCost", item.unitCost)
                    .put("transactionFee", item.transactionFee)
            )
        }
        // Tracking events are written in list order, and parseOrder reads them back in the same
        // order.
        val trackingArray = JSONArray()
        order.trackingEvents.forEach {
            trackingArray.put(
                JSONObject()
                    .put("status", it.status)
                    .put("location", it.location)
                    .put("description", it.description)
                    .put("timestamp", it.timestamp)
            )
        }

        // The customer's profilePhotoDataUri is not written, so parseOrder always reads it back as
        // null. The payment method is stored by its label, so changing a label makes older orders
        // fall back to the default method on load.
        return JSONObject()
            .put("", order.id)
            .put(
                "customer",
                JSONObject()
                    .put("fullName", order.customer.fullName)
                    .put("email", order.customer.email)
                    .put("phone", order.customer.phone)
                    .put("town", order.customer.town)
                    .put("shippingAddress", order.customer.shippingAddress)
                    .put("profilePhotoUrl", order.customer.profilePhotoUrl)
                    .put("firebaseUid", order.customer.firebaseUid)
            )
            .put("items", itemsArray)
            .put("paymentMethod", order.paymentMethod.label)
            .put("deliveryAddress", order.deliveryAddress)
            .put("shippingFee", order.shippingFee)
            .put("notes", order.notes)
            .put("total", order.total)
            .put("dateLabel", order.dateLabel)
            .put("status", order.status)
            .put("paymentStatus", order.paymentStatus)
            .put("orderStatus", order.orderStatus)
            .put("paymentConfirmed", order.paymentConfirmed)
            .put("paymentProofUrl", order.paymentProofUrl)
            .put("adminNote", order.adminNote)
            .put("cancelReason", order.cancelReason)
            .put("cancelledBy", order.cancelledBy)
            .put("refundStatus", order.refundStatus)
            .put("trackingNumber", order.trackingNumber)
            .put("trackingUrl", order.trackingUrl)
            .put("trackingEvents", trackingArray)
            .put("trackingStatusText", order.trackingStatusText)
            .put("trackingLastCheckedAt", order.trackingLastCheckedAt)
            .put("archivedByCustomer", order.archivedByCustomer)
            .put("customerUid", order.customerUid)
    }

    /**
     * Missing customer, items or trackingEvents sections are replaced by empty objects or arrays,
     * so the shown code never returns null. An item with a blank productId is dropped.
     */
    private fun parseOrder(json: JSONObject): Order? {
        val customer = json.optJSONObject("customer") ?: JSONObject()
        val itemsArray = json.optJSONArray("items") ?: JSONArray()
        val cartItems = buildList {
            for (i in 0 until itemsArray.length()) {
                val item = itemsArray.optJSONObject(i) ?: continue
                val productId = item.optString("productId")
                if (productId.isBlank()) continue
                // The catalogue entry is used when the id still exists, and the stored name, brand
                // and category are then ignored.
                val existing = ProductRepository.products.firstOrNull { it.id == productId }
                // Products no longer in the catalogue are rebuilt from the stored item fields.
                val product =
                    existing ?: Product(
                        id = productId,
                        name = item.optString("productName").ifBlank { "Unknown" },
                        brand = item.optString("brand").ifBlank { "iPhone" },
                        category = item.optString("category").ifBlank { "iPhone" },
                        prices = emptyList(),
                        colors = item.optString("color").takeIf { it.isNotBlank() }?.let { listOf(it) } ?: emptyList(),
                        screenTypes = item.optString("screenType").takeIf { it.isNotBlank() }?.let { listOf(it) } ?: emptyList(),
                        accentColor = Color.Blue,
                        imageLabel = "",
                        description = "",
                        gallery = emptyList()
                    )
                // The screen type defaults to "Standard", the quantity is at least 1 and a missing
                // price, cost or fee reads as 0.
                add(
                    CartItem(
                        product = product,
                        storage = item.optString("storage"),
                        color = item.optString("color"),
                        screenType = item.optString("screenType").ifBlank { "Standard" },
                        quantity = item.optInt("quantity", 1).coerceAtLeast(1),
                        unitPrice = item.optInt("unitPrice", 0),
                        unitCost = item.optInt("unitCost", 0),
                        transactionFee = item.optInt("transactionFee", 0)
                    )
                )
            }
        }

        val trackingArray = json.optJSONArray("trackingEvents") ?: JSONArray()
        val trackingEvents = buildList {
            for (i in 0 until trackingArray.length()) {
                val event = trackingArray.optJSONObject(i) ?: continue
                add(
                    TrackingEvent(
                        status = event.optString("status"),
                        location = event.optString("location"),
                        description = event.optString("description"),
                        timestamp = event.optString("timestamp")
                    )
                )
            }
        }

        // The label is matched against each PaymentMethod entry's label. When nothing matches, a
        // fixed default entry is used.
        val paymentMethodLabel = json.optString("paymentMethod")
        // The status fields default to "Pending", "Pending" and "Awaiting Payment" when absent.
        // archivedByCustomer is null when the key is missing, which keeps "never set" apart from
        // false. Blank optional strings become null.
        return Order(
            id = json.optString(""),
            customer =
                UserProfile(
                    fullName = customer.optString("fullName"),
                    email = customer.optString("email"),
                    phone = customer.optString("phone"),
                    town = customer.optString("town"),
                    shippingAddress = customer.optString("shippingAddress"),
                    profilePhotoUrl = customer.optString("profilePhotoUrl").takeIf { it.isNotBlank() },
                    profilePhotoDataUri = customer.optString("profilePhotoDataUri").takeIf { it.isNotBlank() },
                    firebaseUid = customer.optString("firebaseUid").takeIf { it.isNotBlank() }
                ),
            items = cartItems,
            paymentMethod = PaymentMethod.entries.firstOrNull { it.label == paymentMethodLabel } ?: PaymentMethod.AIRTEL_MONEY,
            deliveryAddress = json.optString("deliveryAddress"),
            shippingFee = json.optInt("shippingFee", 0),
            notes = json.optString("notes"),
            total = json.optInt("total", 0),
            dateLabel = json.optString("dateLabel"),
            status = json.optString("status", "Pending"),
            paymentStatus = json.optString("paymentStatus", "Pending"),
            orderStatus = json.optString("orderStatus", "Awaiting Payment"),
            paymentConfirmed = json.optBoolean("paymentConfirmed", false),
            paymentProofUrl = json.optString("paymentProofUrl").takeIf { it.isNotBlank() },
            adminNote = json.optString("adminNote").takeIf { it.isNotBlank() },
            cancelReason = json.optString("cancelReason").takeIf { it.isNotBlank() },
            cancelledBy = json.optString("cancelledBy").takeIf { it.isNotBlank() },
            refundStatus = json.optString("refundStatus").takeIf { it.isNotBlank() },
            trackingNumber = json.optString("trackingNumber").takeIf { it.isNotBlank() },
            trackingUrl = json.optString("trackingUrl").takeIf { it.isNotBlank() },
            trackingEvents = trackingEvents,
            trackingStatusText = json.optString("trackingStatusText").takeIf { it.isNotBlank() },
            trackingLastCheckedAt = json.optString("trackingLastCheckedAt").takeIf { it.isNotBlank() },
            archivedByCustomer = if (json.has("archivedByCustomer")) json.optBoolean("archivedByCustomer") else null,
            customerUid = json.optString("customerUid").takeIf { it.isNotBlank() }
        )
    }

    /**
     * Trims the email, lowercases it with the device's default locale and applies the replacement;
     * a blank result becomes "guest". For example, an email of three spaces gives "orders_guest".
     * Because the lowercasing depends on the locale, the same email can yield different keys under
     * different device locales.
     */
    private fun orderCacheKey(email: String): String {
        val safe = email.trim().lowercase(Locale.getDefault()).replace(Regex(""), "_")
        return "orders_${safe.ifBlank { "guest" }}"
    }

    /**
     * Builds the key the same way as orderCacheKey but with the given prefix. For example,
     * KEY_ADDRESSES with a blank email gives "saved_addresses_guest".
     */
    private fun scopedKey(prefix: String, email: String): String {
        val safe = email.trim().lowercase(Locale.getDefault()).replace(Regex(""), "_")
        return "${prefix}_${safe.ifBlank { "guest" }}"
    }

    /**
     * Changing any of these values leaves data saved under the old key unread.
     */
    companion object {
        private const val KEY_USER_PROFILE = "user_profile"
        private const val KEY_LAST_EMAIL = "last_email"
        private const val KEY_SESSION_LOCKED = "session_locked"
        private const val KEY_BIOMETRIC_LOGIN = "biometric_login"
        private const val KEY_CART = "cart"
        private const val KEY_FAVORITES = "favorites"
        private const val KEY_RECENTS = "recents"
        private const val KEY_DARK_MODE = "dark_mode"
        private const val KEY_UI_STYLE_VERSION = "ui_style_version"
        private const val KEY_FONT_SCALE = "font_scale"
        private const val KEY_ADDRESSES = "saved_addresses"
        private const val KEY_PAYMENT_METHODS = "saved_payment_methods"
        private const val KEY_NOTIFICATION_PREFERENCES = "notification_preferences"
    }
}
