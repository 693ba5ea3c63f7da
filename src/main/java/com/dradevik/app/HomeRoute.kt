/*
 * Home destination that passes the shared AppViewModel to HomeScreen along with four
 * forward-navigation callbacks. Each callback pushes a route for product detail, cart, support or
 * all phones. No back callback is built here.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dradevik.app.ui.screens.HomeScreen
import com.dradevik.app.viewmodel.AppViewModel

class HomeRoute(private val viewModel: AppViewModel, private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Each callback is keyed on navController alone, because navController is the only outside
        // value it captures.
        val onProductClick = remember(navController) { { productId: String -> navController.navigate(Screen.ProductDetail.createRoute(productId)) } }
        val onCartClick = remember(navController) { { navController.navigate(Screen.Cart.route) } }
        val onSupportClick = remember(navController) { { navController.navigate(Screen.Support.route) } }
        // Opening all phones pushes its route without touching category state. That route's own
        // back callback is where the selection is reset on the way out.
        val onAllPhonesClick = remember(navController) { { navController.navigate(Screen.AllPhones.route) } }

        HomeScreen(
            viewModel = viewModel,
            onOpenProduct = onProductClick,
            onOpenCart = onCartClick,
            onOpenSupport = onSupportClick,
            onViewAll = onAllPhonesClick
        )
    }
}
