/*
 * Renders the checkout order summary as a padded column of four labelled rows. The item count
 * comes from the cart list, while subtotal, shipping and total are each computed by the view model
 * and formatted with its formatPrice.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.CartItem

// Order summary card body: item count, subtotal, shipping and the emphasized total.
internal class CheckoutSummaryContent(
    private val checkoutItems: List<CartItem>,
    private val viewModel: AppViewModel,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Counts units, not lines: two entries with quantities 2 and 3 show 5, and an empty
            // list shows 0.
            SummaryRow("Items", checkoutItems.sumOf { it.quantity }.toString())
            SummaryRow("Subtotal", viewModel.formatPrice(viewModel.checkoutSubtotal()))
            SummaryRow("Shipping", viewModel.formatPrice(viewModel.calculateCheckoutShippingFee()))
            // Only the total row passes emphasis = true.
            SummaryRow("Total", viewModel.formatPrice(viewModel.checkoutTotal()), emphasis = true)
        }
    }
}
