// Stand-in for com.google.firebase.firestore.Query and CollectionReference (firebase-firestore is served by no registry
// here): equality and "in" filters over the in-memory store, read once or listened to.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class Query internal constructor(
    internal val collectionPath: String,
    private val filters: List<(Map<String, Any?>) -> Boolean>,
) {
    fun whereEqualTo(field: String, value: Any?): Query =
        Query(collectionPath, filters + { data: Map<String, Any?> -> data[field] == value })

    /**
     * An empty values list just matches nothing here, unlike Firestore, which rejects an empty
     * "in" filter with an exception.
     */
    fun whereIn(field: String, values: List<Any?>): Query =
        Query(collectionPath, filters + { data: Map<String, Any?> -> data[field] in values })

    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshot())

    fun get(source: Source): Task<QuerySnapshot> = get()

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        FirestoreStore.listen(collectionPath, null) { listener.onEvent(snapshot(), null) }

    internal fun snapshot(): QuerySnapshot =
        QuerySnapshot(FirestoreStore.documents(collectionPath)
            .filter { (_, data) -> filters.all { it(data) } }
            .map { (id, data) -> DocumentSnapshot(id, data) })
}

class CollectionReference internal constructor(path: String) : Query(path, emptyList()) {
    fun document(id: String): DocumentReference = DocumentReference(collectionPath, id)
}
