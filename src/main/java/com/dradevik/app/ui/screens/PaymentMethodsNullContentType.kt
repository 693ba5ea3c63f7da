/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.dradevik.app.ui.screens

object PaymentMethodsNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
