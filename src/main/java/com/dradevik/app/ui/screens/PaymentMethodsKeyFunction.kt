/*
 * Turns an index into a lazy-list key by applying key to the item there.
 */
package com.dradevik.app.ui.screens

import com.dradevik.app.data.SavedPaymentMethod

class PaymentMethodsKeyFunction(
    private val key: (Any) -> Any,
    private val items: List<SavedPaymentMethod>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
