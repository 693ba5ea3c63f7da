/*
 * Bundles the checkout form's state holders and the order-placed callback into a no-argument
 * function object that forwards them all to placeOrder. The MutableState holders themselves are
 * passed, not their values, so placeOrder sees what the form holds when the action runs.
 */
package com.dradevik.app.ui.screens

import androidx.compose.runtime.MutableState

import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.CartItem
import com.dradevik.core.data.PaymentMethod

// Callback that forwards the checkout form state to placeOrder.
internal class PlaceOrderAction(
    private val checkoutItems: List<CartItem>,
    private val viewModel: AppViewModel,
    private val fullName: MutableState<String>,
    private val phone: MutableState<String>,
    private val address: MutableState<String>,
    private val formError: MutableState<String?>,
    private val town: MutableState<String>,
    private val isProcessingPayment: MutableState<Boolean>,
    private val selectedPayment: MutableState<PaymentMethod>,
    private val notes: MutableState<String>,
    private val onOrderPlaced: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // These positional arguments follow a different order from the constructor: notes comes
        // before isProcessingPayment, and town after selectedPayment. Any change must keep them
        // matched to placeOrder's parameters.
        placeOrder(
            viewModel,
            fullName,
            phone,
            address,
            formError,
            notes,
            isProcessingPayment,
            selectedPayment,
            town,
            checkoutItems,
            onOrderPlaced
        )
    }
}
