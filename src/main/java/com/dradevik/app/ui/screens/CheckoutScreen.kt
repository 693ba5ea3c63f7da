/*
 * Builds the checkout screen as one scrolling list over a radial gradient whose colors switch when
 * the theme background is dark. The list holds a sticky header, a delivery notice, a
 * delivery-details section, the items summary and a checkout form. Delivery fields, notes, payment
 * choice, the error message and the busy flag are remembered states. The same state objects go to
 * both the delivery section and the form, so an edit in one shows in the other.
 * saveDeliveryProfile and placeOrder check those states in a fixed order and write the first
 * failing message into the shared error state before calling the view model, whose callbacks then
 * clear or replace that error.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.components.ProductImageFrame
import com.dradevik.app.ui.components.RemoteImage
import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.app.ui.theme.MutedText
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.CartItem
import com.dradevik.core.data.PaymentMethod
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The opt-in is needed for stickyHeader in the list below. The screen owns all form state and
 * hands the same MutableState objects down, so the child items read and write one shared copy
 * instead of holding their own.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CheckoutScreen(viewModel: AppViewModel, onBack: () -> Unit, onHome: () -> Unit, onOrderPlaced: () -> Unit) {
    // The user and checkout items are read once per composition; each remember below is keyed on a
    // user field, so a changed value from the view model resets that field while local typing
    // survives other recompositions.
    val user = viewModel.currentUser
    val items = viewModel.checkoutItems
    // Background luminance under 0.35 counts as a dark theme, which picks the gradient and card
    // colors used in every section.
    val darkTheme = MaterialTheme.colorScheme.background.luminance() < 0.35f
    // Keyed on the user's full name, so a null user gives an empty field, and a new stored name
    // replaces whatever was typed.
    val name = remember(user?.fullName) { mutableStateOf(user?.fullName.orEmpty()) }
    val phone = remember(user?.phone) { mutableStateOf(user?.phone.orEmpty()) }
    val town = remember(user?.town) { mutableStateOf(user?.town.orEmpty()) }
    // The saved shipping address is used when it is not blank; otherwise a non-blank town becomes
    // "<town>, Zambia", and with both blank the field starts empty. For example, a blank address
    // with town "Ndola" gives "Ndola, Zambia".
    val address = remember(user?.shippingAddress, user?.town) { mutableStateOf(user?.shippingAddress?.takeIf { it.isNotBlank() } ?: user?.town?.takeIf { it.isNotBlank() }?.let { "$it, Zambia" }.orEmpty()) }
    val notes = remember { mutableStateOf("") }
    // Checkout starts with AIRTEL_MONEY selected until the form changes this state.
    val paymentMethod = remember { mutableStateOf(PaymentMethod.AIRTEL_MONEY) }
    // Null means no message; the delivery section, the form and the save and place functions all
    // write this one state.
    val error = remember { mutableStateOf<String?>(null) }
    // True from submitting an order until the view model's callback runs in placeOrder.
    val placing = remember { mutableStateOf(false) }
    // True while any delivery detail is still missing, so the delivery form starts open for editing.
    val editingDelivery = remember(user?.email) { mutableStateOf(name.value.isBlank() || address.value.isBlank() || phone.value.isBlank()) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    listOf(
                        Color(if (darkTheme) 0xFF132A72 else 0xFFEBF2FF),
                        Color(if (darkTheme) 0xFF071537 else 0xFFF7FBFF),
                        Color(if (darkTheme) 0xFF030714 else 0xFFE6EEFF),
                    ),
                    radius = 1200f,
                ),
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The 112 dp of bottom padding keeps the last item clear of anything drawn over the bottom
        // of the screen.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 112.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            stickyHeader {
                // Content is called with the header object as its receiver, so it can use that
                // object's onBack, onHome and view model.
                with(CheckoutStickyHeader(onBack = onBack, onHome = onHome, viewModel = viewModel)) { Content() }
            }
            item { CheckoutNotice(darkTheme) }
            item {
                // The section object is built and then invoked at once to emit its UI; it gets
                // editingDelivery so it can switch between the form and the saved summary.
                DeliverySectionContent(
                    isDark = darkTheme,
                    editingDelivery = editingDelivery,
                    fullName = name,
                    phone = phone,
                    address = address,
                    viewModel = viewModel,
                    town = town,
                    formError = error,
                )()
            }
            // Shows only the item rows; the items list is the same one later validated and
            // submitted by the form.
            item { CheckoutSummary(darkTheme = darkTheme, items = items, model = viewModel) }
            item {
                // The form gets every shared state plus the item list, so placing an order can
                // check and send exactly what the other sections show.
                CheckoutFormItem(
                    isDark = darkTheme,
                    viewModel = viewModel,
                    fullName = name,
                    phone = phone,
                    address = address,
                    checkoutItems = items,
                    town = town,
                    onOrderPlaced = onOrderPlaced,
                    selectedPayment = paymentMethod,
                    notes = notes,
                    formError = error,
                    isProcessingPayment = placing,
                )
            }
        }
    }
}

/**
 * Draws a numbered pill and a label for one checkout step. The active flag alone decides the
 * pill's brand fill with white text and the label's color and weight.
 */
