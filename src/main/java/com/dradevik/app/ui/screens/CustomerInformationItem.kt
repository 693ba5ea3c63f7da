package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradevik.core.data.Order

/**
 * Lazy list item content.
 * Replaces: { CustomerInformationSection(order) }
 */
internal class CustomerInformationItem(
    private val order: Order
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Only the else branch exists, so every scope draws the customer section from the captured
        // order.
        when (scope) {
            else -> CustomerInformationSection(order = order)
        }
    }
}
