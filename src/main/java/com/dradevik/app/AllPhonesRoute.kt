/*
 * Binds the all-phones screen to navigation and the shared AppViewModel. Invoking the route builds
 * remembered callbacks for back, product, cart and support, then passes them with the view model
 * to AllPhonesScreen.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dradevik.app.ui.screens.AllPhonesScreen
import com.dradevik.app.viewmodel.AppViewModel

class AllPhonesRoute(private val viewModel: AppViewModel, private val navController: NavHostController) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {

        // The lambda captures both viewModel and navController, so both are keys. Otherwise a new
        // view model would still be reset through a stale reference.
        val onBack: () -> Unit = remember(viewModel, navController) {
            {
                // The category selection is cleared before popping, so leaving through this
                // callback resets it. Home's forward navigation here leaves it untouched.
                viewModel.resetCategorySelection()
                navController.popBackStack()
            }
        }
        // The clicked id goes through Screen.ProductDetail.createRoute to build the route string,
        // which is then pushed onto the back stack.
        val onProductClick = remember(navController) { { productId: String -> navController.navigate(Screen.ProductDetail.createRoute(productId)) } }
        val onCartClick = remember(navController) { { navController.navigate(Screen.Cart.route) } }
        val onSupportClick = remember(navController) { { navController.navigate(Screen.Support.route) } }

        AllPhonesScreen(
            viewModel = viewModel,
            onBack = onBack,
            onOpenProduct = onProductClick,
            onOpenCart = onCartClick,
            onOpenSupport = onSupportClick,
        )
    }
}
