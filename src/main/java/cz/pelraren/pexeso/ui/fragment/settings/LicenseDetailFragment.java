/*
 * Shows a read-only licence summary built entirely in onCreateView from the
 * fragment_license_detail layout. It shows the hardware id, licence key, app version, licence type
 * text, email and logged user name, plus a status label chosen by PrefUtils.isFireStore. All
 * values are read from PrefUtils and the package manager when the view is inflated, so they
 * refresh only when the view is rebuilt.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.AppType;

public class LicenseDetailFragment extends PreferenceFragment {
    protected static APICallManager mAPICallManager;
    private static RecyclerView listSoft;

    /**
     * A public no-argument constructor lets the framework re-create the fragment.
     */
    public LicenseDetailFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =  inflater.inflate(R.layout.fragment_license_detail, null);

        //hwid
        TextView tv = (TextView) v.findViewById(R.id.lic_hwid);
        tv.setText(PrefUtils.getFakeHwid());

        //licence
        tv = (TextView) v.findViewById(R.id.lic_lic);
        tv.setText(PrefUtils.getLicenceKey());

        //version of app
        String version = "";
        try {
            // The version name comes from this app's own package info. If the lookup fails, the
            // field shows an empty string.
            PackageInfo pInfo = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) v.findViewById(R.id.lic_verze_app)).setText(version);

        //licence
        final String lic_zdarma = getString(R.string.pouzivate_verzi_zdarma);
        // BASIC always wins. A paid licence on BASIC first yields the free text, and the check
        // below then replaces it with the calculator text. A paid licence on any other type shows
        // the paid text, and no paid licence shows the free text.
        String licenceText = PrefUtils.isUsingPaidLicense() && !PrefUtils.getAppType().equals(AppType.BASIC) ? getString(R.string.pouzivate_placenou_verzi_pexeso) : lic_zdarma;
        if (PrefUtils.getAppType().equals(AppType.BASIC)) {
            licenceText = getString(R.string.using_free_calculator);
        }
        TextView license = (TextView) v.findViewById(R.id.textView_licence);
        license.setText(licenceText);


        //email
        ((TextView) v.findViewById(R.id.lic_email)).setText(PrefUtils.getMyEmail());

        //user
        ((TextView) v.findViewById(R.id.lic_user)).setText(PrefUtils.getLoggedUser().getName());


        // One of two fixed labels is shown, depending on PrefUtils.isFireStore.
        if(PrefUtils.isFireStore()) {
            TextView status = ((TextView) v.findViewById(R.id.lic_cp));
            status.setText("Aktivní");
    }
    else{
            TextView status = ((TextView) v.findViewById(R.id.lic_cp));
            status.setText("Vypnuta");
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
