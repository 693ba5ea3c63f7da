package com.dradevik.app.ui.screens

import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Product

// Adds one unit of a similar product to the cart using its first listed options.
private fun SimilarProductAddToCart(viewModel: AppViewModel, similar: Product): () -> Unit = {
    viewModel.addToCart(
        product = similar,
        storage = similar.prices.firstOrNull()?.storage ?: "Default",
        color = similar.colors.firstOrNull() ?: "Default",
        screenType = similar.screenTypes.firstOrNull() ?: "Standard",
        quantity = 1
    )
}
