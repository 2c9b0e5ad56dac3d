/*
 * Callback receiving a clicked list position and its DJOrderForList.
 */
package cz.pelraren.pexeso.core.interfaces;

import cz.pelraren.pexeso.core.Entity.DJ.DJOrderForList;

public interface DJOnOdrederInterface {
	void onOrderClick(int position, DJOrderForList itemByRunnigNumber);
}
