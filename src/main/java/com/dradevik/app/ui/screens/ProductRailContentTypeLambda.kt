/*
 * Adapts a per-item content-type function into a lookup by index over a fixed item list.
 */
package com.dradevik.app.ui.screens

class ProductRailContentTypeLambda(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
