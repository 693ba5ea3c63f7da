package com.dradevik.app.ui.screens

import androidx.compose.ui.graphics.Color

/**
 * Text and accent colour for one policy entry; details may be empty.
 */
internal data class HomePolicy(val title: String,
    val summary: String,
    val details: List<String>,
    val accent: Color)
