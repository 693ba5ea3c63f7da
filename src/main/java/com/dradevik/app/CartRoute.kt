/*
 * Renders the cart destination by handing CartScreen the shared view model and callbacks that pop
 * the back stack, defer to the injected goHome, or push the checkout route.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.CartScreen
import com.dradevik.app.viewmodel.AppViewModel

internal class CartRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val goHome: () -> Unit,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        CartScreen(
            viewModel,
            onBack = { navController.popBackStack() },
            onHome = goHome,
            onCheckout = {
                viewModel.clearBuyNow()
                navController.navigate(Screen.Checkout.route)
            },
        )
    }
}
