/*
 * Shows the "Payment Methods" top bar as a lazy list item, wiring the back callback and an add
 * action to the two lambdas given to the constructor.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.runtime.Composable

internal class PaymentMethodsTopBarItem(
    private val onBack: () -> Unit,
    private val onAddPaymentMethod: () -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The add icon's click calls onAddPaymentMethod directly, with nothing done in between.
        FeatureTopBar(
            title = "Payment Methods",
            onBack = onBack,
            actionIcon = Icons.Outlined.Add,
            actionDescription = "Add payment method",
            onActionClick = onAddPaymentMethod,
        )
    }
}
