/*
 * Names every navigation destination as a singleton holding its route string, plus the label and
 * icon used by the tab screens. Routes with a brace placeholder are templates: their createRoute
 * builds the concrete path passed to navigate, and the destination reads the named argument back
 * from its back-stack entry.
 */
package com.dradevik.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.PersonOutline
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Every destination of the navigation graph. The five tab screens also carry the bottom bar's label
 * and icon; the others fall back to the Home icon and their route as label.
 */
sealed class Screen(val route: String, val label: String = route, val icon: ImageVector = Icons.Outlined.Home) {
    /**
     * Only these five pass a label and icon; every object below keeps the defaults, so its label
     * equals its route, for example "payment_methods".
     */
    object Home : Screen("home", "Home", Icons.Outlined.Home)
    object AllPhones : Screen("all_phones", "Products", Icons.Outlined.Category)
    object Cart : Screen("cart", "Cart", Icons.Outlined.ShoppingCart)
    object Orders : Screen("orders", "Orders", Icons.Outlined.Inventory2)
    object Profile : Screen("profile", "Profile", Icons.Outlined.PersonOutline)
    object Favorites : Screen("favorites")
    object Addresses : Screen("addresses")
    object Notifications : Screen("notifications")
    object PaymentMethods : Screen("payment_methods")
    object Login : Screen("login")
    object SignUp : Screen("sign_up")
    object Checkout : Screen("checkout")
    object Support : Screen("support")
    object ProfileInfo : Screen("profile_info")
    object Preferences : Screen("preferences")
    object Security : Screen("security")
    object PrivacyPolicy : Screen("privacy_policy")
    object RefundPolicy : Screen("refund_policy")
    object Terms : Screen("terms")
    object AboutUs : Screen("about_us")

    object ProductDetail : Screen("product_detail/{productId}") {
        /**
         * Fills the placeholder: createRoute("42") gives "product_detail/42", which matches the
         * template above.
         */
        fun createRoute(productId: String) = "product_detail/$productId"
    }
    object OrderDetail : Screen("order_detail/{orderId}") {
        fun createRoute(orderId: String) = "order_detail/$orderId"
    }
    object CancelOrder : Screen("cancel_order/{orderId}") {
        fun createRoute(orderId: String) = "cancel_order/$orderId"
    }
    object TicketDetail : Screen("ticket_detail/{ticketId}") {
        fun createRoute(ticketId: String) = "ticket_detail/$ticketId"
    }

    // The argument is optional: without it the form opens empty, and readers take "new".
    object AddressForm : Screen("address_form?addressId={addressId}") {
        /**
         * A null id leaves the query off entirely: createRoute() gives "address_form", while
         * createRoute("a7") gives "address_form?addressId=a7".
         */
        fun createRoute(addressId: String? = null) = if (addressId == null) "address_form" else "address_form?addressId=$addressId"
    }
    object AddPaymentMethod : Screen("add_payment_method?methodId={methodId}") {
        /**
         * Same rule as AddressForm: without an id the route is "add_payment_method" with no query
         * part.
         */
        fun createRoute(methodId: String? = null) = if (methodId == null) "add_payment_method" else "add_payment_method?methodId=$methodId"
    }
}
