/*
 * Turns full bills, calculator bills, pre-bills, order tickets, cancellation slips, course calls
 * and shift or turnover reports into lists of text lines, then hands them to a PrinterService from
 * PrinterFactory: forOrders for order-side tickets, forBills for the rest. Each routine sizes its
 * rows with PrinterUtils.getLine against a column count from PrefUtils, where a stored width of 1
 * means the width is resolved from the configured printer type. The bill routines write shared
 * static state (toPrint, logo, billWidth, totalString, billActive, sEmail), and several run their
 * body on a new thread, so calls that overlap in time work on the same fields. A typical path
 * builds the lines, stores a BillPrinted record or the last-bill preference, optionally appends a
 * second copy and feed lines, strips diacritics through diacriticless, and prints. printBill also
 * leaves its items, paid sum and date in static fields that makeEmailBill reads afterwards.
 */
package cz.pelraren.pexeso.core.print;

import android.content.Context;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PaymentMethod;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Stats.BillPrinted;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.print.service.PrinterFactory;
import cz.pelraren.pexeso.core.print.service.PrinterService;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import android.content.Intent;
import android.util.Log;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBillItems;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.print.service.AOXPrinterService;
import cz.pelraren.pexeso.core.print.service.USBPrinterService;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.ui.activity.CalculatorActivity;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.fragment.screen.Calculator.CalculatorFragment;
import cz.pelraren.pexeso.ui.fragment.screen.PayFragment;
import android.text.Html;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.core.Entity.ShiftCloseStats;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.newAccepterHandler;
import cz.pelraren.pexeso.core.Entity.CalStatsEntity;
import cz.pelraren.pexeso.core.Entity.TurnoverGroupsStats;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;
import java.util.Map;
import cz.pelraren.pexeso.core.Entity.ItemStatEntity;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;
import cz.pelraren.pexeso.core.database.entity.Stats.OtherCurrencyHistory;
import cz.pelraren.pexeso.core.database.entity.Stats.Stats;
import cz.pelraren.shared.Logger;
import java.text.DateFormat;
import java.util.Iterator;
import cz.pelraren.pexeso.core.Entity.CalVatStats;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import cz.pelraren.pexeso.core.utils.preference.TypePrint;
import java.text.Normalizer;
import java.util.regex.Pattern;

/*
 * Static printing state and the routines that format order lines and fiscal
 * bill rows and pass them to the printer service.
 */
public class Printer
{
    /**
     * Marks whether the job being assembled is a bill (true) or an order, cancellation or
     * statistics print (false). The printing routines set it before building lines, and
     * getPrinter() exposes it to other code.
     */
    public static boolean billActive = false;
    /**
     * Read once when the class loads. When true, ao4NewLine() returns a newline for every row that
     * calls it, and the logo branches that test it leave out inline logo data.
     */
    private static boolean sAOX = PrinterUtils.isAOX();
    /**
     * Lazily cached by getBillContext(); it stays null until that method first finds a running
     * activity.
     */
    private static Context billContext = null;
    static APICallManager mApiCallManager = null;
    /**
     * Column count shared by the bill routines that set it: printCalculationBill, printBill,
     * printPredtisk and the first layout of printCalculationPredTisk.
     * makeShiftStats(ShiftCloseStats, String) and printEmptyInventory only read it, so they use
     * the width left by the last bill printed, or the int default 0 before any bill.
     */
    static int billWidth;
    /**
     * Last bill passed to printBill or printPredtisk; only assigned in this class.
     */
    static Bill sBill;
    /**
     * Shared line buffer for bill printing. Each bill routine and printEmptyInventory replace it
     * with a new list before adding rows. The cancellation, fiscal and statistics routines declare
     * a local list of the same name instead, so they leave this field alone.
     */
    static List<String> toPrint = new ArrayList<>();
    /**
     * Optional logo payload that is printed as its own job before the bill rows when non-null.
     * printPredtisk fills it for Bluetooth bill printers, and the bill routines reset it to null
     * at their start.
     */
    static List<String> logo = null;
    /**
     * Snapshot of printBill's items; together with sPaidSumJAC, sBillJAC and sDateJac it is what
     * makeEmailBill builds its HTML from, since that method takes no bill arguments.
     */
    private static List<BillItem> sItemsJAC;
    private static BigDecimal sPaidSumJAC;
    static BillItem.PaymentMethod payments = null;
    /**
     * Formatted closing time from the last printBill call: the current time for a new bill, or the
     * bill's closed date for a copy. makeEmailBill prints it in the header.
     */
    private static String sDateJac;
    /**
     * Server id from printBill. When non-null, the finished rows go to solveSending instead of the
     * printer, and the second bill layout also redraws the section view for the bill.
     */
    private static String idWaiterr;
    /**
     * E-mail target for printCalculationBill. It is set on the caller's thread and read on the
     * worker, which then forces a 48-column layout, sends the rows by e-mail instead of printing,
     * and clears it.
     */
    private static String sEmail;
    private static Bill sBillJAC;
    /**
     * Copy of the otherCurrency argument from the last printCalculationBill call.
     */
    static boolean otherCurrency = false;
    /**
     * Returns billActive, the bill/order flag of the job most recently started.
     */
    public static boolean getPrinter(){
        return billActive;
    }
    /**
     * Formatted total of the last bill built. printBill and printCalculationBill also parse it
     * back into a BigDecimal with clearConvertedFromSymbol, so its text must stay numeric once the
     * currency symbol is removed.
     */
    static String totalString;

    /**
     * Private so that the class is only used through its static members.
     */
    private Printer()
    {
    }

    public static Context getBillContext()
    {
        // Fills the cache from the running activity only while it is null. After the first
        // non-null result, later calls keep returning that same context.
        if (billContext == null)
        {
            billContext = PexesoActivity.getRunningInstance();
        }
        return billContext;
    }

    /**
     * Builds an order ticket for items of one bill. It prints on the order printer when isKitchen
     * is true and on the bill printer otherwise. The bill comes from the first item, so the list
     * must not be empty. Rows: date, bill name with enclosed-table name, sender, bill note, column
     * header, rule, one or two rows per item, closing rule. A diacritic-free copy is stored as
     * BillPrinted history before feeds and any second copy are appended.
     */
    public static void printOrder(List<BillItem> items, boolean isKitchen)
    {
        // Marks the job as an order, not a bill, before any printer is chosen.
        billActive=false;
        // Looked up in the cache by the first item's bill id; every header row comes from this
        // bill.
        Bill tempBill = AppCache.BillHandler.getBill(items.get(0).getBillID());
        List<String> lines = new ArrayList<>();
        // A stored order width of 1 is a request to derive the width from the order printer type;
        // any other value is used directly as the column count.
        int sirkaOrder = PrefUtils.getSirkaOrder();
        if (sirkaOrder == 1)
        {
            sirkaOrder = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeOrders());
        }

