/*
 * Renders the cart's order summary card inside a CustomerReveal, as a callable object used from a
 * lazy list item. It counts units across cart lines and builds a subtotal from each line's unit
 * price. Shipping and total come from the view model, and the view model also formats them. The
 * checkout button hands off to the onCheckout callback given at construction, and the remove
 * button clears every line through the view model.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.MutedText
import com.dradevik.app.viewmodel.AppViewModel

internal class CartCheckoutItem(
    private val viewModel: AppViewModel,
    private val onCheckout: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        CustomerReveal(index = 3) {
            val checkoutModifier = Modifier.padding(
                horizontal = customerScreenPadding()
            )
            CustomerSectionCard(
                title = "Order Summary",
                modifier = checkoutModifier
            ) {
                // Counts units, not lines: two lines with quantities 2 and 3 give 5.
                val itemCount = viewModel.cart.sumOf { it.quantity }
                SummaryLine("Items", itemCount.toString())
                // Lines with no usable price add 0; for example, unitPrice 0, a matching entry of
                // 4500 and quantity 2 add 9000.
                val subtotal = viewModel.cart.sumOf { item ->
                    // Without a stored unit price, use the product's price for this storage and screen type.
                    val unitPrice = item.unitPrice.takeIf { it > 0 }
                        ?: item.product.prices.firstOrNull {
                            // Storage must match exactly while screen type ignores case; the first
                            // matching entry wins.
                            it.storage == item.storage &&
                                it.screenType.equals(item.screenType, ignoreCase = true)
                        }?.price ?: 0
                    unitPrice * item.quantity
                }
                SummaryLine("Subtotal", viewModel.formatPrice(subtotal))
                SummaryLine("Shipping", viewModel.formatPrice(viewModel.calculateShippingFee()))
                SummaryLine("Total", viewModel.formatPrice(viewModel.cartTotal()), emphasized = true)
                Text(
                    text = "Most orders arrive in 15 to 25 working days from China to Zambia.",
                    color = MutedText,
                    style = MaterialTheme.typography.bodySmall
                )
                PrimaryActionButton(
                    text = "Proceed to Checkout",
                    onClick = onCheckout,
                    modifier = Modifier.fillMaxWidth()
                )
                // Remembered per view model so the same lambda instance survives recomposition.
                val onRemove = remember(viewModel) {
                    {
                        // Iterates a copy of the cart so that each removal does not change the
                        // list being traversed.
                        viewModel.cart.toList().forEach(viewModel::removeFromCart)
                    }
                }
                SecondaryActionButton(
                    text = "Remove from Cart",
                    onClick = onRemove,
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(2.dp))
            }
        }
    }
}
