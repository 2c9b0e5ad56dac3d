/*
 * Declares one method through which an implementer refreshes its own state from a
 * PexesoScreenConfig.
 */
package cz.pelraren.pexeso.ui.view.button;

import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;

public interface Persistable {
	
	public void updateState(PexesoScreenConfig config);

}
