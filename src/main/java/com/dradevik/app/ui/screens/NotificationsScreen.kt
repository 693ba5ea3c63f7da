/*
 * Shows notification settings as a lazy list of cards. One MutableState holds the preferences
 * loaded for the current email, and the same state object goes to every card. Each switch builds a
 * copy of that state with one field changed and passes it to updateNotificationPreferences. That
 * function sets the state first, which redraws every card, and then saves to the local store. The
 * push switch is always enabled, and every other row is enabled only while push is on.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.selection.toggleable
import androidx.compose.ui.semantics.Role
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.LocalShipping
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradevik.app.data.NotificationPreferences
import com.dradevik.app.viewmodel.AppViewModel

/**
 * Notification settings of the signed-in user, kept per email in the local store.
 */
@Composable
fun NotificationsScreen(
    model: AppViewModel,
    onBack: () -> Unit,
    onOpenPreferences: () -> Unit
) {
    val email = model.currentUser?.email.orEmpty()
    // Keying remember on email reloads from the local store when the signed-in email changes.
    // Otherwise the loaded value stays in memory and is updated only through the switches.
    val preferences = remember(email) { mutableStateOf(model.localStore.loadNotificationPreferences(email)) }
    AccountScreenList {
        item {
            FeatureTopBar(
                title = "Notifications",
                onBack = onBack,
                actionIcon = Icons.Outlined.Settings,
                actionDescription = "Preferences",
                onActionClick = onOpenPreferences
            )
        }
        item {
            FeatureCard(modifier = Modifier.padding(horizontal = 16.dp)) {
                // This master row is the only one passed enabled = true, so it can always turn
                // push back on after it was switched off.
                NotificationToggleRow(
                    title = "Push Notifications",
                    description = "Allow notifications from the app",
                    icon = Icons.Outlined.Notifications,
                    checked = preferences.value.pushNotifications,
                    onCheckedChange = { checked ->
                        updateNotificationPreferences(model, email, preferences, preferences.value.copy(pushNotifications = checked))
                    },
                    enabled = true
                )
            }
        }
        // Section titles and cards alternate as separate list items, so each title scrolls and
        // recycles apart from its card.
        item { OrderUpdatesTitleItem.invoke(this) }
        // A new card object is built on each composition of this item, but it holds only
        // references to the shared state, model and email, so nothing is lost.
        item { with(NotificationsOrderUpdatesItem(preferences, model, email)) { invoke() } }
        item { PromotionsTitleItem.invoke(this) }
        item { with(NotificationsPromotionsItem(preferences, model, email)) { invoke() } }
        item { AccountSecurityTitleItem.invoke(this) }
        item { with(NotificationsAccountSecurityItem(preferences, model, email)) { invoke() } }
    }
}

/** The order-update toggles. */
internal fun NotificationsOrderUpdatesContent(
    preferences: MutableState<NotificationPreferences>,
    viewModel: AppViewModel,
    email: String,
): @Composable ColumnScope.() -> Unit = {
    val prefs = preferences.value
    listOf(
        NotificationOption("Order Placed", "When your order is received", Icons.Outlined.ShoppingCart, prefs.orderPlaced) { current, on -> current.copy(orderPlaced = on) },
        NotificationOption("Order Confirmed", "When your payment is confirmed", Icons.Outlined.CheckCircle, prefs.orderConfirmed) { current, on -> current.copy(orderConfirmed = on) },
        NotificationOption("Order Shipped", "When your order is on its way", Icons.Outlined.LocalShipping, prefs.orderShipped) { current, on -> current.copy(orderShipped = on) },
        NotificationOption("Order Delivered", "When your order arrives", Icons.Outlined.Home, prefs.orderDelivered) { current, on -> current.copy(orderDelivered = on) },
    ).forEach { option ->
        NotificationToggleRow(
            title = option.title,
            description = option.description,
            icon = option.icon,
            checked = option.checked,
            onCheckedChange = { checked -> updateNotificationPreferences(viewModel, email, preferences, option.update(preferences.value, checked)) },
            enabled = prefs.pushNotifications,
        )
    }
}

/**
 * This holds one row's text, icon and checked value as read when the list was built. The update
 * function receives the current preferences at click time and returns a copy with just this
 * option's field changed.
 */
private class NotificationOption(
    val title: String,
    val description: String,
    val icon: ImageVector,
    val checked: Boolean,
    val update: (NotificationPreferences, Boolean) -> NotificationPreferences,
)

@Composable
internal fun NotificationSectionTitle(title: String) {
    /**
     * The 16.dp side padding matches the cards' horizontal padding, so titles line up with the
     * card edges.
     */
    Text(
        title,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Draws one settings row in which the whole row, not just the switch, takes the tap. When enabled
 * is false, the row ignores taps and the switch shows as disabled.
 */
@Composable
internal fun NotificationToggleRow(
    title: String,
    description: String,
    icon: ImageVector,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean
) {
    // The whole row is the switch, so its title names it.
    Row(
        modifier = Modifier.fillMaxWidth().toggleable(value = checked, enabled = enabled, role = Role.Switch, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The icon has no description because the title text in the same row names it.
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Column(modifier = Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.SemiBold)
            // The description text uses onSurface at 0.62 alpha so it reads as secondary to the
            // bold title.
            Text(description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.62f))
        }
        // Because onCheckedChange is null, the switch is only a visual indicator and the row's
        // toggleable handles the tap. This stops one tap from being handled twice.
        Switch(checked = checked, onCheckedChange = null, enabled = enabled)
    }
}

/** Shows the new preferences at once and keeps them for this email. */
internal fun updateNotificationPreferences(
    viewModel: AppViewModel,
    email: String,
    preferences: MutableState<NotificationPreferences>,
    updated: NotificationPreferences,
) {
    // The state is set before the save, so the switch moves at once. If the save throws, the
    // screen still shows the new value even though it was not stored.
    preferences.value = updated
    // The whole preferences object is saved under the email each time, not just the field that
    // changed.
    viewModel.localStore.saveNotificationPreferences(email, updated)
}
