/*
 * Draws one selectable chip per list position in a row of series names. A chip is selected when
 * its name equals selectedSeries. Clicking invokes a SelectSeriesAction built from the view model
 * and that name. The selected chip turns brand blue with white text.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.app.viewmodel.AppViewModel

private class SeriesChipItem(private val items: List<String>,
    private val selectedSeries: String,
    private val viewModel: AppViewModel) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // index must lie within items, or the lookup throws.
        val s = items[index]
        val selected = selectedSeries == s
        FilterChip(selected = selected,
            onClick = remember(viewModel, s) { SelectSeriesAction(viewModel, s) },
            label = { SeriesLabel(s)() },
            shape = RoundedCornerShape(20.dp),
            colors = FilterChipDefaults.filterChipColors(containerColor = MaterialTheme.colorScheme.surface,
                selectedContainerColor = BrandBlue,
                selectedLabelColor = Color.White),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.5f)))
    }
}
