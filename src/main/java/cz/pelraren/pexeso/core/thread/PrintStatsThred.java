/*
 * Builds a shift statistics report as a list of printer-width text lines and prints it on the bill
 * printer, then tells a listener when it is done. The constructor stores the statistics and the
 * listener. doInBackground runs on a worker thread: it calls makeShiftStats, appends blank feed
 * lines and hands the lines to the printer service. onPostExecute then runs on the UI thread and
 * reports the result. makeShiftStats reads many preferences. Its main switch is a comma-separated
 * turnover config whose entries, each "1" or something else, turn report sections on and off. It
 * also reads and advances the stored turnover number, and it reads the shared
 * PexesoActivity.sShiftId.
 */
package cz.pelraren.pexeso.core.thread;

import android.os.AsyncTask;
import android.util.Log;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.CalStatsEntity;
import cz.pelraren.pexeso.core.Entity.CalVatStats;
import cz.pelraren.pexeso.core.Entity.TurnoverItemStat;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBillItems;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.interfaces.StatsPrintInterface;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.print.PrinterUtils;
import cz.pelraren.pexeso.core.print.service.PrinterFactory;
import cz.pelraren.pexeso.core.print.service.PrinterService;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Single-use background task. Each instance holds one statistics snapshot and one listener, and
 * AsyncTask allows execute to be called only once per instance.
 */
public class PrintStatsThred extends AsyncTask<Void, Void, Boolean> {

    /**
     * Statistics snapshot every report section reads from; it is only read, never changed, by this
     * task.
     */
    CalStatsEntity mStats;
    /**
     * Callback run on the UI thread after printing; it must be non-null, because onPostExecute
     * calls it without a check.
     */
    StatsPrintInterface mListener;
    /**
     * Evaluated once when the class loads, so a printer-type change made later does not change
     * ao4NewLine until the process restarts.
     */
    private static boolean sAOX = PrinterUtils.isAOX();

    /**
     * Only stores its arguments; all preference, database and printer work waits until the task is
     * executed.
     */
    public PrintStatsThred(CalStatsEntity statsEntity, StatsPrintInterface listener) {
        mStats = statsEntity;
        mListener = listener;
    }

    /**
     * Always returns true, whether or not a printer was found, because no failure is passed back
     * from the print call.
     */
    @Override
    protected Boolean doInBackground(Void... params) {

        // Takes the report lines first, so any feed lines added below land after the last report
        // line.
        List<String> billLine = makeShiftStats(mStats);
        //odsadenie
        try {
            // The feed-line count is read from a preference string. If it does not parse as an
            // int, the exception is swallowed and no feed lines are added.
            int odsadenie = Integer.parseInt(PrefUtils.getOdsazeniBill());
            // Starts at 1, so N adds N-1 lines: a value of 4 adds three "\n" entries, and a value
            // of 0 or 1 adds none.
            for (int i = 1; i < odsadenie; i++) {
                billLine.add("\n");
            }
        } catch (Exception e) {
        }

        // If no bill printer is set up, the call gives null and nothing is printed, but the task
        // still reports true.
        PrinterService printer = PrinterFactory.forBills();
        if (printer != null) {

            // The lines are passed through diacriticless a second time here, because the feed
            // lines were added after makeShiftStats had already converted the report.
            printer.print(Printer.diacriticless(billLine));
        }

        // onPostExecute receives this value.
        return true;
    }

    /**
     * Runs on the UI thread once doInBackground has returned, so the listener may touch views.
     */
    @Override
    protected void onPostExecute(Boolean aBoolean) {
        mListener.onPrintFinish(aBoolean);
    }

    /**
     * Adds up the amounts of every entry whose name equals itemName; an empty list or no match
     * gives ZERO. After addTurnoverItemsStat has merged the list, each name appears once, so this
     * returns that single entry's count. An entry with a null name throws on equals.
     */
    BigDecimal getTurnoverItemsTotalAmount(List<TurnoverItemStat> list, String itemName) {
        BigDecimal amount = BigDecimal.ZERO;
        for (TurnoverItemStat item : list) {
            if (item.getItemName().equals(itemName)) {
                amount = amount.add(item.getAmount());
            }
        }
        return amount;
    }

