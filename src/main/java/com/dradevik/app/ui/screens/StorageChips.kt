/*
 * Draws storage choice chips that animate their fill, text color and border width when the
 * selection changes, and keeps the screen-type selection consistent with the chosen storage. A tap
 * first stores the storage string, then reads the product's price entries to pick a screen type
 * that exists for it, falling back to "Standard" when none is listed.
 */
package com.dradevik.app.ui.screens

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.core.data.Product

@Composable
private fun StorageChip(
    label: String, selected: Boolean, onClick: () -> Unit,
) {
    val bg by animateColorAsState(
        if (selected) BrandBlue else androidx.compose.material3.MaterialTheme.colorScheme.surface,
        label = "detailStorageBg",
    )
    val fg by animateColorAsState(
        if (selected) Color.White else androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
        label = "detailStorageText",
    )
    // Border width eases over 150 ms; the two colors use the default animation spec.
    val border by animateDpAsState(if (selected) 2.dp else 1.dp, tween(150), label = "detailStorageBorder")
    androidx.compose.material3.Surface(
        onClick = onClick,
        shape = RoundedCornerShape(14.dp),
        color = bg,
        contentColor = fg,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(
            border,
            if (selected) BrandBlue
            else androidx.compose.material3.MaterialTheme.colorScheme.outline.copy(alpha = 0.4f),
        ),
    ) { StorageLabel(label) }
}
@OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)
@Composable
fun androidx.compose.foundation.layout.FlowRowScope.StorageChips(
    options: List<String>, selected: MutableState<String>,
    product: Product, selectedScreenType: MutableState<String>,
) {
    options.forEach { s ->
        StorageChip(s, selected.value == s) {
            selected.value = s
            // With several screen types, keep the current one if the new
            // storage lists it, otherwise pick the first one it lists.
            // With a single screen type, use it (or "Standard").
            if (product.screenTypes.size > 1) {
                // Example: prices for storage 256 list OLED twice and LCD once, giving [OLED,
                // LCD]; if LCD was selected it stays, otherwise OLED is chosen.
                val screensForStorage = product.prices.filter { it.storage == s }.map { it.screenType }.distinct()
                // An empty list, meaning no price exists for this storage, also fails this check,
                // so the fallback applies.
                if (selectedScreenType.value !in screensForStorage) {
                    selectedScreenType.value = screensForStorage.firstOrNull() ?: "Standard"
                }
            } else {
                // This runs on every tap, so the value is rewritten even when it already matches.
                selectedScreenType.value = product.screenTypes.firstOrNull() ?: "Standard"
            }
        }
    }
}
