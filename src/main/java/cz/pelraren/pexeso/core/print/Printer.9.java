package cz.pelraren.pexeso.core.print;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.print.service.PrinterFactory;
import cz.pelraren.pexeso.core.print.service.PrinterService;
import cz.pelraren.pexeso.core.print.service.USBPrinterService;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds and sends the pre-print receipt text for a bill. All of its state lives in static fields,
 * so every call overwrites what the previous call left behind.
 */
public class Printer {

    static List<String> toPrint = new ArrayList<>();

    static int billWidth;

    static Bill sBill = null;

    static String totalString;

    static List<String> logo = null;

    public static boolean billActive = false;

    private static boolean sAOX = PrinterUtils.isAOX();

    /**
     * Runs on a new background thread and returns at once. The caller gets no result or error, and
     * billItems must not be empty because its first item decides the payment method. There are two
     * layouts: one for STAR Bluetooth or mPOP USB printers, and one for every other printer.
     */
    public static void printPredtisk(final VatManagerWrapper vatManager, final Bill bill, final List<BillItem> billItems, final BigDecimal cashLeftBd) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                sBill = bill;
                toPrint = new ArrayList<>();
                // The static buffers are reset here because they still hold the previous receipt.
                // Without this, lines from the last bill would be printed again.
                logo = null;
                billActive = true;
                boolean mpop = false;
                // The mPOP check only matters for USB printers. If the check throws, mpop stays
                // false and the generic layout is used.
                if (PrefUtils.getPrinterTypeBills() == PrinterType.USB) {
                    try {
                        mpop = USBPrinterService.isMpop();
                    } catch (Exception e) {
                    }
                }



