// Stand-in for Firebase Firestore (com.google.firebase:firebase-firestore, not served): an in-memory
// store with only the members the app calls. Documents live in this process; snapshot listeners get
// the current documents as ADDED on registration and every later change, on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps every collection in memory for this process only, with no server, sync or persistence;
 * unlike Firestore, getInstance works without an initialized FirebaseApp.
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** collection path -> (document id -> data) */
    final Map<String, LinkedHashMap<String, Map<String, Object>>> collections = new HashMap<>();
    final List<Query.Registration> registrations = new CopyOnWriteArrayList<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized LinkedHashMap<String, Map<String, Object>> documents(String collectionPath) {
        LinkedHashMap<String, Map<String, Object>> docs = collections.get(collectionPath);
        if (docs == null) {
            docs = new LinkedHashMap<>();
            collections.put(collectionPath, docs);
        }
        return docs;
    }

    /** Writes (data != null) or removes one document and tells the listeners of its collection. */
    void write(String collectionPath, String id, Map<String, Object> data) {
        Map<String, Object> old;
        synchronized (this) {
            old = data == null ? documents(collectionPath).remove(id) : documents(collectionPath).put(id, data);
        }
        for (Query.Registration r : registrations) {
            if (!r.query.collectionPath.equals(collectionPath)) {
                continue;
            }
            boolean wasIn = r.seen.contains(id);
            boolean isIn = data != null && r.query.matches(data);
            if (!wasIn && !isIn) {
                continue;
            }
            DocumentChange.Type type = !wasIn ? DocumentChange.Type.ADDED : !isIn ? DocumentChange.Type.REMOVED : DocumentChange.Type.MODIFIED;
            List<DocumentChange> changes = new ArrayList<>();
            changes.add(new DocumentChange(type, new QueryDocumentSnapshot(id, isIn ? data : old)));
            deliver(r, changes);
        }
    }

    void deliver(final Query.Registration r, List<DocumentChange> changes) {
        for (DocumentChange c : changes) {
            if (c.getType() == DocumentChange.Type.REMOVED) {
                r.seen.remove(c.getDocument().getId());
            } else {
                r.seen.add(c.getDocument().getId());
            }
        }
        final QuerySnapshot snapshot = new QuerySnapshot(r.query.run(), changes);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (r.active) {
                    r.listener.onEvent(snapshot, null);
                }
            }
        });
    }
}
