/*
 * Renders one row of a lazy grid: the entry at the given index is taken as a list of products, and
 * each product becomes an equally wide card. The view model supplies the formatted price, favorite
 * state and favorite toggling, and a tap passes the product id to onOpenProduct.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Product

internal class HomeItemContent(
    private val items: List<Any?>,
    private val viewModel: AppViewModel,
    private val onOpenProduct: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The caller must place a list of products at this index; an entry that is not a List
        // fails here.
        val row = items[index] as List<Product>
        CustomerReveal(5) {
            Row(
                modifier = Modifier
                    .padding(horizontal = customerScreenPadding())
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment     = Alignment.Top
            ) {
                // Every card has weight 1, so n cards share the width left after the 14 dp gaps
                // equally.
                row.forEach { product ->
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        // Shows the lowest of the product's prices; a product with no prices shows
                        // a formatted 0.
                        val minPrice = product.prices.minOfOrNull { it.price } ?: 0
                        val price    = viewModel.formatPrice(minPrice)
                        // The card draws the heart from this flag and toggles by product id.
                        val fav      = viewModel.isFavorite(product.id)
                        PremiumProductCard(
                            product         = product,
                            priceLabel      = price,
                            showDealBadge   = false,
                            isFavorite      = fav,
                            onToggleFavorite = { viewModel.toggleFavorite(product.id) },
                            onClick         = { onOpenProduct(product.id) }
                        )
                    }
                }
                // A lone card keeps half the row width
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}
