/*
 * Lists price-list items by group and edits their special price as a percentage discount. Without
 * arguments it shows the top groups in DISCOUNT_VIEW, adds an extra group named for special
 * prices, and shows an "all items" checkbox. With arguments it reads the Mode from "type", loads
 * every group of this app type and hides that checkbox header. Checking the box asks for a
 * percentage, clamps it to 0–100 and writes it to every item. Unchecking clears the flag on a
 * background thread behind a progress dialog. A child click in DISCOUNT_VIEW, by a user with
 * permission 2, opens a dialog for that item's percentage.
 */
package cz.pelraren.pexeso.ui.fragment.settings.database;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Enum.Mode;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.settings.SettingsExtendedActivity;
import cz.pelraren.pexeso.ui.adapter.PriceListItemExpandableAdapter;
import cz.pelraren.pexeso.ui.base.BaseFragment;
import cz.pelraren.pexeso.ui.fragment.settings.PriceListSettingsFragment;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.util.List;

public class SpecialPriceSettingsFragment extends BaseFragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Holds the list so getExpandableListView can hand out its adapter for refreshes.
     */
    ExpandableListView mExpandableListView;
    Button mBtnAddItem;
    Button mBack;
    /**
     * Chosen in onCreateView; it decides which header is shown and whether child clicks open a
     * dialog.
     */
    private Mode mMode;
    /**
     * Static progress dialog shared by the static makeProgress and dismistakeProgress;
     * makeProgress sets it and dismistakeProgress closes it.
     */
    private static MaterialDialog matt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_action_expandable, null);

        mExpandableListView = (ExpandableListView) view.findViewById(R.id.list_expandable);

        mBtnAddItem = (Button) view.findViewById(R.id.button_add_item);
        mBack = (Button) view.findViewById(R.id.backButton);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        User loggedUser = PrefUtils.getLoggedUser();
        LinearLayout comon = (LinearLayout) view.findViewById(R.id.comon);
        CheckBox itemDiscount = (CheckBox) view.findViewById(R.id.itemDiscount);
        TextView tv = (TextView) view.findViewById(R.id.edit_item_name_bill);

        try{
            getActivity().getActionBar().setSubtitle(R.string.preferences_item_special_price);
        }catch (Exception e){}

        // The add button is hidden when no user is logged in or the user lacks permission 2.
        if(loggedUser == null || !loggedUser.getPerm(2)){
            mBtnAddItem.setVisibility(View.GONE);
        }
        List<Group> items;

        // With no arguments, the discount view over top groups is used. Otherwise the caller's
        // Mode under "type" selects the view over all groups of this app type.
        if(getArguments() == null){
            items = AppStorage.GroupHandler.getTopGroups();
            mMode = Mode.DISCOUNT_VIEW;
        }else {
            mMode = (Mode) getArguments().getSerializable("type");
            items = AppStorage.GroupHandler.getAllGroupsThisAppType();
        }
        if(mMode == Mode.DISCOUNT_VIEW) {
            // An in-memory group, named for special prices, is appended to the list passed to the
            // adapter; this code does not save it.
            Group group = new Group();
            group.setActive(true);
            group.setName(App.getStr(R.string.preferences_item_special_price));
            group.setAppType(PrefUtils.getAppType());
            items.add(group);
            // The initial state comes from isAllDiscounted. It is set before the change listener
            // is attached, so it does not open the percentage dialog.
            itemDiscount.setChecked(isAllDiscounted());
            itemDiscount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            itemDiscount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                    // Checking the box asks for one percentage to apply to every item.
                    if (isChecked) {
                        new MaterialDialog.Builder(getActivity())
                                .title(R.string.settings_item_special_price_title)
                                .inputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                                .input("%", null, false, new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence input) {

                                        BigDecimal newDisc;
                                        try {
                                            // Text that does not parse, such as "abc", shows an
                                            // error toast and leaves every item untouched.
                                            newDisc = new BigDecimal(input.toString());
                                        } catch (Exception e) {
                                            Toast.makeText(getActivity(), R.string.error_invalid_number_format, Toast.LENGTH_LONG).show();
                                            Logger.log(e);
                                            return;
                                        }

                                        // Clamps to the range 0–100. For example, 150 becomes 100,
                                        // -5 becomes 0, and 12.5 is kept.
                                        if (newDisc.compareTo(new BigDecimal("100")) > 0) newDisc = new BigDecimal("100");
                                        if (newDisc.compareTo(BigDecimal.ZERO) < 0) newDisc = BigDecimal.ZERO;

                                        // Every item gets the same percentage and has its flag
                                        // switched on; the changes go through AppCache.
                                        List<PriceListItem> items = AppStorage.PriceListItemHandler.getAll();
                                        if (items != null) {
                                            for (PriceListItem item : items) {
                                                item.setSpecialPrice(newDisc);
                                                item.setSpecialPriceOn(isChecked);
                                                AppCache.PriceListItemHandler.update(item);
                                            }
                                        }
                                        // Shows the applied value on the header, for example
                                        // "(15%)".
                                        tv.setText(App.getStr(R.string.discount_all_items) + " (" + newDisc + "%)");
                                        ((PriceListItemExpandableAdapter) getExpandableListView().getExpandableListAdapter()).notifyDataSetChanged();
                                    }
                                })
                                .show();
                    } else {
                        // The progress dialog is posted to the UI thread before the worker thread
                        // starts.
                        makeProgress();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // Runs off the main thread. It clears only the on flag of each
                                // item and leaves the stored percentage in place.
                                List<PriceListItem> items = AppStorage.PriceListItemHandler.getAll();
                                if (items != null) {
                                    for (PriceListItem item : items) {
                                        item.setSpecialPriceOn(isChecked);
                                        AppCache.PriceListItemHandler.update(item);
                                    }
                                }

                                ((SettingsExtendedActivity)SettingsExtendedActivity.getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Back on the UI thread, closes the progress dialog and
                                        // redraws the list.
                                        dismistakeProgress();
                                        ((PriceListItemExpandableAdapter) getExpandableListView().getExpandableListAdapter()).notifyDataSetChanged();
                                        try {
                                            // Also updates the discount count shown by
                                            // PriceListSettingsFragment; any failure there is
                                            // ignored.
                                            PriceListSettingsFragment.setNumberOfDisc();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        }).start();

                    }
                }
            });
            comon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }else {
            // Outside DISCOUNT_VIEW the bulk-discount header is hidden.
            comon.setVisibility(View.GONE);
        }

        // The adapter gets this fragment, the group list and the mode.
        mExpandableListView.setAdapter(new PriceListItemExpandableAdapter(this, items, mMode));
        mExpandableListView.setOnGroupClickListener(this);
        mExpandableListView.setOnChildClickListener(this);
        // In DISCOUNT_VIEW the add button is hidden whatever the user's permissions.
        if(mMode == Mode.DISCOUNT_VIEW)mBtnAddItem.setVisibility(View.GONE);
        mBtnAddItem.setBackgroundResource(R.drawable.blue_button_selector);
        mBack.setBackgroundResource(R.drawable.blue_button_selector);
        return view;
    }



    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        // Returning false leaves the default expand and collapse of groups in place.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {

        User loggedUser = PrefUtils.getLoggedUser();
        // Only a logged-in user with permission 2 can open the per-item dialog.
        if(loggedUser != null && loggedUser.getPerm(2)) {

            switch (mMode) {
                case DISCOUNT_VIEW:
                    showDiscountDialog((PriceListItem) getExpandableListView().getExpandableListAdapter().getChild(groupPosition, childPosition));
                    break;
                default:
                    break;
            }
        }
        // Child clicks are always consumed, including when the user lacks permission.
        return true;
    }

    private void showDiscountDialog(final PriceListItem item) {

        final FragmentActivity context = getActivity();

        LayoutInflater inflater = getActivity().getLayoutInflater();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        ScrollView dialogLayout = (ScrollView) inflater.inflate(R.layout.dialog_settings_item_special_price, null);
        final EditText itemSpecialPrice = (EditText) dialogLayout.findViewById(R.id.text_item_discount_price);
        itemSpecialPrice.setHint("%");
        // Prefills the current special price, so getSpecialPrice must not return null here.
        itemSpecialPrice.setText(""+item.getSpecialPrice().toString());
        // Normalizes the text on every edit. Changes to s inside afterTextChanged trigger this
        // method again, so each pass corrects one thing. For example, "07" loses its leading zero
        // and becomes "7", and "150" is replaced with "100".
        itemSpecialPrice.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    // A cleared field becomes "0" with the text selected, so the next keystroke
                    // replaces it.
                    if (s.toString().isEmpty()) {
                        s.append('0');
                        itemSpecialPrice.selectAll();
                    }
                    if (s.length() > 1
                            && s.toString().startsWith("0")) {
                        s.delete(0, 1);
                        itemSpecialPrice.selectAll();
                    } else {
                        // Text that does not parse, such as a lone ".", is only logged and left as
                        // it is.
                        double value = Double.parseDouble(itemSpecialPrice.getText().toString());
                        if (value > 100)
                            s.replace(0, s.length(), "100", 0, 3);
                        else if (value < 0)
                            s.replace(0, s.length(), "0", 0, 1);
                    }
                } catch (NumberFormatException e) {
                    Logger.log(e);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        // Selects all the text so the first keystroke replaces the current value.
        itemSpecialPrice.selectAll();
        builder.setTitle(getString(R.string.settings_item_special_price_title))
                .setView(dialogLayout)
                .setNegativeButton(getString(R.string.settings_item_special_price_cancel), null)
                .setPositiveButton(getString(R.string.settings_item_special_price_ok), null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            // The value is taken as typed; the text watcher has already limited it
                            // to 0–100.
                            item.setSpecialPrice(new BigDecimal(itemSpecialPrice.getText().toString()));
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), R.string.error_invalid_number_format, Toast.LENGTH_LONG).show();
                            Logger.log(e);
                            return;
                        }
                        // The single item is saved through AppStorage; the list is then redrawn to
                        // show the new price.
                        AppStorage.PriceListItemHandler.update(item);
                        dialog.dismiss();
                        ((PriceListItemExpandableAdapter) getExpandableListView().getExpandableListAdapter()).notifyDataSetChanged();

                    }
                });
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }


    /**
     * Used by the listeners to reach the adapter when they refresh the list.
     */
    public ExpandableListView getExpandableListView() {
        return mExpandableListView;
    }


    /**
     * True when every item has its flag on, and also when getAll returns null or an empty list.
     * The first item found without the flag ends the loop.
     */
    public boolean isAllDiscounted() {

        boolean allDisc = true;
        List<PriceListItem> items = AppStorage.PriceListItemHandler.getAll();
        if (items != null) {
            for (PriceListItem item : items) {
                if (!item.isSpecialPriceOn()) {
                    allDisc = false;
                    break;
                }
            }
        }
        return allDisc;
    }

    /**
     * Static, so it reaches the activity through SettingsExtendedActivity.getContext and casts it.
     * The dialog is built on that activity's UI thread.
     */
    public static void makeProgress(){

        ((SettingsExtendedActivity) SettingsExtendedActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // An indeterminate progress dialog that the user cannot cancel and that does not
                // close itself.
                matt = new MaterialDialog.Builder(SettingsExtendedActivity.getContext())
                        .title(R.string.wait)
                        .progress(true, 0)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .autoDismiss(false)
                        .show();
            }
        });
    }
    /**
     * Closes the shared dialog on the UI thread. Any exception is ignored, for example when matt
     * is still null because no dialog was ever shown.
     */
    public static void dismistakeProgress(){
        ((SettingsExtendedActivity) SettingsExtendedActivity.getContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    matt.setCancelable(true);
                    matt.dismiss();
                    matt.cancel();
                }catch (Exception e){}
            }
        });
    }


}
