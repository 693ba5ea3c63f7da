/*
 * Emits a brand block of logo, name, tagline and version text into the caller's column, stacked
 * top to bottom in the order written.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object AboutUsBrandPanelContent {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        BrandLogo(size = 98.dp)
        Text(
            text = "BRIGHTFIELD",
            style = MaterialTheme.typography.headlineSmall,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.ExtraBold
        )
        // At 68% alpha the tagline stays readable but secondary, and the version line below drops
        // to 62% so it recedes further.
        Text(
            text = "Trust. Shop. Receive.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.68f),
            letterSpacing = 1.2.sp
        )
        Text(
            text = "Version 2.1.0",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.62f)
        )
    }
}
