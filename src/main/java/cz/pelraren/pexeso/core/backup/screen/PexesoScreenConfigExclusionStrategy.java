/*
 * Keeps Gson from writing or reading the "mConfig" field declared in PexesoButtonProperties and
 * the "mBundle" field declared in Action; no class is skipped.
 */
package cz.pelraren.pexeso.core.backup.screen;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;

public class PexesoScreenConfigExclusionStrategy implements ExclusionStrategy {

	@Override
	public boolean shouldSkipField(FieldAttributes aField) {
		// The check needs both the name and the exact declaring class, so a same-named field
		// declared in another class, including a subclass, is still processed.
		if("mConfig".equals(aField.getName()) && aField.getDeclaringClass() == PexesoButtonProperties.class){
			return true;
		} else if ("mBundle".equals(aField.getName()) && aField.getDeclaringClass() == Action.class) {
			return true;
		}
		return false;
	}

    @Override
    public boolean shouldSkipClass(Class<?> aClass) {
        return false;
    }

}