    /**
     * Merges one item into a list of counts keyed by name. A name already present gets 1 added to
     * its amount, and a new name is appended with the amount it came with. For notes Coffee, Tea,
     * Coffee, each added with amount ONE, the list ends as Coffee 2 and Tea 1. The list is changed
     * in place, and the same reference is returned.
     */
    List<TurnoverItemStat> addTurnoverItemsStat(List<TurnoverItemStat> list, TurnoverItemStat item) {
        boolean saved = false;
        for (TurnoverItemStat itemInList : list) {
            if (itemInList.getItemName().equals(item.getItemName())) {
                // Adds exactly 1 whatever the incoming item's amount is, so this counts
                // occurrences rather than summing amounts. The matched entry keeps its original
                // note.
                itemInList.setAmount(itemInList.getAmount().add(BigDecimal.valueOf(1)));
                saved = true;
            }
        }
        // Appends only when no entry matched, which keeps names unique as long as the list started
        // that way.
        if (!saved) {
            list.add(item);
        }
        return list;
    }

    /**
     * Null returns false; any string that Double.parseDouble accepts returns true, including
     * "1e3", "NaN" and strings with surrounding whitespace. An empty string returns false.
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        try {
            // The parsed value is discarded; only whether parsing threw matters.
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Returns the extra line break appended to most report lines when sAOX was true at class load,
     * and an empty suffix otherwise.
     */
    private static String ao4NewLine() {
        return sAOX ? "\n" : "";
    }

    /**
     * Builds the report top to bottom, adding each section only when its flag is set. Most
     * sections are guarded by config index: 0 period, 1 performer, 2 total, 3 amount without VAT,
     * 4 VAT breakdown, 5 cancelled, 7 payment methods, 8 groups, 9 shift start, 10 shift end, 11
     * turnover groups. Lookups at indices 0, 3 to 5 and 7 to 9 sit outside any try, so the config
     * needs at least ten entries.
     */
    private List<String> makeShiftStats(CalStatsEntity mStats) {


        List<String> list = new ArrayList<>();
        String[] vLine = null;
        // Each entry is compared with "1" exactly, so a stray space such as " 1" after a comma
        // reads as off.
        vLine = PrefUtils.getTurnoverConfig().split(",");

        // A stored width of 1 means "work it out": the width then comes from the bill printer
        // type. Any other stored value, for example 32, is used as it is.
        int widths = PrefUtils.getSirkaBill() != 1 ? PrefUtils.getSirkaBill() : PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());

        // The same divider string is reused for every section break, so it always matches the
        // chosen width.
        String divider = PrinterUtils.getDivider(widths);
        list.add(PrinterUtils.getLine(PrefUtils.getBillHeader(), "", widths));
        list.add(divider);

        // Minute-precision format, used only for the period line; the print-time and shift lines
        // below use seconds.
        SimpleDateFormat printDate = new SimpleDateFormat("dd.MM.yyyy HH:mm");

        // The period line is added only when the start lies after 1 ms past the epoch, so a start
        // stored as 0 or 1 ms leaves the line out.
        if (vLine[0].equals("1") && mStats.getFrom().after(new Date(1))) {
            list.add(PrinterUtils.getLine(printDate.format(mStats.getFrom()), printDate.format(mStats.getTo()), widths));
        }

        // Each time the report is built with this option on, the stored counter is printed and
        // then raised by one. Example: stored 7 prints 7 and leaves 8 behind. This happens even if
        // no printer is found later.
        if (PrefUtils.getPrintTurnoverNumber()) {
            list.add(PrinterUtils.getLine(
                    App.getStr(R.string.turnover_number),
                    String.valueOf(PrefUtils.getTurnoverNumber()),
                    widths));
            // The increment is written back to preferences before printing, so a report that is
            // built but never printed still uses up a number.
            PrefUtils.setTurnoverNumber(PrefUtils.getTurnoverNumber() + 1);
        }

        String printDateLine = App.getStr(R.string.print_date);
        String printDateTimeLine = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        // Print time is taken from the device clock when the report is built, not from the
        // statistics.
        list.add(PrinterUtils.getLine(printDateLine, printDateTimeLine, widths) + ao4NewLine());

        // If reading the logged-in user's name throws, the catch below prints the same line with
        // the literal name "Administrator" instead.
        try {
            String perfLine;
            if (vLine[1].equals("1"))  {
                perfLine = App.getStr(R.string.print_performer);
                list.add(PrinterUtils.getLine(perfLine, PrefUtils.getLoggedUser().getName(), widths) + ao4NewLine());
            }
        } catch (Exception e) {
            // Checks the flag again, because the exception may have come from the user lookup
            // after the flag was already confirmed as "1".
            if (vLine[1].equals("1"))  {
                String perfLine;
                perfLine = App.getStr(R.string.print_performer);
                list.add(PrinterUtils.getLine(perfLine, "Administrator", widths) + ao4NewLine());
            }
        }


