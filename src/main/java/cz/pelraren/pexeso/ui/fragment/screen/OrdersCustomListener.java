/*
 * Click listener that stores an orders fragment, a dialog and a button type code for that dialog's
 * buttons.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.app.Dialog;
import android.view.View;

class OrdersCustomListener implements View.OnClickListener {
    final OrdersFragment fragment;
    private final Dialog dialog;
    private final int type;
    /**
     * The type codes are negative 0, positive 1 and neutral -1.
     */
    public static final int NEGATIVE = 0;
    public static final int POSITIVE = 1;
    public static final int NEUTRAL = -1;

    public OrdersCustomListener(OrdersFragment fragment, Dialog dialog, int type) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
    }

}
