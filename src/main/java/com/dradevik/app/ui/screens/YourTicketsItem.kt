/*
 * Renders the "Your tickets" heading as a list item. It has the same colour, titleMedium style,
 * extra-bold weight and 4 dp padding as the "How can we help?" heading, so both section titles
 * match.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
private fun LazyItemScope.YourTicketsItem(
    colors: SupportColors
) {
    Text(
        "Your tickets",
        color = colors.text,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.ExtraBold,
        modifier = Modifier.padding(horizontal = 4.dp)
    )
}
