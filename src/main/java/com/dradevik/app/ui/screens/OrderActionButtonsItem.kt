/*
 * Bundles an Order, an AppViewModel and an onBack callback so a lazy list item can render
 * OrderActionButtons from them.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Order

/**
 * Lazy list item content.
 */
internal class OrderActionButtonsItem(
    private val order: Order,
    private val viewModel: AppViewModel,
    private val onBack: () -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // onBack is handed on unchanged; this class never calls it itself.
        OrderActionButtons(order = order, viewModel = viewModel, onBack = onBack)
    }
}
