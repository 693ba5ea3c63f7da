/*
 * Lays out one payment choice as a row: a caller-supplied icon, a bold label over a subtitle, and
 * at the end either a "Soon" badge or a radio button. As a ColumnScope extension it must be called
 * inside a Column, and the caller owns the selection state, passing selected in and receiving
 * clicks through onSelect.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
private fun ColumnScope.PaymentOptionCardContent(
    cardBrush: Brush,
    icon: @Composable () -> Unit,
    comingSoon: Boolean,
    selected: Boolean,
    onSelect: () -> Unit,
    label: String,
    enabled: Boolean,
    subtitle: String
) {
    // Background comes before padding, so the brush also fills the 12 dp inset.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(cardBrush)
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        icon()
        // Weight 1f gives the text column all the leftover width, which pushes the badge or radio
        // button to the right edge.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(label, fontWeight = FontWeight.Bold)
            // The enabled flag changes only this alpha, 0.68 when enabled and 0.45 when not, and
            // the radio button below does not receive it.
            Text(
                text = subtitle,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = if (enabled) 0.68f else 0.45f),
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Options not yet available show a badge instead of a radio button
        if (comingSoon) {
            // RoundedCornerShape(50) rounds each corner by 50 percent, giving a pill shape.
            Surface(
                shape = RoundedCornerShape(50),
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.8f),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))
            ) {
                Text(
                    text = "Soon",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        } else {
            // A click only calls onSelect, and the mark changes only when the caller passes a new
            // selected value.
            RadioButton(selected = selected, onClick = onSelect)
        }
    }
}
