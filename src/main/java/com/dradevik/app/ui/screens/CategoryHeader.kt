/*
 * Renders a category name as a bold, themed title for a lazy grid item, with a little vertical
 * padding around it.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

private class CategoryHeader(private val category: String) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
    // With softWrap off and maxLines at 1, a long category name is cut with an ellipsis instead of
    // wrapping, so every header keeps the same height.
    Text(
        text = category,
        modifier = Modifier.padding(top = 4.dp, bottom = 2.dp),
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
        color = MaterialTheme.colorScheme.onBackground,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
    )
  }
  }
