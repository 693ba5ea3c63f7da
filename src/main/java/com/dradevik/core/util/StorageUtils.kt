package com.dradevik.core.util

/**
 * Turns an image path into a URL Coil can load. Web and data URLs pass through; a local://<model> path or a storage
 * path has no URL here, so the caller shows its drawable fallback.
 */
object StorageUtils {
    fun getDisplayUrl(path: String): String? =
        path.trim().takeIf { it.startsWith("https://") || it.startsWith("http://") || it.startsWith("data:") }
}
