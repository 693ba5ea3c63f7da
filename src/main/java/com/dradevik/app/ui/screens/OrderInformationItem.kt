/*
 * Captures an Order and an AppViewModel at construction; invoking it as lazy item content renders
 * OrderInformationSection with both.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Order

/**
 * Lazy list item content.
 */
internal class OrderInformationItem(
    private val order: Order,
    private val viewModel: AppViewModel
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        OrderInformationSection(order = order, viewModel = viewModel)
    }
}
