/*
 * Renders the user's orders as a pull-to-refresh list. A local status filter narrows the list, and
 * each order becomes a card with up to three item previews, a total, a five-step progress bar and
 * action buttons. Data comes from AppViewModel: orders, statuses, progress, prices and cancel
 * rules. Refresh and delete go straight back to the view model, while cancel, view details and go
 * home go through the callbacks the caller supplies. Each composable decides dark or light styling
 * on its own, by testing whether the theme background's luminance is below 0.35.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dradevik.app.notifications.NotificationHelper
import com.dradevik.app.ui.components.ProductImageFrame
import com.dradevik.app.ui.components.RemoteImage
import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.app.ui.theme.DangerRed
import com.dradevik.app.ui.theme.PremiumNavyBackground
import com.dradevik.app.ui.theme.SuccessGreen
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Order
import com.dradevik.core.data.Product

/**
 * Top-level screen. It chooses between one empty-state card and the filter chips plus order cards,
 * based on both the full order list and the filtered list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrdersScreen(
    viewModel: AppViewModel,
    onCancelOrder: (String) -> Unit,
    onViewDetails: (String) -> Unit,
    onGoHome: () -> Unit,
) {
    // The filter is held with remember, so it survives recomposition but is lost when the screen
    // leaves composition or the activity is recreated. "All" means no filtering, and any other
    // value is compared with order statuses.
    var filter by remember { mutableStateOf("All") }
    // The LaunchedEffect is keyed on Unit, so clearing the order notifications runs once when the
    // screen enters composition, not on every recomposition; this@apply is the current Context.
    LocalContext.current.apply {
        LaunchedEffect(Unit) { NotificationHelper.clearOrders(this@apply) }
    }
    // An order passes the filter if its display status or its raw status equals the filter,
    // ignoring case. For example, the "Shipped" filter keeps an order whose raw status is
    // "SHIPPED" even when the display status differs. The filtered list is rebuilt on every
    // recomposition.
    val orders = if (filter == "All") viewModel.orders
    else viewModel.orders.filter {
        viewModel.displayOrderStatus(it).equals(filter, true) ||
            it.status.equals(filter, true)
    }
    // A background luminance below 0.35 counts as dark. FilterChip, OrderProgressStepper and
    // OrderCard repeat this same test, so their colours stay in step with this screen.
    val dark = MaterialTheme.colorScheme.background.luminance() < 0.35f
    val cardColor = if (dark) Color(0xFF111617) else MaterialTheme.colorScheme.surface
    // takeIf gives null in dark mode, so the elvis operator swaps in white; in light mode the
    // theme's onSurface colour is kept.
    val mutedText = MaterialTheme.colorScheme.onSurface
        .takeIf { !dark } ?: Color.White
    val mutedAlpha = if (dark) 0.7f else 0.66f

    PremiumNavyBackground {
        // The refresh spinner follows viewModel.isRefreshing, so it stays visible until the view
        // model sets that flag back to false after refreshOrders.
        PullToRefreshBox(
            isRefreshing = viewModel.isRefreshing,
            onRefresh = { viewModel.refreshOrders() },
            modifier = Modifier.fillMaxSize(),
        ) {
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier.fillMaxSize(),
            ) {
                // Both empty cases share one card: no orders at all, or a filter that matched
                // nothing. The chip row lives only in the else branch, so when a filter empties
                // the list the chips vanish and the Show all button is the way back.
                when {
                    viewModel.orders.isEmpty() || orders.isEmpty() -> {
                        item {
                            // With a non-empty order list and filter "All", the filtered list
                            // equals the full list, so this branch cannot run. When orders exist
                            // here, the filter is therefore always something other than "All".
                            val noOrders = viewModel.orders.isEmpty()
                            val filterActive = !noOrders && filter != "All"
                            val textColor = mutedText.copy(alpha = mutedAlpha)
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(20.dp),
                                colors = CardDefaults.cardColors(containerColor = cardColor),
                                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
                            ) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(28.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.spacedBy(8.dp),
                                ) {
                                    // The title depends only on whether any orders exist, not on
                                    // which filter is active.
                                    Text(
                                        text = if (noOrders) "No orders yet" else "No orders in this filter",
                                        fontWeight = FontWeight.Bold,
                                        color = textColor,
                                    )
                                    // Following from the case analysis above, this branch is
                                    // reached only when there are no orders at all; the
                                    // filtered-empty case takes the else branch.
                                    if (!filterActive) {
                                        Text(
                                            text = "Place an order from products and it will appear here.",
                                            color = textColor.copy(alpha = 0.9f),
                                        )
                                        if (noOrders) {
                                            Spacer(Modifier.height(8.dp))
                                            // onGoHome is left to the caller, which decides where
                                            // "Shop products" leads.
                                            Button(
                                                onClick = onGoHome,
                                                colors = ButtonDefaults.buttonColors(
                                                    containerColor = MaterialTheme.colorScheme.primary,
                                                    contentColor = MaterialTheme.colorScheme.onPrimary,
                                                ),
                                            ) {
                                                Text("Shop products")
                                            }
                                        }
                                    } else {
                                        Spacer(Modifier.height(8.dp))
                                        // Setting the filter back to "All" recomposes the screen
                                        // with the full list, which brings the chip row back.
                                        OutlinedButton(onClick = { filter = "All" }) { Text("Show all") }
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        // The chip row is the first lazy item, so it scrolls away with the orders
                        // instead of staying pinned.
                        item {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                            ) {
                                // Apart from "All", each tab label is matched against order
                                // statuses ignoring case, so a status string outside these four
                                // never appears under any tab except "All".
                                listOf("All", "Processing", "Shipped", "Delivered", "Cancelled").forEach { tab ->
                                    FilterChip(
                                        label = tab,
                                        selected = filter == tab,
                                        onClick = { filter = tab },
                                    )
                                }
                            }
                        }
                        // Keying by order id keeps each card's composition tied to its order when
                        // the list reorders or the filter changes. LazyColumn throws if two orders
                        // share an id.
                        items(orders, key = { it.id }) { order ->
                            OrderCard(
                                order = order,
                                viewModel = viewModel,
                                onCancelOrder = onCancelOrder,
                                onViewDetails = onViewDetails,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The selected chip is blue with white text. Unselected chips follow the same dark or light card
 * colours as OrderCard.
 */
