package com.dradevik.app.ui.screens

import androidx.compose.ui.graphics.Color

/**
 * Colour roles shared by every card on the support screens. background, backgroundMid and glow feed
 * the radial backdrop. surface and panel fill cards and inner chips. muted is for secondary text and
 * icons.
 */
internal data class SupportColors(
    val background: Color,
    val backgroundMid: Color,
    val glow: Color,
    val surface: Color,
    val panel: Color,
    val text: Color,
    val muted: Color,
    val accent: Color,
    val outline: Color,
)
