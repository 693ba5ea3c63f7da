/*
 * Renders the payment step of checkout: three mobile-money choices, manual-payment instructions,
 * an optional notes field, the order summary, any form error and the place-order button. All input
 * lives in MutableState holders passed in by the caller, so the section reads and writes them
 * directly and any other UI holding the same holders sees the same values. Choosing an option
 * writes the shared selected-payment state, and pressing the button runs a PlaceOrderAction built
 * from the same holders. The section is drawn by invoking an instance from inside a composable.
 */
package com.dradevik.app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.app.ui.theme.MutedText
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.CartItem
import com.dradevik.core.data.PaymentMethod

/**
 * Holds no state of its own; every value it shows or edits belongs to the caller, so a new
 * instance on each recomposition loses nothing.
 */
internal class CheckoutPaymentSection(
    private val isDark: Boolean,
    private val viewModel: AppViewModel,
    private val fullNameState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val addressState: MutableState<String>,
    private val checkoutItems: List<CartItem>,
    private val townState: MutableState<String>,
    private val onOrderPlaced: () -> Unit,
    private val selectedPaymentState: MutableState<PaymentMethod>,
    private val notesState: MutableState<String>,
    private val formErrorState: MutableState<String?>,
    private val isProcessingPaymentState: MutableState<Boolean>
) {
    /**
     * Invoked like a function so the caller can write CheckoutPaymentSection(...)() inside its own
     * composable tree.
     */
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(text = "Payment Method", style = MaterialTheme.typography.titleMedium, color = if (isDark) Color(0xFFF4F8FF) else Color(0xFF132042), fontWeight = FontWeight.ExtraBold)
            // Each option is selected when the shared state equals its enum value, and clicking it
            // writes that value. At most one of the three options is therefore highlighted, and
            // none is if the state holds another PaymentMethod.
            PaymentOption("Airtel Money", "Manual deposit, then send proof on WhatsApp", Color(0xFFCE0E2D), selectedPaymentState.value == PaymentMethod.AIRTEL_MONEY, {
                selectedPaymentState.value = PaymentMethod.AIRTEL_MONEY
            }) {
                Icon(Icons.Filled.Phone, contentDescription = null)
            }
            PaymentOption("MTN MoMo", "Manual deposit, then send proof on WhatsApp", Color(0xFFFFCC00), selectedPaymentState.value == PaymentMethod.MTN_MONEY, {
                selectedPaymentState.value = PaymentMethod.MTN_MONEY
            }) {
                Icon(Icons.Filled.Phone, contentDescription = null)
            }
            PaymentOption("Zamtel Kwacha", "Manual deposit, then send proof on WhatsApp", Color(0xFF7D2D91), selectedPaymentState.value == PaymentMethod.ZAMTEL_MONEY, {
                selectedPaymentState.value = PaymentMethod.ZAMTEL_MONEY
            }) {
                Icon(Icons.Filled.Phone, contentDescription = null)
            }
            Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = BrandBlue.copy(alpha = 0.08f)), shape = RoundedCornerShape(14.dp), border = BorderStroke(1.dp, BrandBlue.copy(alpha = 0.16f))) {
                // The trailing () invokes the new card instance at once, rendering the
                // manual-payment instructions inside this tinted card.
                CheckoutPaymentCard(isDark)()
            }
            // Typing writes straight into notesState, so the notes are held by the caller's state
            // while this field is on screen.
            OutlinedTextField(value = notesState.value, onValueChange = { notesState.value = it }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), label = { Text("Order notes (optional)") }, minLines = 2)
            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp), colors = CardDefaults.cardColors(containerColor = BrandBlue.copy(alpha = 0.06f)), border = BorderStroke(1.dp, BrandBlue.copy(alpha = 0.14f))) {
                // The summary content is passed this card's Column scope so it can lay out within
                // the card.
                CheckoutSummaryContent(checkoutItems, viewModel)(this)
            }
            // Both null and blank messages hide the error, so an empty or whitespace-only string
            // does not show an empty banner.
            AnimatedVisibility(visible = !formErrorState.value.isNullOrBlank(), enter = fadeIn(), exit = fadeOut()) {
                FormErrorContent(formErrorState)(this)
            }
            // Rebuilt only when the order inputs change
            val placeOrder = remember(fullNameState, phoneState, addressState, checkoutItems, viewModel, townState, onOrderPlaced) {
                PlaceOrderAction(checkoutItems, viewModel, fullNameState, phoneState, addressState, formErrorState, townState, isProcessingPaymentState, selectedPaymentState, notesState, onOrderPlaced)
            }
            // The button is disabled while the view model is loading, when there are no checkout
            // items, or while a payment is processing. In that last case the label also changes,
            // so a second tap cannot start another order. Otherwise the label shows the formatted
            // checkout total.
            PrimaryActionButton(text = if (isProcessingPaymentState.value) "Placing Order..." else "Place Order - ${viewModel.formatPrice(viewModel.checkoutTotal())}", onClick = placeOrder, modifier = Modifier.fillMaxWidth(), enabled = !viewModel.isLoading && !checkoutItems.isEmpty() && !isProcessingPaymentState.value)
            // States that orders stay pending until a manual payment is verified, which matches
            // the manual-deposit subtitle on each option above.
            Text(text = "PawaPay is temporarily disabled. Your order stays pending until you pay manually, send proof through WhatsApp, and we verify the transaction in our account.", style = MaterialTheme.typography.bodySmall, color = if (isDark) Color(0xFFC7D4EF) else MutedText)
        }
    }
}

/** How a manual payment is made: where to deposit and where to send the receipt. */
internal class CheckoutPaymentCard(private val isDark: Boolean) {
    /**
     * Draws a small two-line block with a bold title and a deposit instruction, with text colours
     * chosen from the isDark flag.
     */
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(text = "Manual mobile-money payment", fontWeight = FontWeight.Bold, color = if (isDark) Color(0xFFF4F8FF) else Color(0xFF132042))
            Text(text = "Deposit the total to +260 555 000 123 (Alex Sample), then send the receipt through WhatsApp.", style = MaterialTheme.typography.bodySmall, color = if (isDark) Color(0xFFC7D4EF) else MutedText)
        }
    }
}
