/*
 * Renders one lazy-list row by reading the element at index as an Order and passing it, with the
 * view model and both callbacks, to OrderCard.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Order

@Composable
fun LazyItemScope.OrderItemContent(
    `items`: List<Any>,
    `viewModel`: AppViewModel,
    `onCancelOrder`: (String) -> Unit,
    `onViewDetails`: (String) -> Unit,
    `index`: Int,
) {
  // The unchecked cast throws if that element is not an Order.
  val order : Order = items[index] as Order
  OrderCard(order = order, viewModel = `viewModel`, onCancelOrder = `onCancelOrder`,
      onViewDetails = `onViewDetails`)
}
