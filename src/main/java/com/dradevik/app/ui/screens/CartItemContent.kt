package com.dradevik.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.CartItem

private class CartItemContent(
    private val item: CartItem,
    private val viewModel: AppViewModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Without a stored unit price, use the product's price for this storage and screen type.
        val unitPrice = item.unitPrice.takeIf { it > 0 }
            ?: item.product.prices.firstOrNull {
                it.storage == item.storage &&
                    it.screenType.equals(item.screenType, ignoreCase = true)
            }?.price ?: 0
        val formattedPrice = viewModel.formatPrice(unitPrice * item.quantity)
        // Keyed on the item so the callback is rebuilt with the current quantity when a new item
        // value arrives.
        val onDecrease = remember(viewModel, item) {
            { viewModel.updateQuantity(item, item.quantity - 1) }
        }
        val onIncrease = remember(viewModel, item) {
            { viewModel.updateQuantity(item, item.quantity + 1) }
        }

        CartItemCard(
            item = item,
            formatted = formattedPrice,
            onDecrease = onDecrease,
            onIncrease = onIncrease
        )
    }
}
