/*
 * Renders the bold label inviting the user to start a new support ticket, colored with the accent
 * from the shared SupportColors.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class StartTicketText(
    private val colors: SupportColors
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text("Start a new support ticket", color = colors.accent, fontWeight = FontWeight.Bold)
    }
}