@Composable
private fun CheckoutStep(
    number: String,
    label: String,
    active: Boolean,
    activeColor: Color = MaterialTheme.colorScheme.onSurface,
    inactiveColor: Color = MutedText,
    brandColor: Color = BrandBlue,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
        Surface(
            shape = RoundedCornerShape(50),
            color = if (active) brandColor else MaterialTheme.colorScheme.outline.copy(alpha = 0.18f),
        ) {
            Text(
                number,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                color = if (active) Color.White else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        Text(
            label,
            color = if (active) activeColor else inactiveColor,
            fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * A label on the left and a semi-bold value on the right, with 16 dp kept between them when the
 * value is long.
 */
@Composable
internal fun DeliverySummaryRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        Text(label, color = MutedText)
        Text(value, modifier = Modifier.padding(start = 16.dp), fontWeight = FontWeight.SemiBold)
    }
}

/**
 * One total line; helper, when given, sits in small muted text under the label, and emphasis bolds
 * the label and turns the value brand blue and extra bold.
 */
@Composable
internal fun SummaryRow(label: String, value: String, helper: String? = null, emphasis: Boolean = false) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        Column {
            Text(
                label,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
                fontWeight = if (emphasis) FontWeight.Bold else FontWeight.Normal
            )
            helper?.let {
                Text(
                    it,
                    color = MutedText,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        Text(
            value,
            color = if (emphasis) BrandBlue else MaterialTheme.colorScheme.onSurface,
            fontWeight = if (emphasis) FontWeight.ExtraBold else FontWeight.Bold,
        )
    }
}

/**
 * One bordered cart line with a picture, the name, the chosen options with quantity, and the line
 * total.
 */
@Composable
internal fun CheckoutItemRow(item: CartItem, model: AppViewModel) {
    Row(
        Modifier.fillMaxWidth().border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.28f), RoundedCornerShape(14.dp)).padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ProductImageFrame(Modifier.size(64.dp), RoundedCornerShape(12.dp)) {
            // Prefers the gallery image whose color equals the item's color, then the first image;
            // with an empty gallery the frame falls back to the platform gallery icon.
            val image = item.product.gallery.firstOrNull { it.color == item.color } ?: item.product.gallery.firstOrNull()
            RemoteImage(image?.firebasePath.orEmpty(), image?.fallbackRes ?: android.R.drawable.ic_menu_gallery, item.product.name, Modifier.fillMaxSize(), ContentScale.Fit)
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(item.product.name, fontWeight = FontWeight.Bold)
            // Screen type is added only when not blank, so an item with storage "128GB", color
            // "Black", no screen type and quantity 2 reads "128GB | Black x2".
            Text("${item.storage} | ${item.color}${if (item.screenType.isNotBlank()) " | ${item.screenType}" else ""} x${item.quantity}", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.68f), style = MaterialTheme.typography.bodySmall)
        }
        // The stored unitPrice is used only when it is positive. Otherwise the first price entry
        // matching storage and screenType (case-insensitive) is used, and 0 if none matches. For
        // example, unitPrice 0, a matching price of 5000 and quantity 2 give 10000.
        val lineTotal = (item.unitPrice.takeIf { it > 0 } ?: item.product.prices.firstOrNull { it.storage == item.storage && it.screenType.equals(item.screenType, true) }?.price ?: 0) * item.quantity
        // The line total goes through the view model's formatPrice, so the currency format matches
        // the rest of the app.
        Text(model.formatPrice(lineTotal), fontWeight = FontWeight.Bold)
    }
}

/**
 * A selectable payment card with a radio button, a 52 dp logo slot, title and subtitle. When
 * disabled, the radio gets a null click handler, the title is muted and a "Soon" badge is shown.
 */
