/*
 * Edits the cyber dog URL, the car count and the timeout, and uploads a snapshot of related
 * settings when the fragment stops. Each change listener writes the new value through PrefUtils,
 * reads it back into the summary, and returns false so the preference framework does not store the
 * value itself. onStop puts eight values, each converted to a string, into a map and writes it to
 * document "nastavenidog" in collection "trigema" of the store from PexesoActivity.getDB().
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * This fragment shows settings for cyber dogs.
 * Those settings are saved into the cloud when the fragment stops.
 */

public class CyberDogSettingsFragment extends PreferenceFragment {


	@Override
	public void onResume() {
		if (getView() != null) {
			View v = (View) getView().getParent();
			if(v != null) v.setPadding(0, 0, 0, 0);
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.prefs_cyberdog);

		final EditTextPreference url = (EditTextPreference) findPreference("cyberdog_url");
		url.setSummary(String.valueOf(PrefUtils.getCyberDogURL()));
		url.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				PrefUtils.setCyberDogURL(String.valueOf(newValue));
				url.setSummary(String.valueOf(PrefUtils.getCyberDogURL()));
				// Returning false rejects the framework's own save, since PrefUtils already holds
				// the value; the summary is read back from storage, so it shows what was actually
				// saved.
				return false;
			}
		});
		final EditTextPreference numberOfCars = (EditTextPreference) findPreference("number_of_cars");
		numberOfCars.setSummary(String.valueOf(PrefUtils.getCarsNumber()));
		numberOfCars.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				PrefUtils.setCarsNumber(String.valueOf(newValue));
				numberOfCars.setSummary(String.valueOf(PrefUtils.getCarsNumber()));
				return false;
			}
		});
		final EditTextPreference timeoutCyber = (EditTextPreference) findPreference("timeout_cars");
		// The timeout is stored as a millisecond string, and integer division by 1000 drops the
		// remainder, e.g. "2500" shows "2 s"; a non-numeric value throws NumberFormatException
		// here and in the listener.
		timeoutCyber.setSummary(String.valueOf(Integer.parseInt(PrefUtils.getTimeoutCyber()) / 1000) + " s");
		timeoutCyber.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				PrefUtils.setTimeoutCyber(String.valueOf(newValue));
				timeoutCyber.setSummary(String.valueOf(Integer.parseInt(PrefUtils.getTimeoutCyber()) / 1000) + " s");
				return false;
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// The map is rebuilt on every stop from the current PrefUtils values, so edits saved by
		// other screens are uploaded as well; three keys match the preference keys used above.
		Map<String, Object> nastaveniDog = new HashMap<>();
		nastaveniDog.put("timeout_cars", String.valueOf(PrefUtils.getTimeoutCyber()));
		nastaveniDog.put("cyberdog_waiting", String.valueOf(PrefUtils.getTImeRobohendTogether()));
		nastaveniDog.put("cyberdog_url", String.valueOf(PrefUtils.getCyberDogURL()));
		nastaveniDog.put("time_of_priority_bod", String.valueOf(PrefUtils.getTimeToCDPoint()));
		nastaveniDog.put("priority_wine", String.valueOf(PrefUtils.getPriorityWine()));
		nastaveniDog.put("priority_food", String.valueOf(PrefUtils.getPriorityFood()));
		nastaveniDog.put("priority_trash", String.valueOf(PrefUtils.getPriorityTrash()));
		nastaveniDog.put("number_of_cars", String.valueOf(PrefUtils.getCarsNumber()));
		PexesoActivity.getDB().collection("trigema").document("nastavenidog").set(nastaveniDog);
	}
}
