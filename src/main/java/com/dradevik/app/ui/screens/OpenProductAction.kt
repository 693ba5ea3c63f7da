/*
 * Wraps a product and a callback so invoking it passes that product's id onward.
 */
package com.dradevik.app.ui.screens

import com.dradevik.core.data.Product

private class OpenProductAction(
    private val onOpenProduct: (String) -> Unit,
    private val product: Product
) : () -> Unit {
    override fun invoke() {
        onOpenProduct(product.id)
    }
}
