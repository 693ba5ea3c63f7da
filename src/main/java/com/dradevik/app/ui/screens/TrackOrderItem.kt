/*
 * Shows the order-tracking support card and passes each tap straight to the caller's onOpenOrders
 * callback, so whoever builds this item decides where the tap leads.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.runtime.Composable
import com.dradevik.app.ui.theme.BrandBlue

internal class TrackOrderItem(
    private val colors: SupportColors,
    private val onOpenOrders: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SupportActionCard("Track my order", "Check delivery and order status", Icons.Default.LocalShipping, BrandBlue, colors) { onOpenOrders() }
    }
}
