/*
 * Turns a per-item key function into one looked up by index; an index outside items throws.
 */
package com.dradevik.app.ui.screens

class ProductRailKeyLambda(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
