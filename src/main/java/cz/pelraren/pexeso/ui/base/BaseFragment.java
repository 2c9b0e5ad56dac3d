/*
 * Common base for fragments. It logs each creation under the concrete subclass's simple name and
 * offers shortcuts: int and boolean conversion handed to ActionFactory, and business-mode checks
 * read from PrefUtils. renderProgress and renderError do nothing here and are left for subclasses
 * to override.
 */
package cz.pelraren.pexeso.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.shared.Logger;

public abstract class BaseFragment extends Fragment {
    
    protected void renderProgress() {}

    protected void renderError() {}

    public static int bool(boolean value) {
        return ActionFactory.bool(value);
    }

    public static boolean bool(int i) {
        return ActionFactory.bool(i);
    }

    protected boolean isGastro() {
        return PrefUtils.isGastro();
    }

    protected boolean isPersonal() {
        return PrefUtils.isPersonal();
    }

    protected boolean isShop() {
        return PrefUtils.isShop();
    }

    protected boolean isMC() {
        return PrefUtils.isMC();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log(getClass().getSimpleName(), "onCreate()");
    }
}
