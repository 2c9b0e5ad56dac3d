/*
 * A settings preference whose dialog shows a calendar-style date picker beside a 24-hour time
 * picker. On OK it combines both pickers into a GregorianCalendar and passes it to setTime on a
 * new BluetoothPrinterService. The views are rebuilt each time the dialog opens, and the OK
 * listener reads whichever pickers the fields hold at that moment.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.print.service.BluetoothPrinterService;

import java.util.GregorianCalendar;

public class TimeDatePickerDialog extends DialogPreference {

    private Context mContext;

    private TimePicker timePicker;
    private DatePicker datePicker;

    /**
     * Namespace URI used to read android: attributes from the preference's XML.
     */
    private static final String androidns = "http://schemas.android.com/apk/res/android";

    private View dialogView;
    private int mMax;

    public void setMax(int max) {
        mMax = max;
    }

    public int getMax() {
        return mMax;
    }

    public TimeDatePickerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Reads android:max from the XML and falls back to 100 when it is absent. attrs must not
        // be null here.
        mMax = attrs.getAttributeIntValue(androidns, "max", 100);
    }

    @Override
    protected View onCreateDialogView() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // These values are raw pixels, because setPadding takes pixel values.
        linearLayout.setPadding(6, 6, 6, 6);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        datePicker = new DatePicker(mContext);
        // Shows the calendar view and hides the spinners, so dates are picked on a calendar grid.
        datePicker.setCalendarViewShown(true);
        datePicker.setSpinnersShown(false);
        LinearLayout.LayoutParams paramsMatch = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(datePicker, paramsMatch);


        timePicker = new TimePicker(mContext);
        timePicker.setIs24HourView(true);
        linearLayout.addView(timePicker, paramsMatch);

        linearLayout.setLayoutParams(params);
        return linearLayout;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // DatePicker months are zero-based, which matches what GregorianCalendar expects,
                // so no adjustment is needed. Seconds stay at zero.
                GregorianCalendar gregorianTime =
                        new GregorianCalendar(datePicker.getYear(),
                                datePicker.getMonth(),
                                datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(),
                                timePicker.getCurrentMinute());
                // A new service object is created for every OK press.
                BluetoothPrinterService bps = new BluetoothPrinterService();
                bps.setTime(gregorianTime);
            }
        });
        super.onPrepareDialogBuilder(builder);
    }

}
