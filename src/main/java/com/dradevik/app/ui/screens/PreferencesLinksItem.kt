/*
 * Renders a "Policies" card for a lazy list: a dimmed heading and four link rows, each row wired
 * to one of the four callbacks given at construction. The class holds no other state.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PreferencesLinksItem(
    private val onAboutUs: () -> Unit,
    private val onPrivacyPolicy: () -> Unit,
    private val onRefundPolicy: () -> Unit,
    private val onTerms: () -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        FeatureCard(modifier = Modifier.padding(horizontal = 16.dp)) {
            Column(
                modifier = Modifier.padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The heading uses onSurface at 65% alpha so it reads as a label above the rows.
                Text("Policies", style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f))
                PreferenceLinkRow("About Us", "Learn more about BRIGHTPATH", onAboutUs)
                PreferenceLinkRow("Privacy Policy", "How your data is used", onPrivacyPolicy)
                // The subtitle is fixed text, not derived from any data.
                PreferenceLinkRow("Refund Policy", "3 to 7 working days", onRefundPolicy)
                PreferenceLinkRow("Terms & Conditions", "Ordering and delivery", onTerms)
            }
        }
    }
}
