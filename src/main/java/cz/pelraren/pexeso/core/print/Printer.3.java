package cz.pelraren.pexeso.core.print;
import android.text.Html;
import android.util.Log;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Stats.BillPrinted;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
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
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.fragment.screen.PayFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds the text of a printed bill as a list of lines and sends it to the bill printer, to a
 * waiter device, or to e-mail. All of its state is static, so each call overwrites what the
 * previous bill left behind.
 */
public class Printer {

    /**
     * Lines of the bill being built. printBill replaces this with a fresh list, and the tail of
     * printBill reads it after printing.
     */
    static List<String> toPrint = new ArrayList<>();
    static Bill sBill;
    static String totalString;
    public static boolean billActive;
    /**
     * Optional logo lines printed before the bill body. printBill resets this to null, so a logo
     * is printed only if something sets it later in the same call.
     */
    static List<String> logo = null;


    private static Bill sBillJAC = null;
    private static List<BillItem> sItemsJAC = null;
    private static String idWaiterr = null, sDateJac;
    private static BigDecimal sPaidSumJAC = null;
    static int billWidth;

    /**
     * Formats one closed bill and prints it. When copy is true, the number, date and server name
     * are taken from the stored bill, and the running bill number is left untouched. When serverId
     * is non-null, the finished lines go to solveSending instead of straight to the printer. items
     * must not be empty: the first item decides the payment method, the return flag and the
     * payment lines for the whole bill.
     */
    public static void printBill(VatManagerWrapper vatManagerWrapper, Bill bill, List<BillItem> items, BigDecimal paidSum, String serverId, boolean copy) {
        idWaiterr = serverId;
        sBillJAC = bill;
        sItemsJAC = items;
        sPaidSumJAC = paidSum;
        // The QR printer reads the paid amount from here, so it must be set before any printing
        // starts.
        PrinterQR.lastPrice = paidSum;
        sBill = bill;
        bill.isPersonal();
        // Fresh list per call. Reusing it would append this bill to the previous one, and the list
        // is still read after printing.
        toPrint = new ArrayList<>();
        logo = null;
        Printer.billActive = true;
        boolean mpop = false;
        // USB printers are probed for the mPOP model. Any probe failure counts as "not mPOP" and
        // falls through to the generic branch.
        if (PrefUtils.getPrinterTypeBills() == PrinterType.USB) {
            try {
                mpop = USBPrinterService.isMpop();
            } catch (Exception e) {

            }
        }


        // The && binds tighter than ||, so this reads as (Bluetooth and the name contains "STAR")
        // or mPOP. That branch omits the alignment escape lines that the generic branch emits.
        if (PrefUtils.getPrinterTypeBills() == PrinterType.BLUETOOTH && PrefUtils.getBtNameBill().contains("STAR") || mpop) {


            // A stored width of 1 means "derive the width from the printer type". Any other value
            // is used as the character width.
            if (PrefUtils.getSirkaBill() != 1) {
                billWidth = PrefUtils.getSirkaBill();
            } else {
                billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
            }

            String divider = PrinterUtils.getDivider(billWidth);
            StringBuilder stringBuilder = new StringBuilder();

            toPrint.add(PrefUtils.getBillHeader());
            toPrint.add(divider);


            if (PrefUtils.isModulFakturace()) {

                // A customer ID of -1 means no stored customer. In that case the name and card
                // come from the IntentUtils fields filled by an external intent, indexed by
                // IntentUtils.pos.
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


                    // Each intent field is wrapped separately, so a missing or short list skips
                    // only that one line and not the rest of the header.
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
                // Unlike the invoicing branch above, a failure while reading the stored customer
                // here is swallowed, and the bill prints without customer lines.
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

            int numberLine = PrefUtils.getNumberLine();

            // A copy reprints its original number. A new bill stores the current counter as its
            // print ID before the counter is advanced below. So the stored ID and the printed
            // number match, for example counter 57 gives print ID 57 and the next bill gets 58.
            if (copy) {
                numberLine = bill.getPrintId();
            } else {
                bill.setPrintId(PrefUtils.getNumberLine());
                AppStorage.BillHandler.update(bill);
            }

            if (PrefUtils.isNumberLineAllow()) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.number_of_bill), numberLine + "", billWidth));

