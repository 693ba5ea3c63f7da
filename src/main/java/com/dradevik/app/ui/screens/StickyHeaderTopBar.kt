package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Product

/**
 * Its LazyItemScope.invoke() is the body of a lazy-list item, such as the product page's sticky
 * header. The cart count is re-read on each composition.
 */
internal class StickyHeaderTopBar(
    private val product: Product,
    private val viewModel: AppViewModel,
    private val onBack: () -> Unit,
    private val onOpenCart: () -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() =
        BrandTopBar(product.name, onBack = onBack, showCart = true, cartCount = viewModel.cartCount(), onCart = onOpenCart, style = TopBarStyle.PlainWhite)
}
