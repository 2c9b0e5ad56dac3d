/*
 * Builds the orders and payment settings screen: rounding mode and digits, payment sound, forced
 * shift end, notes, white table and motto. Entries are removed depending on whether PrefUtils
 * reports gastro, shop or personal mode. Most listeners store values through PrefUtils and refresh
 * their own summary, while a shared-preference listener active between onResume and onPause keeps
 * the half-serving-price and motto summaries current. makeNewPrice rescales eligible price list
 * items by a percentage on a worker thread, updating storage, cache and matching screen buttons
 * while a static progress dialog counts items.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Enum.Mode;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsExtendedActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.utils.SoundPlayer;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrdersPaymentPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private static final String TAG = "OrdersPaymentPreferenceFragment";
    private ListPreference sounds;
    /**
     * Static so the worker thread in makeNewPrice and onPause use the same dialog instance.
     */
    private static MaterialDialog progr;
    private static Context context;
    private static boolean done;
    private static ListPreference rounding;
    private static CheckBoxPreference shiftEnd;
    private static Handler mHandler;

	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        Logger.log(TAG + " lifecycle", "-- onCreate(" + savedInstanceState + ") --");
		addPreferencesFromResource(R.xml.prefs_orders_payment);
        try {
            getActivity().getActionBar().setIcon(R.drawable.new_0007);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"" + "white" + "\">" + getString(R.string.preferences_category_payment)
                    + "</font>"));
            getActivity().setTheme(R.style.PreferencesThemeOld);
        } catch (Exception e) {
        }

        context = SettingsOldActivity.getContext();
        try {

            // Both rounding listeners write through PrefUtils and return false, so the
            // ListPreference never persists the raw value itself. Each summary is re-read from
            // PrefUtils and shows what was actually stored. An exception anywhere in this block
            // skips the remaining rounding setup.
            final ListPreference roundingMode = (ListPreference) findPreference("pref_rounding_mode");
            roundingMode.setSummary(PrefUtils.getRoundingModeString());
            roundingMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        PrefUtils.setRoundingMode(newValue.toString());
                        roundingMode.setSummary(PrefUtils.getRoundingModeString());
                    } catch (Exception e) {

                    }
                    return false;
                }
            });
            final ListPreference digits = (ListPreference) findPreference("rounding_digits");
            digits.setSummary(String.valueOf(PrefUtils.getRoundingDigits()));
            digits.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        // A value that is not an integer is ignored, and the old digit count and
                        // summary stay.
                        PrefUtils.setBRoundingDigits(Integer.parseInt(newValue.toString()));
                        digits.setSummary(String.valueOf(PrefUtils.getRoundingDigits()));
                    } catch (NumberFormatException e) {
                    }
                    return false;
                }
            });


        } catch (Exception e) {
        }


        // Opens SettingsExtendedActivity with Mode.NOTES_FRAGMENT as the "type" extra, the same
        // intent that setPreferenceAction builds.
        Preference mBtn = findPreference("pref_db_notes");
        mBtn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), SettingsExtendedActivity.class);
                intent.putExtra("type",  Mode.NOTES_FRAGMENT);
                startActivity(intent);
                return true;
            }
        });

        Preference logout = findPreference("pref_logoff");

        logout.setSummary(R.string.preferences_logout_summary);


        sounds = (ListPreference) findPreference("pref_sound");

		sounds.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// "1" and "2" select the two sounds and anything else is stored as "0", which
				// plays nothing; each choice is saved, previewed and described in the summary.
				String zvuk = newValue.toString();
				switch(zvuk)
				{
				case "1":
					PrefUtils.setSound("1");
					makeSound("1");
					sounds.setSummary(App.getStr(R.string.set_sound) + " " + App.getStr(R.string.cash));
					break;
				case "2":
					PrefUtils.setSound("2");
                    sounds.setSummary(App.getStr(R.string.beeping_on));
					makeSound("2");
					break;
				default:
					PrefUtils.setSound("0");
                    sounds.setSummary(App.getStr(R.string.set_sound_not));
					makeSound("0");
					break;
				}
				// False keeps the ListPreference from saving newValue itself, because
				// PrefUtils.setSound has already stored the normalized value.
				return false;
			}
		});

		// Sets the initial summary from the stored sound and writes it back, so an unrecognized
		// stored value is rewritten as "0".
		switch(PrefUtils.getSound())
			{
			case "1":
                sounds.setSummary(App.getStr(R.string.set_sound) + " " + App.getStr(R.string.cash));
                PrefUtils.setSound("1");
				break;
			case "2":
				sounds.setSummary(App.getStr(R.string.beeping_on));
                PrefUtils.setSound("2");
				break;
			default:
				sounds.setSummary(App.getStr(R.string.set_sound_not));
				PrefUtils.setSound("0");
				break;
			}
        shiftEnd = (CheckBoxPreference) findPreference(getString(R.string.preferences_orders_payment_force_end_shift_key));
        if (shiftEnd.isChecked()) {
            shiftEnd.setSummary(R.string.positive_shift_end);
        } else {
            shiftEnd.setSummary(R.string.negative_shift_end);
        }
        // Unlike the other listeners this returns true, so the checkbox persists its new state
        // itself and only the summary is handled here.
        shiftEnd.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue) {
                    shiftEnd.setSummary(R.string.positive_shift_end);
                } else {
                    shiftEnd.setSummary(R.string.negative_shift_end);
                }
                return true;
            }
        });

        // In gastro mode the notes entry opens the notes screen, and the white-table switch is
        // saved through PrefUtils while the preference also persists it. Other modes drop the
        // switch.
        if (PrefUtils.isGastro()) {
            setPreferenceAction(PrefUtils.PREF_NOTES, Mode.NOTES_FRAGMENT);
            final Preference whiteTable = findPreference("white_table_enabled");
            whiteTable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    PrefUtils.setWhiteTableEnabled((boolean) newValue);
                    return true;
                }
            });
        } else {
            getPreferenceScreen().removePreference(findPreference("white_table_enabled"));
        }
        // Shop mode hides logout and forced shift end, and personal mode hides notes and logout;
        // each mode check runs separately.
        if (PrefUtils.isShop()) {
            setPreferenceAction(PrefUtils.PREF_NOTES, Mode.NOTES_FRAGMENT);
            getPreferenceScreen().removePreference(findPreference("pref_logoff"));
            getPreferenceScreen().removePreference(findPreference(getString(R.string.preferences_orders_payment_force_end_shift_key)));

        }
        if (PrefUtils.isPersonal()) {
            getPreferenceScreen().removePreference(findPreference(PrefUtils.PREF_NOTES));
            getPreferenceScreen().removePreference(findPreference("pref_logoff"));
        }

        // Filled once here, and later refreshed by onSharedPreferenceChanged when the motto key
        // changes.
        findPreference(PrefUtils.MOTTO).setSummary(PrefUtils.getMotto());
        // The number pad entry is kept only in shop mode.
        if (PrefUtils.isShop()) {
        } else {
            getPreferenceScreen().removePreference(findPreference("number_pad"));
        }


	}

    @Override
    public void onResume() {
        // Registered here and removed in onPause, so summaries follow preference changes only
        // while the fragment is in the foreground.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        if (this.getView()!=null) {
            View vg =(View)this.getView().getParent();
            if (null!=vg) {
                vg.setPadding(0, 0, 0, 0);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Closes any open progress dialog and clears the static field when the fragment pauses.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
        if(progr != null)
        {
            progr.dismiss();
            progr = null;
        }
    }
    /**
     * Plays a preview for sound "1" or "2"; any other value plays nothing.
     */
    private void makeSound(String soundNumber){
        if (soundNumber.equals("1")){
            SoundPlayer.makeSound(R.raw.sound);
        }
        else if(soundNumber.equals("2")){
            SoundPlayer.makeSound(R.raw.sound_dva);
        }
    }

    /**
     * Does nothing when no preference has the given key, so callers need not check whether the
     * entry was removed earlier.
     */
    private void setPreferenceAction(String id, final Mode type) {
        Preference preference = findPreference(id);
        if (null != preference) {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), SettingsExtendedActivity.class);
                    intent.putExtra("type", type);
                    startActivity(intent);
                    return true;
                }
            });
        }
    }









    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The half-serving price is kept as a fraction and shown as a percentage: a stored 0.5 is
        // multiplied by 100 and displayed as "50.0" followed by the summary text.
        if (PrefUtils.HALF_SERVING_PRICE.equals(key)) {
            Preference preference;
            preference = findPreference(key);
            preference.setSummary(PrefUtils.getHalfServingPrice().multiply(new BigDecimal(100)).toString() + App.getStr(R.string.half_price_summary));
            preference.setTitle(getString(R.string.preferences_half_serving_price));
        } else if (PrefUtils.MOTTO.equals(key)) {
            findPreference(key).setSummary(PrefUtils.getMotto());
        }
    }


    //tvorba nového ceníku vynásobením procenty

    private void makeNewPrice(final BigDecimal procento) {
        // Does nothing when the price list cannot be read. Otherwise it shows a non-cancelable
        // progress dialog sized to the item count before starting the worker thread.
        final List<PriceListItem> filteredPriceList = AppStorage.PriceListItemHandler.getAll();
        if(filteredPriceList != null) {
            progr = new MaterialDialog.Builder(SettingsOldActivity.getContext()).title(R.string.wait).progress(false, filteredPriceList.size(), true).cancelable(false)
                    .autoDismiss(false).canceledOnTouchOutside(false).build();
            progr.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Turns the percentage into a factor: 10 gives 10/100 + 1 = 1.1, so a price of
                    // 50.00 becomes 55.000. That is rounded with the configured digits and mode,
                    // e.g. 55.00 with two digits. Dividing by 100 always terminates, so divide
                    // needs no MathContext.
                    BigDecimal pdec = procento.divide(new BigDecimal(100)).add(BigDecimal.ONE);
                    if (filteredPriceList != null) {
                        for (PriceListItem priceItem : filteredPriceList) {
                            // Items priced on demand and items in group -7 keep their price.
                            if (!priceItem.isPriceOnDemand() && priceItem.getGroupID() != -7) {
                                priceItem.setPrice(priceItem.getPrice().multiply(pdec).setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode()));
                                // The group's screen is found by adding 20000 to the group ID, so
                                // group 3 maps to screen 20003.
                                int id = priceItem.getGroupID() + 20000;
                                ScreenEntity pricelistScreen = MyCache.ScreenConfigHandler.getScreenn3(id);
                                if (null != pricelistScreen) {
                                    List<PexesoButton> upButtonList = new ArrayList<>();
                                    for (PexesoButton oldButton : pricelistScreen.getButtonList()) {
                                        // Only buttons whose style describes this item and whose
                                        // visual type is 6 get the new price text. Every button,
                                        // changed or not, is collected so the full list is written
                                        // back.
                                        if (oldButton.getStyle().getDescribingPropertyId() == priceItem.getId() && oldButton.getStyle().getButtonVisualType() == 6)
                                            oldButton.getStyle().setRelativeText(BillingUtils.convert(priceItem.getPrice()));
                                        upButtonList.add(oldButton);
                                    }
                                    MyCache.ScreenConfigHandler.updateScreennForPriceUp(id, upButtonList);

                                }
                                // The new price goes to the database first and then to the
                                // in-memory cache.
                                AppStorage.PriceListItemHandler.createOrUpdate(priceItem);
                                AppCache.PriceListItemHandler.update(priceItem);
                            }
                            // Progress advances for every item, skipped ones included, so the bar
                            // reaches the total given when the dialog was built.
                            try {
                                progr.incrementProgress(1);
                            } catch (Exception e) {

                            }
                        }

                    }
                    // After the loop the dialog is made cancelable and closed, and the install
                    // activity is started only when PrefUtils.issNewButton() is true.
                    done = true;
                    progr.setCancelable(true);
                    progr.dismiss();
                    progr.cancel();
                    done = false;
                    if (PrefUtils.issNewButton()) {
                        ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent(SettingsOldActivity.getContext(), InstallActivity.class));
                    }
                }
            }).start();
        }
    }

    }
