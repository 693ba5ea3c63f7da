/*
 * Wraps the shared support top bar as a list item titled "Customer Support", passing the back
 * callback and colours through.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.CustomerCareTopBarItem(
    onBack: () -> Unit,
    colors: SupportColors
) {
    SupportTopBar("Customer Support", onBack, colors)
}
