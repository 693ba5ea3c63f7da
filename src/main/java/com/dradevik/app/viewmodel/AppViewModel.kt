/*
 * Holds all app state as Compose snapshot state, so screens recompose when it changes, and mirrors
 * most of it into AppLocalStore so it survives restarts. init restores settings and any cached
 * session. Email sign-in, sign-up and Google sign-in all pass through completeSignIn, which stores
 * the profile and starts the order and ticket streams that logout cancels. The cart, or a single
 * buy-now item, becomes checkoutItems, whose prices and weight-based shipping make up the totals
 * that submitOrder writes to Firestore and then sends to the backend. The order stream also raises
 * status notifications by comparing against knownOrderStatus, which is seeded from cached orders
 * first.
 */
package com.dradevik.app.viewmodel

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dradevik.app.data.AppLocalStore
import com.dradevik.app.data.RemoteRepository
import com.dradevik.app.data.SavedAddress
import com.dradevik.app.notifications.NotificationHelper
import com.dradevik.app.notifications.SamsFirebaseMessagingService
import com.dradevik.app.util.AuthSecurity
import com.dradevik.core.data.AppwriteService
import com.dradevik.core.data.CartItem
import com.dradevik.core.data.FirebaseOrderRepository
import com.dradevik.core.data.FirebaseProductRepository
import com.dradevik.core.data.FirebaseTicketRepository
import com.dradevik.core.data.Order
import com.dradevik.core.data.PaymentMethod
import com.dradevik.core.data.Product
import com.dradevik.core.data.ProductRepository
import com.dradevik.core.data.SupportMessage
import com.dradevik.core.data.SupportTicket
import com.dradevik.core.data.UserProfile
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Shipping is total weight times the per-kg rate times this rate, rounded to a whole amount; see
 * shippingFeeOf.
 */
private const val SHIPPING_EXCHANGE_RATE_KWACHA = 19.0
private const val SHIPPING_RATE_PER_KG_USD = 20.0

