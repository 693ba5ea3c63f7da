/*
 * Renders a policy page as a lazy account list: a top bar with the given title, a panel with the
 * effective-date text, and one padded item per section. PolicySectionContent draws a section's
 * heading followed by one bullet line per point. The three builder functions each return a fresh
 * one-section list, ready to pass as sections.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * A policy page: the title bar, the effective-date note, then one card per section.
 */
@Composable
fun PolicyScreen(
    title: String,
    effectiveDate: String,
    sections: List<PolicySection>,
    onBack: () -> Unit
) {
    AccountScreenList {
        item { FeatureTopBar(title = title, onBack = onBack) }
        item {
            GlassPanel(modifier = Modifier.padding(horizontal = 16.dp)) {
                // effectiveDate is displayed as given, with no parsing or formatting.
                Text(effectiveDate, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f))
            }
        }
        // One item per section index. Each item builds a PolicySectionItem over the whole list and
        // invokes it with its own index.
        items(sections.size) { index ->
            Box(Modifier.padding(horizontal = 16.dp)) {
                with(PolicySectionItem(sections)) { invoke(index) }
            }
        }
    }
}

/** The heading of one section and its points. */
@Composable
internal fun PolicySectionContent(section: PolicySection) {
    // 16dp inner padding and 6dp between the heading and each point.
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(section.heading, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        // Every point gets a bullet prefix. A section with no points shows only its heading.
        section.points.forEach { point ->
            Text("• $point", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.78f))
        }
    }
}

// Each policy has one section with its summary line.
fun privacyPolicySections(): List<PolicySection> = listOf(
    PolicySection("Privacy Policy", listOf("This explains how EXAMPLECORP collects, stores, and uses customer information."))
)

/**
 * Builds a new list on every call, like the other two builders.
 */
fun refundPolicySections(): List<PolicySection> = listOf(
    PolicySection("Refund Policy", listOf("Approved refunds are normally processed within 3 to 7 working days after review and confirmation."))
)

fun termsPolicySections(): List<PolicySection> = listOf(
    PolicySection("Terms & Conditions", listOf("These terms explain ordering, payment confirmation, delivery estimates, and customer responsibilities."))
)
