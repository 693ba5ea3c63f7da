/*
 * Draws the payment type picker as a lazy list item, writing the chosen label into the methodType
 * state that it shares with the details item.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class AddPaymentMethodTypeItem(private val methodType: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        FeatureCard(Modifier.padding(horizontal = 16.dp)) {
            Text("Choose Payment Method", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            // Each option is shown selected only while methodType holds its exact label, and a tap
            // stores that label.
            PaymentTypeChoice("Airtel Money", methodType.value == "Airtel Money") { methodType.value = "Airtel Money" }
            PaymentTypeChoice("MTN MoMo", methodType.value == "MTN MoMo") { methodType.value = "MTN MoMo" }
            // The details item compares against this exact text to show card fields and puts every
            // label into its title, so renaming a label here needs the same change there.
            PaymentTypeChoice("Card Payment", methodType.value == "Card Payment") { methodType.value = "Card Payment" }
        }
    }
}
