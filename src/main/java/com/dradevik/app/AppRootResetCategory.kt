/*
 * Suspending block that clears the view model's category selection only when the route it was
 * built with is home.
 */
package com.dradevik.app

import com.dradevik.app.viewmodel.AppViewModel
import kotlinx.coroutines.CoroutineScope

internal class AppRootResetCategory(
    private val currentRoute: String?,
    private val viewModel: AppViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (currentRoute == Screen.Home.route) {
            viewModel.resetCategorySelection()
        }
    }
}
