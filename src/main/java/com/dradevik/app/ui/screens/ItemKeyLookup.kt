package com.dradevik.app.ui.screens

// Maps an item index to the key of the item at that index
class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // Throws IndexOutOfBoundsException unless index is in 0 until items.size.
        val item = items[index]

        return key.invoke(item)
    }
}
