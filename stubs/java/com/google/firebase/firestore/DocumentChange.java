// Stand-in for Firebase Firestore (com.google.firebase:firebase-firestore, not served): an in-memory
// store with only the members the app calls. Documents live in this process; snapshot listeners get
// the current documents as ADDED on registration and every later change, on the main thread.
package com.google.firebase.firestore;

public class DocumentChange {

    public enum Type {
        ADDED, MODIFIED, REMOVED
    }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
