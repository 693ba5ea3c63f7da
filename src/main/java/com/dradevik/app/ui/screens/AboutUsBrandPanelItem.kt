package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Lazy-list item holding the About header panel, inset 16 dp on each side.
 */
internal object AboutUsBrandPanelItem {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        GlassPanel(Modifier.padding(horizontal = 16.dp)) { AboutUsBrandPanelContent(this) }
    }
}
