// Stand-in for Firebase Firestore (com.google.firebase:firebase-firestore, not served): an in-memory
// store with only the members the app calls. Documents live in this process; snapshot listeners get
// the current documents as ADDED on registration and every later change, on the main thread.
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot {

    private final List<DocumentSnapshot> documents;
    private final List<DocumentChange> changes;

    QuerySnapshot(List<DocumentSnapshot> documents, List<DocumentChange> changes) {
        this.documents = documents;
        this.changes = changes;
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }
}
