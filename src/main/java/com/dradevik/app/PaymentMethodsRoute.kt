/*
 * Shows the saved payment methods with the shared view model. Back pops this destination, and both
 * adding and selecting a method push the same AddPaymentMethod route, built with or without an id.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.PaymentMethodsScreen
import com.dradevik.app.viewmodel.AppViewModel

internal class PaymentMethodsRoute(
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
        // Adding calls createRoute with no id, so AddPaymentMethodRoute finds no methodId
        // argument.
        val onAddPaymentMethod = {
            navController.navigate(Screen.AddPaymentMethod.createRoute())
        }
        // Selecting passes the chosen method's id to createRoute, so one editor destination serves
        // both new and existing methods.
        val onPaymentMethodSelected: (String) -> Unit = { methodId ->
            navController.navigate(Screen.AddPaymentMethod.createRoute(methodId))
        }

        PaymentMethodsScreen(
            model = viewModel,
            onBack = onBack,
            onAddPaymentMethod = onAddPaymentMethod,
            onPaymentMethodSelected = onPaymentMethodSelected,
        )
    }
}
