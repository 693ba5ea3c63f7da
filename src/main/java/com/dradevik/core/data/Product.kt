/*
 * Describes one catalog product with its per-storage prices, colors, screen types and image
 * gallery; defaults give an iPhone brand and category, zero shipping and a 0.5 kg weight.
 */
package com.dradevik.core.data

import androidx.compose.ui.graphics.Color

data class Product(
    val id: String,
    val name: String,
    val brand: String = "iPhone",
    val category: String = "iPhone",
    val prices: List<StoragePrice>,
    val colors: List<String>,
    val screenTypes: List<String> = listOf("Standard"),
    val accentColor: Color,
    val description: String,
    val shippingFee: Int = 0,
    val weightKg: Double = 0.5,
    val imageLabel: String,
    val gallery: List<ProductImage>
)
