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

/*
 * Static printing state and the routines that format order lines and fiscal
 * bill rows and pass them to the printer service.
 */
public class Printer
{
    public static boolean billActive = false;
    private static boolean sAOX = PrinterUtils.isAOX();
    private static Context billContext = null;
    static APICallManager mApiCallManager = null;
    static int billWidth;
    static Bill sBill;
    static List<String> toPrint = new ArrayList<>();
    static List<String> logo = null;
    private static List<BillItem> sItemsJAC;
    private static BigDecimal sPaidSumJAC;
    static BillItem.PaymentMethod payments = null;
    private static String sDateJac;
    private static String idWaiterr;
    private static String sEmail;
    private static Bill sBillJAC;
    static boolean otherCurrency = false;
    public static boolean getPrinter(){
        return billActive;
    }
    static String totalString;

    private Printer()
    {
    }

    public static Context getBillContext()
    {
        // The context is resolved lazily from the running activity and kept afterwards. It stays
        // null if no activity is running.
        if (billContext == null)
        {
            billContext = PexesoActivity.getRunningInstance();
        }
        return billContext;
    }

    public static void printOrder(List<BillItem> items, boolean isKitchen)
    {
        billActive=false;
        // The bill comes from the first item's bill id, so all items are taken to share one bill.
        // An empty list fails here.
        Bill tempBill = AppCache.BillHandler.getBill(items.get(0).getBillID());
        List<String> lines = new ArrayList<>();
        int sirkaOrder = PrefUtils.getSirkaOrder();
        // A stored width of 1 means the width is derived from the order printer type.
        if (sirkaOrder == 1)
        {
            sirkaOrder = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeOrders());
        }

        // CZAS
        lines.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), sirkaOrder));

        // STOLIK
        String idTable = getIdTable(tempBill);
        try {
            // With order size "3", the line gets this prefix before the text. Any exception while
            // building the bill/table line drops that line and printing continues.
            lines.add(((PrefUtils.getSizeOrder().equals("3") ? "siyeddj" : "") + PrinterUtils.getLine(App.getStr(R.string.print_bill), tempBill.getName() + "(" + idTable + ")", sirkaOrder) + ao4NewLine()));
        }catch (Exception ignore){}


        // KTO WYSYLA
        lines.add((PrinterUtils.getLine(App.getStr(R.string.print_commited_by), (PrefUtils.getLoggedUser()==null)?"":PrefUtils.getLoggedUser().getName(), sirkaOrder) + ao4NewLine()));

        // A note equal to the literal "note" is treated as no note and not printed.
        if (tempBill.getNOTE() != null && !tempBill.getNOTE().isEmpty() && !tempBill.getNOTE().equals("note"))
            lines.add((PrinterUtils.getLine(App.getStr(R.string.note), tempBill.getNOTE(), sirkaOrder) + ao4NewLine()));

        //NAGLOWEK
            lines.add((PrinterUtils.getLine(App.getStr(R.string.amount) + ' ' + App.getStr(R.string.name_title), App.getStr(R.string.note_hint), sirkaOrder) + ao4NewLine()));
        StringBuilder templine = new StringBuilder();
        // The separator is exactly as wide as the order line width.
        for (int i = 0; i < sirkaOrder; i++)
            templine.append("-");
        lines.add(templine.toString() + ao4NewLine());

        // Items are printed last to first. Space items print as a dash separator instead of a
        // product line.
        for (int i = (items.size() - 1); i >= 0; i--)
        {
            if (!items.get(i).isSpace())
            {
                PriceListItem SpecialName = AppCache.PriceListItemHandler.getItem(items.get(i).getPriceListItemID());
                // A zero whole amount prints no full-portion line. The half-portion count is
                // printed as a separate "x 0.5" line when it is positive.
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
                lines.add(templine.toString() + ao4NewLine());
            }
        }

        lines.add(templine.toString() + ao4NewLine());

        List<String> linesToSave = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++)
        {
            linesToSave.add(diacriticless(lines.get(i)));
        }
        BillPrinted billPrinted = null;
        try
        {
            billPrinted = new BillPrinted(tempBill.getName(), linesToSave, "0", true);
        }
        catch (Exception ignore)
        {
        }

        // This is added after linesToSave is built, so the stored BillPrinted record has no
        // trailing blank lines. The record is stored even if its constructor threw and left it
        // null.
        lines.add("\n"+"\n");

        AppStorage.BillPrintedHandler.add(billPrinted);

        if (PrefUtils.printTwiceOrder()) {
            try
            {
                for (int i = 1; i < Integer.parseInt(PrefUtils.getOdsazeniOrder()); i++)
                    lines.add("\n");
            }catch(Exception ignore){}

            // This adds a copy of every line except the last two. Those two are the final entry of
            // the spacing loop above and the "\n\n" added before it. With the order-spacing
            // preference at 1, that loop adds nothing, so the copy leaves out the last separator
            // and the "\n\n".
            lines.addAll(lines.subList(0, lines.size() - 2));
        }
        try
        {
            // These blank lines come after both copies. A value of n adds n-1 newlines. A value
            // that does not parse adds none.
            for (int l = 1; l < Integer.parseInt(PrefUtils.getOdsazeniOrder()); l++)
                lines.add("\n");
        }catch(Exception ignore){}
        PrinterService printerService;
        // Kitchen orders go to the orders printer, others to the bills printer. If the factory
        // returns null, nothing is printed and the last order is not saved.
        if (isKitchen)
        {
            printerService = PrinterFactory.forOrders();
        }
        else
        {
            printerService = PrinterFactory.forBills();
        }
        if (printerService != null)
        {
            PrefUtils.saveLastOrder(diacriticless(lines));
            printerService.print(diacriticless(lines));
        }
    }

    /**
     * getIdTable returns the enclosing bill's name, or an empty string when the id is -1 or no
     * such bill is stored.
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

    public static List<String> printFiskalBill(VatManagerWrapper vatManagerWrapper, Bill bill, List<BillItem> billItemsToFiscal, BigDecimal paidAmount)
    {
        List<String> toPrint = new ArrayList<>();
        billActive=false;
        String mVat="";
        List<VAT> selectableValues = vatManagerWrapper.getAllSelectable();

        for(int i = 0; i<= billItemsToFiscal.size()-1; i++) {

            toPrint.add(billItemsToFiscal.get(i).getPriceListItem().getNameOnBill());
            // The line total is price times amount in double arithmetic, so it can carry binary
            // rounding. For example, a price of 0.1 with an amount of 3 gives
            // "0.30000000000000004".
            toPrint.add(String.valueOf(billItemsToFiscal.get(i).getPriceListItem().getPrice().doubleValue() * billItemsToFiscal.get(i).getAmount().doubleValue()));

            int idVat = billItemsToFiscal.get(i).getPriceListItem(). getVatID();

            // mVat is reset to empty on every non-matching entry, so it keeps a value only when
            // the loop breaks on a match.
            for( int l = 0; l<= selectableValues.size()-1;l++){
                if( idVat == selectableValues.get(l).getId() ) {
                    selectableValues.get(l).getVat().doubleValue();
                    mVat=String.valueOf(selectableValues.get(l).getVat().doubleValue());
                    break;
                }else{
                    mVat="";
                }
            }

            // The letter depends on the exact text of the rate as a double. 0 maps to C, 10 to B,
            // 20 to A. Any other rate, or a VAT id not found among the selectable values, also
            // maps to A.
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
        toPrint.add(PrinterUtils.resolvePaymentMethod(billItemsToFiscal.get(0)));
        return toPrint;
    }

}
