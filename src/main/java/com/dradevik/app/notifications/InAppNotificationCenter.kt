/*
 * Keeps at most one current in-app notice as observable state; each post replaces it under a new
 * random id.
 */
package com.dradevik.app.notifications

import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object InAppNotificationCenter {
    private val _notice = MutableStateFlow<InAppNotice?>(null)
    val notice: StateFlow<InAppNotice?> = _notice

    fun post(title: String, message: String) {
        _notice.value = InAppNotice(
            id = UUID.randomUUID().toString(),
            title = title,
            message = message
        )
    }

    fun clear(id: String) {
        // Comparing ids keeps a late clear of an older notice from removing a newer one.
        if (_notice.value?.id == id) _notice.value = null
    }

    fun clearAll() {
        _notice.value = null
    }
}
