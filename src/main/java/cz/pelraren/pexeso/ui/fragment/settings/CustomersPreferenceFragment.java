/*
 * Builds the customers settings screen, sets up its toolbar, style picker and web links, and hands
 * the stored customer credentials to a separate app. onCreateView inflates a custom layout with a
 * toolbar and a link button. onCreate loads the prefs_customers preferences and reads
 * PrefUtils.getModulCustomers() once: without the module, the login, counter id and password
 * entries are removed; with it, the info entry is removed instead. onPause sends login, password,
 * counter id and the used flag as intent extras whenever the module or its trial is on, so every
 * pause re-sends the current values. The theme is switched in onCreateView, onCreate and onStop,
 * so the active theme depends on which of these ran last.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.Customers.CustomersActivity;
import cz.pelraren.pexeso.ui.activity.Customers.ProgressDiscountActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.view.AppCompatPreferenceActivity;
import cz.pelraren.shared.Logger;

import java.io.File;

/**
 * This fragment shows customers preferences. Data in this class are sent to the
 * com.pelraren.pexeso.customers app. Be careful when changing those preferences.
 */
public class CustomersPreferenceFragment extends PreferenceFragment implements FolderChooserDialog.FolderCallback {

	/**
	 * Required by FolderChooserDialog.FolderCallback, the callback type of the chooser opened in
	 * onRequestPermissionsResult.
	 */
	@Override
	public void onFolderSelection(FolderChooserDialog firstDialog, File folder) {
	}

	@Override
	public void onFolderChooserDismissed(FolderChooserDialog firstDialog) {
	}

