/*
 * Builds a user profile from the reply and hands it, or null, to the caller on the main thread. A
 * network error, a non-2xx reply, a missing "user" object and a parse exception all yield null, so
 * callers cannot tell them apart. Parse exceptions are also logged.
 */
package com.dradevik.app.data

import android.util.Log
import com.dradevik.app.data.RemoteRepository.gson
import com.dradevik.app.data.RemoteRepository.runOnMain
import com.dradevik.core.data.UserProfile
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** Parses the "user" object of the response into a user profile. */
internal class ProfileCallback(
    private val onComplete: (UserProfile?) -> Unit,
    private val email: String
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        runOnMain { onComplete(null) }
    }

    override fun onResponse(call: Call, response: Response) {
        response.use { res ->
            try {
                if (res.isSuccessful) {
                    val json = res.body?.string().orEmpty()
                    val wrapped = gson.fromJson<Map<String, Any>>(json, ProfileMapType().type)
                    // The return leaves onResponse after scheduling the null result, and because
                    // use is inline it still closes the response.
                    val userMap = (wrapped["user"] as? Map<*, *>) ?: run {
                        runOnMain { onComplete(null) }
                        return
                    }
                    // Each field accepts a snake_case or camelCase key. Missing text fields become
                    // empty strings, but the photo URL and uid stay null, and a missing email
                    // falls back to the one given to this callback.
                    val profile = UserProfile(
                        fullName = (userMap["full_name"] as? String) ?: (userMap["fullName"] as? String) ?: "",
                        email = userMap["email"] as? String ?: email,
                        phone = userMap["phone"] as? String ?: "",
                        town = userMap["town"] as? String ?: "",
                        shippingAddress = (userMap["shipping_address"] as? String) ?: (userMap["shippingAddress"] as? String) ?: "",
                        profilePhotoUrl = (userMap["profile_photo_url"] as? String) ?: (userMap["profilePhotoUrl"] as? String),
                        firebaseUid = (userMap["firebase_uid"] as? String) ?: (userMap["firebaseUid"] as? String)
                    )
                    runOnMain { onComplete(profile) }
                } else runOnMain { onComplete(null) }
            } catch (e: Exception) {
                Log.e("RemoteRepository", "Profile parse failed", e)
                runOnMain { onComplete(null) }
            }
        }
    }
}
