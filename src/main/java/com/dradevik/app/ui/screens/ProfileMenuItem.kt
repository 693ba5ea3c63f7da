package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

private class ProfileMenuItem(
    private val topRows: List<MenuRow>,
    private val menuSurface: Color,
    private val menuBorder: Color,
    private val menuText: Color,
    private val menuMuted: Color,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // Icons use menuText at 82% alpha, making them dimmer than the row labels. Chevrons take
        // menuMuted.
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
