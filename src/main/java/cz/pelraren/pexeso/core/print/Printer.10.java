package cz.pelraren.pexeso.core.print;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBillItems;
import cz.pelraren.pexeso.core.database.entity.Stats.BillPrinted;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.print.service.PrinterFactory;
import cz.pelraren.pexeso.core.print.service.PrinterService;
import cz.pelraren.pexeso.core.print.service.USBPrinterService;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds and sends the pre-print (pro forma) receipt for a calculator bill. All state is kept in
 * static fields shared by every call, so two prints running at once write into the same lists.
 */
public class Printer {
	/**
	 * Read once when the class loads; when it is true, the logo is never added to the printout.
	 */
	private static boolean sAOX = PrinterUtils.isAOX();

	public static boolean billActive;

	static int billWidth;

	/**
	 * Lines for the current printout, in print order. Each call replaces the list, so it only
	 * holds the last bill built.
	 */
	static List<String> toPrint = new ArrayList<>();
	static List<String> logo = null;
	static String totalString;


	/**
	 * Returns at once; the receipt is built and sent on a new background thread. The bill, its
	 * items and the sum are read on that thread, so the caller must not change them after calling.
	 * In one branch the sum is used for the printed total and never recomputed from the items.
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
				// Only a USB printer is asked whether it is an mPOP. Any exception from that check
				// counts as "not an mPOP", so a failed check leads to the second layout.
				if (PrefUtils.getPrinterTypeBills() == PrinterType.USB) {
					try {
						b = USBPrinterService.isMpop();
					} catch (Exception e) {
						b = false;
					}

				} else {
					b = false;
				}
				// A Bluetooth printer whose name contains "STAR", or a USB mPOP, uses this layout.
				// Every other printer uses the else branch, which adds ao4NewLine() after most
				// lines.
				if (PrefUtils.getPrinterTypeBills() == PrinterType.BLUETOOTH && PrefUtils.getBtNameBill().contains("STAR") || b) {

					String divider ;
					StringBuilder builder = new StringBuilder();
					// A stored width of 1 means "derive from printer type"; any other stored value
					// is used as the character width as it stands.
					if (PrefUtils.getSirkaBill() != 1) {
						billWidth = PrefUtils.getSirkaBill();
					} else {
						billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());

					}


					divider = PrinterUtils.getDivider(billWidth);

					// The prepared logo is cached in ImagePrinter.ACTUAL_CACHED_LOGO, so the image
					// is only converted on the first print. Changing the logo file has no effect
					// until that cache is cleared. If the conversion throws, the error is logged
					// and the receipt prints without a logo.
					if (PrefUtils.printLogo() && !sAOX) {
						if (PrefUtils.getLogoPath() != null) {
							if (ImagePrinter.ACTUAL_CACHED_LOGO != null) {
								toPrint.add(ImagePrinter.ACTUAL_CACHED_LOGO);
							} else {
								if (PrefUtils.getLogoPath() != null) {
									final ImagePrinter printer = new ImagePrinter();
									try {
										// The image bytes are turned into a String with the
										// printer charset, so they can go through the same string
										// list as the text. The filter before printing relies on
										// this string being longer than 500 characters.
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
					// Customer lines print only when intent data is active, a position is selected
					// (pos != -1) and the entry at that position is not null. Line breaks in the
					// address are flattened to spaces so it fits on one receipt line.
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
					// Defaults to the stored tax ID. A proved user overrides both values, and the
					// second ID is printed only when it differs from the first.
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
					// Assumes a logged-in user; with none, this throws and the thread ends without
					// printing, even though a null user is handled further down.
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_server), PrefUtils.getLoggedUser().getName(), billWidth));
					if (PrefUtils.getVatPayer())
						toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_amount_name_vat), App.getStr(R.string.print_price), billWidth));
					toPrint.add(divider);
					for (CalculatorBillItems i : billItems) {
						VAT Vat = AppStorage.VATHandler.getVAT(i.getIdVat());
						if (Vat != null) {
							// Amounts are converted to the bill's other currency when it has one;
							// type 0 means the base currency. Items whose VAT id is unknown get an
							// "item " prefix and no tax code.
							toPrint.add(PrinterUtils.getLine(BillingUtils.convertWithoutRoundingBase1(i.getItem(), bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0), " ", billWidth));
							toPrint.add(PrinterUtils.getLine("", BillingUtils.convertWithoutRoundingBase(i.getTotal(), bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0) + " " + Vat.getIdTax(), billWidth));

						} else {
							toPrint.add(PrinterUtils.getLine("item " + BillingUtils.convertWithoutRoundingBase1(i.getItem(), bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0), " ", billWidth));
							toPrint.add(PrinterUtils.getLine("", BillingUtils.convertWithoutRoundingBase(i.getTotal(), bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0), billWidth));

						}
					}

					toPrint.add(divider);
					builder.setLength(0);
					String total = BillingUtils.convert(sum, bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0);
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_total), total, billWidth));
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), PrinterUtils.resolvePaymentMethod(bill.getPaymentMethod()), billWidth));
					// Mezera
					toPrint.add(PrinterUtils.getLine(" ", billWidth));
					BigDecimal totalVat = BigDecimal.ZERO;
					if (PrefUtils.getVatPayer()) {
						// Per VAT rate, totalInter is the sum of item totals times the rate's
						// coefficient, and the second line prints the item sum minus that amount.
						// For example, items of 121 and a coefficient of 0.1736 give 21.0056, and
						// 121 - 21.0056 = 99.9944. Rates with no items are skipped.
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
							// BigDecimal.equals also compares scale, so a sum of 0.00 does not
							// equal ZERO and would still print the two lines.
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

						// The record stores everything up to the footer and the resolved total.
						// The pre-print notice and the branding lines are added after it, so they
						// are not part of the stored text.
						BillPrinted billPrinted = new BillPrinted(Logouser.getName(), toPrint.toString(), total, false);


					} else {

						BillPrinted billPrinted = new BillPrinted("Calculator", toPrint.toString(), total, false);

					}

					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.prePrint), billWidth));
					toPrint.add(PrinterUtils.getLine("Pokladna PEXESO", billWidth));
					toPrint.add(PrinterUtils.getLine("www.cashregister.example", billWidth));

					toPrint.add("\n\n");

					// USB printers and 48-character paper get extra blank lines for paper feed
					// before the cut.
					if (PrefUtils.getPrinterTypeBills() == PrinterType.USB || billWidth == 48)
						toPrint.add("\n\n\n\n");

					PrinterService service = PrinterFactory.forBills();
					if (service != null) {
						List<String> tempStr = new ArrayList<String>();
						// Strings over 500 characters are taken to be the logo bytes and are
						// passed through as they are. Every other line has its diacritics removed,
						// which would corrupt the binary image data.
						for (String str : toPrint) {
							if (str.length() > 500) tempStr.add(str);
							else tempStr.add(diacriticless(str));
						}
						service.print(tempStr);
					}
				} else {
					// This layout puts the pre-print notice near the top as well as at the end,
					// and lists payment method before the total. Item names here are never
					// converted to the other currency.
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
						// If reading the VAT id throws, it is set to 0 and the item is printed
						// under whatever VAT that lookup returns, or as a plain item.
						int vatgId = 0;
						try {
							vatgId = i.getIdVat();
						} catch (Exception e) {
						}

						VAT Vat = AppStorage.VATHandler.getVAT(vatgId);
						if (Vat != null) {
							toPrint.add(PrinterUtils.getLine(" " + BillingUtils.convertWithoutRoundingBase1(i.getItem()), "", width) + ao4NewLine());
							toPrint.add(PrinterUtils.getLine("", BillingUtils.convertWithoutRoundingBase(i.getTotal(), bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0), width) + ao4NewLine());

						} else {
							toPrint.add(PrinterUtils.getLine("item " + BillingUtils.convertWithoutRoundingBase1(i.getItem()), "", width) + ao4NewLine());
							toPrint.add(PrinterUtils.getLine("", BillingUtils.convertWithoutRoundingBase(i.getTotal(), bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0), width) + ao4NewLine());

						}
					}
					toPrint.add(divider + ao4NewLine());
					builder.setLength(0);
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
								// Unlike the first layout, VAT amounts here are formatted without
								// base rounding, and the tax code is left off the line.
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
