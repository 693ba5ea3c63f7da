/*
 * Runs as a suspending block that redirects between the auth screens and home, using the session
 * lock flag and the signed-in user. It does nothing while the splash flag is set or before any
 * route is known.
 */
package com.dradevik.app

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.UserProfile
import kotlinx.coroutines.CoroutineScope

private class AppRootNavigationCheck(
    private val currentRoute: String?,
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val currentUser: UserProfile?,
    private val showSplashDelegate: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (showSplashDelegate.value || currentRoute == null) {
            return
        }
        val authScreens = setOf(Screen.Login.route, Screen.SignUp.route)
        // A locked session sends every route except login to login, saving state up to home so it
        // can be restored after unlocking.
        if (viewModel.isSessionLocked && currentRoute != Screen.Login.route) {
            navController.navigate(Screen.Login.route) {
                popUpTo(Screen.Home.route) {
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
        } else if (!viewModel.isSessionLocked && currentUser != null && currentRoute in authScreens) {
            navController.navigate(Screen.Home.route) {
                popUpTo(Screen.Login.route) { inclusive = true }
                launchSingleTop = true
                restoreState = true
            }
        }
    }
}
