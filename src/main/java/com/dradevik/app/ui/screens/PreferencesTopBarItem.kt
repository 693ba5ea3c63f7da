/*
 * Places a top bar titled Preferences as a lazy-list item and passes the back callback through.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.PreferencesTopBarItem(onBack: () -> Unit) {
    FeatureTopBar(
        title = "Preferences",
        onBack = onBack
    )
}
