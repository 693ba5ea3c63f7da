/*
 * Builds the profile hub destination, giving ProfileScreen the shared view model plus callbacks
 * for three account actions and ten screens. Lock and logout change view model state first and
 * then reset the back stack, Orders is entered with a saved, restorable stack, and the other
 * screens are plain pushes.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.ProfileScreen
import com.dradevik.app.viewmodel.AppViewModel

/**
 * goLogin comes from the caller and is passed to ProfileScreen untouched.
 */
class ProfileRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val goLogin: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Keyed on both viewModel and navController because the lambda calls into each; the app is
        // locked before Login is shown.
        val goLock = remember(viewModel, navController) {
            {
                viewModel.lockApp()
                navController.navigate(Screen.Login.route) {
                    // Pops every entry above the start destination and saves their state, so a
                    // later navigation with restoreState can bring them back; launchSingleTop
                    // avoids stacking a second Login.
                    popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        }
        // Logging out drops the whole back stack instead of saving it
        val goLogout = remember(viewModel, navController) {
            {
                viewModel.logout()
                navController.navigate(Screen.Home.route) {
                    // inclusive also removes the start destination itself, and restoreState false
                    // keeps any saved state for Home from being brought back.
                    popUpTo(navController.graph.findStartDestination().id) { inclusive = true }
                    launchSingleTop = true
                    restoreState = false
                }
            }
        }
        val goToOrders = remember(navController) {
            {
                // Uses the same pop, save and restore options as locking, so Orders replaces the
                // stack above the start destination instead of piling onto the profile entry.
                navController.navigate(Screen.Orders.route) {
                    popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        }
        // This and the remaining callbacks push their route above the profile entry, so going back
        // returns here.
        val goToCart = remember(navController) {
            { navController.navigate(Screen.Cart.route) }
        }
        val goToFavorites = remember(navController) {
            { navController.navigate(Screen.Favorites.route) }
        }
        val goToSupport = remember(navController) {
            { navController.navigate(Screen.Support.route) }
        }
        val goToPreferences = remember(navController) {
            { navController.navigate(Screen.Preferences.route) }
        }
        val goToProfileInfo = remember(navController) {
            { navController.navigate(Screen.ProfileInfo.route) }
        }
        val goToSecurity = remember(navController) {
            { navController.navigate(Screen.Security.route) }
        }
        val goToAddresses = remember(navController) {
            { navController.navigate(Screen.Addresses.route) }
        }
        val goToPaymentMethods = remember(navController) {
            { navController.navigate(Screen.PaymentMethods.route) }
        }
        val goToNotifications = remember(navController) {
            { navController.navigate(Screen.Notifications.route) }
        }
        ProfileScreen(
            viewModel = viewModel,
            onLockApp = goLock,
            onLogout = goLogout,
            onLoginClick = goLogin,
            onViewOrders = goToOrders,
            onViewCart = goToCart,
            onViewFavorites = goToFavorites,
            onViewSupport = goToSupport,
            onViewPreferences = goToPreferences,
            onViewProfileInfo = goToProfileInfo,
            onViewSecurity = goToSecurity,
            onViewAddresses = goToAddresses,
            onViewPaymentMethods = goToPaymentMethods,
            onViewNotifications = goToNotifications,
        )
    }
}
