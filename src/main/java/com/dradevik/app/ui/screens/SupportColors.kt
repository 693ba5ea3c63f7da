package com.dradevik.app.ui.screens

import androidx.compose.ui.graphics.Color

/**
 * Private to this file, so no other file can build or read this palette.
 */
private data class SupportColors(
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
