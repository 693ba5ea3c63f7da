/*
 * Draws a status icon for a saved payment method: a check icon tinted FeatureBlue when it is the
 * default, otherwise an empty radio icon in a dimmed colour.
 */
package com.dradevik.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.dradevik.app.data.SavedPaymentMethod

internal class PaymentMethodIcon(private val method: SavedPaymentMethod) {
    @Composable
    operator fun invoke() {
        // The icon, the description and the tint all branch on the same isDefault value, so they
        // always match.
        val icon = if (method.isDefault) Icons.Outlined.CheckCircle else Icons.Outlined.RadioButtonUnchecked
        val description = if (method.isDefault) "Default payment method" else "Set default payment method"
        // The non-default tint is the theme's onSurface colour at 0.56 alpha.
        Icon(
            imageVector = icon,
            contentDescription = description,
            tint = if (method.isDefault) FeatureBlue else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.56f),
        )
    }
}
