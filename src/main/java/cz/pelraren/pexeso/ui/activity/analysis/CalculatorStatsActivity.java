/*
 * Loads calculator bills, storno ones included, dated between dateFrom and dateTo, and shows them
 * in an expandable list through CalculatorStatsAdapter. The range starts at midnight today and
 * ends at the moment of opening. Either button opens a date picker, and fromB records which end it
 * is for. onDateSet then moves that end and rebuilds the list from storage.
 */
package cz.pelraren.pexeso.ui.activity.analysis;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.ui.adapter.CalculatorStatsAdapter;

import dagger.hilt.android.AndroidEntryPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Účtenky kalkulačky za zvolené období (dnešek při otevření), each with its items, and the totals in
 * both currencies.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class CalculatorStatsActivity extends Hilt_CalculatorStatsActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Public and static, so the totals view can be written from outside this class.
     */
    public static TextView total;

    @Inject VatManagerWrapper vatManager;

    private ExpandableListView list;
    private Button from;
    private Button to;
    /**
     * True when the from button opened the picker; onDateSet reads it to decide which end to
     * change.
     */
    private boolean fromB;
    private Date dateFrom;
    /**
     * Starts at the moment of opening, so bills created later today stay out until a new end date
     * is picked.
     */
    private Date dateTo = new Date();
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator_stats);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getStr(R.string.statistics));
        } catch (Exception e) {
        }
        // MILLISECOND keeps its current value, so the start can lie up to 999 ms after midnight.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        dateFrom = c.getTime();
        total = findViewById(R.id.cal_stats_total);
        list = findViewById(R.id.list_expandable);
        from = findViewById(R.id.stat_item_from);
        to = findViewById(R.id.stat_item_to);
        from.setText(sdf.format(dateFrom));
        to.setText(sdf.format(dateTo));
        from.setOnClickListener(v -> {
            fromB = true;
            showPicker();
        });
        to.setOnClickListener(v -> {
            fromB = false;
            showPicker();
        });
        makeList();
    }

    private void showPicker() {
        Calendar now = Calendar.getInstance();
        // The picker always opens on today's date, whichever end is being changed.
        DatePickerDialog dpd = DatePickerDialog.newInstance(this,
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setThemeDark(false);
        dpd.setAccentColor(Color.parseColor("#261CA8"));
        dpd.show(getSupportFragmentManager(), "DatePicker");
    }

    private void makeList() {
        List<CalculatorBill> bills = AppStorage.CalculatorHandler.getAllBillWithStornoFromTo(dateFrom, dateTo);
        // A null result from storage becomes an empty list, so the adapter always gets a list.
        list.setAdapter(new CalculatorStatsAdapter(this, bills == null ? new ArrayList<>() : bills));
    }

    public ExpandableListView getList() {
        return list;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if (fromB) {
            // Date counts years from 1900 and months from zero, the same as the picker's
            // monthOfYear, so only the year needs the 1900 offset.
            dateFrom = new Date(year - 1900, monthOfYear, dayOfMonth, 0, 0, 0);
            from.setText(sdf.format(dateFrom));
        } else {
            // The end is set to 23:59:59 so bills from the whole chosen day fall inside the range.
            dateTo = new Date(year - 1900, monthOfYear, dayOfMonth, 23, 59, 59);
            to.setText(sdf.format(dateTo));
        }
        makeList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, closes the screen.
        onBackPressed();
        return true;
    }
}
