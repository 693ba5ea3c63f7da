package com.dradevik.app.ui.screens

// Default lookup for items(): always returns null
object NullItemKey : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item maps to the same null.
     */
    override fun invoke(item: Any?): Any? = null
}

/**
 * Maps every item to null, so no item gets its own key.
 */
internal val nullItemKey = { _ : Any? -> null as Any? }
