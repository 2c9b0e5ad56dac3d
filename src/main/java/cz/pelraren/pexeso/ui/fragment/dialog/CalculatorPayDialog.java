/*
 * Shows a payment keypad over a bill, lets the user type the amount handed over, and shows the
 * change due. newInstance puts the bill in the fragment arguments, and onCreate reads it into a
 * static field. onCreateDialog needs that bill, so onCreate must run first; it builds the dialog
 * and wires the keys. Digit, point and delete keys go through addNumber or deleteLastChar into
 * setNewReturn, which updates the change label and writes static fields on PayFragment. The cash,
 * card and ticket buttons pass the dialog, the bill and the email radio state to the listener. The
 * bill, builder, dialog and themed context are static, so the newest dialog overwrites them for
 * every instance.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import androidx.fragment.app.DialogFragment;
import dagger.hilt.android.AndroidEntryPoint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PaymentMethod;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.fragment.screen.Calculator.CalculatorFragment;
import cz.pelraren.pexeso.ui.fragment.screen.PayFragment;

import java.math.BigDecimal;

import javax.inject.Inject;

@AndroidEntryPoint(DialogFragment.class)
public class CalculatorPayDialog extends Hilt_CalculatorPayDialog {
    /**
     * Both constants hold the simple class name; ARGUMENT is also the Bundle key that newInstance
     * writes the bill under and handleArguments reads it from.
     */
    public static String TAG = CalculatorPayDialog.class.getSimpleName();
    public static String ARGUMENT = CalculatorPayDialog.class.getSimpleName();

    /**
     * Written by CalculatorPayDialog_MembersInjector and passed unchanged to the pre-print and
     * payment callbacks.
     */
    @Inject
    VatManagerWrapper vatManager;

    /**
     * sum shows the bill total, get collects the typed amount received, and ret shows the change
     * computed by setNewReturn.
     */
    private AppCompatTextView sum;
    private AppCompatTextView get;
    private AppCompatTextView ret;
    private AppCompatButton jedna;
    private AppCompatButton dva;
    private AppCompatButton tri;
    private AppCompatButton ctyri;
    private AppCompatButton pet;
    private AppCompatButton sest;
    private AppCompatButton sedm;
    private AppCompatButton osm;
    private AppCompatButton devet;
    private AppCompatButton nula;
    private AppCompatButton tecka;
    private AppCompatImageButton del;
    private AppCompatImageButton predtisk;
    private AppCompatImageButton history;
    private AppCompatButton card;
    private AppCompatButton cash;
    public AppCompatButton ticket;
    private RadioButton printer;
    private RadioButton email;
    private static MaterialDialog mat;
    private View dialogView;
    private static MaterialDialog.Builder builder;
    /**
     * Static, so every instance sees whichever bill handleArguments stored last; onCreateDialog
     * and setNewReturn read it without a null check.
     */
    private static CalculatorBill bill;
    private static Context context;
    /**
     * Assigned in onCreate; it receives every pre-print, payment and long-press action from this
     * dialog.
     */
    private CalculatorPayDialogListener mListener;

    /**
     * Each payment callback gets the built dialog, the current bill and whether the email radio is
     * checked at the moment of the click.
     */
    public interface CalculatorPayDialogListener {
        void onPrePrintClick(VatManagerWrapper vatManager);

        void onCardClick(VatManagerWrapper vatManager, MaterialDialog mat, CalculatorBill bill, boolean sendEmail);

        void onCashClick(VatManagerWrapper vatManager, MaterialDialog mat, CalculatorBill bill, boolean sendEmail);

        void onTicketClick(VatManagerWrapper vatManager, MaterialDialog mat, CalculatorBill bill, boolean sendEmail);

        void onHistoryClick(MaterialDialog mat, CalculatorBill bill);

        /**
         * PaymentMethod tells the receiver which of the cash, card or ticket buttons was
         * long-pressed.
         */
        void onLongClick(MaterialDialog mat, CalculatorBill bill, boolean sendEmail, PaymentMethod paymentMethod);
    }

    /**
     * The bill is stored as a Serializable argument, so it is still present when the fragment is
     * recreated and onCreate reads it again.
     */
    public static CalculatorPayDialog newInstance(CalculatorBill billt) {
        CalculatorPayDialog calculatorDialog = new CalculatorPayDialog();

        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT, billt);
        calculatorDialog.setArguments(args);

        return calculatorDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the static bill keeps whatever value an earlier instance left in it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            handleArguments(arguments);
        }

        try {
            mListener = (CalculatorPayDialogListener) new CalculatorFragment();
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets a tap outside the dialog close it.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, removing the dismiss message means that destroying the view
        // does not report a dismiss to the fragment, so the fragment stays attached across
        // recreation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Picks the newest dialog theme the OS offers: DeviceDefault on API 14 and up, Holo on API 11
     * to 13, otherwise Theme_Dialog. The holo flag selects the light variant; onCreateDialog
     * passes true, so API 14 and up gets Theme_DeviceDefault_Light_Dialog.
     */
    private int getThemeResId(boolean holo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return holo ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return holo ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        }

        return android.R.style.Theme_Dialog;
    }

    /**
     * Reads through getArguments(), which returns the same bundle that onCreate passes in.
     */
    private void handleArguments(Bundle arguments) {
        if (arguments.containsKey(ARGUMENT)) {
            bill = (CalculatorBill) getArguments().getSerializable(ARGUMENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder is created with this themed wrapper around the activity, so the dialog uses
        // the theme from getThemeResId(true).
        context = new ContextThemeWrapper(getActivity(), getThemeResId(true));

        builder = new MaterialDialog.Builder(context);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent; only the inner LinearLayout found next is handed to the builder
        // as the custom view.
        dialogView = inflater.inflate(R.layout.dialog_calculator_pay, null);

        LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_calculator_pay_lin);

        jedna = (AppCompatButton) dialogView.findViewById(R.id.cal_1);
        dva = (AppCompatButton) dialogView.findViewById(R.id.cal_2);
        tri = (AppCompatButton) dialogView.findViewById(R.id.cal_3);
        ctyri = (AppCompatButton) dialogView.findViewById(R.id.cal_4);
        pet = (AppCompatButton) dialogView.findViewById(R.id.cal_5);
        sest = (AppCompatButton) dialogView.findViewById(R.id.cal_6);
        sedm = (AppCompatButton) dialogView.findViewById(R.id.cal_7);
        osm = (AppCompatButton) dialogView.findViewById(R.id.cal_8);
        devet = (AppCompatButton) dialogView.findViewById(R.id.cal_9);
        nula = (AppCompatButton) dialogView.findViewById(R.id.cal_0);
        // predtisk is bound to cal_tecka and tecka to cal_tecka_tecka; below, predtisk is hidden
        // and tecka is shown.
        predtisk = (AppCompatImageButton) dialogView.findViewById(R.id.cal_tecka);
        tecka = (AppCompatButton) dialogView.findViewById(R.id.cal_tecka_tecka);

        printer = (RadioButton) dialogView.findViewById(R.id.printer);
        email = (RadioButton) dialogView.findViewById(R.id.email);

        del = (AppCompatImageButton) dialogView.findViewById(R.id.cal_del);
        sum = (AppCompatTextView) dialogView.findViewById(R.id.price_to_pay);
        get = (AppCompatTextView) dialogView.findViewById(R.id.price_given);
        ret = (AppCompatTextView) dialogView.findViewById(R.id.price_to_return);
        // Fails if bill is null; the total is formatted without rounding.
        sum.setText(BillingUtils.convertWithoutRoundingBase(bill.getTotalSum()));
        card = (AppCompatButton) dialogView.findViewById(R.id.card);
        cash = (AppCompatButton) dialogView.findViewById(R.id.cash);
        ticket = (AppCompatButton) dialogView.findViewById(R.id.ticket);

        // The card and ticket buttons appear only when their preferences are enabled; cash is
        // always shown.
        if (!PrefUtils.isPlatbaKartou()){
            card.setVisibility(View.GONE);
        }
        if (!PrefUtils.isPlatbaStravenkami()){
            ticket.setVisibility(View.GONE);
        }

        AppCompatTextView zaplaceno = (AppCompatTextView) dialogView.findViewById(R.id.zaplacenotext);
        AppCompatTextView vratit = (AppCompatTextView) dialogView.findViewById(R.id.vratitext);


        // On one brand and model pair (exact brand match, model containing "V1"), the payment
        // buttons lose their text labels.
        if (Build.BRAND.equals("SUNMI") && Build.MODEL.contains("V1")) {
            card.setText("");
            cash.setText("");
            ticket.setText("");
        }


        // With the calculator-style preference, the top and bottom rows swap labels so the keypad
        // reads 7-8-9 / 4-5-6 / 1-2-3. Each listener checks the same preference, so the digit
        // appended matches the label: with the style on, jedna shows "7" and appends "7".
        if (PrefUtils.isCalculatorStyle()){
            jedna.setText("7");
            dva.setText("8");
            tri.setText("9");
            ctyri.setText("4");
            pet.setText("5");
            sest.setText("6");
            sedm.setText("1");
            osm.setText("2");
            devet.setText("3");
        }

        jedna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rt = "1";

                if (PrefUtils.isCalculatorStyle()){
                    rt = "7";
                }
                addNumber(rt);
            }
        });
        dva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rt = "2";

                if (PrefUtils.isCalculatorStyle()){
                    rt = "8";
                }
                addNumber(rt);
            }
        });
        tri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rt = "3";

                if (PrefUtils.isCalculatorStyle()){
                    rt = "9";
                }
                addNumber(rt);
            }
        });
        ctyri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rt = "4";

                if (PrefUtils.isCalculatorStyle()){
                    rt = "4";
                }
                addNumber(rt);
            }
        });
        pet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rt = "5";

                if (PrefUtils.isCalculatorStyle()){
                    rt = "5";
                }
                addNumber(rt);
            }
        });
        sest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rt = "6";

                if (PrefUtils.isCalculatorStyle()){
                    rt = "6";
                }
                addNumber(rt);
            }
        });
        sedm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rt = "7";

                if (PrefUtils.isCalculatorStyle()){
                    rt = "1";
                }
                addNumber(rt);
            }
        });
        osm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rt = "8";

                if (PrefUtils.isCalculatorStyle()){
                    rt = "2";
                }
                addNumber(rt);
            }
        });
        devet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rt = "9";

                if (PrefUtils.isCalculatorStyle()){
                    rt = "3";
                }
                addNumber(rt);
            }
        });

        // With predtisk hidden, its listener below cannot be reached by touch; the point key takes
        // its place.
        predtisk.setVisibility(View.GONE);
        tecka.setVisibility(View.VISIBLE);

        nula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNumber("0");
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLastChar();
            }
        });
        predtisk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-printing is refused with a toast when email delivery is selected.
                if (email.isChecked()) {
                    Toast.makeText(App.getContext(), R.string.no_predtisk, Toast.LENGTH_SHORT).show();
                    return;
                }
                mListener.onPrePrintClick(vatManager);
            }
        });
        tecka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The point is appended like a digit. A second point makes the BigDecimal parse in
                // addNumber fail, so the field shows the text while the change stays at the last
                // valid value.
                addNumber(".");
            }
        });

        App.getContext().getResources();
        int radioButtonID = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        App.getContext().getResources().getDrawable(radioButtonID);

        // The boolean passed to customView is material-dialogs' wrapInScrollView, so the layout is
        // not wrapped in a scroll view.
        builder.titleColorRes(R.color.white)
                .backgroundColorRes(R.color.calculator_back)
                .contentColorRes(R.color.calculator_back)
                .widgetColorRes(R.color.calculator_back)
                .positiveColorRes(R.color.white)
                .negativeColorRes(R.color.white)
                .customView(linearLayout, false);

        // The payment listeners below read the static mat when clicked, so they receive this built
        // dialog.
        mat = builder.build();

        cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email radio is checked; if it is not checked, false is sent whatever
                // the printer radio shows.
                mListener.onCashClick(vatManager, mat, bill, email.isChecked());
            }
        });

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCardClick(vatManager, mat, bill, email.isChecked());
            }
        });

        ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onTicketClick(vatManager, mat, bill, email.isChecked());
            }
        });

        cash.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onLongClick(mat, bill, email.isChecked(), PaymentMethod.CASH);
                // Returning false leaves the long press unconsumed, so releasing the finger also
                // fires the normal click and its onCashClick call; the same holds for card and
                // ticket.
                return false;
            }
        });

        card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onLongClick(mat, bill, email.isChecked(), PaymentMethod.CARD);
                return false;
            }
        });

        ticket.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onLongClick(mat, bill, email.isChecked(), PaymentMethod.TICKET);
                return false;
            }
        });

        // MaterialDialog is a Dialog, so the built instance is returned directly as this
        // fragment's dialog.
        return mat;
    }

    /**
     * Appends to the trimmed text on screen and parses the result. For example, "12" plus "5"
     * becomes "125" and calls setNewReturn(125). If the text does not parse, the exception is
     * swallowed and ret keeps its old value.
     */
    private void addNumber(String number) {
        String getPrice = get.getText().toString().trim();
        get.setText(getPrice + number);
        try {
            setNewReturn(new BigDecimal(getPrice + number));
        } catch (Exception e) {

        }
    }

    /**
     * The change is the amount received minus (bill total minus the amount already paid with
     * tickets). For example, with a total of 200, 50 paid by tickets and 170 received, the change
     * is 170 − 150 = 20; it is negative when too little is given. mPaidPrice2 gets the formatted
     * change, and mGiven2 gets the amount received plus ticket payments (220 in the example).
     */
    private void setNewReturn(BigDecimal numReceive) {
        BigDecimal price = numReceive.subtract((bill.getTotalSum().subtract(LeftPaneFragment.getPaidWithTickets())));
        ret.setText(BillingUtils.convertWithoutRoundingBase(price));
        PayFragment.mPaidPrice2 = BillingUtils.convertWithoutRoundingBase(price);
        PayFragment.mGiven2 = numReceive.add(LeftPaneFragment.getPaidWithTickets());
    }

    /**
     * Only the label changes; setNewReturn still computes from bill.getTotalSum().
     */
    public void setSum(BigDecimal sum) {
        this.sum.setText(BillingUtils.convertWithoutRoundingBase(sum));
    }

    /**
     * Removing the last character leaves the field visibly empty but computes the change as if 0
     * were received. If the field was already empty, getPrice stays "", the BigDecimal constructor
     * throws, and the exception is swallowed with ret unchanged.
     */
    private void deleteLastChar() {
        String getPrice = get.getText().toString().trim();
        if ((getPrice.length()) > 0) {
            getPrice = getPrice.substring(0, getPrice.length() - 1);
            get.setText(getPrice);
            if ((getPrice.length()) == 0) {
                getPrice = "0";
            }
        }
        try {
            setNewReturn(new BigDecimal(getPrice));
        } catch (Exception e) {

        }
    }
}
