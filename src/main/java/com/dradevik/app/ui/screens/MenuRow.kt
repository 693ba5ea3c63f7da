/*
 * Holds the title, subtitle, icon and click callback for one menu row.
 */
package com.dradevik.app.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

internal data class MenuRow(val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val onClick: () -> Unit)
