/*
 * Draws the shopping cart as a single scrolling list of cart rows, quantity controls and an order
 * summary, all read from AppViewModel. The list starts with a pinned header bar. When the cart is
 * empty, it then shows a single empty-state block. Otherwise it shows the summary card slot, one
 * row per cart entry and a checkout slot. CartRevealContent derives its figures from the view
 * model's total and shipping fee, and CartItemCard lays out one entry with its photo, variant
 * text, price and a stepper whose callbacks come from the caller.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dradevik.app.ui.components.ProductImageFrame
import com.dradevik.app.ui.theme.PremiumAmbientBackground
import com.dradevik.app.ui.theme.PremiumGlassSurface
import com.dradevik.app.ui.theme.BrightBlue
import com.dradevik.app.ui.theme.MutedText
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.CartItem

/**
 * The opt-in is required because stickyHeader belongs to the experimental foundation API, and the
 * header below uses it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CartScreen(
    viewModel: AppViewModel,
    onBack: () -> Unit,
    onHome: () -> Unit,
    onCheckout: () -> Unit
) {
    // The 112 dp of bottom content padding lets the last list entry scroll fully clear of the
    // bottom edge instead of stopping flush against it.
    PremiumAmbientBackground {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = 112.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The sticky header stays pinned at the top while the rows scroll beneath it. Its surface
        // gradient runs from 94% to 78% opacity, so the scrolled content shows faintly through it.
        // The status bar inset is applied before the inner padding, so the bar's content sits
        // below the system status bar.
        stickyHeader {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(MaterialTheme.colorScheme.surface.copy(alpha = 0.94f), MaterialTheme.colorScheme.surface.copy(alpha = 0.78f))))
                .statusBarsPadding()
                .padding(horizontal = customerScreenPadding(), vertical = 12.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Store information") }
            Text("Cart", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.ExtraBold, modifier = Modifier.weight(1f).padding(start = 4.dp))
            IconButton(onClick = onHome) { Icon(Icons.Filled.Home, contentDescription = "Home") }
            }
        }
        }
        // The empty and non-empty layouts are chosen from the view model's cart on every
        // recomposition, so adding or removing the last item switches between them.
        if (viewModel.cart.isEmpty()) {
            item {
                Column(Modifier.fillMaxWidth().padding(horizontal = customerScreenPadding(), vertical = 28.dp), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Filled.ShoppingBag, contentDescription = null, tint = MutedText, modifier = Modifier.size(72.dp))
                    Text("Your cart is empty.", fontWeight = FontWeight.ExtraBold)
                    Text("Go to the home screen to choose products.", color = MutedText, style = MaterialTheme.typography.bodySmall)
                    // Both this button and the header's home icon call onHome, so the empty state
                    // offers two routes to the same place.
                    Button(onClick = onHome, shape = RoundedCornerShape(18.dp), modifier = Modifier.fillMaxWidth().height(56.dp)) { Text("Back to Home") }
                }
            }
        } else {
            // CartRevealItem(viewModel) returns a value that is immediately called with this
            // item's scope. The same pattern is used for the cart rows and the checkout slot.
            item { CartRevealItem(viewModel)(this) }
            // The cart is read once into a local value, so the key lambda and the row content
            // index the same list within one composition.
            val cart = viewModel.cart
            // Key by product, storage, color and screen type so variants of one product stay distinct rows
            items(cart.size, key = { index -> val item = cart[index]; "${item.product.id}-${item.storage}-${item.color}-${item.screenType}" }) { index ->
                CartItemRow(cart, viewModel)(this, index)
            }
            // The checkout slot is added only in the non-empty branch, so an empty cart never
            // shows it.
            item { CartCheckoutItem(viewModel, onCheckout)(this) }
        }
    }
    }
}

/** The cart's summary card: units, subtotal, shipping and the payable total. */
@Composable
internal fun CartRevealContent(viewModel: AppViewModel) {
    PremiumGlassSurface(Modifier.fillMaxWidth().padding(horizontal = customerScreenPadding()), 24.dp) {
        Text("Order summary", fontWeight = FontWeight.ExtraBold)
        SummaryLine("Items:", viewModel.cartCount().toString())
        // The subtotal is derived by subtracting the shipping fee from cartTotal, which treats
        // cartTotal as already including shipping. For example, a total of 120 with a fee of 20
        // displays a subtotal of 100 and a payable amount of 120.
        SummaryLine("Subtotal:", viewModel.formatPrice(viewModel.cartTotal() - viewModel.calculateShippingFee()))
        SummaryLine("Shipping:", viewModel.formatPrice(viewModel.calculateShippingFee()))
        Spacer(Modifier.height(8.dp))
        // The 1 dp divider fades from transparent at both edges to half-opacity blue in the
        // middle.
        Box(Modifier.fillMaxWidth().height(1.dp).background(Brush.horizontalGradient(listOf(Color.Transparent, BrightBlue.copy(alpha = 0.5f), Color.Transparent))))
        Spacer(Modifier.height(8.dp))
        SummaryLine("Payable:", viewModel.formatPrice(viewModel.cartTotal()), emphasized = true)
    }
}

/**
 * Puts the label on the left and the value on the right. The emphasized flag switches the value's
 * weight, colour and text style all together, as the payable line does.
 */
@Composable
internal fun SummaryLine(label: String, value: String, emphasized: Boolean = false) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        Text(label, color = MutedText)
        Text(value, fontWeight = if (emphasized) FontWeight.ExtraBold else FontWeight.Bold, color = if (emphasized) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface, style = if (emphasized) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodyMedium)
    }
}

/**
 * The price arrives already formatted as text, and onMinus and onPlus are only passed through to
 * the stepper, so all quantity changes happen in the caller.
 */
@Composable
internal fun CartItemCard(item: CartItem, price: String, onMinus: () -> Unit, onPlus: () -> Unit) {
    PremiumGlassSurface(
        Modifier.padding(horizontal = customerScreenPadding()),
        24.dp
    ) {
        Row(Modifier.fillMaxWidth().padding(0.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The photo fills an 82 dp frame with 14 dp rounded corners.
            ProductImageFrame(Modifier.size(82.dp), RoundedCornerShape(14.dp)) {
                CartItemPhoto(item)
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(item.product.name, fontWeight = FontWeight.Bold)
                // The screen type is appended only when it is non-empty. For example, storage 128
                // and colour Red give "128 | Red", and adding screen type X gives "128 | Red | X".
                Text("${item.storage} | ${item.color}${if (item.screenType.isNotEmpty()) " | ${item.screenType}" else ""}", style = MaterialTheme.typography.bodySmall, color = MutedText)
                Text(price, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
            }
            // The quantity shown comes from the CartItem, so the stepper reflects a new count only
            // after the caller updates the cart and the row recomposes.
            QuantityStepper(item.quantity, onMinus, onPlus, compact = true)
        }
    }
}

/** The cart row's photo: the product image in the chosen colour. */
@Composable
private fun CartItemPhoto(item: CartItem) = ProductImage(item.product, item.color, Modifier.fillMaxSize())