/**
 * The one view model of the app: session, catalogue, cart, orders, support and settings. Local state
 * lives in AppLocalStore; orders, tickets and admin-saved products come from core's Firestore
 * repositories; profiles and backend-only requests go through RemoteRepository.
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Backs settings, cart, favourites, the cached profile and per-email orders, so setters here
     * write to it as well as to memory.
     */
    val localStore = AppLocalStore(application)
    /**
     * A getter rather than a stored value, so FirebaseAuth.getInstance runs only on use, after
     * init has called FirebaseApp.initializeApp.
     */
    private val auth get() = FirebaseAuth.getInstance()

    /**
     * Set true only at the end of init, once cached settings and the session are restored.
     */
    var isSessionRestored by mutableStateOf(false)
        private set
    var currentUser by mutableStateOf<UserProfile?>(null)
        private set
    /**
     * Persisted, so an app locked when closed opens locked; a sign-in or a fingerprint unlock
     * clears it.
     */
    var isSessionLocked by mutableStateOf(false)
        private set
    var isBiometricLoginEnabled by mutableStateOf(false)
        private set
    var lastMessage by mutableStateOf<String?>(null)
        private set
    var isLoading by mutableStateOf(false)
        private set
    var isRefreshing by mutableStateOf(false)
        private set
    var isDarkMode by mutableStateOf(true)
        private set
    var fontScale by mutableStateOf(1f)
        private set

    /**
     * Products saved in Firestore, kept current by the stream started in init and merged with the
     * bundled list in productsForDisplay.
     */
    private var remoteProducts by mutableStateOf<List<Product>>(emptyList())
    var favorites by mutableStateOf<Set<String>>(emptySet())
        private set
    var selectedCategorySeries by mutableStateOf("All")
        private set

    var cart by mutableStateOf<List<CartItem>>(emptyList())
        private set
    /**
     * While set, this single item replaces the cart as the checkout list, and the cart itself is
     * left untouched.
     */
    private var buyNowItem by mutableStateOf<CartItem?>(null)
    val checkoutItems: List<CartItem> get() = buyNowItem?.let { listOf(it) } ?: cart

    var orders by mutableStateOf<List<Order>>(emptyList())
        private set
    var tickets by mutableStateOf<List<SupportTicket>>(emptyList())
        private set

    /**
     * The order and ticket collectors for the signed-in user; replaced on each sign-in and
     * cancelled on logout.
     */
    private var customerJobs: List<Job> = emptyList()
    private var ticketDetailJob: Job? = null
    /**
     * Last display status seen per order id, so that a stream update can tell a real change from a
     * first sighting.
     */
    private val knownOrderStatus = mutableMapOf<String, String>()

    init {
        AppwriteService.initialize(application)
        // Firebase project settings come from the google_app_id/google_api_key/... resources.
        FirebaseApp.initializeApp(application)
        isDarkMode = localStore.loadDarkMode()
        fontScale = localStore.loadFontScale()
        favorites = localStore.loadFavoriteIds()
        cart = localStore.loadCart()
        isBiometricLoginEnabled = localStore.loadBiometricLoginEnabled()
        isSessionLocked = localStore.loadSessionLocked()
        // A cached profile counts only while the sign-in service still has its user.
        currentUser = localStore.loadUserProfile()?.takeIf { auth.currentUser != null }
        // Resumes the order and ticket streams for a restored session without a new sign-in.
        currentUser?.let { startCustomerStreams(it) }
        viewModelScope.launch {
            // Collected for the life of the view model, whether or not anyone is signed in.
            FirebaseProductRepository.observeAllProducts().collect { remoteProducts = it }
        }
        isSessionRestored = true
    }

    // ---- status ----
    fun showMessage(message: String) { lastMessage = message }
    fun clearStatus() { lastMessage = null }

    // ---- session ----
    fun signIn(email: String, password: String, onComplete: (Boolean, String?) -> Unit = { _, _ -> }) {
        // Validation failures return before any network call, and only the first failing rule is
        // reported.
        AuthSecurity.validateEmail(email)?.let { return fail(it, onComplete) }
        AuthSecurity.validatePassword(password)?.let { return fail(it, onComplete) }
        authCall(onComplete) {
            // The email is trimmed and lowercased before sign-in; the password is passed exactly
            // as typed.
            val user = auth.signInWithEmailAndPassword(AuthSecurity.normalizeEmail(email), password).await().user
            completeSignIn(user?.email.orEmpty(), user?.uid, null)
        }
    }

    fun signUp(fullName: String, email: String, phone: String, password: String, onComplete: (Boolean, String?) -> Unit = { _, _ -> }) {
        AuthSecurity.validateEmail(email)?.let { return fail(it, onComplete) }
        AuthSecurity.validatePhone(phone)?.let { return fail(it, onComplete) }
        AuthSecurity.validatePassword(password)?.let { return fail(it, onComplete) }
        authCall(onComplete) {
            val user = auth.createUserWithEmailAndPassword(AuthSecurity.normalizeEmail(email), password).await().user
            // Only sign-up supplies an entered profile, and completeSignIn then pushes that
            // profile to the backend.
            completeSignIn(user?.email.orEmpty(), user?.uid, UserProfile(fullName = fullName.trim(), phone = phone.trim()))
        }
    }

    /**
     * Unlike signIn, errors propagate to the caller, and isLoading and lastMessage are not
     * touched.
     */
    suspend fun signInWithFirebaseGoogleIdToken(idToken: String): UserProfile {
        val user = auth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null)).await().user
        return completeSignIn(user?.email.orEmpty(), user?.uid, null)
    }

    private fun fail(message: String, onComplete: (Boolean, String?) -> Unit) {
        lastMessage = message
        onComplete(false, message)
    }

    /**
     * isLoading is set before launching and cleared after the block ends either way. lastMessage
     * becomes the error, or null on success, which also clears any earlier message.
     */
    private fun authCall(onComplete: (Boolean, String?) -> Unit, block: suspend () -> Unit) {
        isLoading = true
        viewModelScope.launch {
            val result = runCatching { block() }
            isLoading = false
            val error = result.exceptionOrNull()?.let { it.message ?: "Sign-in failed" }
            lastMessage = error
            onComplete(result.isSuccess, error)
        }
    }

    /** Keeps the cached profile of the same email, fills it from the backend, and starts the streams. */
    private suspend fun completeSignIn(email: String, uid: String?, entered: UserProfile?): UserProfile {
        val cached = localStore.loadUserProfile()?.takeIf { it.email.equals(email, ignoreCase = true) }
        // A profile typed at sign-up wins. Otherwise a cached profile is used if its email matches
        // with case ignored. Otherwise an empty profile is used.
        val base = entered ?: cached ?: UserProfile()
        // The email and uid from the sign-in service always overwrite those in the chosen base.
        val profile = base.copy(email = email, firebaseUid = uid)
        // Must come before refreshProfileData, which reads currentUser to know whose profile to
        // fetch.
        applyProfile(profile)
        localStore.saveSessionLocked(false)
        isSessionLocked = false
        // The save result is ignored. For an existing user, the profile is instead pulled from the
        // backend by refreshProfileData.
        if (entered != null) RemoteRepository.saveProfile(profile) {}
        SamsFirebaseMessagingService.refreshToken(email)
        refreshProfileData()
        startCustomerStreams(profile)
        return profile
    }

    private fun applyProfile(profile: UserProfile) {
        currentUser = profile
        localStore.saveUserProfile(profile)
    }

    fun refreshProfileData() {
        val user = currentUser ?: return
        RemoteRepository.getProfile(user.email) { remote ->
            val current = currentUser ?: return@getProfile
            if (remote != null && remote.email.equals(current.email, ignoreCase = true)) {
                // Keeps the local uid when the backend's copy has none.
                applyProfile(remote.copy(firebaseUid = remote.firebaseUid ?: current.firebaseUid))
            }
        }
    }

    /**
     * A blank stored email counts as none, so null is returned.
     */
    fun loadSavedBiometricEmail(): String? = localStore.loadLastEmail().takeIf { it.isNotBlank() }

    fun enableBiometricLogin(context: Context) {
        localStore.saveBiometricLoginEnabled(true)
        isBiometricLoginEnabled = true
        lastMessage = "Fingerprint login enabled."
    }

    /** Called after the fingerprint is accepted: the locked session opens again. */
    fun unlockWithBiometric() {
        localStore.saveSessionLocked(false)
        isSessionLocked = false
    }

    /**
     * Only sets the lock flag; the profile and streams stay in place for unlockWithBiometric to
     * resume.
     */
    fun lockApp() {
        localStore.saveSessionLocked(true)
        isSessionLocked = true
    }

    /**
     * Clears the sign-in, the stored login state and the in-memory customer data. The in-memory
     * cart, favourites and display settings are not reset here.
     */
    fun logout() {
        auth.signOut()
        localStore.clearLoginState()
        // Cancelled before the lists are cleared, so no further emission refills orders or
        // tickets.
        customerJobs.forEach { it.cancel() }
        customerJobs = emptyList()
        currentUser = null
        isSessionLocked = false
        isBiometricLoginEnabled = false
        orders = emptyList()
        tickets = emptyList()
        // Cleared so that a later sign-in does not compare against another account's statuses.
        knownOrderStatus.clear()
    }

    fun sendPasswordReset(email: String, onComplete: (Boolean, String) -> Unit) {
        AuthSecurity.validateEmail(email)?.let { return onComplete(false, it) }
        // Only the email format is checked here; the reset request itself and its result come from
        // RemoteRepository.
        RemoteRepository.requestPasswordReset(AuthSecurity.normalizeEmail(email), onComplete)
    }

    fun changePassword(currentPassword: String, newPassword: String, onComplete: (Boolean, String) -> Unit) {
        val user = auth.currentUser ?: return onComplete(false, "Please sign in again.")
        AuthSecurity.validatePassword(newPassword)?.let { return onComplete(false, it) }
        viewModelScope.launch {
            val result = runCatching {
                // Reauthentication with the current password comes first. updatePassword runs only
                // if it succeeds, because runCatching stops at the first failure.
                user.reauthenticate(EmailAuthProvider.getCredential(user.email.orEmpty(), currentPassword)).await()
                user.updatePassword(newPassword).await()
            }
            // On success the message is "Password updated."; on failure it is the exception's
            // message.
            onComplete(result.isSuccess, result.exceptionOrNull()?.message ?: "Password updated.")
        }
    }

    fun updateCustomerProfile(fullName: String, phone: String, town: String, shippingAddress: String, onComplete: (Boolean) -> Unit = {}) {
        val user = currentUser ?: return onComplete(false)
        val profile = user.copy(fullName = fullName.trim(), phone = phone.trim(), town = town.trim(), shippingAddress = shippingAddress.trim())
        // Applied and cached locally before the remote save, and kept even if that save fails.
        applyProfile(profile)
        RemoteRepository.saveProfile(profile) { ok ->
            lastMessage = if (ok) "Profile saved." else "We could not save your profile."
            onComplete(ok)
        }
    }

    fun saveCheckoutDeliveryDetails(fullName: String, phone: String, town: String, shippingAddress: String, onComplete: (Boolean, String?) -> Unit) {
        updateCustomerProfile(fullName, phone, town, shippingAddress) { ok ->
            onComplete(ok, if (ok) null else "We could not save your delivery details.")
        }
    }

    // ---- settings ----
    fun updateDarkMode(enabled: Boolean) {
        localStore.saveDarkMode(enabled)
        isDarkMode = enabled
    }

    fun updateFontScale(scale: Float) {
        localStore.saveFontScale(scale)
        // Reads the value back from the store instead of using the argument, so the screen shows
        // exactly what was stored.
        fontScale = localStore.loadFontScale()
    }

    fun saveSavedAddresses(email: String, addresses: List<SavedAddress>) {
        localStore.saveSavedAddresses(email, addresses)
        refreshAccountSettings()
    }

    /** Account settings (addresses, payment methods) are read from the local store by the screens. */
    var accountSettingsVersion by mutableStateOf(0)
        private set

    /**
     * Bumping the counter makes composables that read accountSettingsVersion recompose and re-read
     * addresses and payment methods from the store.
     */
    fun refreshAccountSettings() { accountSettingsVersion++ }

    // ---- catalogue ----
    /** The bundled catalogue, with products saved by the shop in Firestore replacing or joining it. */
    fun productsForDisplay(): List<Product> {
        val remote = remoteProducts.associateBy { it.id }
        // Bundled ids A and B, with Firestore products B2 (id B) and C, give A, B2, C. Bundled
        // order comes first, Firestore versions replace entries with the same id, and
        // Firestore-only products are appended.
        return ProductRepository.products.map { remote[it.id] ?: it } + remoteProducts.filter { ProductRepository.find(it.id) == null }
    }

    /**
     * Rebuilds the merged list on each call, so every lookup sees the latest Firestore version.
     */
    fun getProduct(id: String): Product? = productsForDisplay().firstOrNull { it.id == id }

    /** The product a screen without navigation asked to open; the detail adapter navigates to it. */
    var openedProductId by mutableStateOf<String?>(null)

    fun openProduct(product: Product) {
        openedProductId = product.id
        // Recents are most recent first, without duplicates, capped at 20: opening B with [A, B,
        // C] stored gives [B, A, C].
        localStore.saveRecentProductIds((listOf(product.id) + localStore.loadRecentProductIds().filter { it != product.id }).take(20))
    }

    fun isFavorite(id: String): Boolean = id in favorites

    fun toggleFavorite(id: String) {
        // A new set is assigned each time rather than mutated, so the state change is observed.
        favorites = if (id in favorites) favorites - id else favorites + id
        localStore.saveFavoriteIds(favorites)
    }

    fun selectCategorySeries(series: String) { selectedCategorySeries = series }
    fun resetCategorySelection() { selectedCategorySeries = "All" }

    // ---- cart and checkout ----
    private fun unitPriceOf(item: CartItem): Int = item.unitPrice.takeIf { it > 0 }
        ?: item.product.prices.firstOrNull { it.storage == item.storage && it.screenType.equals(item.screenType, ignoreCase = true) }?.price
        ?: item.product.prices.firstOrNull { it.storage == item.storage }?.price ?: 0

    /**
     * Price, cost and fee come from the first price with the same storage and screen type (case
     * ignored), then from any price with the same storage, else they are 0. The quantity is raised
     * to at least 1.
     */
    private fun cartItemOf(product: Product, storage: String, color: String, screenType: String, quantity: Int): CartItem {
        val price = product.prices.firstOrNull { it.storage == storage && it.screenType.equals(screenType, ignoreCase = true) }
            ?: product.prices.firstOrNull { it.storage == storage }
        return CartItem(product, storage, color, screenType, quantity.coerceAtLeast(1), price?.price ?: 0, price?.cost ?: 0, price?.transactionFee ?: 0)
    }

    private fun saveCart(items: List<CartItem>) {
        cart = items
        localStore.saveCart(items)
    }

    fun addToCart(product: Product, storage: String, color: String, screenType: String, quantity: Int) {
        // Lines merge only when product id, storage, colour and screen type all match; any other
        // difference adds a new line.
        val same = cart.firstOrNull { it.product.id == product.id && it.storage == storage && it.color == color && it.screenType == screenType }
        // === updates just the matched entry. A merged line keeps its original unit price, and the
        // amount added is at least 1.
        saveCart(
            if (same == null) cart + cartItemOf(product, storage, color, screenType, quantity)
            else cart.map { if (it === same) it.copy(quantity = it.quantity + quantity.coerceAtLeast(1)) else it }
        )
        lastMessage = "${product.name} added to cart."
    }

    fun prepareBuyNow(product: Product, storage: String, color: String, screenType: String, quantity: Int) {
        // Replaces any earlier buy-now item; the cart is not changed.
        buyNowItem = cartItemOf(product, storage, color, screenType, quantity)
    }

    fun clearBuyNow() { buyNowItem = null }

    fun updateQuantity(item: CartItem, newQuantity: Int) {
        // A zero or negative quantity removes the line instead.
        if (newQuantity <= 0) return removeFromCart(item)
        saveCart(cart.map { if (it == item) it.copy(quantity = newQuantity) else it })
    }

    /**
     * Removes every line equal to item, not just the first.
     */
    fun removeFromCart(item: CartItem) = saveCart(cart.filter { it != item })

    fun cartCount(): Int = cart.sumOf { it.quantity }

    private fun subtotalOf(items: List<CartItem>): Int = items.sumOf { unitPriceOf(it) * it.quantity }

    private fun shippingFeeOf(items: List<CartItem>): Int {
        // Two items of 0.5 kg give 1.0 kg, and 1.0 × 20 × 19 = 380.
        val weightKg = items.sumOf { it.product.weightKg * it.quantity }
        return (weightKg * SHIPPING_RATE_PER_KG_USD * SHIPPING_EXCHANGE_RATE_KWACHA).roundToInt()
    }

    fun calculateShippingFee(): Int = shippingFeeOf(cart)
    /**
     * These two use the cart only and ignore any buy-now item; the checkout versions below use
     * checkoutItems.
     */
    fun cartTotal(): Int = subtotalOf(cart) + calculateShippingFee()
    fun checkoutSubtotal(): Int = subtotalOf(checkoutItems)
    fun calculateCheckoutShippingFee(): Int = shippingFeeOf(checkoutItems)
    fun checkoutTotal(): Int = checkoutSubtotal() + calculateCheckoutShippingFee()

    /**
     * Whole amounts with US grouping: 12500 becomes "K12,500".
     */
    fun formatPrice(amount: Int): String = "K" + NumberFormat.getIntegerInstance(Locale.US).format(amount)
    fun formatCurrency(amount: Int): String = formatPrice(amount)

    fun submitOrder(
        paymentMethod: PaymentMethod,
        deliveryAddress: String,
        notes: String,
        fullName: String,
        phone: String,
        orderId: String,
        paymentConfirmed: Boolean,
        paymentStatus: String,
        adminNote: String,
        clearPurchasedItems: Boolean,
        onComplete: (Order?) -> Unit,
    ) {
        // With no signed-in user, onComplete gets null and nothing is written.
        val user = currentUser ?: return onComplete(null)
        // Unit prices are fixed now, using a stored positive unitPrice first, so the saved order
        // keeps these prices even if the catalogue changes.
        val items = checkoutItems.map { it.copy(unitPrice = unitPriceOf(it)) }
        // The caller supplies the order id. Shipping and total use checkoutItems, so when a
        // buy-now item is set, only that item is charged. The date label uses the device locale.
        val order = Order(
            id = orderId,
            customer = user.copy(fullName = fullName, phone = phone),
            items = items,
            paymentMethod = paymentMethod,
            deliveryAddress = deliveryAddress,
            shippingFee = calculateCheckoutShippingFee(),
            notes = notes,
            total = checkoutTotal(),
            dateLabel = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date()),
            paymentStatus = paymentStatus,
            paymentConfirmed = paymentConfirmed,
            adminNote = adminNote,
            customerUid = user.firebaseUid,
        )
        viewModelScope.launch {
            // A failed Firestore write ends here with onComplete(null), leaving orders, cart and
            // the buy-now item untouched.
            if (!FirebaseOrderRepository.upsertOrder(order)) return@launch onComplete(null)
            // The new order goes first, and any cached order with the same id is replaced.
            cacheOrders(listOf(order) + orders.filter { it.id != order.id })
            // The backend copy is sent without waiting, and its result does not affect success.
            RemoteRepository.saveOrder(order) { _, _ -> }
            // A buy-now purchase clears only the buy-now item and leaves the cart as it is;
            // otherwise the whole cart is emptied.
            if (clearPurchasedItems) {
                if (buyNowItem != null) clearBuyNow() else saveCart(emptyList())
            }
            lastMessage = "Order $orderId placed."
            onComplete(order)
        }
    }

    // ---- orders ----
    private fun cacheOrders(list: List<Order>) {
        orders = list
        // Orders are cached per email; with no signed-in user only memory is updated.
        currentUser?.let { localStore.saveOrders(it.email, list) }
    }

    private fun startCustomerStreams(user: UserProfile) {
        customerJobs.forEach { it.cancel() }
        // Cached orders show at once, before the stream's first result.
        orders = localStore.loadOrders(user.email)
        // Seeding statuses from the cache lets the stream's first emission notify about changes
        // made while the app was closed.
        orders.forEach { knownOrderStatus[it.id] = displayOrderStatus(it) }
        customerJobs = listOf(
            viewModelScope.launch {
                // Notifications are checked against the full list, including archived orders; only
                // the displayed list drops orders the customer archived.
                FirebaseOrderRepository.observeOrdersForCustomer(user.email, user.firebaseUid).collect { list ->
                    notifyStatusChanges(list)
                    cacheOrders(list.filter { it.archivedByCustomer != true })
                }
            },
            viewModelScope.launch {
                FirebaseTicketRepository.observeTicketsForCustomer(user.email).collect { tickets = it }
            },
        )
    }

    /** A known order whose status changed in the stream raises the order-update notification, as the user's settings allow. */
    private fun notifyStatusChanges(list: List<Order>) {
        // With no signed-in user there are no notifications, and knownOrderStatus is left
        // unchanged.
        val settings = localStore.loadNotificationPreferences(currentUser?.email ?: return)
        list.forEach { order ->
            val status = displayOrderStatus(order)
            // put returns the previous status, or null for an order seen for the first time, and a
            // first sighting never notifies.
            val previous = knownOrderStatus.put(order.id, status)
            // Push notifications must be on. The three named statuses also need their own setting,
            // while any other status, such as Cancelled, needs only push.
            val allowed = settings.pushNotifications && when (status) {
                "Payment Confirmed" -> settings.orderConfirmed
                "Shipped" -> settings.orderShipped
                "Delivered" -> settings.orderDelivered
                else -> true
            }
            if (previous != null && previous != status && allowed) {
                NotificationHelper.show(getApplication(), "Order ${order.id}", "Your order is now $status.")
            }
        }
    }

    fun refreshOrders() {
        val user = currentUser ?: return
        isRefreshing = true
        viewModelScope.launch {
            // A failed fetch is swallowed and the cached orders stay; isRefreshing is reset either
            // way.
            val fetched = runCatching { FirebaseOrderRepository.fetchOrdersForCustomer(user.email) }.getOrNull()
            if (fetched != null) cacheOrders(fetched.filter { it.archivedByCustomer != true })
            isRefreshing = false
        }
    }

    fun displayOrderStatus(order: Order): String = when {
        // Cancelled in either field wins. Otherwise orderStatus is used if set, else status, so
        // status Processing with orderStatus Shipped shows Shipped.
        order.status.equals("Cancelled", true) || order.orderStatus.equals("Cancelled", true) -> "Cancelled"
        order.orderStatus.isNotBlank() -> order.orderStatus
        else -> order.status
    }

    /**
     * A step from 0 to 5. Unknown statuses count as 1, the same as awaiting payment.
     */
    fun orderProgress(order: Order): Int = when (displayOrderStatus(order)) {
        "Cancelled" -> 0
        "Awaiting Payment", "Awaiting Payment Confirmation" -> 1
        "Payment Confirmed" -> 2
        "Processing" -> 3
        "Shipped" -> 4
        "Delivered" -> 5
        else -> 1
    }

    /**
     * Cancellable up to Payment Confirmed, which includes unknown statuses because they map to 1.
     */
    fun canCancel(order: Order): Boolean = orderProgress(order) in 1..2

    /**
     * The backend cancellation must succeed before the Firestore record changes, and onComplete
     * gets false if either step fails. The refund decision reads the cached orders, so an order
     * that is not cached counts as unpaid.
     */
    fun cancelOrder(orderId: String, reason: String, note: String, onComplete: (Boolean, String) -> Unit) {
        // A paid order needs its money back; an unpaid one needs no refund.
        val refundStatus = if (orders.firstOrNull { it.id == orderId }?.paymentConfirmed == true) "Pending" else "Not Required"
        RemoteRepository.cancelOrder(orderId, reason, refundStatus, note) { ok, message ->
            if (!ok) return@cancelOrder onComplete(false, "Cancellation failed: $message")
            viewModelScope.launch {
                val saved = FirebaseOrderRepository.cancelOrder(orderId, reason)
                onComplete(saved, if (saved) message else "Cancellation failed to save")
            }
        }
    }

    fun archiveOrder(orderId: String) {
        viewModelScope.launch {
            // The order leaves the list only after Firestore accepts the archive.
            if (FirebaseOrderRepository.archiveOrderForCustomer(orderId)) cacheOrders(orders.filter { it.id != orderId })
            else lastMessage = "We could not remove this order."
        }
    }

    /** Asks the backend to fetch the carrier's latest events for the order, then reloads the orders. */
    fun syncTracking(orderId: String, onComplete: (Boolean, String) -> Unit) {
        // The orders reload runs only on success, and onComplete does not wait for it.
        RemoteRepository.syncTracking(orderId) { ok, message ->
            if (ok) refreshOrders()
            onComplete(ok, message)
        }
    }

    /**
     * Prefers the current catalogue version of the product and falls back to the copy stored in
     * the order.
     */
    fun getProductForOrderItem(item: CartItem): Product = getProduct(item.product.id) ?: item.product

    // ---- support ----
    private fun ticketTimestamp(): String = SimpleDateFormat("HH:mm, dd MMM", Locale.getDefault()).format(Date())

    fun createSupportTicket(subject: String, message: String) {
        val user = currentUser ?: return showMessage("Please sign in to contact support.")
        // The current time in milliseconds serves as both the ticket id and the id of its first
        // message.
        val now = System.currentTimeMillis().toString()
        val ticket = SupportTicket(
            id = now,
            customer = user,
            subject = subject.trim(),
            dateLabel = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date()),
            messages = listOf(SupportMessage(now, user.fullName.ifBlank { user.email }, "customer", message.trim(), ticketTimestamp())),
        )
        // The ticket is shown at once; if the save fails, only lastMessage is set, and the local
        // ticket is not removed.
        tickets = listOf(ticket) + tickets
        viewModelScope.launch {
            if (!FirebaseTicketRepository.upsertTicket(ticket)) lastMessage = "Your request could not be sent."
        }
    }

    fun sendTicketMessage(ticketId: String, text: String) {
        val user = currentUser ?: return
        val ticket = tickets.firstOrNull { it.id == ticketId } ?: return
        // The sender falls back to the email when the profile has no name.
        val message = SupportMessage(System.currentTimeMillis().toString(), user.fullName.ifBlank { user.email }, "customer", text, ticketTimestamp())
        tickets = tickets.map { if (it.id == ticketId) it.copy(messages = it.messages + message) else it }
        viewModelScope.launch {
            // ticket was read before the local append, so its message list is the one from before
            // the new message.
            if (!FirebaseTicketRepository.appendMessage(ticketId, message, ticket.messages)) lastMessage = "Your reply could not be sent."
        }
    }

    /** Follows the open ticket live while its thread is on screen. */
    fun observeTicketDetails(ticketId: String) {
        val user = currentUser ?: return
        // Only one ticket is followed at a time, so a new call stops the previous one.
        ticketDetailJob?.cancel()
        ticketDetailJob = viewModelScope.launch {
            // Reuses the customer-wide ticket stream but copies in only the matching ticket; a
            // ticket not already in tickets is not added.
            FirebaseTicketRepository.observeTicketsForCustomer(user.email).collect { list ->
                list.firstOrNull { it.id == ticketId }?.let { live -> tickets = tickets.map { if (it.id == ticketId) live else it } }
            }
        }
    }

    /**
     * Stops following the open thread only; the ticket stream started at sign-in keeps running.
     */
    fun stopObservingTicketDetails() {
        ticketDetailJob?.cancel()
        ticketDetailJob = null
    }
}
