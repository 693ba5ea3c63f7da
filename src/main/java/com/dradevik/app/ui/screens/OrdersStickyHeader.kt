/*
 * Draws the top of the orders screen as one lazy-list item: a top bar with a badge counting
 * replied tickets, a sideways-scrolling row of status filter chips, then an intro card. Chip
 * clicks write the chosen status into filterState, which the caller owns and can read to filter
 * its orders. The view model is read only for its tickets.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Order

@Composable
internal fun LazyItemScope.OrdersStickyHeader(
    `onGoHome`: () -> Unit,
    `viewModel`: AppViewModel,
    `orderCardColor`: Color,
    `filterState`: MutableState<String>,
    `orderMutedTextColor`: Color,
    `filtered`: List<Order>,
) {
  Column(modifier = Modifier, verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start) {
    // Matches the exact, case-sensitive string "Replied", so a ticket with any other status
    // spelling is not counted; with no matches the badge gets 0.
    val unreadReplies : Int = viewModel.tickets.count { it.status == "Replied" }
    BrandTopBar(title = "My Orders", onBack = `onGoHome`, showBadge = true, badgeCount =
        unreadReplies)
    // Because horizontalScroll comes after padding, the 16dp inset stays fixed while the chips
    // scroll inside it.
    Row(modifier = Modifier.background(color = Color.Transparent).padding(horizontal = 16.dp)
        .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment =
        Alignment.Top) {
      // A chip shows as selected only when filterState holds exactly its label, so a state value
      // not in this list selects no chip. Clicking the selected chip sets the same value again, so
      // it stays selected rather than clearing.
      listOf("All", "Awaiting Payment", "Awaiting Payment Confirmation", "Payment Confirmed",
          "Processing", "Shipped", "Delivered", "Cancelled").forEach { status ->
        FilterChip(label = status, selected = filterState.value == status, onClick = {
            filterState.value = status })
      }
    }
    // The card takes the caller's background colour, edged by brand blue at 14% alpha.
    Card(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp).fillMaxWidth(),
        shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor =
        orderCardColor), border = BorderStroke(width = 1.dp, color = BrandBlue.copy(alpha =
        0.14f))) {
      Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        BrandMark(size = 46.dp)
        Text(text = "View order updates, messages and history", style =
            MaterialTheme.typography.bodyMedium, color = orderMutedTextColor)
      }
    }
  }
}
