/*
 * Exposes the favorites screen as a destination. It shares the AppViewModel with FavoritesScreen
 * and supplies a back callback plus a product-click callback that opens product detail.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dradevik.app.ui.screens.FavoritesScreen
import com.dradevik.app.viewmodel.AppViewModel

class FavoritesRoute(private val viewModel: AppViewModel, private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Back only pops the stack. Unlike the all-phones route, it calls nothing on the view
        // model.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // A tapped favorite's id becomes a ProductDetail route via createRoute and is pushed, so
        // back from detail returns here.
        val onProductClick = remember(navController) { { productId: String -> navController.navigate(Screen.ProductDetail.createRoute(productId)) } }

        FavoritesScreen(
            viewModel = viewModel,
            onBack = onBack,
            onProductClick = onProductClick
        )
    }
}
