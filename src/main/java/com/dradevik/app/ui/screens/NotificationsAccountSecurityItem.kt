/*
 * Renders a padded card inside a lazy list item with two notification switches, one for account
 * activity and one for security alerts. Each switch takes its checked value from the shared
 * preferences state. Both switches are enabled only while the pushNotifications flag in that same
 * state is on. Flipping a switch copies the current preferences with just that one flag changed
 * and passes the copy, the view model, the email and the state to updateNotificationPreferences.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradevik.app.data.NotificationPreferences
import com.dradevik.app.viewmodel.AppViewModel

/**
 * Holds the state, view model and email that the switch callbacks forward, and reads the same
 * state object to draw the switches.
 */
internal class NotificationsAccountSecurityItem(
    private val preferences: MutableState<NotificationPreferences>,
    private val viewModel: AppViewModel,
    private val email: String,
) {
    /**
     * Reading preferences.value during composition subscribes this item to the state, so both
     * switches redraw when the state is replaced.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        FeatureCard(
            modifier = Modifier.padding(horizontal = 16.dp),
        ) {
            // The copy is built when the switch is clicked, from the value current at that moment.
            NotificationToggleRow(
                title = "Account Activity",
                description = "Important changes to your account",
                icon = Icons.Outlined.Person,
                checked = preferences.value.accountActivity,
                onCheckedChange = { checked ->
                    updateNotificationPreferences(
                        viewModel = viewModel,
                        email = email,
                        preferences = preferences,
                        updated = preferences.value.copy(accountActivity = checked),
                    )
                },
                enabled = preferences.value.pushNotifications,
            )
            // With pushNotifications false, this row and the one above are disabled but still show
            // their stored checked values.
            NotificationToggleRow(
                title = "Security Alerts",
                description = "Login alerts and security updates",
                icon = Icons.Outlined.Lock,
                checked = preferences.value.securityAlerts,
                onCheckedChange = { checked ->
                    updateNotificationPreferences(
                        viewModel = viewModel,
                        email = email,
                        preferences = preferences,
                        updated = preferences.value.copy(securityAlerts = checked),
                    )
                },
                enabled = preferences.value.pushNotifications,
            )
        }
    }
}
