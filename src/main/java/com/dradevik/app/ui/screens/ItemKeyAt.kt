package com.dradevik.app.ui.screens

// Resolves the key of the item at the given index.
internal fun itemKeyAt(key: (Any?) -> Any, items: List<Any?>): (Int) -> Any =
    { index -> key(items[index]) }
