package cz.pelraren.pexeso.core.print;
import android.util.Log;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.CalStatsEntity;
import cz.pelraren.pexeso.core.Entity.CalVatStats;
import cz.pelraren.pexeso.core.Entity.ItemStatEntity;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Printer {

    public static boolean billActive = false;

    private static List<ItemStatEntity> sortList(List<ItemStatEntity> sousoiseki) {

        //data sort - flow
        Collections.sort(sousoiseki, new Comparator<ItemStatEntity>() {
            @Override
            public int compare(ItemStatEntity lhs, ItemStatEntity rhs) {
                // Ascending by amount, then reversed below, so the list ends up largest amount
                // first. Amounts are compared as doubles, so BigDecimal values that differ only
                // past double precision count as equal.
                return Double.compare(lhs.getAmount().doubleValue(), rhs.getAmount().doubleValue());
            }
        });
        // Reversing also flips the order of equal amounts, so ties come out opposite to the order
        // the ascending sort left them in. The list passed in is sorted in place, and the same
        // instance is returned.
        Collections.reverse(sousoiseki);
        return sousoiseki;
    }

    /**
     * tiskni statistiky pokladny
     *
     * @param dataCal Entita se statistikami
     * @param dOd     Datum OD
     * @param dDo     Datum DO
     * @return List hotový na nastrkání do tiskárny
     */
    public static List<String> makeShiftStats(CalStatsEntity dataCal, Date dOd, Date dDo) { // smazat radky podle konfigurace
        List<String> radkyProTisknuti = new ArrayList<>();
        // Each comma-separated position in the turnover config switches one section on ("1") or
        // off. Every index read below must exist: a config with too few entries throws
        // ArrayIndexOutOfBoundsException, and most checks are outside any try.
        String[] cfg = PrefUtils.getTurnoverConfig().split(",");

        // parse width
        int width = PrefUtils.getSirkaBill() != 1 ? PrefUtils.getSirkaBill() : PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());

        // This static flag is shared, so building shift stats clears it for every other reader.
        billActive = false;

        String oddelovac = PrinterUtils.getDivider(width);

        SimpleDateFormat formatter = new SimpleDateFormat(" dd.MM.yyyy HH:mm");
        if (cfg[0].equals("1")) {
            // A from-date at or before 1 ms after the epoch is treated as unset, and the range
            // line is skipped.
            if (dataCal.getFrom().after(new Date(1))) {
                radkyProTisknuti.add(PrinterUtils.getLine(formatter.format(dataCal.getFrom()), formatter.format(dataCal.getTo()), width));
            }
        }
        radkyProTisknuti.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat(" dd.MM.yyyy HH:mm:ss").format(new Date()), width));
        if (cfg[1].equals("1")) {
            // If the logged user cannot be read (the lookup or getName throws), the line still
            // prints, with a fixed fallback name.
            try {
                radkyProTisknuti.add(PrinterUtils.getLine(App.getStr(R.string.print_performer), PrefUtils.getLoggedUser().getName(), width) + ao4NewLine());
            } catch (Exception nn) {
                radkyProTisknuti.add(PrinterUtils.getLine(App.getStr(R.string.print_performer), "Administrator", width) + ao4NewLine());
            }
        }
        radkyProTisknuti.add(oddelovac + ao4NewLine());

        // ADD TOTAL PRICE
        try {
            if (cfg[2].equals("1")) {
                radkyProTisknuti.add(PrinterUtils.getLine(App.getStr(R.string.total_earn), BillingUtils.convert(dataCal.getTotal()), width) + ao4NewLine());
            }
        } catch (Exception ignored) {

        }

        // The vatless total is copied through its string form, which keeps its exact scale.
        BigDecimal rincek = new BigDecimal(dataCal.getTotalVatless().toString());

        // All VAT breakdown lines appear only for VAT payers. Non-payers skip config indexes 3 and
        // 4 entirely.
        if (PrefUtils.getVatPayer()) {
            if (cfg[3].equals("1")) {
                radkyProTisknuti.add(PrinterUtils.getLine(App.getStr(R.string.print_without_vat), BillingUtils.convert(rincek), width) + ao4NewLine());
            }
            if (cfg[4].equals("1")) {
                BigDecimal vat1 = BigDecimal.ZERO;
                BigDecimal vat2 = BigDecimal.ZERO;
                BigDecimal vat3 = BigDecimal.ZERO;

                // Each of the five rate blocks has its own try, so a bad or missing rate aborts
                // only that block. Lines already added stay, so a rate name can print without its
                // amounts.
                try {
                    radkyProTisknuti.add(PrinterUtils.getLine(dataCal.getVat1Name(), "", width) + ao4NewLine());
                    radkyProTisknuti.add(PrinterUtils.getLine("", BillingUtils.convert(dataCal.getVat1()), width) + ao4NewLine());

                    try {
                        VAT.calculateCoefficient(new BigDecimal(dataCal.getVat1Name().replaceAll("[^0-9.]", "")));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    BigDecimal base = BigDecimal.ZERO;
                    BigDecimal all = dataCal.getVat1();
                    // The rate is the rate name stripped to digits and dots, e.g. "21 %" gives 21.
                    // A name with no digits, or with several dots, fails to parse and ends this
                    // block after the name and gross lines.
                    base = VAT.calculateVatNew(new BigDecimal(dataCal.getVat1Name().replaceAll("[^0-9.]", "")), all);

                    // VAT is printed as gross minus base, so the two lines always add up to the
                    // gross printed above. Both are printed without rounding.
                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(all.subtract(base), false), width) + ao4NewLine());
                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(base, false), width) + ao4NewLine());
                } catch (Exception mn) {

                }
                // Same layout as the first rate block, for the second rate.
                try {
                    radkyProTisknuti.add(PrinterUtils.getLine(dataCal.getVat2Name(), "", width) + ao4NewLine());
                    radkyProTisknuti.add(PrinterUtils.getLine("", BillingUtils.convert(dataCal.getVat2()), width) + ao4NewLine());

                    try {
                        VAT.calculateCoefficient(new BigDecimal(dataCal.getVat2Name().replaceAll("[^0-9.]", "")));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    BigDecimal base = BigDecimal.ZERO;
                    BigDecimal all = dataCal.getVat2();
                    base = VAT.calculateVatNew(new BigDecimal(dataCal.getVat2Name().replaceAll("[^0-9.]", "")), all);

                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(all.subtract(base), false), width) + ao4NewLine());
                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(base, false), width) + ao4NewLine());
                } catch (Exception mn) {

                }
                // Same layout as the first rate block, for the third rate.
                try {
                    radkyProTisknuti.add(PrinterUtils.getLine(dataCal.getVat3Name(), "", width) + ao4NewLine());
                    radkyProTisknuti.add(PrinterUtils.getLine("", BillingUtils.convert(dataCal.getVat3()), width) + ao4NewLine());

                    try {
                        VAT.calculateCoefficient(new BigDecimal(dataCal.getVat3Name().replaceAll("[^0-9.]", "")));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    BigDecimal base = BigDecimal.ZERO;
                    BigDecimal all = dataCal.getVat3();
                    base = VAT.calculateVatNew(new BigDecimal(dataCal.getVat3Name().replaceAll("[^0-9.]", "")), all);

                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(all.subtract(base), false), width) + ao4NewLine());
                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(base, false), width) + ao4NewLine());
                } catch (Exception mn) {

                }
                // Same layout as the first rate block, for the fourth rate.
                try {
                    radkyProTisknuti.add(PrinterUtils.getLine(dataCal.getVat4Name(), "", width) + ao4NewLine());
                    radkyProTisknuti.add(PrinterUtils.getLine("", BillingUtils.convert(dataCal.getVat4()), width) + ao4NewLine());
                    try {
                        VAT.calculateCoefficient(new BigDecimal(dataCal.getVat4Name().replaceAll("[^0-9.]", "")));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    BigDecimal base = BigDecimal.ZERO;
                    BigDecimal all = dataCal.getVat4();
                    base = VAT.calculateVatNew(new BigDecimal(dataCal.getVat4Name().replaceAll("[^0-9.]", "")), all);

                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(all.subtract(base), false), width) + ao4NewLine());
                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(base, false), width) + ao4NewLine());
                } catch (Exception mn) {

                }
                // Same layout as the first rate block, for the fifth rate.
                try {
                    radkyProTisknuti.add(PrinterUtils.getLine(dataCal.getVat5Name(), "", width) + ao4NewLine());
                    radkyProTisknuti.add(PrinterUtils.getLine("", BillingUtils.convert(dataCal.getVat5()), width) + ao4NewLine());
                    try {
                        VAT.calculateCoefficient(new BigDecimal(dataCal.getVat5Name().replaceAll("[^0-9.]", "")));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    BigDecimal base = BigDecimal.ZERO;
                    BigDecimal all = dataCal.getVat5();
                    base = VAT.calculateVatNew(new BigDecimal(dataCal.getVat5Name().replaceAll("[^0-9.]", "")), all);

                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(all.subtract(base), false), width) + ao4NewLine());
                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(base, false), width) + ao4NewLine());
                } catch (Exception mn) {

                }
            }
        }

        // Config index 5 controls the cancelled (storno) total line.
        if (cfg[5].equals("1")) {
            radkyProTisknuti.add(PrinterUtils.getLine(App.getStr(R.string.statistics_workshift_cancelled), BillingUtils.convert(dataCal.getStorno()), width) + ao4NewLine());
        }
        // This divider is added without a trailing newline, unlike the lines before it.
        radkyProTisknuti.add(oddelovac);
        // Config index 7 prints cash, card and ticket totals, labelled with the enum constant
        // names.
        if (cfg[7].equals("1")) {
            radkyProTisknuti.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), width) + ao4NewLine());
            radkyProTisknuti.add(PrinterUtils.getLine(BillItem.PaymentMethod.CASH.toString(), BillingUtils.convert(dataCal.getCash()), width) + ao4NewLine());
            radkyProTisknuti.add(PrinterUtils.getLine(BillItem.PaymentMethod.CARD.toString(), BillingUtils.convert(dataCal.getCard()), width) + ao4NewLine());
            radkyProTisknuti.add(PrinterUtils.getLine(BillItem.PaymentMethod.TICKET.toString(), BillingUtils.convert(dataCal.getTicket()), width) + ao4NewLine());
        }
        // Config index 8 enables the per-group breakdown, framed by a double divider.
        if (cfg[8].equals("1")) {
            radkyProTisknuti.add(oddelovac);
            radkyProTisknuti.add(oddelovac);
            CalVatStats bezSkupiny = null;
            // Groups print in the map's own iteration order. The entry keyed by the localized "out
            // of groups" string is held back and printed after all other groups.
            Set<String> keys = dataCal.getGroups().keySet();
            for (String key : keys) {
                // The blank line is added before the out-of-groups check, so the held-back key
                // still leaves a blank line at its position in the loop.
                radkyProTisknuti.add("\n");
                if (key.equals(App.getStr(R.string.out_of_groups))) {
                    bezSkupiny = (CalVatStats) dataCal.getGroups().get(key);
                    continue;
                }

                CalVatStats xy = (CalVatStats) dataCal.getGroups().get(key);
                radkyProTisknuti.add(PrinterUtils.getLine(key, "", width) + ao4NewLine());


                BigDecimal vat1 = BigDecimal.ZERO;
                BigDecimal vat2 = BigDecimal.ZERO;
                BigDecimal vat3 = BigDecimal.ZERO;
                // The named-group section has no try. A missing rate name or a null amount in any
                // group throws out of makeShiftStats and no list is returned.
                radkyProTisknuti.add(PrinterUtils.getLine(xy.getVat1Name().replaceAll("[^0-9.]", "") + " %", BillingUtils.convert(xy.getVat1()), width) + ao4NewLine());
                BigDecimal vat1koef = VAT.calculateCoefficient(new BigDecimal(xy.getVat1Name().replaceAll("[^0-9.]", "")));


                BigDecimal base = BigDecimal.ZERO;
                BigDecimal all = xy.getVat1();
                // The parsed rate comes from the shift-level rate name for the same slot, while
                // the gross amount comes from the group.
                base = VAT.calculateVatNew(new BigDecimal(dataCal.getVat1Name().replaceAll("[^0-9.]", "")), all);

                radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(all.subtract(base), false), width) + ao4NewLine());
                radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(base, false), width) + ao4NewLine());

                radkyProTisknuti.add(PrinterUtils.getLine(xy.getVat2Name().replaceAll("[^0-9.]", "") + " %", BillingUtils.convert(xy.getVat2()), width) + ao4NewLine());
                BigDecimal vat2koef = VAT.calculateCoefficient(new BigDecimal(xy.getVat2Name().replaceAll("[^0-9.]", "")));

                base = BigDecimal.ZERO;
                all = xy.getVat2();
                base = VAT.calculateVatNew(new BigDecimal(dataCal.getVat2Name().replaceAll("[^0-9.]", "")), all);

                radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(all.subtract(base), false), width) + ao4NewLine());
                radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(base, false), width) + ao4NewLine());


                radkyProTisknuti.add(PrinterUtils.getLine(xy.getVat3Name().replaceAll("[^0-9.]", "") + " %", BillingUtils.convert(xy.getVat3()), width) + ao4NewLine());
                BigDecimal vat3koef = VAT.calculateCoefficient(new BigDecimal(xy.getVat3Name().replaceAll("[^0-9.]", "")));

                base = BigDecimal.ZERO;
                all = xy.getVat3();
                base = VAT.calculateVatNew(new BigDecimal(dataCal.getVat3Name().replaceAll("[^0-9.]", "")), all);

                radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(all.subtract(base), false), width) + ao4NewLine());
                radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(base, false), width) + ao4NewLine());

                radkyProTisknuti.add(PrinterUtils.getLine(xy.getVat4Name().replaceAll("[^0-9.]", "") + " %", BillingUtils.convert(xy.getVat4()), width) + ao4NewLine());
                BigDecimal vat4koef = VAT.calculateCoefficient(new BigDecimal(xy.getVat4Name().replaceAll("[^0-9.]", "")));

                base = BigDecimal.ZERO;
                all = xy.getVat4();
                base = VAT.calculateVatNew(new BigDecimal(dataCal.getVat4Name().replaceAll("[^0-9.]", "")), all);

                radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(all.subtract(base), false), width) + ao4NewLine());
                radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(base, false), width) + ao4NewLine());

                radkyProTisknuti.add(PrinterUtils.getLine(xy.getVat5Name().replaceAll("[^0-9.]", "") + " %", BillingUtils.convert(xy.getVat5()), width) + ao4NewLine());
                BigDecimal vat5koef = VAT.calculateCoefficient(new BigDecimal(xy.getVat5Name().replaceAll("[^0-9.]", "")));

                base = BigDecimal.ZERO;
                all = xy.getVat5();
                base = VAT.calculateVatNew(new BigDecimal(dataCal.getVat5Name().replaceAll("[^0-9.]", "")), all);

                radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(all.subtract(base), false), width) + ao4NewLine());
                radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(base, false), width) + ao4NewLine());
            }
            // The out-of-groups entry is printed last, with each rate in its own try like the
            // shift-level blocks.
            if (bezSkupiny != null) {
                radkyProTisknuti.add("\n");

                radkyProTisknuti.add(PrinterUtils.getLine(App.getStr(R.string.out_of_groups), "", width) + ao4NewLine());
                BigDecimal vat1 = BigDecimal.ZERO;
                BigDecimal vat2 = BigDecimal.ZERO;
                BigDecimal vat3 = BigDecimal.ZERO;
                try {
                    if (bezSkupiny != null) {

                        radkyProTisknuti.add(PrinterUtils.getLine(bezSkupiny.getVat1Name().replaceAll("[^0-9.]", "") + " %", BillingUtils.convert(bezSkupiny.getVat1()), width) + ao4NewLine());
                        BigDecimal vat1koef = VAT.calculateCoefficient(new BigDecimal(bezSkupiny.getVat1Name().replaceAll("[^0-9.]", "")));


                        BigDecimal base = BigDecimal.ZERO;
                        BigDecimal all = bezSkupiny.getVat1();
                        base = VAT.calculateVatNew(new BigDecimal(dataCal.getVat1Name().replaceAll("[^0-9.]", "")), all);

                        radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(all.subtract(base), false), width) + ao4NewLine());
                        radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(base, false), width) + ao4NewLine());
                    }

                } catch (Exception ignored) {

                }
                try {
                    radkyProTisknuti.add(PrinterUtils.getLine(bezSkupiny.getVat2Name().replaceAll("[^0-9.]", "") + " %", BillingUtils.convert(bezSkupiny.getVat2()), width) + ao4NewLine());
                    BigDecimal vat2koef = VAT.calculateCoefficient(new BigDecimal(bezSkupiny.getVat2Name().replaceAll("[^0-9.]", "")));

                    BigDecimal base = BigDecimal.ZERO;
                    BigDecimal all = bezSkupiny.getVat2();
                    base = VAT.calculateVatNew(new BigDecimal(dataCal.getVat2Name().replaceAll("[^0-9.]", "")), all);

                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(all.subtract(base), false), width) + ao4NewLine());
                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(base, false), width) + ao4NewLine());
                } catch (Exception ignored) {
                }
                try {
                    radkyProTisknuti.add(PrinterUtils.getLine(bezSkupiny.getVat3Name().replaceAll("[^0-9.]", "") + " %", BillingUtils.convert(bezSkupiny.getVat3()), width) + ao4NewLine());
                    BigDecimal vat3koef = VAT.calculateCoefficient(new BigDecimal(bezSkupiny.getVat3Name().replaceAll("[^0-9.]", "")));

                    BigDecimal base = BigDecimal.ZERO;
                    BigDecimal all = bezSkupiny.getVat3();
                    base = VAT.calculateVatNew(new BigDecimal(dataCal.getVat3Name().replaceAll("[^0-9.]", "")), all);

                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(all.subtract(base), false), width) + ao4NewLine());
                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(base, false), width) + ao4NewLine());
                } catch (Exception ignored) {
                }
                try {
                    radkyProTisknuti.add(PrinterUtils.getLine(bezSkupiny.getVat4Name().replaceAll("[^0-9.]", "") + " %", BillingUtils.convert(bezSkupiny.getVat4()), width) + ao4NewLine());
                    BigDecimal vat4koef = VAT.calculateCoefficient(new BigDecimal(bezSkupiny.getVat4Name().replaceAll("[^0-9.]", "")));

                    BigDecimal base = BigDecimal.ZERO;
                    BigDecimal all = bezSkupiny.getVat4();
                    base = VAT.calculateVatNew(new BigDecimal(dataCal.getVat4Name().replaceAll("[^0-9.]", "")), all);

                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(all.subtract(base), false), width) + ao4NewLine());
                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(base, false), width) + ao4NewLine());
                } catch (Exception ignored) {
                }

                try {
                    // Only here, a leading number plus one separator is removed before the label
                    // is cut down to digits. For example, "5. 15 %" becomes " 15 %", which prints
                    // as "15 %". The rate used below is parsed from the unmodified name.
                    radkyProTisknuti.add(PrinterUtils.getLine(bezSkupiny.getVat5Name().replaceFirst("^[0-9]+[^0-9]","").replaceAll("[^0-9.]", "") + " %", BillingUtils.convert(bezSkupiny.getVat5()), width) + ao4NewLine());
                    BigDecimal vat5koef = VAT.calculateCoefficient(new BigDecimal(bezSkupiny.getVat5Name().replaceAll("[^0-9.]", "")));

                    BigDecimal base = BigDecimal.ZERO;
                    BigDecimal all = bezSkupiny.getVat5();
                    base = VAT.calculateVatNew(new BigDecimal(dataCal.getVat5Name().replaceAll("[^0-9.]", "")), all);

                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(all.subtract(base), false), width) + ao4NewLine());
                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(base, false), width) + ao4NewLine());
                } catch (Exception parneklady) {
                }
            }
        }
        radkyProTisknuti.add(oddelovac);
        radkyProTisknuti.add(oddelovac);
        // The shift start line is skipped silently if the work shift or its start is missing.
        if (cfg[9].equals("1")) {
            try {
                radkyProTisknuti.add(PrinterUtils.getLine(App.getStr(R.string.shift_start) + " ", new SimpleDateFormat(" dd.MM.yyyy HH:mm:ss").format(dataCal.getWorkShift().getStart()), width) + ao4NewLine());
            } catch (Exception zn) {
            }
        }

        try {
            // getEnd is evaluated before the config check, so a missing work shift throws here
            // even when index 10 is off. The try swallows that. An end equal to the default end
            // time means the shift is still open, and no end line is printed.
            if (!dataCal.getWorkShift().getEnd().equals(WorkShift.DEFAULT_END_TIME) && cfg[10].equals("1")) {
                radkyProTisknuti.add(PrinterUtils.getLine(App.getStr(R.string.shift_end) + " ", new SimpleDateFormat(" dd.MM.yyyy HH:mm:ss").format(dataCal.getWorkShift().getEnd()), width) + ao4NewLine());
            }
        } catch (Exception zn) {
        }
        SimpleDateFormat a4 = new SimpleDateFormat(" dd.MM.yyyy HH:mm:ss");
        // The explicit from and to dates are optional and print unlabelled, right-aligned, only
        // when given.
        if (dOd != null)
            radkyProTisknuti.add(PrinterUtils.getLine("", a4.format(dOd), width) + ao4NewLine());
        if (dDo != null)
            radkyProTisknuti.add(PrinterUtils.getLine("", a4.format(dDo), width) + ao4NewLine());
        // The log gets the lines with diacritics intact, because stripping happens afterwards.
        for (String s : radkyProTisknuti) {
            Log.d("toPrintBill", s);
        }
        // Diacritics are removed last, so every line sent to the printer is plain text, whichever
        // section added it.
        radkyProTisknuti = diacriticless(radkyProTisknuti);
        return radkyProTisknuti;
    }

}
