/*
 * Fills a button's row with an edit icon, an 8 dp gap and a one-line bold label. The label reads
 * "Save Delivery Address" while editingDelivery is true and "Edit Delivery Address" otherwise.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Reads editingDelivery but never writes it, so the label changes only when the state's owner
 * flips the value.
 */
internal class EditDeliveryButtonContent(private val editingDelivery: MutableState<Boolean>) {
    @Composable
    fun RowScope.Content() {
        // With a null contentDescription, accessibility services skip the icon, and the Text
        // beside it names the action.
        Icon(
                imageVector = Icons.Outlined.Edit,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
        )
        Spacer(Modifier.size(8.dp))
        Text(
                text = if (editingDelivery.value) "Save Delivery Address" else "Edit Delivery Address",
                fontWeight = FontWeight.Bold,
                maxLines = 1,
        )
    }
}
