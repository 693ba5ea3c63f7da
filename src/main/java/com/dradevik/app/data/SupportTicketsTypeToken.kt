/*
 * Gson TypeToken giving the Map<String, Any> shape of ticket-list responses.
 */
package com.dradevik.app.data

import com.google.gson.reflect.TypeToken

internal class SupportTicketsTypeToken : TypeToken<Map<String, Any>>()
