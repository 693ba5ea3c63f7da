/*
 * Lazy-list heading that passes the fixed label "Promotions & Offers" to NotificationSectionTitle.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object PromotionsTitleItem {
    @Composable
    fun invoke(scope: LazyItemScope) {
        NotificationSectionTitle("Promotions & Offers")
    }
}
