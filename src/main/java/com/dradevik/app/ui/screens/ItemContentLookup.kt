package com.dradevik.app.ui.screens

// Maps an item index to the content type of the item at that index
class ItemContentLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // Index must lie in 0 until items.size, or this throws.
        val item = items[index]

        return contentType.invoke(item)
    }
}
