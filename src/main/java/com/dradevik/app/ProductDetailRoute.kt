/*
 * Renders a product detail destination for the productId argument of its back stack entry. It also
 * reacts to the view model's openedProductId: when that value is non-null, the effect clears it
 * and pushes another detail route for that id.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.ProductDetailScreen
import com.dradevik.app.viewmodel.AppViewModel

internal class ProductDetailRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        // A missing arguments bundle or productId key yields an empty id, which is passed to the
        // screen unchanged.
        val productId = backStack.arguments?.getString("productId") ?: ""
        val openedId = viewModel.openedProductId
        // Keyed on openedId, so the effect restarts only when that value changes between
        // compositions.
        LaunchedEffect(openedId) {
            if (openedId == null) return@LaunchedEffect
            // Clearing the field before navigating consumes the request, so a later composition
            // that reads null does nothing instead of navigating to the same id again.
            viewModel.openedProductId = null
            navController.navigate(Screen.ProductDetail.createRoute(openedId))
        }
        ProductDetailScreen(
            viewModel, productId,
            onBack = { navController.popBackStack() },
            onCart = { navController.navigate(Screen.Cart.route) },
            onCheckout = { navController.navigate(Screen.Checkout.route) },
        )
    }
}
