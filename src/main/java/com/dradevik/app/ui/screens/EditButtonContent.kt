/*
 * Fills a row-scoped button body with a small edit icon, a short gap and the "Edit" label, in that
 * order.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object EditButtonContent {
    @Composable
    fun invoke(scope: RowScope) {
        // The icon has no description because the "Edit" text beside it already names the action
        // for screen readers.
        Icon(
            imageVector = Icons.Outlined.Edit,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        // A 5.dp gap keeps the 16.dp icon visually apart from the label.
        Spacer(Modifier.size(5.dp))
        Text("Edit")
    }
}
