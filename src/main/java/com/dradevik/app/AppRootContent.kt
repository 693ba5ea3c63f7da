package com.dradevik.app

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.dradevik.app.viewmodel.AppViewModel

/**
 * Holds every dependency the screens need and is called like a composable, so the caller builds it
 * once and invokes it with the scaffold padding.
 */
class AppRootContent(
    private val navController: NavHostController,
    private val viewModel: AppViewModel,
    private val onGoogleLogin: () -> Unit,
    private val onBiometricAuth: (() -> Unit) -> Unit,
    private val context: Context,
    private val goHome: () -> Unit,
    private val goLogin: () -> Unit,
    private val showEnableBiometricPrompt: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Caching the builder keeps the same function instance across recompositions, so NavHost
        // is not handed a new builder (and does not rebuild its graph) unless one of these keys
        // changes.
        val navBuilder = remember(
            viewModel,
            navController,
            onGoogleLogin,
            onBiometricAuth,
            context,
            goHome,
            goLogin
        ) {
            // An anonymous function with a receiver gives remember a NavGraphBuilder.() -> Unit
            // value that can be passed straight to NavHost as its builder.
            fun NavGraphBuilder.() {
                // Login and SignUp share one showEnableBiometricPrompt state, so the prompt can be
                // raised after either flow and read by the caller.
                composable(Screen.Login.route) {
                    LoginScreen(
                        viewModel = viewModel,
                        navController = navController,
                        onGoogleClick = onGoogleLogin,
                        onBiometricLogin = onBiometricAuth,
                        appContext = context,
                        showEnableBiometricAfterLogin = showEnableBiometricPrompt
                    )
                }
                composable(Screen.SignUp.route) {
                    SignUpScreen(
                        viewModel = viewModel,
                        appContext = context,
                        navController = navController,
                        showEnableBiometricAfterSignup = showEnableBiometricPrompt
                    )
                }
                composable(Screen.Home.route) { HomeScreen(viewModel, navController) }
                composable(Screen.AllPhones.route) { AllPhonesScreen(viewModel, navController) }
                composable(Screen.Favorites.route) { FavoritesScreen(viewModel, navController) }
                composable(Screen.ProductDetail.route) { ProductDetailScreen(viewModel, navController) }
                // Cart, Checkout and Orders get the goHome callback; the other screens only get
                // the controller.
                composable(Screen.Cart.route) { CartScreen(viewModel, navController, goHome) }
                composable(Screen.Checkout.route) { CheckoutScreen(viewModel, navController, goHome) }
                composable(Screen.Orders.route) { OrdersScreen(viewModel, navController, goHome) }
                composable(Screen.OrderDetail.route) { OrderDetailScreen(viewModel, navController) }
                composable(Screen.CancelOrder.route) { CancelOrderScreen(viewModel, navController) }
                composable(Screen.Support.route) { SupportScreen(viewModel, navController) }
                composable(Screen.TicketDetail.route) { TicketDetailScreen(viewModel, navController) }
                composable(Screen.Profile.route) { ProfileScreen(viewModel, navController, goLogin) }
                composable(Screen.ProfileInfo.route) { ProfileInfoScreen(viewModel, navController) }
                composable(Screen.Preferences.route) { PreferencesScreen(viewModel, navController) }
                composable(Screen.Security.route) { SecurityScreen(viewModel, navController) }
                composable(Screen.Addresses.route) { AddressesScreen(viewModel, navController) }
                composable(Screen.AddressForm.route) { AddressFormScreen(viewModel, navController) }
                composable(Screen.Notifications.route) { NotificationsScreen(viewModel, navController) }
                composable(Screen.PaymentMethods.route) { PaymentMethodsScreen(viewModel, navController) }
                composable(Screen.AddPaymentMethod.route) { AddPaymentMethodScreen(viewModel, navController) }
                composable(Screen.PrivacyPolicy.route) { PrivacyPolicyScreen(navController) }
                composable(Screen.RefundPolicy.route) { RefundPolicyScreen(navController) }
                composable(Screen.Terms.route) { TermsScreen(navController) }
                composable(Screen.AboutUs.route) { AboutUsScreen(navController) }
            }
        }

        // The graph always starts at Home; Login is just another destination in it.
        NavHost(
            navController = navController,
            startDestination = Screen.Home.route,
            modifier = Modifier.padding(innerPadding),
            builder = navBuilder
        )
    }
}
