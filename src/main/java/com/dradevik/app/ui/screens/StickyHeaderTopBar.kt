package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Product

/**
 * Implements the LazyItemScope content lambda so it can go where a lazy-list item body is
 * expected. The cart count is re-read on each composition.
 */
private class StickyHeaderTopBar(
    private val product: Product,
    private val viewModel: AppViewModel,
    private val onBack: () -> Unit,
    private val onOpenCart: () -> Unit,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun LazyItemScope.invoke() =
        BrandTopBar(product.name, onBack = onBack, showCart = true, cartCount = viewModel.cartCount(), onOpenCart = onOpenCart, style = TopBarStyle.PlainWhite)
}
