package cz.pelraren.pexeso.core.print;

import android.content.Intent;
import android.util.Log;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PaymentMethod;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBillItems;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Stats.BillPrinted;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.print.service.AOXPrinterService;
import cz.pelraren.pexeso.core.print.service.PrinterFactory;
import cz.pelraren.pexeso.core.print.service.PrinterService;
import cz.pelraren.pexeso.core.print.service.USBPrinterService;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.CalculatorActivity;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.fragment.screen.Calculator.CalculatorFragment;
import cz.pelraren.pexeso.ui.fragment.screen.PayFragment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds calculator bills and sends them to the printer or by e-mail.
 */
public class Printer {

    public static boolean billActive;

    private static boolean sAOX = PrinterUtils.isAOX();
    private static String sEmail;

    static int billWidth;
    static String totalString;
    static List<String> toPrint = new ArrayList<>();
    static List<String> logo = null;
    static BillItem.PaymentMethod payments = null;
    static boolean otherCurrency = false;

    /**
     * Print bill of items in calculator
     */
    public static void printCalculationBill(VatManagerWrapper vatWrapper, final CalculatorBill biill,
                                            final List<CalculatorBillItems> billItems, final BigDecimal sum, final String sEmailG, final boolean otherCurrencyG, boolean print) {
        sEmail = sEmailG;
        new Thread(new Runnable() {
            @Override
            public void run() {
                otherCurrency = otherCurrencyG;
                toPrint = new ArrayList<>();
                logo = null;
                toPrint = new ArrayList<>();
                billActive = true;
                Zakaznik customer = AppStorage.getZakaznik(biill.getCustomerId());
                boolean mpop = false;
                // Only a USB printer is checked for mPOP. If the check throws, the printer is
                // treated as not mPOP.
                if (PrefUtils.getPrinterTypeBills() == PrinterType.USB) {
                    try {
                        mpop = USBPrinterService.isMpop();
                    } catch (Exception e) {
                    }
                }
                // STAR Bluetooth printers and mPOP get their own layout
                if ((PrefUtils.getPrinterTypeBills() == PrinterType.BLUETOOTH
                        && PrefUtils.getBtNameBill().contains("STAR")) || mpop){

                    // A width setting of 1 means the width is chosen from the printer type.
                    if (PrefUtils.getSirkaBill() != 1){
                        billWidth = PrefUtils.getSirkaBill();
                    } else {
                        billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
                    }
                    // An e-mailed bill always uses 48 columns, whatever the printer setting.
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
                    toPrint.add(PrefUtils.getBillHeader());
                    toPrint.add(divider.toString());

                    // The customer's address, phone and note are taken from IntentUtils at index
                    // pos. Each line is added only when that list exists, pos is not -1 and the
                    // entry is non-null. Newlines in the address are replaced with spaces to keep
                    // it on one line.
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
                    // The current bill number is printed and saved on the bill before the counter
                    // moves on. The toolbar then shows the next number.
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

                    User loggedUser = PrefUtils.getLoggedUser();
                    PrefUtils.getDIC();
                    PrefUtils.getDIC();
                    if (loggedUser != null && loggedUser.isProved()) {
                        loggedUser.getDic();
                        loggedUser.getDicPov();
                    }
                    // The date printed is the time of printing, not the time the bill was created.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), sdf.format(new Date()), billWidth));
                    // This line reads the logged-in user's name with no null check.
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_server) , PrefUtils.getLoggedUser().getName(), billWidth));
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
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_amount_name_vat), App.getStr(R.string.print_price), billWidth));
                    }
                    toPrint.add(divider);
                    VAT vat = null;
                    for (CalculatorBillItems item : billItems) {
                        vat = AppStorage.VATHandler.getVAT(item.getIdVat());
                        // An item id of -1 marks a free-entry item, printed with the "Položka"
                        // prefix. Its VAT percent is shown only to VAT payers who have a rate
                        // found for it.
                        if (item.getIdItem() == -1) {
                            //položka
                            if (vat != null && PrefUtils.isVatPayer()) {
                                toPrint.add(PrinterUtils.getLine("Položka " + item.getNote() + "(" + vat.getVat()+ "% DPH)", BillingUtils.convertWithoutRoundingBase(item.getTotal(), otherCurrencyG ? biill.getOtherCurrencyType() : 0), billWidth) + ao4NewLine());
                            } else {
                                toPrint.add(PrinterUtils.getLine("Položka " + item.getNote(), BillingUtils.convertWithoutRoundingBase(item.getTotal(),otherCurrencyG ? biill.getOtherCurrencyType() : 0), billWidth) + ao4NewLine());
                            }
                        } else {
                            if (vat != null) {
                                toPrint.add(PrinterUtils.getLine(item.getNote(), BillingUtils.convertWithoutRoundingBase(item.getTotal(), otherCurrencyG ? biill.getOtherCurrencyType() : 0) + " " + vat.getIdTax(), billWidth));
                                toPrint.add(PrinterUtils.getLine(" " + BillingUtils.convertWithoutRoundingBase1(item.getItem(),biill.isOtherCurrency() ? biill.getOtherCurrencyType() : 0), " ", billWidth));
                                if (item.getCustomNote().length() > 0) {
                                    toPrint.add(PrinterUtils.getLine(item.getCustomNote(), billWidth));
                                }
                            } else {
                                toPrint.add(PrinterUtils.getLine(item.getNote(), BillingUtils.convertWithoutRoundingBase(item.getTotal(),otherCurrencyG ? biill.getOtherCurrencyType() : 0), billWidth));
                                toPrint.add(PrinterUtils.getLine(PrefUtils.getVatPayer() ? "item " : " " + BillingUtils.convertWithoutRoundingBase1(item.getItem(), biill.isOtherCurrency() ? biill.getOtherCurrencyType() : 0), " ", billWidth));
                                if (item.getCustomNote().length() > 0) {
                                    toPrint.add(PrinterUtils.getLine(item.getCustomNote(), billWidth));
                                }
                            }
                        }
                    }
                    toPrint.add(divider);

                    builderpom.setLength(0);
                    String total = BillingUtils.convert(sum, otherCurrencyG ? biill.getOtherCurrencyType() : 0);
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_total), total,billWidth));
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), PrinterUtils.resolvePaymentMethod(biill.getPaymentMethod()), billWidth));
                    // The ticket lines are printed only when a positive amount was paid with
                    // tickets. If tickets cover less than the total, the rest is shown as cash or
                    // card. For example, a total of 100 with 30 in tickets prints cash 70 and
                    // tickets 30. Other payment methods print no remainder line.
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
                    // The amount is parsed back from the formatted total string, so the change
                    // below uses the same figure the bill shows. The BigDecimal constructor throws
                    // if anything other than a plain number is left after the symbol is removed.
                    BigDecimal totalBefore = new BigDecimal(BillingUtils.clearConvertedFromSymbol(total));

                    if (!biill.isStorno()) {
                        // When no amount given was recorded, the given amount is set to the total,
                        // which prints a change of zero.
                        if (PayFragment.mGiven2 == BigDecimal.ZERO || PayFragment.mGiven2 == null) {
                            PayFragment.mGiven2 = totalBefore;
                        }
                        // The paid line leaves out the part covered by tickets. For example, with
                        // 200 given and 30 in tickets, it prints 170.
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.paid_amount), BillingUtils.convertWithoutRoundingBase(PayFragment.mGiven2.subtract(biill.getPaidWithTickets()), otherCurrencyG) , billWidth));
                        if (biill.getPaymentMethod() != PaymentMethod.CARD) {
                            // The change is the amount given minus the total. Card payments print
                            // no change line.
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.returned), BillingUtils.convertWithoutRounding(PayFragment.mGiven2.subtract(totalBefore), otherCurrencyG), billWidth));
                        }
                    }
                    // The given and paid values are cleared after every bill, including returns,
                    // so the next bill does not reuse them.
                    PayFragment.mPaidPrice2 = "";
                    PayFragment.mGiven2 = BigDecimal.ZERO;

                    toPrint.add(PrinterUtils.getLine(" ", billWidth));
                    BigDecimal totalVATPrice1 = BigDecimal.ZERO;
                    if (PrefUtils.getVatPayer()) {
                        for (VAT vattt : vatWrapper.getAllSelectable()) {
                            BigDecimal taxed = BigDecimal.ZERO; //vat
                            BigDecimal totalVATPrice = BigDecimal.ZERO; //cena s dph
                            for (CalculatorBillItems item : billItems) {
                                if (item.getIdVat() == vattt.getId()) {
                                    // For each selectable rate, the VAT is the item total times
                                    // the rate's coefficient, and the base is the total minus that
                                    // VAT. For example, with a coefficient of 0.1736 and items
                                    // totalling 121, the bill prints a VAT of 21.0056 before
                                    // formatting and a base of 99.9944.
                                    BigDecimal coeff = vattt.getCoefficient();
                                    BigDecimal itemTotal = item.getTotal();
                                    taxed = (taxed.add(itemTotal.multiply(coeff)));
                                    totalVATPrice = totalVATPrice.add(itemTotal);
                                }
                            }
                            // A rate with no matching items is skipped. BigDecimal.equals compares
                            // scale as well as value, so a total of 0.00 is not equal to ZERO and
                            // would still be printed.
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

                    toPrint.add(PrefUtils.getBillFooter());
                    if (PrefUtils.printLogo()) {
                        toPrint.add("\n\n");
                    } else {
                        toPrint.add("\n");
                    }

                    BillPrinted printed;

                    if (PrefUtils.getLoggedUser() != null) {
                        // The stored record is taken before the branding lines and the repeat or
                        // padding lines are added, so it holds only the bill body. In this layout
                        // the text is the List's toString form, with lines in brackets separated
                        // by ", ".
                        printed = new BillPrinted(biill.getmBillLine(), toPrint.toString(), total, false);
                    } else {
                        printed = new BillPrinted("Calculator", toPrint.toString(), total, false);
                    }
                    // The branding lines go only to the printed or e-mailed output, never into the
                    // stored record.
                    toPrint.add(PrinterUtils.getLine("Pokladna PEXESO", billWidth));
                    toPrint.add(PrinterUtils.getLine("www.pos-vendor.example", billWidth));
                    printed.setOther(otherCurrencyG);
                    AppStorage.BillPrintedHandler.add(printed);
                    if (PrefUtils.printTwiceBill()) {
                        int odsazeniBill = 1;
                        try {
                            odsazeniBill = Integer.parseInt(PrefUtils.getOdsazeniBill());
                        } catch (Exception e) {
                        }
                        // odsazeniBill N adds N-1 blank lines of spacing. A value that does not
                        // parse leaves it at 1, which adds none. So "3" gives two "\n" entries and
                        // "0" or "x" gives none.
                        for (int i = 1; i < odsazeniBill; i++) {
                            toPrint.add("\n");
                        }
                        // A fixed marker line between the first print and its copy. It is part of
                        // the list that reaches the printer or the e-mail.
                        toPrint.add("blablablabla");
                        // This appends a second copy of the bill for printTwiceBill. The copy
                        // leaves out the last two entries: the marker string and the entry just
                        // before it. For example, with odsazeniBill 3 the tail is two "\n" lines
                        // followed by the marker, so the copy takes everything up to and including
                        // the first "\n". With odsazeniBill 1 no padding is added, so the entry
                        // dropped is the last branding line.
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
                        // This catches Error rather than Exception, so a failure to load or link
                        // the AOX service does not stop the bill from being sent.
                        AOXPrinterService.setOpenDrawer(true);
                    } catch (Error err) {
                    }
                    App.logToFile(String.valueOf(service));
                    // The e-mail path sends the unstripped lines, saves no last bill and skips the
                    // printer. sEmail is then cleared so the next call prints.
                    if (sEmail != null) {
                        ((CalculatorActivity)CalculatorActivity.getContext()).sendEmailWithBill(sEmail, toPrint);
                        sEmail = null;
                    } else {
                        if (service != null) {
                            List<String> toPrint2 = new ArrayList<String>();
                            for (String s : toPrint) {
                                // Lines over 500 characters are passed through unchanged, and all
                                // others have their diacritics stripped before printing. The
                                // stripped list is what gets saved as the last bill.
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
                    PrefUtils.setItemsReturnActive(false);
                } else {
                    if (PrefUtils.getSirkaBill() != 1){
                        billWidth = PrefUtils.getSirkaBill();
                    } else {
                        billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
                    }
                    // An e-mailed bill always uses 48 columns.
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

                    // The current number is printed and saved on the bill before the counter is
                    // incremented, as in the other layout.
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
                    // A missing logged-in user leaves out the server line instead of stopping the
                    // bill.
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
                        // If getIdVat throws, the VAT is looked up with id 0.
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

                    // The printed total is rounded by payment method. Card sums are printed
                    // unrounded. Other methods round with the configured digits and mode. In other
                    // currency, type 1 uses the secondary settings and any other type uses the
                    // third settings. For example, with digits 0 and HALF_UP, a cash sum of 100.49
                    // prints as 100 while a card sum prints as 100.49.
                    totalString = BillingUtils.convertWithoutRounding(biill.getPaymentMethod() != PaymentMethod.CARD ? (otherCurrencyG ? (biill.getOtherCurrencyType() == 1 ? sum.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec()) :  sum.setScale(PrefUtils.getRoundingDigitsSecThird(), PrefUtils.getRoundingModeThird()) ) : sum.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode())) : sum, otherCurrencyG ? biill.getOtherCurrencyType() : 0 );
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), PrinterUtils.resolvePaymentMethod(biill.getPaymentMethod()), billWidth) + ao4NewLine());
                    // A null or non-positive ticket amount prints no ticket lines. Otherwise the
                    // split works as in the layout above: for example, a total of 100 with 30 in
                    // tickets prints a cash or card remainder of 70.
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

                    // The amount is parsed back from the formatted total, after the currency
                    // symbol is removed. The change below is therefore figured from the rounded
                    // figure that was printed, not from sum.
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

                    // The stored copy joins every line with a fixed separator marker instead of
                    // the List's toString form. Anything that reads BillPrinted text back has to
                    // split on that same marker.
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

                    // On Ciontek hardware with a Ciontek bill printer, three empty lines are added
                    // after the branding.
                    if (App.isCiontek() && PrefUtils.getPrinterTypeBills().equals(PrinterType.CIONTEK)) {
                        toPrint.add(PrinterUtils.getLine("", "", billWidth));
                        toPrint.add(PrinterUtils.getLine("", "", billWidth));
                        toPrint.add(PrinterUtils.getLine("", "", billWidth));
                    }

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
                    // With logout after confirm enabled, the install screen is opened once the
                    // bill has been sent.
                    if (PrefUtils.isLogoutAfterConfirm()) {
                        Intent intent1 = new Intent(CalculatorActivity.context, InstallActivity.class);
                        ((CalculatorActivity) CalculatorActivity.context).startActivity(intent1);
                    }
                    PrefUtils.setItemsReturnActive(false);
                    // Only this layout calls finnishPayment and the logout check. The STAR/mPOP
                    // layout only clears the returns flag.
                    CalculatorFragment.finnishPayment();

                }

                // Every final line, including the repeat and padding, is written to the debug log.
                for (int i = 0; i < toPrint.size(); i++) {
                    Log.d("toPrint", toPrint.get(i));
                }
                // The ticket amount is reset for the next bill after either layout finishes.
                LeftPaneFragment.setPaidWithTickets(BigDecimal.ZERO);

            }
        }).start();
    }

    /**
     * This stores the payment method in a static field shared by every bill.
     */
    public static void setPayment(BillItem.PaymentMethod pay) {
        payments = pay;
    }
}
