/*
 * Builds the app's navigation graph and hosts it inside the padding supplied by an enclosing
 * layout. An instance holds the shared view model, the nav controller and the caller's callbacks,
 * and invoking it composes a NavHost that starts at Home. Each destination renders a screen or a
 * route object bound to those same dependencies. The login and sign-up screens call back into the
 * view model and into the caller's callbacks. Both can set showEnableBiometricPrompt, a state the
 * caller also holds.
 */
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
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.dradevik.app.ui.screens.LoginScreen
import com.dradevik.app.ui.screens.SignUpScreen
import com.dradevik.app.viewmodel.AppViewModel

/**
 * goHome and goLogin are navigation actions owned by the caller. onBiometricAuth receives a
 * success callback to run once biometric authentication succeeds.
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
    /**
     * The invoke operator lets callers use an instance like a composable function, as
     * content(innerPadding).
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Keyed remember returns the same builder lambda across recompositions and creates a new
        // one only when one of the listed keys changes.
        val navBuilder = remember(
            viewModel,
            navController,
            onGoogleLogin,
            onBiometricAuth,
            context,
            goHome,
            goLogin
        ) {
            // An anonymous extension function with a NavGraphBuilder receiver, matching the type
            // of NavHost's builder parameter.
            fun NavGraphBuilder.() {
                composable(Screen.Login.route) {
                    // Inputs are read from the view model when this destination composes.
                    // forceBiometricOnly is true only when the session is locked and biometric
                    // login is enabled.
                    LoginScreen(
                        onLogin = { email, password ->
                            viewModel.signIn(email, password) { ok, _ ->
                                if (ok) {
                                    // The enable-biometrics prompt is requested only if biometric
                                    // login is off, and the flag is set before navigating so it is
                                    // already in place when Home composes. On a failed sign-in
                                    // nothing happens here, and the second callback argument is
                                    // ignored.
                                    showEnableBiometricPrompt.value = !viewModel.isBiometricLoginEnabled
                                    goHome()
                                }
                            }
                        },
                        onGoogleLogin = onGoogleLogin,
                        onBiometricLogin = { onBiometricAuth { viewModel.unlockWithBiometric(); goHome() } },
                        onForgotPassword = { email -> viewModel.sendPasswordReset(email) { _, message -> viewModel.showMessage(message) } },
                        onNavigateToSignUp = { navController.navigate(Screen.SignUp.route) },
                        initialEmail = viewModel.loadSavedBiometricEmail().orEmpty(),
                        canUseBiometric = viewModel.isBiometricLoginEnabled,
                        loginError = viewModel.lastMessage,
                        isLoading = viewModel.isLoading,
                        forceBiometricOnly = viewModel.isSessionLocked && viewModel.isBiometricLoginEnabled,
                        activeProfile = viewModel.currentUser
                    )
                }
                // SignUpScreen receives the view model, nav controller and prompt state directly,
                // rather than callbacks.
                composable(Screen.SignUp.route) {
                    SignUpScreen(
                        viewModel = viewModel,
                        appContext = context,
                        navController = navController,
                        showEnableBiometricAfterSignup = showEnableBiometricPrompt
                    )
                }
                // Each route object is built with its dependencies and then invoked with the
                // destination's scope (this) and its back stack entry (it).
                composable(Screen.Home.route) { HomeRoute(viewModel, navController)(this, it) }
                composable(Screen.AllPhones.route) { AllPhonesRoute(viewModel, navController)(this, it) }
                composable(Screen.Favorites.route) { FavoritesRoute(viewModel, navController)(this, it) }
                composable(Screen.ProductDetail.route) { ProductDetailRoute(viewModel, navController)(this, it) }
                // Cart, Checkout and Orders also receive goHome so they can return to the home
                // screen.
                composable(Screen.Cart.route) { CartRoute(viewModel, navController, goHome)(this, it) }
                composable(Screen.Checkout.route) { CheckoutRoute(viewModel, navController, goHome)(this, it) }
                composable(Screen.Orders.route) { OrdersRoute(viewModel, navController, goHome)(this, it) }
                // OrderDetailRoute is called directly, with the back stack entry as its first
                // argument, instead of being constructed and then invoked.
                composable(Screen.OrderDetail.route) { OrderDetailRoute(it, viewModel, navController) }
                composable(Screen.CancelOrder.route) { CancelOrderRoute(viewModel, navController)(this, it) }
                composable(Screen.Support.route) { CustomerCareRoute(viewModel, navController)(this, it) }
                composable(Screen.TicketDetail.route) { TicketDetailRoute(viewModel, navController)(this, it) }
                composable(Screen.Profile.route) { ProfileRoute(viewModel, navController, goLogin)(this, it) }
                composable(Screen.ProfileInfo.route) { ProfileInfoRoute(viewModel, navController)(this, it) }
                composable(Screen.Preferences.route) { PreferencesRoute(viewModel, navController)(this, it) }
                composable(Screen.Security.route) { SecurityRoute(viewModel, navController)(this, it) }
                composable(Screen.Addresses.route) { AddressesRoute(viewModel, navController)(this, it) }
                // addressId is declared as a nullable string, so the form can be opened with or
                // without an address id.
                composable(Screen.AddressForm.route, listOf(navArgument("addressId") { type = NavType.StringType; nullable = true })) { AddressFormRoute(viewModel, navController)(this, it) }
                composable(Screen.Notifications.route) { NotificationsRoute(viewModel, navController)(this, it) }
                composable(Screen.PaymentMethods.route) { PaymentMethodsRoute(viewModel, navController)(this, it) }
                // methodId is likewise a nullable string argument for the payment-method form.
                composable(Screen.AddPaymentMethod.route, listOf(navArgument("methodId") { type = NavType.StringType; nullable = true })) { AddPaymentMethodRoute(viewModel, navController)(this, it) }
                // The policy and about pages need only the nav controller, not the view model.
                composable(Screen.PrivacyPolicy.route) { PrivacyPolicyRoute(navController)(this, it) }
                composable(Screen.RefundPolicy.route) { RefundPolicyRoute(navController)(this, it) }
                composable(Screen.Terms.route) { TermsPolicyRoute(navController)(this, it) }
                composable(Screen.AboutUs.route) { AboutUsRoute(navController)(this, it) }
            }
        }

        // The host always starts at Home, whatever the login state, and applies the outer padding
        // to the whole graph.
        NavHost(
            navController = navController,
            startDestination = Screen.Home.route,
            modifier = Modifier.padding(innerPadding),
            builder = navBuilder
        )
    }
}
