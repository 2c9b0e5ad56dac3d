/*
 * Callback for a dialog's outcome on a DJOrder: accepted, or rejected with a reason string, each
 * receiving the dialog.
 */
package cz.pelraren.pexeso.core.interfaces;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.core.client.storage.entity.DJ.DJOrder;

public interface DJAcceptOrderInterface {
	void onAcceptOrder(MaterialDialog dialog, DJOrder djOrder);

	void onRejecttOrder(MaterialDialog sdsa, DJOrder dsad, String reason);
}