                // && binds tighter than ||, so this reads as (Bluetooth and name contains "STAR")
                // or mpop.
                if (PrefUtils.getPrinterTypeBills() == PrinterType.BLUETOOTH && PrefUtils.getBtNameBill().contains("STAR")
                        || mpop) {
                    // A stored width of 1 means "resolve from the printer type". Any other value
                    // is used as the width directly.
                    if (PrefUtils.getSirkaBill() != 1) {
                        billWidth = PrefUtils.getSirkaBill();
                    } else {
                        billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
                    }
                    String delim = PrinterUtils.getDivider(billWidth);
                    StringBuilder stringBuilder = new StringBuilder();

                    // The prepared logo is cached in a static field. After the first successful
                    // conversion it is reused and the image file is not read again. If conversion
                    // fails, it is logged and the receipt prints without a logo.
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
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.pobocka), PrefUtils.getEetProvozovna() + "", billWidth));
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.counter), PrefUtils.getEetPokladna() + "", billWidth));

                    User u = PrefUtils.getLoggedUser();
                    String dic = PrefUtils.getDIC();
                    // Both tax IDs start as the same preference value. The second ID line can
                    // therefore only appear for a proved user whose two IDs differ.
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

                    // This requires a logged-in user. Unlike u above, this value is not
                    // null-checked.
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_server), PrefUtils.getLoggedUser().getName(), billWidth));
                    if (PrefUtils.isPrintMoto()) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.note_printe), PrefUtils.getMotto(), billWidth) + ao4NewLine());
                    }

                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.prePrint), billWidth));

                    if (PrefUtils.getVatPayer()) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_amount_name_vat), App.getStr(R.string.print_price), billWidth));
                    }

                    toPrint.add(delim);

                    for (BillItem billItem : billItems) {
                        String itemName = AppCache.PriceListItemHandler.getItem(billItem.getPriceListItemID()).getNameOnBill();
                        billItem.getAmount().toString();

                        // Items with a zero amount are left off the printed list. They still pass
                        // through the billedTotal loop below, where they add nothing.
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
                    // cashLeftBd is the amount printed as the total. The difference between
                    // billedTotal and this amount is shown as the discount line.
                    totalString = BillingUtils.convert(cashLeftBd);

                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_total), totalString, billWidth));

                    // The payment method is taken only from the first item, so billItems must not
                    // be empty.
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), PrinterUtils.resolvePaymentMethod(billItems.get(0)), billWidth));

                    toPrint.add(PrinterUtils.getLine(" ", billWidth));
                    BigDecimal billedTotal = BigDecimal.ZERO;
                    for (BillItem billItem : billItems) {
                        if (billItem.getPriceListItem().isPriceOnDemand()) {
                            billedTotal = billedTotal.add(billItem.getPriceOnDemand());
                        } else {
                            billedTotal = billedTotal.add(billItem.getAmount().multiply(billItem.getPriceListItem().getPrice()));
                        }
                    }

                    if (!PexesoActivity.isHelpCurrency()) {
                        // BigDecimal.equals also compares scale, so 10.0 and 10.00 count as
                        // different here. The generic layout uses compareTo and prints the
                        // discount only when billedTotal is larger.
                        if (!billedTotal.equals(cashLeftBd)) {
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_discount_total), BillingUtils.convert(billedTotal.subtract(cashLeftBd)), billWidth));
                        }
                    }

                    if (PrefUtils.getVatPayer()) {
                        for (VAT vat : vatManager.getAllSelectable()) {
                            //prepare sums
                            BigDecimal vatSum = BigDecimal.ZERO;
                            BigDecimal itemsAtVatTotalPrice = BigDecimal.ZERO;
                            BigDecimal vatCoef;
                            for (BillItem item : billItems) {
                                // This layout groups items by VAT id. The generic layout groups by
                                // VAT rate.
                                if (item.getPriceListItem().getVatID() == vat.getId()) {
                                    vatCoef = VAT.calculateCoefficient(item.getCurrentVAT());
                                    BigDecimal itemSum = BillingUtils.getSumOfItem(item);
                                    // The coefficient is applied to the item's full sum to get the
                                    // VAT part. The base printed below is the sum minus that part,
                                    // e.g. 121 total with 21 VAT gives a base of 100.
                                    vatSum = vatSum.add(itemSum.multiply(vatCoef));
                                    itemsAtVatTotalPrice = itemsAtVatTotalPrice.add(itemSum);
                                }
                            }
                            // A rate that no item uses prints no lines.
                            if (!BigDecimal.ZERO.equals(itemsAtVatTotalPrice)) {
                                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat) + " " + BillingUtils.convertPercent(vat.getVat()) + ": " + vat.getIdTax(), BillingUtils.convert(vatSum, false), billWidth));
                                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat_base) + " " + BillingUtils.convertPercent(vat.getVat()) + ": ", BillingUtils.convert(itemsAtVatTotalPrice.subtract(vatSum), false), billWidth));
                            }
                        }
                    } else {
                        // Businesses that are not VAT payers get a single notice instead of the
                        // per-rate breakdown.
                        toPrint.add(App.getStr(R.string.not_vat_payer));
                    }
                    toPrint.add(PrefUtils.getBillFooter());
                    // One extra blank line is added when logo printing is enabled.
                    if (PrefUtils.printLogo()) {
                        toPrint.add("\n\n");
                    } else {
                        toPrint.add("\n");
                    }

                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.prePrint), billWidth));
                    toPrint.add(PrinterUtils.getLine("www.cashregister.example", billWidth));

                    try {
                        // This adds one fewer blank line than the stored setting, e.g. 4 gives 3
                        // newlines. A value that is not a number adds none.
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
                        // In this branch logo was cleared at the start and never set, so only
                        // toPrint is sent.
                        if (logo != null) {
                            printerService.print(logo);
                        }
                        List<String> ostreToPrint = new ArrayList<>();

                        for (String str : toPrint) {
                            // Entries over 500 characters, such as the logo made from image bytes,
                            // are passed through unchanged. Stripping diacritics would alter their
                            // content; shorter text lines are converted.
                            if (str.length() > 500) {
                                ostreToPrint.add(str);
                            } else {
                                ostreToPrint.add(diacriticless(str));
                            }
                        }
                        // Only this layout stores the last receipt and writes it to the log file.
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
                    // This control string is sent before the header and again before the footer.
                    toPrint.add("\u001ba1");

                    // Non-Bluetooth printers get the logo inline in the text stream and skip it on
                    // AOX. Bluetooth printers get the logo as a separate print job, sent before
                    // the text, and the AOX check does not apply.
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

                    BigDecimal billedTotal = BigDecimal.ZERO;

                    for (BillItem billItem : billItems) {

                        // If the price-list lookup fails, the item prints under the placeholder
                        // name.
                        String itemName = "item";
                        try {
                            itemName = AppCache.PriceListItemHandler.getItem(billItem.getPriceListItemID()).getNameOnBill();
                        } catch (Exception e) {
                        }

                        // Here a zero-amount item is still printed when it carries the half-price
                        // flag.
                        if (billItem.getAmount().compareTo(BigDecimal.ZERO) == 0 && !billItem.ismHalfPriceNew()) {
                            continue;
                        }
                        // billedTotal is summed only for printed items. A failure on one item
                        // leaves it out of the discount calculation.
                        try {
                            if (billItem.getPriceListItem().isPriceOnDemand()) {
                                billedTotal = billedTotal.add(billItem.getPriceOnDemand());
                            } else {
                                billedTotal = billedTotal.add(billItem.getAmount().multiply(billItem.getPriceListItem().getPrice()));
                            }
                        } catch (Exception e) {
                        }
                        int vatId;
                        // If the VAT id cannot be read, 0 is looked up. When no VAT exists for it,
                        // the price is printed without an id.
                        try {
                            vatId = billItem.getPriceListItem().getVatID();
                        } catch (Exception e) {
                            vatId = 0;
                        }
                        VAT vat = AppStorage.VATHandler.getVAT(vatId);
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
                    totalString = BillingUtils.convert(cashLeftBd);
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), PrinterUtils.resolvePaymentMethod(billItems.get(0)), billWidth) + ao4NewLine());
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_total), totalString, billWidth) + ao4NewLine());

                    toPrint.add(PrinterUtils.getLine(" ", billWidth) + ao4NewLine());
                    if (!PexesoActivity.isHelpCurrency()) {
                        // A discount is printed only when the billed sum exceeds the charged
                        // amount, never for a surcharge.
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
                                // Items are matched by rate with compareTo, so scale differences
                                // such as 21 and 21.00 still match.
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
                    // An empty footer is skipped, together with its trailing newline.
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
                        // The Bluetooth logo is sent as its own job, ahead of the receipt text.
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
                        printerService.print(ostreToPrint);
                    }


                }
            }
        }).start();

    }

}
