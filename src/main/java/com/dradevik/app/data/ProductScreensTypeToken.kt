/*
 * Captures the generic List<out String> type for Gson despite erasure.
 */
package com.dradevik.app.data

import com.google.gson.reflect.TypeToken

internal class ProductScreensTypeToken : TypeToken<List<out String>>()