@Composable
internal fun FilterChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // This is the same dark test as OrdersScreen, so unselected chips match the card background in
    // both themes.
    val dark = MaterialTheme.colorScheme.background.luminance() < 0.35f
    val shape = RoundedCornerShape(12.dp)

    Surface(
        onClick = onClick,
        shape = shape,
        color = when {
            // The selected state is checked first, so a selected chip is blue in both themes.
            selected -> BrandBlue
            dark -> Color(0xFF111617)
            else -> MaterialTheme.colorScheme.surface
        },
        contentColor = if (selected || dark) Color.White else MaterialTheme.colorScheme.onSurface,
        border = BorderStroke(
            1.dp,
            when {
                // Unselected borders are fainter in dark mode (0.22 alpha) than in light mode
                // (0.55 alpha) against the card colour.
                selected -> BrandBlue
                else -> MaterialTheme.colorScheme.outline.copy(alpha = if (dark) 0.22f else 0.55f)
            },
        ),
    ) {
        Text(
            label,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 9.dp),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * Maps an order progress number to five labelled steps. Step 0 means cancelled; otherwise step n
 * marks index n−1 as current and coerceIn clamps it to 0..4. For example, step 3 shows Payment and
 * Confirmed with ticks, Processing as the current dot, and Shipped and Delivered as the pending
 * numbers 4 and 5. Step 5 or more leaves Delivered current rather than ticked, and a negative step
 * shows Payment as current.
 */
@Composable
fun OrderProgressStepper(step: Int) {
    val labels = listOf("Payment", "Confirmed", "Processing", "Shipped", "Delivered")
    val cancelled = step == 0
    val okColor = if (cancelled) Color(0xFFE14444) else BrandBlue
    // When cancelled, orderStep is −1, so no index is completed or current; every step then draws
    // in the faint outline colour with its number, and the red okColor goes unused.
    val orderStep = if (cancelled) -1 else (step - 1).coerceIn(0, labels.size - 1)

    // The muted colour is white in dark mode and onSurface in light mode, both at 0.62 alpha, and
    // it is used for pending numbers and labels.
    val mutedText = (
        if (MaterialTheme.colorScheme.background.luminance() < 0.35f) Color.White
        else MaterialTheme.colorScheme.onSurface
        ).copy(alpha = 0.62f)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each step is a column with weight 1, followed (except after the last) by a connector
        // with weight 0.45. The row width splits as 5 × 1 + 4 × 0.45 = 6.8 shares.
        labels.forEachIndexed { index, label ->
            val completed = !cancelled && index < orderStep
            val isCurrent = !cancelled && index == orderStep
            val tint = when {
                cancelled -> MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
                completed || isCurrent -> okColor
                else -> MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
            }
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The current step stands out from the others with a larger circle (32dp against
                // 26dp), a white fill, a 2dp border and a shadow.
                Surface(
                    modifier = Modifier.size(if (isCurrent) 32.dp else 26.dp),
                    shape = CircleShape,
                    color = when {
                        isCurrent -> Color.White
                        completed -> tint.copy(alpha = 0.14f)
                        else -> tint.copy(alpha = 0.08f)
                    },
                    border = BorderStroke(
                        if (isCurrent) 2.dp else 1.dp,
                        tint,
                    ),
                    shadowElevation = if (isCurrent) 8.dp else 0.dp,
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        // The centre shows a tick for completed steps, a solid 12dp dot for the
                        // current step, and the one-based step number for pending ones.
                        when {
                            completed -> Text(
                                "✓",
                                color = okColor,
                                fontWeight = FontWeight.Black,
                                style = MaterialTheme.typography.labelSmall,
                            )
                            isCurrent -> Box(
                                modifier = Modifier
                                    .size(12.dp)
                                    .clip(CircleShape)
                                    .background(okColor),
                            )
                            else -> Text(
                                "${index + 1}",
                                color = mutedText,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                }
                // maxLines = 1 stops a long label from wrapping and breaking the row's vertical
                // alignment.
                Text(
                    text = label,
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Medium,
                    color = if (completed || isCurrent) okColor else mutedText,
                    maxLines = 1,
                    textAlign = TextAlign.Center,
                )
            }
            // The connector after step i is filled only when step i is completed, so the filled
            // bar reaches up to the current step. With step 3, the bars after Payment and
            // Confirmed are coloured and the rest stay grey.
            if (index < labels.lastIndex) {
                Box(
                    modifier = Modifier
                        .weight(0.45f)
                        .height(4.dp)
                        .clip(CircleShape)
                        .background(
                            if (completed) {
                                Brush.horizontalGradient(
                                    listOf(
                                        okColor.copy(alpha = 0.65f),
                                        okColor,
                                    ),
                                )
                            } else {
                                Brush.horizontalGradient(
                                    listOf(
                                        MaterialTheme.colorScheme.outline.copy(alpha = 0.12f),
                                        MaterialTheme.colorScheme.outline.copy(alpha = 0.22f),
                                    ),
                                )
                            },
                        ),
                )
            }
        }
    }
}

/**
 * One order's card: a header with id, date and status pill, item previews, a total, the progress
 * stepper and an action row. Its padding adds to the list's 16dp content padding, so cards sit
 * 16dp further in from the edges than the chip row.
 */
@Composable
internal fun OrderCard(
    order: Order,
    viewModel: AppViewModel,
    onCancelOrder: (String) -> Unit,
    onViewDetails: (String) -> Unit,
) {
    // take(3) returns at most three items, fewer if the order is shorter.
    val previewItems = order.items.take(3)
    val dark = MaterialTheme.colorScheme.background.luminance() < 0.35f
    val cardColor = if (dark) Color(0xFF111617) else MaterialTheme.colorScheme.surface
    val mutedText = MaterialTheme.colorScheme.onSurface
        .takeIf { !dark } ?: Color.White
    val mutedAlpha = if (dark) 0.7f else 0.66f

    Card(
        modifier = Modifier.padding(horizontal = 16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = cardColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
        border = BorderStroke(
            1.dp,
            BrandBlue.copy(alpha = 0.12f),
        ),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    Text("#${order.id}", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    Text(
                        order.dateLabel,
                        style = MaterialTheme.typography.bodySmall,
                        color = mutedText.copy(alpha = mutedAlpha),
                    )
                }
                // The pill shows the view model's display status, not the raw order status.
                StatusPill(viewModel.displayOrderStatus(order))
            }

            // The preview, the "more items" line and the total all sit inside this check, so an
            // order with no items shows none of them.
            if (previewItems.isNotEmpty()) {
                previewItems.forEach { item ->
                    val product = viewModel.getProductForOrderItem(item)
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        ProductImageFrame(
                            modifier = Modifier.size(62.dp),
                            shape = RoundedCornerShape(16.dp),
                        ) {
                            ProductImage(
                                product = product,
                                colorName = item.color,
                                modifier = Modifier.fillMaxSize(),
                            )
                        }
                        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text(product.name, fontWeight = FontWeight.Bold)
                            // A blank screen type is left out. For example, storage "256GB",
                            // colour "Black", blank screen type and quantity 2 give "256GB | Black
                            // x2".
                            val screenPart = if (item.screenType.isNotBlank()) " | ${item.screenType}" else ""
                            val detail = "${item.storage} | ${item.color}$screenPart x${item.quantity}"
                            Text(detail, style = MaterialTheme.typography.bodySmall, color = mutedText.copy(alpha = mutedAlpha))
                            // Falls back to the price table when the item has no stored unit price
                            val unitPrice = item.unitPrice.takeIf { it > 0 }
                                ?: item.product.prices.firstOrNull {
                                    // A price row is used only when its storage matches exactly
                                    // and its screen type matches ignoring case; with no such row
                                    // the unit price becomes 0. For example, a stored price of 0
                                    // with a matching row priced 500 and quantity 2 shows 1000.
                                    it.storage == item.storage &&
                                        it.screenType.equals(item.screenType, ignoreCase = true)
                                }?.price
                                ?: 0
                            Text(
                                text = viewModel.formatPrice(unitPrice * item.quantity),
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                }

                // Counts the items hidden by the preview limit; an order with 5 items shows "+2
                // more item(s)".
                if (order.items.size > previewItems.size) {
                    Text(
                        "+${order.items.size - previewItems.size} more item(s)",
                        style = MaterialTheme.typography.bodySmall,
                        color = mutedText.copy(alpha = mutedAlpha),
                        fontWeight = FontWeight.SemiBold,
                    )
                }

                // The total is read from order.total, not summed from the line prices shown above.
                Text(
                    "Total: ${viewModel.formatPrice(order.total)}",
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary,
                )
            }

            // orderProgress supplies the step number, using the stepper's rule that 0 means
            // cancelled and 1 to 5 map to its stages.
            OrderProgressStepper(viewModel.orderProgress(order))

            // The status comparison ignores case, while StatusPill's colour choice uses an exact
            // string match.
            val cancelled = viewModel.displayOrderStatus(order).equals("Cancelled", true)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // A cancelled order offers Delete, which archives it through the view model
                // straight away. Otherwise Cancel appears only if canCancel allows it, and it
                // hands the id to the caller instead of the view model.
                if (cancelled) {
                    Surface(
                        onClick = { viewModel.archiveOrder(order.id) },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(12.dp),
                        color = Color(0xFFFFF1F1),
                        border = BorderStroke(
                            1.dp,
                            Color(0xFFFFC8C8),
                        ),
                    ) {
                        Row(
                            modifier = Modifier.padding(vertical = 10.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(Icons.Default.DeleteOutline, null, Modifier.size(16.dp))
                            Spacer(Modifier.width(4.dp))
                            Text("Delete")
                        }
                    }
                } else if (viewModel.canCancel(order)) {
                    Surface(
                        onClick = { onCancelOrder(order.id) },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(12.dp),
                        color = Color(0xFFFFF1F1),
                        border = BorderStroke(
                            1.dp,
                            Color(0xFFFFC8C8),
                        ),
                    ) {
                        Row(
                            modifier = Modifier.padding(vertical = 10.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(Icons.Default.Cancel, null, Modifier.size(16.dp))
                            Spacer(Modifier.width(4.dp))
                            Text("Cancel")
                        }
                    }
                }
                // View details is always shown. With weight 1 it shares the row equally with a
                // Delete or Cancel button, or fills the row alone.
                Surface(
                    onClick = { onViewDetails(order.id) },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    color = BrandBlue,
                ) {
                    Row(
                        modifier = Modifier.padding(vertical = 10.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("View details", fontWeight = FontWeight.Bold)
                    }
                }
            }

            Spacer(Modifier.height(2.dp))
        }
    }
}

/** The order's status as a small pill: red when cancelled, green when delivered, blue otherwise. */
@Composable
private fun StatusPill(status: String) {
    // Only the exact strings "Cancelled" and "Delivered" get their own colours; any other status,
    // including other casings, is blue.
    val color = when (status) {
        "Cancelled" -> DangerRed
        "Delivered" -> SuccessGreen
        else -> BrandBlue
    }
    // RoundedCornerShape(50) rounds corners by 50 percent, giving fully round ends. The fill is
    // the status colour at 0.14 alpha, with the text in the full colour.
    Surface(shape = RoundedCornerShape(50), color = color.copy(alpha = 0.14f), contentColor = color) {
        Text(status, modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
    }
}

/** The product's gallery image for the chosen colour, else its first image, else the gallery icon. */
@Composable
internal fun ProductImage(product: Product, colorName: String, modifier: Modifier = Modifier) {
    // The colour match uses exact, case-sensitive equality between the gallery entry's colour and
    // the item's colour name.
    val image = product.gallery.firstOrNull { it.color == colorName } ?: product.gallery.firstOrNull()
    RemoteImage(image?.firebasePath.orEmpty(), image?.fallbackRes ?: android.R.drawable.ic_menu_gallery, product.name, modifier, ContentScale.Fit)
}
