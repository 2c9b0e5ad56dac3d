/*
 * Callback for dialog buttons on a DJOrderForList: storno and pay receive the dialog, order and an
 * int, back only the dialog.
 */
package cz.pelraren.pexeso.core.interfaces;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.core.Entity.DJ.DJOrderForList;

public interface DJOnDialogInterface {
	void onStornoClick(MaterialDialog dialog, DJOrderForList order, int pp);

	void onPayClick(MaterialDialog dialog, DJOrderForList order, int pp);

	void onBackClick(MaterialDialog dialog);
}
