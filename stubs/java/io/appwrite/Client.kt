// Stand-in for io.appwrite.Client (io.appwrite:sdk-for-android is served by no registry here): holds the endpoint and
// project that AppwriteService sets; nothing in the app calls the Appwrite services, so nothing is sent anywhere.
package io.appwrite

import android.content.Context

class Client(val context: Context) {
    var endpoint: String = ""
        private set
    var project: String = ""
        private set

    fun setEndpoint(endpoint: String): Client = apply { this.endpoint = endpoint }

    fun setProject(value: String): Client = apply { project = value }
}
