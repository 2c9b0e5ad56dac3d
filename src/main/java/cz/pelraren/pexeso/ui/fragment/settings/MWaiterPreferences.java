/*
 * Shows and edits the MWaiter settings: a list of four-digit IDs, the device's Wi-Fi IP address
 * and a port. onCreate loads the screen and creates a first random ID if PrefUtils still holds
 * "-1". It also wires a dialog that appends or drops IDs in the comma-separated string PrefUtils
 * keeps. Port changes go through PrefUtils and reach the summary via the static setPortSummary,
 * which needs the static port field that onCreate fills.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.text.format.Formatter;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.settings.PreferenceSettingsActivity;

import java.util.Random;

public class MWaiterPreferences extends PreferenceFragment{

    /**
     * Static so setPortSummary can reach the preference without a fragment instance; it stays null
     * until onCreate has run.
     */
    static EditTextPreference port ;

    @Override
    public void onResume() {
        // Clears the padding of the container holding the fragment's view; skipped while the view
        // or its parent does not exist yet.
        if (this.getView() != null) {
            View vg = (View) this.getView().getParent();

            if (vg != null) {
                vg.setPadding(0, 0, 0, 0);
            }
        }
        super.onResume();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_mwaiter);
        try {
            // Action bar styling is best effort: any exception here is ignored and the rest of the
            // setup still runs.
            getActivity().getActionBar().setIcon(R.drawable.ic_fw_white);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"" + "white" + "\">" +
                getString(R.string.mwaiter) + "</font>"));
            getActivity().setTheme(R.style.PreferencesThemeOld);
        } catch (Exception e) {
        }

        final Preference idPreference = findPreference("mwaiter_id");
        String s = PrefUtils.getMWaiterId();
        // "-1" means no ID has been stored yet; a fresh ID is generated and saved so the summary
        // never shows the marker.
        if (s.equals("-1")) {
            char[] chars="1234567890".toCharArray();
            StringBuilder sb = new StringBuilder();
            Random random= new Random();
            // Four draws from the ten digits give text such as "0427"; leading zeros stay because
            // the ID is built as a string, and repeats of an existing ID are not prevented.
            for(int i =0;i<4;i++)
            {
                char c = chars[random.nextInt(chars.length)];
                sb.append(c);
            }
            s=sb.toString();
            PrefUtils.setMWaiterId(s);
        }
        idPreference.setSummary(s);
        idPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The stored value is a comma-separated list, so the part count is the number of
                // IDs: "1234,5678" gives 2, shown as the dialog content.
                String[] split = PrefUtils.getMWaiterId().split(",");
                final int length = split.length;
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity()).title(R.string.number_of_fw).content(length + "").
                    positiveText(R.string.add).negativeText(R.string.cancel).neutralText(R.string.delete).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        char[] chars="1234567890".toCharArray();
                        StringBuilder sb = new StringBuilder();
                        Random random= new Random();
                        for(int i =0;i<4;i++)
                        {
                            char c = chars[random.nextInt(chars.length)];
                            sb.append(c);
                        }
                        String nid = sb.toString();
                        String id = nid;
                        // Appends the new ID to the stored list, e.g. "1234" becomes "1234,0583",
                        // then shows the stored value as the summary.
                        PrefUtils.setMWaiterId(PrefUtils.getMWaiterId() + "," + id);
                        idPreference.setSummary(PrefUtils.getMWaiterId());
                    }
                }).onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String[] split = PrefUtils.getMWaiterId().split(",");
                        // Delete drops only the last ID and does nothing when just one is left, so
                        // at least one ID always remains: "1234,5678,9012" becomes "1234,5678".
                        if (split != null && split.length > 1) {
                            String newIds = "";
                            for (int i = 0; i < split.length - 1; i++) {
                                newIds += (i == 0 ? "" : ",") + split[i];
                            }
                            PrefUtils.setMWaiterId(newIds);
                            idPreference.setSummary(PrefUtils.getMWaiterId());
                        }

                    }
                });
                builder.show();


                return false;
            }
        });

        Preference ipPreference = findPreference("mwaiter_ip");
        WifiManager wm = (WifiManager) App.getContext().getSystemService(Context.WIFI_SERVICE);
        // The IP is read once while the screen is created and is not refreshed if the network
        // changes later.
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        ipPreference.setSummary(ip);

        port =  (EditTextPreference ) findPreference("mwaiter_port");
        setPortSummary(PrefUtils.getMWaiterPort());
        port.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // The value is written through PrefUtils and the summary re-read from there;
                // returning false keeps the EditTextPreference from persisting the value itself.
                PrefUtils.setMWaiterPORT(String.valueOf(newValue));
                setPortSummary(PrefUtils.getMWaiterPort());
                return false;
            }
        });
    }


    public static void setPortSummary(final String portCislo){
        // Posts the summary change to the UI thread of the activity that
        // PreferenceSettingsActivity.getContext() returns. If that cast fails or port is still
        // null, the exception is caught and the summary stays unchanged.
        try {

            ((PreferenceSettingsActivity) PreferenceSettingsActivity.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        port.setSummary(portCislo);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception ee){

        }

    }
}
