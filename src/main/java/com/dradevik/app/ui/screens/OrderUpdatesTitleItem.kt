/*
 * Lazy-list heading that passes the fixed label "Order Updates" to NotificationSectionTitle.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object OrderUpdatesTitleItem {
    @Composable
    fun invoke(scope: LazyItemScope) {
        NotificationSectionTitle("Order Updates")
    }
}
