/*
 * Renders a product's category as bold, medium-sized label text padded 12dp horizontally and 6dp
 * vertically. It is wrapped in a class whose invoke makes an instance callable like a composable.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradevik.core.data.Product

private class CategoryLabel(
    private val product: Product,
) {
    /**
     * Called as CategoryLabel(product)() to emit the Text into the current composition.
     */
    @Composable
    operator fun invoke() = Text(
        product.category,
        Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelMedium,
    )
}
