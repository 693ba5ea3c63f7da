/*
 * Draws the empty state for saved payment methods inside a column: a primary-tinted card icon, a
 * bold title and a dimmed hint.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal object EmptyPaymentMethodsContent {
    @Composable
    fun invoke(scope: ColumnScope) {
        // A null contentDescription lets screen readers skip the icon and read the text below
        // instead.
        Icon(
            Icons.Outlined.CreditCard,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = MaterialTheme.colorScheme.primary
        )
        Spacer(Modifier.height(8.dp))
        Text("No payment methods yet", fontWeight = FontWeight.Bold)
        // The hint uses the bodySmall style and onSurface at 64% alpha, so it follows the theme
        // but reads as secondary to the bold title.
        Text(
            "Add Airtel Money, MTN MoMo, or a card for quicker checkout.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.64f)
        )
    }
}
