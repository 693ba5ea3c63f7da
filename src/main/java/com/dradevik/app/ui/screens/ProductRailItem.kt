/*
 * Renders one product card of a horizontal rail, taking the product at an index and its lowest
 * price and favorite state from the view model.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Product

internal class ProductRailItem(
    private val items: List<Product>,
    private val viewModel: AppViewModel,
    private val showDealBadge: Boolean,
    private val onOpenProduct: (Product) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException when index is outside items.
        val product = items[index]

        // The click lambdas are remembered per product and callback, so each recomposition reuses
        // the same instances until those keys change.
        PremiumProductCard(
            product = product,
            // Cheapest storage option, or 0 when the product has no prices.
            priceLabel = viewModel.formatPrice(product.prices.minOfOrNull { price -> price.price } ?: 0),
            modifier = Modifier.width(184.dp),
            showDealBadge = showDealBadge,
            isFavorite = viewModel.isFavorite(product.id),
            onToggleFavorite = remember(viewModel, product) { { viewModel.toggleFavorite(product.id) } },
            onClick = remember(onOpenProduct, product) { { onOpenProduct(product) } },
        )
    }
}
