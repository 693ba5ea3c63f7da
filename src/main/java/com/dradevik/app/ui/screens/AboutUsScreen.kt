package com.dradevik.app.ui.screens

import androidx.compose.runtime.Composable

/**
 * About page: the title bar and the brand panel of AboutUsBrandPanelItem.
 */
@Composable
fun AboutUsScreen(onBack: () -> Unit) {
    AccountScreenList {
        item { FeatureTopBar(title = "About Us", onBack = onBack) }
        item { AboutUsBrandPanelItem(this) }
    }
}
