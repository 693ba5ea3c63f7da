/*
 * Renders the cart item at a given lazy list index, reading it from a list fixed at construction.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.CartItem

/**
 * Lazy list item content for the order's cart items.
 */
class OrderDetailItemContent(
    private val items: List<CartItem>,
    private val viewModel: AppViewModel
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Valid indices run 0 until items.size; with three items, index 3 throws.
        OrderDetailItemRow(item = items[index], viewModel = viewModel)
    }
}
