/*
 * Keeps local calculator groups and macros in step with the Firestore collection pokladna/<licence
 * key>/group and each group's item subcollection. startListeners first drops any earlier
 * registrations, then listens on the group collection. For each group document reported as added,
 * it also starts a listener on that group's items. Each change that is not a removal is parsed
 * into an entity and saved through AppStorage; removed documents are passed over. All
 * registrations live in the two static fields, so stopListeners can detach them together.
 */
package cz.pelraren.pexeso.ui.activity;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorMacro;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalcutalorGroup;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * FireStoreHandler for the calculator mode: mirrors the calculator groups and their buttons
 * (macros) kept in Firestore under the licence key into local storage.
 */
public class CalculatorFirestoreHandler {
    /**
     * Registration of the group collection listener; null while nothing is listening.
     */
    private static ListenerRegistration sGroupListener;
    /**
     * Holds one registration per group reported as ADDED since the last start; stopListeners
     * removes them all.
     */
    private static List<ListenerRegistration> sMacroListeners = new ArrayList<>();

    public static void startListeners() throws Exception {
        // Earlier listeners are detached first, so calling start twice does not leave two
        // listeners writing the same rows.
        stopListeners();
        sGroupListener = PexesoActivity.getDB().collection("pokladna")
                .document(PrefUtils.getLicenceKey()).collection("group")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                        // Firestore hands a null snapshot when the listen fails; such events are
                        // ignored here and e is not read.
                        if (snapshots == null) {
                            return;
                        }
                        // Only the changes since the previous event are visited, and the first
                        // event reports every existing document as ADDED.
                        for (DocumentChange change : snapshots.getDocumentChanges()) {
                            if (change.getType() == DocumentChange.Type.REMOVED) {
                                continue;
                            }
                            // Failures are caught per document and logged, so one bad document
                            // does not stop the rest of the batch.
                            try {
                                CalcutalorGroup group = new CalcutalorGroup();
                                group.getObjectFB(change.getDocument().getData());
                                AppStorage.CalculatorGroupHandler.createOrUpdate(group);
                                // Macro listeners are attached only on ADDED, so a MODIFIED group
                                // updates its row without a second listener on the same items.
                                if (change.getType() == DocumentChange.Type.ADDED) {
                                    sMacroListeners.add(listenForMacros(change.getDocument().getId()));
                                }
                            } catch (Exception ex) {
                                Logger.log(ex);
                            }
                        }
                    }
                });
    }

    /**
     * Listens to the item subcollection of one group, given by its Firestore document id. It
     * returns the registration so the caller can keep it for stopListeners.
     */
    private static ListenerRegistration listenForMacros(String groupFirebaseId) {
        return PexesoActivity.getDB().collection("pokladna")
                .document(PrefUtils.getLicenceKey()).collection("group").document(groupFirebaseId)
                .collection("item").addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                        if (snapshots == null) {
                            return;
                        }
                        for (DocumentChange change : snapshots.getDocumentChanges()) {
                            if (change.getType() == DocumentChange.Type.REMOVED) {
                                continue;
                            }
                            try {
                                CalculatorMacro macro = new CalculatorMacro();
                                macro.getObjectFB(change.getDocument().getData());
                                // getHashFB writes the id under "mId", which getObjectFB does not read.
                                String firebaseId = String.valueOf(change.getDocument().getData().get("mId"));
                                macro.setFirebaseId(firebaseId);
                                // Copies the local id of a row already stored under this Firebase
                                // id, tying the save to that row; when there is none, the macro
                                // keeps its default id.
                                CalculatorMacro existing = AppStorage.CalculatorMacroHandler.getByFirebaseId(firebaseId);
                                if (existing != null) {
                                    macro.setId(existing.getId());
                                }
                                AppStorage.CalculatorMacroHandler.createOrUpdate(macro, false);
                            } catch (Exception ex) {
                                Logger.log(ex);
                            }
                        }
                    }
                });
    }

    public static void stopListeners() {
        if (sGroupListener != null) {
            sGroupListener.remove();
            sGroupListener = null;
        }
        for (ListenerRegistration registration : sMacroListeners) {
            registration.remove();
        }
        // A fresh list replaces the old one once each registration is removed, so no stale entries
        // remain.
        sMacroListeners = new ArrayList<>();
    }
}
