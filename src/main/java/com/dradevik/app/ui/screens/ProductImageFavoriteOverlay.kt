/*
 * Draws a product image filling its Box, with a round favorite toggle overlaid at the top-end
 * corner. The invoke is a BoxScope extension so the toggle can use align. A tap sends the product
 * id to the view model's toggleFavorite. The icon shows the favorite flag fixed at construction,
 * so it changes only when the overlay is rebuilt with a new value.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.components.RemoteImage
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Product
import com.dradevik.core.data.ProductImage

internal class ProductImageFavoriteOverlay(
    private val selectedImage: ProductImage?,
    private val viewModel: AppViewModel,
    private val product: Product,
    private val favorite: Boolean,
) {
    @Composable
    operator fun BoxScope.invoke() {
        // With no selected image, only the toggle is drawn. ContentScale.Fit keeps the whole
        // picture visible inside the box.
        selectedImage?.let { RemoteImage(it.firebasePath, it.fallbackRes, product.name, Modifier.fillMaxSize(), contentScale = ContentScale.Fit, placeholderPadding = 2.dp) }
        // Round favorite toggle pinned to the top-end corner of the image
        Surface(
            modifier = Modifier.align(Alignment.TopEnd).padding(12.dp).bounceClick { viewModel.toggleFavorite(product.id) },
            shape = CircleShape,
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 6.dp,
            content = { FavoriteIcon(favorite)() },
        )
    }
}
