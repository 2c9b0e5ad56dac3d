package cz.pelraren.pexeso.ui.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.CalculatorActivity;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.listener.view.KeyboardButtonListener;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.shared.repo.Preferences;
import cz.pelraren.shared.repo.license.LicenseManager;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Login screen: the keypad types the user's password (a scanned access card goes through
 * verifyUserByPassword). As soon as the typed digits match a user, that user is logged in and the
 * screen of the app type opens.
 */
@AndroidEntryPoint(PexesoBaseFragment.class)
public class LoginFragment extends Hilt_LoginFragment implements KeyboardButtonListener {

    /**
     * Progress dialog of a backup started from the login screen; ExportUtils dismisses it.
     */
    public static MaterialDialog matt;
    /**
     * Set by the "forgot password" help request, read once by the backup that creates the service
     * user.
     */
    private static boolean sGreatUser = false;

    @Inject
    LicenseManager licenseManager;
    @Inject
    Preferences preferences;
    @Inject
    VatManagerWrapper vatManager;

    private final StringBuilder mPassword = new StringBuilder();

    public static boolean isGreatUser() {
        return sGreatUser;
    }

    public static void setGreatUser(boolean greatUser) {
        sGreatUser = greatUser;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        getLeftPaneFragment().setVisible(false);
        root.setBackgroundResource(R.color.bg_global);
        // Personal mode has no login: the base fragment has just logged in the default user.
        if (isPersonal() && PrefUtils.isUserLogged()) {
            root.post(new Runnable() {
                @Override
                public void run() {
                    openMainScreen();
                }
            });
        }
        return root;
    }

    @Override
    protected int getScreenConfigId() {
        return -1;
    }

    @Override
    protected void loadCenter() {
        addAll(PexesoButtonFactory.getKeyboardLayout(getPexesoActivity(), new Point(0, 0), 4, true, true,
                0.7f, ColorPalette.DARK_GRAY, ColorPalette.WHITE, false, false));
        add(PexesoButtonFactory.newSettingsButton(getActivity(), new Point(12, 0), new Point(4, 4), true));
    }

    @Override
    protected void loadDefaults() {
    }

    @Override
    public void onKeyboardClicked(int number) {
        if (number == -1) {
            if (mPassword.length() > 0) {
                mPassword.setLength(mPassword.length() - 1);
            }
        } else if (number >= 0) {
            mPassword.append(number);
        }
        showPassword();
        if (mPassword.length() > 0) {
            verifyUserByPassword(mPassword.toString());
        }
    }

    /**
     * Logs in the user whose password or access card code this is; does nothing otherwise.
     */
    public void verifyUserByPassword(String password) {
        User user = AppCache.UserHandler.verifyPassword(password);
        if (user == null) {
            user = AppCache.UserHandler.verifyAccessCode(password);
        }
        if (user == null) {
            return;
        }
        mPassword.setLength(0);
        showPassword();
        PrefUtils.setLoggedUser(user);
        openMainScreen();
    }

    /**
     * The user list may have changed while offline, so a typed password is checked again.
     */
    public void onDeviceOnline() {
        if (mPassword.length() > 0) {
            verifyUserByPassword(mPassword.toString());
        }
    }

    private void showPassword() {
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < mPassword.length(); i++) stars.append('*');
        getPexesoActivity().setTextToInput(stars.toString());
    }

    /**
     * The screen that PexesoActivity opens for a logged-in user of this app type.
     */
    private void openMainScreen() {
        PexesoActivity activity = getPexesoActivity();
        switch (PrefUtils.getAppType()) {
            case BASIC:
                activity.startActivity(new Intent(activity, CalculatorActivity.class));
                activity.finish();
                break;
            case GASTRO:
            case MC:
                activity.setLeftPaneFragmentVisible(true);
                activity.getTopPanelFragmentView().setVisibility(View.VISIBLE);
                activity.getLeftPanelFragmentView().setVisibility(View.VISIBLE);
                activity.clearAddFragment(activity.getSectionsFragment());
                break;
            default:
                activity.setLeftPaneFragmentVisible(true);
                activity.clearAddFragment(new OrdersFragment());
                break;
        }
    }
}
