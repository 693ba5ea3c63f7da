package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.CartItem

/**
 * Renders one cart row per lazy-list index.
 */
internal class CartItemContent(
    private val items: List<CartItem>,
    private val viewModel: AppViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must be within items, or this throws IndexOutOfBoundsException.
        val item = items[index]
        CustomerReveal(2) { CartItemDetails(item = item, viewModel = viewModel) }
    }
}
