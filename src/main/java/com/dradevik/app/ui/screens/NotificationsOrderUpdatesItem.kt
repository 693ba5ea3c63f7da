package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradevik.app.data.NotificationPreferences
import com.dradevik.app.viewmodel.AppViewModel

/**
 * Wraps the card whose body comes from NotificationsOrderUpdatesContent, sharing the same
 * preferences state, view model and email as the other notification cards.
 */
internal class NotificationsOrderUpdatesItem(
    private val preferences: MutableState<NotificationPreferences>,
    private val viewModel: AppViewModel,
    private val email: String,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        FeatureCard(
            modifier = Modifier.padding(horizontal = 16.dp),
            content = NotificationsOrderUpdatesContent(preferences, viewModel, email),
        )
    }
}
