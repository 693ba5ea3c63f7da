package com.dradevik.app.ui.screens

/**
 * Ignores its argument, so every item reports the same null content type.
 */
internal object NullContentType : (Any?) -> Nothing? {
    override fun invoke(index: Any?): Nothing? = null
}
