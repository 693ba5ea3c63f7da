package com.dradevik.app.ui.screens

/**
 * Maps every item to null, so no item gets its own key.
 */
internal val nullItemKey = { _ : Any? -> null as Any? }
