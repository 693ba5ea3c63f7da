/*
 * Assembles the preferences list from four items: top bar, dark mode, text size and policy links.
 * PreferenceSwitchRow is a thin wrapper that always passes enabled = true to
 * NotificationToggleRow. PreferenceLinkRow is a full-width clickable row with a trailing arrow.
 * fontScaleLabel turns the current font scale into the text shown on the text-size card.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradevik.app.viewmodel.AppViewModel
import kotlin.math.roundToInt

/**
 * Preferences: dark mode, text size and the links to the policy pages.
 */
@Composable
fun PreferencesScreen(
    viewModel: AppViewModel,
    onBack: () -> Unit,
    onAboutUs: () -> Unit,
    onPrivacyPolicy: () -> Unit,
    onRefundPolicy: () -> Unit,
    onTermsAndConditions: () -> Unit
) {
    AccountScreenList {
        // The top bar gets only the back callback.
        item { PreferencesTopBarItem(onBack) }
        item { PreferencesDarkModeItem(viewModel) }
        item { PreferencesTextSizeItem(viewModel) }
        // The four navigation callbacks are handed to PreferencesLinksItem, which is then invoked
        // in the item's scope.
        item { with(PreferencesLinksItem(onAboutUs, onPrivacyPolicy, onRefundPolicy, onTermsAndConditions)) { invoke() } }
    }
}

/**
 * Always enabled, so callers cannot show a disabled switch through this wrapper.
 */
@Composable
internal fun PreferenceSwitchRow(title: String, subtitle: String, icon: ImageVector, checked: Boolean, onChange: (Boolean) -> Unit) =
    NotificationToggleRow(title, subtitle, icon, checked, onChange, enabled = true)

@Composable
internal fun PreferenceLinkRow(title: String, subtitle: String, onClick: () -> Unit) {
    // clickable comes before padding, so the 8dp vertical padding is part of the touch area.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.SemiBold)
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.62f))
        }
        // No content description: the arrow is decorative and the title and subtitle carry the
        // meaning.
        Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, contentDescription = null)
    }
}

/** The name of the slider mark nearest the scale, with the scale in percent. */
internal fun fontScaleLabel(scale: Float): String {
    // The bands are upper-exclusive. For example, 1.15 fails the < 0.95 and < 1.1 checks, passes <
    // 1.25, and gives "Large (115%)". A value of exactly 1.25 falls through to "XL".
    val name = when {
        scale < 0.95f -> "Small"
        scale < 1.1f -> "Default"
        scale < 1.25f -> "Large"
        else -> "XL"
    }
    // roundToInt rounds to the nearest whole percent, so 1.004 shows as 100%.
    return "$name (${(scale * 100).roundToInt()}%)"
}
