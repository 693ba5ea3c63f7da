/*
 * Draws the grid item at a given index as a product card, showing its lowest price and opening the
 * product by id on click.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Product

private class ProductItemContent(private val items: List<Any?>, private val viewModel: AppViewModel, private val onOpenProduct: Function1<String, Unit>) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope?, index: Int) {
    // This is a precondition: the item at this index must be a Product, or the cast throws.
    val product = items[index] as Product
    // With prices 300 and 250, formatPrice gets 250. With no prices, it gets 0.
    ProductCard(product = product, price = viewModel.formatPrice(product.prices.minOfOrNull { it.price } ?: 0), onClick = { onOpenProduct(product.id) })
  }
  }
