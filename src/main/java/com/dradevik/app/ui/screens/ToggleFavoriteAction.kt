/*
 * When invoked with no arguments, passes the captured product's id to the view model's
 * toggleFavorite.
 */
package com.dradevik.app.ui.screens

import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Product

private class ToggleFavoriteAction(
    private val viewModel: AppViewModel,
    private val product: Product
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleFavorite(product.id)
    }
}
