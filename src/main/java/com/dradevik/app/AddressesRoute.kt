/*
 * Shows the address list with the shared view model. Its callbacks either pop back or push the
 * address form, and the adding and editing paths differ only in the id passed to createRoute.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.AddressesScreen
import com.dradevik.app.viewmodel.AppViewModel

internal class AddressesRoute(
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
        // Adding builds the form route with no id, so AddressFormRoute receives no id from this
        // path.
        val onAddAddress = {
            navController.navigate(Screen.AddressForm.createRoute())
        }
        // Selecting an address passes its id to the same form route, so one form destination
        // handles both adding and editing.
        val onAddressSelected: (String) -> Unit = { addressId ->
            navController.navigate(Screen.AddressForm.createRoute(addressId))
        }

        AddressesScreen(
            model = viewModel,
            onBack = onBack,
            onAddAddress = onAddAddress,
            onAddressSelected = onAddressSelected,
        )
    }
}
