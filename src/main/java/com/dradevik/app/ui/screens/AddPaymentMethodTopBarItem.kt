/*
 * Draws the screen's top bar, titled "Add Payment Method" when no existing saved method is passed
 * and "Edit Payment Method" otherwise.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradevik.app.data.SavedPaymentMethod

internal class AddPaymentMethodTopBarItem(
    private val existing: SavedPaymentMethod?,
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        FeatureTopBar(if (existing == null) "Add Payment Method" else "Edit Payment Method", onBack)
    }
}
