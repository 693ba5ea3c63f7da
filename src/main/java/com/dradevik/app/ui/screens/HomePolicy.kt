package com.dradevik.app.ui.screens

import androidx.compose.ui.graphics.Color

/**
 * Text and accent colour for one policy entry; points may be empty.
 */
private data class HomePolicy(val title: String,
    val summary: String,
    val points: List<String>,
    val accent: Color)
