/*
 * Captures the generic type of a list of string-keyed maps for Gson deserialization.
 */
package com.dradevik.core.data

import com.google.gson.reflect.TypeToken

class OrderItemsTypeToken : TypeToken<List<Map<String, Any>>>()
