/*
 * Draws the details card of the add or edit payment method screen as one lazy list item. It is
 * backed by state holders that the caller creates and shares with the other items. Every field
 * edit writes straight into its MutableState, so the caller reads the latest values when saving.
 * Which fields appear depends on methodType, and a red warning shows while showError is set.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

internal class AddPaymentMethodDetailsItem(
    private val cardNumber: MutableState<String>,
    private val expiry: MutableState<String>,
    private val phoneNumber: MutableState<String>,
    private val accountName: MutableState<String>,
    private val methodType: MutableState<String>,
    private val showError: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        FeatureCard(Modifier.padding(horizontal = 16.dp)) {
            Text("${methodType.value} Details", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            // Exact string match: only "Card Payment" shows the card number and expiry fields, and
            // any other value, such as "MTN MoMo", shows the phone number field instead.
            if (methodType.value == "Card Payment") {
                PaymentField("Card Number", cardNumber.value, KeyboardType.Number) { cardNumber.value = it }
                PaymentField("Expiry", expiry.value) { expiry.value = it }
            } else {
                PaymentField("Phone Number", phoneNumber.value, KeyboardType.Phone) { phoneNumber.value = it }
            }
            PaymentField("Account Name", accountName.value) { accountName.value = it }
            Text("Make sure the details are correct to avoid failed transactions.", color = MaterialTheme.colorScheme.onSurface.copy(alpha = .62f), modifier = Modifier.padding(top = 8.dp), style = MaterialTheme.typography.bodySmall)
            // This item only reads showError; setting and clearing it is left to the caller.
            if (showError.value) Text("Please complete the payment details before saving.", color = Color(0xFFD92D20), style = MaterialTheme.typography.bodySmall)
        }
    }
}
