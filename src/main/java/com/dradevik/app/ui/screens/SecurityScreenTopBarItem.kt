/*
 * Supplies the security screen's top bar as a lazy-list item, titled "Login & Security", passing
 * the back action through unchanged.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.SecurityScreenTopBarItem(onBack: () -> Unit) {
    BrandTopBar(
        title = "Login & Security",
        onBack = onBack,
        style = TopBarStyle.PlainWhite
    )
}
