// Part of the stand-in for com.google.firebase.firestore (firebase-firestore is served by no registry here): the
// process-wide in-memory document store. Listeners get the current data at once and again after every write or
// delete in their collection (or on their document), on the main looper like the real SDK.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import java.util.TreeMap

internal object FirestoreStore {
    private class Listener(val collection: String, val documentId: String?, val deliver: () -> Unit)

    private val collections = HashMap<String, TreeMap<String, Map<String, Any?>>>()
    private val listeners = mutableListOf<Listener>()

    @Synchronized
    fun documents(collection: String): List<Pair<String, Map<String, Any?>>> =
        collections[collection].orEmpty().map { (id, data) -> id to copy(data) }

    @Synchronized
    fun document(collection: String, id: String): Map<String, Any?>? = collections[collection]?.get(id)?.let(::copy)

    fun write(collection: String, id: String, data: Map<String, Any?>, merge: Boolean) {
        synchronized(this) {
            val docs = collections.getOrPut(collection) { TreeMap() }
            val old = if (merge) docs[id].orEmpty() else emptyMap()
            // Merge keeps only the old top-level keys the new data leaves out, so a nested map in
            // data replaces the stored one whole, unlike Firestore, whose merge write also merges
            // nested map fields.
            docs[id] = old + copy(data)
        }
        notify(collection, id)
    }

    fun delete(collection: String, id: String) {
        val removed = synchronized(this) { collections[collection]?.remove(id) != null }
        if (removed) notify(collection, id)
    }

    fun listen(collection: String, documentId: String?, deliver: () -> Unit): ListenerRegistration {
        val listener = Listener(collection, documentId, deliver)
        synchronized(this) { listeners += listener }
        onMain { if (synchronized(this) { listener in listeners }) deliver() }
        return ListenerRegistration { synchronized(this) { listeners -= listener } }
    }

    private fun notify(collection: String, id: String) {
        val touched = synchronized(this) {
            listeners.filter { it.collection == collection && (it.documentId == null || it.documentId == id) }
        }
        touched.forEach { listener -> onMain { if (synchronized(this) { listener in listeners }) listener.deliver() } }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    @Suppress("UNCHECKED_CAST")
    private fun copyValue(value: Any?): Any? = when (value) {
        is Map<*, *> -> copy(value as Map<String, Any?>)
        is List<*> -> value.map(::copyValue)
        else -> value
    }

    private fun copy(data: Map<String, Any?>): Map<String, Any?> = LinkedHashMap(data.mapValues { copyValue(it.value) })
}
