package com.dradevik.app.data

import com.google.gson.reflect.TypeToken

// Gson TypeToken for the profile response
internal class ProfileTypeToken : TypeToken<Map<String, Any>>()
