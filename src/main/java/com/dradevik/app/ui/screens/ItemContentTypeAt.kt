package com.dradevik.app.ui.screens

// Resolves the content type of the item at the given index.
internal fun itemContentTypeAt(contentType: (Any?) -> Any?, items: List<Any?>): (Int) -> Any? =
    { index -> contentType(items[index]) }
