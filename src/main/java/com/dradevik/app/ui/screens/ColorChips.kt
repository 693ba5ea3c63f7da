/*
 * Renders one chip per product color; tapping one stores that color in the shared selection state,
 * which highlights it.
 */
package com.dradevik.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.dradevik.core.data.Product

@Composable
fun ColorChips(product: Product, selected: MutableState<String>) {
    product.colors.forEach { c ->
        ScreenTypeChip(c, selected.value == c) { selected.value = c }
    }
}
