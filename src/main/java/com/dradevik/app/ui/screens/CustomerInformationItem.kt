/*
 * Captures one Order at construction and, when invoked inside a lazy list item, renders
 * CustomerInformationSection for that order.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradevik.core.data.Order

/**
 * Lazy list item content.
 */
internal class CustomerInformationItem(
    private val order: Order
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        CustomerInformationSection(order = order)
    }
}
