/*
 * Places the checkout form in a lazy list as a rounded, shadowed card whose colors follow isDark.
 * A CheckoutPaymentSection is built from the caller's states and invoked at once in the card body,
 * so any edit the form makes lands directly in those states.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.CartItem
import com.dradevik.core.data.PaymentMethod

/**
 * Card wrapper for the checkout form as a lazy-list item. The form edits the caller's MutableState
 * values directly, so the caller owns all form data and the processing flag.
 */
@Composable
internal fun LazyItemScope.CheckoutFormItem(
    isDark: Boolean,
    viewModel: AppViewModel,
    fullName: MutableState<String>,
    phone: MutableState<String>,
    address: MutableState<String>,
    checkoutItems: List<CartItem>,
    town: MutableState<String>,
    onOrderPlaced: () -> Unit,
    selectedPayment: MutableState<PaymentMethod>,
    notes: MutableState<String>,
    formError: MutableState<String?>,
    isProcessingPayment: MutableState<Boolean>
) {
    // The dark card gets a faint white border at 0.1 alpha and the light card gets a pale
    // blue-grey border. The 12.dp shadow is the same in both themes.
    Surface(
        modifier = Modifier.padding(horizontal = 16.dp),
        shape = RoundedCornerShape(28.dp),
        color = if (isDark) Color(0xFF101B31) else Color(0xFFF8FAFF),
        border = BorderStroke(
            1.dp,
            if (isDark) Color.White.copy(alpha = 0.1f) else Color(0xFFD7E2FA)
        ),
        shadowElevation = 12.dp
    ) {
        // Every argument is passed through unchanged.
        CheckoutPaymentSection(
            isDark = isDark,
            viewModel = viewModel,
            fullNameState = fullName,
            phoneState = phone,
            addressState = address,
            checkoutItems = checkoutItems,
            townState = town,
            onOrderPlaced = onOrderPlaced,
            selectedPaymentState = selectedPayment,
            notesState = notes,
            formErrorState = formError,
            isProcessingPaymentState = isProcessingPayment
        )()
    }
}
