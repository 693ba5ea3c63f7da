/*
 * Navigation destination that reads the order id from the back-stack entry and shows the order
 * detail screen, where back pops the navigation stack.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.OrderDetailScreen
import com.dradevik.app.viewmodel.AppViewModel

@Composable
internal fun AnimatedContentScope.OrderDetailRoute(
    backStack: NavBackStackEntry,
    viewModel: AppViewModel,
    navController: NavHostController
) {
    // A missing arguments bundle or orderId key yields an empty string.
    val orderId = backStack.arguments?.getString("orderId").orEmpty()
    // Keyed on the controller so the same back lambda is reused across recompositions.
    val onBack = remember(navController) {
        { navController.popBackStack(); Unit }
    }
    OrderDetailScreen(viewModel, orderId, onBack)
}
