/*
 * Shows the payment-method editor for one back-stack entry. It reads the method id from the
 * entry's arguments and passes it, the shared view model and two navigation callbacks to
 * AddPaymentMethodScreen.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.AddPaymentMethodScreen
import com.dradevik.app.viewmodel.AppViewModel

internal class AddPaymentMethodRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // A null arguments bundle and a missing key both fall back to "new", so the screen always
        // gets a non-null id.
        val methodId = entry.arguments?.getString("methodId") ?: "new"
        // The trailing Unit makes the lambda return Unit instead of popBackStack's Boolean result.
        val onBack = { navController.popBackStack(); Unit }
        // Finishing and going back do the same thing: both pop this destination.
        val onDone = { navController.popBackStack(); Unit }

        AddPaymentMethodScreen(
            model = viewModel,
            methodId = methodId,
            onBack = onBack,
            onDone = onDone,
        )
    }
}
