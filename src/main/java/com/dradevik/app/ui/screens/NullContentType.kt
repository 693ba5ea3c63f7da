/*
 * Content type function that ignores its item and always returns null.
 */
package com.dradevik.app.ui.screens

internal object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
