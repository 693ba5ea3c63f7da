/*
 * Builds the security destination, handing the shared view model and a single back callback to
 * SecurityScreen.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.SecurityScreen
import com.dradevik.app.viewmodel.AppViewModel

class SecurityRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Keeping the lambda under remember(navController) gives SecurityScreen a stable reference
        // across recompositions; going back pops only the top entry.
        val goBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        SecurityScreen(
            viewModel = viewModel,
            onBack = goBack,
        )
    }
}
