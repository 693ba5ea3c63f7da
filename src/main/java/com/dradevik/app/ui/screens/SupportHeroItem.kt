/*
 * Wraps SupportHero as a list item, passing only the colour set.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.SupportHeroItem(
    colors: SupportColors
) {
    SupportHero(colors)
}
