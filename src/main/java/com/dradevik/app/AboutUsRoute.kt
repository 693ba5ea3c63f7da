/*
 * Turns the about screen into a navigation destination. Each call builds a back callback that pops
 * the nav stack and hands it to AboutUsScreen.
 */
package com.dradevik.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dradevik.app.ui.screens.AboutUsScreen

class AboutUsRoute(private val navController: NavHostController) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The remember key is navController, so the same lambda instance survives recomposition
        // unless the controller changes.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        AboutUsScreen(onBack = onBack)
    }
}
