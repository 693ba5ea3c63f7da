/*
 * Subclassing captures the full Map<String, Any> type for Gson, which type erasure would otherwise
 * lose at runtime.
 */
package com.dradevik.app.data

import com.google.gson.reflect.TypeToken

class ResponseMapTypeToken : TypeToken<Map<String, Any>>()
