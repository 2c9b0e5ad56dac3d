// Stand-in for Firebase Firestore (com.google.firebase:firebase-firestore, not served): an in-memory
// store with only the members the app calls. Documents live in this process; snapshot listeners get
// the current documents as ADDED on registration and every later change, on the main thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, this.collectionPath + "/" + id + "/" + collectionPath);
    }

    /** Replaces the document with the fields of data (a Map or an object with fields). */
    public Task<Void> set(Object data) {
        firestore.write(collectionPath, id, Values.toMap(data));
        return Tasks.forResult(null);
    }

    /** Changes the given fields; a missing document fails as in Firestore (NOT_FOUND). */
    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> old;
        synchronized (firestore) {
            old = firestore.documents(collectionPath).get(id);
        }
        if (old == null) {
            return Tasks.forException(new FirebaseFirestoreException("No document to update: " + collectionPath + "/" + id));
        }
        Map<String, Object> merged = new LinkedHashMap<>(old);
        merged.putAll(Values.toMap(data));
        firestore.write(collectionPath, id, merged);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        firestore.write(collectionPath, id, null);
        return Tasks.forResult(null);
    }
}
