// Stand-in for Firebase Firestore (com.google.firebase:firebase-firestore, not served): an in-memory
// store with only the members the app calls. Documents live in this process; snapshot listeners get
// the current documents as ADDED on registration and every later change, on the main thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Equality filters are the only ones; results come in insertion order rather than by document ID,
 * and get() returns an already completed task without reading from a server.
 */
public class Query {

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final Map<String, Object> filters;

    Query(FirebaseFirestore firestore, String collectionPath, Map<String, Object> filters) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> f = new LinkedHashMap<>(filters);
        f.put(field, Values.normalize(value));
        return new Query(firestore, collectionPath, f);
    }

    public Task<QuerySnapshot> get() {
        List<DocumentChange> changes = new ArrayList<>();
        List<DocumentSnapshot> docs = run();
        for (DocumentSnapshot d : docs) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, (QueryDocumentSnapshot) d));
        }
        return Tasks.forResult(new QuerySnapshot(docs, changes));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        final Registration r = new Registration(this, listener);
        firestore.registrations.add(r);
        List<DocumentChange> changes = new ArrayList<>();
        for (DocumentSnapshot d : run()) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, (QueryDocumentSnapshot) d));
        }
        firestore.deliver(r, changes);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                r.active = false;
                firestore.registrations.remove(r);
            }
        };
    }

    boolean matches(Map<String, Object> data) {
        for (Map.Entry<String, Object> f : filters.entrySet()) {
            // Objects.equals keeps a Long 1 apart from a Double 1.0, while Firestore matches such
            // numbers by value.
            if (!Objects.equals(data.get(f.getKey()), f.getValue())) {
                return false;
            }
        }
        return true;
    }

    List<DocumentSnapshot> run() {
        List<DocumentSnapshot> out = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> e : firestore.documents(collectionPath).entrySet()) {
                if (matches(e.getValue())) {
                    out.add(new QueryDocumentSnapshot(e.getKey(), e.getValue()));
                }
            }
        }
        return out;
    }

    static class Registration {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        final Set<String> seen = new HashSet<>();
        volatile boolean active = true;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
