/*
 * Shows the terms and conditions through the shared PolicyScreen, in the same shape as the refund
 * route. Only the title, the summary and the section source from termsPolicySections differ.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dradevik.app.ui.screens.PolicyScreen
import com.dradevik.app.ui.screens.termsPolicySections

class TermsPolicyRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // termsPolicySections is called directly on every composition, not wrapped in remember.
        val sections = termsPolicySections()
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // The positional order of title, summary, sections and onBack must match PolicyScreen's
        // signature.
        PolicyScreen(
            "Terms & Conditions",
            "These terms explain ordering, payment confirmation, delivery estimates, and customer responsibilities.",
            sections,
            onBack
        )
    }
}
