/*
 * Builds a bare FrameLayout container, picks the editor fragment from the Mode passed as "type"
 * and adds it only on a fresh start; after recreation the fragment manager restores the fragment
 * instead. A missing or unmapped mode closes the screen at once. The static context lets other
 * code reach the newest instance.
 */
package cz.pelraren.pexeso.ui.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.Enum.Mode;
import cz.pelraren.pexeso.core.utils.Utils;
import cz.pelraren.pexeso.ui.fragment.settings.database.GroupSettingsFragment;
import cz.pelraren.pexeso.ui.fragment.settings.database.NoteSettingsFragment;
import cz.pelraren.pexeso.ui.fragment.settings.database.SectionSettingsFragment;
import cz.pelraren.pexeso.ui.fragment.settings.database.SpecialPriceSettingsFragment;
import cz.pelraren.pexeso.ui.fragment.settings.database.UserSettingsFragment;
import cz.pelraren.pexeso.ui.fragment.settings.database.VATSettingsFragment;

/**
 * Hosts one database editor (users, sections, groups, notes, special prices, VATs), chosen by the
 * Mode in the "type" extra; the extras are handed to the editor as its arguments.
 */
public class SettingsExtendedActivity extends FragmentActivity {

    private static Context context;

    /**
     * Null until the first onCreate; it is never cleared, so after the screen closes it still
     * points to the last instance.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        FrameLayout placeholder = new FrameLayout(this);
        // The container needs this id so that a restored fragment finds its place after
        // recreation.
        placeholder.setId(R.id.fragment_placeholder);
        setContentView(placeholder);

        // Adding only on a fresh start avoids a second copy of the editor after a rotation, when
        // the saved one is restored.
        if (savedInstanceState == null) {
            Fragment fragment = fragmentFor((Mode) getIntent().getSerializableExtra("type"));
            if (fragment == null) {
                finish();
                return;
            }
            // The whole extras bundle, "type" included, becomes the fragment's arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_placeholder, fragment).commit();
        }
    }

    private static Fragment fragmentFor(Mode mode) {
        if (mode == null) return null;
        switch (mode) {
            case USERS_FRAGMENT:
                return new UserSettingsFragment();
            case SECTIONS_FRAGMENT:
                return new SectionSettingsFragment();
            case GROUPS_FRAGMENT:
                return new GroupSettingsFragment();
            case NOTES_FRAGMENT:
                return new NoteSettingsFragment();
            case DISCOUNT_VIEW:
                return new SpecialPriceSettingsFragment();
            case VATS_FRAGMENT:
                return new VATSettingsFragment();
            // Any other Mode value yields null, and onCreate then finishes the activity.
            default:
                return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so getContext points to the screen in front when several instances
        // exist.
        context = this;
        Utils.changeLocation();
    }
}
