/*
 * Captures the generic Map<String, Any> type so Gson can parse payment-status replies into it.
 */
package com.dradevik.app.data

import com.google.gson.reflect.TypeToken

internal class PaymentStatusMapType : TypeToken<Map<String, Any>>()
