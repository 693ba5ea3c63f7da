/*
 * Renders the "About This Product" card with a heading, the product description and five label and
 * value rows drawn through ProductMetaRow. The description, storage and display values fall back
 * to fixed text when the data is blank or empty. List values are joined with a bullet separator.
 * Storage options come from the caller, not from the product. Condition and battery text both come
 * from the product's category string.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dradevik.core.data.Product

@Composable
internal fun ProductAboutSection(product: Product, storageOptions: List<String>) {
    Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("About This Product", fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleMedium)
        // ifBlank also catches descriptions that hold only whitespace. The text is drawn at 72% of
        // the onSurface alpha.
        Text(
            product.description.ifBlank { "A carefully sourced device prepared for secure ordering and tracked delivery." },
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
            style = MaterialTheme.typography.bodyMedium
        )
        ProductMetaRow("Condition", productCondition(product))
        // For example, ["128GB", "256GB"] shows as "128GB • 256GB", and an empty list shows
        // "Confirm with support".
        ProductMetaRow("Storage", storageOptions.ifEmpty { listOf("Confirm with support") }.joinToString(" \u2022 "))
        ProductMetaRow("Display", product.screenTypes.ifEmpty { listOf("Standard") }.joinToString(" \u2022 "))
        ProductMetaRow("Battery", productBatteryInfo(product))
        ProductMetaRow("What's included", "Phone with the selected configuration and protective packaging. Charger and accessories depend on the supplier listing.")
    }
}

/** The catalogue's category names tell the condition: boxed refurbished, pre-owned or as listed. */
private fun productCondition(product: Product): String = when {
    // The checks run in order, so a category that contains both words reads as refurbished.
    // Matching is a case-insensitive substring test, so "Pre-owned" with a hyphen falls through to
    // the raw category.
    product.category.contains("Refurbished", ignoreCase = true) -> "Boxed refurbished"
    product.category.contains("Preowned", ignoreCase = true) -> "Pre-owned"
    else -> product.category
}

/** Battery categories ("Bullet Battery", "No Pop-Up (Clean / 90%+ Battery)", ...) name the battery state. */
private fun productBatteryInfo(product: Product): String =
    if (product.category.contains("Battery", ignoreCase = true)) product.category else "Confirm with support"
