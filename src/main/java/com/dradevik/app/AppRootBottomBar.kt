/*
 * Draws the app bottom bar only while the current route is in the given set; a null route is never
 * in the set, so nothing is drawn then.
 */
package com.dradevik.app

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.dradevik.app.viewmodel.AppViewModel

@Composable
internal fun AppRootBottomBar(
    showBottomBarRoutes: Set<String>,
    currentRoute: String?,
    navController: NavHostController,
    viewModel: AppViewModel
) {
    if (currentRoute in showBottomBarRoutes) {
        AppBottomBar(navController, viewModel)
    }
}
