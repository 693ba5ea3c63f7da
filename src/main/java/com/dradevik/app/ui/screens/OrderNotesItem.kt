/*
 * Holds an Order and, when invoked as lazy item content, renders OrderNotesSection from that
 * order's notes alone.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradevik.core.data.Order

/**
 * Lazy list item content.
 */
internal class OrderNotesItem(
    private val order: Order
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // notes is read each time this runs, not at construction.
        OrderNotesSection(notes = order.notes)
    }
}
