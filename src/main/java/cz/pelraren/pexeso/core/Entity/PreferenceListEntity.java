/*
 * Holds a list of PreferencesEntitz that starts empty and is returned live by getList; setList
 * replaces it outright.
 */
package cz.pelraren.pexeso.core.Entity;

import java.util.ArrayList;
import java.util.List;

public class PreferenceListEntity {
    private List<PreferencesEntitz> list = new ArrayList<>();

    public List<PreferencesEntitz> getList() {
        return list;
    }

    public void setList(List<PreferencesEntitz> list) {
        this.list = list;
    }
}
