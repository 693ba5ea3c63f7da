/*
 * Shows the favourite products as a two-column grid, or an empty-state message when there are
 * none. The list is rebuilt on every composition from the view model's display products and its
 * favourites, so a toggle that updates those values changes what the grid shows.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.PremiumAmbientBackground
import com.dradevik.app.viewmodel.AppViewModel

/**
 * The products the customer marked with the heart, in catalogue order. Tapping a heart here
 * removes the product from the list.
 */
@Composable
fun FavoritesScreen(viewModel: AppViewModel, onBack: () -> Unit, onProductClick: (String) -> Unit) {
    // This keeps only the display products whose id is in favorites. An id in favorites with no
    // matching display product is simply not shown.
    val favorites = viewModel.productsForDisplay().filter { it.id in viewModel.favorites }
    PremiumAmbientBackground {
        Column(Modifier.fillMaxSize()) {
            BrandTopBar("Favorites", onBack = onBack)
            // When the filter leaves nothing, the grid is replaced by a centred message with its
            // own 16.dp margin.
            if (favorites.isEmpty()) {
                Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
                    PremiumEmptyState("No favorites yet", "Tap the heart on a product to keep it here.", Icons.Outlined.FavoriteBorder)
                }
            } else {
                // The grid always has two fixed columns, whatever the screen width, with 14.dp
                // gaps both ways.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // Keying by id lets the grid remove one card without rebinding the others. The
                    // price label is the lowest of the product's prices. For example, prices 120
                    // and 95 show formatPrice(95), and a product with no prices shows
                    // formatPrice(0).
                    items(favorites, key = { it.id }) { product ->
                        PremiumProductCard(
                            product = product,
                            priceLabel = viewModel.formatPrice(product.prices.minOfOrNull { it.price } ?: 0),
                            isFavorite = true,
                            onToggleFavorite = { viewModel.toggleFavorite(product.id) },
                            onClick = { onProductClick(product.id) }
                        )
                    }
                }
            }
        }
    }
}
