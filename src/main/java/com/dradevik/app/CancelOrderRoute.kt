/*
 * Shows the cancel-order screen for the order id taken from the back-stack arguments; both of its
 * callbacks lead back to the orders list.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.CancelOrderScreen
import com.dradevik.app.viewmodel.AppViewModel

internal class CancelOrderRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        val orderId = backStack.arguments?.getString("orderId") ?: ""
        CancelOrderScreen(viewModel, orderId, {
            navController.navigate(Screen.Orders.route) {
                // Inclusive pop drops the old orders entry and everything above it, so only one
                // fresh orders entry remains.
                popUpTo(Screen.Orders.route) { inclusive = true }
            }
        }, {
            navController.navigate(Screen.Orders.route) {
                popUpTo(Screen.Orders.route) { inclusive = true }
            }
        })
    }
}
