/*
 * Lazily builds one shared Appwrite Client from the stored application context and configures it
 * from the APPWRITE_ENDPOINT and APPWRITE_PROJECT_ID environment variables. initialize must run
 * first to store that context. Until then, any access to databases, storage or realtime throws
 * IllegalStateException. The volatile fields and the synchronized block make concurrent first
 * callers all receive the same client.
 */
package com.dradevik.core.data

import android.content.Context
import io.appwrite.Client
import io.appwrite.services.Databases
import io.appwrite.services.Realtime
import io.appwrite.services.Storage

object AppwriteService {
    @Volatile
    private var client: Client? = null
    @Volatile
    private var appContext: Context? = null

    /**
     * The lock-free fast path returns the cached client, and the re-check inside the lock stops
     * two racing threads from each creating and configuring a client.
     */
    private fun requireClient(): Client {
        client?.let { return it }

        val context = appContext
            ?: throw IllegalStateException("AppwriteService must be initialized before use.")

        return synchronized(this) {
            client ?: Client(context.applicationContext)
                .also { configureClient(it) }
                .also { configuredClient -> client = configuredClient }
        }
    }

    /**
     * Each getter here creates a new service object on every read, and all of them share one
     * client.
     */
    val databases: Databases
        get() = Databases(requireClient())
    val storage: Storage
        get() = Storage(requireClient())
    val realtime: Realtime
        get() = Realtime(requireClient())

    fun initialize(context: Context) {
        appContext = context.applicationContext
        requireClient()
        val endpoint = System.getenv("APPWRITE_ENDPOINT")?.trim().orEmpty()
        val projectId = System.getenv("APPWRITE_PROJECT_ID")?.trim().orEmpty()
        if (endpoint.isBlank() || projectId.isBlank()) {
            // Without both env vars the client is left unconfigured.
            return
        }
        runCatching {
            requireClient().setEndpoint(endpoint).setProject(projectId)
        }
    }

    private fun configureClient(appwriteClient: Client) {
        val endpoint = System.getenv("APPWRITE_ENDPOINT")?.trim().orEmpty()
        val projectId = System.getenv("APPWRITE_PROJECT_ID")?.trim().orEmpty()
        if (endpoint.isBlank() || projectId.isBlank()) {
            // Without both env vars the client is left unconfigured.
            return
        }
        runCatching {
            appwriteClient.setEndpoint(endpoint).setProject(projectId)
        }
    }
}
