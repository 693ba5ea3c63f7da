/*
 * Wraps the cart reveal content for a lazy list item in a CustomerReveal with index 1, passing the
 * view model through.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradevik.app.viewmodel.AppViewModel

internal class CartRevealItem(
    private val viewModel: AppViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        CustomerReveal(index = 1) {
            CartRevealContent(viewModel)
        }
    }
}
