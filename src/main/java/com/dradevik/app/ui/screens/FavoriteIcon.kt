/*
 * Draws a heart icon whose shape and tint follow a favorite flag fixed at construction; calling
 * the instance inside composition emits the icon.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dradevik.app.ui.theme.BrandBlue

internal class FavoriteIcon(private val isFavorite: Boolean) {
    @Composable
    operator fun invoke() {
        // A favorite gets the filled heart with the fixed ARGB tint, otherwise the outlined heart
        // in BrandBlue; padding of 7 dp around the 17 dp glyph makes a 31 dp touch area.
        Icon(
            imageVector = if (isFavorite) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
            contentDescription = "Favorite",
            modifier = Modifier
                .padding(7.dp)
                .size(17.dp),
            tint = if (isFavorite) Color(0xFFE5484D) else BrandBlue
        )
    }
}
