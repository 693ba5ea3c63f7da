package com.dradevik.app

import com.dradevik.stubs.backend.BackendServer
import java.net.BindException

/** Starts the REST backend stand-in on the port Maven reserves (BACKEND_BASE_URL points there), once per test JVM. */
object TestBackend {
    fun ensureStarted() {
        try {
            BackendServer.start(System.getProperty("backend.port")!!.toInt())
        } catch (alreadyServed: BindException) {
            // An earlier test class of this JVM started it.
        }
    }
}
