/*
 * Captures an Order and an AppViewModel at construction; invoking it as lazy item content renders
 * OrderSummarySection with both.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Order

/**
 * Lazy list item content.
 */
internal class OrderSummaryItem(
    private val order: Order,
    private val viewModel: AppViewModel
) {

    /**
     * Being composable, this can only be called from inside a composition.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        OrderSummarySection(order = order, viewModel = viewModel)
    }
}
