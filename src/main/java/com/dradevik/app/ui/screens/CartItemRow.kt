/*
 * Builds one cart row: CartItemRow picks the item at a list index and wraps CartItemDetails in a
 * CustomerReveal, and CartItemDetails prices the line and wires its quantity buttons to the view
 * model.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.CartItem

internal class CartItemDetails(
    private val item: CartItem,
    private val viewModel: AppViewModel
) {
    @Composable
    operator fun invoke() {
        // Without a stored unit price, use the product's price for this storage and screen type.
        val unitPrice = item.unitPrice.takeIf { it > 0 }
            ?: item.product.prices.firstOrNull {
                it.storage == item.storage &&
                    it.screenType.equals(item.screenType, ignoreCase = true)
            }?.price ?: 0
        // Shows the line total, not the unit price: a unit price of 3000 with quantity 3 displays
        // the formatted 9000.
        val formattedPrice = viewModel.formatPrice(unitPrice * item.quantity)
        // Keyed on item so the lambda is rebuilt when the item changes and never adjusts from a
        // stale quantity.
        val onDecrease = remember(viewModel, item) {
            { viewModel.updateQuantity(item, item.quantity - 1) }
        }
        val onIncrease = remember(viewModel, item) {
            { viewModel.updateQuantity(item, item.quantity + 1) }
        }

        CartItemCard(
            item = item,
            price = formattedPrice,
            onMinus = onDecrease,
            onPlus = onIncrease
        )
    }
}

internal class CartItemRow(
    private val items: List<CartItem>,
    private val viewModel: AppViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items.
        val item = items[index]
        CustomerReveal(2) { CartItemDetails(item = item, viewModel = viewModel)() }
    }
}
