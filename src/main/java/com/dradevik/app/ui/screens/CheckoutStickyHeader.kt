/*
 * Shows the "Checkout" top bar with back and home actions and a cart badge, whose count is read
 * from viewModel.cartCount() each time this item composes.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradevik.app.viewmodel.AppViewModel

internal class CheckoutStickyHeader(
    private val onBack: () -> Unit,
    private val onHome: () -> Unit,
    private val viewModel: AppViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        BrandTopBar(
            title = "Checkout",
            onBack = onBack,
            onHome = onHome,
            showCart = true,
            cartCount = viewModel.cartCount(),
        )
    }
}
