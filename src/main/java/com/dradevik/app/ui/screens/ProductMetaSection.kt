/*
 * Shows the order summary card and defines the label and value row layout shared by the detail
 * cards. The summary reads the caller's storage, colour and quantity states, so it recomposes when
 * they change. It shows unit price times quantity as the total, formatted by the view model.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dradevik.app.ui.theme.MutedText
import com.dradevik.app.viewmodel.AppViewModel

@Composable
internal fun ProductMetaSection(
    viewModel: AppViewModel,
    unitPrice: Int,
    selectedStorage: MutableState<String>,
    selectedColor: MutableState<String>,
    quantity: MutableIntState
) {
    Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("Order Summary", fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleMedium)
        // Both values are shown as they are, joined with " | ".
        ProductMetaRow("Selected", "${selectedStorage.value} | ${selectedColor.value}")
        ProductMetaRow("Quantity", quantity.intValue.toString())
        ProductMetaRow("Estimated delivery", "15 to 25 working days")
        // For example, unitPrice 450 and quantity 3 pass 1350 to formatPrice. The multiplication
        // is Int arithmetic. accent makes the total stand out.
        ProductMetaRow("Total", viewModel.formatPrice(unitPrice * quantity.intValue), accent = true)
    }
}

/**
 * One label and value line of the detail cards; accent draws the value in the primary colour.
 */
@Composable
internal fun ProductMetaRow(label: String, value: String, accent: Boolean = false) {
    // The 0.4 and 0.6 weights split the width left after the 12dp gap, so long values wrap inside
    // their 60% share.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(label, Modifier.weight(0.4f), color = MutedText, style = MaterialTheme.typography.bodyMedium)
        Text(
            value,
            Modifier.weight(0.6f),
            textAlign = TextAlign.End,
            fontWeight = if (accent) FontWeight.ExtraBold else FontWeight.SemiBold,
            color = if (accent) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
