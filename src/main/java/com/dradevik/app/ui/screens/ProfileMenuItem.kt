/*
 * Shows the "Account" menu card for a profile list item by passing the stored rows and colors to
 * MenuCard, ignoring itemScope.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class ProfileMenuItem(
    private val topRows: List<MenuRow>,
    private val menuSurface: Color,
    private val menuBorder: Color,
    private val menuText: Color,
    private val menuMuted: Color,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Icons use the menu text color at 82% alpha, slightly lighter than labels, while chevrons
        // use the separate muted color.
        MenuCard(
            title = "Account",
            rows = topRows,
            cardColor = menuSurface,
            borderColor = menuBorder,
            iconColor = menuText.copy(alpha = 0.82f),
            textColor = menuText,
            chevronColor = menuMuted,
        )
    }
}
