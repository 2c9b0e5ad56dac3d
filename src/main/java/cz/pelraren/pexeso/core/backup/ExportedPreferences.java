/*
 * Holds a snapshot of preference entries, filled by load from PrefUtils.getAll for the given login
 * state, and returns it through getPreferences.
 */
package cz.pelraren.pexeso.core.backup;

import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.Serializable;
import java.util.Map;

public class ExportedPreferences implements Serializable {

    private Map<String, ?> mPreferences;

    public void load(boolean isUserLogged) {
        mPreferences = PrefUtils.getAll(isUserLogged);
    }

    public Map<String, ?> getPreferences ( ) {
        return mPreferences;
    }
}
