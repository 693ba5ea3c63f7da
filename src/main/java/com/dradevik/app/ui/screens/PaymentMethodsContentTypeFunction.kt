/*
 * Turns a list index into a content type by applying contentType to the item at that index.
 */
package com.dradevik.app.ui.screens

import com.dradevik.app.data.SavedPaymentMethod

class PaymentMethodsContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<SavedPaymentMethod>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
