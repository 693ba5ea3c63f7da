/*
 * Describes one settings row; trailingChip is optional text that defaults to null.
 */
package com.dradevik.app.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

internal data class SettingsRow(val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val onClick: () -> Unit,
    val trailingChip: String? = null)
