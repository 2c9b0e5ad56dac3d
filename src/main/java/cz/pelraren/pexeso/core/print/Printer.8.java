package cz.pelraren.pexeso.core.print;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.print.service.PrinterFactory;
import cz.pelraren.pexeso.core.print.service.PrinterService;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.preference.TypePrint;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * @info Print util class.
 */
public class Printer {

    /**
     * Set to true only when the last bill is reprinted; order and course printing reset it to
     * false.
     */
    public static boolean billActive = false;

    public static void printLastBill() {
        billActive = true;
        PrinterService printer = PrinterFactory.forBills();
        List<String> lastBill = PrefUtils.getLastBill();
        if (printer != null && lastBill != null) {
            printer.print(lastBill);
        }
    }

    public static void printLastOrder() {
        billActive = false;
        PrinterService printer = PrinterFactory.forBills();
        List<String> lastOrder = PrefUtils.getLastOrder();
        if (printer != null && lastOrder != null) {
            printer.print(lastOrder);
        }
    }

    public static void margin(int idObj) {
        billActive = false;

        TypePrint typePrint;

        Bill bill;

        typePrint = TypePrint.ORDERS;
        bill = AppCache.BillHandler.getBill(idObj);

        List<String> result = new ArrayList<>();

        int max;
        // A configured width of 1 counts as unset, so the width then comes from the order printer
        // type; any other value, including 0, is used as the width.
        if (PrefUtils.getSirkaOrder() != 1) {
            max = PrefUtils.getSirkaOrder();
        } else {
            max = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeOrders());
        }

        String date;
        String line;
        date = new SimpleDateFormat(" dd.MM.yyyy HH:mm:ss").format(new Date());
        line = PrinterUtils.getLine(App.getStr(R.string.print_date), date, max);
        result.add(line);

        String billName = bill.getName();

        line = PrinterUtils.getLine(App.getStr(R.string.print_bill), billName, max) + ao4NewLine();
        result.add(line);


        // A failure to read the logged user, for example when none is stored, leaves the
        // committed-by line out.
        try {
            String userName = PrefUtils.getLoggedUser().getName();
            line = PrinterUtils.getLine(App.getStr(R.string.print_commited_by), userName, max) + ao4NewLine();
            result.add(line);
        } catch (Exception ex) {
        }


        String dashes = "";
        // The separator is one dash per character of the print width.
        for (int i = 0; i < max; i++) {
            dashes += "-";
        }

        result.add(dashes + ao4NewLine());

        result.add(App.getStr(R.string.next_course));
        result.add(dashes + ao4NewLine());


        try {
            // A non-numeric value skips the padding, and values of 0 or 1 add no blank lines; 3
            // adds two lines of "\n".
            int odsazeno = Integer.parseInt(PrefUtils.getOdsazeniOrder());
            for (int i = 1; i < odsazeno; i++) {
                result.add("\n");
            }
        } catch (Exception ex) {
        }

        // The print type is stored as ORDERS before the printer is fetched, even if no printer is
        // found.
        PrefUtils.setPrintType(typePrint);
        PrinterService printer = PrinterFactory.forOrders();
        if (printer != null) {


            result = diacriticless(result);

            printer.print(result);
        }
    }

    public static String diacriticless(String text) {

        String normalizedString;
        boolean usePrint = PrefUtils.isDiacritic();

        // With diacritics off, accents are removed by the older helper first, then any combining
        // marks left after NFD decomposition are dropped.
        if (!usePrint) {

            normalizedString = Normalizer.normalize(PrinterUtils.removeAccentsOld(text), Normalizer.Form.NFD);
            Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
            return pattern.matcher(normalizedString).replaceAll("");

        } else {
            // With diacritics on, only the euro sign is swapped for "E".
            normalizedString = text.replace("€", "E");

            return normalizedString;
        }
    }

    public static List<String> diacriticless(List<String> toPrint) {
        List<String> result = new ArrayList<>();

        for (String s : toPrint) {
            result.add(diacriticless(s));
        }

        return result;
    }

}