@Composable
internal fun PaymentOption(
    title: String,
    subtitle: String,
    accent: Color,
    selected: Boolean,
    onClick: () -> Unit,
    enabled: Boolean = true,
    highlighted: Boolean = false,
    content: @Composable () -> Unit,
) {
    val shape = RoundedCornerShape(18.dp)
    // Disabled is checked first, so a disabled option never takes the accent border even when it
    // is selected.
    val border = when {
        !enabled -> MaterialTheme.colorScheme.outline.copy(alpha = 0.22f)
        selected -> accent.copy(alpha = 0.62f)
        else -> MaterialTheme.colorScheme.outline.copy(alpha = 0.26f)
    }
    // Selected cards get a white-to-accent tint; others use the theme's surface colors, so the
    // selection shows even without the thicker border.
    val baseBrush = if (selected) {
        Brush.linearGradient(listOf(Color.White, accent.copy(alpha = 0.10f), Color.White))
    } else {
        Brush.linearGradient(listOf(MaterialTheme.colorScheme.surface, MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f)))
    }
    Card(
        modifier = Modifier.fillMaxWidth().bounceClick(enabled = enabled, onClick = onClick),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        border = BorderStroke(if (selected) 1.5.dp else 1.dp, border),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .background(baseBrush)
                .then(if (highlighted && selected) Modifier.background(MaterialTheme.colorScheme.primary.copy(alpha = 0.10f)) else Modifier)
                .padding(horizontal = 12.dp, vertical = 11.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The radio and the card share onClick, so a tap on either sends the same selection.
            RadioButton(
                selected = selected,
                onClick = if (enabled) onClick else null,
                colors = RadioButtonDefaults.colors(disabledUnselectedColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.40f)),
                enabled = enabled,
            )
            Box(Modifier.size(52.dp), contentAlignment = Alignment.Center) { content() }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(title, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold, color = if (enabled) MaterialTheme.colorScheme.onSurface else MutedText)
                Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MutedText)
            }
            if (!enabled) {
                Surface(shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.7f)) {
                    Text("Soon", modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp), style = MaterialTheme.typography.labelSmall, color = MutedText, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/**
 * Draws one payment provider's drawable, fitted with 5 dp of inset, in a rounded 52 dp tile tinted
 * and outlined with the accent color.
 */
@Composable
private fun PaymentLogo(drawableRes: Int, accent: Color, description: String) {
    val shape = RoundedCornerShape(14.dp)
    Box(
        modifier = Modifier
            .size(52.dp)
            .clip(shape)
            .background(Brush.verticalGradient(listOf(Color.White, accent.copy(alpha = 0.09f), Color.White)))
            .border(1.dp, accent.copy(alpha = 0.28f), shape),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(drawableRes),
            contentDescription = description,
            modifier = Modifier.fillMaxSize().padding(5.dp),
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * True only for the three mobile money methods named here; every other PaymentMethod value gives
 * false.
 */
private fun isManualPaymentChoice(method: PaymentMethod): Boolean {
    return method == PaymentMethod.AIRTEL_MONEY || method == PaymentMethod.MTN_MONEY || method == PaymentMethod.ZAMTEL_MONEY
}

/**
 * Returns true once the fields pass and the save has been requested, not when it has succeeded.
 * The outcome arrives later in the callback, which clears the error and closes the delivery editor
 * on success or shows the view model's message on failure.
 */
internal fun saveDeliveryProfile(
    model: AppViewModel,
    name: MutableState<String>,
    phone: MutableState<String>,
    address: MutableState<String>,
    error: MutableState<String?>,
    town: MutableState<String>,
    editingDelivery: MutableState<Boolean>,
): Boolean {
    // Only the first missing field is reported, checked as name, then phone, then address; a
    // passing check also clears any older error.
    error.value = when {
        name.value.isBlank() -> "Add the customer's full name before saving delivery details."
        phone.value.isBlank() -> "Add a reachable mobile number before saving delivery details."
        address.value.isBlank() -> "Add the shipping address before saving delivery details."
        else -> null
    }
    if (error.value != null) return false
    model.saveCheckoutDeliveryDetails(name.value, phone.value, town.value, address.value) { success, message ->
        error.value = if (success) null else message
        if (success) editingDelivery.value = false
    }
    return true
}

/**
 * Kept at file level, so it is shared by every placeOrder call in the process and starts again
 * from 0 after a restart.
 */
private var lastOrderSequence = 0L

/**
 * Validates the shared form state, saves the customer profile, builds an order reference and
 * submits the order. placing stays true until the view model's callback runs, and only a non-null
 * order leads to onOrderPlaced.
 */
internal fun placeOrder(
    model: AppViewModel,
    name: MutableState<String>,
    phone: MutableState<String>,
    address: MutableState<String>,
    error: MutableState<String?>,
    notes: MutableState<String>,
    placing: MutableState<Boolean>,
    paymentMethod: MutableState<PaymentMethod>,
    town: MutableState<String>,
    items: List<CartItem>,
    onOrderPlaced: () -> Unit,
) {
    // Checks run in order, and the first failure wins: missing name, phone or address, then no
    // items, then a checkout total of zero or less from the view model.
    error.value = when {
        name.value.isBlank() -> "Add the customer's full name before placing the order."
        phone.value.isBlank() -> "Add a reachable mobile number for payment confirmation."
        address.value.isBlank() -> "Add the shipping address saved for this customer."
        items.isEmpty() -> "There are no products ready for checkout."
        model.checkoutTotal() <= 0 -> "This order has no valid price yet. Please select products with valid prices."
        else -> null
    }
    if (error.value != null) return
    // The profile is updated from the form before the order is sent, so the entered details are
    // stored even if the submission later fails.
    model.updateCustomerProfile(name.value, phone.value, town.value, address.value)
    // Only the current year is taken, formatted in the device's default locale, for the middle
    // part of the reference.
    val year = SimpleDateFormat("yyyy", Locale.getDefault()).format(Date())
    // The clock in milliseconds, one past the last ref's when that is not later, so refs stay
    // distinct and grow with the time of the order, like "SOH-<year>-1765900000000".
    val sequence = maxOf(System.currentTimeMillis(), lastOrderSequence + 1).also { lastOrderSequence = it }
    // Combines the year and the sequence after a fixed prefix, so two orders in the same
    // millisecond still get different refs.
    val ref = "SOH-$year-$sequence"
    // Set before submitting so the form can show progress; the callback below always resets it,
    // whatever the result.
    placing.value = true
    // The selected method, form fields, the ref and a fixed "Pending" status are passed along,
    // with a note that includes the chosen method's label and manual deposit instructions.
    model.submitOrder(paymentMethod.value, address.value, notes.value, name.value, phone.value, ref, false, "Pending", "Manual payment selected. Selected provider: ${paymentMethod.value.label}. Customer should deposit to +260 555 000 123 (Alex Sample) and send the receipt through WhatsApp.", true) { order ->
        placing.value = false
        // A null order keeps the user on checkout with a generic failure message instead of
        // navigating away.
        if (order != null) onOrderPlaced() else error.value = "Order save failed"
    }
}

/** The delivery-time notice at the top of checkout. */
@Composable
private fun CheckoutNotice(dark: Boolean) {
    // The tint is stronger in dark theme, 0.16 against 0.08 alpha, so the notice stays visible on
    // the darker gradient.
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(20.dp),
        color = BrandBlue.copy(alpha = if (dark) 0.16f else 0.08f),
        border = BorderStroke(1.dp, BrandBlue.copy(alpha = 0.16f)),
    ) {
        Text(
            "Most orders arrive in 15 to 25 working days from China to Zambia.",
            modifier = Modifier.padding(14.dp),
            color = if (dark) Color(0xFFC7D4EF) else MutedText,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/** The products being bought, one row each; the totals are in the payment card. */
@Composable
private fun CheckoutSummary(darkTheme: Boolean, items: List<CartItem>, model: AppViewModel) {
    // The card colors and border switch with darkTheme, matching the palette picked for the
    // gradient behind it.
    Surface(
        modifier = Modifier.padding(horizontal = 16.dp),
        shape = RoundedCornerShape(28.dp),
        color = if (darkTheme) Color(0xFF101B31) else Color(0xFFF8FAFF),
        border = BorderStroke(1.dp, if (darkTheme) Color.White.copy(alpha = 0.1f) else Color(0xFFD7E2FA)),
        shadowElevation = 12.dp,
    ) {
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("Items", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.ExtraBold)
            // Each item gets its own row with its own line total; an empty list leaves only the
            // "Items" heading.
            items.forEach { CheckoutItemRow(it, model) }
        }
    }
}
