/*
 * Builds the preferences destination: each call hands the shared view model to PreferencesScreen
 * with five navigation callbacks, one popping the back stack and four pushing the about, privacy,
 * refund and terms routes.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.PreferencesScreen
import com.dradevik.app.viewmodel.AppViewModel

class PreferencesRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Each callback is remembered against navController, so recompositions pass the same
        // lambda instances and a new set is made only when the controller changes.
        val goBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        val goToAbout = remember(navController) { { navController.navigate(Screen.AboutUs.route) } }
        val goToPrivacy = remember(navController) { { navController.navigate(Screen.PrivacyPolicy.route) } }
        val goToRefund = remember(navController) { { navController.navigate(Screen.RefundPolicy.route) } }
        val goToTerms = remember(navController) { { navController.navigate(Screen.Terms.route) } }
        PreferencesScreen(
            viewModel = viewModel,
            onBack = goBack,
            onAboutUs = goToAbout,
            onPrivacyPolicy = goToPrivacy,
            onRefundPolicy = goToRefund,
            onTermsAndConditions = goToTerms,
        )
    }
}
