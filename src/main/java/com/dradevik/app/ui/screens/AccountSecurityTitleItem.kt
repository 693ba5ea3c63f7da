/*
 * Lazy-list heading that passes the fixed label "Account & Security" to NotificationSectionTitle.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object AccountSecurityTitleItem {
    @Composable
    fun invoke(scope: LazyItemScope) {
        NotificationSectionTitle("Account & Security")
    }
}
