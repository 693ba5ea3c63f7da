/*
 * Gson type token for reading JSON into a string-keyed map.
 */
package com.dradevik.app.data

import com.google.gson.reflect.TypeToken

internal class SupportTicketTypeToken : TypeToken<Map<String, Any>>()
