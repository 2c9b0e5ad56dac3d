// Stand-in for Firebase Firestore (com.google.firebase:firebase-firestore, not served): an in-memory
// store with only the members the app calls. Documents live in this process; snapshot listeners get
// the current documents as ADDED on registration and every later change, on the main thread.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, new LinkedHashMap<String, Object>());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collectionPath, documentPath);
    }
}
