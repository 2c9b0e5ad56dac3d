/*
 * Lists stock write-off records (Depreciation) in an expandable list and opens a dialog to create,
 * edit or view one. The list is filtered by a date range by default, or by one user or one type
 * when chosen from the top buttons, and each makeList variant rebuilds the adapter SOA. Every date
 * picker reports back to onDateSet, and the flags expiraceBoolean and fromB tell it whether the
 * picked date belongs to the dialog or to the range. Saving from the dialog writes the
 * Depreciation plus a History entry and may hand the record to StorageOdpisItemActivity. onResume
 * reopens the dialog when that activity has set its start flag.
 */
package cz.pelraren.pexeso.ui.activity.settings.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.storage.Depreciation;
import cz.pelraren.pexeso.core.database.entity.storage.History;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.adapter.StorageOdpisAdapter;
import cz.pelraren.pexeso.ui.adapter.StoragePaymentMethodAdapter;
import cz.pelraren.pexeso.ui.adapter.StorageSupplierAdapter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The activity itself receives date picks and list clicks, so every picker and the list report to
 * the methods below.
 */
public class StorageOdpisActivity extends AppCompatActivity implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    public static Toolbar toolbar;

    /**
     * Static, so the filter window outlives this instance: the range starts at the epoch and ends
     * at the moment the class was loaded, until a date is picked.
     */
    private static Date toDate = new Date();
    private static Date fromDate = new Date(0);
    /**
     * Date shown in the dialog and copied into the record's create date on save; shared by every
     * dialog, so a new record starts with whatever date was last set here.
     */
    private static Date expiraceDate = new Date();

    Spinner typeSpinner;
    EditText note;

    EditText expirace;
    ImageButton exButton;
    /**
     * Set only by the dialog's date button and checked first in onDateSet, so a dialog pick never
     * moves the list range.
     */
    private boolean expiraceBoolean;

    /**
     * Holds the most recently created instance; onGroupClick and onResume cast it back to this
     * activity to open the dialog.
     */
    public static Context context;
    public static TextView total;

    /**
     * Replaced by each makeList call; the positive callback only notifies it when editing in
     * place.
     */
    StorageOdpisAdapter SOA;
    StorageSupplierAdapter ssa;

    StoragePaymentMethodAdapter SPMA;

    SimpleDateFormat sdf;

    ExpandableListView list;

    Button typeButton;
    Button from;
    Button to;
    Button email;
    Button newItem;
    Button backButton;

    /**
     * Tells onDateSet which end of the range a picked date sets: true for the start, false for the
     * end.
     */
    private boolean fromB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_prijemka);
        context = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Any exception while styling the action bar, such as a missing bar, is swallowed so the
        // screen still opens unstyled.
        try {
            getSupportActionBar().setIcon(R.drawable.sklad_bila);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("  " + App.getStr(R.string.preferences_storage_depreciation));
        } catch (Exception ex) {
        }
        from = (Button) findViewById(R.id.stat_item_from);
        to = (Button) findViewById(R.id.stat_item_to);
        email = (Button) findViewById(R.id.stat_item_email);
        typeButton = (Button) findViewById(R.id.stat_item_type);
        newItem = (Button) findViewById(R.id.storage_prijemka_new);
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(view -> onBackPressed());
        email.setText(App.getStr(R.string.user));
        newItem.setText(R.string.new_odpis);
        // A blank record opened as new and editable: the logged user becomes its owner, and saving
        // creates it and rebuilds the list.
        newItem.setOnClickListener(view -> shitOdpisDialog(StorageOdpisActivity.this, new Depreciation(), true, true));
        list = (ExpandableListView) findViewById(R.id.list_expandable);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<User> users = AppStorage.UserHandler.getAll();
                // One slot more than there are users; the extra last slot is the "all users"
                // entry.
                final String[] items = new String[users.size() + 1];
                final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy kk:mm");
                for (int i = 0; i < users.size(); i++) {
                    items[i] = users.get(i).getName();
                }
                items[items.length - 1] = App.getStr(R.string.all_users);
                new MaterialDialog.Builder(StorageOdpisActivity.this)
                        .title(R.string.user)
                        .items(items)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                try {
                                    // Picking the last entry gives which == users.size(), so
                                    // users.get throws and the catch shows the date-filtered list
                                    // instead. Example: with 2 users the items are indexes 0..2,
                                    // and index 2 falls through to makeList().
                                    makeList(users.get(which).getId());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    makeList();
                                }
                            }
                        })
                        .show();
            }
        });

        typeButton.setVisibility(View.VISIBLE);
        typeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new MaterialDialog.Builder(StorageOdpisActivity.this)
                        .title(R.string.type)
                        .items(R.array.type_deprication)
                        .negativeText(R.string.cancel)
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                try {
                                    // The chosen label text itself is the type string passed to
                                    // the query, so it must match the strings stored on records.
                                    makeList((String) text);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    makeList();
                                }
                                return false;
                            }

                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Cancel drops the type filter and goes back to the date-range
                                // list.
                                makeList();
                            }
                        })
                        .show();
            }
        });
        // Initial labels show the current static range, so on first use "from" shows the epoch
        // date.
        sdf = new SimpleDateFormat("dd.MM.yyyy");
        from.setText(sdf.format(StorageOdpisActivity.fromDate));
        to.setText(sdf.format(StorageOdpisActivity.toDate));

        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // Must be set before the picker opens, since onDateSet reads it when the pick
                // arrives.
                fromB = true;
                // The picker opens on today's date regardless of the range already set.
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                        StorageOdpisActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setThemeDark(false);
                dpd.vibrate(false);
                dpd.dismissOnPause(false);
                dpd.setAccentColor(Color.parseColor("#261CA8"));
                dpd.showYearPickerFirst(false);
                dpd.show(getSupportFragmentManager(), "DatePicker");

            }
        });
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // Marks the pick as the end of the range.
                fromB = false;
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                        StorageOdpisActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setThemeDark(false);
                dpd.vibrate(false);
                dpd.dismissOnPause(false);
                dpd.setAccentColor(Color.parseColor("#261CA8"));
                dpd.showYearPickerFirst(false);
                dpd.show(getSupportFragmentManager(), "DatePicker");
            }
        });

        // Initial list: all records inside the current date range.
        makeList();
    }

    /**
     * Builds the record dialog: newItem chooses whether fields are loaded from the record or the
     * record gets the logged user as owner, and change chooses whether the note and date can be
     * edited and whether saving writes to storage. It reassigns this activity's note, typeSpinner,
     * expirace and exButton fields, so onDateSet updates the dialog that is open now.
     */
    public void shitOdpisDialog(final Activity act, final Depreciation item, boolean newItem, boolean change) {
        View customView = act.getLayoutInflater().inflate(R.layout.dialog_storage_odpis, null);
        sdf = new SimpleDateFormat("dd.MM.yyyy");
        note = (EditText) customView.findViewById(R.id.edit_odpis_note);
        typeSpinner = (Spinner) customView.findViewById(R.id.spinner_type);
        expirace = (EditText) customView.findViewById(R.id.edit_odpis_expirace);
        exButton = (ImageButton) customView.findViewById(R.id.expirace_dialog);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(act, R.array.type_deprication,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        // With auto-dismiss off, no button closes the dialog by itself; each callback below
        // dismisses it explicitly.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(act)
                .autoDismiss(false);
        exButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // Routes the next onDateSet call to the dialog's date field instead of the list
                // range.
                expiraceBoolean = true;
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                        StorageOdpisActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setThemeDark(false);
                dpd.vibrate(false);
                dpd.dismissOnPause(false);
                dpd.setAccentColor(Color.parseColor("#261CA8"));
                dpd.showYearPickerFirst(false);
                // Uses the calling activity's fragment manager, which is why act must be an
                // AppCompatActivity.
                dpd.show(((AppCompatActivity) act).getSupportFragmentManager(), "DatePicker");

            }
        });

        // Editing: load note and date, and select the spinner entry whose text equals the record's
        // type. A null type throws inside the loop and is swallowed, leaving the first entry
        // selected.
        if (!newItem) {
            note.setText(item.getNote());
            expiraceDate = item.getCreate();
            List<String> types = Arrays.asList(act.getResources().getStringArray(R.array.type_deprication));
            for (int i = 0; i < types.size(); i++) {
                try {
                    if (item.getType().equals(types.get(i))) {
                        typeSpinner.setSelection(i);
                        break;
                    }
                } catch (Exception ex) {
                }
            }
        } else {
            // A new record is owned by the logged-in user.
            item.setIdUser(PrefUtils.getLoggedUserId());
        }
        // Shows the record's date when editing, otherwise the shared date left from the last pick
        // or class load.
        expirace.setText(sdf.format(expiraceDate));

        // Read-only mode: the note stops accepting keys and the date button no longer opens a
        // picker; the spinner stays usable.
        if (!change) {
            note.setKeyListener(null);
            exButton.setOnClickListener(null);
        }
        builder.title(R.string.new_odpis)
                .customView(customView, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.items)
                .neutralText(R.string.storno)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Copies note, spinner type and date into the record before any save.
                        item.setNote(note.getText().toString().trim());
                        item.setType((String) typeSpinner.getSelectedItem());
                        item.setCreate(expiraceDate);
                        if (change) {
                            // Saves the record and logs a History entry for it. The entry reads
                            // the record id after the save, uses -1 for the composition, inventura
                            // and receipt links, has a zero amount and is not marked storno.
                            AppStorage.DepreciationHandler.createOrUpdate(item);
                            History his = new History();
                            his.setIdUser(PrefUtils.getLoggedUserId());
                            his.setCreated(item.getCreate());
                            his.setIdDepreciation(item.getId());
                            his.setIdComposition(-1);
                            his.setIdInventura(-1);
                            his.setIdReceipt(-1);
                            his.setStorno(false);
                            his.setmAmount(BigDecimal.ZERO);
                            AppStorage.HistoryHandler.createOrUpdate(his);
                        }
                        // Moves the range end to now, so the upper bound in makeList() does not
                        // cut off records up to this moment.
                        toDate = new Date();
                        // A new record needs a full rebuild to appear. An edit only notifies the
                        // adapter, which shows the change when the edited object is the one the
                        // adapter holds, as when the dialog was opened from a list row.
                        if (newItem) {
                            makeList();
                        } else {
                            try {
                                SOA.notifyDataSetChanged();
                            } catch (Exception ex) {
                            }
                        }
                        dialog.dismiss();
                        dialog.cancel();
                    }


                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        item.setNote(note.getText().toString().trim());
                        item.setCreate(expiraceDate);
                        if (change) {
                            AppStorage.DepreciationHandler.createOrUpdate(item);
                            History his = new History();
                            his.setIdUser(PrefUtils.getLoggedUserId());
                            his.setCreated(item.getCreate());
                            his.setIdDepreciation(item.getId());
                            his.setIdComposition(-1);
                            his.setIdInventura(-1);
                            his.setIdReceipt(-1);
                            his.setStorno(false);
                            his.setmAmount(BigDecimal.ZERO);
                            AppStorage.HistoryHandler.createOrUpdate(his);
                        }
                        toDate = new Date();
                        // The record travels as an intent extra, so Depreciation must be
                        // Serializable or Parcelable for putExtra to accept it.
                        Intent startItem = new Intent(act, StorageOdpisItemActivity.class);
                        startItem.putExtra("CHANGE", change);
                        startItem.putExtra("RECEIPT", item);
                        act.startActivity(startItem);
                        dialog.dismiss();
                        dialog.cancel();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                        dialog.dismiss();
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * User filter ignores the date range; reversing the fetched order shows it backwards. A null
     * result leaves the previous adapter in place.
     */
    private void makeList(int idUser) {
        List<Depreciation> depreciations = AppStorage.DepreciationHandler.getByIdUser(idUser);
        if (depreciations != null) {
            Collections.reverse(depreciations);
            SOA = new StorageOdpisAdapter(context, depreciations);
            list.setAdapter(SOA);
            list.setOnGroupClickListener(this);
            list.setOnChildClickListener(this);
        }
    }

    /**
     * Type filter, also without any date limit.
     */
    private void makeList(String type) {
        List<Depreciation> depreciations = AppStorage.DepreciationHandler.getByType(type);
        if (depreciations != null) {
            Collections.reverse(depreciations);
            SOA = new StorageOdpisAdapter(context, depreciations);
            list.setAdapter(SOA);
            list.setOnGroupClickListener(this);
            list.setOnChildClickListener(this);
        }
    }

    /**
     * Keeps records whose create date lies strictly between the two bounds. A record with a null
     * date throws and is skipped by the catch. A null full list leaves the old adapter.
     */
    private void makeList() {
        List<Depreciation> depreciation1 = AppStorage.DepreciationHandler.getAll();
        List<Depreciation> depreciation2 = new ArrayList<>();
        if (depreciation1 != null) {

            for (Depreciation d : depreciation1) {
                try {
                    // Because the start is set to 00:00:00 and the end to 23:59:59, whole days are
                    // included. For example, the same day picked for both bounds keeps that day's
                    // records, except one stamped exactly at midnight, since after() is strict.
                    if (d.getCreate().after(fromDate) && d.getCreate().before(toDate)) {
                        depreciation2.add(d);
                    }
                } catch (Exception ex) {
                }
            }
            try {
                Collections.reverse(depreciation2);
                SOA = new StorageOdpisAdapter(context, depreciation2);
                list.setAdapter(SOA);
                list.setOnGroupClickListener(this);
                list.setOnChildClickListener(this);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The dialog pick wins and clears its flag, so the next pick goes back to the range
        // buttons.
        if (expiraceBoolean) {
            expiraceBoolean = false;
            // The deprecated Date constructor takes the year minus 1900 and a zero-based month,
            // giving local midnight of the picked day.
            expiraceDate = new Date(year - 1900, monthOfYear, dayOfMonth);
            expirace.setText(sdf.format(StorageOdpisActivity.expiraceDate));
        } else {
            if (fromB) {
                // The label is built without zero padding and with the month shifted by one. For
                // example, day 5 with month index 2 shows "5.3." plus the year, while the initial
                // label from sdf shows "05.03.".
                from.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
                StorageOdpisActivity.fromDate = new Date(year - 1900, monthOfYear, dayOfMonth, 0, 0, 0);
            } else {
                to.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
                StorageOdpisActivity.toDate = new Date(year - 1900, monthOfYear, dayOfMonth, 23, 59, 59);
            }
            // Only range picks refresh the list, always through the date filter, which drops any
            // user or type filter in effect.
            makeList();
        }
    }

    public ExpandableListView getList() {
        return list;
    }

    public void setList(ExpandableListView list) {
        this.list = list;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Opens the tapped record as editable. Returning false leaves the click unconsumed, so the
        // list still expands or collapses the group.
        shitOdpisDialog((StorageOdpisActivity) context, (Depreciation) parent.getExpandableListAdapter().getGroup(groupPosition), false, true);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, acts as back.
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Rebuilds the date-filtered list on every return, which also resets any user or type
            // filter.
            makeList();
        } catch (Exception ex) {
        }
        // The flag is cleared before the dialog opens, so the returned record is shown once per
        // request.
        if (StorageOdpisItemActivity.isStartDialog()) {
            StorageOdpisItemActivity.setStartDialog(false);
            shitOdpisDialog((StorageOdpisActivity) context, StorageOdpisItemActivity.getReceipt(), false, true);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Child clicks are not consumed and trigger no action here.
        return false;


    }
}
