package cz.pelraren.pexeso.core.print;
import android.util.Log;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ShiftCloseStats;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBillItems;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.print.service.PrinterFactory;
import cz.pelraren.pexeso.core.print.service.PrinterService;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.newAccepterHandler;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Printer {

    /**
     * Cleared at the start of every print thread in this class. Nothing shown here ever sets it to
     * true.
     */
    public static boolean billActive;
    private static BigDecimal sPaidSumJAC;
    private static String sDateJac;
    private static List<BillItem> sItemsJAC;
    /**
     * This is read once, when the class loads. A later change to the printer type has no effect on
     * ao4NewLine until the process restarts.
     */
    private static boolean sAOX = PrinterUtils.isAOX();

    // Joins the lines with a fixed separator and queues them for the given target.
    private static void solveSending(String path, List<String> data) {
        StringBuilder sb = new StringBuilder();
        for (String s : data) {
            sb.append(s).append("\u0161\u010d\u0159\u017egzbnj\u00ed");
        }
        newAccepterHandler.addPrint(path, sb.toString());
    }


    /**
     * Builds the e-mail receipt as HTML from the static sDateJac, sItemsJAC and sPaidSumJAC, so
     * those must be set before this is called. sItemsJAC must not be empty, because the payment
     * method is read from its first item.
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
        // The number printed is one less than the current number-line value.
        if (PrefUtils.isNumberLineAllow()) {
            sb.append("<td width=\"50%\">").append("Daňový doklad: ").append(PrefUtils.getNumberLine() - 1).append("/2017</td>");
        }
        sb.append("<td width=\"50%\" style=\"text-align: right;\">").append(sDateJac).append("</td>")
                .append("</tr><tr>")
                .append("<td>").append("Tisk provedl: ");
        // If reading the logged user throws for any reason, the receipt names "Admin" instead.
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
        // Column order here must match the cell order in the item loop below: name, an empty cell,
        // amount, VAT, unit price, line total.
        sb.append("<tr><th width=\"50%\" style=\"text-align: left;\">Položka</th><th width=\"10%\"></th><th width=\"10%\">Množ</th><th width=\"10%\">DPH</th><th width=\"10%\">K\u010D/jed</th><th width=\"10%\">Cena K\u010D</th></tr>");
        for (BillItem bi : sItemsJAC) {
            sb.append("<tr>")
                    .append("<td>").append(bi.getPriceListItem().getNameOnBill()).append("</td>")
                    .append("<td style=\"text-align: center;\">").append("</td>")
                    .append("<td style=\"text-align: center;\">").append(bi.getAmount()).append("</td>")
                    .append("<td style=\"text-align: center;\">").append(bi.getCurrentVAT() + "%").append("</td>")
                    .append("<td style=\"text-align: center;\">");

            // Items with price on demand print the price stored on the bill item. Other items
            // print the price-list price. The same rule picks the base for the line total below.
            if (bi.getPriceListItem().isPriceOnDemand()) {
                sb.append(bi.getPriceOnDemand().toString());
            } else {
                sb.append(bi.getPriceListItem().getPrice().toString());
            }
            sb.append("</td>").append("<td style=\"text-align: center;\">");

            // The line total is the unit price times the amount. For example, a unit price of 35
            // with an amount of 3 prints 105.
            if (bi.getPriceListItem().isPriceOnDemand()) {
                sb.append(bi.getPriceOnDemand().multiply(bi.getAmount()).toString());
            } else {
                sb.append(bi.getPriceListItem().getPrice().multiply(bi.getAmount()).toString());
            }
            sb.append("</td>")
                    .append("</tr>");
        }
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
        // Only VAT payers get the per-rate breakdown. For everyone else, a single not-a-VAT-payer
        // text is appended in its place.
        if (PrefUtils.getVatPayer()) {
            List<VAT> vats = vatManagerWrapper.getAllSelectable();
            for (VAT vat : vats) {
                BigDecimal vatItem = BigDecimal.ZERO;
                BigDecimal vatBaseItem = BigDecimal.ZERO;
                // For one selectable rate, this sums the items charged at exactly that rate. An
                // item whose calculation throws is left out silently, so the printed totals can
                // then be lower than the bill total.
                for (BillItem bi : sItemsJAC) {
                    try {
                        // compareTo is used so that equal rates written with a different scale
                        // still match, for example 21 and 21.00.
                        if (bi.getCurrentVAT().compareTo(vat.getVat()) == 0) {
                            BigDecimal vatPercentage = VAT.calculateCoefficient(bi.getCurrentVAT());
                            BigDecimal price = BillingUtils.getSumOfItem(bi);
                            // The VAT amount is taken out of the gross line price using the rate
                            // coefficient. With a gross price of 100 and a coefficient of 0.2, the
                            // VAT is 20 and the base printed below is 100 - 20 = 80.
                            vatItem = vatItem.add(price.multiply(vatPercentage));
                            vatBaseItem = vatBaseItem.add(price);
                        }
                    } catch (Exception ex) {
                    }
                }
                // Rates that no item on the bill uses are not printed at all.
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
        // The second tax-ID line appears only when it differs from the first.
        if (!PrefUtils.getDIC().equals(PrefUtils.getDICPov())) {
            sb.append("<p>");
            sb.append(App.getStr(R.string.dic_pov) + " : " + PrefUtils.getDICPov())
                    .append("</p>");
        }
        // With no BKP, only the offline evidence text is printed. With a BKP, a non-null PKP means
        // the offline variant (PKP plus the offline text). Otherwise the FIK is shown with the
        // online text.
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
     * Adds an extra line break only on AOX printers. On other printers it returns an empty string,
     * so it can always be appended.
     */
    public static String ao4NewLine() {
        return (sAOX) ? "\n" : "";
    }

    /**
     * Prints a cancellation slip for several items on the orders printer, on a new background
     * thread so the caller is never blocked. items must not be empty, because the bill name comes
     * from the first item's bill.
     */
    public static void printCancelBulk(final List<BillItem> items) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                billActive = false;
                final Bill mActualBill = AppCache.BillHandler.getBill(items.get(0).getBillID());
                List<String> toPrint = new ArrayList<>();
                // ESC a 1 is the ESC/POS select-justification command with value 1, which centres
                // the following lines.
                toPrint.add("\u001Ba1");
                // A configured width of 1 means "derive the width from the orders printer type".
                // Any other value is used as the character width directly.
                int width = (PrefUtils.getSirkaOrder() == 1) ? PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeOrders()) : PrefUtils.getSirkaOrder();
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), width));
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_bill), mActualBill.getName(), width) + ao4NewLine());
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_commited_by), PrefUtils.getLoggedUser().getName(), width) + ao4NewLine());
                toPrint.add(App.getStr(R.string.cancel_cancel).toUpperCase() + ao4NewLine());
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.amount) + " " + App.getStr(R.string.name_title), App.getStr(R.string.print_price), width) + ao4NewLine());
                // The separator is exactly one printer line of dashes.
                StringBuilder dash = new StringBuilder();
                for (int i = 0; i < width; i++) {
                    dash.append("-");
                }
                toPrint.add(dash.toString());
                toPrint.add(App.getStr(R.string.storno));
                toPrint.add(dash.toString());
                for (BillItem item : items) {
                    // Space entries are only layout separators and produce no printed line.
                    if (!item.isSpace()) {
                        try {
                            // A positive price on demand is printed as the line price. Otherwise,
                            // or if this check throws, the price computed by BillingUtils is used.
                            if (item.getPriceOnDemand().compareTo(BigDecimal.ZERO) > 0) {
                                // The printed amount counts each half portion as 0.5. An amount of
                                // 2 with one half portion prints 2.5.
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
                try {
                    // A feed setting of n appends n - 1 blank lines, so 0 or 1 appends none. A
                    // value that does not parse also appends none.
                    int integer = Integer.parseInt(PrefUtils.getOdsazeniOrder());
                    for (int i = 1; i < integer; i++) {
                        toPrint.add("\n");
                    }
                } catch (Exception ignored) {

                }
                // When no orders printer is available, the slip is dropped without notice.
                PrinterService printerService = PrinterFactory.forOrders();
                if (printerService != null) {
                    List<String> toPrintTrimmed = new ArrayList<>();
                    for (String item : toPrint) {
                        // Accents are stripped before sending, so the printer only receives text
                        // with the diacritics removed.
                        toPrintTrimmed.add(PrinterUtils.removeAccentsOld(item));
                    }
                    printerService.print(toPrintTrimmed);
                }

            }
        }).start();
    }


    /**
     * Single-item variant of printCancelBulk. It produces the same layout but has no storno header
     * line.
     */
    public static void printCancel(final BillItem billItem) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                billActive = false;
                final Bill mActualBill = AppCache.BillHandler.getBill(billItem.getBillID());
                List<String> toPrint = new ArrayList<>();
                toPrint.add("\u001Ba1");
                // Same width rule as the bulk variant: 1 means derive the width from the orders
                // printer type.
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
     * Prints a cancellation of calculator items on the bills printer, using the bill width
     * setting. When that setting is 1, the width is derived from the orders printer type.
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
                for (CalculatorBillItems item : calculatorBillItems) {
                    // Each line shows the item text and its total, without rounding.
                    toPrint.add(PrinterUtils.getLine(item.getItem(), BillingUtils.convertWithoutRoundingBase(item.getTotal()), width) + ao4NewLine());
                }
                toPrint.add(dash.toString() + ao4NewLine());
                try {
                    // Uses the bill feed setting rather than the order one, with the same n - 1
                    // rule.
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

    public static void printShiftStats(ShiftCloseStats shiftCloseStats) {
        printShiftStats(shiftCloseStats, null);
    }

    /**
     * textToEnd may be null; the one-argument overload passes null. The statistics are assembled
     * on the background thread, not on the caller's thread.
     */
    public static void printShiftStats(final ShiftCloseStats shiftCloseStats, final String textToEnd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                billActive = false;
                List<String> toPrint = makeShiftStats(shiftCloseStats, textToEnd);
                // Logs the full slip content before the feed lines are added.
                Log.d("toPrintUZAVIERKA", toPrint.toString());
                try {
                    int integer = Integer.parseInt(PrefUtils.getOdsazeniBill());
                    for (int i = 1; i < integer; i++) {
                        toPrint.add("\n");
                    }
                } catch (Exception ignored) {

                }
                // Printed on the bills printer. When none is available, nothing is printed.
                PrinterService printerService = PrinterFactory.forBills();
                if (printerService != null) {
                    printerService.print(diacriticless(toPrint));
                }
            }
        }).start();

    }
}
