/*
 * Holds the reified list-of-maps type so Gson can deserialize an order list.
 */
package com.dradevik.core.data

import com.google.gson.reflect.TypeToken

class OrderListTypeToken : TypeToken<List<Map<String, Any>>>()
