/*
 * Draws one padded, rounded, elevated card that shows the bold text "Not logged in". Its fill and
 * border colors are chosen from the isDark flag passed in at construction.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Private at file level, so only code in this file can construct it. Content needs a LazyItemScope
 * receiver, so it is called from a lazy list item.
 */
private class CheckoutItemCard(private val isDark: Boolean) {
    @Composable
    fun LazyItemScope.Content() {
        // In dark mode the border is white at 12% alpha over a fixed fill; in light mode both the
        // fill and the border are fixed opaque colors.
        Surface(
                modifier = Modifier.padding(horizontal = 16.dp),
                shape = RoundedCornerShape(28.dp),
                color = if (isDark) androidx.compose.ui.graphics.Color(0xFF111A2D)
                        else androidx.compose.ui.graphics.Color(0xFFF8FAFF),
                shadowElevation = 14.dp,
                border = androidx.compose.foundation.BorderStroke(
                        width = 1.dp,
                        color = if (isDark) androidx.compose.ui.graphics.Color.White.copy(alpha = 0.12f)
                                else androidx.compose.ui.graphics.Color(0xFFD7E2FA),
                ),
        ) {
            Text(
                modifier = Modifier.padding(16.dp),
                text = "Not logged in",
                fontWeight = FontWeight.Black,
            )
        }
    }
}
