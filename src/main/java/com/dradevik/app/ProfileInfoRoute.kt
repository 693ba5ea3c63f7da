/*
 * Builds the profile info destination, passing the shared view model and a back callback to
 * ProfileInfoScreen.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.ProfileInfoScreen
import com.dradevik.app.viewmodel.AppViewModel

class ProfileInfoRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Remembered against navController so the same lambda survives recomposition; popBackStack
        // returns to whichever entry sits below this one.
        val goBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        ProfileInfoScreen(
            viewModel = viewModel,
            onBack = goBack,
        )
    }
}