        // CZAS
        lines.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), sirkaOrder));

        // STOLIK
        String idTable = getIdTable(tempBill);
        // The bill-name row is optional: any exception while building it is swallowed, and the
        // ticket then has no bill row. When getSizeOrder() is "3", a fixed marker string is
        // prepended outside getLine to this row and to every item row.
        try {
            lines.add(((PrefUtils.getSizeOrder().equals("3") ? "siyeddj" : "") + PrinterUtils.getLine(App.getStr(R.string.print_bill), tempBill.getName() + "(" + idTable + ")", sirkaOrder) + ao4NewLine()));
        }catch (Exception ignore){}


        // KTO WYSYLA
        lines.add((PrinterUtils.getLine(App.getStr(R.string.print_commited_by), (PrefUtils.getLoggedUser()==null)?"":PrefUtils.getLoggedUser().getName(), sirkaOrder) + ao4NewLine()));

        // The bill note is skipped when it is null, empty or the literal "note", which counts as
        // no note.
        if (tempBill.getNOTE() != null && !tempBill.getNOTE().isEmpty() && !tempBill.getNOTE().equals("note"))
            lines.add((PrinterUtils.getLine(App.getStr(R.string.note), tempBill.getNOTE(), sirkaOrder) + ao4NewLine()));

        //NAGLOWEK
            lines.add((PrinterUtils.getLine(App.getStr(R.string.amount) + ' ' + App.getStr(R.string.name_title), App.getStr(R.string.note_hint), sirkaOrder) + ao4NewLine()));
        // Rule of exactly width dashes, e.g. 32 dashes for a 32-column ticket. It is reused below
        // for items flagged as space and to close the item list.
        StringBuilder templine = new StringBuilder();
        for (int i = 0; i < sirkaOrder; i++)
            templine.append("-");
        lines.add(templine.toString() + ao4NewLine());

        // Walks the list from the last element to the first, so the item added last prints at the
        // top of the ticket.
        for (int i = (items.size() - 1); i >= 0; i--)
        {
            // Items flagged isSpace carry no product; they print as a dashed rule that separates
            // groups of items.
            if (!items.get(i).isSpace())
            {
                // Price-list entry looked up in the cache by the item's id; its name-on-bill text
                // is what the ticket shows.
                PriceListItem SpecialName = AppCache.PriceListItemHandler.getItem(items.get(i).getPriceListItemID());
                // The whole-unit row appears only for a non-zero amount and gets a leading minus
                // while return mode (getItemsReturnActive) is on. Amount 2 of an entry named Soup
                // gives " 2 x Soup", or "-2 x  Soup" in return mode. A note prints on its own row
                // with empty left text, directly under the item.
                if (items.get(i).getAmount().compareTo(BigDecimal.ZERO) != 0)
                    if (!PrefUtils.getItemsReturnActive())
                    {
                        lines.add(((PrefUtils.getSizeOrder().equals("3") ? "siyeddj" : "") + PrinterUtils.getLine(" " + items.get(i).getAmount() + " x " + SpecialName.getNameOnBill(), "", sirkaOrder) + ao4NewLine()));
                        if (items.get(i).getNote() != null && !items.get(i).getNote().isEmpty())
                        {
                            lines.add(((PrefUtils.getSizeOrder().equals("3") ? "siyeddj" : "") + PrinterUtils.getLine("", items.get(i).getNote(), sirkaOrder) + ao4NewLine()));
                        }
                    }
                    else{
                        lines.add(((PrefUtils.getSizeOrder().equals("3") ? "siyeddj" : "") + PrinterUtils.getLine("-" + items.get(i).getAmount() + " x  " + SpecialName.getNameOnBill(), "", sirkaOrder) + ao4NewLine()));
                        if (items.get(i).getNote() != null && !items.get(i).getNote().isEmpty())
                        {
                            lines.add(((PrefUtils.getSizeOrder().equals("3") ? "siyeddj" : "") + PrinterUtils.getLine("", items.get(i).getNote(), sirkaOrder) + ao4NewLine()));
                        }}
                // Half portions are counted separately in getmHalfPriceNew; a count of 1 gives " 1
                // x 0.5 Soup". This row prints even when the whole amount was zero. The note
                // follows it only in return mode, because in normal mode it prints only under the
                // whole-unit row.
                if (items.get(i).getmHalfPriceNew().compareTo(BigDecimal.ZERO) > 0)
                    if (!PrefUtils.getItemsReturnActive())
                    {
                        lines.add(((PrefUtils.getSizeOrder().equals("3") ? "siyeddj" : "") + PrinterUtils.getLine(" " + items.get(i).getmHalfPriceNew() + " x 0.5 " + SpecialName.getNameOnBill(), "", sirkaOrder) + ao4NewLine()));
                        }
                    else{
                            lines.add(((PrefUtils.getSizeOrder().equals("3") ? "siyeddj" : "") + PrinterUtils.getLine("-" + items.get(i).getmHalfPriceNew() + " x 0.5 " + SpecialName.getNameOnBill(), "", sirkaOrder) + ao4NewLine()));
                            if (items.get(i).getNote()!=null && !items.get(i).getNote().isEmpty())
                                lines.add(((PrefUtils.getSizeOrder().equals("3") ? "siyeddj" : "") + PrinterUtils.getLine("", items.get(i).getNote(), sirkaOrder) + ao4NewLine()));
                        }
            }
            else
            {
                // Separator rule standing in for a space item.
                lines.add(templine.toString() + ao4NewLine());
            }
        }

        // Closing rule after the last item.
        lines.add(templine.toString() + ao4NewLine());

        // Diacritic-free copy taken before the blank block, feed lines and second copy are added,
        // so the stored history holds exactly one copy of the ticket.
        List<String> linesToSave = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++)
        {
            linesToSave.add(diacriticless(lines.get(i)));
        }
        // The record carries the bill name, the saved rows, the text "0" and the flag true. Any
        // exception from the constructor is swallowed.
        BillPrinted billPrinted = null;
        try
        {
            billPrinted = new BillPrinted(tempBill.getName(), linesToSave, "0", true);
        }
        catch (Exception ignore)
        {
        }

        // Blank block that ends the printed ticket. It is added after the history copy, so it only
        // appears on paper.
        lines.add("\n"+"\n");

        // The history record is stored before and regardless of the printer lookup below, so it is
        // also kept when no printer service exists.
        AppStorage.BillPrintedHandler.add(billPrinted);

        // Second copy: first (odsazeni − 1) feed lines, then every entry except the last two. With
        // odsazeni "3", the two new feed lines are the ones left out, so the copy repeats the
        // ticket including its blank block. With "1", no feeds are added and the copy drops the
        // closing rule and the blank block instead. A non-numeric setting only skips the feeds.
        if (PrefUtils.printTwiceOrder()) {
            try
            {
                for (int i = 1; i < Integer.parseInt(PrefUtils.getOdsazeniOrder()); i++)
                    lines.add("\n");
            }catch(Exception ignore){}

            lines.addAll(lines.subList(0, lines.size() - 2));
        }
        // Trailing feed of (odsazeni − 1) newline entries: "4" adds three, "1" or "0" add none,
        // and a value that does not parse adds none.
        try
        {
            for (int l = 1; l < Integer.parseInt(PrefUtils.getOdsazeniOrder()); l++)
                lines.add("\n");
        }catch(Exception ignore){}
        PrinterService printerService;
        // isKitchen only chooses which configured printer receives the ticket; the content is the
        // same either way.
        if (isKitchen)
        {
            printerService = PrinterFactory.forOrders();
        }
        else
        {
            printerService = PrinterFactory.forBills();
        }
        // With no printer service, nothing is printed and the last-order preference keeps its old
        // value. Otherwise the same diacritic-free list is saved for printLastOrder and then
        // printed.
        if (printerService != null)
        {
            PrefUtils.saveLastOrder(diacriticless(lines));
            printerService.print(diacriticless(lines));
        }
    }

    /**
     * Returns the name of the bill this one is enclosed in, read from storage rather than the
     * cache, or "" when idEnclosedBill is -1 or no such bill exists. Callers put it in parentheses
     * after the bill name, so a bill Bar 2 enclosed in Table 5 shows as "Bar 2(Table 5)" and an
     * unenclosed one as "Bar 2()".
     */
    private static String getIdTable(Bill bill)
    {
        String name = "";
        if (bill.getIdEnclosedBill() != -1)
        {
            Bill enclosedBill = AppStorage.BillHandler.getBill(bill.getIdEnclosedBill());
            if (enclosedBill != null)
            {
                name = enclosedBill.getName();
            }
        }
        return name;
    }

    /**
     * Flattens items into a list of strings for fiscal output. Each item gives seven entries: name
     * on bill, line total, VAT letter, amount, unit price, unit label and discount. One final
     * entry holds the payment method of the first item. Numbers go through double and
     * String.valueOf, so price 25 and amount 2 give "50.0", "2.0" and "25.0". The list must be
     * non-empty because its first element supplies the payment method.
     */
    public static List<String> printFiskalBill(VatManagerWrapper vatManagerWrapper, Bill bill, List<BillItem> billItemsToFiscal, BigDecimal paidAmount)
    {
        List<String> toPrint = new ArrayList<>();
        billActive=false;
        String mVat="";
        // Selectable VAT records, fetched once and searched for each item by id.
        List<VAT> selectableValues = vatManagerWrapper.getAllSelectable();

        for(int i = 0; i<= billItemsToFiscal.size()-1; i++) {

            toPrint.add(billItemsToFiscal.get(i).getPriceListItem().getNameOnBill());
            toPrint.add(String.valueOf(billItemsToFiscal.get(i).getPriceListItem().getPrice().doubleValue() * billItemsToFiscal.get(i).getAmount().doubleValue()));

            int idVat = billItemsToFiscal.get(i).getPriceListItem(). getVatID();

            // Scans until a VAT id matches and stops there. Every non-matching record resets mVat
            // to "", so mVat ends as the matched rate's double text (e.g. "10.0"), or "" when no
            // id matches.
            for( int l = 0; l<= selectableValues.size()-1;l++){
                if( idVat == selectableValues.get(l).getId() ) {
                    selectableValues.get(l).getVat().doubleValue();
                    mVat=String.valueOf(selectableValues.get(l).getVat().doubleValue());
                    break;
                }else{
                    mVat="";
                }
            }

            // Maps the rate text to a letter: 0 → C, 10 → B, 20 → A. Every other rate and the
            // no-match value "" fall through to A, so a rate of 15 prints as A, the same as 20.
            switch (mVat) {
                case "0":
                case "0.0":
                    toPrint.add("C");
                    break;
                case "10":
                case"10.0":
                    toPrint.add("B");
                    break;
                case"20":
                case"20.0":
                    toPrint.add("A");
                    break;
                default:
                    toPrint.add("A");
                    break;
            }

            toPrint.add(String.valueOf(billItemsToFiscal.get(i).getAmount().doubleValue()));
            toPrint.add(String.valueOf(billItemsToFiscal.get(i).getPriceListItem().getPrice().doubleValue()));
            toPrint.add(App.getContext().getResources().getString(R.string.unit));
            toPrint.add(String.valueOf(billItemsToFiscal.get(i).getDiscount().doubleValue()));
        }
        // Last entry: the payment method resolved from the first item only, so a list with mixed
        // methods reports the first item's method.
        toPrint.add(PrinterUtils.resolvePaymentMethod(billItemsToFiscal.get(0)));
        return toPrint;
    }


    /**
     * Print bill of items in calculator
     */
    public static void printCalculationBill(VatManagerWrapper vatWrapper, final CalculatorBill biill,
                                            final List<CalculatorBillItems> billItems, final BigDecimal sum, final String sEmailG, final boolean otherCurrencyG, boolean print) {
        // Prints or e-mails a paid calculator bill in one of two layouts. The first is used for a
        // Bluetooth bill printer whose configured name contains a fixed marker, or for a USB
        // printer where isMpop() is true; the second covers all others. The address is stored in
        // the static sEmail before the worker starts. The worker reads it, sends the rows by
        // e-mail instead of printing, and clears it.
        sEmail = sEmailG;
        // All formatting, storage and printing run on a new thread, so this method returns at
        // once. The worker writes the shared fields toPrint, logo, billWidth and otherCurrency,
        // and in the second layout also totalString.
        new Thread(new Runnable() {
            @Override
            public void run() {
                otherCurrency = otherCurrencyG;
                // Starts from an empty shared buffer and no logo, so nothing from an earlier bill
                // carries over.
                toPrint = new ArrayList<>();
                logo = null;
                toPrint = new ArrayList<>();
                billActive = true;
                // Customer of the calculator bill, possibly null; it is used only for the name row
                // below.
                Zakaznik customer = AppStorage.getZakaznik(biill.getCustomerId());
                boolean mpop = false;
                // isMpop() is asked only for USB bill printers. If it throws, the printer counts
                // as not matching and the second layout is used.
                if (PrefUtils.getPrinterTypeBills() == PrinterType.USB) {
                    try {
                        mpop = USBPrinterService.isMpop();
                    } catch (Exception e) {
                    }
                }
                // STAR Bluetooth printers and mPOP get their own layout
                if ((PrefUtils.getPrinterTypeBills() == PrinterType.BLUETOOTH
                        && PrefUtils.getBtNameBill().contains("STAR")) || mpop){

                    // Bill width is the stored value unless that value is 1, which means it is
                    // derived from the bill printer type.
                    if (PrefUtils.getSirkaBill() != 1){
                        billWidth = PrefUtils.getSirkaBill();
                    } else {
                        billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
                    }
                    // An e-mailed bill is always laid out at 48 columns, whatever printer is
                    // configured.
                    if (sEmail != null){
                        billWidth = 48;
                    }
                    String divider = PrinterUtils.getDivider(billWidth);
                    StringBuilder builderpom = new StringBuilder();

                    if (PrefUtils.printLogo()) {
                        if (!sAOX && PrefUtils.getPrinterTypeBills() != PrinterType.SUNMIV2 && PrefUtils.getPrinterTypeBills() != PrinterType.CITAQV1) {
                            PrefUtils.getPrinterTypeBills();
                        }
                    }
                    // The header text is added unpadded in this layout; the second layout pads it
                    // through getLine.
                    toPrint.add(PrefUtils.getBillHeader());
                    toPrint.add(divider.toString());

                    // Delivery details from IntentUtils print only while IntentUtils.active is
                    // set, the list exists, pos is not -1 and the entry at pos is non-null. Line
                    // breaks in the address become spaces so the address stays on one row.
                    if (IntentUtils.active){
                        if (IntentUtils.zakaznik_adress != null){
                            if (IntentUtils.pos != -1){
                                if (IntentUtils.zakaznik_adress.get(IntentUtils.pos) != null) {
                                    toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.adress), IntentUtils.zakaznik_adress.get(IntentUtils.pos).replace("\n", " "), billWidth) + ao4NewLine());
                                }
                            }
                        }
                        if (IntentUtils.zakaznik_phone != null){
                            if (IntentUtils.pos != -1){
                                if (IntentUtils.zakaznik_phone.get(IntentUtils.pos) != null) {
                                    toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.phone), IntentUtils.zakaznik_phone.get(IntentUtils.pos), billWidth) + ao4NewLine());
                                }
                            }
                        }
                        if (IntentUtils.zakaznik_note != null){
                            if (IntentUtils.pos != -1){
                                if (IntentUtils.zakaznik_note.get(IntentUtils.pos) != null) {
                                    toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.note_hint), IntentUtils.zakaznik_note.get(IntentUtils.pos), billWidth) + ao4NewLine());
                                }
                            }
                        }
                    }

                    toPrint.add(divider.toString());
                    // Bill numbering prints the current counter, saves it on the calculator bill
                    // as its bill line, persists the bill, then advances the counter. With counter
                    // 57, the bill prints and stores 57, and the counter becomes 58.
                    if (PrefUtils.isNumberLineAllow()) {
                        toPrint.add((PrinterUtils.getLine(App.getStr(R.string.number_of_bill), PrefUtils.getNumberLine() + "", billWidth)));
                        biill.setmBillLine(PrefUtils.getNumberLine() + "");
                        AppStorage.CalculatorHandler.createOrUpdateBill(biill);
                        PrefUtils.setNumberLine(PrefUtils.getNumberLine() + 1);
                    }
                    // The toolbar then shows the next number (58 in the example above). Any
                    // exception here is ignored so that the print continues.
                    try {
                        CalculatorActivity.makeToolbarTitle(PrefUtils.getNumberLine() + "");
                    } catch (Exception e) {
                    }

                    User loggedUser = PrefUtils.getLoggedUser();
                    PrefUtils.getDIC();
                    PrefUtils.getDIC();
                    if (loggedUser != null && loggedUser.isProved()) {
                        loggedUser.getDic();
                        loggedUser.getDicPov();
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), sdf.format(new Date()), billWidth));
                    // This layout expects a logged-in user at this point to supply the server
                    // name.
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_server) , PrefUtils.getLoggedUser().getName(), billWidth));
                    if (biill.isStorno()) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.returns), "", billWidth));
                    }
                    // The name is first name, a space, then surname. Because of the space, the
                    // joined text is never empty, so the row prints for every customer that was
                    // found.
                    if (customer != null) {
                        String jmeno = customer.getJmeno();
                        jmeno += " " + customer.getPrijmeni();
                        if (jmeno.isEmpty()) {
                        } else {
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.customer2) , jmeno, billWidth));
                        }
                    }
                    // Column header, printed only for VAT payers.
                    if (PrefUtils.getVatPayer()) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_amount_name_vat), App.getStr(R.string.print_price), billWidth));
                    }
                    toPrint.add(divider);
                    VAT vat = null;
                    // Items with getIdItem() == -1 are free-typed amounts, printed as "Položka"
                    // plus the note, with the VAT percent appended when a VAT record exists and
                    // the shop is a VAT payer. Other items print note and total, then the item
                    // text, then an optional custom note. Totals use the bill's other-currency
                    // type when otherCurrencyG is set, else type 0.
                    for (CalculatorBillItems item : billItems) {
                        vat = AppStorage.VATHandler.getVAT(item.getIdVat());
                        if (item.getIdItem() == -1) {
                            //položka
                            if (vat != null && PrefUtils.isVatPayer()) {
                                toPrint.add(PrinterUtils.getLine("Položka " + item.getNote() + "(" + vat.getVat()+ "% DPH)", BillingUtils.convertWithoutRoundingBase(item.getTotal(), otherCurrencyG ? biill.getOtherCurrencyType() : 0), billWidth) + ao4NewLine());
                            } else {
                                toPrint.add(PrinterUtils.getLine("Položka " + item.getNote(), BillingUtils.convertWithoutRoundingBase(item.getTotal(),otherCurrencyG ? biill.getOtherCurrencyType() : 0), billWidth) + ao4NewLine());
                            }
                        } else {
                            // A linked item with VAT shows the VAT tax id after its total. The
                            // item-text row takes its currency type from the bill's own
                            // isOtherCurrency() flag, not from the argument.
                            if (vat != null) {
                                toPrint.add(PrinterUtils.getLine(item.getNote(), BillingUtils.convertWithoutRoundingBase(item.getTotal(), otherCurrencyG ? biill.getOtherCurrencyType() : 0) + " " + vat.getIdTax(), billWidth));
                                toPrint.add(PrinterUtils.getLine(" " + BillingUtils.convertWithoutRoundingBase1(item.getItem(),biill.isOtherCurrency() ? biill.getOtherCurrencyType() : 0), " ", billWidth));
                                if (item.getCustomNote().length() > 0) {
                                    toPrint.add(PrinterUtils.getLine(item.getCustomNote(), billWidth));
                                }
                            } else {
                                toPrint.add(PrinterUtils.getLine(item.getNote(), BillingUtils.convertWithoutRoundingBase(item.getTotal(),otherCurrencyG ? biill.getOtherCurrencyType() : 0), billWidth));
                                // The + belongs to the else branch of the conditional. A VAT payer
                                // therefore gets only "item " as left text, while a non-payer gets
                                // a space plus the formatted item text.
                                toPrint.add(PrinterUtils.getLine(PrefUtils.getVatPayer() ? "item " : " " + BillingUtils.convertWithoutRoundingBase1(item.getItem(), biill.isOtherCurrency() ? biill.getOtherCurrencyType() : 0), " ", billWidth));
                                if (item.getCustomNote().length() > 0) {
                                    toPrint.add(PrinterUtils.getLine(item.getCustomNote(), billWidth));
                                }
                            }
                        }
                    }
                    toPrint.add(divider);

                    builderpom.setLength(0);
                    // Total formatted with rounding by BillingUtils.convert in the chosen currency
                    // type. The same text is parsed again below for the change calculation.
                    String total = BillingUtils.convert(sum, otherCurrencyG ? biill.getOtherCurrencyType() : 0);
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_total), total,billWidth));
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), PrinterUtils.resolvePaymentMethod(biill.getPaymentMethod()), billWidth));
                    // When part of the bill was paid with tickets and that part is below the bill
                    // total, the remainder prints as a cash or card row. The ticket row follows in
                    // every ticket case. Total 300 with 100 in tickets, paid by cash, prints cash
                    // 200 and tickets 100.
                    if (biill.getPaidWithTickets().compareTo(BigDecimal.ZERO) > 0) {
                        if (biill.getPaidWithTickets().compareTo(biill.getTotalSum()) < 0) {
                            //casteka
                            if (biill.getPaymentMethod() == PaymentMethod.CASH) {
                                toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.cash_payment), BillingUtils.convert3(biill.getTotalSum().subtract(biill.getPaidWithTickets()), false), billWidth) + ao4NewLine());
                            } else if(biill.getPaymentMethod() == PaymentMethod.CARD) {
                                toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.card_payment), BillingUtils.convert3(biill.getTotalSum().subtract(biill.getPaidWithTickets()), false), billWidth) + ao4NewLine());
                            }
                        }
                        toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.ticket_payment), BillingUtils.convert3(biill.getPaidWithTickets(), false), billWidth) + ao4NewLine());
                    }
                    // Parses the printed total back after removing the currency symbol, so change
                    // is computed from the rounded figure the customer sees.
                    BigDecimal totalBefore = new BigDecimal(BillingUtils.clearConvertedFromSymbol(total));

                    // For non-return bills, the amount given comes from PayFragment.mGiven2. When
                    // it is null or the BigDecimal.ZERO instance, it is set to the total. The paid
                    // row shows given minus tickets; the change row, skipped for card, shows given
                    // minus total. Total 287 with 300 given prints paid 300 and change 13.
                    if (!biill.isStorno()) {
                        if (PayFragment.mGiven2 == BigDecimal.ZERO || PayFragment.mGiven2 == null) {
                            PayFragment.mGiven2 = totalBefore;
                        }
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.paid_amount), BillingUtils.convertWithoutRoundingBase(PayFragment.mGiven2.subtract(biill.getPaidWithTickets()), otherCurrencyG) , billWidth));
                        if (biill.getPaymentMethod() != PaymentMethod.CARD) {
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.returned), BillingUtils.convertWithoutRounding(PayFragment.mGiven2.subtract(totalBefore), otherCurrencyG), billWidth));
                        }
                    }
                    // Clears the payment inputs held in PayFragment so the next bill does not
                    // reuse this bill's given amount.
                    PayFragment.mPaidPrice2 = "";
                    PayFragment.mGiven2 = BigDecimal.ZERO;

                    toPrint.add(PrinterUtils.getLine(" ", billWidth));
                    // VAT summary per selectable rate. The VAT part is the sum of item total × the
                    // rate's coefficient, and the base is gross minus that. Items of 120 at
                    // coefficient 0.2 give VAT 24 and base 96. Rates without items are left out;
                    // equals also compares scale, so a sum that ends as 0.00 does not count as
                    // zero.
                    BigDecimal totalVATPrice1 = BigDecimal.ZERO;
                    if (PrefUtils.getVatPayer()) {
                        for (VAT vattt : vatWrapper.getAllSelectable()) {
                            BigDecimal taxed = BigDecimal.ZERO; //vat
                            BigDecimal totalVATPrice = BigDecimal.ZERO; //cena s dph
                            for (CalculatorBillItems item : billItems) {
                                if (item.getIdVat() == vattt.getId()) {
                                    BigDecimal coeff = vattt.getCoefficient();
                                    BigDecimal itemTotal = item.getTotal();
                                    taxed = (taxed.add(itemTotal.multiply(coeff)));
                                    totalVATPrice = totalVATPrice.add(itemTotal);
                                }
                            }
                            if (BigDecimal.ZERO.equals(totalVATPrice)) {
                            } else {
                                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat) + " " + BillingUtils.convertPercent(vattt.getVat()) + ": " + vattt.getIdTax(), BillingUtils.convert(taxed,0), billWidth));
                                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat_base) + " " + BillingUtils.convertPercent(vattt.getVat()) + ": ", BillingUtils.convert(totalVATPrice.subtract(taxed),0), billWidth));
                            }
                        }
                    } else {
                        //neplatice dph 0%
                        toPrint.add(App.getStr(R.string.not_vat_payer));
                    }

                    // Footer, then one blank block, or two when a logo is configured.
                    toPrint.add(PrefUtils.getBillFooter());
                    if (PrefUtils.printLogo()) {
                        toPrint.add("\n\n");
                    } else {
                        toPrint.add("\n");
                    }

                    // The history record is built from the list's toString form (entries in
                    // brackets, comma-separated) before the two trailer rows are added, so those
                    // rows only appear on paper. It is named by the stored bill line, or
                    // "Calculator" when nobody is logged in.
                    BillPrinted printed;

                    if (PrefUtils.getLoggedUser() != null) {
                        printed = new BillPrinted(biill.getmBillLine(), toPrint.toString(), total, false);
                    } else {
                        printed = new BillPrinted("Calculator", toPrint.toString(), total, false);
                    }
                    toPrint.add(PrinterUtils.getLine("Pokladna PEXESO", billWidth));
                    toPrint.add(PrinterUtils.getLine("www.pos-vendor.example", billWidth));
                    // Records on the history entry whether this bill was in another currency.
                    printed.setOther(otherCurrencyG);
                    AppStorage.BillPrintedHandler.add(printed);
                    // Second copy: feed lines, a fixed marker entry, then every entry except the
                    // last two. With odsazeni "2", the single feed and the marker are left out, so
                    // the copy follows the marker directly. With "1", the last trailer row and the
                    // marker are the entries dropped.
                    if (PrefUtils.printTwiceBill()) {
                        int odsazeniBill = 1;
                        try {
                            odsazeniBill = Integer.parseInt(PrefUtils.getOdsazeniBill());
                        } catch (Exception e) {
                        }
                        for (int i = 1; i < odsazeniBill; i++) {
                            toPrint.add("\n");
                        }
                        toPrint.add("blablablabla");
                        toPrint.addAll(toPrint.subList(0, toPrint.size() - 2));
                    }
                    // Trailing feed after the last copy: (odsazeni − 1) newline entries, or none
                    // when the setting is not a number.
                    int odsazeniBill = 1;
                    try {
                        odsazeniBill = Integer.parseInt(PrefUtils.getOdsazeniBill());
                    } catch (Exception e) {
                    }
                    for (int i = 1; i < odsazeniBill; i++) {
                        toPrint.add("\n");
                    }

                    // Bill printer service. The drawer flag is then set on AOXPrinterService, and
                    // any Error thrown by that call is swallowed.
                    PrinterService service = PrinterFactory.forBills();
                    try {
                        AOXPrinterService.setOpenDrawer(true);
                    } catch (Error err) {
                    }
                    App.logToFile(String.valueOf(service));
                    // E-mail takes precedence over printing. With an address set, the raw rows,
                    // diacritics included, go to the calculator activity's sendEmailWithBill, and
                    // nothing is printed or saved as last bill.
                    if (sEmail != null) {
                        ((CalculatorActivity)CalculatorActivity.getContext()).sendEmailWithBill(sEmail, toPrint);
                        sEmail = null;
                    } else {
                        if (service != null) {
                            List<String> toPrint2 = new ArrayList<String>();
                            // Entries longer than 500 characters go out unchanged, and shorter
                            // ones pass through diacriticless. The result is saved as the last
                            // bill for printLastBill, logged and printed.
                            for (String s : toPrint) {
                                if (s.length() > 500) {
                                    toPrint2.add(s);
                                } else {
                                    toPrint2.add(diacriticless(s));
                                }
                            }
                            PrefUtils.saveLastBill(toPrint2);
                            App.logToFile(toPrint2.toString());
                            service.print(toPrint2);
                        }
                    }
                    // Return mode ends with this bill.
                    PrefUtils.setItemsReturnActive(false);
                } else {
                    // Second layout, for all other printers. Its width rules match the first
                    // layout, including the 48-column e-mail case.
                    if (PrefUtils.getSirkaBill() != 1){
                        billWidth = PrefUtils.getSirkaBill();
                    } else {
                        billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
                    }
                    if (sEmail != null){
                        billWidth = 48;
                    }
                    String divider = PrinterUtils.getDivider(billWidth);
                    StringBuilder builderpom = new StringBuilder();

                    if (PrefUtils.printLogo()) {
                        if (!sAOX && PrefUtils.getPrinterTypeBills() != PrinterType.SUNMIV2 && PrefUtils.getPrinterTypeBills() != PrinterType.CITAQV1) {
                            PrefUtils.getPrinterTypeBills();
                        }
                    }
                    // The header is padded to the bill width here, unlike in the first layout.
                    toPrint.add(PrinterUtils.getLine(PrefUtils.getBillHeader(), "", billWidth));
                    toPrint.add(divider);

                    if (IntentUtils.active){
                        if (IntentUtils.zakaznik_adress != null){
                            if (IntentUtils.pos != -1){
                                if (IntentUtils.zakaznik_adress.get(IntentUtils.pos) != null) {
                                    toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.adress), IntentUtils.zakaznik_adress.get(IntentUtils.pos).replace("\n", " "), billWidth) + ao4NewLine());
                                }
                            }
                        }
                        if (IntentUtils.zakaznik_phone != null){
                            if (IntentUtils.pos != -1){
                                if (IntentUtils.zakaznik_phone.get(IntentUtils.pos) != null) {
                                    toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.phone), IntentUtils.zakaznik_phone.get(IntentUtils.pos), billWidth) + ao4NewLine());
                                }
                            }
                        }
                        if (IntentUtils.zakaznik_note != null){
                            if (IntentUtils.pos != -1){
                                if (IntentUtils.zakaznik_note.get(IntentUtils.pos) != null) {
                                    toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.note_hint), IntentUtils.zakaznik_note.get(IntentUtils.pos), billWidth) + ao4NewLine());
                                }
                            }
                        }
                    }

                    toPrint.add(divider + ao4NewLine());

                    User loggedUser = PrefUtils.getLoggedUser();
                    PrefUtils.getDIC();
                    PrefUtils.getDIC();
                    if (loggedUser != null && loggedUser.isProved()) {
                        loggedUser.getDic();
                        loggedUser.getDicPov();
                    }

                    // Same counter rule as the first layout: print, save on the bill, then
                    // advance. The toolbar again shows the next number.
                    if (PrefUtils.isNumberLineAllow()) {
                        toPrint.add((PrinterUtils.getLine(App.getStr(R.string.number_of_bill), PrefUtils.getNumberLine() + "", billWidth)));
                        biill.setmBillLine(PrefUtils.getNumberLine() + "");
                        AppStorage.CalculatorHandler.createOrUpdateBill(biill);
                        PrefUtils.setNumberLine(PrefUtils.getNumberLine() + 1);
                    }
                    try {
                        CalculatorActivity.makeToolbarTitle(PrefUtils.getNumberLine() + "");
                    } catch (Exception e) {
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), sdf.format(new Date()), billWidth));
                    // A missing user only loses the server row here; the stack trace is printed
                    // and building continues.
                    try {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_server) , PrefUtils.getLoggedUser().getName(), billWidth) + ao4NewLine());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (biill.isStorno()) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.returns), "", billWidth));
                    }
                    if (customer != null) {
                        String jmeno = customer.getJmeno();
                        jmeno += " " + customer.getPrijmeni();
                        if (jmeno.isEmpty()) {
                        } else {
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.customer2) , jmeno, billWidth));
                        }
                    }
                    if (PrefUtils.getVatPayer()) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_amount_name_vat2), App.getStr(R.string.print_price), billWidth) + ao4NewLine());
                    }
                    toPrint.add(divider + ao4NewLine());

                    VAT vat = null;
                    for (CalculatorBillItems item : billItems) {
                        // Falls back to VAT id 0 if reading the id throws; the lookup below then
                        // decides whether VAT details print.
                        int id = 0;
                        try {
                            id = item.getIdVat();
                        } catch (Exception e) {
                        }
                        vat = AppStorage.VATHandler.getVAT(id);
                        if (item.getIdItem() == -1) {
                            //položka
                            if (vat != null && PrefUtils.isVatPayer()) {
                                toPrint.add(PrinterUtils.getLine("Položka " + item.getNote() + "(" + vat.getVat() + "% DPH)", BillingUtils.convertWithoutRoundingBase(item.getTotal(),otherCurrencyG ? biill.getOtherCurrencyType() : 0), billWidth) + ao4NewLine());
                            } else {
                                toPrint.add(PrinterUtils.getLine("Položka " + item.getNote(), BillingUtils.convertWithoutRoundingBase(item.getTotal(),otherCurrencyG ? biill.getOtherCurrencyType() : 0), billWidth) + ao4NewLine());
                            }
                        } else {
                            // Linked items with VAT print three rows: note with total, the VAT
                            // percent on its own row, then the custom note when present. Without
                            // VAT, the percent row is left out.
                            if (vat != null) {
                                String normalOne = PrinterUtils.getLine(item.getNote(), BillingUtils.convertWithoutRoundingBase(item.getTotal(),otherCurrencyG ? biill.getOtherCurrencyType() : 0), billWidth) + ao4NewLine();
                                toPrint.add(normalOne);

                                String taxNumber = PrinterUtils.getLine(BillingUtils.convertPercent(vat.getVat()), "", billWidth) + ao4NewLine();
                                toPrint.add(taxNumber);
                                if (item.getCustomNote().length() > 0) {
                                    toPrint.add(PrinterUtils.getLine(item.getCustomNote(), "", billWidth));
                                }
                            } else {
                                toPrint.add(PrinterUtils.getLine(item.getNote(), BillingUtils.convertWithoutRoundingBase(item.getTotal(), otherCurrencyG ? biill.getOtherCurrencyType() : 0), billWidth) + ao4NewLine());
                                if (item.getCustomNote().length() > 0) {
                                    toPrint.add(PrinterUtils.getLine(item.getCustomNote(), "", billWidth));
                                }
                            }
                        }
                    }
                    toPrint.add(divider + ao4NewLine());

                    builderpom.setLength(0);

                    BigDecimal roundingWanted = BigDecimal.ZERO;

                    // Cash and other non-card bills are rounded with setScale to the configured
                    // digits and mode, while card totals keep full precision. In another currency,
                    // type 1 uses the second rounding setting and any other type uses the third. A
                    // cash bill of 123.45 with 0 digits and half-up mode prints 123; the same bill
                    // by card prints 123.45.
                    totalString = BillingUtils.convertWithoutRounding(biill.getPaymentMethod() != PaymentMethod.CARD ? (otherCurrencyG ? (biill.getOtherCurrencyType() == 1 ? sum.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec()) :  sum.setScale(PrefUtils.getRoundingDigitsSecThird(), PrefUtils.getRoundingModeThird()) ) : sum.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode())) : sum, otherCurrencyG ? biill.getOtherCurrencyType() : 0 );
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), PrinterUtils.resolvePaymentMethod(biill.getPaymentMethod()), billWidth) + ao4NewLine());
                    // Ticket rows follow the first layout's rules, except that a null ticket
                    // amount also counts as no tickets.
                    if (biill.getPaidWithTickets() == null || biill.getPaidWithTickets().compareTo(BigDecimal.ZERO) <= 0) {
                    } else {
                        if (biill.getPaidWithTickets().compareTo(biill.getTotalSum()) < 0) {
                            //casteka
                            if (biill.getPaymentMethod() == PaymentMethod.CASH) {
                                toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.cash_payment), BillingUtils.convert3(biill.getTotalSum().subtract(biill.getPaidWithTickets()), false), billWidth) + ao4NewLine());
                            } else if(biill.getPaymentMethod() == PaymentMethod.CARD) {
                                toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.card_payment), BillingUtils.convert3(biill.getTotalSum().subtract(biill.getPaidWithTickets()), false), billWidth) + ao4NewLine());
                            }
                        }
                        toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.ticket_payment), BillingUtils.convert3(biill.getPaidWithTickets(), false), billWidth) + ao4NewLine());
                    }
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_total), totalString, billWidth) + ao4NewLine());

                    // Change is computed from the printed, already rounded total.
                    BigDecimal totalBefore = new BigDecimal(BillingUtils.clearConvertedFromSymbol(totalString));

                    if (!biill.isStorno()) {
                        if (PayFragment.mGiven2 == BigDecimal.ZERO || PayFragment.mGiven2 == null) {
                            PayFragment.mGiven2 = totalBefore;
                        }
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.paid_amount), BillingUtils.convertWithoutRoundingBase(PayFragment.mGiven2.subtract(biill.getPaidWithTickets()), otherCurrencyG) , billWidth));
                        if (biill.getPaymentMethod() != PaymentMethod.CARD) {
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.returned), BillingUtils.convertWithoutRounding(PayFragment.mGiven2.subtract(totalBefore), otherCurrencyG), billWidth));
                        }
                    }
                    PayFragment.mPaidPrice2 = "";
                    PayFragment.mGiven2 = BigDecimal.ZERO;

                    toPrint.add(PrinterUtils.getLine(" ", billWidth) + ao4NewLine());
                    BigDecimal totalVATPrice1 = BigDecimal.ZERO;
                    // Same VAT summary as in the first layout, but the amounts are formatted
                    // without rounding and no tax id is shown.
                    if (PrefUtils.getVatPayer()) {
                        for (VAT vattt : vatWrapper.getAllSelectable()) {
                            BigDecimal taxed = BigDecimal.ZERO; //vat
                            BigDecimal totalVATPrice = BigDecimal.ZERO; //cena s dph
                            for (CalculatorBillItems item : billItems) {
                                if (item.getIdVat() == vattt.getId()) {
                                    BigDecimal coeff = vattt.getCoefficient();
                                    BigDecimal total = item.getTotal();
                                    taxed = (taxed.add(total.multiply(coeff)));
                                    totalVATPrice = totalVATPrice.add(total);
                                }
                            }
                            if (BigDecimal.ZERO.equals(totalVATPrice)) {
                            } else {

                                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat) + " " + BillingUtils.convertPercent(vattt.getVat()) + ": ", BillingUtils.convertWithoutRoundingBase(taxed, 0), billWidth) + ao4NewLine());
                                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat_base) + " " + BillingUtils.convertPercent(vattt.getVat()) + ": ", BillingUtils.convertWithoutRoundingBase(totalVATPrice.subtract(taxed), 0), billWidth) + ao4NewLine());
                            }
                        }

                    } else {
                        //neplatice dph 0%
                        toPrint.add(App.getStr(R.string.not_vat_payer) + ao4NewLine());
                    }

                    toPrint.add(PrefUtils.getBillFooter());
                    if (PrefUtils.printLogo()) {
                        toPrint.add("\n\n");
                    } else {
                        toPrint.add("\n");
                    }
                    // stored copy of the bill: lines joined by a separator marker
                    StringBuilder toPrint1 = new StringBuilder();

                    // Every row, the last one included, is followed by the marker, and the marker
                    // stays inside the text stored on the history record.
                    for (String a:toPrint) {
                        toPrint1.append(a);
                        toPrint1.append("rtfdkerka3");
                    }

                    BillPrinted printed;

                    if (PrefUtils.getLoggedUser() != null) {
                        printed = new BillPrinted(biill.getmBillLine(), toPrint1.toString(), totalString, false);
                    } else {
                        printed = new BillPrinted("Calculator", toPrint1.toString(), totalString, false);
                    }
                    toPrint.add(PrinterUtils.getLine("Pokladna PEXESO", billWidth));
                    toPrint.add(PrinterUtils.getLine("www.pos-vendor.example", billWidth));
                    printed.setOther(otherCurrencyG);

                    // When the app-level device check and the matching bill printer type both
                    // hold, three empty padded rows are added before storage and copies.
                    if (App.isCiontek() && PrefUtils.getPrinterTypeBills().equals(PrinterType.CIONTEK)) {
                        toPrint.add(PrinterUtils.getLine("", "", billWidth));
                        toPrint.add(PrinterUtils.getLine("", "", billWidth));
                        toPrint.add(PrinterUtils.getLine("", "", billWidth));
                    }

                    // The history record is stored before any second copy or feeds are added, so
                    // it holds one copy.
                    AppStorage.BillPrintedHandler.add(printed);
                    if (PrefUtils.printTwiceBill()) {
                        int odsazeniBill = 1;
                        try {
                            odsazeniBill = Integer.parseInt(PrefUtils.getOdsazeniBill());
                        } catch (Exception e) {
                        }
                        for (int i = 1; i < odsazeniBill; i++) {
                            toPrint.add("\n");
                        }
                        toPrint.add("blablablabla");
                        toPrint.addAll(toPrint.subList(0, toPrint.size() - 2));
                    }
                    int odsazeniBill = 1;
                    try {
                        odsazeniBill = Integer.parseInt(PrefUtils.getOdsazeniBill());
                    } catch (Exception e) {
                    }
                    for (int i = 1; i < odsazeniBill; i++) {
                        toPrint.add("\n");
                    }

                    PrinterService service = PrinterFactory.forBills();
                    try {
                        AOXPrinterService.setOpenDrawer(true);
                    } catch (Error err) {
                    }
                    App.logToFile(String.valueOf(service));
                    if (sEmail != null) {
                        ((CalculatorActivity)CalculatorActivity.getContext()).sendEmailWithBill(sEmail, toPrint);
                        sEmail = null;
                    } else {
                        if (service != null) {
                            List<String> toPrint2 = new ArrayList<String>();
                            for (String s : toPrint) {
                                if (s.length() > 500) {
                                    toPrint2.add(s);
                                } else {
                                    toPrint2.add(diacriticless(s));
                                }
                            }
                            PrefUtils.saveLastBill(toPrint2);
                            App.logToFile(toPrint2.toString());
                            service.print(toPrint2);
                        }
                    }
                    // After printing, the logout-after-confirm setting starts InstallActivity from
                    // the calculator activity's static context.
                    if (PrefUtils.isLogoutAfterConfirm()) {
                        Intent intent1 = new Intent(CalculatorActivity.context, InstallActivity.class);
                        ((CalculatorActivity) CalculatorActivity.context).startActivity(intent1);
                    }
                    PrefUtils.setItemsReturnActive(false);
                    // Finishes the payment in the calculator screen; only this layout calls it.
                    CalculatorFragment.finnishPayment();

                }

                // Both layouts end by logging every row and resetting the ticket amount in the
                // left pane to zero.
                for (int i = 0; i < toPrint.size(); i++) {
                    Log.d("toPrint", toPrint.get(i));
                }
                LeftPaneFragment.setPaidWithTickets(BigDecimal.ZERO);

            }
        }).start();
    }


    /**
     * Stores the given payment method in the static payments field.
     */
    public static void setPayment(BillItem.PaymentMethod pay) {
        payments = pay;
    }


    /**
     * Builds and prints a full bill on the calling thread, unlike the calculator routines, which
     * use a worker. copy reprints a closed bill: it keeps the bill's saved number, closed date and
     * original server, and does not advance the counter. The arguments are also kept in static
     * fields for makeEmailBill. serverId, when set, sends the result through solveSending instead
     * of the printer. items must be non-empty, since payment method and return flag come from the
     * first item.
     */
    public static void printBill(VatManagerWrapper vatManagerWrapper, Bill bill, List<BillItem> items, BigDecimal paidSum, String serverId, boolean copy) {
        idWaiterr = serverId;
        sBillJAC = bill;
        sItemsJAC = items;
        sPaidSumJAC = paidSum;
        // PrinterQR receives the paid sum as its last price.
        PrinterQR.lastPrice = paidSum;
        sBill = bill;
        bill.isPersonal();
        // Fresh shared buffer and no logo for this bill; the job is then marked as a bill.
        toPrint = new ArrayList<>();
        logo = null;
        Printer.billActive = true;
        // isMpop() is consulted only for USB bill printers and counts as false if it throws.
        boolean mpop = false;
        if (PrefUtils.getPrinterTypeBills() == PrinterType.USB) {
            try {
                mpop = USBPrinterService.isMpop();
            } catch (Exception e) {

            }
        }


        // && binds tighter than ||, so the first layout is chosen for a Bluetooth bill printer
        // whose name contains the fixed marker, or whenever mpop is true.
        if (PrefUtils.getPrinterTypeBills() == PrinterType.BLUETOOTH && PrefUtils.getBtNameBill().contains("STAR") || mpop) {


            if (PrefUtils.getSirkaBill() != 1) {
                billWidth = PrefUtils.getSirkaBill();
            } else {
                billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
            }

            String divider = PrinterUtils.getDivider(billWidth);
            StringBuilder stringBuilder = new StringBuilder();

            // Header added unpadded, followed by a rule.
            toPrint.add(PrefUtils.getBillHeader());
            toPrint.add(divider);


            // With the invoicing module on, a linked customer (id other than -1) prints name,
            // first phone and first address from storage. Otherwise name and card come from
            // IntentUtils, each in its own try, so one failure skips only that row.
            if (PrefUtils.isModulFakturace()) {

                if (bill.getmCustomerID() != -1) {
                    Zakaznik zakaznik = AppStorage.getZakaznik(bill.getmCustomerID());

                    toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.name), (zakaznik.getJmeno() + " " + zakaznik.getPrijmeni()).replace("\n", " "), billWidth) + ao4NewLine());
                    if (!zakaznik.getPhone_list().isEmpty()) {
                        toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.phone), zakaznik.getPhone_list().get(0).getTelefon(), billWidth) + ao4NewLine());
                    }
                    if (!zakaznik.getAddress_list().isEmpty()) {
                        toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.adress), zakaznik.getAddress_list().get(0).toStringForUser(), billWidth) + ao4NewLine());
                    }

                } else {


                    try {
                        if (IntentUtils.active) {
                            if (IntentUtils.zakaznik_name != null && IntentUtils.pos != -1) {
                                if (IntentUtils.zakaznik_name.get(IntentUtils.pos) != null)
                                    toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.name), IntentUtils.zakaznik_name.get(IntentUtils.pos).replace("\n", " "), billWidth) + ao4NewLine());
                            }
                        }
                    } catch (Exception e) {

                    }
                    try {
                        if (IntentUtils.active) {
                            if (IntentUtils.zakaznik_card != null && IntentUtils.pos != -1) {
                                if (IntentUtils.zakaznik_card.get(IntentUtils.pos) != null)
                                    toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.card), IntentUtils.zakaznik_card.get(IntentUtils.pos).replace("\n", " "), billWidth) + ao4NewLine());
                            }
                        }
                    } catch (Exception e) {

                    }

                }


            } else {
                // Without the invoicing module, the stored customer's rows are built inside a
                // single try. The IntentUtils fallback then prints name, address, phone and note
                // instead of name and card.
                if (bill.getmCustomerID() != -1) {
                    Zakaznik zakaznik = AppStorage.getZakaznik(bill.getmCustomerID());
                    try {
                        toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.name), (zakaznik.getJmeno() + " " + zakaznik.getPrijmeni()).replace("\n", " "), billWidth) + ao4NewLine());
                        if (!zakaznik.getPhone_list().isEmpty()) {
                            toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.phone), zakaznik.getPhone_list().get(0).getTelefon(), billWidth) + ao4NewLine());
                        }
                        if (!zakaznik.getAddress_list().isEmpty()) {
                            toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.adress), zakaznik.getAddress_list().get(0).toStringForUser(), billWidth) + ao4NewLine());
                        }
                    } catch (Exception e) {

                    }

                } else {

                    try {
                        if (IntentUtils.active) {
                            if (IntentUtils.zakaznik_name != null && IntentUtils.pos != -1) {
                                if (IntentUtils.zakaznik_name.get(IntentUtils.pos) != null)
                                    toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.name), IntentUtils.zakaznik_name.get(IntentUtils.pos).replace("\n", " "), billWidth) + ao4NewLine());
                            }
                        }
                    } catch (Exception e) {

                    }
                    try {
                        if (IntentUtils.active) {
                            if (IntentUtils.zakaznik_adress != null && IntentUtils.pos != -1) {
                                if (IntentUtils.zakaznik_adress.get(IntentUtils.pos) != null)
                                    toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.adress), IntentUtils.zakaznik_adress.get(IntentUtils.pos).replace("\n", " "), billWidth) + ao4NewLine());
                            }
                        }
                    } catch (Exception e) {

                    }
                    try {
                        if (IntentUtils.active) {
                            if (IntentUtils.zakaznik_phone != null && IntentUtils.pos != -1) {
                                if (IntentUtils.zakaznik_phone.get(IntentUtils.pos) != null)
                                    toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.phone), IntentUtils.zakaznik_phone.get(IntentUtils.pos), billWidth) + ao4NewLine());
                            }
                        }
                    } catch (Exception e) {

                    }
                    try {
                        if (IntentUtils.active) {
                            if (IntentUtils.zakaznik_note != null && IntentUtils.pos != -1) {
                                if (IntentUtils.zakaznik_note.get(IntentUtils.pos) != null)
                                    toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.note_hint), IntentUtils.zakaznik_note.get(IntentUtils.pos), billWidth) + ao4NewLine());
                            }
                        }
                    } catch (Exception e) {

                    }

                }
            }


            toPrint.add(divider + ao4NewLine());

            // A copy reuses the bill's saved print id. A new bill saves the current counter on
            // itself even when numbering is off. The counter advances only for new bills with
            // numbering on. Counter 120 on a new bill prints 120, saves 120 and leaves 121;
            // reprinting that bill later prints 120 again.
            int numberLine = PrefUtils.getNumberLine();

            if (copy) {
                numberLine = bill.getPrintId();
            } else {
                bill.setPrintId(PrefUtils.getNumberLine());
                AppStorage.BillHandler.update(bill);
            }

            if (PrefUtils.isNumberLineAllow()) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.number_of_bill), numberLine + "", billWidth));

                if (!copy) {
                    PrefUtils.setNumberLine(PrefUtils.getNumberLine() + 1);
                }

            }


            // Date row: now for a new bill, the closed date for a copy. The value is kept in
            // sDateJac for makeEmailBill.
            sDateJac = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
            if (copy) {
                sDateJac = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(bill.getDateClosed());
            }


            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), sDateJac, billWidth));
            // Server name: the logged-in user for a new bill; for a copy, the user who closed it,
            // looked up by the bill's user id.
            String name = PrefUtils.getLoggedUser().getName();
            if (copy) {
                name = AppStorage.UserHandler.getUser(bill.getUserId()).getName();
            }
            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_server), name, billWidth) + ao4NewLine());
            // The first item decides whether the returns row is printed.
            final BillItem tempItem = items.get(0);
            if (tempItem.isReturn()) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.returns), "", billWidth));
            }

            if (PrefUtils.isPrintMoto()) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.note_printe), PrefUtils.getMotto(), billWidth) + ao4NewLine());
            }

            if (PrefUtils.getVatPayer()) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_amount_name_vat), App.getStr(R.string.print_price), billWidth) + ao4NewLine());
            }

            toPrint.add(divider + ao4NewLine());

            // List-price total of the printed items, before discounts: amount × price, or the
            // on-demand price added once for on-demand items. Amount 2 at 40 plus an on-demand 75
            // gives 155. It is compared with paidSum for the discount row.
            BigDecimal currentTotalPrice = BigDecimal.ZERO;
            for (BillItem item : items) {
                String itemName = "item";
                // Falls back to the text "item" when the cache lookup or name read throws.
                try {
                    itemName = AppCache.PriceListItemHandler.getItem(item.getPriceListItemID()).getNameOnBill();
                } catch (Exception e) {

                }

                // Rows with a zero whole amount and no half-portion flag are skipped and add
                // nothing to the list total.
                try {
                    if (item.getAmount().compareTo(BigDecimal.ZERO) == 0 && !item.ismHalfPriceNew()) {
                        continue;
                    }
                } catch (Exception e) {
                }

                try {
                    if (item.getPriceListItem().isPriceOnDemand()) {
                        currentTotalPrice = currentTotalPrice.add(item.getPriceOnDemand());
                    } else {
                        currentTotalPrice = currentTotalPrice.add(item.getAmount().multiply(item.getPriceListItem().getPrice()));

                    }
                } catch (Exception e) {

                }


                // VAT id 0 is used when the id cannot be read; the lookup result only affects the
                // VAT suffix.
                int vatId = 0;
                try {
                    vatId = item.getPriceListItem().getVatID();
                } catch (Exception e) {

                }
                VAT vat = AppStorage.VATHandler.getVAT(vatId);

                String priceAndVat;

                if (vat != null) {

                    {

                        {
                            // Fractional amounts such as 1.5 print a name row and a price row from
                            // formatPriceToPrint. VAT payers get the VAT record's id appended to
                            // the price.
                            if (item.getAmount().doubleValue() % 1 != 0) {
                                priceAndVat = "";
                                if (vat != null) {
                                    if (PrefUtils.isVatPayer()) {
                                        priceAndVat = " " + vat.getId();
                                    }
                                }
                                toPrint.add(PrinterUtils.getLine(itemName, "", billWidth) + ao4NewLine());
                                if (PrefUtils.isVatPayer() && PrefUtils.isUseVatOut()) {
                                    toPrint.add(PrinterUtils.getLine("", BillingUtils.formatPriceToPrint(item) + priceAndVat, billWidth) + ao4NewLine());
                                } else {

                                    toPrint.add(PrinterUtils.getLine("", BillingUtils.formatPriceToPrint(item) + priceAndVat, billWidth) + ao4NewLine());
                                }
                            } else {
                                //printHalfPriceFixForPrinting
                                if (item.getmHalfPriceNew().signum() > 0) {
                                    toPrint.add(PrinterUtils.getLine(itemName + " 0.5 x " + item.getmHalfPriceNew(), "", billWidth) + ao4NewLine());
                                    priceAndVat = "";

                                    if (vat != null) {
                                        if (PrefUtils.isVatPayer()) {
                                            priceAndVat = " " + vat.getId();
                                        }
                                    }
                                    toPrint.add(PrinterUtils.getLine("", item.getmHalfPriceNew() + "x" + BillingUtils.convertWithoutRounding(item.getHalfPrice()) + " = " + BillingUtils.convert(item.getmHalfPriceNew().multiply(item.getHalfPrice())) + priceAndVat, billWidth));

                                }
                                if ((int) item.getAmount().doubleValue() != 0) {
                                    priceAndVat = "";

                                    if (vat != null) {
                                        if (PrefUtils.isVatPayer()) {
                                            priceAndVat = " " + vat.getId();
                                        }
                                    }
                                    toPrint.add(PrinterUtils.getLine(itemName, "", billWidth) + ao4NewLine());
                                    toPrint.add(PrinterUtils.getLine("", BillingUtils.formatPriceToPrint(item) + priceAndVat, billWidth) + ao4NewLine());
                                }


                            }
                        }

                    }
                } else {


                    // Items without a VAT record use the same row rules, with no VAT suffix.
                    if (item.getAmount().doubleValue() % 1 != 0) {

                        toPrint.add(PrinterUtils.getLine(itemName, "", billWidth) + ao4NewLine());
                        toPrint.add(PrinterUtils.getLine("", BillingUtils.formatPriceToPrint(item), billWidth) + ao4NewLine());
                    } else {

                        if (item.getmHalfPriceNew().signum() > 0) {
                            toPrint.add(PrinterUtils.getLine(itemName + " 0.5 x " + item.getmHalfPriceNew(), "", billWidth) + ao4NewLine());
                            toPrint.add(PrinterUtils.getLine("", item.getmHalfPriceNew() + "x" + BillingUtils.convertWithoutRounding(item.getHalfPrice()) + " = " + BillingUtils.convert(item.getmHalfPriceNew().multiply(item.getHalfPrice())), billWidth));

                        }
                        if ((int) item.getAmount().doubleValue() != 0) {
                            toPrint.add(PrinterUtils.getLine(itemName, "", billWidth) + ao4NewLine());
                            toPrint.add(PrinterUtils.getLine("", BillingUtils.formatPriceToPrint(item), billWidth) + ao4NewLine());
                        }

                    }
                }

                // Item notes print under the item only when the print-note-on-bill setting is on.
                if (PrefUtils.isPrintNoteOnBill())
                    if (item.getNote() != null)
                        if (!item.getNote().isEmpty()) {
                            toPrint.add(PrinterUtils.getLine(item.getNote(), "", billWidth) + ao4NewLine());
                        }

            }
            toPrint.add(divider + ao4NewLine());


            stringBuilder.setLength(0);

            // Total text is rounded by convert for non-card payments and kept at full precision
            // for card; the first item's method decides.
            if (items.get(0).getPaymentMethod() != BillItem.PaymentMethod.CARD) {
                totalString = BillingUtils.convert(paidSum);


            } else {
                totalString = BillingUtils.convertWithoutRounding(paidSum, true);
            }


            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), PrinterUtils.resolvePaymentMethod(items.get(0)), billWidth) + ao4NewLine());

            // The ticket split uses BillingUtils.sumOfBill(bill) as the total. A remainder row
            // prints for cash or card when tickets cover less than it, followed by the ticket row.
            if (bill.getPaidWithTickets().compareTo(BigDecimal.ZERO) > 0) {
                if (bill.getPaidWithTickets().compareTo(BillingUtils.sumOfBill(bill)) < 0) {
                    if (items.get(0).getPaymentMethod() == BillItem.PaymentMethod.CASH) {
                        toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.cash_payment), BillingUtils.convert3(BillingUtils.sumOfBill(bill).subtract(bill.getPaidWithTickets()), false), billWidth) + ao4NewLine());

                    } else if (items.get(0).getPaymentMethod() == BillItem.PaymentMethod.CARD) {
                        toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.card_payment), BillingUtils.convert3(BillingUtils.sumOfBill(bill).subtract(bill.getPaidWithTickets()), false), billWidth) + ao4NewLine());

                    }
                }
                toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.ticket_payment), BillingUtils.convert3(bill.getPaidWithTickets(), false), billWidth) + ao4NewLine());

            }


            // With the invoicing module on and isCyberDogUsed() false, the amount taken comes from
            // PayFragment's payment history: accepted when non-zero, otherwise the paid amount in
            // the relevant currency. Each add is guarded, so a failing getter leaves pay
            // unchanged.
            if (PrefUtils.isModulFakturace() && !PrefUtils.isCyberDogUsed()) {
                BigDecimal pay = BigDecimal.ZERO;

                // Other-currency payment gives one row under the paid_in_euro label, unrounded for
                // card and rounded otherwise.
                if (PayFragment.getsOtherCurrencyHistoryForPrint().isOtherCurrency()) {

                    if (PayFragment.getsOtherCurrencyHistoryForPrint().getAccepted().compareTo(BigDecimal.ZERO) == 0) {
                        try {
                            pay = pay.add(PayFragment.getsOtherCurrencyHistoryForPrint().getPaidOther());
                        } catch (Exception es) {
                            es.printStackTrace();
                        }

                    } else {
                        try {
                            pay = pay.add(PayFragment.getsOtherCurrencyHistoryForPrint().getAccepted());
                        } catch (Exception es) {
                            es.printStackTrace();
                        }
                    }
                    if (items.get(0).getPaymentMethod() == BillItem.PaymentMethod.CARD) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.paid_in_euro), BillingUtils.convertWithoutRounding(pay, true), billWidth) + Printer.ao4NewLine());
                    } else {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.paid_in_euro), BillingUtils.convert(pay, true), billWidth) + Printer.ao4NewLine());
                    }

                } else {
                    // Home-currency payment: the label follows the method (card, cash, or the
                    // paid_in_kc label for anything else). Card and cash amounts are unrounded;
                    // the rest is rounded.
                    if (PayFragment.getsOtherCurrencyHistoryForPrint().getAccepted().compareTo(BigDecimal.ZERO) == 0) {
                        try {
                            pay = pay.add(PayFragment.getsOtherCurrencyHistoryForPrint().getPaid());
                        } catch (Exception es) {
                            es.printStackTrace();
                        }

                    } else {
                        try {
                            pay = pay.add(PayFragment.getsOtherCurrencyHistoryForPrint().getAccepted());
                        } catch (Exception es) {
                            es.printStackTrace();
                        }
                    }


                    if (items.get(0).getPaymentMethod() == BillItem.PaymentMethod.CARD) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.card), BillingUtils.convertWithoutRounding(pay, true), billWidth) + Printer.ao4NewLine());
                    } else if (items.get(0).getPaymentMethod() == BillItem.PaymentMethod.CASH) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.cash_payment), BillingUtils.convertWithoutRounding(pay, true), billWidth) + Printer.ao4NewLine());
                    } else {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.paid_in_kc), BillingUtils.convert(pay, false), billWidth) + Printer.ao4NewLine());
                    }


                }
                // Card payments that tickets do not fully cover add a return-money row of the
                // history's returned amount plus the ticket amount.
                if (items.get(0).getPaymentMethod() == BillItem.PaymentMethod.CARD) {
                    if (bill.getPaidWithTickets().compareTo(BillingUtils.sumOfBill(bill)) != 0) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.return_money), BillingUtils.convert(PayFragment.getsOtherCurrencyHistoryForPrint().getReturned().add(bill.getPaidWithTickets()), false), billWidth) + Printer.ao4NewLine());
                    }
                }

            }

            // Html.fromHtml parses the big tag, and toString keeps only its text, so the row holds
            // the plain total.
            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_total), Html.fromHtml("<big>" + totalString + "</big>").toString(), billWidth) + ao4NewLine());

            // Amount given: the total minus tickets when PayFragment.mPaidPrice2 is null, empty or
            // "0"; otherwise the entered amount with its currency symbol removed.
            BigDecimal tPrice = new BigDecimal(BillingUtils.clearConvertedFromSymbol(totalString));
            BigDecimal tPayd = null;
            if (PayFragment.mPaidPrice2 == null || PayFragment.mPaidPrice2.length() == 0 || PayFragment.mPaidPrice2.equals("0")) {
                tPayd = tPrice.subtract(bill.getPaidWithTickets());
            } else {
                tPayd = new BigDecimal(BillingUtils.clearConvertedFromSymbol(PayFragment.mPaidPrice2));
            }
            // Non-return bills show the given amount and, for cash, the change. With tickets the
            // change is given − (total − tickets), e.g. total 300, tickets 100, given 250 gives
            // 50. Without tickets it is given − total, e.g. 500 − 287 = 213.
            if (!items.get(0).isReturn()) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.paid_amount), BillingUtils.convert(tPayd), billWidth));


                if (items.get(0).getPaymentMethod() == BillItem.PaymentMethod.CASH) {
                    if (bill.getPaidWithTickets().compareTo(BigDecimal.ZERO) > 0) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.returned), BillingUtils.convertWithoutRounding(tPayd.subtract(tPrice.subtract(bill.getPaidWithTickets()))), billWidth));
                    } else {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.returned), BillingUtils.convertWithoutRounding(tPayd.subtract(tPrice)), billWidth));
                    }
                }

            }
            // Clears the entered amount so the next bill starts again from its total.
            PayFragment.mPaidPrice2 = "";
            // Customer discount percent, printed only when customers are in use, the bill's
            // customer id is not 0, and the discount is positive.
            if (PrefUtils.getCustomersUsed()) {
                if (bill.getmCustomerID() != 0) {
                    if (bill.getCustomerDiscount() > 0) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_customer_discount), bill.getCustomerDiscount() + "%", billWidth) + ao4NewLine());
                    }
                }
            }
            toPrint.add(PrinterUtils.getLine(" ", billWidth) + ao4NewLine());
            // Discount row when the list-price total exceeds the paid sum in absolute value; 350
            // against 315 prints 35. abs keeps the comparison meaningful for return bills with
            // negative sums. The row is skipped while a help currency is active.
            if (!PexesoActivity.isHelpCurrency()) {
                if (currentTotalPrice.abs().compareTo(paidSum.abs()) > 0) {
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_discount_total), BillingUtils.convert(currentTotalPrice.subtract(paidSum)), billWidth) + ao4NewLine());
                }
            }


            // VAT summary matched by rate value, not by id. An item counts for every selectable
            // record whose rate compares equal to its current VAT, so two records with the same
            // rate each print their own rows here, while the second layout prints each rate once.
            if (PrefUtils.getVatPayer()) {
                for (VAT vat : vatManagerWrapper.getAllSelectable()) {
                    BigDecimal totalVat = BigDecimal.ZERO;
                    BigDecimal totalWithoutVat = BigDecimal.ZERO;

                    for (BillItem item : items) {
                        // VAT part = item sum × coefficient for the item's rate; the base printed
                        // below is gross minus that.
                        if (item.getCurrentVAT().compareTo(vat.getVat()) == 0) {
                            BigDecimal vatCoefficient = VAT.calculateCoefficient(item.getCurrentVAT());
                            BigDecimal sumOfItem = BillingUtils.getSumOfItem(item);
                            BigDecimal vatValue = sumOfItem.multiply(vatCoefficient);

                            totalVat = totalVat.add(vatValue);

                            totalWithoutVat = totalWithoutVat.add(sumOfItem);
                        }
                    }
                    if (!(BigDecimal.ZERO.compareTo(totalWithoutVat) == 0)) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat) + " " + BillingUtils.convertPercent(vat.getVat()) + ": " + vat.getId(), BillingUtils.convertWithoutRounding(totalVat, false), billWidth) + ao4NewLine());
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat_base) + " " + BillingUtils.convertPercent(vat.getVat()) + ": ", BillingUtils.convertWithoutRounding(totalWithoutVat.subtract(totalVat), false), billWidth) + ao4NewLine());
                    }
                }
            } else {
                toPrint.add(App.getStr(R.string.not_vat_payer) + ao4NewLine());
            }
            // Footer and its feed print only when the footer text is not empty.
            if (!PrefUtils.getBillFooter().equals("")) {
                toPrint.add(PrefUtils.getBillFooter());
                toPrint.add("\n");
            }


            toPrint.add(PrinterUtils.getLine("Pokladna PEXESO", billWidth));
            toPrint.add(PrinterUtils.getLine("www.cashregister.example", billWidth));


            // The history record keeps the list itself, taken after the trailer rows and before
            // copies and feeds, and is flagged with the help-currency state. A failure only prints
            // a stack trace.
            try {
                BillPrinted bProted = new BillPrinted(bill.getName(), toPrint, totalString, false);
                bProted.setOther(PexesoActivity.isHelpCurrency());
                AppStorage.BillPrintedHandler.add(bProted);
            } catch (Exception es) {
                es.printStackTrace();
            }
            // Second copy without a marker entry: feeds, then every entry except the last two.
            if (PrefUtils.printTwiceBill()) {
                try {
                    for (int i = 1; i < Integer.parseInt(PrefUtils.getOdsazeniBill()); i++) {
                        toPrint.add("\n");
                    }
                } catch (Exception e) {
                }

                // The copy leaves out the last two entries; with offset "3", those are the two
                // feed lines just added.
                toPrint.addAll(toPrint.subList(0, toPrint.size() - 2));
            }

            // Trailing feed after the last copy; a non-numeric offset adds none.
            try {
                for (int i = 1; i < Integer.parseInt(PrefUtils.getOdsazeniBill()); i++) {
                    toPrint.add("\n");
                }
            } catch (Exception e) {
            }
            PrinterService printerService = PrinterFactory.forBills();


            // Sets the drawer flag on AOXPrinterService; an Error from that call is swallowed.
            try {
                AOXPrinterService.setOpenDrawer(true);
            } catch (Error e) {

            }

            App.logToFile(printerService.toString());
            if (printerService != null) {
                // A logo prepared elsewhere goes out first as its own print job.
                if (Printer.logo != null) {
                    printerService.print(Printer.logo);
                }
                // Entries over 500 characters stay as they are, and the rest lose diacritics. The
                // list is saved as the last bill before it is printed or, with a server id, handed
                // to solveSending.
                List<String> mPrint = new ArrayList<>();
                for (String s : toPrint) {
                    if (s.length() > 500) {
                        mPrint.add(s);
                    } else {
                        mPrint.add(diacriticless(s));
                    }
                }
                PrefUtils.saveLastBill(mPrint);
                App.logToFile(mPrint.toString());

                if (idWaiterr != null) {
                    solveSending(idWaiterr, mPrint);
                } else {
                    printerService.print(mPrint);
                }
            }

            // Return mode ends, and the running activity's payment is finished, for copies too in
            // this layout.
            PrefUtils.setItemsReturnActive(false);
            PexesoActivity.getRunningInstance().finishPayment();
        } else {
            // Second layout, for all other printers. It adds alignment commands, the bill and
            // table name, an ICO row, and per-rate deduplication in the VAT summary.
            if (PrefUtils.getSirkaBill() != 1) {
                billWidth = PrefUtils.getSirkaBill();
            } else {
                billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
            }

            String divider = PrinterUtils.getDivider(billWidth);
            StringBuilder stringBuilder = new StringBuilder();

            // ESC a with '1' centres the header and customer block until the '0' variant that
            // follows them.
            toPrint.add("\u001Ba1");

            toPrint.add(PrefUtils.getBillHeader());
            toPrint.add(divider);


            if (PrefUtils.isModulFakturace()) {
                if (bill.getmCustomerID() != -1) {
                    try {
                        Zakaznik zakaznik = AppStorage.getZakaznik(bill.getmCustomerID());
                        toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.name), (zakaznik.getJmeno() + " " + zakaznik.getPrijmeni()).replace("\n", " "), billWidth) + ao4NewLine());
                        if (!zakaznik.getPhone_list().isEmpty()) {
                            toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.phone), zakaznik.getPhone_list().get(0).getTelefon(), billWidth) + ao4NewLine());
                        }
                        if (!zakaznik.getAddress_list().isEmpty()) {
                            toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.adress), zakaznik.getAddress_list().get(0).toStringForUser(), billWidth) + ao4NewLine());
                        }
                    } catch (Exception e) {

                    }

                } else {


                    try {
                        if (IntentUtils.active) {
                            if (IntentUtils.zakaznik_name != null && IntentUtils.pos != -1) {
                                if (IntentUtils.zakaznik_name.get(IntentUtils.pos) != null)
                                    toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.name), IntentUtils.zakaznik_name.get(IntentUtils.pos).replace("\n", " "), billWidth) + ao4NewLine());
                            }
                        }
                    } catch (Exception e) {

                    }
                    try {
                        if (IntentUtils.active) {
                            if (IntentUtils.zakaznik_card != null && IntentUtils.pos != -1) {
                                if (IntentUtils.zakaznik_card.get(IntentUtils.pos) != null)
                                    toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.card), IntentUtils.zakaznik_card.get(IntentUtils.pos).replace("\n", " "), billWidth) + ao4NewLine());
                            }
                        }
                    } catch (Exception e) {

                    }

                }


            } else if (PrefUtils.getCustomersUsed() && bill.getmCustomerID() != 0) {
                // Without invoicing but with customers in use, a stored customer with an id other
                // than 0 prints name, phone and address; a null record prints nothing.
                Zakaznik zakaznik = AppStorage.getZakaznik(bill.getmCustomerID());
                if (zakaznik != null) {
                    try {
                        toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.name), (zakaznik.getJmeno() + " " + zakaznik.getPrijmeni()).replace("\n", " "), billWidth) + ao4NewLine());
                        if (!zakaznik.getPhone_list().isEmpty()) {
                            toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.phone), zakaznik.getPhone_list().get(0).getTelefon(), billWidth) + ao4NewLine());
                        }
                        if (!zakaznik.getAddress_list().isEmpty()) {
                            toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.adress), zakaznik.getAddress_list().get(0).toStringForUser(), billWidth) + ao4NewLine());
                        }
                    } catch (Exception e) {

                    }

                }

            } else {
                // No linked customer: delivery address, phone and note come from IntentUtils, each
                // in its own try.
                try {
                    if (IntentUtils.active) {
                        if (IntentUtils.zakaznik_adress != null && IntentUtils.pos != -1) {
                            if (IntentUtils.zakaznik_adress.get(IntentUtils.pos) != null)
                                toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.adress), IntentUtils.zakaznik_adress.get(IntentUtils.pos).replace("\n", " "), billWidth) + ao4NewLine());
                        }
                    }
                } catch (Exception e) {

                }
                try {
                    if (IntentUtils.active) {
                        if (IntentUtils.zakaznik_phone != null && IntentUtils.pos != -1) {
                            if (IntentUtils.zakaznik_phone.get(IntentUtils.pos) != null)
                                toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.phone), IntentUtils.zakaznik_phone.get(IntentUtils.pos), billWidth) + ao4NewLine());
                        }
                    }
                } catch (Exception e) {

                }
                try {
                    if (IntentUtils.active) {
                        if (IntentUtils.zakaznik_note != null && IntentUtils.pos != -1) {
                            if (IntentUtils.zakaznik_note.get(IntentUtils.pos) != null)
                                toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.note_hint), IntentUtils.zakaznik_note.get(IntentUtils.pos), billWidth) + ao4NewLine());
                        }
                    }
                } catch (Exception e) {

                }
            }
            toPrint.add(divider + ao4NewLine());

            // Back to left alignment for the body. Numbering then follows the same counter rule as
            // in the first layout.
            toPrint.add("\u001Ba0");
            int numberLine = PrefUtils.getNumberLine();
            if (copy) {
                numberLine = bill.getPrintId();
            } else {
                bill.setPrintId(PrefUtils.getNumberLine());
                AppStorage.BillHandler.update(bill);
            }
            if (PrefUtils.isNumberLineAllow()) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.number_of_bill), numberLine + "", billWidth));

                if (!copy) {
                    PrefUtils.setNumberLine(PrefUtils.getNumberLine() + 1);
                }

            }


            User loggedUser = PrefUtils.getLoggedUser();
            // Bill name followed by the enclosing bill's name in parentheses, e.g. "Bar 2(Table
            // 5)".
            String name1 = bill.getName();
            name1 += "(" + getIdTable(bill) + ")";
            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_name), name1, billWidth) + ao4NewLine());

            // ICO row only for a logged-in user whose ICO is non-empty.
            if (loggedUser != null)
                if (loggedUser.getIco() != null)
                    if (loggedUser.getIco().length() > 0) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.ico), "" + loggedUser.getIco(), billWidth));
                    }


            sDateJac = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
            if (copy) {
                sDateJac = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(bill.getDateClosed());
            }


            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), sDateJac, billWidth));
            // For copies the name starts as null and stays null if the user lookup fails; in that
            // case the server row is left out.
            String name = PrefUtils.getLoggedUser().getName();
            if (copy) {
                name = null;
                try {
                    name = AppStorage.UserHandler.getUser(bill.getUserId()).getName();
                } catch (Exception e) {

                }
            }
            if (name != null) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_server), name, billWidth) + ao4NewLine());
            }

            final BillItem tempItem = items.get(0);

            if (tempItem.isReturn()) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.returns), "", billWidth));
            }

            if (PrefUtils.isPrintMoto()) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.note_printe), PrefUtils.getMotto(), billWidth) + ao4NewLine());
            }

            if (PrefUtils.getVatPayer()) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_amount_name_vat), App.getStr(R.string.print_price), billWidth) + ao4NewLine());
            }

            toPrint.add(divider + ao4NewLine());

            BigDecimal currentTotalPrice = BigDecimal.ZERO;
            for (BillItem item : items) {
                String itemName = "item";
                try {
                    itemName = AppCache.PriceListItemHandler.getItem(item.getPriceListItemID()).getNameOnBill();
                } catch (Exception e) {

                }

                try {
                    if (item.getAmount().compareTo(BigDecimal.ZERO) == 0 && !item.ismHalfPriceNew()) {
                        continue;
                    }
                } catch (Exception e) {
                }

                try {
                    if (item.getPriceListItem().isPriceOnDemand()) {
                        currentTotalPrice = currentTotalPrice.add(item.getPriceOnDemand());
                    } else {
                        currentTotalPrice = currentTotalPrice.add(item.getAmount().multiply(item.getPriceListItem().getPrice()));

                    }
                } catch (Exception e) {

                }
                int vatId = 0;
                try {
                    vatId = item.getPriceListItem().getVatID();
                } catch (Exception e) {

                }
                VAT vat = AppStorage.VATHandler.getVAT(vatId);
                String priceAndVat;
                // With a VAT record, this layout appends the VAT id to every price row, whatever
                // the VAT-payer setting. The rules for fractional, half and whole amounts match
                // the first layout.
                if (vat != null) {
                    priceAndVat = "";
                    if (vat != null) {
                        if (PrefUtils.isVatPayer()) {
                            priceAndVat = " " + vat.getId();
                        }
                    }


                    if (item.getAmount().doubleValue() % 1 != 0) {
                        toPrint.add(PrinterUtils.getLine(itemName, "", billWidth) + ao4NewLine());
                        toPrint.add(PrinterUtils.getLine("", BillingUtils.formatPriceToPrint(item) + " " + vat.getId(), billWidth) + ao4NewLine());
                    } else {
                        if (item.getmHalfPriceNew().signum() > 0) {
                            toPrint.add(PrinterUtils.getLine(itemName + " 0.5 x " + item.getmHalfPriceNew(), "", billWidth) + ao4NewLine());
                            toPrint.add(PrinterUtils.getLine("", item.getmHalfPriceNew() + "x" + BillingUtils.convertWithoutRounding(item.getHalfPrice()) + " = " + BillingUtils.convert(item.getmHalfPriceNew().multiply(item.getHalfPrice())) + " " + vat.getId(), billWidth));

                        }
                        if ((int) item.getAmount().doubleValue() != 0) {


                            toPrint.add(PrinterUtils.getLine(itemName, "", billWidth) + ao4NewLine());
                            toPrint.add(PrinterUtils.getLine("", BillingUtils.formatPriceToPrint(item) + " " + vat.getId(), billWidth) + ao4NewLine());
                        }
                    }
                } else {
                    priceAndVat = "";
                    if (vat != null) {
                        if (PrefUtils.isVatPayer()) {
                            priceAndVat = " " + vat.getId();
                        }
                    }
                    if (item.getAmount().doubleValue() % 1 != 0) {
                        toPrint.add(PrinterUtils.getLine(itemName, "", billWidth) + ao4NewLine());
                        toPrint.add(PrinterUtils.getLine("", BillingUtils.formatPriceToPrint(item), billWidth) + ao4NewLine());
                    } else {
                        if (item.getmHalfPriceNew().signum() > 0) {
                            toPrint.add(PrinterUtils.getLine(itemName + " 0.5 x " + item.getmHalfPriceNew(), "", billWidth) + ao4NewLine());
                            toPrint.add(PrinterUtils.getLine("", item.getmHalfPriceNew() + "x" + BillingUtils.convertWithoutRounding(item.getHalfPrice()) + " = " + BillingUtils.convert(item.getmHalfPriceNew().multiply(item.getHalfPrice())) + priceAndVat, billWidth));

                        }
                        if ((int) item.getAmount().doubleValue() != 0) {
                            toPrint.add(PrinterUtils.getLine(itemName, "", billWidth) + ao4NewLine());
                            toPrint.add(PrinterUtils.getLine("", BillingUtils.formatPriceToPrint(item), billWidth) + ao4NewLine());
                        }

                    }
                }

                if (PrefUtils.isPrintNoteOnBill())
                    if (item.getNote() != null)
                        if (!item.getNote().isEmpty()) {
                            toPrint.add(PrinterUtils.getLine(item.getNote(), "", billWidth) + ao4NewLine());
                        }

            }
            toPrint.add(divider + ao4NewLine());


            stringBuilder.setLength(0);


            // Total formatted by convert3 with the help-currency flag, so card and cash totals get
            // the same formatting in this layout.
            totalString = BillingUtils.convert3(paidSum, PexesoActivity.isHelpCurrency());

            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), PrinterUtils.resolvePaymentMethod(items.get(0)), billWidth) + ao4NewLine());


            if (bill.getPaidWithTickets().compareTo(BigDecimal.ZERO) > 0) {
                if (bill.getPaidWithTickets().compareTo(BillingUtils.sumOfBill(bill)) < 0) {
                    if (items.get(0).getPaymentMethod() == BillItem.PaymentMethod.CASH) {
                        toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.cash_payment), BillingUtils.convert3(BillingUtils.sumOfBill(bill).subtract(bill.getPaidWithTickets()), false), billWidth) + ao4NewLine());

                    } else if (items.get(0).getPaymentMethod() == BillItem.PaymentMethod.CARD) {
                        toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.card_payment), BillingUtils.convert3(BillingUtils.sumOfBill(bill).subtract(bill.getPaidWithTickets()), false), billWidth) + ao4NewLine());

                    }
                }
                toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.ticket_payment), BillingUtils.convert3(bill.getPaidWithTickets(), false), billWidth) + ao4NewLine());

            }


            // Invoicing payment block, wrapped in one try, so any failure drops the whole block.
            if (PrefUtils.isModulFakturace() && !PrefUtils.isCyberDogUsed()) {
                try {
                    BigDecimal pay = BigDecimal.ZERO;

                    // Other currency: pay is the paid amount when nothing was accepted or when
                    // accepted is at least the paid amount; otherwise it is accepted, i.e. the
                    // smaller of the two once accepted is non-zero. Paid 18.5 with 20 accepted
                    // gives 18.5; with 15 accepted it gives 15. The return row shows 0 when pay
                    // equals paid, else the history's returned amount.
                    if (PayFragment.getsOtherCurrencyHistoryForPrint().isOtherCurrency()) {

                        if (PayFragment.getsOtherCurrencyHistoryForPrint().getAccepted().compareTo(BigDecimal.ZERO) == 0) {
                            try {
                                pay = pay.add(PayFragment.getsOtherCurrencyHistoryForPrint().getPaidOther());
                            } catch (Exception es) {
                                es.printStackTrace();
                            }


                        } else {
                            try {
                                if (PayFragment.getsOtherCurrencyHistoryForPrint().getAccepted().compareTo(PayFragment.getsOtherCurrencyHistoryForPrint().getPaidOther()) >= 0) {
                                    pay = pay.add(PayFragment.getsOtherCurrencyHistoryForPrint().getPaidOther());
                                } else pay = pay.add(PayFragment.getsOtherCurrencyHistoryForPrint().getAccepted());

                            } catch (Exception es) {
                                es.printStackTrace();
                            }
                        }
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.paid_in_euro), BillingUtils.convert3(pay, true), billWidth) + Printer.ao4NewLine());
                        if (pay.compareTo(PayFragment.getsOtherCurrencyHistoryForPrint().getPaidOther()) == 0) {
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.return_money), BillingUtils.convert3(BigDecimal.ZERO, false), billWidth) + Printer.ao4NewLine());
                        } else {
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.return_money), BillingUtils.convert3(PayFragment.getsOtherCurrencyHistoryForPrint().getReturned(), false), billWidth) + Printer.ao4NewLine());
                        }


                    } else {
                        // Home currency: rows print only while tickets do not cover the bill total
                        // exactly. When PayFragment.mPaidPrice is empty, the ticket part is
                        // subtracted from pay on the card or cash row; other methods get the
                        // paid_in_kc label.
                        if (PayFragment.getsOtherCurrencyHistoryForPrint().getAccepted().compareTo(BigDecimal.ZERO) == 0) {
                            try {
                                pay = pay.add(PayFragment.getsOtherCurrencyHistoryForPrint().getPaid());
                            } catch (Exception es) {
                                es.printStackTrace();
                            }

                        } else {
                            try {
                                pay = pay.add(PayFragment.getsOtherCurrencyHistoryForPrint().getAccepted());
                            } catch (Exception es) {
                                es.printStackTrace();
                            }
                        }
                        if (bill.getPaidWithTickets().compareTo(BillingUtils.sumOfBill(bill)) != 0) {
                            if (items.get(0).getPaymentMethod() == BillItem.PaymentMethod.CARD) {
                                if (PayFragment.mPaidPrice.isEmpty()) {
                                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.card), BillingUtils.convertWithoutRounding(pay.subtract(bill.getPaidWithTickets()), true), billWidth) + Printer.ao4NewLine());

                                } else {
                                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.card), BillingUtils.convertWithoutRounding(pay, true), billWidth) + Printer.ao4NewLine());

                                }
                            } else if (items.get(0).getPaymentMethod() == BillItem.PaymentMethod.CASH) {
                                if (PayFragment.mPaidPrice.isEmpty()) {
                                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.cash_payment), BillingUtils.convertWithoutRounding(pay.subtract(bill.getPaidWithTickets()), true), billWidth) + Printer.ao4NewLine());
                                } else {
                                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.cash_payment), BillingUtils.convertWithoutRounding(pay, true), billWidth) + Printer.ao4NewLine());

                                }
                            } else {
                                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.paid_in_kc), BillingUtils.convert3(pay, false), billWidth) + Printer.ao4NewLine());
                            }
                        }
                    }


                } catch (Exception es) {

                }
            }


            // Html.fromHtml parses the heading and strong tags, and toString keeps only their text
            // for the total row.
            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_total), Html.fromHtml("<h2><strong>" + totalString + "</strong></h2>").toString(), billWidth) + ao4NewLine());


            BigDecimal tPrice = new BigDecimal(BillingUtils.clearConvertedFromSymbol(totalString));
            BigDecimal tPayd = null;
            if (PayFragment.mPaidPrice2 == null || PayFragment.mPaidPrice2.length() == 0 || PayFragment.mPaidPrice2.equals("0")) {
                tPayd = tPrice.subtract(bill.getPaidWithTickets());
            } else {
                tPayd = new BigDecimal(BillingUtils.clearConvertedFromSymbol(PayFragment.mPaidPrice2));
            }
            // Given-amount and change rules match those of the first layout.
            if (!items.get(0).isReturn()) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.paid_amount), BillingUtils.convert(tPayd), billWidth));
                if (items.get(0).getPaymentMethod() == BillItem.PaymentMethod.CASH) {
                    if (bill.getPaidWithTickets().compareTo(BigDecimal.ZERO) > 0) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.returned), BillingUtils.convertWithoutRounding(tPayd.subtract(tPrice.subtract(bill.getPaidWithTickets()))), billWidth));
                    } else {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.returned), BillingUtils.convertWithoutRounding(tPayd.subtract(tPrice)), billWidth));
                    }
                }

            }

            PayFragment.mPaidPrice2 = "";
            if (PrefUtils.getCustomersUsed()) {
                if (bill.getmCustomerID() != 0) {
                    if (bill.getCustomerDiscount() > 0) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_customer_discount), bill.getCustomerDiscount() + "%", billWidth) + ao4NewLine());
                    }
                }
            }
            toPrint.add(PrinterUtils.getLine(" ", billWidth) + ao4NewLine());
            if (!PexesoActivity.isHelpCurrency()) {
                if (currentTotalPrice.abs().compareTo(paidSum.abs()) > 0) {
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_discount_total), BillingUtils.convert(currentTotalPrice.subtract(paidSum)), billWidth) + ao4NewLine());
                }
            }


            // addedVats records each rate already printed, so when several selectable records
            // share a rate value, only the first one prints its rows.
            if (PrefUtils.getVatPayer()) {
                List<BigDecimal> addedVats = new ArrayList<>();
                for (VAT vat : vatManagerWrapper.getAllSelectable()) {
                    BigDecimal totalVat = BigDecimal.ZERO;
                    BigDecimal totalWithoutVat = BigDecimal.ZERO;

                    for (BillItem item : items) {
                        try {
                            if (item.getCurrentVAT().compareTo(vat.getVat()) == 0) {
                                BigDecimal vatCoefficient = VAT.calculateCoefficient(item.getCurrentVAT());
                                BigDecimal sumOfItem = BillingUtils.getSumOfItem(item);

                                // Cash items without an on-demand price use convertDecRelevant of
                                // the current price × amount as their sum instead of getSumOfItem.
                                // Each item is guarded, so one failure only drops that item from
                                // the sums.
                                if (item.getPaymentMethod() == BillItem.PaymentMethod.CASH && item.getPriceOnDemand().compareTo(BigDecimal.ZERO) == 0) {
                                    sumOfItem = (BillingUtils.convertDecRelevant(item.getCurrentPrice()).multiply(item.getAmount()));
                                }
                                BigDecimal vatValue = sumOfItem.multiply(vatCoefficient);


                                totalVat = totalVat.add(vatValue);

                                totalWithoutVat = totalWithoutVat.add(sumOfItem);

                            }
                        } catch (Exception e) {

                        }
                    }
                    if (!addedVats.contains(vat.getVat())) {

                        if (!(BigDecimal.ZERO.compareTo(totalWithoutVat) == 0)) {
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat) + " " + BillingUtils.convertPercent(vat.getVat()) + ": " + vat.getId(), BillingUtils.convertWithoutRounding(totalVat, false), billWidth) + ao4NewLine());
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat_base) + " " + BillingUtils.convertPercent(vat.getVat()) + ": ", BillingUtils.convertWithoutRounding(totalWithoutVat.subtract(totalVat), false), billWidth) + ao4NewLine());
                        }
                        addedVats.add(vat.getVat());
                    }
                }
            } else {
                toPrint.add(App.getStr(R.string.not_vat_payer) + ao4NewLine());

            }
            // Centre alignment again for the footer and trailer.
            toPrint.add("\u001Ba1");
            if (!PrefUtils.getBillFooter().equals("")) {
                toPrint.add(PrefUtils.getBillFooter());
                toPrint.add("\n");
            }


            toPrint.add(PrinterUtils.getLine("Pokladna PEXESO", billWidth));
            toPrint.add(PrinterUtils.getLine("www.cashregister.example", billWidth));

            try {
                BillPrinted bProted = new BillPrinted(bill.getName(), toPrint, totalString, false);
                bProted.setOther(PexesoActivity.isHelpCurrency());
                AppStorage.BillPrintedHandler.add(bProted);
            } catch (Exception es) {
                es.printStackTrace();
            }
            // Second copy with a marker entry between the feed lines and the copy.
            if (PrefUtils.printTwiceBill()) {
                try {
                    for (int i = 1; i < Integer.parseInt(PrefUtils.getOdsazeniBill()); i++) {
                        toPrint.add("\n");
                    }
                } catch (Exception e) {
                }
                toPrint.add("blablablabla");

                toPrint.addAll(toPrint.subList(0, toPrint.size() - 2));
            }

            try {
                for (int i = 1; i < Integer.parseInt(PrefUtils.getOdsazeniBill()); i++) {
                    toPrint.add("\n");
                }
            } catch (Exception e) {
            }
            PrinterService printerService = PrinterFactory.forBills();


            try {
                AOXPrinterService.setOpenDrawer(true);
            } catch (Error e) {

            }

            App.logToFile(printerService.toString());
            // Printing needs a service, a payment method other than ONLINE, and the printing-bills
            // setting. ONLINE bills take the next branch, where only a set logo is printed.
            if (printerService != null && items.get(0).getPaymentMethod() != BillItem.PaymentMethod.ONLINE) {
                if (PrefUtils.printingBills()) {
                    if (Printer.logo != null) {
                        printerService.print(Printer.logo);
                    }
                    List<String> mPrint = new ArrayList<>();
                    for (String s : toPrint) {
                        if (s.length() > 500) {
                            mPrint.add(s);
                        } else {
                            mPrint.add(diacriticless(s));
                        }
                    }
                    PrefUtils.saveLastBill(mPrint);
                    App.logToFile(mPrint.toString());

                    if (idWaiterr != null) {
                        solveSending(idWaiterr, mPrint);
                    } else {
                        printerService.print(mPrint);
                    }
                }
            } else if (items.get(0).getPaymentMethod() == BillItem.PaymentMethod.ONLINE) {
                if (Printer.logo != null) {
                    printerService.print(Printer.logo);
                }
                List<String> mPrint = new ArrayList<>();
                for (String s : toPrint) {
                    if (s.length() > 500) {
                        mPrint.add(s);
                    } else {
                        mPrint.add(diacriticless(s));
                    }
                }
            }

            PrefUtils.setItemsReturnActive(false);

            // Copies leave the payment state alone. New bills finish payment, passing true when
            // BillingUtils.fromJac is set or the bill carries a server id.
            if (!copy)
                PexesoActivity.getRunningInstance().finishPayment(BillingUtils.fromJac || idWaiterr != null);

            // Bills with a server id trigger a redraw of the section view for this bill id.
            if (idWaiterr != null) {
                SectionFragment sectionFragment = (SectionFragment) PexesoActivity.getRunningInstance().getSectionsFragment();
                SectionFragment.redrawNewJac(bill.getBillID());
            }
        }
        // Both layouts end with the help-currency flag cleared.
        PexesoActivity.setHelpCurrency(false);
        // Joins the rows with newlines for the debug log; the buffer always holds at least the
        // header by this point.
        StringBuilder stringBuilder1 = new StringBuilder();
        for (int i = 0; i < toPrint.size() - 1; i++) {
            stringBuilder1.append(toPrint.get(i)).append('\n');
        }
        stringBuilder1.append(toPrint.get(toPrint.size() - 1));

        // Optional e-mail copy of the same rows, sent to the configured address.
        if (PrefUtils.isSendBillToEmail()) {
            PexesoActivity.getRunningInstance().sendEmailWithBill(PrefUtils.getSendBillToEmailAddress(), toPrint);
        }
        Log.d("toPrint", stringBuilder1.toString());

    }


    // Joins the lines with a fixed separator and queues them for the given target.
    private static void solveSending(String path, List<String> data) {
        StringBuilder sb = new StringBuilder();
        for (String s : data) {
            // The separator follows every entry, the last one included, and the joined text goes
            // to newAccepterHandler.addPrint together with path.
            sb.append(s).append("\u0161\u010d\u0159\u017egzbnj\u00ed");
        }
        newAccepterHandler.addPrint(path, sb.toString());
    }



    /**
     * Builds an HTML bill for e-mail from the static snapshot that printBill left (items, paid
     * sum, date), so it reflects the last printBill call and needs one to have happened. pkp, fik
     * and bkp fill the fiscal footer.
     */
    private static String makeEmailBill(VatManagerWrapper vatManagerWrapper, String pkp, String fik, String bkp) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>" +
                "<html lang=\"cs\">" +
                "<head>" +
                "<meta charset=\"utf-8\">" +
                "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<title>Title Page</title>" +
                "<style type=\"text/css\">" +
                "html, body {" +
                "font-family: Tahoma, Verdana, sans-serif;" +
                "}" +
                "/*////// RESET STYLES //////*/" +
                "p{margin:0 0 10px 0;}" +
                "a{word-wrap:break-word;}" +
                "table{border-collapse:collapse;}" +
                "table, tbody, thead, tr {width: 100%;}" +
                "h1, h2, h3, h4, h5, h6{display:block; margin:0; padding:0;}" +
                "img, a img{border:0; height:auto; outline:none; text-decoration:none;}" +
                "body, #bodyTable, #bodyCell{height:100%; margin:0; padding:0; width:100%;}" +
                "/*////// CLIENT-SPECIFIC STYLES //////*/" +
                "#outlook a{padding:0;} /* Force Outlook 2007 and up to provide a \"view in browser\" message. */" +
                "@-ms-viewport{width:device-width;} /* Force IE \"snap mode\" to render widths normally. */" +
                "img{-ms-interpolation-mode:bicubic;} /* Force IE to smoothly render resized images. */" +
                "table{mso-table-lspace:0pt; mso-table-rspace:0pt;} /* Remove spacing between tables in Outlook Desktop. */" +
                ".ReadMsgBody{width:100%;} .ExternalClass{width:100%;} /* Force Outlook.com to display emails at full width. */" +
                "p, a, li, td, blockquote{mso-line-height-rule:exactly;} /* Force Outlook Desktop to render line heights as they're originally set. */" +
                "a[href^=\"tel\"], a[href^=\"sms\"]{color:inherit; cursor:default; text-decoration:none;} /* Force mobile devices to inherit declared link styles. */" +
                "p, a, li, td, body, table, blockquote{-ms-text-size-adjust:100%; -webkit-text-size-adjust:100%;} /* Prevent Windows- and Webkit-based mobile platforms from changing declared text sizes. */" +
                ".ExternalClass, .ExternalClass p, .ExternalClass td, .ExternalClass div, .ExternalClass span, .ExternalClass font{line-height:100%;} /* Force Outlook.com to display line heights normally. */" +
                "a[x-apple-data-detectors]{color:inherit !important; text-decoration:none !important; font-size:inherit !important; font-family:inherit !important; font-weight:inherit !important; line-height:inherit !important;} /* Force iOS devices to heed link styles set in CSS. */" +
                "</style>" +
                "</head>" +
                "<body>" +
                "<div id=\"bill\" style=\"width: 90%; margin: auto;\">" +
                "<table id=\"header\">" +
                "<tbody><tr>");
        // Shows the counter minus one, which after a new bill is the number printBill just used:
        // counter 121 shows 120.
        if (PrefUtils.isNumberLineAllow()) {
            sb.append("<td width=\"50%\">").append("Daňový doklad: ").append(PrefUtils.getNumberLine() - 1).append("/2017</td>");
        }
        sb.append("<td width=\"50%\" style=\"text-align: right;\">").append(sDateJac).append("</td>")
                .append("</tr><tr>")
                .append("<td>").append("Tisk provedl: ");
        // Falls back to the text "Admin" when no user name can be read.
        try {
            sb.append(PrefUtils.getLoggedUser().getName());
        } catch (Exception e) {
            sb.append("Admin");
        }
        sb.append("</td>\n" +
                "<td></td>" +
                "</tr>" +
                "</tbody></table>" +
                "<hr style=\"display: block; width: 100%; border-top: 1px dashed #000; margin-top: 2px; margin-bottom: 2px;\">" +
                "<hr style=\"display: block; width: 100%; border-top: 1px dashed #000; margin-top: 2px; margin-bottom: 2px;\">" +
                "<table id=\"body\">" +
                "<tbody>");
        sb.append("<tr><th width=\"50%\" style=\"text-align: left;\">Položka</th><th width=\"10%\"></th><th width=\"10%\">Množ</th><th width=\"10%\">DPH</th><th width=\"10%\">K\u010D/jed</th><th width=\"10%\">Cena K\u010D</th></tr>");
        // One row per item: name, an empty column, amount, VAT percent, unit price and line total.
        // On-demand items use their on-demand price as unit price and, multiplied by amount, as
        // total. Amount 3 at 40 shows 40 and 120.
        for (BillItem bi : sItemsJAC) {
            sb.append("<tr>")
                    .append("<td>").append(bi.getPriceListItem().getNameOnBill()).append("</td>")
                    .append("<td style=\"text-align: center;\">").append("</td>")
                    .append("<td style=\"text-align: center;\">").append(bi.getAmount()).append("</td>")
                    .append("<td style=\"text-align: center;\">").append(bi.getCurrentVAT() + "%").append("</td>")
                    .append("<td style=\"text-align: center;\">");

            if (bi.getPriceListItem().isPriceOnDemand()) {
                sb.append(bi.getPriceOnDemand().toString());
            } else {
                sb.append(bi.getPriceListItem().getPrice().toString());
            }
            sb.append("</td>").append("<td style=\"text-align: center;\">");

            if (bi.getPriceListItem().isPriceOnDemand()) {
                sb.append(bi.getPriceOnDemand().multiply(bi.getAmount()).toString());
            } else {
                sb.append(bi.getPriceListItem().getPrice().multiply(bi.getAmount()).toString());
            }
            sb.append("</td>")
                    .append("</tr>");
        }
        // Footer table: paid sum without rounding, and the first item's payment method as its enum
        // text.
        sb.append("</tbody></table><hr style=\"display: block; width: 100%; border-top: 1px dashed #000; margin-top: 2px; margin-bottom: 2px;\">" +
                "<hr style=\"display: block; width: 100%; border-top: 1px dashed #000; margin-top: 2px; margin-bottom: 2px;\">" +
                "<table id=\"footer\">" +
                "<tbody>" +
                "<tr>")
                .append("<td><strong style=\"font-size: 1.5em;\">").append(App.getStr(R.string.total_price))
                .append("</strong></td>")
                .append("<td style=\"text-align: right;\"><strong style=\"font-size: 1.5em\">")
                .append(BillingUtils.convertWithoutRounding(sPaidSumJAC))
                .append("</strong></td>")
                .append("</tr>")
                .append("<tr><td colspan=\"2\" style=\"padding-top: 10px; padding-bottom: 10px;\">")
                .append(App.getStr(R.string.payment_method)).append(": ")
                .append(sItemsJAC.get(0).getPaymentMethod().toString())
                .append("</td>")
                .append("</tr>");
        // VAT rows per selectable rate, matched by rate value. Rates whose base sums to zero are
        // left out, and an item that throws is skipped.
        if (PrefUtils.getVatPayer()) {
            List<VAT> vats = vatManagerWrapper.getAllSelectable();
            for (VAT vat : vats) {
                BigDecimal vatItem = BigDecimal.ZERO;
                BigDecimal vatBaseItem = BigDecimal.ZERO;
                for (BillItem bi : sItemsJAC) {
                    try {
                        if (bi.getCurrentVAT().compareTo(vat.getVat()) == 0) {
                            BigDecimal vatPercentage = VAT.calculateCoefficient(bi.getCurrentVAT());
                            BigDecimal price = BillingUtils.getSumOfItem(bi);
                            vatItem = vatItem.add(price.multiply(vatPercentage));
                            vatBaseItem = vatBaseItem.add(price);
                        }
                    } catch (Exception ex) {
                    }
                }
                if (BigDecimal.ZERO.compareTo(vatBaseItem) != 0) {
                    sb.append("<tr>")
                            .append("<td>")
                            .append(App.getStr(R.string.print_vat) + " " + BillingUtils.convertPercent(vat.getVat()))
                            .append("<td style=\"text-align: right;\">").append(BillingUtils.convert(vatItem, false)).append("</td>")
                            .append("</tr>")
                            .append("<tr>")
                            .append("<td>").append(App.getStr(R.string.print_vat_base) + " " + BillingUtils.convertPercent(vat.getVat())).append("</td>")
                            .append("<td style=\"text-align: right;\">").append(BillingUtils.convert(vatBaseItem.subtract(vatItem), false)).append("</td>")
                            .append("</tr>");
                }
            }
        } else {
            sb.append(App.getStr(R.string.not_vat_payer));
        }
        sb.append("</tbody></table>" +
                "<div style=\"text-align: center\">");
        sb.append("<p>");
        sb.append(App.getStr(R.string.dic) + " : " + PrefUtils.getDIC())
                .append("</p>");
        // The second tax id row appears only when it differs from the first.
        if (!PrefUtils.getDIC().equals(PrefUtils.getDICPov())) {
            sb.append("<p>");
            sb.append(App.getStr(R.string.dic_pov) + " : " + PrefUtils.getDICPov())
                    .append("</p>");
        }
        // With a bkp value, the footer shows PKP when pkp is set and FIK otherwise, then BKP, then
        // the offline or online text depending on whether pkp is set. Without bkp, only the
        // offline text appears.
        if (bkp != null) {

            sb.append("<br>");
            if (pkp != null) {
                sb.append("<p><strong>PKP</strong>");
                sb.append(pkp)
                        .append("</p>");
            } else {
                sb.append("<p><strong>FIK</strong>");
                sb.append(fik)
                        .append("</p>");
            }
            sb.append("<p><strong>BKP</strong>");
            sb.append(bkp)
                    .append("</p>");
            sb.append("<br>")
                    .append("<p>");
            if (pkp != null)
                sb.append(App.getStr(R.string.evidate_offline));
            else
                sb.append(App.getStr(R.string.evidate_online2));
            sb.append("</p>");
        } else {

            sb.append("<br>");
            sb.append("<p>");
            sb.append(App.getStr(R.string.evidate_offline));
            sb.append("</p>");
        }
        sb.append("</div>" +
                "</div>" +
                "</body>" +
                "</html>");
        return sb.toString();
    }



    /**
     * Row suffix for printers flagged sAOX: they get a newline after each row that calls this. All
     * others get an empty string, so line breaks are left to their service.
     */
    public static String ao4NewLine() {
        return (sAOX) ? "\n" : "";
    }


    /**
     * Prints a cancellation slip for several items of one bill on the order printer, on a new
     * thread. The bill comes from the first item, so the list must not be empty.
     */
    public static void printCancelBulk(final List<BillItem> items) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                billActive = false;
                final Bill mActualBill = AppCache.BillHandler.getBill(items.get(0).getBillID());
                List<String> toPrint = new ArrayList<>();
                // Starts with ESC a and '1', which centres the slip; nothing in this slip switches
                // back to left.
                toPrint.add("\u001Ba1");
                // Order width, where a setting of 1 means derive it from the order printer type.
                int width = (PrefUtils.getSirkaOrder() == 1) ? PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeOrders()) : PrefUtils.getSirkaOrder();
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), width));
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_bill), mActualBill.getName(), width) + ao4NewLine());
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_commited_by), PrefUtils.getLoggedUser().getName(), width) + ao4NewLine());
                toPrint.add(App.getStr(R.string.cancel_cancel).toUpperCase() + ao4NewLine());
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.amount) + " " + App.getStr(R.string.name_title), App.getStr(R.string.print_price), width) + ao4NewLine());
                StringBuilder dash = new StringBuilder();
                for (int i = 0; i < width; i++) {
                    dash.append("-");
                }
                toPrint.add(dash.toString());
                // The storno label sits between two rules and marks the whole list as cancelled.
                toPrint.add(App.getStr(R.string.storno));
                toPrint.add(dash.toString());
                // Space items are skipped. Quantity is amount + 0.5 × half count: amount 2 with
                // one half gives 2.5, and with the half flag the row reads "2.5 x  0.5 x Soup".
                // Amount 2 with no halves gives 2.0 and "2.0 x  x Soup". The price is the
                // on-demand price when positive, else the formatted item sum, which is also the
                // fallback when anything throws.
                for (BillItem item : items) {
                    if (!item.isSpace()) {
                        try {
                            if (item.getPriceOnDemand().compareTo(BigDecimal.ZERO) > 0) {
                                toPrint.add(PrinterUtils.getLine(
                                        item.getAmount().add(BigDecimal.valueOf(0.5).multiply(item.getmHalfPriceNew())) + " x " + (item.ismHalfPriceNew() ? " 0.5" : "") + " x " + item.getPriceListItem().getNameOnBill(),
                                        item.getPriceOnDemand().toString(), width
                                ) + ao4NewLine());
                            } else {
                                toPrint.add(PrinterUtils.getLine(
                                        item.getAmount().add(BigDecimal.valueOf(0.5).multiply(item.getmHalfPriceNew())) + " x " + (item.ismHalfPriceNew() ? " 0.5" : "") + " x " + item.getPriceListItem().getNameOnBill(),
                                        BillingUtils.getSumOfItemFormatted(item), width
                                ) + ao4NewLine());
                            }
                        } catch (Exception ex) {
                            toPrint.add(PrinterUtils.getLine(
                                    item.getAmount().add(BigDecimal.valueOf(0.5).multiply(item.getmHalfPriceNew())) + " x " + (item.ismHalfPriceNew() ? " 0.5" : "") + " x " + item.getPriceListItem().getNameOnBill(),
                                    BillingUtils.getSumOfItemFormatted(item), width
                            ) + ao4NewLine());
                        }
                    }
                }
                toPrint.add(dash.toString() + ao4NewLine());
                // Feed lines from the order offset setting; a bad value adds none.
                try {
                    int integer = Integer.parseInt(PrefUtils.getOdsazeniOrder());
                    for (int i = 1; i < integer; i++) {
                        toPrint.add("\n");
                    }
                } catch (Exception ignored) {

                }
                PrinterService printerService = PrinterFactory.forOrders();
                if (printerService != null) {
                    // Accents are removed with removeAccentsOld only, so the diacritic setting
                    // that diacriticless reads does not apply to cancellation slips.
                    List<String> toPrintTrimmed = new ArrayList<>();
                    for (String item : toPrint) {
                        toPrintTrimmed.add(PrinterUtils.removeAccentsOld(item));
                    }
                    printerService.print(toPrintTrimmed);
                }

            }
        }).start();
    }



    /**
     * Single-item cancellation slip in the same format as printCancelBulk, but without the storno
     * label between rules. A space item prints only the header and rules.
     */
    public static void printCancel(final BillItem billItem) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                billActive = false;
                final Bill mActualBill = AppCache.BillHandler.getBill(billItem.getBillID());
                List<String> toPrint = new ArrayList<>();
                toPrint.add("\u001Ba1");
                int width = (PrefUtils.getSirkaOrder() != 1) ? PrefUtils.getSirkaOrder() : PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeOrders());
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), width));
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_bill), mActualBill.getName(), width) + ao4NewLine());
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_commited_by), PrefUtils.getLoggedUser().getName(), width) + ao4NewLine());
                toPrint.add(App.getStr(R.string.cancel_cancel).toUpperCase() + ao4NewLine());
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.amount) + " " + App.getStr(R.string.name_title), App.getStr(R.string.print_price), width) + ao4NewLine());
                StringBuilder dash = new StringBuilder();
                for (int i = 0; i < width; i++) {
                    dash.append("-");
                }
                toPrint.add(dash.toString());

                if (!billItem.isSpace()) {
                    try {
                        if (billItem.getPriceOnDemand().compareTo(BigDecimal.ZERO) > 0) {
                            toPrint.add(PrinterUtils.getLine(
                                    billItem.getAmount().add(BigDecimal.valueOf(0.5).multiply(billItem.getmHalfPriceNew())) + " x " + (billItem.ismHalfPriceNew() ? " 0.5" : "") + " x " + billItem.getPriceListItem().getNameOnBill(),
                                    billItem.getPriceOnDemand().toString(), width
                            ) + ao4NewLine());
                        } else {
                            toPrint.add(PrinterUtils.getLine(
                                    billItem.getAmount().add(BigDecimal.valueOf(0.5).multiply(billItem.getmHalfPriceNew()))+ " x " + (billItem.ismHalfPriceNew() ? " 0.5" : "") + " x " + billItem.getPriceListItem().getNameOnBill(),
                                    BillingUtils.getSumOfItemFormatted(billItem), width
                            ) + ao4NewLine());
                        }
                    } catch (Exception ex) {
                        toPrint.add(PrinterUtils.getLine(
                                billItem.getAmount().add(BigDecimal.valueOf(0.5).multiply(billItem.getmHalfPriceNew())) + " x " + (!billItem.ismHalfPriceNew() ? "" : " 0.5") + " x " + billItem.getPriceListItem().getNameOnBill(),
                                BillingUtils.getSumOfItemFormatted(billItem), width
                        ) + ao4NewLine());
                    }
                }

                toPrint.add(dash.toString() + ao4NewLine());
                try {
                    int integer = Integer.parseInt(PrefUtils.getOdsazeniOrder());
                    for (int i = 1; i < integer; i++) {
                        toPrint.add("\n");
                    }
                } catch (Exception ignored) {

                }
                PrinterService printerService = PrinterFactory.forOrders();
                if (printerService != null) {
                    List<String> toPrintTrimmed = new ArrayList<>();
                    for (String item : toPrint) {
                        toPrintTrimmed.add(PrinterUtils.removeAccentsOld(item));
                    }
                    printerService.print(toPrintTrimmed);
                }

            }
        }).start();
    }


    /**
     * Cancellation slip for calculator lines, sent to the bill printer. The width uses the bill
     * width setting, but a setting of 1 is resolved from the order printer type.
     */
    public static void printCancel(final List<CalculatorBillItems> calculatorBillItems) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                billActive = false;
                List<String> toPrint = new ArrayList<>();
                toPrint.add("\u001Ba1");
                int width = (PrefUtils.getSirkaBill() != 1) ? PrefUtils.getSirkaBill() : PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeOrders());
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), width));
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_commited_by), PrefUtils.getLoggedUser().getName(), width) + ao4NewLine());
                toPrint.add(App.getStr(R.string.cancel_cancel).toUpperCase() + ao4NewLine());
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.item), App.getStr(R.string.print_price), width) + ao4NewLine());
                StringBuilder dash = new StringBuilder();
                for (int i = 0; i < width; i++) {
                    dash.append("-");
                }
                toPrint.add(dash.toString());
                // One row per calculator line: the item text and its total without rounding.
                for (CalculatorBillItems item : calculatorBillItems) {
                    toPrint.add(PrinterUtils.getLine(item.getItem(), BillingUtils.convertWithoutRoundingBase(item.getTotal()), width) + ao4NewLine());
                }
                toPrint.add(dash.toString() + ao4NewLine());
                try {
                    // Feed lines from the bill offset setting; a bad value adds none.
                    int integer = Integer.parseInt(PrefUtils.getOdsazeniBill());
                    for (int i = 1; i < integer; i++) {
                        toPrint.add("\n");
                    }
                } catch (Exception ignored) {

                }

                PrinterService printerService = PrinterFactory.forBills();
                if (printerService != null) {
                    List<String> toPrintTrimmed = new ArrayList<>();
                    for (String item : toPrint) {
                        toPrintTrimmed.add(PrinterUtils.removeAccentsOld(item));
                    }
                    printerService.print(toPrintTrimmed);
                }
            }
        }).start();
    }


    /**
     * Overload without a footer note.
     */
    public static void printShiftStats(ShiftCloseStats shiftCloseStats) {
        printShiftStats(shiftCloseStats, null);
    }


    /**
     * Builds the shift report with makeShiftStats on a new thread, adds bill-offset feeds and
     * prints it on the bill printer. The rows already lost their diacritics in makeShiftStats and
     * pass through diacriticless once more here.
     */
    public static void printShiftStats(final ShiftCloseStats shiftCloseStats, final String textToEnd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                billActive = false;
                List<String> toPrint = makeShiftStats(shiftCloseStats, textToEnd);
                Log.d("toPrintUZAVIERKA", toPrint.toString());
                try {
                    int integer = Integer.parseInt(PrefUtils.getOdsazeniBill());
                    for (int i = 1; i < integer; i++) {
                        toPrint.add("\n");
                    }
                } catch (Exception ignored) {

                }
                PrinterService printerService = PrinterFactory.forBills();
                if (printerService != null) {
                    printerService.print(diacriticless(toPrint));
                }
            }
        }).start();

    }


    /**
     * Prints an inventory sheet: a title, a rule, and one row per storage item with a "_____"
     * blank to fill in by hand. It writes the shared toPrint and uses the shared billWidth left by
     * the last bill print.
     */
    public static void printEmptyInventory(List<StorageItem> items) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                billActive = false;
                toPrint = new ArrayList<String>();
                String lajna = PrinterUtils.getDivider(billWidth);
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.empty_inventory), "", billWidth));
                toPrint.add(lajna);
                for (StorageItem i : items) {
                    toPrint.add(PrinterUtils.getLine(i.getName(), "_____", billWidth));
                }

                try {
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


    /**
     * Prints group turnover for one work shift and user on a new thread. The width is kept in a
     * local variable that shadows the static billWidth.
     */
    public static void printGroupTurnoverStats(final int shiftId, final User usr) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<String> groupTurnOverPrint = new ArrayList<String>();
                // Comma-separated turnover config. Only indexes 8 (shift start) and 9 (shift end)
                // are read here, so it needs at least ten entries.
                String nastaveni[] = PrefUtils.getTurnoverConfig().split(",");
                int billWidth;
                if (PrefUtils.getSirkaBill() != 1)
                    billWidth = PrefUtils.getSirkaBill();
                else
                    billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
                billActive = false;


                String divLine = PrinterUtils.getDivider(billWidth);
                String date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
                groupTurnOverPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), date, billWidth));
                try {
                    groupTurnOverPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_performer), PrefUtils.getLoggedUser().getName(), billWidth) + ao4NewLine());
                } catch (Exception e) {
                    groupTurnOverPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_performer), "Administrator", billWidth) + ao4NewLine());
                }

                // Map from turnover-group id to that group's stats rows for the shift and user.
                Map<Integer, List<TurnoverGroupsStats>> groupTurnOverStatsMap = TransactionUtils.makeGroupturnOverStatsByWorkshift(shiftId,usr);

                List<Integer> groupIds = new ArrayList<Integer>(groupTurnOverStatsMap.keySet());
                for (int i = 0; i < groupIds.size(); i++) {
                    try {
                        // Groups whose record is missing, throws, or has no name are skipped
                        // entirely. The others print a rule, the group name, and one row per stat
                        // with its number formatted by convert.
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


                WorkShift workShift = AppStorage.WorkShiftHandler.getWorkShift(shiftId);
                if (nastaveni[8].equals("1")) {
                    groupTurnOverPrint.add(PrinterUtils.getLine(App.getStr(R.string.shift_start) + " ", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(workShift.getStart()), billWidth) + ao4NewLine());
                }
                // Shift end prints only when it differs from WorkShift.DEFAULT_END_TIME and flag 9
                // is on.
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


    /**
     * Group turnover for a time range and user. It prints header and rule first, then an optional
     * turnover number, the date (flag 0) and the performer, then the same group blocks as the
     * shift variant. There are no shift time rows.
     */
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
                // When turnover numbering is on, the current number prints and the counter
                // advances by one for each report.
                if (PrefUtils.getPrintTurnoverNumber()) {
                    groupTurnOverPrint.add(PrinterUtils.getLine(App.getStr(R.string.turnover_number), String.valueOf(PrefUtils.getTurnoverNumber()), billWidth));
                    PrefUtils.setTurnoverNumber(PrefUtils.getTurnoverNumber()+1);
                }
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

                // Groups are gathered by the two dates and the user instead of a shift id.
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

                PrinterService ps = PrinterFactory.forBills();
                if (ps != null)
                    ps.print(diacriticless(groupTurnOverPrint));
            }
        }).start();

    }



    /**
     * Overload without a date range.
     */
    public static void printShiftStats(final CalStatsEntity stats) {
        printShiftStats(stats, null, null);
    }


    /**
     * Prints calculator statistics on a new thread. The dates, when non-null, print at the end of
     * the report.
     */
    public static void printShiftStats(final CalStatsEntity stats, final Date cas1, final Date cas2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                billActive = false;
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
     * Overload without a footer note.
     */
    public static List<String> makeShiftStats(ShiftCloseStats stats) {
       return makeShiftStats(stats,null);
    }


	/**
	 * Builds the shift closing report as rows and returns them with diacritics removed; it prints
	 * nothing itself. The first layout is for Bluetooth bill printers whose name contains the
	 * fixed marker. The second layout, for all others, adds VAT breakdowns by card and cash,
	 * other-currency totals, sold items and turnover groups. Each section is switched on by one
	 * flag of the turnover config.
	 */
	public static List<String> makeShiftStats(ShiftCloseStats stats, String footerNote) {

		List<String> toPrint = new ArrayList<>();

		// Header and an empty row, only when a header text is set.
		if (!PrefUtils.getBillHeader().isEmpty()) {
			toPrint.add(PrefUtils.getBillHeader() + ao4NewLine());
			toPrint.add(ao4NewLine());
		}

		int bills = stats.getBillCount();
		// The bill-count row uses the shared billWidth, while the rest of the report uses
		// billSize, computed below.
		toPrint.add(PrinterUtils.getLine(App.getStr(R.string.shift_bills_count), "" + bills, billWidth));

		// Each comma-separated flag of the turnover config enables one printed section ("1" = on)
		String[] items = PrefUtils.getTurnoverConfig().split(",");

		// Flag positions read in both layouts: 0 date, 1 performer, 2 total earned, 3 total
		// without VAT, 4 VAT rows, 5 cancelled, 6 discount and returns, 7 payment methods, 8 shift
		// start, 9 shift end, so the config needs ten entries. Unlike the bill routines, this
		// layout test does not consider isMpop().
		if (PrefUtils.getPrinterTypeBills() == PrinterType.BLUETOOTH && PrefUtils.getBtNameBill().contains("STAR")) {


			int billSize = PrefUtils.getSirkaBill() != 1 ? PrefUtils.getSirkaBill() : PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());

			billActive = false;
			String divider = PrinterUtils.getDivider(billSize);

			if (items[0].equals("1"))
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), billSize));

			// The performer row falls back to "Administrator" when the user name cannot be read.
			try {
				if (items[1].equals("1"))
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_performer), PrefUtils.getLoggedUser().getName(), billSize) + ao4NewLine());
			} catch (Exception e) {
				if (items[1].equals("1"))
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_performer), "Administrator", billSize) + ao4NewLine());
			}


			// Cash-counter totals over every payment history record that PaidDictionary.getAll()
			// returns. Manual records go only into the manual sums. The others add accepted (or
			// paid, when accepted is zero) per currency, and add their returned amount rounded to
			// the configured digits and mode.
			if (PrefUtils.isModulFakturace()) {


				toPrint.add(divider + ao4NewLine());

				BigDecimal paidOther = BigDecimal.ZERO;
				BigDecimal paidBD = BigDecimal.ZERO;
				BigDecimal accepted2 = BigDecimal.ZERO;
				BigDecimal accepted = BigDecimal.ZERO;
				BigDecimal returned = BigDecimal.ZERO;
				BigDecimal inCounterIn1 = BigDecimal.ZERO;
				BigDecimal inCounterIn2 = BigDecimal.ZERO;
				BigDecimal manualBD = BigDecimal.ZERO;
				BigDecimal manualBD2 = BigDecimal.ZERO;

				List<OtherCurrencyHistory> paids = AppStorage.PaidDictionary.getAll();


				if (paids != null) {
					for (OtherCurrencyHistory paid : paids) {

						if (paid.isManual()) {

							if (paid.isOtherCurrency()) {
								manualBD2 = manualBD2.add(paid.getPaidOther());
							}else{
								manualBD = manualBD.add(paid.getPaid());
							}

						}else {

							if (paid.isOtherCurrency()) {
								try {
									paidOther = paidOther.add(paid.getPaidOther());
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								try {
									paidBD = paidBD.add(paid.getPaid());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}


							if (paid.isOtherCurrency()) {

								if (paid.getAccepted().compareTo(BigDecimal.ZERO) == 0)
									try {
										accepted2 = accepted2.add(paid.getPaidOther());
									} catch (Exception e) {
										e.printStackTrace();
									}
								else
									try {
										accepted2 = accepted2.add(paid.getAccepted());
									} catch (Exception e) {
										e.printStackTrace();
									}

							} else {

								if (paid.getAccepted().compareTo(BigDecimal.ZERO) == 0)
									try {
										accepted = accepted.add(paid.getPaid());
									} catch (Exception e) {
										e.printStackTrace();
									}
								else
									try {
										accepted = accepted.add(paid.getAccepted());
									} catch (Exception e) {
										e.printStackTrace();
									}
							}

							try {
								returned = returned.add(paid.getReturned().setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// Home counter = accepted − returned + manual; other-currency counter =
					// accepted + manual. Accepted 1000, returned 35 and manual 200 give 1165.
					inCounterIn1 = accepted.subtract(returned);
					inCounterIn1 = inCounterIn1.add(manualBD);
					inCounterIn2 = accepted2;
					inCounterIn2 = inCounterIn2.add(manualBD2);
				}


				// Primary total in home currency, secondary total in the other currency (true
				// flag), then the returned sum.
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.in_counter_in_primary), BillingUtils.convert3(inCounterIn1, false), billSize) + ao4NewLine());
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.in_counter_in_secondary), BillingUtils.convert3(inCounterIn2, true), billSize) + ao4NewLine());
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.return_ss), BillingUtils.convert3(returned, false), billSize) + ao4NewLine());


			}

			toPrint.add(divider + ao4NewLine());

			try {
				if (items[2].equals("1"))
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.total_earn), BillingUtils.convert(stats.getWorkShiftTotal()), billSize) + ao4NewLine());
			} catch (Exception e) {
			}

			// Total without VAT: the shift total minus each rate's VAT sum, e.g. 1210 − 210 =
			// 1000. If iterating fails partway, the value keeps whatever was already subtracted.
			BigDecimal a1 = new BigDecimal(stats.getWorkShiftTotal().toString());
			try {

				Iterator it3 = stats.getVatRates().entrySet().iterator();
				while (it3.hasNext()) {
					Map.Entry pair = (Map.Entry) it3.next();
					a1 = a1.subtract(((TransactionUtils.WorkShiftVatRates) pair.getValue()).getVatSum());
				}
			} catch (Exception e) {
			}

			if (PrefUtils.getVatPayer()) {

				if (items[3].equals("1"))
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_without_vat), BillingUtils.convert(a1), billSize) + ao4NewLine());

				// One row per VAT rate key: the percent and that rate's VAT sum.
				if (items[4].equals("1")) {

					Iterator it = stats.getVatRates().entrySet().iterator();

					while (it.hasNext()) {
						Map.Entry pair = (Map.Entry) it.next();
						TransactionUtils.WorkShiftVatRates value = ((TransactionUtils.WorkShiftVatRates) pair.getValue());
						toPrint.add(PrinterUtils.getLine(BillingUtils.convertPercent((BigDecimal) pair.getKey()), BillingUtils.convert(value.getVatSum()), billSize) + ao4NewLine());
					}
				}

			}

			// Cancelled total; flag 6 adds the discount and returns rows together.
			if (items[5].equals("1"))
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.statistics_workshift_cancelled), BillingUtils.convert(stats.getCancelled()), billSize) + ao4NewLine());
			if (items[6].equals("1")) {
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.statistics_workshift_discount), BillingUtils.convert(stats.getDiscount()), billSize) + ao4NewLine());
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.returns), BillingUtils.convert(stats.getmVratka()), billSize) + ao4NewLine());
			}

			toPrint.add(divider);

			// Payment-method rows from the stats map, labelled by resolvePaymentMethod.
			if (items[7].equals("1")) {
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), billSize) + ao4NewLine());

				Iterator it3 = stats.getPaymentMethods().entrySet().iterator();
				while (it3.hasNext()) {
					Map.Entry pair = (Map.Entry) it3.next();
					toPrint.add(PrinterUtils.getLine(PrinterUtils.resolvePaymentMethod((BillItem.PaymentMethod) pair.getKey()), BillingUtils.convert((java.math.BigDecimal) pair.getValue()), billSize) + ao4NewLine());
				}
			}


			toPrint.add(divider);

			// Shift times use the default-locale DateFormat here, unlike the fixed pattern used
			// for the print date.
			if (items[8].equals("1"))
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.shift_start) + " ", " " + DateFormat.getDateTimeInstance().format(stats.getWorkShift().getStart()), billSize) + ao4NewLine());

			if (!stats.getWorkShift().getEnd().equals(WorkShift.DEFAULT_END_TIME))
				if (items[9].equals("1"))
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.shift_end) + " ", " " + DateFormat.getDateTimeInstance().format(stats.getWorkShift().getEnd()), billSize) + ao4NewLine());


			// Optional free text from the caller ends the report.
			if (footerNote != null) {
				toPrint.add(PrinterUtils.getLine(footerNote, billSize) + ao4NewLine());
			}

		} else {

			// Layout for all other printers.
			int billSize = PrefUtils.getSirkaBill() != 1 ? PrefUtils.getSirkaBill() : PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());

			billActive = false;
			String divider = PrinterUtils.getDivider(billSize);

			// ESC a: center alignment, then back to left alignment
			toPrint.add("\u001ba1");
			toPrint.add("\u001ba0");

			if (items[0].equals("1"))
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), billSize));

			// If the user cannot be read, the performer row falls back to "Administrator", and
			// that fallback is guarded too.
			try {
				if (items[1].equals("1"))
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_performer), PrefUtils.getLoggedUser().getName(), billSize) + ao4NewLine());
			} catch (Exception e) {
				try {
					if (items[1].equals("1"))
						toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_performer), "Administrator", billSize) + ao4NewLine());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}


			// Same cash-counter sums as the first layout; this layout prints the two counter
			// totals but no returned row.
			if (PrefUtils.isModulFakturace()) {


				toPrint.add(divider + ao4NewLine());

				BigDecimal paidOther = BigDecimal.ZERO;
				BigDecimal paidBD = BigDecimal.ZERO;
				BigDecimal accepted2 = BigDecimal.ZERO;
				BigDecimal accepted = BigDecimal.ZERO;
				BigDecimal returned = BigDecimal.ZERO;
				BigDecimal inCounterIn1 = BigDecimal.ZERO;
				BigDecimal inCounterIn2 = BigDecimal.ZERO;
				BigDecimal manualBD = BigDecimal.ZERO;
				BigDecimal manualBD2 = BigDecimal.ZERO;

				List<OtherCurrencyHistory> paids = AppStorage.PaidDictionary.getAll();


				if (paids != null) {
					for (OtherCurrencyHistory paid : paids) {

						if (paid.isManual()) {

							if (paid.isOtherCurrency()) {
								manualBD2 = manualBD2.add(paid.getPaidOther());
							}else{
								manualBD = manualBD.add(paid.getPaid());
							}

						}else {

							if (paid.isOtherCurrency()) {
								try {
									paidOther = paidOther.add(paid.getPaidOther());
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								try {
									paidBD = paidBD.add(paid.getPaid());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}


							if (paid.isOtherCurrency()) {

								if (paid.getAccepted().compareTo(BigDecimal.ZERO) == 0)
									try {
										accepted2 = accepted2.add(paid.getPaidOther());
									} catch (Exception e) {
										e.printStackTrace();
									}
								else
									try {
										accepted2 = accepted2.add(paid.getAccepted());
									} catch (Exception e) {
										e.printStackTrace();
									}

							} else {

								if (paid.getAccepted().compareTo(BigDecimal.ZERO) == 0)
									try {
										accepted = accepted.add(paid.getPaid());
									} catch (Exception e) {
										e.printStackTrace();
									}
								else
									try {
										accepted = accepted.add(paid.getAccepted());
									} catch (Exception e) {
										e.printStackTrace();
									}
							}

							try {
								returned = returned.add(paid.getReturned().setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					inCounterIn1 = accepted.subtract(returned);
					inCounterIn1 = inCounterIn1.add(manualBD);
					inCounterIn2 = accepted2;
					inCounterIn2 = inCounterIn2.add(manualBD2);
				}


				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.in_counter_in_primary), BillingUtils.convert3(inCounterIn1, false), billSize) + ao4NewLine());
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.in_counter_in_secondary), BillingUtils.convert3(inCounterIn2, true), billSize) + ao4NewLine());


			}

			toPrint.add(divider + ao4NewLine());

			try {
				if (items[2].equals("1"))
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.total_earn), BillingUtils.convert(stats.getWorkShiftTotal()), billSize) + ao4NewLine());
			} catch (Exception e) {

			}

			// Total without VAT, computed as in the first layout.
			BigDecimal a1 = new BigDecimal(stats.getWorkShiftTotal().toString());
			try {

				Iterator it3 = stats.getVatRates().entrySet().iterator();
				while (it3.hasNext()) {
					Map.Entry pair = (Map.Entry) it3.next();
					a1 = a1.subtract(((TransactionUtils.WorkShiftVatRates) pair.getValue()).getVatSum());
				}
			} catch (Exception e) {
			}

			if (PrefUtils.getVatPayer()) {

				if (items[3].equals("1"))
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_without_vat), BillingUtils.convert(a1), billSize) + ao4NewLine());

				// Per rate: gross = VAT sum ÷ coefficient, rounded to the configured digits and
				// mode, or the price sum when the coefficient text is exactly "0.0000". Then it
				// prints base = gross − VAT and the VAT itself. VAT 17.36 at coefficient 0.1736
				// gives gross 100 and base 82.64. A rate whose calculation throws is skipped.
				if (items[4].equals("1")) {

					try {
						Iterator it = stats.getVatRates().entrySet().iterator();

						while (it.hasNext()) {

							Map.Entry pair = (Map.Entry) it.next();
							TransactionUtils.WorkShiftVatRates value = ((TransactionUtils.WorkShiftVatRates) pair.getValue());

							BigDecimal aa = BigDecimal.ZERO;
							try {
								aa = VAT.calculateCoefficient((BigDecimal) pair.getKey());
							} catch (Exception e) {
								aa = BigDecimal.ZERO;
								e.printStackTrace();
							}

							BigDecimal sumAA = BigDecimal.ZERO;
							try {
								if (!"0.0000".equals(aa.toString())) {
									sumAA = value.getVatSum().divide(aa, PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
								} else {
									sumAA = value.getPriceSum();
								}

								toPrint.add(PrinterUtils.getLine(BillingUtils.convertPercent((BigDecimal) pair.getKey()), BillingUtils.convertWithoutRounding(sumAA), billSize) + ao4NewLine());

								toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(sumAA.subtract(value.getVatSum()), false), billSize) + ao4NewLine());

								toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(value.getVatSum(), false), billSize) + ao4NewLine());

							} catch (Exception e2) {
								e2.printStackTrace();
								e2.printStackTrace();
							}

						}
					} catch (Exception e111) {
						e111.printStackTrace();
						e111.printStackTrace();
					}


					// Optional breakdown of the same figures for card payments only, using the
					// card VAT and price sums.
					if (PrefUtils.isBreakDownCard()) {
						toPrint.add(divider);

						toPrint.add(PrinterUtils.getLine(App.getStr(R.string.rozpad_dph), App.getStr(R.string.card_payment), billSize) + ao4NewLine());

						Iterator it = stats.getVatRates().entrySet().iterator();

						while (it.hasNext()) {

							Map.Entry pair = (Map.Entry) it.next();
							TransactionUtils.WorkShiftVatRates value = ((TransactionUtils.WorkShiftVatRates) pair.getValue());


							BigDecimal aa = BigDecimal.ZERO;
							try {
								aa = VAT.calculateCoefficient((BigDecimal) pair.getKey());
							} catch (Exception e) {
								aa = BigDecimal.ZERO;
								e.printStackTrace();
							}

							BigDecimal sumAA = BigDecimal.ZERO;
							try {

								if (!"0.0000".equals(aa.toString())) {
									sumAA = value.getVatSumCard().divide(aa, PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
								} else {
									sumAA = value.getmPriceSumCard();
								}


								toPrint.add(PrinterUtils.getLine(BillingUtils.convertPercent((BigDecimal) pair.getKey()), BillingUtils.convertWithoutRounding(sumAA), billSize) + ao4NewLine());
								toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(sumAA.subtract(value.getVatSumCard()), false), billSize) + ao4NewLine());
								toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(value.getVatSumCard(), false), billSize) + ao4NewLine());
							} catch (Exception e2) {
								e2.printStackTrace();
								e2.printStackTrace();
							}

						}

					}

					// Same breakdown for cash payments only, closed by a rule.
					if (PrefUtils.isBreakDownCash()) {

						toPrint.add(divider);

						toPrint.add(PrinterUtils.getLine(App.getStr(R.string.rozpad_dph), App.getStr(R.string.cash_payment), billSize) + ao4NewLine());

						Iterator it = stats.getVatRates().entrySet().iterator();

						while (it.hasNext()) {

							Map.Entry pair = (Map.Entry) it.next();
							TransactionUtils.WorkShiftVatRates value = ((TransactionUtils.WorkShiftVatRates) pair.getValue());

							BigDecimal aa = BigDecimal.ZERO;
							try {
								aa = VAT.calculateCoefficient((BigDecimal) pair.getKey());
							} catch (Exception e) {
								aa = BigDecimal.ZERO;
								e.printStackTrace();
							}

							BigDecimal sumAA = BigDecimal.ZERO;
							try {

								if (!"0.0000".equals(aa.toString())) {
									sumAA = value.getVatSumCash().divide(aa, PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
								} else {
									sumAA = value.getmPriceSumCash();
								}
								toPrint.add(PrinterUtils.getLine(BillingUtils.convertPercent((BigDecimal) pair.getKey()), BillingUtils.convertWithoutRounding(sumAA), billSize) + ao4NewLine());
								toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(sumAA.subtract(value.getVatSumCash()), false), billSize) + ao4NewLine());
								toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(value.getVatSumCash(), false), billSize) + ao4NewLine());
							} catch (Exception e2) {
								e2.printStackTrace();
								e2.printStackTrace();
							}

						}
						toPrint.add(divider);


					}
				}

			}

			if (items[5].equals("1"))
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.statistics_workshift_cancelled), BillingUtils.convert(stats.getCancelled()), billSize) + ao4NewLine());
			if (items[6].equals("1")) {
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.statistics_workshift_discount), BillingUtils.convert(stats.getDiscount()), billSize) + ao4NewLine());
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.returns), BillingUtils.convert(stats.getmVratka()), billSize) + ao4NewLine());
			}

			toPrint.add(divider);

			if (items[7].equals("1")) {
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), billSize) + ao4NewLine());

				Iterator it3 = stats.getPaymentMethods().entrySet().iterator();
				while (it3.hasNext()) {
					Map.Entry pair = (Map.Entry) it3.next();
					toPrint.add(PrinterUtils.getLine(PrinterUtils.resolvePaymentMethod((BillItem.PaymentMethod) pair.getKey()), BillingUtils.convert((java.math.BigDecimal) pair.getValue()), billSize) + ao4NewLine());
				}

				// Help-currency total, and on the next row its value at the configured rate in
				// home currency; 40 at rate 25 shows 1000.
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.other_currency), BillingUtils.convert3(stats.getmHelpCurrecy(), true), billSize) + ao4NewLine());
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.other_currency_info), "(" + BillingUtils.convert3(stats.getmHelpCurrecy().multiply(PrefUtils.getOtherCurrencyRate()), false) + ")", billSize) + ao4NewLine());
			}


			toPrint.add(divider);

			// Sold-items section: one ItemStatEntity per price-list item, deleted ones included.
			// Every paid BillItemOlD from every Stats record of the shift is then added to the
			// entity with the same price-list id.
			if (PrefUtils.isPrintItemShift()) {

				toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.sold_item), "", billSize) + ao4NewLine());

				List<PriceListItem> itemsList = AppStorage.PriceListItemHandler.getALL();
				List<ItemStatEntity> itemsSales = new ArrayList<>();
				List<Stats> statsList = AppStorage.StatsHandler.getStatByWorkShift(stats.getWorkShift().getId());
				List<BillItemOlD> otdels = new ArrayList<>();

				if (statsList != null) {
					for (Stats stats2 : statsList) {
						List<BillItemOlD> itemss = AppStorage.BillItemOldHandler.getBillItemsByStatsId(stats2.getId());
						if (itemss != null) {
							otdels.addAll(itemss);
						}
					}
				}

				for (PriceListItem p : itemsList) {
					ItemStatEntity entity = new ItemStatEntity();
					entity.setDeleted(p.isDeleted());
					entity.setName(p.getNameOnBill());
					entity.setPrice(BigDecimal.ZERO);
					entity.setAmount(BigDecimal.ZERO);
					entity.setHalfPrice(BigDecimal.ZERO);
					entity.setPriceListItemId(p.getId());
					itemsSales.add(entity);
				}

				try {
					if (!otdels.isEmpty()) {
						// Each old item adds its amount, its formatted sum, a count under its
						// payment method and its note to the first matching entity. Unpaid items
						// and items without a matching entity add nothing.
						for (BillItemOlD item1 : otdels) {
							for (int i = 0; i < itemsSales.size(); i++) {
								try {
									if (item1.getPriceListItemID() == itemsSales.get(i).getPriceListItemId() && item1.isPaid()) {
										BigDecimal count = itemsSales.get(i).getAmount();
										itemsSales.get(i).setAmount(count.add(item1.getAmount()));
										BigDecimal sum = itemsSales.get(i).getPrice();
										itemsSales.get(i).setPrice(sum.add(TransactionUtils.getSumOfItemFormattedBD(item1)));
										itemsSales.get(i).addPayment(item1.getPaymentMethod(), item1.getAmount());
										if (item1.getNote() != null) {
											itemsSales.get(i).setNote(item1.getNote());
										}
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}


				// When getPrintTurnoverNote() is true, each entity's notes print with their counts
				// under the item.
				boolean isNotSumator = PrefUtils.getPrintTurnoverNote();

				// Sorted by amount, largest first; only non-zero amounts print.
				List<ItemStatEntity> matches = sortList(itemsSales);

				for (ItemStatEntity item1 : matches) {

					if (item1.getAmount().compareTo(BigDecimal.ZERO) != 0) {
						String itemName = item1.getName();

						toPrint.add(PrinterUtils.getLine(itemName, String.valueOf(item1.getAmount()), billSize) + ao4NewLine());

						if (isNotSumator) {
							if (item1.notes.size() > 0) {
								for (String note : item1.notes.keySet()) {
									if (item1.notes.get(note).intValue() > 0 && note.length() > 0) {
										toPrint.add(PrinterUtils.getLine(note, String.valueOf(item1.notes.get(note)) + "x", billSize) + ao4NewLine());
									}
								}
							}
						}

						// values() and keySet() of the same unchanged map iterate in matching
						// order, so index i pairs each count with its method, e.g. "3x CASH".
						List<BigDecimal> sold = new ArrayList<>(item1.getPaymentMethods().values());
						List<BillItem.PaymentMethod> paymentMethodsSold = new ArrayList<>();
						paymentMethodsSold.addAll(item1.getPaymentMethods().keySet());

						for (int i = 0; i < sold.size(); i++) {
							toPrint.add(PrinterUtils.getLine("" + sold.get(i).toString() + "x " + paymentMethodsSold.get(i), billSize) + ao4NewLine());
						}
					}
				}

				toPrint.add(divider);
			}

			// Optional turnover-group blocks for the shift, skipping groups without a readable
			// name, as in printGroupTurnoverStats.
			if (PrefUtils.isPrintGroupsOnTurnover()) {
				toPrint.add(divider);

				Map<Integer, List<TurnoverGroupsStats>> groupsMap = TransactionUtils.makeGroupturnOverStatsByWorkshift(stats.getWorkShift().getId());

				List<Integer> groups = new ArrayList<>(groupsMap.keySet());

				for (int i = 0; i < groups.size(); i++) {
					try {
						if (AppStorage.GroupTurnoverHandler.getById(groups.get(i)).getName() == null) {
							continue;
						}
					} catch (Exception e) {
						continue;
					}

					toPrint.add(divider + ao4NewLine());
					try {
						toPrint.add(PrinterUtils.getLine(AppStorage.GroupTurnoverHandler.getById(groups.get(i)).getName(), "", billSize) + ao4NewLine());
					} catch (Exception e) {
					}

					for (TurnoverGroupsStats tGroups : groupsMap.get(groups.get(i))) {
						try {
							toPrint.add(PrinterUtils.getLine(tGroups.getName(), BillingUtils.convert(tGroups.getNumber()), billSize) + ao4NewLine());
						} catch (Exception e) {
						}
					}
				}
			}


			toPrint.add(divider);

			// Shift times are guarded, so a missing work shift leaves those rows out.
			try {
				if (items[8].equals("1"))
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.shift_start) + " ", " " + DateFormat.getDateTimeInstance().format(stats.getWorkShift().getStart()), billSize) + ao4NewLine());
			} catch (Exception e) {

			}

			try {
				if (!stats.getWorkShift().getEnd().equals(WorkShift.DEFAULT_END_TIME))
					if (items[9].equals("1"))
						toPrint.add(PrinterUtils.getLine(App.getStr(R.string.shift_end) + " ", " " + DateFormat.getDateTimeInstance().format(stats.getWorkShift().getEnd()), billSize) + ao4NewLine());
			} catch (Exception e) {

			}

			if (footerNote != null) {
				toPrint.add(PrinterUtils.getLine(footerNote, billSize));
			}

		}
		// Every row is logged, then a diacritic-free copy is returned.
		for (String s : toPrint) {
			Logger.log("toPrintBill", s);
		}
		return diacriticless(toPrint);
	}


    /**
     * Sorts the given list in place by amount ascending, compared as doubles, then reverses it.
     * The result is descending and is the same list object. Equal amounts end up in reverse of
     * their original order.
     */
    private static List<ItemStatEntity> sortList(List<ItemStatEntity> sousoiseki) {

        //data sort - flow
        Collections.sort(sousoiseki, new Comparator<ItemStatEntity>() {
            @Override
            public int compare(ItemStatEntity lhs, ItemStatEntity rhs) {
                return Double.compare(lhs.getAmount().doubleValue(), rhs.getAmount().doubleValue());
            }
        });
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
        // Rows of the calculator statistics report, returned without diacritics; nothing is
        // printed here.
        List<String> radkyProTisknuti = new ArrayList<>();
        // Flag positions for this report: 0 range, 1 performer, 2 total, 3 total without VAT, 4
        // VAT slots, 5 cancelled, 7 payment methods, 8 groups, 9 shift start, 10 shift end. Index
        // 6 is not read, and the config needs eleven entries.
        String[] cfg = PrefUtils.getTurnoverConfig().split(",");

        // parse width
        int width = PrefUtils.getSirkaBill() != 1 ? PrefUtils.getSirkaBill() : PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());

        billActive = false;

        String oddelovac = PrinterUtils.getDivider(width);

        // The range dates use a pattern without seconds, each starting with a space.
        SimpleDateFormat formatter = new SimpleDateFormat(" dd.MM.yyyy HH:mm");
        if (cfg[0].equals("1")) {
            // The range row prints only when the from date is later than new Date(1), so a from
            // value at the epoch is left out.
            if (dataCal.getFrom().after(new Date(1))) {
                radkyProTisknuti.add(PrinterUtils.getLine(formatter.format(dataCal.getFrom()), formatter.format(dataCal.getTo()), width));
            }
        }
        radkyProTisknuti.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat(" dd.MM.yyyy HH:mm:ss").format(new Date()), width));
        if (cfg[1].equals("1")) {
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

        // Total without VAT, taken directly from the stats entity.
        BigDecimal rincek = new BigDecimal(dataCal.getTotalVatless().toString());

        if (PrefUtils.getVatPayer()) {
            if (cfg[3].equals("1")) {
                radkyProTisknuti.add(PrinterUtils.getLine(App.getStr(R.string.print_without_vat), BillingUtils.convert(rincek), width) + ao4NewLine());
            }
            if (cfg[4].equals("1")) {
                BigDecimal vat1 = BigDecimal.ZERO;
                BigDecimal vat2 = BigDecimal.ZERO;
                BigDecimal vat3 = BigDecimal.ZERO;

                // Five fixed VAT slots, each in its own try: a name row, a gross row, then VAT =
                // gross − base and the base itself. base comes from calculateVatNew with the rate
                // parsed from the slot name by keeping only digits and dots, so a name like "DPH
                // 21 %" gives 21. A name without digits makes the parse throw, and the slot stops
                // after its first two rows.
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
                    base = VAT.calculateVatNew(new BigDecimal(dataCal.getVat1Name().replaceAll("[^0-9.]", "")), all);

                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convertWithoutRounding(all.subtract(base), false), width) + ao4NewLine());
                    radkyProTisknuti.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convertWithoutRounding(base, false), width) + ao4NewLine());
                } catch (Exception mn) {

                }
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

        // Cancelled total; a rule follows whether or not it printed.
        if (cfg[5].equals("1")) {
            radkyProTisknuti.add(PrinterUtils.getLine(App.getStr(R.string.statistics_workshift_cancelled), BillingUtils.convert(dataCal.getStorno()), width) + ao4NewLine());
        }
        radkyProTisknuti.add(oddelovac);
        // Fixed rows for cash, card and ticket, labelled with the enum names rather than the
        // resolved labels used in the shift report.
        if (cfg[7].equals("1")) {
            radkyProTisknuti.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), width) + ao4NewLine());
            radkyProTisknuti.add(PrinterUtils.getLine(BillItem.PaymentMethod.CASH.toString(), BillingUtils.convert(dataCal.getCash()), width) + ao4NewLine());
            radkyProTisknuti.add(PrinterUtils.getLine(BillItem.PaymentMethod.CARD.toString(), BillingUtils.convert(dataCal.getCard()), width) + ao4NewLine());
            radkyProTisknuti.add(PrinterUtils.getLine(BillItem.PaymentMethod.TICKET.toString(), BillingUtils.convert(dataCal.getTicket()), width) + ao4NewLine());
        }
        // Per-group VAT blocks: each group key prints its five slots, except the out-of-groups
        // entry, which is held back and printed last.
        if (cfg[8].equals("1")) {
            radkyProTisknuti.add(oddelovac);
            radkyProTisknuti.add(oddelovac);
            CalVatStats bezSkupiny = null;
            Set<String> keys = dataCal.getGroups().keySet();
            for (String key : keys) {
                radkyProTisknuti.add("\n");
                if (key.equals(App.getStr(R.string.out_of_groups))) {
                    bezSkupiny = (CalVatStats) dataCal.getGroups().get(key);
                    continue;
                }

                // Labels use the group's own slot names, but the base uses the rate parsed from
                // the overall report's slot name at the same index.
                CalVatStats xy = (CalVatStats) dataCal.getGroups().get(key);
                radkyProTisknuti.add(PrinterUtils.getLine(key, "", width) + ao4NewLine());


                BigDecimal vat1 = BigDecimal.ZERO;
                BigDecimal vat2 = BigDecimal.ZERO;
                BigDecimal vat3 = BigDecimal.ZERO;
                radkyProTisknuti.add(PrinterUtils.getLine(xy.getVat1Name().replaceAll("[^0-9.]", "") + " %", BillingUtils.convert(xy.getVat1()), width) + ao4NewLine());
                BigDecimal vat1koef = VAT.calculateCoefficient(new BigDecimal(xy.getVat1Name().replaceAll("[^0-9.]", "")));


                BigDecimal base = BigDecimal.ZERO;
                BigDecimal all = xy.getVat1();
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
            // The held-back out-of-groups block, with each slot guarded separately.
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
                    // For the label only, replaceFirst drops a leading number and one non-digit
                    // before the digits are kept, so "5-15 %" shows as 15 %. The coefficient and
                    // base still parse the full name.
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
        // Shift start (flag 9) and end (flag 10), each guarded; the end prints only when it is not
        // WorkShift.DEFAULT_END_TIME.
        if (cfg[9].equals("1")) {
            try {
                radkyProTisknuti.add(PrinterUtils.getLine(App.getStr(R.string.shift_start) + " ", new SimpleDateFormat(" dd.MM.yyyy HH:mm:ss").format(dataCal.getWorkShift().getStart()), width) + ao4NewLine());
            } catch (Exception zn) {
            }
        }

        try {
            if (!dataCal.getWorkShift().getEnd().equals(WorkShift.DEFAULT_END_TIME) && cfg[10].equals("1")) {
                radkyProTisknuti.add(PrinterUtils.getLine(App.getStr(R.string.shift_end) + " ", new SimpleDateFormat(" dd.MM.yyyy HH:mm:ss").format(dataCal.getWorkShift().getEnd()), width) + ao4NewLine());
            }
        } catch (Exception zn) {
        }
        // Range arguments, when given, print as two date rows with empty labels at the end.
        SimpleDateFormat a4 = new SimpleDateFormat(" dd.MM.yyyy HH:mm:ss");
        if (dOd != null)
            radkyProTisknuti.add(PrinterUtils.getLine("", a4.format(dOd), width) + ao4NewLine());
        if (dDo != null)
            radkyProTisknuti.add(PrinterUtils.getLine("", a4.format(dDo), width) + ao4NewLine());
        for (String s : radkyProTisknuti) {
            Log.d("toPrintBill", s);
        }
        radkyProTisknuti = diacriticless(radkyProTisknuti);
        return radkyProTisknuti;
    }


    /**
     * Reprints the saved last bill on the bill printer exactly as stored. Nothing happens without
     * a service or a saved bill.
     */
    public static void printLastBill() {
        billActive = true;
        PrinterService printer = PrinterFactory.forBills();
        List<String> lastBill = PrefUtils.getLastBill();
        if (printer != null && lastBill != null) {
            printer.print(lastBill);
        }
    }


    /**
     * Reprints the saved last order, through the bill printer service rather than the order
     * printer.
     */
    public static void printLastOrder() {
        billActive = false;
        PrinterService printer = PrinterFactory.forBills();
        List<String> lastOrder = PrefUtils.getLastOrder();
        if (printer != null && lastOrder != null) {
            printer.print(lastOrder);
        }
    }


    /**
     * Prints a next-course ticket on the order printer for the bill with id idObj: date, bill
     * name, sender, then the next_course text between two rules, then offset feeds. The print-type
     * preference is set to ORDERS before the printer is fetched.
     */
    public static void margin(int idObj) {
        billActive = false;

        TypePrint typePrint;

        Bill bill;

        typePrint = TypePrint.ORDERS;
        bill = AppCache.BillHandler.getBill(idObj);

        List<String> result = new ArrayList<>();

        // Order width, where a setting of 1 means derive it from the order printer type.
        int max;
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


        try {
            String userName = PrefUtils.getLoggedUser().getName();
            line = PrinterUtils.getLine(App.getStr(R.string.print_commited_by), userName, max) + ao4NewLine();
            result.add(line);
        } catch (Exception ex) {
        }


        String dashes = "";
        for (int i = 0; i < max; i++) {
            dashes += "-";
        }

        result.add(dashes + ao4NewLine());

        result.add(App.getStr(R.string.next_course));
        result.add(dashes + ao4NewLine());


        try {
            int odsazeno = Integer.parseInt(PrefUtils.getOdsazeniOrder());
            for (int i = 1; i < odsazeno; i++) {
                result.add("\n");
            }
        } catch (Exception ex) {
        }

        PrefUtils.setPrintType(typePrint);
        PrinterService printer = PrinterFactory.forOrders();
        if (printer != null) {


            result = diacriticless(result);

            printer.print(result);
        }
    }


    /**
     * With the diacritic setting off, applies removeAccentsOld, decomposes to NFD and strips
     * combining marks, so "Položka" becomes "Polozka". With it on, the text is kept and only the
     * euro sign becomes "E", e.g. "12 €" → "12 E".
     */
    public static String diacriticless(String text) {

        String normalizedString;
        boolean usePrint = PrefUtils.isDiacritic();

        if (!usePrint) {

            normalizedString = Normalizer.normalize(PrinterUtils.removeAccentsOld(text), Normalizer.Form.NFD);
            Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
            return pattern.matcher(normalizedString).replaceAll("");

        } else {
            normalizedString = text.replace("€", "E");

            return normalizedString;
        }
    }


    /**
     * Returns a new list with each entry passed through the single-string version; the input list
     * is left as it is.
     */
    public static List<String> diacriticless(List<String> toPrint) {
        List<String> result = new ArrayList<>();

        for (String s : toPrint) {
            result.add(diacriticless(s));
        }

        return result;
    }


    /**
     * Prints a pre-bill, marked with the prePrint text, for an open bill on a new thread, with
     * cashLeftBd as the total. Nothing is stored as history. There are two layouts as in
     * printBill; the first also saves the result as the last bill and the second does not.
     */
    public static void printPredtisk(final VatManagerWrapper vatManager, final Bill bill, final List<BillItem> billItems, final BigDecimal cashLeftBd) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Writes the shared sBill, toPrint, logo and billActive before building.
                sBill = bill;
                toPrint = new ArrayList<>();
                logo = null;
                billActive = true;
                boolean mpop = false;
                if (PrefUtils.getPrinterTypeBills() == PrinterType.USB) {
                    try {
                        mpop = USBPrinterService.isMpop();
                    } catch (Exception e) {
                    }
                }



                if (PrefUtils.getPrinterTypeBills() == PrinterType.BLUETOOTH && PrefUtils.getBtNameBill().contains("STAR")
                        || mpop) {
                    if (PrefUtils.getSirkaBill() != 1) {
                        billWidth = PrefUtils.getSirkaBill();
                    } else {
                        billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
                    }
                    String delim = PrinterUtils.getDivider(billWidth);
                    StringBuilder stringBuilder = new StringBuilder();

                    // Logo: the cached ImagePrinter.ACTUAL_CACHED_LOGO is reused. Otherwise the
                    // image at the logo path is converted once, decoded with the configured
                    // charset, cached and added inline. A failure is logged, and the bill prints
                    // without a logo.
                    if (PrefUtils.printLogo() && !sAOX && PrefUtils.getLogoPath() != null) {
                        if (ImagePrinter.ACTUAL_CACHED_LOGO != null) {
                            toPrint.add(ImagePrinter.ACTUAL_CACHED_LOGO);
                        } else {
                            if (PrefUtils.getLogoPath() != null) {

                                ImagePrinter imagePrinter = new ImagePrinter();
                                try {
                                    ImagePrinter.ACTUAL_CACHED_LOGO = new String(imagePrinter.prepareImage(PrefUtils.getLogoPath()), PrefUtils.getCharsetCharset());
                                    toPrint.add(ImagePrinter.ACTUAL_CACHED_LOGO);
                                } catch (Exception e) {
                                    Logger.log(e);
                                }
                            }
                        }
                    }
                    toPrint.add(PrefUtils.getBillHeader());
                    toPrint.add(delim);
                    // zakaznik
                    if (IntentUtils.active && IntentUtils.zakaznik_adress != null && IntentUtils.pos != -1 && IntentUtils.zakaznik_adress.get(IntentUtils.pos) != null) {
                        String adress = App.getContext().getResources().getString(R.string.adress);
                        toPrint.add(PrinterUtils.getLine(adress, IntentUtils.zakaznik_adress.get(IntentUtils.pos).replace("\n", " "), billWidth) + ao4NewLine());
                    }
                    if (IntentUtils.active && IntentUtils.zakaznik_phone != null && IntentUtils.pos != -1 && IntentUtils.zakaznik_phone.get(IntentUtils.pos) != null) {
                        String phone = App.getContext().getResources().getString(R.string.phone);
                        toPrint.add(PrinterUtils.getLine(phone, IntentUtils.zakaznik_phone.get(IntentUtils.pos), billWidth) + ao4NewLine());
                    }
                    if (IntentUtils.active && IntentUtils.zakaznik_note != null && IntentUtils.pos != -1 && IntentUtils.zakaznik_note.get(IntentUtils.pos) != null) {
                        String note = App.getContext().getResources().getString(R.string.note_hint);
                        toPrint.add(PrinterUtils.getLine(note, IntentUtils.zakaznik_note.get(IntentUtils.pos), billWidth) + ao4NewLine());
                    }

                    toPrint.add(delim);
                    // Branch and register rows from getEetProvozovna and getEetPokladna.
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.pobocka), PrefUtils.getEetProvozovna() + "", billWidth));
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.counter), PrefUtils.getEetPokladna() + "", billWidth));

                    // Both tax ids start as the shop's DIC. A proved logged-in user replaces them
                    // with the user's own, and the second id row prints only when the two differ.
                    User u = PrefUtils.getLoggedUser();
                    String dic = PrefUtils.getDIC();
                    String dicPov = PrefUtils.getDIC();
                    if (u != null && u.isProved()) {
                        dic = u.getDic();
                        dicPov = u.getDicPov();
                    }
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_name), bill.getName(), billWidth));
                    if (PrefUtils.isShowDIC()) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.dic) + ":", dic, billWidth) + ao4NewLine());
                        if (!dic.equals(dicPov)) {
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.dic_pov) + ":", dicPov, billWidth) + ao4NewLine());
                        }
                    }
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), billWidth));

                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_server), PrefUtils.getLoggedUser().getName(), billWidth));
                    if (PrefUtils.isPrintMoto()) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.note_printe), PrefUtils.getMotto(), billWidth) + ao4NewLine());
                    }

                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.prePrint), billWidth));

                    if (PrefUtils.getVatPayer()) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_amount_name_vat), App.getStr(R.string.print_price), billWidth));
                    }

                    toPrint.add(delim);

                    // Items with zero amount are skipped, half portions show as "0.5 x N" beside
                    // the name, and the price row carries the VAT tax id when a VAT record exists.
                    for (BillItem billItem : billItems) {
                        String itemName = AppCache.PriceListItemHandler.getItem(billItem.getPriceListItemID()).getNameOnBill();
                        billItem.getAmount().toString();

                        if (billItem.getAmount().compareTo(BigDecimal.ZERO) == 0) {
                            continue;
                        }

                        VAT vat = AppStorage.VATHandler.getVAT(billItem.getPriceListItem().getVatID());
                        if (vat != null) {
                            toPrint.add(PrinterUtils.getLine(itemName, " " + (billItem.ismHalfPriceNew() ? "0.5 x " + billItem.getmHalfPriceNew() : ""), billWidth));
                            toPrint.add(PrinterUtils.getLine("", BillingUtils.formatPriceToPrint(billItem) + " " + vat.getIdTax(), billWidth));
                        } else {
                            toPrint.add(PrinterUtils.getLine(itemName, " " + (billItem.ismHalfPriceNew() ? "0.5 x " + billItem.getmHalfPriceNew() : ""), billWidth));
                            toPrint.add(PrinterUtils.getLine("", BillingUtils.formatPriceToPrint(billItem), billWidth));
                        }
                    }
                    toPrint.add(delim);


                    stringBuilder.setLength(0); // clears the string builder - "clears" the temporary string
                    totalString = BillingUtils.convert(cashLeftBd);

                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_total), totalString, billWidth));

                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), PrinterUtils.resolvePaymentMethod(billItems.get(0)), billWidth));

                    toPrint.add(PrinterUtils.getLine(" ", billWidth));
                    // List-price total for the discount row, computed in a second pass over the
                    // items.
                    BigDecimal billedTotal = BigDecimal.ZERO;
                    for (BillItem billItem : billItems) {
                        if (billItem.getPriceListItem().isPriceOnDemand()) {
                            billedTotal = billedTotal.add(billItem.getPriceOnDemand());
                        } else {
                            billedTotal = billedTotal.add(billItem.getAmount().multiply(billItem.getPriceListItem().getPrice()));
                        }
                    }

                    // Discount row whenever the list total is not equal to cashLeftBd by equals,
                    // which also compares scale.
                    if (!PexesoActivity.isHelpCurrency()) {
                        if (!billedTotal.equals(cashLeftBd)) {
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_discount_total), BillingUtils.convert(billedTotal.subtract(cashLeftBd)), billWidth));
                        }
                    }

                    // VAT rows per selectable record, matched by VAT id here; the second layout
                    // matches by rate value.
                    if (PrefUtils.getVatPayer()) {
                        for (VAT vat : vatManager.getAllSelectable()) {
                            //prepare sums
                            BigDecimal vatSum = BigDecimal.ZERO;
                            BigDecimal itemsAtVatTotalPrice = BigDecimal.ZERO;
                            BigDecimal vatCoef;
                            for (BillItem item : billItems) {
                                if (item.getPriceListItem().getVatID() == vat.getId()) {
                                    vatCoef = VAT.calculateCoefficient(item.getCurrentVAT());
                                    BigDecimal itemSum = BillingUtils.getSumOfItem(item);
                                    vatSum = vatSum.add(itemSum.multiply(vatCoef));
                                    itemsAtVatTotalPrice = itemsAtVatTotalPrice.add(itemSum);
                                }
                            }
                            if (!BigDecimal.ZERO.equals(itemsAtVatTotalPrice)) {
                                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat) + " " + BillingUtils.convertPercent(vat.getVat()) + ": " + vat.getIdTax(), BillingUtils.convert(vatSum, false), billWidth));
                                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat_base) + " " + BillingUtils.convertPercent(vat.getVat()) + ": ", BillingUtils.convert(itemsAtVatTotalPrice.subtract(vatSum), false), billWidth));
                            }
                        }
                    } else {
                        toPrint.add(App.getStr(R.string.not_vat_payer));
                    }
                    toPrint.add(PrefUtils.getBillFooter());
                    if (PrefUtils.printLogo()) {
                        toPrint.add("\n\n");
                    } else {
                        toPrint.add("\n");
                    }

                    // The pre-bill marker repeats at the bottom, followed by the trailer row.
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.prePrint), billWidth));
                    toPrint.add(PrinterUtils.getLine("www.cashregister.example", billWidth));

                    try {
                        int odsazeni = 1;
                        int odsazeniPrefs = Integer.parseInt(PrefUtils.getOdsazeniBill());
                        while (odsazeni < odsazeniPrefs) {
                            toPrint.add("\n");
                            odsazeni++;
                        }
                    } catch (Exception e) {
                    }
                    PrinterService printerService = PrinterFactory.forBills();

                    if (printerService != null) {
                        if (logo != null) {
                            printerService.print(logo);
                        }
                        List<String> ostreToPrint = new ArrayList<>();

                        for (String str : toPrint) {
                            if (str.length() > 500) {
                                ostreToPrint.add(str);
                            } else {
                                ostreToPrint.add(diacriticless(str));
                            }
                        }
                        // This layout saves the pre-bill as the last bill, so printLastBill
                        // repeats it.
                        PrefUtils.saveLastBill(ostreToPrint);
                        App.logToFile(ostreToPrint.toString());
                        printerService.print(ostreToPrint);

                    }
                } else {

                    if (PrefUtils.getSirkaBill() != 1) {
                        billWidth = PrefUtils.getSirkaBill();
                    } else {
                        billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
                    }

                    String delim = PrinterUtils.getDivider(billWidth);
                    StringBuilder stringBuilder = new StringBuilder();
                    // Centre alignment for logo, header and customer block. Unlike printBill's
                    // second layout, it is not switched back to left before the items.
                    toPrint.add("\u001ba1");

                    // Non-Bluetooth printers get the logo inline. Bluetooth printers get it in the
                    // static logo list, which is printed as its own job first.
                    if (PrefUtils.getPrinterTypeBills() != PrinterType.BLUETOOTH) {
                        if (PrefUtils.printLogo() && !sAOX && PrefUtils.getLogoPath() != null) {
                            if (ImagePrinter.ACTUAL_CACHED_LOGO != null) {
                                toPrint.add(ImagePrinter.ACTUAL_CACHED_LOGO);
                            } else {
                                if (PrefUtils.getLogoPath() != null) {

                                    ImagePrinter imagePrinter = new ImagePrinter();
                                    try {
                                        ImagePrinter.ACTUAL_CACHED_LOGO = new String(imagePrinter.prepareImage(PrefUtils.getLogoPath()),PrefUtils.getCharsetCharset());
                                        toPrint.add(ImagePrinter.ACTUAL_CACHED_LOGO);
                                    } catch (Exception e) {
                                        Logger.log(e);
                                    }
                                }
                            }
                        }
                    } else {

                        if (PrefUtils.printLogo() && PrefUtils.getLogoPath() != null) {
                            if (ImagePrinter.ACTUAL_CACHED_LOGO != null) {
                                logo = new ArrayList<>();
                                logo.add(ImagePrinter.ACTUAL_CACHED_LOGO);
                            } else {
                                if (PrefUtils.getLogoPath() != null) {
                                    ImagePrinter imagePrinter = new ImagePrinter();
                                    try {
                                        ImagePrinter.ACTUAL_CACHED_LOGO = new String(imagePrinter.prepareImage(PrefUtils.getLogoPath()),PrefUtils.getCharsetCharset());
                                        logo = new ArrayList<>();
                                        logo.add(ImagePrinter.ACTUAL_CACHED_LOGO);
                                    } catch (Exception e) {
                                        Logger.log(e);
                                    }
                                }
                            }
                        }

                    }

                    toPrint.add(PrefUtils.getBillHeader());
                    toPrint.add(delim);
                    // zakaznik
                    try {
                        if (IntentUtils.active && IntentUtils.zakaznik_adress != null && IntentUtils.pos != -1 && IntentUtils.zakaznik_adress.get(IntentUtils.pos) != null) {
                            String adress = App.getContext().getResources().getString(R.string.adress);
                            toPrint.add(PrinterUtils.getLine(adress, IntentUtils.zakaznik_adress.get(IntentUtils.pos).replace("\n", " "), billWidth) + ao4NewLine());
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (IntentUtils.active && IntentUtils.zakaznik_phone != null && IntentUtils.pos != -1 && IntentUtils.zakaznik_phone.get(IntentUtils.pos) != null) {
                            String phone = App.getContext().getResources().getString(R.string.phone);
                            toPrint.add(PrinterUtils.getLine(phone, IntentUtils.zakaznik_phone.get(IntentUtils.pos), billWidth) + ao4NewLine());
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (IntentUtils.active && IntentUtils.zakaznik_note != null && IntentUtils.pos != -1 && IntentUtils.zakaznik_note.get(IntentUtils.pos) != null) {
                            String note = App.getContext().getResources().getString(R.string.note_hint);
                            toPrint.add(PrinterUtils.getLine(note, IntentUtils.zakaznik_note.get(IntentUtils.pos), billWidth) + ao4NewLine());
                        }
                    } catch (Exception e) {
                    }

                    toPrint.add(delim + ao4NewLine());
                    User u = PrefUtils.getLoggedUser();
                    String dic = PrefUtils.getDIC();
                    String dicPov = PrefUtils.getDIC();
                    if (u != null && u.isProved()) {
                        dic = u.getDic();
                        dicPov = u.getDicPov();
                    }
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.pobocka), PrefUtils.getEetProvozovna() + "", billWidth));
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.counter), PrefUtils.getEetPokladna() + "", billWidth));
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_name), bill.getName(), billWidth) + ao4NewLine());

                    if (PrefUtils.isShowDIC()) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.dic) + ":", dic, billWidth) + ao4NewLine());
                        if (!dic.equals(dicPov)) {
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.dic_pov) + ":", dicPov, billWidth) + ao4NewLine());
                        }
                    }
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), billWidth));
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_server), PrefUtils.getLoggedUser().getName(), billWidth) + ao4NewLine());
                    if (PrefUtils.isPrintMoto()) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.note_printe), PrefUtils.getMotto(), billWidth) + ao4NewLine());
                    }

                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.prePrint), billWidth));

                    if (PrefUtils.getVatPayer()) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_amount_name_vat), App.getStr(R.string.print_price), billWidth) + ao4NewLine());
                    }

                    toPrint.add(delim + ao4NewLine());

                    // List-price total accumulated while printing the items; items with zero
                    // amount and no half flag are skipped.
                    BigDecimal billedTotal = BigDecimal.ZERO;

                    for (BillItem billItem : billItems) {

                        String itemName = "item";
                        try {
                            itemName = AppCache.PriceListItemHandler.getItem(billItem.getPriceListItemID()).getNameOnBill();
                        } catch (Exception e) {
                        }

                        if (billItem.getAmount().compareTo(BigDecimal.ZERO) == 0 && !billItem.ismHalfPriceNew()) {
                            continue;
                        }
                        try {
                            if (billItem.getPriceListItem().isPriceOnDemand()) {
                                billedTotal = billedTotal.add(billItem.getPriceOnDemand());
                            } else {
                                billedTotal = billedTotal.add(billItem.getAmount().multiply(billItem.getPriceListItem().getPrice()));
                            }
                        } catch (Exception e) {
                        }
                        int vatId;
                        try {
                            vatId = billItem.getPriceListItem().getVatID();
                        } catch (Exception e) {
                            vatId = 0;
                        }
                        VAT vat = AppStorage.VATHandler.getVAT(vatId);
                        // The VAT id, not the tax id, follows the price when a VAT record exists.
                        if (vat != null) {
                            toPrint.add(PrinterUtils.getLine(itemName + " " + (billItem.ismHalfPriceNew() ? "0.5 x " + billItem.getmHalfPriceNew() : ""), "", billWidth) + ao4NewLine());
                            toPrint.add(PrinterUtils.getLine("", BillingUtils.formatPriceToPrint(billItem) + " " + vat.getId(), billWidth) + ao4NewLine());
                        } else {
                            toPrint.add(PrinterUtils.getLine(itemName + " " + (billItem.ismHalfPriceNew() ? "0.5 x " + billItem.getmHalfPriceNew() : ""), "", billWidth) + ao4NewLine());
                            toPrint.add(PrinterUtils.getLine("", BillingUtils.formatPriceToPrint(billItem), billWidth) + ao4NewLine());
                        }
                    }
                    toPrint.add(delim + ao4NewLine());


                    stringBuilder.setLength(0); // clears the string builder - "clears" the temporary string
                    // The payment method comes before the total in this layout.
                    totalString = BillingUtils.convert(cashLeftBd);
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), PrinterUtils.resolvePaymentMethod(billItems.get(0)), billWidth) + ao4NewLine());
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_total), totalString, billWidth) + ao4NewLine());

                    toPrint.add(PrinterUtils.getLine(" ", billWidth) + ao4NewLine());
                    if (!PexesoActivity.isHelpCurrency()) {
                        // Discount row only when the list total is greater than cashLeftBd.
                        if (billedTotal.compareTo(cashLeftBd) > 0) {
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_discount_total), BillingUtils.convert(billedTotal.subtract(cashLeftBd)), billWidth) + ao4NewLine());
                        }
                    }

                    if (PrefUtils.getVatPayer()) {
                        for (VAT vat : vatManager.getAllSelectable()) {
                            //prepare sums
                            BigDecimal vatSum = BigDecimal.ZERO;
                            BigDecimal itemsAtVatTotalPrice = BigDecimal.ZERO;
                            BigDecimal vatCoef;
                            for (BillItem item : billItems) {
                                // Matched by rate value here, so an item counts for every
                                // selectable record that has its rate.
                                if (item.getCurrentVAT().compareTo(vat.getVat()) == 0) {
                                    vatCoef = VAT.calculateCoefficient(item.getCurrentVAT());
                                    BigDecimal itemSum = BillingUtils.getSumOfItem(item);
                                    vatSum = vatSum.add(itemSum.multiply(vatCoef));
                                    itemsAtVatTotalPrice = itemsAtVatTotalPrice.add(itemSum);
                                }
                            }
                            if (BigDecimal.ZERO.compareTo(itemsAtVatTotalPrice) != 0) {
                                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat) + " " + BillingUtils.convertPercent(vat.getVat()) + ": " + vat.getId(), BillingUtils.convert(vatSum), billWidth) + ao4NewLine());
                                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat_base) + " " + BillingUtils.convertPercent(vat.getVat()) + ": ", BillingUtils.convert(itemsAtVatTotalPrice.subtract(vatSum)), billWidth) + ao4NewLine());
                            }
                        }
                    } else {
                        toPrint.add(App.getStr(R.string.not_vat_payer) + ao4NewLine());
                    }
                    toPrint.add("\u001ba1");
                    if (!PrefUtils.getBillFooter().equals("")) {
                        toPrint.add(PrefUtils.getBillFooter());
                        toPrint.add("\n");
                    }
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.prePrint), billWidth));
                    toPrint.add(PrinterUtils.getLine("Pokladna PEXESO", billWidth));
                    toPrint.add(PrinterUtils.getLine("www.cashregister.example", billWidth));

                    try {
                        int odsazeni = 1;
                        int odsazeniPrefs = Integer.parseInt(PrefUtils.getOdsazeniBill());

                        while (odsazeni < odsazeniPrefs) {
                            toPrint.add("\n");
                            odsazeni++;
                        }
                    } catch (Exception e) {
                    }
                    PrinterService printerService = PrinterFactory.forBills();

                    if (printerService != null) {
                        if (logo != null) {
                            printerService.print(logo);
                        }
                        List<String> ostreToPrint = new ArrayList<>();
                        for (String s : toPrint) {
                            if (s.length() > 500) {
                                ostreToPrint.add(s);
                            } else {
                                ostreToPrint.add(diacriticless(s));
                            }
                        }
                        // Printed without being saved as the last bill.
                        printerService.print(ostreToPrint);
                    }


                }
            }
        }).start();

    }



	/**
	 * Prints a pre-bill for a calculator bill on a new thread; amounts use the bill's
	 * other-currency type when isOtherCurrency() is set. There are two layouts by printer, as in
	 * printCalculationBill. Nothing is saved as history or last bill, and no bill number is
	 * consumed.
	 */
	public static void printCalculationPredTisk(final VatManagerWrapper vatManager, final CalculatorBill bill, final List<CalculatorBillItems> billItems, final BigDecimal sum) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				toPrint = new ArrayList<>();
				logo = null;
				toPrint = new ArrayList<>();
				billActive = true;
				boolean b;
				// Same mpop check as elsewhere, kept in b; it is false for non-USB printers or
				// when isMpop() throws.
				if (PrefUtils.getPrinterTypeBills() == PrinterType.USB) {
					try {
						b = USBPrinterService.isMpop();
					} catch (Exception e) {
						b = false;
					}

				} else {
					b = false;
				}
				if (PrefUtils.getPrinterTypeBills() == PrinterType.BLUETOOTH && PrefUtils.getBtNameBill().contains("STAR") || b) {

					String divider ;
					StringBuilder builder = new StringBuilder();
					if (PrefUtils.getSirkaBill() != 1) {
						billWidth = PrefUtils.getSirkaBill();
					} else {
						billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());

					}


					divider = PrinterUtils.getDivider(billWidth);

					// Logo handling reuses ImagePrinter.ACTUAL_CACHED_LOGO or builds and caches it
					// from the logo path. It is skipped for sAOX printers or when no path is set.
					if (PrefUtils.printLogo() && !sAOX) {
						if (PrefUtils.getLogoPath() != null) {
							if (ImagePrinter.ACTUAL_CACHED_LOGO != null) {
								toPrint.add(ImagePrinter.ACTUAL_CACHED_LOGO);
							} else {
								if (PrefUtils.getLogoPath() != null) {
									final ImagePrinter printer = new ImagePrinter();
									try {
										ImagePrinter.ACTUAL_CACHED_LOGO = (new String(printer.prepareImage(PrefUtils.getLogoPath()), PrefUtils.getCharsetCharset()));
										toPrint.add(ImagePrinter.ACTUAL_CACHED_LOGO);

									} catch (Exception e) {
										Logger.log(e);
									}
								}
							}


						}
					}
					toPrint.add(PrefUtils.getBillHeader());
					toPrint.add(divider);
					if (IntentUtils.active && IntentUtils.zakaznik_adress != null && IntentUtils.pos != -1 && IntentUtils.zakaznik_adress.get(IntentUtils.pos) != null) {
						toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.adress), IntentUtils.zakaznik_adress.get(IntentUtils.pos).replace("\n", " "), billWidth) + ao4NewLine());
					}
					if (IntentUtils.active && IntentUtils.zakaznik_phone != null && IntentUtils.pos != -1 && IntentUtils.zakaznik_phone.get(IntentUtils.pos) != null) {
						toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.phone), IntentUtils.zakaznik_phone.get(IntentUtils.pos), billWidth) + ao4NewLine());
					}
					if (IntentUtils.active && IntentUtils.zakaznik_note != null && IntentUtils.pos != -1 && IntentUtils.zakaznik_note.get(IntentUtils.pos) != null) {
						toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.note_hint), IntentUtils.zakaznik_note.get(IntentUtils.pos), billWidth) + ao4NewLine());
					}
					toPrint.add(divider);
					User user = PrefUtils.getLoggedUser();
					String dic = PrefUtils.getDIC();
					String dic2 = PrefUtils.getDIC();
					if (user != null && user.isProved()) {
						dic = user.getDic();
						dic2 = user.getDicPov();
					}
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.pobocka), "" + PrefUtils.getEetProvozovna(), billWidth));
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.counter), "" + PrefUtils.getEetPokladna(), billWidth));
					if (PrefUtils.isShowDIC()) {
						toPrint.add(PrinterUtils.getLine(App.getStr(R.string.dic) + ":", dic, billWidth) + ao4NewLine());
						if (!dic.equals(dic2)) {
							toPrint.add(PrinterUtils.getLine(App.getStr(R.string.dic_pov) + ":", dic2, billWidth) + ao4NewLine());
						}
					}
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), billWidth));
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_server), PrefUtils.getLoggedUser().getName(), billWidth));
					if (PrefUtils.getVatPayer())
						toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_amount_name_vat), App.getStr(R.string.print_price), billWidth));
					toPrint.add(divider);
					// Per line: the item text in the bill's currency type, then the total with the
					// VAT tax id. Lines without a VAT record are prefixed with "item ".
					for (CalculatorBillItems i : billItems) {
						VAT Vat = AppStorage.VATHandler.getVAT(i.getIdVat());
						if (Vat != null) {
							toPrint.add(PrinterUtils.getLine(BillingUtils.convertWithoutRoundingBase1(i.getItem(), bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0), " ", billWidth));
							toPrint.add(PrinterUtils.getLine("", BillingUtils.convertWithoutRoundingBase(i.getTotal(), bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0) + " " + Vat.getIdTax(), billWidth));

						} else {
							toPrint.add(PrinterUtils.getLine("item " + BillingUtils.convertWithoutRoundingBase1(i.getItem(), bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0), " ", billWidth));
							toPrint.add(PrinterUtils.getLine("", BillingUtils.convertWithoutRoundingBase(i.getTotal(), bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0), billWidth));

						}
					}

					toPrint.add(divider);
					builder.setLength(0);
					// Total and VAT amounts are formatted with rounding by convert in the bill's
					// currency type.
					String total = BillingUtils.convert(sum, bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0);
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_total), total, billWidth));
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), PrinterUtils.resolvePaymentMethod(bill.getPaymentMethod()), billWidth));
					// Mezera
					toPrint.add(PrinterUtils.getLine(" ", billWidth));
					// VAT per selectable record, matched by id: VAT = sum of total × coefficient,
					// base = gross − VAT.
					BigDecimal totalVat = BigDecimal.ZERO;
					if (PrefUtils.getVatPayer()) {
						for (VAT vat : vatManager.getAllSelectable()) {
							BigDecimal totalInter = BigDecimal.ZERO;
							BigDecimal vatSum = BigDecimal.ZERO;
							for (CalculatorBillItems i : billItems) {
								if (i.getIdVat() == vat.getId()) {
									BigDecimal coefficientMultiplier = vat.getCoefficient();
									BigDecimal itemTotal = i.getTotal();
									totalInter = totalInter.add(itemTotal.multiply(coefficientMultiplier));
									vatSum = vatSum.add(itemTotal);
								}
							}
							if (!BigDecimal.ZERO.equals(vatSum)) {
								toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat) + " " + BillingUtils.convertPercent(vat.getVat()) + ": " + vat.getIdTax(), BillingUtils.convert(totalInter, bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0), billWidth));
								toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat_base) + " " + BillingUtils.convertPercent(vat.getVat()) + ": ", BillingUtils.convert(vatSum.subtract(totalInter), bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0), billWidth));
							}
						}
					} else toPrint.add(App.getStr(R.string.not_vat_payer));
					toPrint.add(PrefUtils.getBillFooter());
					if (PrefUtils.printLogo())
						toPrint.add("\n\n");
					else toPrint.add("\n");
					User Logouser = PrefUtils.getLoggedUser();
					if (Logouser != null) {

						BillPrinted billPrinted = new BillPrinted(Logouser.getName(), toPrint.toString(), total, false);


					} else {

						BillPrinted billPrinted = new BillPrinted("Calculator", toPrint.toString(), total, false);

					}

					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.prePrint), billWidth));
					toPrint.add(PrinterUtils.getLine("Pokladna PEXESO", billWidth));
					toPrint.add(PrinterUtils.getLine("www.cashregister.example", billWidth));

					// Extra blank block, plus four more lines for USB bill printers or a 48-column
					// width.
					toPrint.add("\n\n");

					if (PrefUtils.getPrinterTypeBills() == PrinterType.USB || billWidth == 48)
						toPrint.add("\n\n\n\n");

					PrinterService service = PrinterFactory.forBills();
					if (service != null) {
						List<String> tempStr = new ArrayList<String>();
						for (String str : toPrint) {
							if (str.length() > 500) tempStr.add(str);
							else tempStr.add(diacriticless(str));
						}
						service.print(tempStr);
					}
				} else {
					// The second layout keeps its width in a local variable and leaves the static
					// billWidth unchanged.
					int width = 0;

					String divider ;
					StringBuilder builder = new StringBuilder();
					if (PrefUtils.getSirkaBill() != 1) {
						width = PrefUtils.getSirkaBill();
					} else {
						width = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());

					}


					divider = PrinterUtils.getDivider(width);

					if (PrefUtils.printLogo() && !sAOX) {
						if (PrefUtils.getLogoPath() != null) {
							if (ImagePrinter.ACTUAL_CACHED_LOGO != null) {
								toPrint.add(ImagePrinter.ACTUAL_CACHED_LOGO);
							} else {
								if (PrefUtils.getLogoPath() != null) {
									final ImagePrinter printer = new ImagePrinter();
									try {
										ImagePrinter.ACTUAL_CACHED_LOGO = (new String(printer.prepareImage(PrefUtils.getLogoPath()), PrefUtils.getCharsetCharset()));
										toPrint.add(ImagePrinter.ACTUAL_CACHED_LOGO);

									} catch (Exception e) {
										Logger.log(e);
									}
								}
							}


						}
					}
					toPrint.add(PrefUtils.getBillHeader());
					toPrint.add(divider);
					if (IntentUtils.active && IntentUtils.zakaznik_adress != null && IntentUtils.pos != -1 && IntentUtils.zakaznik_adress.get(IntentUtils.pos) != null) {
						toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.adress), IntentUtils.zakaznik_adress.get(IntentUtils.pos).replace("\n", " "), width) + ao4NewLine());
					}
					if (IntentUtils.active && IntentUtils.zakaznik_phone != null && IntentUtils.pos != -1 && IntentUtils.zakaznik_phone.get(IntentUtils.pos) != null) {
						toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.phone), IntentUtils.zakaznik_phone.get(IntentUtils.pos), width) + ao4NewLine());
					}
					if (IntentUtils.active && IntentUtils.zakaznik_note != null && IntentUtils.pos != -1 && IntentUtils.zakaznik_note.get(IntentUtils.pos) != null) {
						toPrint.add(PrinterUtils.getLine(App.getContext().getResources().getString(R.string.note_hint), IntentUtils.zakaznik_note.get(IntentUtils.pos), width) + ao4NewLine());
					}
					toPrint.add(divider + ao4NewLine());
					User user = PrefUtils.getLoggedUser();
					String dic = PrefUtils.getDIC();
					String dic2 = PrefUtils.getDIC();
					if (user != null && user.isProved()) {
						dic = user.getDic();
						dic2 = user.getDicPov();
					}
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.pobocka), "" + PrefUtils.getEetProvozovna(), width));
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.counter), "" + PrefUtils.getEetPokladna(), width));
					if (PrefUtils.isShowDIC()) {
						toPrint.add(PrinterUtils.getLine(App.getStr(R.string.dic) + ":", dic, width) + ao4NewLine());
						if (!dic.equals(dic2)) {
							toPrint.add(PrinterUtils.getLine(App.getStr(R.string.dic_pov) + ":", dic2, width) + ao4NewLine());
						}
					}
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), width));
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_server), PrefUtils.getLoggedUser().getName(), width) + ao4NewLine());
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.prePrint), width));
					if (PrefUtils.getVatPayer())
						toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_amount_name_vat2), App.getStr(R.string.print_price), width) + ao4NewLine());
					toPrint.add(divider + ao4NewLine());
					for (CalculatorBillItems i : billItems) {
						int vatgId = 0;
						try {
							vatgId = i.getIdVat();
						} catch (Exception e) {
						}

						VAT Vat = AppStorage.VATHandler.getVAT(vatgId);
						if (Vat != null) {
							// The item text here is formatted without a currency type, while the
							// total uses the bill's type.
							toPrint.add(PrinterUtils.getLine(" " + BillingUtils.convertWithoutRoundingBase1(i.getItem()), "", width) + ao4NewLine());
							toPrint.add(PrinterUtils.getLine("", BillingUtils.convertWithoutRoundingBase(i.getTotal(), bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0), width) + ao4NewLine());

						} else {
							toPrint.add(PrinterUtils.getLine("item " + BillingUtils.convertWithoutRoundingBase1(i.getItem()), "", width) + ao4NewLine());
							toPrint.add(PrinterUtils.getLine("", BillingUtils.convertWithoutRoundingBase(i.getTotal(), bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0), width) + ao4NewLine());

						}
					}
					toPrint.add(divider + ao4NewLine());
					builder.setLength(0);
					// Sets the shared totalString, which the first layout leaves alone.
					totalString = BillingUtils.convert(sum, bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0);
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), PrinterUtils.resolvePaymentMethod(bill.getPaymentMethod()), width) + ao4NewLine());
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_total), totalString, width) + ao4NewLine());

					// Mezera
					toPrint.add(PrinterUtils.getLine(" ", width) + ao4NewLine());
					BigDecimal totalVat = BigDecimal.ZERO;
					if (PrefUtils.getVatPayer()) {
						for (VAT vat : vatManager.getAllSelectable()) {
							BigDecimal totalInter = BigDecimal.ZERO;
							BigDecimal vatSum = BigDecimal.ZERO;
							for (CalculatorBillItems i : billItems) {
								if (i.getIdVat() == vat.getId()) {
									BigDecimal coefficientMultiplier = vat.getCoefficient();
									BigDecimal itemTotal = i.getTotal();
									totalInter = totalInter.add(itemTotal.multiply(coefficientMultiplier));
									vatSum = vatSum.add(itemTotal);
								}
							}
							if (!BigDecimal.ZERO.equals(vatSum)) {
								// VAT amounts are formatted without rounding in this layout.
								toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat) + " " + BillingUtils.convertPercent(vat.getVat()) + ": ", BillingUtils.convertWithoutRoundingBase(totalInter, bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0), width) + ao4NewLine());
								toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat_base) + " " + BillingUtils.convertPercent(vat.getVat()) + ": ", BillingUtils.convertWithoutRoundingBase(vatSum.subtract(totalInter), bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0), width) + ao4NewLine());
							}
						}
					} else toPrint.add(App.getStr(R.string.not_vat_payer) + ao4NewLine());
					toPrint.add(PrefUtils.getBillFooter());
					if (PrefUtils.printLogo())
						toPrint.add("\n\n");
					else toPrint.add("\n");
					User Logouser = PrefUtils.getLoggedUser();
					if (Logouser != null) {

						BillPrinted billPrinted = new BillPrinted(Logouser.getName(), toPrint.toString(), totalString, false);


					} else {

						BillPrinted billPrinted = new BillPrinted("Calculator", toPrint.toString(), totalString, false);

					}
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.prePrint), width));
					toPrint.add(PrinterUtils.getLine("Pokladna PEXESO", width));
					toPrint.add(PrinterUtils.getLine("www.cashregister.example", width));
					toPrint.add("\n\n");
					if (PrefUtils.getPrinterTypeBills() == PrinterType.USB || width == 48)
						toPrint.add("\n\n\n\n");
					// Rows over 500 characters go out unchanged and the rest lose diacritics
					// before printing.
					PrinterService service = PrinterFactory.forBills();
					if (service != null) {
						List<String> tempStr = new ArrayList<String>();
						for (String str : toPrint) {
							if (str.length() > 500) tempStr.add(str);
							else tempStr.add(diacriticless(str));
						}
						service.print(tempStr);;
					}
				}
			}

		}).start();
	}
}