        // Separates the header block from the money sections.
        list.add(divider + ao4NewLine());

        try {
            // Wrapped in try, so a short config missing index 2 or a failing conversion just drops
            // the total line.
            if (vLine[2].equals("1")) {
                String totallineEarn;
                totallineEarn = App.getStr(R.string.total_earn);
                list.add(PrinterUtils.getLine(totallineEarn, BillingUtils.convert(mStats.getTotal()), widths) + ao4NewLine());
            }
        }  catch (Exception e) {
        }


        // Rebuilds the figure from its string form, keeping its scale, before formatting.
        BigDecimal vatLess = new BigDecimal(mStats.getTotalVatless().toString());
        // The amount without VAT and the four-slot VAT breakdown appear only for VAT payers. Their
        // flags at indices 3 and 4 are read only inside this branch.
        if (PrefUtils.getVatPayer()) {
            if (vLine[3].equals("1")) {
                list.add(PrinterUtils.getLine(App.getStr(R.string.print_without_vat), BillingUtils.convert(vatLess), widths) + ao4NewLine());
            }

            // Each of the four slots below follows the same pattern. A heading with the slot name
            // comes first, then the slot amount right-aligned, then a VAT line and a base line.
            // The rate is parsed from the slot name after every character except digits and dots
            // is removed, so "21 %" becomes 21.
            if (vLine[4].equals("1")) {

            BigDecimal vatBase = BigDecimal.ZERO;
            BigDecimal vat = BigDecimal.ZERO;
            BigDecimal total =BigDecimal.ZERO;


            // The outer try covers the whole slot. A failure on the heading or amount lines skips
            // the rest of this slot, and the next slot is still tried.
            try {
                list.add(PrinterUtils.getLine(mStats.getVat1Name(), "", widths) + ao4NewLine());
                list.add(PrinterUtils.getLine("", BillingUtils.convert(mStats.getVat1()), widths) + ao4NewLine());

            try {
                // Its own try, so a name with no digits, which strips to "" and makes BigDecimal
                // throw, is logged here without stopping the lines below.
                BigDecimal vatCoeff = VAT.calculateCoefficient(new BigDecimal(mStats.getVat1Name().replaceAll("[^0-9.]","")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                vat = mStats.getVat1();
                // The rate is re-parsed from the name. The VAT line shows the slot amount minus
                // this result, and the base line shows the result itself. Both are shown without
                // rounding.
                vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat1Name().replaceAll("[^0-9.]","")),vat);
                // If parsing the rate throws, neither this line nor the next is added, but the
                // heading and amount lines above remain.
                list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());
            } catch (Exception e) {
            }
            } catch (Exception e) {
            }



                // Slot 2, handled the same way as slot 1 with getVat2Name and getVat2.
                try {
                list.add(PrinterUtils.getLine(mStats.getVat2Name(), "", widths) + ao4NewLine());
                list.add(PrinterUtils.getLine("", BillingUtils.convert(mStats.getVat2()), widths) + ao4NewLine());

            try {
                BigDecimal vatCoeff = VAT.calculateCoefficient(new BigDecimal(mStats.getVat2Name().replaceAll("[^0-9.]","")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                vat = mStats.getVat2();
                vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat2Name().replaceAll("[^0-9.]","")),vat);
                list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());
            } catch (Exception e) {
            }

                } catch (Exception e)  {
                }

