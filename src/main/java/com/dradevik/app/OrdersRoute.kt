/*
 * Renders the orders destination via OrdersScreen, turning each order id it reports into a cancel
 * or detail route built by the matching Screen entry and pushing that route onto the back stack.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.OrdersScreen
import com.dradevik.app.viewmodel.AppViewModel

internal class OrdersRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val goHome: () -> Unit,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        OrdersScreen(
            viewModel,
            onCancelOrder = { id -> navController.navigate(Screen.CancelOrder.createRoute(id)) },
            onViewDetails = { id -> navController.navigate(Screen.OrderDetail.createRoute(id)) },
            onGoHome = goHome,
        )
    }
}
