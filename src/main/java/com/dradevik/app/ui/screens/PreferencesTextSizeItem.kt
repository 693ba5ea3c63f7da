/*
 * Shows a text size settings card as an item of a lazy list. It reads the current scale from the
 * view model for both the label and the slider. Each slider move is sent back through
 * updateFontScale, so the shown value follows whatever the view model then holds.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dradevik.app.viewmodel.AppViewModel

// Text size card: current scale label, slider and scale markers.
@Composable
internal fun LazyItemScope.PreferencesTextSizeItem(viewModel: AppViewModel) {
    FeatureCard(modifier = Modifier.padding(horizontal = 16.dp)) {
      Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("Text Size", style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f))
        Text(fontScaleLabel(viewModel.fontScale), fontWeight = FontWeight.ExtraBold)
        Text("Adjust how large text appears across the app.", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.60f))

        val fontScale = viewModel.fontScale
        // Keyed on viewModel, so the same method reference is reused across recompositions and
        // replaced only when a different view model is passed in.
        val onFontScaleChange = remember(viewModel) { viewModel::updateFontScale }
        // With steps = 4 the slider snaps to six evenly spaced values 0.1 apart: 0.85, 0.95, 1.05,
        // 1.15, 1.25 and 1.35.
        Slider(
          value = fontScale,
          onValueChange = onFontScaleChange,
          valueRange = 0.85f..1.35f,
          steps = 4,
        )
        // SpaceBetween puts the four markers at the row's two ends and evenly between them, in a
        // row below the slider.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
          Text("Small", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f))
          Text("Default", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f))
          Text("Large", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f))
          Text("XL", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f))
        }
      }
    }
}
