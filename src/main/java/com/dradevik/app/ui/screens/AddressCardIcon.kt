/*
 * Draws the default-state icon for a saved address, where the single isDefault flag picks the
 * icon, its accessibility label and its tint together.
 */
package com.dradevik.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import com.dradevik.app.data.SavedAddress

internal class AddressCardIcon(private val address: SavedAddress) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = if (address.isDefault) Icons.Outlined.CheckCircle else Icons.Outlined.RadioButtonUnchecked,
            contentDescription = if (address.isDefault) "Default address" else "Set default address",
            tint = if (address.isDefault) FeatureBlue else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.56f)
        )
    }
}
