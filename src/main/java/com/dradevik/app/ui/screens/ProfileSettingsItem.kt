/*
 * Renders the "Account Settings" card for a profile list item, forwarding the stored rows and ten
 * colors to SettingsCard unchanged.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class ProfileSettingsItem(
    private val settingsRows: List<SettingsRow>,
    private val settingsSurface: Color,
    private val settingsBorder: Color,
    private val settingsTitle: Color,
    private val settingsText: Color,
    private val settingsSubText: Color,
    private val settingsIconBg: Color,
    private val settingsIconTint: Color,
    private val chipBackground: Color,
    private val chipText: Color,
    private val settingsDivider: Color,
) {
    /**
     * itemScope is not read; the card's content depends only on the constructor values.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Parameter names differ from field names, e.g. settingsText becomes labelColor,
        // settingsSubText becomes subtitleColor and chipBackground becomes sectionChipBackground,
        // so check each pairing when adding or renaming a color.
        SettingsCard(
            title = "Account Settings",
            rows = settingsRows,
            cardColor = settingsSurface,
            borderColor = settingsBorder,
            titleColor = settingsTitle,
            labelColor = settingsText,
            subtitleColor = settingsSubText,
            settingsIconBackgroundColor = settingsIconBg,
            settingsIconColor = settingsIconTint,
            sectionChipBackground = chipBackground,
            sectionChipText = chipText,
            sectionDividerColor = settingsDivider,
        )
    }
}
