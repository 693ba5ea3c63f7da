/*
 * Shows the refund policy through the generic PolicyScreen. The route supplies a literal title and
 * summary line, the sections from refundPolicySections, and a back callback that pops the stack.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dradevik.app.ui.screens.PolicyScreen
import com.dradevik.app.ui.screens.refundPolicySections

class RefundPolicyRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // refundPolicySections is called directly on every composition, not wrapped in remember.
        val sections = refundPolicySections()
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // The arguments are positional, so they must follow PolicyScreen's parameter order: title,
        // summary, sections, then back callback.
        PolicyScreen(
            "Refund Policy",
            "Approved refunds are normally processed within 3 to 7 working days after review and confirmation.",
            sections,
            onBack
        )
    }
}
