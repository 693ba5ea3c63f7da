// Stand-in for com.google.firebase.firestore.DocumentReference (firebase-firestore is served by no registry here):
// reads, merge writes and deletes on one document of the in-memory store.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(private val collectionPath: String, val id: String) {
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(snapshot())

    fun get(source: Source): Task<DocumentSnapshot> = get()

    /** A merge write replaces only the top-level keys it names; without merge the document is replaced. */
    fun set(data: Map<String, Any?>, options: SetOptions): Task<Void> {
        FirestoreStore.write(collectionPath, id, data, options.merge)
        return Tasks.forResult(null)
    }

    fun set(data: Map<String, Any?>): Task<Void> = set(data, SetOptions(merge = false))

    fun delete(): Task<Void> {
        FirestoreStore.delete(collectionPath, id)
        return Tasks.forResult(null)
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        FirestoreStore.listen(collectionPath, id) { listener.onEvent(snapshot(), null) }

    private fun snapshot(): DocumentSnapshot = DocumentSnapshot(id, FirestoreStore.document(collectionPath, id))
}
