package com.dradevik.core.util

/**
 * Turns a product image path into something an image loader can show. Web and data URLs pass
 * through; "local://" paths and bare storage paths give null, so RemoteImage shows the bundled
 * drawable instead (no storage bucket is configured for this build).
 */
object StorageUtils {
    fun getDisplayUrl(path: String): String? =
        path.trim().takeIf { it.startsWith("https://") || it.startsWith("http://") || it.startsWith("data:") }
}
