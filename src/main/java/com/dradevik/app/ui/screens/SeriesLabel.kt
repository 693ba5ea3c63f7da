/*
 * Shows a series name as a single line of text. The name is cut with an ellipsis when it is too
 * wide.
 */
package com.dradevik.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

internal class SeriesLabel(private val series: String) {
    @Composable
    operator fun invoke() {
    Text(
        text = series,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
    )
  }
  }
