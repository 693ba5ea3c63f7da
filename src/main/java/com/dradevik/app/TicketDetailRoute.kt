/*
 * Shows the detail screen for the ticket whose id comes from the back-stack arguments; its single
 * callback pops back to the previous destination.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.TicketDetailScreen
import com.dradevik.app.viewmodel.AppViewModel

internal class TicketDetailRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        // A missing argument falls back to an empty id rather than null.
        val ticketId = backStack.arguments?.getString("ticketId") ?: ""
        TicketDetailScreen(viewModel, ticketId) {
            navController.popBackStack()
        }
    }
}
