package com.dradevik.app.ui.screens

// Default content type for grid items: always null.
private object ProductKeyNone : Function1<Any?, Nothing?> {
    /**
     * Ignores its argument, so every item gets the same null.
     */
    override fun invoke(item: Any?) = null
  }
