/*
 * One gallery image with a Firebase path, a fallback resource and an optional color.
 */
package com.dradevik.core.data

data class ProductImage(
    val label: String,
    val color: String? = null,
    val firebasePath: String,
    val fallbackRes: Int
)
