/*
 * Shows the empty payment-methods content as a lazy-list item inside a FeatureCard inset 16 dp on
 * each side.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The content lambda passes `this` on as a ColumnScope, so FeatureCard's content must run in a
 * column.
 */
internal object EmptyPaymentMethodsItem {
    @Composable
    fun invoke(scope: LazyItemScope) {
        // Card body is the empty payment-methods content
        FeatureCard(
            Modifier.padding(horizontal = 16.dp),
            { EmptyPaymentMethodsContent.invoke(this) }
        )
    }
}
