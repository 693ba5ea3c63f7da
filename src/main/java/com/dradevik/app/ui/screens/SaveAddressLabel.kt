/*
 * Bold "Save Address" text that takes a RowScope, so it is meant for a slot whose content is laid
 * out in a row.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object SaveAddressLabel {
    @Composable
    fun invoke(scope: RowScope) {
        Text("Save Address", fontWeight = FontWeight.Bold)
    }
}
