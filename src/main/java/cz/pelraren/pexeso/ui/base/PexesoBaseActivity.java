/*
 * Serves as the shared base for the app's activities. On creation it hides the title, applies a
 * fixed set of system UI visibility flags, keeps the screen on and calls Coordinator.reinit. The
 * flags are reapplied whenever the window regains focus or the system reports the fullscreen bit
 * cleared. The fragment helpers wrap FragmentManager transactions, treat -1 as a container id
 * meaning R.id.fragment_placeholder, and several of them empty the back stack around the add. A
 * back press on an empty back stack asks for confirmation before leaving.
 */
package cz.pelraren.pexeso.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.install.RasterChooserActivity;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.Logger;

public abstract class PexesoBaseActivity extends FragmentActivity {

    /**
     * Passed unchanged to setSystemUiVisibility in all three places that apply it; the listener
     * only tests the FULLSCREEN bit, so changing this value changes what gets restored but not
     * when.
     */
    private static final int FULLSCREEN_FLAGS = 0x1706;

    /**
     * Set by setFullscreenV2; while it is still 0 the KITKAT check in onWindowFocusChanged fails
     * and no flags are reapplied.
     */
    private int mCurrentApiVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFullscreenV2();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initDefaults();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the flags each time focus returns, for example after the exit dialog closes;
        // losing focus does nothing.
        if (mCurrentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(FULLSCREEN_FLAGS);
        }

    }

    private void initDefaults() {
        // Only Error is caught here, so an Exception from reinit still propagates out of onCreate.
        try {
            Coordinator.reinit(this);
        } catch (Error e) {
        }
    }

    public void setFullscreenV2() {
        mCurrentApiVersion = Build.VERSION.SDK_INT;
        if (mCurrentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(FULLSCREEN_FLAGS);
            final View decorView = getWindow().getDecorView();
            // Resets the flags whenever a change arrives with the FULLSCREEN bit clear; a change
            // that keeps that bit set is left alone.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int flags) {
                    // Note that system bars will only be "visible" if none of the
                    // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                    if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(FULLSCREEN_FLAGS);
                    }
                }
            });
        }

    }

    public void startOtherAppActivity(Intent intent) {
        startActivity(intent);
    }

    public void addFragment(Fragment fragment, String tag, int rLayoutId) {
        // Adds on top of the container and records a back stack entry named by tag, so Back
        // removes it. With rLayoutId -1 the target is R.id.fragment_placeholder. Any exception
        // from the commit is dropped, and the fragment is then not added.
        try {
            getSupportFragmentManager().beginTransaction().add(rLayoutId == -1 ? R.id.fragment_placeholder : rLayoutId,
                    fragment, tag).addToBackStack(tag).commit();
        } catch (Exception e) {
        }
    }

    public void replaceFragment(Fragment fragment, String tag, int rLayoutId) {
        Logger.log("lifecycle", "replace fragment " + fragment + ", " + tag);
        getSupportFragmentManager().beginTransaction()
                .replace(rLayoutId == -1 ? R.id.fragment_placeholder : rLayoutId, fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * Java picks this overload when the argument's static type is PexesoBaseFragment. It logs
     * nothing but otherwise builds the same transaction.
     */
    public void replaceFragment(PexesoBaseFragment fragment, String tag, int rLayoutId) {
        getSupportFragmentManager().beginTransaction()
                .replace(rLayoutId == -1 ? R.id.fragment_placeholder : rLayoutId, fragment, tag).addToBackStack(tag).commit();
    }

    public void switchFragment(Fragment fragment) {
        Logger.log("lifecycle", "switch fragment " + fragment);
        // Only makes an existing fragment visible and adds no back stack entry, so Back does not
        // hide it again.
        getSupportFragmentManager().beginTransaction().show(fragment).commit();
    }

    public void clearAddFragment(Fragment fragment, int rLayoutId) {
        Logger.log("lifecycle", "clear add fragment " + fragment + ", rLayoutId = "
                + rLayoutId);
        // The back stack is emptied before the add, and the add records no entry. With nothing on
        // the stack, Back then reaches the exit dialog in onBackPressed.
        clearBackStack();
        getSupportFragmentManager().beginTransaction()
                .add(rLayoutId == -1 ? R.id.fragment_placeholder : rLayoutId, fragment).commit();
    }

    public void clearAddFragment(PexesoBaseFragment fragment, int rLayoutId) {
        clearBackStack();
        // A second pass that pops one entry at a time until the count reaches zero.
        clearWholeBackStack();
        try {
            getSupportFragmentManager().beginTransaction()
                    .add(rLayoutId == -1 ? R.id.fragment_placeholder : rLayoutId, fragment).show(fragment)
                    .commit();
        } catch (Exception | Error e) {
            Logger.logE("Error while clearAddFragment", e);
            // Falls back to removing and re-adding the same fragment in two separate transactions.
            clearRemoveAddFragment(fragment, rLayoutId);
        }
    }

    private void clearRemoveAddFragment(PexesoBaseFragment fragment, int rLayoutId) {
        getSupportFragmentManager().beginTransaction().remove(fragment).show(fragment).commit();
        getSupportFragmentManager().beginTransaction()
                .add(rLayoutId == -1 ? R.id.fragment_placeholder : rLayoutId, fragment).show(fragment)
                .commit();
    }

    public void addClearFragment(Fragment fragment, int rLayoutId) {
        // The add is committed before the stack is cleared, the reverse of clearAddFragment; the
        // add gets no back stack entry.
        getSupportFragmentManager().beginTransaction()
                .add(rLayoutId == -1 ? R.id.fragment_placeholder : rLayoutId, fragment).commit();
        clearBackStack();
    }

    public void addClearFragment(PexesoBaseFragment fragment, int rLayoutId) {
        getSupportFragmentManager().beginTransaction()
                .add(rLayoutId == -1 ? R.id.fragment_placeholder : rLayoutId, fragment).show(fragment)
                .commit();

        clearBackStack();
        clearWholeBackStack();
    }

    public void addClearFragmentt(PexesoBaseFragment fragment, int rLayoutId) {
        // Uses rLayoutId as given with no -1 mapping, so the caller must pass a real container id.
        getSupportFragmentManager().beginTransaction()
                .add(rLayoutId, fragment).commit();
        clearBackStack();
        clearWholeBackStack();
    }

    public void putFragment(Fragment fragment, Bundle outState) {
        // The key is the fragment's simple class name. Two fragments of the same class saved into
        // one Bundle share a key, and the later one replaces the earlier.
        getSupportFragmentManager().putFragment(outState, fragment.getClass().getSimpleName(), fragment);
    }

    public void showClearFragment(Fragment f) {
        getSupportFragmentManager().beginTransaction().show(f).commit();
        clearBackStack();
    }

    public void clearBackStack() {
        try {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry at once; any exception is
            // ignored.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
        }
    }

    public void clearWholeBackStack() {
        try {
            while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStackImmediate();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // RasterChooserActivity skips the confirmation and gets the default back behaviour even
        // when the stack is empty.
        if (this instanceof RasterChooserActivity) {
            super.onBackPressed();
            return;
        }

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            new AlertDialog.Builder(this).setTitle(R.string.app_ending)
                    .setMessage(R.string.are_you_sure_you_want_to_leave)
                    .setPositiveButton(R.string.exit_app_dialog_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The qualified super call goes straight to FragmentActivity's
                            // handling, bypassing this override, so the dialog is not shown again.
                            PexesoBaseActivity.super.onBackPressed();
                        }
                    }).setNegativeButton(R.string.exit_app_dialog_no, null)
                    .setCancelable(true).show();
        } else {
            try {
                // With entries on the stack, the default handler pops the top one; exceptions are
                // printed and otherwise ignored.
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
        // Fixed at false, unlike the three checks above that read PrefUtils.
        return false;
    }

    private static final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
    private static final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds a fixed string entry before the superclass writes its own state, so the saved
        // Bundle always holds at least this pair.
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }

}
