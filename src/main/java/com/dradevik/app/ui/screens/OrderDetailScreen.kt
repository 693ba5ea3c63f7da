/*
 * Shows one order, looked up by id, as a lazy list under a sticky top bar. When the order is
 * missing, only the header and a notice are added. Otherwise each list item wraps one of the
 * section composables below, and they all share sectionModifier so the cards line up.
 * LiveTrackingSection keeps its own syncing flag and message, which the view model's callback
 * updates. OrderActionButtons can archive an order before calling onBack.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.MutedText
import com.dradevik.app.ui.theme.PremiumNavyBackground
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.CartItem
import com.dradevik.core.data.Order

/**
 * One order in full, read from the view model's live order list: information, products, summary,
 * customer, notes, the shop's note, tracking and the actions.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun OrderDetailScreen(viewModel: AppViewModel, orderId: String, onBack: () -> Unit) {
    // The lookup runs again on every composition. firstOrNull gives null when no order in the list
    // has this id, and that null selects the not-available branch.
    val order = viewModel.orders.firstOrNull { it.id == orderId }
    PremiumNavyBackground {
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            stickyHeader { BrandTopBar(title = "Order Details", onBack = onBack) }
            // The return@LazyColumn below leaves the builder lambda, so only the sticky header and
            // this notice are added. It also lets order be smart-cast to non-null for the items
            // after it.
            if (order == null) {
                item { Text("This order is no longer available.", Modifier.fillMaxWidth().padding(24.dp), textAlign = TextAlign.Center) }
                return@LazyColumn
            }
            item { OrderInformationItem(order, viewModel)(this) }
            // One list item per product line in the order, with the index passed in as it.
            items(order.items.size) { OrderDetailItemContent(order.items, viewModel)(this, it) }
            item { OrderSummaryItem(order, viewModel)(this) }
            item { CustomerInformationItem(order)(this) }
            // Blank notes, whether empty or whitespace only, add no item at all.
            if (order.notes.isNotBlank()) item { OrderNotesItem(order)(this) }
            // A null or blank shop note adds no item; any other note is passed on as a non-null
            // string.
            order.adminNote?.takeIf { it.isNotBlank() }?.let { note -> item { AdminNoteItem(note)(this) } }
            item { LiveTrackingItem(order, viewModel)(this) }
            item { OrderActionButtonsItem(order, viewModel, onBack)(this) }
        }
    }
}

/**
 * Shared 16dp side padding, so every section card on this screen has the same horizontal inset.
 */
private val sectionModifier = Modifier.padding(horizontal = 16.dp)

@Composable
internal fun OrderInformationSection(order: Order, viewModel: AppViewModel) {
    CustomerSectionCard("Order #${order.id}", sectionModifier) {
        DeliverySummaryRow("Date", order.dateLabel)
        DeliverySummaryRow("Status", viewModel.displayOrderStatus(order))
        // Joins the payment method's label and the payment status with a middle dot.
        DeliverySummaryRow("Payment", "${order.paymentMethod.label} · ${order.paymentStatus}")
        OrderProgressStepper(viewModel.orderProgress(order))
    }
}

@Composable
internal fun OrderDetailItemRow(item: CartItem, viewModel: AppViewModel) {
    // Only the product inside the cart item is replaced, with the one the view model resolves for
    // this order line. copy keeps every other field of the item before it goes to CheckoutItemRow.
    Column(sectionModifier) { CheckoutItemRow(item.copy(product = viewModel.getProductForOrderItem(item)), viewModel) }
}

@Composable
internal fun OrderSummarySection(order: Order, viewModel: AppViewModel) {
    CustomerSectionCard("Summary", sectionModifier) {
        // The subtotal is derived and not summed from the lines: total 120 with a shipping fee of
        // 20 shows 100.
        SummaryRow("Subtotal", viewModel.formatPrice(order.total - order.shippingFee))
        SummaryRow("Shipping", viewModel.formatPrice(order.shippingFee))
        SummaryRow("Total", viewModel.formatPrice(order.total), emphasis = true)
    }
}

@Composable
internal fun CustomerInformationSection(order: Order) {
    CustomerSectionCard("Customer Information", sectionModifier) {
        // ifBlank shows "-" for any empty or whitespace-only field. The same applies to the three
        // rows below.
        DeliverySummaryRow("Name", order.customer.fullName.ifBlank { "-" })
        DeliverySummaryRow("Email", order.customer.email.ifBlank { "-" })
        DeliverySummaryRow("Phone", order.customer.phone.ifBlank { "-" })
        DeliverySummaryRow("Address", order.deliveryAddress.ifBlank { "-" })
    }
}

@Composable
internal fun OrderNotesSection(notes: String) {
    CustomerSectionCard("Notes", sectionModifier) { Text(notes) }
}

@Composable
internal fun AdminNoteCard(note: String) {
    CustomerSectionCard("Note from the shop", sectionModifier) { Text(note) }
}

/** The carrier's events as the order holds them, and a sync that asks the backend for newer ones. */
@Composable
internal fun LiveTrackingSection(order: Order, viewModel: AppViewModel) {
    // These two states are remembered inside this item only, so they reset whenever the item
    // leaves composition.
    var syncing by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }
    CustomerSectionCard("Live Tracking", sectionModifier) {
        DeliverySummaryRow("Tracking number", order.trackingNumber ?: "Not assigned yet")
        order.trackingStatusText?.let { DeliverySummaryRow("Status", it) }
        // Events are drawn in the order the order object holds them; nothing here sorts or filters
        // them.
        order.trackingEvents.forEach { event ->
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text("${event.status} · ${event.location}", fontWeight = FontWeight.Bold)
                Text("${event.description} (${event.timestamp})", color = MutedText, style = MaterialTheme.typography.bodySmall)
            }
        }
        order.trackingLastCheckedAt?.let { Text("Last checked $it", color = MutedText, style = MaterialTheme.typography.bodySmall) }
        message?.let { Text(it, color = MutedText, style = MaterialTheme.typography.bodySmall) }
        // The click sets syncing first, so the label reads "Syncing..." until the callback runs.
        // The callback then clears syncing and shows its text, and its first argument is ignored.
        SecondaryActionButton(if (syncing) "Syncing..." else "Sync Tracking", onClick = {
            syncing = true
            viewModel.syncTracking(order.id) { _, text -> syncing = false; message = text }
        }, modifier = Modifier.fillMaxWidth())
    }
}

/** Back to the list; a cancelled order can also be removed from it. */
@Composable
internal fun OrderActionButtons(order: Order, viewModel: AppViewModel, onBack: () -> Unit) {
    Row(sectionModifier, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // The Delete button depends on an exact match with the displayed status string
        // "Cancelled".
        if (viewModel.displayOrderStatus(order) == "Cancelled") {
            // Archives the order first and then navigates back.
            SecondaryActionButton("Delete", onClick = { viewModel.archiveOrder(order.id); onBack() }, modifier = Modifier.weight(1f))
        }
        // Both buttons take weight 1f. With Delete present they split the row evenly; without it,
        // Back to Orders fills the row.
        PrimaryActionButton("Back to Orders", onClick = onBack, modifier = Modifier.weight(1f))
    }
}
