/*
 * Renders a padded card inside a lazy list item with two marketing notification switches, one for
 * deals and discounts and one for new arrivals. Each switch reads its checked value from the
 * shared preferences state. Both switches stay disabled unless the pushNotifications flag is on. A
 * change copies the current preferences with only the toggled flag altered and passes the copy,
 * with the view model, the email and the state, to updateNotificationPreferences.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradevik.app.data.NotificationPreferences
import com.dradevik.app.viewmodel.AppViewModel

/**
 * Keeps the shared state, view model and email so that both callbacks can forward them unchanged.
 */
internal class NotificationsPromotionsItem(
    private val preferences: MutableState<NotificationPreferences>,
    private val viewModel: AppViewModel,
    private val email: String,
) {
    /**
     * Reading preferences.value during composition makes both switches recompose when the state
     * holds a new value.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        FeatureCard(
            modifier = Modifier.padding(horizontal = 16.dp),
        ) {
            // Only dealsAndDiscounts differs in the copy, so the other flags keep the values they
            // had when the switch was clicked.
            NotificationToggleRow(
                title = "Deals & Discounts",
                description = "Receive special offers and discounts",
                icon = Icons.Outlined.Settings,
                checked = preferences.value.dealsAndDiscounts,
                onCheckedChange = { checked ->
                    updateNotificationPreferences(
                        viewModel = viewModel,
                        email = email,
                        preferences = preferences,
                        updated = preferences.value.copy(dealsAndDiscounts = checked),
                    )
                },
                enabled = preferences.value.pushNotifications,
            )
            // Gated by the same pushNotifications flag as the row above, so turning it off
            // disables both rows together.
            NotificationToggleRow(
                title = "New Arrivals",
                description = "Get notified about new products",
                icon = Icons.Outlined.Add,
                checked = preferences.value.newArrivals,
                onCheckedChange = { checked ->
                    updateNotificationPreferences(
                        viewModel = viewModel,
                        email = email,
                        preferences = preferences,
                        updated = preferences.value.copy(newArrivals = checked),
                    )
                },
                enabled = preferences.value.pushNotifications,
            )
        }
    }
}
