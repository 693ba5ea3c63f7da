/*
 * Composable frame that centers its content in a rounded box with an optional drop shadow,
 * gradient background and thin border, all sharing one shape.
 */
package com.dradevik.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun ProductImageFrame(
    modifier: Modifier = Modifier,
    shape: RoundedCornerShape = RoundedCornerShape(24.dp),
    brush: Brush = Brush.verticalGradient(
        listOf(Color.White, Color(0xFFF8FAFC), Color.White)
    ),
    borderColor: Color = Color(0x0F000000),
    showShadow: Boolean = true,
    content: @Composable BoxScope.() -> Unit
) {
    // The shadow comes before clip and uses clip = false, so it draws outside the rounded area;
    // clipping before background and border keeps both inside the corners.
    Box(
        modifier = modifier
            .then(if (showShadow) Modifier.shadow(8.dp, shape, clip = false) else Modifier)
            .clip(shape)
            .background(brush)
            .border(1.dp, borderColor, shape),
        contentAlignment = Alignment.Center,
        content = content
    )
}
