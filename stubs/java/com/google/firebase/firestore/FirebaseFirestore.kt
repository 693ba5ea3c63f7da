// Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore is served by no registry here).
// Only the members core/data calls. Documents live in memory, in one store shared by the whole process.
package com.google.firebase.firestore

class FirebaseFirestore private constructor() {
    fun collection(path: String): CollectionReference = CollectionReference(path)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}
