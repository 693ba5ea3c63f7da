/*
 * Renders the checkout destination through CheckoutScreen, where back calls clearBuyNow before
 * popping and a placed order moves on to the orders route.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.CheckoutScreen
import com.dradevik.app.viewmodel.AppViewModel

internal class CheckoutRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val goHome: () -> Unit,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        CheckoutScreen(
            viewModel,
            onBack = {
                viewModel.clearBuyNow()
                navController.popBackStack()
            },
            onHome = goHome,
            onOrderPlaced = { navController.navigate(Screen.Orders.route) { popUpTo(Screen.Home.route) } },
        )
    }
}
