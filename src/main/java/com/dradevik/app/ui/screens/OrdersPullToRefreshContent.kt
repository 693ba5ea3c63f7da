/*
 * Draws the scrolling body of the orders screen inside a box. A pinned header comes first and gets
 * the view model, the filter state and the same filtered list. Below it the list shows either one
 * empty-state message or one row per order.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Order

/**
 * The opt-in is required because stickyHeader is an experimental foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun BoxScope.OrdersPullToRefreshContent(
    onGoHome: () -> Unit,
    viewModel: AppViewModel,
    orderCardColor: Color,
    orderMutedTextColor: Color,
    filtered: List<Order>,
    onCancelOrder: (String) -> Unit,
    onViewDetails: (String) -> Unit,
    filter: MutableState<String>,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        val orders = filtered
        stickyHeader(
            
        ) {
            OrdersStickyHeader(onGoHome, viewModel, orderCardColor, filter, orderMutedTextColor, filtered)
        }
        when {
            // The header is emitted before this branch, so the filter controls stay visible even
            // when no order matches.
            orders.isEmpty() -> {
                item(
                    
                ) {
                    OrdersEmptyState()
                }
            }
            else -> {
                // Rows are keyed by order id, so item state follows its order when the filter
                // changes. Duplicate ids would make LazyColumn throw, because keys must be unique.
                items(
                    orders.size,
                    { orders[it].id }) { orderIndex ->
                    OrderItemContent(orders, viewModel, onCancelOrder, onViewDetails, orderIndex)
                }
            }
        }
    }
}

/** Shown in place of the list when no order matches. */
@Composable
private fun OrdersEmptyState() {
    // Full width with centred bold text keeps the message centred under the header.
    Text(
        "No orders in this filter",
        modifier = Modifier.fillMaxWidth().padding(28.dp),
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
    )
}
