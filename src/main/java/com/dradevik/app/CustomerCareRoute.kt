/*
 * Shows the customer-care screen and turns its three callbacks into navigation: back, a ticket's
 * detail page, and the orders list.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.CustomerCareScreen
import com.dradevik.app.viewmodel.AppViewModel

internal class CustomerCareRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        CustomerCareScreen(viewModel, {
            navController.popBackStack()
        }, { ticketId ->
            navController.navigate(Screen.TicketDetail.createRoute(ticketId))
        }, {
            // Plain push with no popUpTo, so the care screen stays on the back stack beneath the
            // orders list.
            navController.navigate(Screen.Orders.route)
        })
    }
}
