/*
 * Builds the dark-mode card for the preferences list: one switch row inside padded content. Both
 * the subtitle and the checked state come from viewModel.isDarkMode, and toggling goes to
 * updateDarkMode through a reference remembered per view model.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DarkMode
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradevik.app.viewmodel.AppViewModel

/**
 * The LazyItemScope receiver means this can only be called from inside a lazy list item.
 */
@Composable
internal fun LazyItemScope.PreferencesDarkModeItem(viewModel: AppViewModel) {
    FeatureCard(modifier = Modifier.padding(horizontal = 16.dp)) {
        // 18dp inner padding. The 16dp spacing only matters if more rows are added to this column.
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The subtitle and the checked state both read isDarkMode, so they always agree.
            PreferenceSwitchRow(
                "Dark Mode",
                if (viewModel.isDarkMode) "Using dark colors" else "Using light colors",
                Icons.Outlined.DarkMode,
                viewModel.isDarkMode,
                remember(viewModel) { viewModel::updateDarkMode }
            )
        }
    }
}