	@Override
	public void onResume() {
		// getView() is null when no view was created, so the parent container's left padding of 8
		// px is set only when a view exists.
		if (getView() != null) {
			View v = (View) getView().getParent();
			if(v != null) v.setPadding(8, 0, 0, 0);
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Switches the activity back to PreferencesThemeOld on stop, replacing the dummy theme set
		// in onCreateView.
		getActivity().setTheme(R.style.PreferencesThemeOld);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v;
		try {
			// The theme is set before inflating so the layout resolves its attributes against
			// PreferencesThemeDummy; if either step throws, the plain PreferenceFragment view is
			// returned instead, without the toolbar or the button.
			getActivity().setTheme(R.style.PreferencesThemeDummy);
			v = inflater.inflate(R.layout.fragment_settings_customers, null);
		} catch (Exception ex) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		if (v != null) {
			try {
				// The cast requires the host to be an AppCompatPreferenceActivity; any failure
				// here (another host, no toolbar in the layout) is swallowed, and the screen keeps
				// going without the custom action bar.
				AppCompatPreferenceActivity activity = (AppCompatPreferenceActivity) getActivity();
				activity.setSupportActionBar((Toolbar) v.findViewById(R.id.toolbar));
				ActionBar actionBar = activity.getSupportActionBar();
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayUseLogoEnabled(true);
				actionBar.setIcon(R.drawable.new_0029);
				actionBar.setTitle(R.string.Customers);
			} catch (Exception e) {}
		}
		try {
			// The button opens an external web page; it is hidden when the customers module is
			// already active, so only users without the module see it.
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.button);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// startActivity throws when no app handles ACTION_VIEW for the address;
						// the exception is logged instead of ending the app.
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.register-vendor.example/software/loyalty-program/"));
						startActivity(marketIntent);
					} catch (Exception ex) {
						Logger.log(ex);
					}
				}
			});
			if (PrefUtils.getModulCustomers()) layout.setVisibility(View.GONE);
		} catch (Exception e) {}
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The preferences must be loaded before the findPreference calls below, which would
		// otherwise return null.
		addPreferencesFromResource(R.xml.prefs_customers);

		// getActionBar() can be null under an AppCompat host; the exception is swallowed so the
		// remaining setup still runs.
		try {
			getActivity().getActionBar().setIcon(R.drawable.new_0029);
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
			getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + getString(R.string.Customers) + "</font>"));
			getActivity().setTheme(R.style.PreferencesThemeOldBlack);
		} catch (Exception e){}

		setPreferenceAction("prefs_progress_discount", ProgressDiscountActivity.class);
		final Preference style = findPreference("color_styles");
		// The summary uses the stored color index as a position in styles_names, e.g. index 2
		// shows the third name; an index outside the array throws here and stops onCreate.
		style.setSummary(App.getContext().getResources().getStringArray(R.array.styles_names)[PrefUtils.getColors()]);
		style.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The dialog is built on SettingsOldActivity's static context, not on this
				// fragment's activity, so that context must be set when the preference is clicked.
				MaterialDialog.Builder builder2 = new MaterialDialog.Builder(SettingsOldActivity.getContext());
				builder2.title(R.string.choose_style);
				builder2.items(R.array.styles_names).itemsCallbackSingleChoice(PrefUtils.getColors(), new MaterialDialog.ListCallbackSingleChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog, View clickedView, int which, CharSequence text) {
						// The chosen position is stored as a string and the picked label is copied
						// into the summary; returning true accepts the choice.
						PrefUtils.setColor(String.valueOf(which));
						style.setSummary(text);
						return true;
					}
				});
				builder2.show();
				return true;
			}
		});
		Preference login = findPreference(PrefUtils.CUSTOMER_LOGIN);
		Preference id = findPreference(PrefUtils.CUSTOMER_COUNTER_ID);
		Preference password = findPreference(PrefUtils.CUSTOMER_PASSWORD);
		Preference info = findPreference(PrefUtils.CUSTOMER_INFO);
		Preference showOnline = findPreference(PrefUtils.CUSTOMER_SHOW_ONLINE);

		// The module state is read once; the listeners below capture this value, so a change made
		// while the screen is open is seen only after onCreate runs again.
		final boolean storageModulActive = PrefUtils.getModulCustomers();

		showOnline.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {

				try {
					// Without the module, a long toast is shown first, but the web page opens in
					// both cases.
					if (!storageModulActive)
						Toast.makeText(App.getContext(), R.string.show_storage_dialog_mesage, Toast.LENGTH_LONG).show();

					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.register-cloud.example/cloud/admin.php?category=centralni-modul&subcategory=zakaznik"));
					startActivity(marketIntent);
				} catch (Exception ex) {
					Logger.log(ex);
				}
				return true;
			}
		});
		// Demo mode changes the title to the demo string and removes the credential entries,
		// leaving info as a link to an external site.
		if (!storageModulActive) {
			try {
				getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + getString(R.string.preferences_customers_category_demo) + "</font>"));
			} catch (Exception e){}

			getPreferenceScreen().removePreference(login);
			getPreferenceScreen().removePreference(id);
			getPreferenceScreen().removePreference(password);
			info.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {

					try {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.register-vendor.example/"));
						startActivity(marketIntent);
					} catch (Exception ex) {
						Logger.log(ex);
					}
					return true;
				}
			});
		} else {
			// With the module, login shows the stored login as its summary; the instanceof checks
			// skip entries the XML declares with a different type.
			getPreferenceScreen().removePreference(info);
			if (login instanceof EditTextPreference) {
				EditTextPreference editText = (EditTextPreference) login;
				editText.setSummary(PrefUtils.getCustomersLogin());
			}
			if (id instanceof EditTextPreference) {
				EditTextPreference editText2 = (EditTextPreference) id;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only request code 2 is handled. The chooser opens only when the first result is granted,
		// and an empty result array is ignored. It is built on CustomersActivity's static context
		// cast to CustomersActivity, so that activity must be the current one.
		if(requestCode == 2){
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				new FolderChooserDialog.Builder((CustomersActivity)CustomersActivity.getContext())
						.chooseButton(R.string.md_choose_label)  // changes label of the choose button
						.tag("optional-identifier")
						.show((CustomersActivity)CustomersActivity.getContext());
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// The intent names one activity class inside the other package. If that app is
			// missing, startActivity throws and the exception is logged. It is started through
			// SettingsOldActivity's static context, because onPause can run while this fragment is
			// leaving.
			if (PrefUtils.getModulCustomers() || PrefUtils.getModulCustomersTrial()) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setClassName("com.pelraren.pexeso.customers", "com.pelraren.pexeso.customers.UI.Activity.InstalActivity");
				sendIntent.setPackage("com.pelraren.pexeso.customers");
				sendIntent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
				sendIntent.putExtra("cplogin", PrefUtils.getCustomersLogin());
				sendIntent.putExtra("cppassword", PrefUtils.getCustomersPassword());
				sendIntent.putExtra("cpId", PrefUtils.getCustomersCounter());
				sendIntent.putExtra("cpused", PrefUtils.getCustomersUsed());
				SettingsOldActivity.context.startActivity(sendIntent);
			}
		} catch (Exception ower) {
			Logger.log(ower);
		}
	}

	/**
	 * Makes a click on the preference start the given activity class. findPreference returns null
	 * for an unknown key, which throws here during onCreate.
	 */
	private void setPreferenceAction(String key, final Class<? extends Activity> activityClass) {
		findPreference(key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intentGroups = new Intent(getActivity(), activityClass);
				startActivity(intentGroups);
				return true;
			}
		});
	}
}
