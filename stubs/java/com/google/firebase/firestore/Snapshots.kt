// Stand-in for com.google.firebase.firestore's DocumentSnapshot, QuerySnapshot, ListenerRegistration, EventListener,
// Source, SetOptions and FirebaseFirestoreException (firebase-firestore is served by no registry here).
package com.google.firebase.firestore

import com.google.firebase.FirebaseException

class DocumentSnapshot internal constructor(val id: String, private val fields: Map<String, Any?>?) {
    /**
     * In this stub, fields set to null are dropped from data, unlike Firestore, whose getData
     * keeps them with null values.
     */
    val data: Map<String, Any>?
        @Suppress("UNCHECKED_CAST")
        get() = fields?.filterValues { it != null } as Map<String, Any>?

    fun exists(): Boolean = fields != null

    fun getString(field: String): String? = fields?.get(field) as? String
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

enum class Source { DEFAULT, SERVER, CACHE }

class SetOptions internal constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions(merge = true)
    }
}

class FirebaseFirestoreException(message: String) : FirebaseException(message)
