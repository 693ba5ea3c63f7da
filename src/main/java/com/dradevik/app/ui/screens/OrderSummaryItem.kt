package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Order

/**
 * Lazy list item content.
 * Replaces: { OrderSummarySection(order, viewModel) }
 */
internal class OrderSummaryItem(
    private val order: Order,
    private val viewModel: AppViewModel
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The single else branch matches any scope, so the summary always renders; the scope is
        // otherwise unused.
        when (scope) {
            else -> OrderSummarySection(order = order, viewModel = viewModel)
        }
    }
}
