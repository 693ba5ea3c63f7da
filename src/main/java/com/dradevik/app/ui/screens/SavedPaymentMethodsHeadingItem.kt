/*
 * Bold "Saved payment methods" heading for a lazy list, using the titleMedium style.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal object SavedPaymentMethodsHeadingItem {
    @Composable
    fun invoke(scope: LazyItemScope) {
        // The 16 dp horizontal inset equals the one EmptyPaymentMethodsItem gives its card, so the
        // two share a left edge in the same list.
        Text(
            "Saved payment methods",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
    }
}
