/*
 * Preference screen for barcode scanner settings. It removes its container's padding on resume and
 * restyles the action bar with an icon, an up arrow, a background and a white title.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.view.View;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;

public class BarcodeScannerPreferenceFragment extends PreferenceFragment {

    @Override
    public void onResume() {
        // The fragment's view and its parent are each checked before the padding is cleared,
        // because either can be null.
        if (getView() != null) {
            View rootView = (View) getView().getParent();
            if (rootView != null) {
                rootView.setPadding(0, 0, 0, 0);
            }
        }
        super.onResume();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_barcode_scanner);
        try {
            // Any exception here, such as a null action bar, is swallowed, so the preferences
            // still load.
            getActivity().getActionBar().setIcon(R.drawable.ic_ctecka_qr);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + getString(R.string.barcode_scanner_title) + "</font>"));
            getActivity().setTheme(R.style.PreferencesThemeOld);
        } catch (Exception ex) {
        }
    }
}
