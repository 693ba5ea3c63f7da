/*
 * Shows the address form's top bar, titled "Add Address" when no existing address is given and
 * "Edit Address" otherwise, with back passed to onBack.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dradevik.app.data.SavedAddress

internal class AddressFormTopBar(
    private val existing: SavedAddress?,
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        FeatureTopBar(
            title = if (existing == null) "Add Address" else "Edit Address",
            onBack = onBack
        )
    }
}
