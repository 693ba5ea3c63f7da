/*
 * Shows the notifications list with the shared view model and wires its two actions. Back pops
 * this destination, and the preferences action pushes the preferences screen.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.NotificationsScreen
import com.dradevik.app.viewmodel.AppViewModel

internal class NotificationsRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The trailing Unit discards popBackStack's Boolean, so the lambda returns Unit.
        val onBack = { navController.popBackStack(); Unit }
        // The preferences screen is pushed above notifications by its fixed route string, so Back
        // from there returns here.
        val onOpenPreferences = { navController.navigate(Screen.Preferences.route) }

        NotificationsScreen(
            model = viewModel,
            onBack = onBack,
            onOpenPreferences = onOpenPreferences,
        )
    }
}
