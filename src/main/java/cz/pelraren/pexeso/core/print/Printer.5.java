package cz.pelraren.pexeso.core.print;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.CalStatsEntity;
import cz.pelraren.pexeso.core.Entity.ShiftCloseStats;
import cz.pelraren.pexeso.core.Entity.TurnoverGroupsStats;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.print.service.PrinterFactory;
import cz.pelraren.pexeso.core.print.service.PrinterService;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

// Builds and sends printed bills, inventory lists and statistics reports on a background thread.
public class Printer {

    public static void printEmptyInventory(List<StorageItem> items) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                billActive = false;
                // Each call replaces the shared static list, so two inventory prints started close
                // together can interleave on the same list.
                toPrint = new ArrayList<String>();
                // Uses the static billWidth field, not a width resolved here, so the layout
                // depends on whatever value was last stored in that field.
                String lajna = PrinterUtils.getDivider(billWidth);
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.empty_inventory), "", billWidth));
                toPrint.add(lajna);
                for (StorageItem i : items) {
                    toPrint.add(PrinterUtils.getLine(i.getName(), "_____", billWidth));
                }

                try {
                    // Pads the end of the report with blank lines: with a setting of N, the loop
                    // adds N-1 newlines, so 3 gives two and 1 or 0 gives none. A non-numeric
                    // setting is swallowed and no padding is added.
                    for (int p = 1; p < Integer.parseInt(PrefUtils.getOdsazeniBill()); p++) {
                        toPrint.add("\n");
                    }
                } catch (Exception e) {

                }
                PrinterService ps = PrinterFactory.forBills();
                if (ps != null)
                    ps.print(diacriticless(toPrint));

            }
        }).start();

    }

    public static void printGroupTurnoverStats(final int shiftId, final User usr) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<String> groupTurnOverPrint = new ArrayList<String>();
                String nastaveni[] = PrefUtils.getTurnoverConfig().split(",");
                int billWidth;
                // A stored width of 1 means "derive from printer type"; any other stored value is
                // used as the column count directly.
                if (PrefUtils.getSirkaBill() != 1)
                    billWidth = PrefUtils.getSirkaBill();
                else
                    billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
                billActive = false;


                String divLine = PrinterUtils.getDivider(billWidth);
                String date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
                groupTurnOverPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), date, billWidth));
                try {
                    // If no logged user can be read, the line falls back to the fixed name
                    // "Administrator" so the performer line is always printed.
                    groupTurnOverPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_performer), PrefUtils.getLoggedUser().getName(), billWidth) + ao4NewLine());
                } catch (Exception e) {
                    groupTurnOverPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_performer), "Administrator", billWidth) + ao4NewLine());
                }

                Map<Integer, List<TurnoverGroupsStats>> groupTurnOverStatsMap = TransactionUtils.makeGroupturnOverStatsByWorkshift(shiftId,usr);

                List<Integer> groupIds = new ArrayList<Integer>(groupTurnOverStatsMap.keySet());
                for (int i = 0; i < groupIds.size(); i++) {
                    // Groups that cannot be found, or that have no name, are skipped whole,
                    // including their divider and statistics rows.
                    try {
                        if (AppStorage.GroupTurnoverHandler.getById(groupIds.get(i)).getName() == null) {
                            continue;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                    groupTurnOverPrint.add(divLine + ao4NewLine());
                    // Lookup failures for the header are ignored, so a group can print its rows
                    // without a name line.
                    try {
                        groupTurnOverPrint.add(PrinterUtils.getLine(AppStorage.GroupTurnoverHandler.getById(groupIds.get(i).intValue()).getName(), "", billWidth) + ao4NewLine());
                    } catch (Exception e) {
                    }
                    List<TurnoverGroupsStats> groupTurnover = groupTurnOverStatsMap.get(groupIds.get(i));
                    // Rows that fail to format are dropped one by one, so a single bad value does
                    // not stop the rest of the report.
                    for (TurnoverGroupsStats eachGroup : groupTurnover) {
                        try {
                            groupTurnOverPrint.add(PrinterUtils.getLine(eachGroup.getName(),
                                    BillingUtils.convert(eachGroup.getNumber()), billWidth) + ao4NewLine());
                        } catch (Exception e) {

                        }
                    }
                }

                groupTurnOverPrint.add(divLine);


                // A missing shift makes the getStart/getEnd calls throw, which also ends the
                // thread before anything is printed.
                WorkShift workShift = AppStorage.WorkShiftHandler.getWorkShift(shiftId);
                // The turnover config is a comma-separated list of "1"/"0" flags read by position;
                // index 8 controls the shift start line and index 9 the shift end line. A config
                // with fewer than ten entries throws here and ends the thread without printing.
                if (nastaveni[8].equals("1")) {
                    groupTurnOverPrint.add(PrinterUtils.getLine(App.getStr(R.string.shift_start) + " ", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(workShift.getStart()), billWidth) + ao4NewLine());
                }
                // A shift whose end still equals DEFAULT_END_TIME is treated as open, so no end
                // time is printed for it.
                if (!workShift.getEnd().equals(WorkShift.DEFAULT_END_TIME)) {

                    if (nastaveni[9].equals("1")) {
                        groupTurnOverPrint.add(PrinterUtils.getLine(App.getStr(R.string.shift_end) + " ", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(workShift.getEnd()), billWidth) + ao4NewLine());
                    }
                }


                PrinterService ps = PrinterFactory.forBills();
                if (ps != null)
                    ps.print(diacriticless(groupTurnOverPrint));
            }
        }).start();

    }

    public static void printGroupTurnoverStats(final Date cas1, final Date cas2, final User usr) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<String> groupTurnOverPrint = new ArrayList<>();
                String nastaveni[] = PrefUtils.getTurnoverConfig().split(",");
                int billWidth;
                if (PrefUtils.getSirkaBill() != 1)
                    billWidth = PrefUtils.getSirkaBill();
                else
                    billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
                billActive = false;
                String divLine = PrinterUtils.getDivider(billWidth);

                groupTurnOverPrint.add(PrinterUtils.getLine(PrefUtils.getBillHeader(), "", billWidth));
                groupTurnOverPrint.add(divLine);
                // The number is printed first and then incremented, so each printed report
                // consumes one number even if printing later fails or no printer is available.
                if (PrefUtils.getPrintTurnoverNumber()) {
                    groupTurnOverPrint.add(PrinterUtils.getLine(App.getStr(R.string.turnover_number), String.valueOf(PrefUtils.getTurnoverNumber()), billWidth));
                    PrefUtils.setTurnoverNumber(PrefUtils.getTurnoverNumber()+1);
                }
                // In this overload, flag index 0 controls the print date line; the shift-based
                // overload always prints the date.
                if (nastaveni[0].equals("1")) {
                    String date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
                    groupTurnOverPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), date, billWidth) + ao4NewLine());
                }
                try {
                    groupTurnOverPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_performer), PrefUtils.getLoggedUser().getName(), billWidth) + ao4NewLine());
                } catch (Exception e) {
                    groupTurnOverPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_performer), "Administrator", billWidth) + ao4NewLine());
                }


                PrefUtils.getPrintTurnoverNote();

                // Both overloads build the same group layout; this one filters by the time range
                // instead of by a shift id.
                Map<Integer, List<TurnoverGroupsStats>> groupTurnOverStatsMap = TransactionUtils.makeGroupturnOverStatsByWorkshift(cas1, cas2,usr);

                List<Integer> groupIds = new ArrayList<>(groupTurnOverStatsMap.keySet());
                for (int i = 0; i < groupIds.size(); i++) {
                    try {
                        if (AppStorage.GroupTurnoverHandler.getById(groupIds.get(i)).getName() == null) {
                            continue;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                    groupTurnOverPrint.add(divLine + ao4NewLine());
                    try {
                        groupTurnOverPrint.add(PrinterUtils.getLine(AppStorage.GroupTurnoverHandler.getById(groupIds.get(i).intValue()).getName(), "", billWidth) + ao4NewLine());
                    } catch (Exception e) {
                    }
                    List<TurnoverGroupsStats> groupTurnover = groupTurnOverStatsMap.get(groupIds.get(i));
                    for (TurnoverGroupsStats eachGroup : groupTurnover) {
                        try {
                            groupTurnOverPrint.add(PrinterUtils.getLine(eachGroup.getName(),
                                    BillingUtils.convert(eachGroup.getNumber()), billWidth) + ao4NewLine());
                        } catch (Exception e) {
                        }
                    }
                }

                groupTurnOverPrint.add(divLine);

                // When no bill printer is configured, the factory returns null and the finished
                // report is discarded without error.
                PrinterService ps = PrinterFactory.forBills();
                if (ps != null)
                    ps.print(diacriticless(groupTurnOverPrint));
            }
        }).start();

    }


    public static void printShiftStats(final CalStatsEntity stats) {
        // Delegates with no time range, leaving makeShiftStats to handle null bounds.
        printShiftStats(stats, null, null);
    }

    public static void printShiftStats(final CalStatsEntity stats, final Date cas1, final Date cas2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                billActive = false;
                // billActive is cleared before the report is built so any following output is not
                // treated as part of a bill.
                List<String> batchPrint = makeShiftStats(stats, cas1, cas2);
                try {
                    for (int p = 1; p < Integer.parseInt(PrefUtils.getOdsazeniBill()); p++) {
                        batchPrint.add("\n");
                    }
                } catch (Exception e) {

                }
                PrinterService ps = PrinterFactory.forBills();
                batchPrint.toString();
                if (ps != null)
                    ps.print(diacriticless(batchPrint));

            }
        }).start();

    }

    /**
     * Shared by every print job; the inventory print reads this field, while the turnover prints
     * compute their own local width.
     */
    static int billWidth;
    public static boolean billActive;

    static List<String> toPrint = new ArrayList<String>();

    /**
     * Convenience overload that passes null as the second argument.
     */
    public static List<String> makeShiftStats(ShiftCloseStats stats) {
       return makeShiftStats(stats,null);
    }

}