                // The counter advances only when numbering is enabled, and never for copies. With
                // numbering disabled, every new bill stores the same counter value.
                if (!copy) {
                    PrefUtils.setNumberLine(PrefUtils.getNumberLine() + 1);
                }

            }


            // A new bill shows the current time. A copy shows when the bill was closed, so the
            // reprint matches the original.
            sDateJac = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
            if (copy) {
                sDateJac = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(bill.getDateClosed());
            }


            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), sDateJac, billWidth));
            String name = PrefUtils.getLoggedUser().getName();
            if (copy) {
                name = AppStorage.UserHandler.getUser(bill.getUserId()).getName();
            }
            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_server), name, billWidth) + ao4NewLine());
            // A return is flagged from the first item only, and the same holds for the whole bill.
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
            // currentTotalPrice sums list prices before any discount. It is compared with paidSum
            // later to print the discount line.
            for (BillItem item : items) {
                String itemName = "item";
                try {
                    itemName = AppCache.PriceListItemHandler.getItem(item.getPriceListItemID()).getNameOnBill();
                } catch (Exception e) {

                }

                try {
                    // Items with zero amount are skipped unless they carry a half-price part. Such
                    // items add nothing to the total and print no lines.
                    if (item.getAmount().compareTo(BigDecimal.ZERO) == 0 && !item.ismHalfPriceNew()) {
                        continue;
                    }
                } catch (Exception e) {
                }

                try {
                    // Items priced on demand add their entered price, not amount times list price.
                    // Lookup failures leave the running total unchanged.
                    if (item.getPriceListItem().isPriceOnDemand()) {
                        currentTotalPrice = currentTotalPrice.add(item.getPriceOnDemand());
                    } else {
                        currentTotalPrice = currentTotalPrice.add(item.getAmount().multiply(item.getPriceListItem().getPrice()));

                    }
                } catch (Exception e) {

                }


                // VAT ID 0 is the fallback when the price list item cannot be read. The VAT lookup
                // below may then return null, which selects the lines without a VAT suffix.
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
                            // A fractional amount, for example 1.5, is printed as one line through
                            // formatPriceToPrint. Whole amounts go to the else branch, where a
                            // half-price part and the whole part each get their own pair of lines.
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
                                    // Half portions are printed separately. With 2 half portions
                                    // at half price 40, the line reads "2x40 = 80".
                                    toPrint.add(PrinterUtils.getLine(itemName + " 0.5 x " + item.getmHalfPriceNew(), "", billWidth) + ao4NewLine());
                                    priceAndVat = "";

                                    if (vat != null) {
                                        if (PrefUtils.isVatPayer()) {
                                            priceAndVat = " " + vat.getId();
                                        }
                                    }
                                    toPrint.add(PrinterUtils.getLine("", item.getmHalfPriceNew() + "x" + BillingUtils.convertWithoutRounding(item.getHalfPrice()) + " = " + BillingUtils.convert(item.getmHalfPriceNew().multiply(item.getHalfPrice())) + priceAndVat, billWidth));

                                }
                                // The whole part gets its own pair of lines only when it is
                                // non-zero, so a bill of only half portions shows just the
                                // half-price lines.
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


                    // With no VAT record, item lines are printed without the VAT ID suffix.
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

                // Item notes print only if enabled and non-empty, directly under the item's price
                // line.
                if (PrefUtils.isPrintNoteOnBill())
                    if (item.getNote() != null)
                        if (!item.getNote().isEmpty()) {
                            toPrint.add(PrinterUtils.getLine(item.getNote(), "", billWidth) + ao4NewLine());
                        }

            }
            toPrint.add(divider + ao4NewLine());


            stringBuilder.setLength(0);

            // Card totals are shown without rounding. Other payment methods go through convert,
            // which may round the amount.
            if (items.get(0).getPaymentMethod() != BillItem.PaymentMethod.CARD) {
                totalString = BillingUtils.convert(paidSum);


            } else {
                totalString = BillingUtils.convertWithoutRounding(paidSum, true);
            }


            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), PrinterUtils.resolvePaymentMethod(items.get(0)), billWidth) + ao4NewLine());

            // Meal-ticket payments are listed separately. If tickets cover less than the bill sum,
            // the remainder is shown under cash or card. For example, a sum of 250 with 100 in
            // tickets prints 150 under cash, then tickets 100.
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


            // The payment details come from PayFragment's last payment record. In other-currency
            // mode, the accepted amount wins over the paid amount unless it is zero.
            if (PrefUtils.isModulFakturace() && !PrefUtils.isCyberDogUsed()) {
                BigDecimal pay = BigDecimal.ZERO;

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
                if (items.get(0).getPaymentMethod() == BillItem.PaymentMethod.CARD) {
                    // The change line adds the returned amount and the ticket amount. It is
                    // skipped when tickets cover exactly the bill sum.
                    if (bill.getPaidWithTickets().compareTo(BillingUtils.sumOfBill(bill)) != 0) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.return_money), BillingUtils.convert(PayFragment.getsOtherCurrencyHistoryForPrint().getReturned().add(bill.getPaidWithTickets()), false), billWidth) + Printer.ao4NewLine());
                    }
                }

            }

            // Html.fromHtml(...).toString() strips the tags, so only the plain total text reaches
            // the line.
            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_total), Html.fromHtml("<big>" + totalString + "</big>").toString(), billWidth) + ao4NewLine());

            // The total is parsed back from its printed form once the currency symbol is removed.
            // The change calculation therefore uses the same rounded value that is shown.
            BigDecimal tPrice = new BigDecimal(BillingUtils.clearConvertedFromSymbol(totalString));
            BigDecimal tPayd = null;
            // Without an entered paid amount (null, empty or "0"), the customer is assumed to have
            // paid exactly the non-ticket part. Change is then zero.
            if (PayFragment.mPaidPrice2 == null || PayFragment.mPaidPrice2.length() == 0 || PayFragment.mPaidPrice2.equals("0")) {
                tPayd = tPrice.subtract(bill.getPaidWithTickets());
            } else {
                tPayd = new BigDecimal(BillingUtils.clearConvertedFromSymbol(PayFragment.mPaidPrice2));
            }
            if (!items.get(0).isReturn()) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.paid_amount), BillingUtils.convert(tPayd), billWidth));


                if (items.get(0).getPaymentMethod() == BillItem.PaymentMethod.CASH) {
                    if (bill.getPaidWithTickets().compareTo(BigDecimal.ZERO) > 0) {
                        // Change equals paid minus what remains after tickets. For example, paid
                        // 200 on a total of 250 with 100 in tickets gives 200 - 150 = 50.
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.returned), BillingUtils.convertWithoutRounding(tPayd.subtract(tPrice.subtract(bill.getPaidWithTickets()))), billWidth));
                    } else {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.returned), BillingUtils.convertWithoutRounding(tPayd.subtract(tPrice)), billWidth));
                    }
                }

            }
            // Cleared after use, so the next bill does not reuse this entered amount.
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
                // The discount line appears only when list prices exceed the amount paid, compared
                // by absolute value so returns work too. It is suppressed in other-currency mode,
                // where paidSum is in a different unit.
                if (currentTotalPrice.abs().compareTo(paidSum.abs()) > 0) {
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_discount_total), BillingUtils.convert(currentTotalPrice.subtract(paidSum)), billWidth) + ao4NewLine());
                }
            }


            if (PrefUtils.getVatPayer()) {
                // For each selectable VAT rate, items whose current rate equals it are summed. The
                // VAT share is sum × coefficient, and the printed base is sum minus that share.
                // For example, a sum of 121 with coefficient 0.1736 gives VAT 21.01 and base
                // 99.99.
                for (VAT vat : vatManagerWrapper.getAllSelectable()) {
                    BigDecimal totalVat = BigDecimal.ZERO;
                    BigDecimal totalWithoutVat = BigDecimal.ZERO;

                    for (BillItem item : items) {
                        if (item.getCurrentVAT().compareTo(vat.getVat()) == 0) {
                            BigDecimal vatCoefficient = VAT.calculateCoefficient(item.getCurrentVAT());
                            BigDecimal sumOfItem = BillingUtils.getSumOfItem(item);
                            BigDecimal vatValue = sumOfItem.multiply(vatCoefficient);

                            totalVat = totalVat.add(vatValue);

                            totalWithoutVat = totalWithoutVat.add(sumOfItem);
                        }
                    }
                    // Rates with no matching items print nothing.
                    if (!(BigDecimal.ZERO.compareTo(totalWithoutVat) == 0)) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat) + " " + BillingUtils.convertPercent(vat.getVat()) + ": " + vat.getId(), BillingUtils.convertWithoutRounding(totalVat, false), billWidth) + ao4NewLine());
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat_base) + " " + BillingUtils.convertPercent(vat.getVat()) + ": ", BillingUtils.convertWithoutRounding(totalWithoutVat.subtract(totalVat), false), billWidth) + ao4NewLine());
                    }
                }
            } else {
                toPrint.add(App.getStr(R.string.not_vat_payer) + ao4NewLine());
            }
            if (!PrefUtils.getBillFooter().equals("")) {
                toPrint.add(PrefUtils.getBillFooter());
                toPrint.add("\n");
            }


            toPrint.add(PrinterUtils.getLine("Pokladna PEXESO", billWidth));
            toPrint.add(PrinterUtils.getLine("www.cashregister.example", billWidth));


            // The bill text is stored before the duplicate copy and the padding lines are
            // appended. The record therefore holds a single copy.
            try {
                BillPrinted bProted = new BillPrinted(bill.getName(), toPrint, totalString, false);
                bProted.setOther(PexesoActivity.isHelpCurrency());
                AppStorage.BillPrintedHandler.add(bProted);
            } catch (Exception es) {
                es.printStackTrace();
            }
            if (PrefUtils.printTwiceBill()) {
                try {
                    // The loop starts at 1, so a setting of N adds N-1 blank lines. A non-numeric
                    // setting adds none.
                    for (int i = 1; i < Integer.parseInt(PrefUtils.getOdsazeniBill()); i++) {
                        toPrint.add("\n");
                    }
                } catch (Exception e) {
                }

                // The second copy repeats everything except the last two entries of the list. The
                // result is built from a view of the same list, so the range is fixed before
                // anything is added.
                toPrint.addAll(toPrint.subList(0, toPrint.size() - 2));
            }

            try {
                for (int i = 1; i < Integer.parseInt(PrefUtils.getOdsazeniBill()); i++) {
                    toPrint.add("\n");
                }
            } catch (Exception e) {
            }
            PrinterService printerService = PrinterFactory.forBills();


            // Errors (not Exceptions) from the drawer service are swallowed, so devices without
            // that service still print.
            try {
                AOXPrinterService.setOpenDrawer(true);
            } catch (Error e) {

            }

            App.logToFile(printerService.toString());
            if (printerService != null) {
                if (Printer.logo != null) {
                    printerService.print(Printer.logo);
                }
                List<String> mPrint = new ArrayList<>();
                for (String s : toPrint) {
                    // Strings longer than 500 characters are passed through unchanged. Shorter
                    // ones have their diacritics removed before printing.
                    if (s.length() > 500) {
                        mPrint.add(s);
                    } else {
                        mPrint.add(diacriticless(s));
                    }
                }
                // The last bill is saved as it was sent to the printer, in its diacritic-free
                // form.
                PrefUtils.saveLastBill(mPrint);
                App.logToFile(mPrint.toString());

                // When a waiter device asked for the bill, the lines are sent to it instead of to
                // the local printer.
                if (idWaiterr != null) {
                    solveSending(idWaiterr, mPrint);
                } else {
                    printerService.print(mPrint);
                }
            }

            PrefUtils.setItemsReturnActive(false);
            // In this branch the payment is always finished, even for copies. The generic branch
            // skips this step for copies.
            PexesoActivity.getRunningInstance().finishPayment();
        } else {
            if (PrefUtils.getSirkaBill() != 1) {
                billWidth = PrefUtils.getSirkaBill();
            } else {
                billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
            }

            String divider = PrinterUtils.getDivider(billWidth);
            StringBuilder stringBuilder = new StringBuilder();

            // Printer control sequence that starts the header region. The sequence at 683 switches
            // back before the body lines.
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
                // A customer is printed here only when customers are enabled and the ID is
                // non-zero. A null customer prints no lines.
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
            String name1 = bill.getName();
            // The bill name is followed by its table ID in parentheses.
            name1 += "(" + getIdTable(bill) + ")";
            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_name), name1, billWidth) + ao4NewLine());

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
            String name = PrefUtils.getLoggedUser().getName();
            // For a copy, an unknown user leaves name null, and the server line is omitted instead
            // of failing.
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
                if (vat != null) {
                    priceAndVat = "";
                    if (vat != null) {
                        if (PrefUtils.isVatPayer()) {
                            priceAndVat = " " + vat.getId();
                        }
                    }


                    // When a VAT record exists, this branch always appends the VAT ID, whatever
                    // the VAT payer setting.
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


            // In other-currency mode, the total is formatted through convert3 with the
            // other-currency flag.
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


            if (PrefUtils.isModulFakturace() && !PrefUtils.isCyberDogUsed()) {
                // The whole payment-detail block is wrapped, so any failure drops these lines but
                // the bill still prints.
                try {
                    BigDecimal pay = BigDecimal.ZERO;

                    if (PayFragment.getsOtherCurrencyHistoryForPrint().isOtherCurrency()) {

                        if (PayFragment.getsOtherCurrencyHistoryForPrint().getAccepted().compareTo(BigDecimal.ZERO) == 0) {
                            try {
                                pay = pay.add(PayFragment.getsOtherCurrencyHistoryForPrint().getPaidOther());
                            } catch (Exception es) {
                                es.printStackTrace();
                            }


                        } else {
                            try {
                                // The smaller of the accepted and paid amounts is shown as paid in
                                // the other currency. When it equals the paid amount, the change
                                // is printed as zero.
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
                                // If no paid amount was entered, the ticket part is subtracted
                                // from the card or cash amount. Otherwise the entered amount is
                                // shown as is.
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


            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_total), Html.fromHtml("<h2><strong>" + totalString + "</strong></h2>").toString(), billWidth) + ao4NewLine());


            BigDecimal tPrice = new BigDecimal(BillingUtils.clearConvertedFromSymbol(totalString));
            BigDecimal tPayd = null;
            if (PayFragment.mPaidPrice2 == null || PayFragment.mPaidPrice2.length() == 0 || PayFragment.mPaidPrice2.equals("0")) {
                tPayd = tPrice.subtract(bill.getPaidWithTickets());
            } else {
                tPayd = new BigDecimal(BillingUtils.clearConvertedFromSymbol(PayFragment.mPaidPrice2));
            }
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


            if (PrefUtils.getVatPayer()) {
                // Rates are de-duplicated by value, so two selectable VAT records with the same
                // percentage print only once.
                List<BigDecimal> addedVats = new ArrayList<>();
                for (VAT vat : vatManagerWrapper.getAllSelectable()) {
                    BigDecimal totalVat = BigDecimal.ZERO;
                    BigDecimal totalWithoutVat = BigDecimal.ZERO;

                    for (BillItem item : items) {
                        try {
                            if (item.getCurrentVAT().compareTo(vat.getVat()) == 0) {
                                BigDecimal vatCoefficient = VAT.calculateCoefficient(item.getCurrentVAT());
                                BigDecimal sumOfItem = BillingUtils.getSumOfItem(item);

                                // For cash items without a price on demand, the sum is rebuilt
                                // from the current price passed through convertDecRelevant ×
                                // amount. This replaces getSumOfItem.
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
            if (PrefUtils.printTwiceBill()) {
                try {
                    for (int i = 1; i < Integer.parseInt(PrefUtils.getOdsazeniBill()); i++) {
                        toPrint.add("\n");
                    }
                } catch (Exception e) {
                }
                // Marker line appended before duplication. The next line's subList stops two
                // entries short of the end.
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
            // Online payments are never sent to the printer. The lines are still built, and the
            // tail of printBill can e-mail and log them.
            if (printerService != null && items.get(0).getPaymentMethod() != BillItem.PaymentMethod.ONLINE) {
                // printingBills can turn off physical printing for non-online payments, while the
                // bill is still stored and e-mailed.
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

            // Copies do not finish a payment. The flag passed along tells whether the bill came
            // from a JAC or a waiter request.
            if (!copy)
                PexesoActivity.getRunningInstance().finishPayment(BillingUtils.fromJac || idWaiterr != null);

            // After a waiter request, the section view is redrawn for this bill.
            if (idWaiterr != null) {
                SectionFragment sectionFragment = (SectionFragment) PexesoActivity.getRunningInstance().getSectionsFragment();
                SectionFragment.redrawNewJac(bill.getBillID());
            }
        }
        // The other-currency flag lasts for a single bill and is reset after each print.
        PexesoActivity.setHelpCurrency(false);
        StringBuilder stringBuilder1 = new StringBuilder();
        // Joins all lines with newlines for the debug log. This assumes toPrint is not empty,
        // which both branches guarantee by adding header lines.
        for (int i = 0; i < toPrint.size() - 1; i++) {
            stringBuilder1.append(toPrint.get(i)).append('\n');
        }
        stringBuilder1.append(toPrint.get(toPrint.size() - 1));

        // The e-mail receives the list including the padding and any duplicate copy appended
        // above.
        if (PrefUtils.isSendBillToEmail()) {
            PexesoActivity.getRunningInstance().sendEmailWithBill(PrefUtils.getSendBillToEmailAddress(), toPrint);
        }
        Log.d("toPrint", stringBuilder1.toString());

    }


}
