/*
 * Shows the privacy policy through the generic PolicyScreen. No view model is involved: the title
 * and effective-date text are fixed here, the sections come from privacyPolicySections(), and Back
 * pops this destination.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dradevik.app.ui.screens.PolicyScreen
import com.dradevik.app.ui.screens.privacyPolicySections

internal class PrivacyPolicyRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Only the section list is built by a function call; the title and date line are literals
        // inside this route.
        PolicyScreen(
            title = "Privacy Policy",
            effectiveDate = "Effective date: 29 Apr 2026. This explains how EXAMPLECORP collects, stores, and uses customer information.",
            sections = privacyPolicySections(),
            onBack = { navController.popBackStack(); Unit },
        )
    }
}
