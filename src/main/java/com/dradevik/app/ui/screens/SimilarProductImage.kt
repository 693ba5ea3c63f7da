/*
 * Draws a similar product's first gallery image inside its parent box, inset by 8dp and scaled to
 * fit without cropping. The BoxScope receiver means it can only be called inside a Box.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.dradevik.app.ui.components.RemoteImage
import com.dradevik.core.data.Product

@Composable
private fun BoxScope.SimilarProductImage(similar: Product) {
    // With an empty gallery the image is null. The path is then passed empty, and the placeholder
    // becomes the platform gallery icon.
    val image = similar.gallery.firstOrNull()
    RemoteImage(
        path = image?.firebasePath.orEmpty(),
        placeholderRes = image?.fallbackRes ?: android.R.drawable.ic_menu_gallery,
        contentDescription = similar.name,
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp),
        contentScale = ContentScale.Fit
    )
}
