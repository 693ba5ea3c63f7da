package com.dradevik.app.ui.screens

// Maps a grid index to the content type of the item at that index.
private class SectionTypeOf(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    /**
     * Index must be within items, or the list lookup throws.
     */
    override fun invoke(index: Int) = contentType(items[index])
  }
