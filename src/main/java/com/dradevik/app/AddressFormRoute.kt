/*
 * Shows the address form for one back-stack entry. It reads the address id from the entry's
 * arguments and passes it, the shared view model and two navigation callbacks to
 * AddressFormScreen.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.AddressFormScreen
import com.dradevik.app.viewmodel.AppViewModel

internal class AddressFormRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // A null arguments bundle and a missing key both fall back to "new", so the screen always
        // receives a non-null id.
        val addressId = entry.arguments?.getString("addressId") ?: "new"
        // The trailing Unit discards popBackStack's Boolean, so the lambda returns Unit.
        val onBack = { navController.popBackStack(); Unit }
        // Completing the form behaves exactly like Back: both pop this destination.
        val onDone = { navController.popBackStack(); Unit }

        AddressFormScreen(
            model = viewModel,
            addressId = addressId,
            onBack = onBack,
            onDone = onDone,
        )
    }
}
