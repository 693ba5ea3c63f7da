/*
 * Fills its box with the product's first gallery image, or with a dimmed placeholder icon when the
 * gallery is empty. RemoteImage loads the image from the entry's firebasePath, using its
 * fallbackRes as the placeholder, and scales it to fit without cropping.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.dradevik.app.ui.components.RemoteImage
import com.dradevik.core.data.Product

private class ProductImageContent(private val product: Product) {
    @Composable
    fun BoxScope.Content() {
        // firstOrNull gives null for an empty gallery, so the fallback branch runs instead of an
        // exception.
        val image = product.gallery.firstOrNull()
        if (image != null) {
            RemoteImage(path = image.firebasePath,
                placeholderRes = image.fallbackRes,
                contentDescription = product.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit)
        } else {
            // A stock platform drawable, shown at 60% of the box and half opacity.
            Image(painter = painterResource(id = android.R.drawable.ic_menu_gallery),
                contentDescription = "No Image",
                modifier = Modifier.fillMaxSize(fraction = 0.6f),
                alpha = 0.5f)
        }
    }
}
