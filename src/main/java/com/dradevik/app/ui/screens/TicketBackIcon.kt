/*
 * Draws the back-arrow icon in the caller's tint.
 */
package com.dradevik.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
private fun TicketBackIcon(tint: Color) {
    // The auto-mirrored arrow flips in right-to-left layouts, and screen readers announce it as
    // "Back".
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = tint)
}
