/*
 * Captures the generic Map<String, Any> type so Gson can parse profile replies into it.
 */
package com.dradevik.app.data

import com.google.gson.reflect.TypeToken

internal class ProfileMapType : TypeToken<Map<String, Any>>()