                // Slot 3, the same pattern with getVat3Name and getVat3.
                try {

                list.add(PrinterUtils.getLine(mStats.getVat3Name(), "", widths) + ao4NewLine());
                list.add(PrinterUtils.getLine("", BillingUtils.convert(mStats.getVat3()), widths) + ao4NewLine());

            try {
                BigDecimal vatCoeff = VAT.calculateCoefficient(new BigDecimal(mStats.getVat3Name().replaceAll("[^0-9.]","")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                vat = mStats.getVat3();
                vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat3Name().replaceAll("[^0-9.]","")),vat);
                list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());
            } catch (Exception e) {
            }

                } catch (Exception e)  {
                }

                // Slot 4, the same pattern with getVat4Name and getVat4.
                try {

                list.add(PrinterUtils.getLine(mStats.getVat4Name(), "", widths) + ao4NewLine());
                list.add(PrinterUtils.getLine("", BillingUtils.convert(mStats.getVat4()), widths) + ao4NewLine());

            try {
                BigDecimal vatCoeff = VAT.calculateCoefficient(new BigDecimal(mStats.getVat4Name().replaceAll("[^0-9.]","")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                vat = mStats.getVat4();
                vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat4Name().replaceAll("[^0-9.]","")),vat);
                list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());
            } catch (Exception e) {
            }

                } catch (Exception e)  {
                }

            }

        }
        // Cancelled total, printed whether or not the shop is a VAT payer.
        if (vLine[5].equals("1")) {
            list.add(PrinterUtils.getLine(App.getStr(R.string.statistics_workshift_cancelled), BillingUtils.convert(mStats.getStorno()), widths) + ao4NewLine());
        }
        list.add(divider);

        // Uses the two-argument getLine overload for the section title, then one line per payment
        // method with its enum name and amount.
        if (vLine[7].equals("1"))  {
            list.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), widths) + ao4NewLine());
            list.add(PrinterUtils.getLine(BillItem.PaymentMethod.CASH.toString(), BillingUtils.convert(mStats.getCash()), widths) + ao4NewLine());
            list.add(PrinterUtils.getLine(BillItem.PaymentMethod.CARD.toString(), BillingUtils.convert(mStats.getCard()), widths) + ao4NewLine());
            list.add(PrinterUtils.getLine(BillItem.PaymentMethod.TICKET.toString(), BillingUtils.convert(mStats.getTicket()), widths) + ao4NewLine());
        }

        // Sales by product group. The two dividers mark the start of this section.
        if (vLine[8].equals("1"))  {
            list.add(divider);
            list.add(divider);
            CalVatStats  outOfGroups = null;
            //groups
            for (String groupName : mStats.getGroups().keySet()) {
                // A blank line goes in before every key, including the out-of-groups key, whose
                // block is printed only after all named groups.
                list.add("\n");
                // Matching is by the localized label text, so a real group whose name equals that
                // label is also held back and printed last. If several keys match, the last one
                // wins.
                if (groupName.equals(App.getStr(R.string.out_of_groups))) {
                    outOfGroups = mStats.getGroups().get(groupName);
                } else {
                    CalVatStats vals =  mStats.getGroups().get(groupName);
                    list.add(PrinterUtils.getLine(groupName, "", widths) + ao4NewLine());

                    BigDecimal vatBase = BigDecimal.ZERO;
                    BigDecimal vat = BigDecimal.ZERO;
                    BigDecimal total =BigDecimal.ZERO;

                    // The heading shows only the digits and dots of the group's slot name followed
                    // by " %".
                    list.add(PrinterUtils.getLine(vals.getVat1Name().replaceAll("[^0-9.]","") + " %", BillingUtils.convert(vals.getVat1()), widths) + ao4NewLine());


                    // Named-group lines have no try around them, so a missing slot name or one
                    // without digits throws out of makeShiftStats and out of doInBackground.
                    BigDecimal vatCoeff = VAT.calculateCoefficient(new BigDecimal(vals.getVat1Name().replaceAll("[^0-9.]","")));


                        vat = vals.getVat1();
                        // The rate for this split is parsed from mStats' slot name, while the
                        // heading above uses the group's own slot name.
                        vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat1Name().replaceAll("[^0-9.]","")),vat);
                        list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                        list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());



                    list.add(PrinterUtils.getLine(vals.getVat2Name().replaceAll("[^0-9.]","") + " %", BillingUtils.convert(vals.getVat2()), widths) + ao4NewLine());


                    vatCoeff = VAT.calculateCoefficient(new BigDecimal(vals.getVat2Name().replaceAll("[^0-9.]","")));


                        vat = vals.getVat2();
                        vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat2Name().replaceAll("[^0-9.]","")),vat);
                        list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                        list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());
                        list.add(PrinterUtils.getLine(vals.getVat4Name().replaceAll("[^0-9.]","") + " %", BillingUtils.convert(vals.getVat4()), widths) + ao4NewLine());


                    vatCoeff = VAT.calculateCoefficient(new BigDecimal(vals.getVat4Name().replaceAll("[^0-9.]","")));


                        vat = vals.getVat4();
                        vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat4Name().replaceAll("[^0-9.]","")),vat);
                        list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                        list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());

                }
            }

            // The out-of-groups block gives each slot its own try, so a bad slot is skipped and
            // the others still print.
            if (outOfGroups != null) {
                list.add("\n");
                list.add(PrinterUtils.getLine(App.getStr(R.string.out_of_groups), "", widths) + ao4NewLine());

                BigDecimal vatBase = BigDecimal.ZERO;
                BigDecimal vat = BigDecimal.ZERO;
                BigDecimal total =BigDecimal.ZERO;

                if (outOfGroups != null) {
                    try {
                        list.add(PrinterUtils.getLine(outOfGroups.getVat1Name().replaceAll("[^0-9.]","") + " %", BillingUtils.convert(outOfGroups.getVat1()), widths) + ao4NewLine());


                        BigDecimal vatCoeff = VAT.calculateCoefficient(new BigDecimal(outOfGroups.getVat1Name().replaceAll("[^0-9.]","")));


                            vat = outOfGroups.getVat1();
                            vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat1Name().replaceAll("[^0-9.]","")),vat);
                            list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                            list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());


                    } catch (Exception e) {
                    }
                }


                // Slot 2 for the out-of-groups entry, the same pattern as the slot above.
                try {

                    list.add(PrinterUtils.getLine(outOfGroups.getVat2Name().replaceAll("[^0-9.]","") + " %", BillingUtils.convert(outOfGroups.getVat2()), widths) + ao4NewLine());


                    BigDecimal vatCoeff = VAT.calculateCoefficient(new BigDecimal(outOfGroups.getVat2Name().replaceAll("[^0-9.]","")));


                        vat = outOfGroups.getVat2();
                        vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat2Name().replaceAll("[^0-9.]","")),vat);
                        list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                        list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());

                } catch (Exception e) {
                }


                try {
                    list.add(PrinterUtils.getLine(outOfGroups.getVat3Name().replaceAll("[^0-9.]","") + " %", BillingUtils.convert(outOfGroups.getVat3()), widths) + ao4NewLine());


                    BigDecimal vatCoeff = VAT.calculateCoefficient(new BigDecimal(outOfGroups.getVat3Name().replaceAll("[^0-9.]","")));


                        vat = outOfGroups.getVat3();
                        vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat3Name().replaceAll("[^0-9.]","")),vat);
                        list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                        list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());

                } catch (Exception e) {
                }

                try {
                    list.add(PrinterUtils.getLine(outOfGroups.getVat4Name().replaceAll("[^0-9.]","") + " %", BillingUtils.convert(outOfGroups.getVat4()), widths) + ao4NewLine());


                    BigDecimal vatCoeff = VAT.calculateCoefficient(new BigDecimal(outOfGroups.getVat4Name().replaceAll("[^0-9.]","")));


                        vat = outOfGroups.getVat4();
                        vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat4Name().replaceAll("[^0-9.]","")),vat);
                        list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                        list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());

                } catch (Exception e) {
                }
            }
        }
        // Closes the groups area whether or not it was printed.
        list.add(divider);

        // The whole turnover-groups section sits in one try. Any failure, including a config
        // without index 11, stops the section silently, and lines already added stay in the
        // report.
        try {
            // The groups come from getTurnoverGroups instead of getGroups; otherwise the layout
            // matches the group section above.
            if (vLine[11].equals("1")) {
                    list.add(divider);

                    // Filled only when a key equals the out-of-groups label, so the block below
                    // prints last.
                    CalVatStats outOfGroups = null;
                    //groups
                    for (String groupName : mStats.getTurnoverGroups().keySet()) {
                        // A blank line goes in before each group key, as in the section above.
                        list.add("\n");

                        // The same label-text match as the group section, using the turnover-group
                        // map.
                        if (groupName.equals(App.getStr(R.string.out_of_groups))) {
                            outOfGroups = mStats.getTurnoverGroups().get(groupName);
                        } else {

                            CalVatStats vals = mStats.getTurnoverGroups().get(groupName);
                            list.add(PrinterUtils.getLine(groupName, "", widths) + ao4NewLine());

                            BigDecimal vatBase = BigDecimal.ZERO;
                            BigDecimal vat = BigDecimal.ZERO;
                            BigDecimal total =BigDecimal.ZERO;

                            list.add(PrinterUtils.getLine(vals.getVat1Name().replaceAll("[^0-9.]", "") + " %", BillingUtils.convert(vals.getVat1()), widths) + ao4NewLine());

                            BigDecimal vatCoeff = VAT.calculateCoefficient(new BigDecimal(vals.getVat1Name().replaceAll("[^0-9.]","")));


                            vat = vals.getVat1();
                            vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat1Name().replaceAll("[^0-9.]","")),vat);
                            list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                            list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());


                            list.add(PrinterUtils.getLine(vals.getVat2Name().replaceAll("[^0-9.]", "") + " %", BillingUtils.convert(vals.getVat2()), widths) + ao4NewLine());


                            vatCoeff = VAT.calculateCoefficient(new BigDecimal(vals.getVat2Name().replaceAll("[^0-9.]","")));


                            vat = vals.getVat2();
                            vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat2Name().replaceAll("[^0-9.]","")),vat);
                            list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                            list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());


                            list.add(PrinterUtils.getLine(vals.getVat3Name().replaceAll("[^0-9.]", "") + " %", BillingUtils.convert(vals.getVat3()), widths) + ao4NewLine());


                            vatCoeff = VAT.calculateCoefficient(new BigDecimal(vals.getVat3Name().replaceAll("[^0-9.]","")));


                            vat = vals.getVat3();
                            vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat3Name().replaceAll("[^0-9.]","")),vat);
                            list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                            list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());


                            list.add(PrinterUtils.getLine(vals.getVat4Name().replaceAll("[^0-9.]", "") + " %", BillingUtils.convert(vals.getVat4()), widths) + ao4NewLine());


                            vatCoeff = VAT.calculateCoefficient(new BigDecimal(vals.getVat4Name().replaceAll("[^0-9.]","")));


                            vat = vals.getVat4();
                            vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat4Name().replaceAll("[^0-9.]","")),vat);
                            list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                            list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());

                        }
                    }

                    // Printed after every named turnover group, with each slot guarded on its own.
                    if (outOfGroups != null) {
                        list.add("\n");
                        list.add(PrinterUtils.getLine(App.getStr(R.string.out_of_groups), "", widths) + ao4NewLine());

                        BigDecimal vatBase = BigDecimal.ZERO;
                        BigDecimal vat = BigDecimal.ZERO;
                        BigDecimal total =BigDecimal.ZERO;

                        if (outOfGroups != null) {
                            // A slot whose name is missing or has no digits drops out here alone.
                            try {
                                list.add(PrinterUtils.getLine(outOfGroups.getVat1Name().replaceAll("[^0-9.]","") + " %", BillingUtils.convert(outOfGroups.getVat1()), widths) + ao4NewLine());


                                BigDecimal vatCoeff = VAT.calculateCoefficient(new BigDecimal(outOfGroups.getVat1Name().replaceAll("[^0-9.]","")));


                                vat = outOfGroups.getVat1();
                                vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat1Name().replaceAll("[^0-9.]","")),vat);
                                list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                                list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());


                            } catch (Exception e) {
                            }
                        }


                        // Slot 2 for the out-of-groups turnover entry, using the same per-slot
                        // try.
                        try {

                            list.add(PrinterUtils.getLine(outOfGroups.getVat2Name().replaceAll("[^0-9.]","") + " %", BillingUtils.convert(outOfGroups.getVat2()), widths) + ao4NewLine());


                            BigDecimal vatCoeff = VAT.calculateCoefficient(new BigDecimal(outOfGroups.getVat2Name().replaceAll("[^0-9.]","")));


                            vat = outOfGroups.getVat2();
                            vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat2Name().replaceAll("[^0-9.]","")),vat);
                            list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                            list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());

                        } catch (Exception e) {
                        }


                        try {
                            list.add(PrinterUtils.getLine(outOfGroups.getVat3Name().replaceAll("[^0-9.]","") + " %", BillingUtils.convert(outOfGroups.getVat3()), widths) + ao4NewLine());


                            BigDecimal vatCoeff = VAT.calculateCoefficient(new BigDecimal(outOfGroups.getVat3Name().replaceAll("[^0-9.]","")));


                            vat = outOfGroups.getVat3();
                            vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat3Name().replaceAll("[^0-9.]","")),vat);
                            list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                            list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());

                        } catch (Exception e) {
                        }

                        try {
                            list.add(PrinterUtils.getLine(outOfGroups.getVat4Name().replaceAll("[^0-9.]","") + " %", BillingUtils.convert(outOfGroups.getVat4()), widths) + ao4NewLine());


                            BigDecimal vatCoeff = VAT.calculateCoefficient(new BigDecimal(outOfGroups.getVat4Name().replaceAll("[^0-9.]","")));


                            vat = outOfGroups.getVat4();
                            vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat4Name().replaceAll("[^0-9.]","")),vat);
                            list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                            list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());
                        } catch (Exception e) {
                        }


                    }
                }
        } catch (Exception e) {
        }

        // print turnover items and count
        if (PrefUtils.isPrintTurnoverItems()) {
            // Starts empty for each report, so counts never carry over between prints.
            List<TurnoverItemStat> turnoverItemsStats = new ArrayList<>();

            list.add(divider);

            // Reads bills for the shift id shared through PexesoActivity; a null result skips
            // counting but leaves the divider above.
            List<CalculatorBill> calculatorBills = AppStorage.CalculatorHandler.getAllBillByShiftId(PexesoActivity.sShiftId);


            if (calculatorBills != null) {
                for (CalculatorBill calculatorBill : calculatorBills) {
                    // compareTo ignores scale, so bills totalling 0 or 0.00 are both skipped, and
                    // their items are not counted.
                    if (calculatorBill.getTotalSum().compareTo(BigDecimal.ZERO) != 0) {

                        List<CalculatorBillItems> calculatorBillItemsList = AppStorage.CalculatorHandler.getAllBillItemsByBill(calculatorBill);

                        if (calculatorBillItemsList != null) {
                            for (CalculatorBillItems item : calculatorBillItemsList) {
                                // Each bill item counts as one. It is built from the item's note,
                                // a count of ONE and its custom note, and the name it gets is the
                                // key used for merging.
                                TurnoverItemStat itemStat = new TurnoverItemStat(item.getNote(), BigDecimal.ONE, item.getCustomNote());
                                // Merges into the running list, so repeated items across all bills
                                // of the shift add up. Example: three bills each holding one
                                // "Coffee" give "Coffee" with 3.
                                turnoverItemsStats = addTurnoverItemsStat(turnoverItemsStats, itemStat);
                            }
                        }
                    }
                }
            }

            // Lines follow the order in which each name was first seen.
            for (TurnoverItemStat item : turnoverItemsStats) {

                // With notes enabled, the custom note stored with a name's first occurrence goes
                // on its own line under the count.
                if (PrefUtils.getPrintTurnoverNote()) {
                    list.add(PrinterUtils.getLine(item.getItemName(), getTurnoverItemsTotalAmount(turnoverItemsStats, item.getItemName()).toString() + " ks", widths) + ao4NewLine());
                    // An empty note adds no line. A null note would throw here, and nothing
                    // catches it.
                    if (item.getNote().length() > 0) {
                        list.add(PrinterUtils.getLine(item.getNote(), "", widths));
                    }
                }
                else {
                    list.add(PrinterUtils.getLine(item.getItemName(), getTurnoverItemsTotalAmount(turnoverItemsStats, item.getItemName()).toString() + " ks", widths) + ao4NewLine());
                }
            }
        }

        // VAT breakdown by card and cash payments
        if (PrefUtils.isVatPayer()) {
            // Card and cash breakdowns use the same slot layout as the summary VAT block, applied
            // to the card or cash share of each slot.
            if (PrefUtils.isBreakDownCard()) {
                list.add(PrinterUtils.getLine(App.getStr(R.string.rozpad_dph), App.getStr(R.string.card_payment), widths) + ao4NewLine());


                BigDecimal vatBase = BigDecimal.ZERO;
                BigDecimal vat = BigDecimal.ZERO;
                BigDecimal total =BigDecimal.ZERO;

                // Each slot has its own try. A failure in the amount or rate step keeps whatever
                // lines of that slot were added before it.
                try {
                list.add(PrinterUtils.getLine(mStats.getVat1Name(), "", widths) + ao4NewLine());
                list.add(PrinterUtils.getLine("", BillingUtils.convert(mStats.getVat1Card()), widths) + ao4NewLine());
                    vat = mStats.getVat1Card();
                    vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat1Name().replaceAll("[^0-9.]","")),vat);
                    list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                    list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());
                 } catch (Exception e)  {
                }

                try {
                list.add(PrinterUtils.getLine(mStats.getVat2Name(), "", widths) + ao4NewLine());
                list.add(PrinterUtils.getLine("", BillingUtils.convert(mStats.getVat2Card()), widths) + ao4NewLine());
                    vat = mStats.getVat2Card();
                    vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat2Name().replaceAll("[^0-9.]","")),vat);
                    list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                    list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());
                } catch (Exception e)  {
                }

                try {
                list.add(PrinterUtils.getLine(mStats.getVat3Name(), "", widths) + ao4NewLine());
                list.add(PrinterUtils.getLine("", BillingUtils.convert(mStats.getVat3Card()), widths) + ao4NewLine());
                    vat = mStats.getVat3Card();
                    vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat3Name().replaceAll("[^0-9.]","")),vat);
                    list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                    list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());
                } catch (Exception e)  {
                }

                try {
                list.add(PrinterUtils.getLine(mStats.getVat4Name(), "", widths) + ao4NewLine());
                list.add(PrinterUtils.getLine("", BillingUtils.convert(mStats.getVat4Card()), widths) + ao4NewLine());
                    vat = mStats.getVat4Card();
                    vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat4Name().replaceAll("[^0-9.]","")),vat);
                    list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                    list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());
                } catch (Exception e)  {
                }


            }
            // Cash breakdown, laid out the same way as the card breakdown above.
            if (PrefUtils.isBreakDownCash()) {
                list.add(PrinterUtils.getLine(App.getStr(R.string.rozpad_dph), App.getStr(R.string.cash_payment), widths) + ao4NewLine());


                BigDecimal vatBase = BigDecimal.ZERO;
                BigDecimal vat = BigDecimal.ZERO;
                BigDecimal total =BigDecimal.ZERO;

                try {
                    list.add(PrinterUtils.getLine(mStats.getVat1Name(), "", widths) + ao4NewLine());
                    list.add(PrinterUtils.getLine("", BillingUtils.convert(mStats.getVat1Cash()), widths) + ao4NewLine());
                    vat = mStats.getVat1Cash();
                    vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat1Name().replaceAll("[^0-9.]","")),vat);
                    list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                    list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());
                } catch (Exception e)  {
                }

                try {
                    list.add(PrinterUtils.getLine(mStats.getVat2Name(), "", widths) + ao4NewLine());
                    list.add(PrinterUtils.getLine("", BillingUtils.convert(mStats.getVat2Cash()), widths) + ao4NewLine());
                    vat = mStats.getVat2Cash();
                    vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat2Name().replaceAll("[^0-9.]","")),vat);
                    list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                    list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());
                } catch (Exception e)  {
                }

                try {
                    list.add(PrinterUtils.getLine(mStats.getVat3Name(), "", widths) + ao4NewLine());
                    list.add(PrinterUtils.getLine("", BillingUtils.convert(mStats.getVat3Cash()), widths) + ao4NewLine());
                    vat = mStats.getVat3Cash();
                    vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat3Name().replaceAll("[^0-9.]","")),vat);
                    list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                    list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());
                } catch (Exception e)  {
                }

                try {
                    list.add(PrinterUtils.getLine(mStats.getVat4Name(), "", widths) + ao4NewLine());
                    list.add(PrinterUtils.getLine("", BillingUtils.convert(mStats.getVat4Cash()), widths) + ao4NewLine());
                    vat = mStats.getVat4Cash();
                    vatBase =  VAT.calculateVatNew(new BigDecimal(mStats.getVat4Name().replaceAll("[^0-9.]","")),vat);
                    list.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat) , BillingUtils.convertWithoutRounding(vat.subtract(vatBase), false), widths) + ao4NewLine());
                    list.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(vatBase, false), widths) + ao4NewLine());
                } catch (Exception e)  {
                }


            }
        }

        // Divider before the shift times.
        list.add(divider);


        // If there is no work shift, or formatting its start throws, the line is left out.
        if (vLine[9].equals("1"))  {
            try {
                String lineStart = App.getStr(R.string.shift_start) + " ";
                String lineStartDate = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(mStats.getWorkShift().getStart());
                list.add(PrinterUtils.getLine(lineStart, lineStartDate, widths) + ao4NewLine());
            }
            catch (Exception e) {
            }
        }
        try {
            // The end time is printed only when it differs from WorkShift.DEFAULT_END_TIME and
            // flag 10 is on. A missing index 10 or a missing shift is caught.
            if (!mStats.getWorkShift().getEnd().equals(WorkShift.DEFAULT_END_TIME) && vLine[10].equals("1")) {
                String lineEnd = App.getStr(R.string.shift_end) + " ";
                String lineEndDate = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(mStats.getWorkShift().getEnd());
                list.add(PrinterUtils.getLine(lineEnd, lineEndDate, widths) + ao4NewLine());
            }
        } catch (Exception e) {
        }

        // Joins the lines with '\n' only for the debug log; the joined text is not returned or
        // printed.
        StringBuilder sb = new StringBuilder();
        int i;
        for (i = 0; i < list.size() - 1; i++) {
            sb.append(list.get(i));
            sb.append('\n');
        }
        // After the loop, i equals size - 1, so the last line is added without a trailing newline.
        // The list always holds at least the header and a divider, so it is never empty.
        sb.append(list.get(i));
        // Logs the report under the "toPrint" tag before the diacritic conversion.
        Log.d("toPrint", sb.toString());

        // Converts the report once here; doInBackground adds feed lines to the returned list and
        // converts it again before printing.
        return Printer.diacriticless(list);
    }
}
