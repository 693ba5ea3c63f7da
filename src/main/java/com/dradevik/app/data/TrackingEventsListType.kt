/*
 * Captures the generic List<Map<String, Any>> type so Gson can parse a JSON array of objects into
 * it.
 */
package com.dradevik.app.data

import com.google.gson.reflect.TypeToken

internal class TrackingEventsListType : TypeToken<List<Map<String, Any>>>()
