package cz.pelraren.pexeso.ui.activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.PragueAirport.Header;
import cz.pelraren.pexeso.core.Entity.PragueAirport.Payment;
import cz.pelraren.pexeso.core.Entity.PragueAirport.Sale;
import cz.pelraren.pexeso.core.Entity.ShiftCloseStats;
import cz.pelraren.pexeso.core.backup.ExportUtils;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.ComercialList;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;
import cz.pelraren.pexeso.core.print.service.BluetoothPrinterService;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.scale.SerialListener;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;
import cz.pelraren.pexeso.ui.adapter.BillsAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.SubBillsAdapter;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.pexeso.ui.fragment.screen.ConfirmPayFragment;
import cz.pelraren.pexeso.ui.fragment.screen.PayFragment;
import cz.pelraren.pexeso.ui.view.dialog.CalculatorDialogHandler;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class PexesoActivity extends Hilt_PexesoActivity
        implements CacheCallbacks.AppCacheEventListener, KeyEvent.Callback, APICallListener, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener,
        BillsAdapter.OnItemClick, SubBillsAdapter.OnItemClick,
        JACAutorizationDialog.JACAutorization, JACWaiterCallDialog.JACWaiterCall, JACOrderDialog.JACOrder,
        JACPayDialog.JACPay, JACMessageAdapter.OnItemClick, DJAcceptOrderInterface,
        ServiceConnection, SerialListener {
    public static Context context;
    public static Action action;
    protected Fragment mRightPaneFragment;
    CalculatorDialogHandler calculatorHandler;
    @Inject
    VatManagerWrapper vatManager;
    int visrtualBillId;
    int billId;
    private static PexesoActivity sInstance;


    /**
     * Source and target bill ids used by changeneCache; both start at 0.
     */
    private static int billIdFrom = 0;
    private static int billIdTo = 0;
    private static ComercialList list;


    /**
     * Runs the database export off the UI thread, so ending a shift does not wait for the backup.
     */
    class export extends Thread {

        @Override

        public void run() {
            // A failed export is swallowed, so the toast and progress dismissal below still run.
            try {

                ExportUtils.exportDB(null, PrefUtils.getExportDestination(), false, "");
            } catch (Exception e) {

            }

            try{

                    // Toast and the progress dialog must be touched on the UI thread, so they are
                    // posted there from this worker thread.
                    getRunningInstance().runOnUiThread(new Runnable()

                                                 {
                                                     public void run() {

                                                         Toast.makeText(getRunningInstance(), R.string.backup_done,
                                                                 Toast.LENGTH_SHORT).show();
                                                         dismistakeProgress();
                                                     }
                                                 }


                    );
            } catch (Exception|Error e) {

            }

            super.run();
        }
    }

    /**
     * Screen diagonal in inches from pixel size and density, e.g. 1920x1200 px at density 2.0
     * gives 320 dpi, 6.0 x 3.75 in, so about 7.08 in.
     */
    double screenInches() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double dpi = dm.density * 160.0F;
        double x = Math.pow(dm.widthPixels / dpi, 2);
        double y = Math.pow(dm.heightPixels / dpi, 2);
        return Math.sqrt(x + y);
    }





    public void showCalculatorDialog() {
       calculatorHandler.showCalculatorDialog(vatManager);
    }


    private void showEndShiftDialog() {

        new MaterialDialog.Builder(this)
                .title(R.string.end_shift)
                .content(R.string.shift_end_content)
                .positiveText(R.string.ok)
                .negativeText(R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        endShitButton();
                    }
                }).show();
    }

    private void endShitButton() {
        User loggedUser = PrefUtils.getLoggedUser();
        // A null logged user skips the permission check and may end the shift; only a logged user
        // without permission 4 is stopped.
        if (loggedUser != null && !loggedUser.getPerm(4)) {
            Toast.makeText(App.getContext(), R.string.dont_have_perm_for_this, Toast.LENGTH_SHORT).show();
            return;
        }
        AppStorage.BillItemOldHandler.moveStats(true);
        setClickButton();

        // The Z report is printed only for fiscal mode with the BOWA type.
        if (PrefUtils.isFiskal()) {
            if (PrefUtils.getFiskalType().equals("BOWA")) {
                BluetoothPrinterService bowaPrinter = new BluetoothPrinterService();
                bowaPrinter.printReport('Z');


            }
        }

        if (PrefUtils.getBackUpShiftEnd()) {
            Thread thread = new export();
            thread.start();
        }

        checkStorage();

        // Only the negative button ends the shift; choosing yes just closes the dialog and leaves
        // the shift open.
        if (isNotEveryReservationDoneTillNow()) {
            new MaterialDialog.Builder(PexesoActivity.context).title(R.string.you_have_some_reservation).content(R.string.you_have_some_reservation_content)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            endShift();
                        }
                    })
                    .show();
        } else {

            endShift();
        }
    }



    // Logs the header, sale lines and payment of the current bill for the airport export.
    private void makeReport(String flight, String code, int kind) {
        billId = action.getInt("bill_id");
        visrtualBillId = action.getInt("virtual_bill_id");
        Header head = new Header();
        // Tax type DP is used only when both flight and code are null; if just one is null, DF is
        // used and the null is stored.
        if (flight == null && code == null) {
            head.setTAX_TYPE("DP");

        } else {
            head.setTAX_TYPE("DF");

            head.setFLIGHT_NUM(flight);
            head.setFLIGHT_DESTIN(code);
        }
        BillItem.PaymentMethod method = BillItem.PaymentMethod.recognize(kind);

        Bill bill = AppCache.BillHandler.getBill(billId);
        // The header amount comes from the currency-less sum, while the payment below uses
        // sumOfBill; both are negated in return mode.
        BigDecimal sum = BillingUtils.sumOfBillCurrencyLess(bill.getBillID());
        if (PrefUtils.getItemsReturnActive()) {
            sum = sum.negate();
        }

        // Card amounts keep their full scale; other methods round with the secondary-currency
        // settings when a help currency is active, else the main ones.
        if (method != BillItem.PaymentMethod.CARD) {
            if (isHelpCurrency()) {
                sum = sum.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
            } else {
                sum = sum.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
            }
        }

        head.setSALE_AMT_CZK(sum);
        head.setTRANS_DATE(new Date());
        head.setTRANS_NO(String.valueOf(PrefUtils.getNumberLine()));
        App.logToFileAirport(head.getSum());
        // A null item list still logs the header and payment, just with no sale lines.
        List<BillItem> items = AppCache.BillItemHandler.allNotPaidItemsByBill(billId);
        if (items != null) {
            for (BillItem item : items) {
                Sale sale = new Sale();
                sale.setTRANS_NO(head.getTRANS_NO());
                sale.setPROD_CODE(String.valueOf(item.getPriceListItemID()));
                PriceListItem priceItem = item.getPriceListItem();
                sale.setPROD_DESC(priceItem.getNameOnBill());
                // An item whose group lookup throws gets the fixed fallback category instead.
                try {
                    sale.setPROD_CATEG(priceItem.getGroup().getName());
                } catch (Exception e) {
                    sale.setPROD_CATEG("Bez skupiny");
                }
                VAT tax = AppStorage.VATHandler.getVAT(priceItem.getVatID());
                if (priceItem.isPriceOnDemand()) {
                    sale.setPROD_PRICE(item.getPriceOnDemand(), tax);
                } else {
                    sale.setPROD_PRICE(priceItem.getPrice(), tax);
                }
                // A failed tax conversion only leaves PROD_TAX unset; the sale line is still
                // logged.
                try {
                    sale.setPROD_TAX(BillingUtils.convertPercentAirport(tax.getVat()));
                } catch (Exception t) {
                    t.printStackTrace();
                }
                sale.setPROD_QTY(item.getAmount());
                sale.setPROD_DISCOUNT(item.getDiscount());
                App.logToFileAirport(sale.getSum());
            }
        }

        Payment payment = new Payment();

        sum = BillingUtils.sumOfBill(bill.getBillID());
        if (PrefUtils.getItemsReturnActive()) {
            sum = sum.negate();
        }

        if (method != BillItem.PaymentMethod.CARD) {
            if (isHelpCurrency()) {
                sum = sum.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
            } else {
                sum = sum.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
            }
        }

        payment.setTRANS_NO(head.getTRANS_NO());
        payment.setPAY_AMOUNT(BillingUtils.convertAir(sum,isHelpCurrency()));
        // The currency code comes from a language and country locale; Currency.getInstance throws
        // IllegalArgumentException when the locale has no supported country.
        Locale locale;
        if (isHelpCurrency()) {
            locale = new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry());
        } else {
            locale = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());

        }
        payment.setPAY_CURRENCY( Currency.getInstance(locale).getCurrencyCode());
        // The rate is 1 for the main currency, the configured rate for the help currency.
        payment.setPAY_EXCH_RATE(isHelpCurrency() ? PrefUtils.getOtherCurrencyRate() : BigDecimal.ONE);
        payment.setPAY_TYPE(method.toString());
        App.logToFileAirport(payment.getSum());
    }


    void ShowMealTicketsDialog() {


        // autoDismiss is off, so the dialog stays open until the ticket button dismisses it after
        // a valid amount is read.
        final MaterialDialog d = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_calculator_meal_tickets, false)
                .inputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .autoDismiss(false)
                .cancelable(true)
                .canceledOnTouchOutside(false)
                .show();
        jedna = (AppCompatButton) d.findViewById(R.id.cal_1);
        dva = (AppCompatButton) d.findViewById(R.id.cal_2);
        tri = (AppCompatButton) d.findViewById(R.id.cal_3);
        ctyri = (AppCompatButton) d.findViewById(R.id.cal_4);
        pet = (AppCompatButton) d.findViewById(R.id.cal_5);
        sest = (AppCompatButton) d.findViewById(R.id.cal_6);
        sedm = (AppCompatButton) d.findViewById(R.id.cal_7);
        osm = (AppCompatButton) d.findViewById(R.id.cal_8);
        devet = (AppCompatButton) d.findViewById(R.id.cal_9);
        nula = (AppCompatButton) d.findViewById(R.id.cal_0);
        tecka = (AppCompatButton) d.findViewById(R.id.cal_tecka_tecka);
        del = (AppCompatImageButton) d.findViewById(R.id.cal_del);
        sum2 = (AppCompatTextView) d.findViewById(R.id.price_to_pay);
        get = (AppCompatTextView) d.findViewById(R.id.price_given);
        setNumberPad();



        d.findViewById(R.id.ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // An empty or malformed amount throws NumberFormatException before dismissal,
                    // so the dialog stays open and the bill is untouched.
                    BigDecimal billAmount = new BigDecimal(sum2.getText().toString().trim());
                    Log.d("Calculator", "paidByTicket " + billAmount);


                    try {
                        d.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    billId = action.getInt("bill_id");
                    Bill bill = AppStorage.BillHandler.getBill(billId);

                    // The confirmed amount is saved to the bill before payment is attempted.
                    bill.setConfirmedMoney(billAmount);

                    AppStorage.BillHandler.update(bill);

                    boolean isPayFrag = mRightPaneFragment instanceof PayFragment
                            || mRightPaneFragment instanceof ConfirmPayFragment;


                    // Payment runs only from a pay screen and only when payWithMealTickets accepts
                    // the amount.
                    if (isPayFrag && ((PayFragment) mRightPaneFragment).payWithMealTickets(billAmount)) {

                        BillingUtils.pay(action, sInstance, vatManager);

                        // With bill printing on, finishPayment is not called here.
                        if (!PrefUtils.printingBills()) finishPayment();
                    }

                    // The customer account is cleared whenever the amount parsed, whether or not
                    // payment happened.
                    clearCustomerAccountID();

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void setNewReturn(BigDecimal price) {
        calculatorHandler.customPriceItem=price;
    }

    AppCompatButton jedna;
    AppCompatButton dva;
    AppCompatButton tri;
    AppCompatButton ctyri;
    AppCompatButton pet;
    AppCompatButton sest;
    AppCompatButton sedm;
    AppCompatButton osm;
    AppCompatButton devet;
    AppCompatButton nula;
    AppCompatButton tecka;
    AppCompatImageButton del;
    AppCompatTextView sum2;
    AppCompatTextView get;





    /**
     * Appends the key to the shown amount and re-reads it as the custom price; a text that does
     * not parse, such as "1.2.", keeps the previous price.
     */
    private void addNumber2(String num) {
        String text = sum2.getText().toString().trim();
        sum2.setText(text+num);
        try {
            setNewReturn(new BigDecimal(sum2.getText().toString().trim()));
        }
        catch (Exception e) {

        }


    }

    // Calculator style swaps the top and bottom rows of the keypad.
    private void setNumberPad() {
        // Calculator style relabels buttons: top row becomes 7-8-9 and bottom 1-2-3, the middle
        // row is the same in both.
        if (PrefUtils.isCalculatorStyle()) {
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
                // The digit is chosen from the preference at click time, so it matches the label
                // only while the preference is unchanged since the pad was set up.
                String sign = PrefUtils.isCalculatorStyle() ? "7" : "1";
                addNumber2(sign);
            }
        });
        dva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sign = PrefUtils.isCalculatorStyle() ? "8" : "2";
                addNumber2(sign);

            }
        });
        tri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sign = PrefUtils.isCalculatorStyle() ? "9" : "3";
                addNumber2(sign);

            }
        });
        ctyri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sign = PrefUtils.isCalculatorStyle() ? "4" : "4";
                addNumber2(sign);
            }
        });
        pet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sign = PrefUtils.isCalculatorStyle() ? "5" : "5";
                addNumber2(sign);

            }
        });
        sest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sign = PrefUtils.isCalculatorStyle() ? "6" : "6";
                addNumber2(sign);

            }
        });
        sedm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sign = PrefUtils.isCalculatorStyle() ? "1" : "7";
                addNumber2(sign);

            }
        });
        osm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sign = PrefUtils.isCalculatorStyle() ? "2" : "8";
                addNumber2(sign);

            }
        });
        devet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sign = PrefUtils.isCalculatorStyle() ? "3" : "9";
                addNumber2(sign);

            }
        });
        tecka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNumber2(".");
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = sum2.getText().toString().trim();
                // Empty text is skipped so substring never gets a negative end index.
                if (text != null && !TextUtils.isEmpty(text)) {
                    try {

                        text = text.substring(0, text.length() - 1);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sum2.setText(text);
                }
            }
        });
        nula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNumber2("0");
            }
        });
    }

    // Collects storage items at or below their minimum that were not yet reminded.
    private void checkStorage() {
        List<StorageItem> italist = AppStorage.StorageItemsHandler.getAll();
        List<StorageItem> sendList = new ArrayList<>();
        if (italist == null) return;
        for (StorageItem item : italist) {
            // Equal to the minimum counts as low (compareTo <= 0); each collected item is flagged
            // as reminded so it is not collected again while flagged.
            if (item.getRemindIt() && item.getAmount().compareTo(item.getMinAmount()) <= 0 && !item.isRemined()) {
                item.setRemined(true);
                sendList.add(item);
            }
        }
        // No reminder is sent when nothing is low.
        if (!sendList.isEmpty()) {
            makeReminder(sendList);
        }
    }

    /**
     * Builds one <br>...</br> line per item and sends it through the running activity instance.
     */
    public static void makeReminder(List<StorageItem> sendList) {
        StringBuilder text = new StringBuilder();
        for (StorageItem item : sendList) {

            text.append("<br>");
            text.append(App.getStr(R.string.reminder1) + " " + item.getName() + " " + App.getStr(R.string.reminder2) + " " + item.getMinAmount().toString() + " " + item.getUnit());
            text.append("</br>");
        }
        PexesoActivity pa = PexesoActivity.getRunningInstance();
        pa.sendStorageReminder(
                App.getStr(R.string.pexeso_storage_report),
                App.getStr(R.string.storage_reminder_email_subject), text.toString());
    }



    private ShiftCloseStats makeStats() {
        ShiftCloseStats sts = new ShiftCloseStats();

        int shiftId = BillingUtils.getWorkShiftLast().getId();

        TransactionUtils.newStats stats = TransactionUtils.getSumForShiftByMethod(shiftId);
        int billsCount = TransactionUtils.getBillCount(shiftId);

        BigDecimal helpToJacProvoz = BigDecimal.ZERO;
        BigDecimal helpToPayInvoice = BigDecimal.ZERO;

        // Card and ticket sums enter the total below even when those payment methods are not
        // listed.
        BigDecimal helpToPayCash = stats.cash;
        BigDecimal helpToPayCard = stats.card;
        BigDecimal helpToPayTicket = stats.ticket;


        // Invoice and online sums stay zero unless their modules are enabled, so they add nothing
        // to the total.
        if (PrefUtils.isModulFakturace()) {
            helpToPayInvoice = stats.faktura;
        }
        if (PrefUtils.isJacUsed()) {
            helpToJacProvoz = TransactionUtils.getSumForShiftByMethod(shiftId, BillItem.PaymentMethod.ONLINE.toString());
        }
        BigDecimal vratkyHelp = TransactionUtils.getSumForShiftReturn(shiftId);

        BigDecimal otherCurr = TransactionUtils.getSumForShiftOtherCurrency(shiftId);

        BigDecimal discount = TransactionUtils.getSumForShiftDiscount(shiftId);
        // Cancelled bills are summed by the payment method name "Storno".
        BigDecimal cancelled = TransactionUtils.getSumForShiftByMethod(shiftId, "Storno");

        sts.setWorkShift(AppStorage.WorkShiftHandler.getWorkShift(shiftId));
        sts.setWorkShiftTotal(helpToPayCash.add(helpToPayCard).add(helpToPayTicket).add(helpToPayInvoice).add(helpToJacProvoz));

        if (PrefUtils.isModulFakturace())
            sts.addMethod(BillItem.PaymentMethod.FAKTURA, helpToPayInvoice);
        sts.addMethod(BillItem.PaymentMethod.CASH, helpToPayCash);
        if (PrefUtils.isPlatbaKartou()) {
            sts.addMethod(BillItem.PaymentMethod.CARD, helpToPayCard);
        }
        if (PrefUtils.isPlatbaStravenkami()) {
            sts.addMethod(BillItem.PaymentMethod.TICKET, helpToPayTicket);
        }
        if (PrefUtils.isJacUsed()) {
            sts.addMethod(BillItem.PaymentMethod.ONLINE, helpToJacProvoz);
        }
        sts.setmHelpCurrecy(otherCurr);
        sts.setBillCount(billsCount);
        sts.setCancelled(cancelled);
        sts.setmVratka(vratkyHelp);
        sts.setDiscount(discount);
        // Help-currency sum is divided by its rate at the secondary rounding, e.g. 500 / 25 at 2
        // digits gives 20.00; a zero rate throws ArithmeticException.
        sts.setmHelpCurrecy(TransactionUtils.getSumForShiftOtherCurrency(shiftId)
                .divide(PrefUtils.getOtherCurrencyRate(), PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec()));
        if (PrefUtils.getVatPayer()) {
            sts.setVatRates(TransactionUtils.getVatRatesInWorkShiftStat(shiftId));
        }
        return sts;
    }

    /**
     * Sums are computed for both bill ids, but the cache is updated only for bills found in it.
     */
    private void changeneCache() {
        Bill billFrom = AppCache.BillHandler.getBill(billIdFrom);
        Bill billTo = AppCache.BillHandler.getBill(billIdTo);
        BigDecimal sum1 = BigDecimal.ZERO;
        // These locals shadow the sum2 text view field inside this method.
        BigDecimal sum2 = BigDecimal.ZERO;
        sum1 = BillingUtils.sumOfBill(billIdFrom);
        sum2 = BillingUtils.sumOfBill(billIdTo);
        if (billFrom != null) {
            changeCache(billFrom, sum1);

        }


        if (billTo != null) {
            changeCache(billTo, sum2);
        }



    }
}
