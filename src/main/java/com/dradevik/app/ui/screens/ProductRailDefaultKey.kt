/*
 * Key function that returns null for any item, whatever it is.
 */
package com.dradevik.app.ui.screens

object ProductRailDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
