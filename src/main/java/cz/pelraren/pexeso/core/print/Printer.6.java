package cz.pelraren.pexeso.core.print;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ItemStatEntity;
import cz.pelraren.pexeso.core.Entity.ShiftCloseStats;
import cz.pelraren.pexeso.core.Entity.TurnoverGroupsStats;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;
import cz.pelraren.pexeso.core.database.entity.Stats.OtherCurrencyHistory;
import cz.pelraren.pexeso.core.database.entity.Stats.Stats;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the printable line list for a shift-close report; the only output is the returned list of
 * lines.
 */
public class Printer {

	static int billWidth;
	public static boolean billActive;

	/**
	 * Returns the report as lines passed through diacriticless. Each section is switched by a
	 * position in the turnover config, and a config shorter than the highest index read throws
	 * ArrayIndexOutOfBoundsException, except where that read sits inside a try.
	 */
	public static List<String> makeShiftStats(ShiftCloseStats stats, String footerNote) {

		List<String> toPrint = new ArrayList<>();

		if (!PrefUtils.getBillHeader().isEmpty()) {
			toPrint.add(PrefUtils.getBillHeader() + ao4NewLine());
			toPrint.add(ao4NewLine());
		}

		int bills = stats.getBillCount();
		toPrint.add(PrinterUtils.getLine(App.getStr(R.string.shift_bills_count), "" + bills, billWidth));

		// Each comma-separated flag of the turnover config enables one printed section ("1" = on)
		String[] items = PrefUtils.getTurnoverConfig().split(",");

		// Bluetooth printers whose name contains "STAR" take a shorter layout: no ESC alignment
		// codes, no VAT breakdown by payment type, no sold-item or turnover-group sections, and
		// the per-rate VAT line shows only the VAT sum.
		if (PrefUtils.getPrinterTypeBills() == PrinterType.BLUETOOTH && PrefUtils.getBtNameBill().contains("STAR")) {


			// A stored width of 1 means no explicit width, so the width is resolved from the
			// printer type instead.
			int billSize = PrefUtils.getSirkaBill() != 1 ? PrefUtils.getSirkaBill() : PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());

			// Cleared before the lines are built; this method never sets it back to true.
			billActive = false;
			String divider = PrinterUtils.getDivider(billSize);

			if (items[0].equals("1"))
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), billSize));

			// If the logged user or its name can't be read, the performer line falls back to
			// "Administrator".
			try {
				if (items[1].equals("1"))
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_performer), PrefUtils.getLoggedUser().getName(), billSize) + ao4NewLine());
			} catch (Exception e) {
				if (items[1].equals("1"))
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_performer), "Administrator", billSize) + ao4NewLine());
			}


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


				// Manual entries only add to manualBD or manualBD2, while the rest feed the
				// accepted, paid and returned totals. With a null list every total stays zero and
				// zeros are printed.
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

								// An accepted amount of zero means no separate accepted amount was
								// stored, so the paid amount counts as accepted instead.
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
								// Each returned amount is rounded to the configured digits before
								// it is added, so the total is a sum of already rounded values.
								returned = returned.add(paid.getReturned().setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// Primary currency in the counter = accepted - returned + manual. For example,
					// 500 accepted, 30 returned and 20 manual gives 490. Returns are taken off
					// only the primary total.
					inCounterIn1 = accepted.subtract(returned);
					inCounterIn1 = inCounterIn1.add(manualBD);
					inCounterIn2 = accepted2;
					inCounterIn2 = inCounterIn2.add(manualBD2);
				}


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

			// Net-of-VAT total = shift total minus each rate's VAT sum. For example, 121.00 with
			// 21.00 VAT gives 100.00. If reading the rates fails partway, the value keeps whatever
			// was subtracted so far.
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

				if (items[4].equals("1")) {

					Iterator it = stats.getVatRates().entrySet().iterator();

					while (it.hasNext()) {
						Map.Entry pair = (Map.Entry) it.next();
						TransactionUtils.WorkShiftVatRates value = ((TransactionUtils.WorkShiftVatRates) pair.getValue());
						toPrint.add(PrinterUtils.getLine(BillingUtils.convertPercent((BigDecimal) pair.getKey()), BillingUtils.convert(value.getVatSum()), billSize) + ao4NewLine());
					}
				}

			}

			if (items[5].equals("1"))
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.statistics_workshift_cancelled), BillingUtils.convert(stats.getCancelled()), billSize) + ao4NewLine());
			if (items[6].equals("1")) {
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.statistics_workshift_discount), BillingUtils.convert(stats.getDiscount()), billSize) + ao4NewLine());
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.returns), BillingUtils.convert(stats.getmVratka()), billSize) + ao4NewLine());
			}

			// Added without ao4NewLine, unlike the dividers above.
			toPrint.add(divider);

			if (items[7].equals("1")) {
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), billSize) + ao4NewLine());

				Iterator it3 = stats.getPaymentMethods().entrySet().iterator();
				while (it3.hasNext()) {
					Map.Entry pair = (Map.Entry) it3.next();
					toPrint.add(PrinterUtils.getLine(PrinterUtils.resolvePaymentMethod((BillItem.PaymentMethod) pair.getKey()), BillingUtils.convert((java.math.BigDecimal) pair.getValue()), billSize) + ao4NewLine());
				}
			}


			toPrint.add(divider);

			if (items[8].equals("1"))
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.shift_start) + " ", " " + DateFormat.getDateTimeInstance().format(stats.getWorkShift().getStart()), billSize) + ao4NewLine());

			// An end time equal to DEFAULT_END_TIME marks a shift that hasn't ended, so no end
			// line is printed for it.
			if (!stats.getWorkShift().getEnd().equals(WorkShift.DEFAULT_END_TIME))
				if (items[9].equals("1"))
					toPrint.add(PrinterUtils.getLine(App.getStr(R.string.shift_end) + " ", " " + DateFormat.getDateTimeInstance().format(stats.getWorkShift().getEnd()), billSize) + ao4NewLine());


			if (footerNote != null) {
				toPrint.add(PrinterUtils.getLine(footerNote, billSize) + ao4NewLine());
			}

		} else {

			int billSize = PrefUtils.getSirkaBill() != 1 ? PrefUtils.getSirkaBill() : PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());

			billActive = false;
			String divider = PrinterUtils.getDivider(billSize);

			// ESC a: center alignment, then back to left alignment
			toPrint.add("\u001ba1");
			toPrint.add("\u001ba0");

			if (items[0].equals("1"))
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), billSize));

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

				if (items[4].equals("1")) {

					try {
						Iterator it = stats.getVatRates().entrySet().iterator();

						while (it.hasNext()) {

							Map.Entry pair = (Map.Entry) it.next();
							TransactionUtils.WorkShiftVatRates value = ((TransactionUtils.WorkShiftVatRates) pair.getValue());

							// If the coefficient can't be computed it falls back to zero, which
							// then selects the plain price sum below.
							BigDecimal aa = BigDecimal.ZERO;
							try {
								aa = VAT.calculateCoefficient((BigDecimal) pair.getKey());
							} catch (Exception e) {
								aa = BigDecimal.ZERO;
								e.printStackTrace();
							}

							BigDecimal sumAA = BigDecimal.ZERO;
							try {
								// This compares the exact string, so it only matches a zero
								// coefficient at scale 4. Zero at any other scale would still
								// reach divide and throw ArithmeticException, which the catch
								// below swallows, and that rate's lines are skipped.
								if (!"0.0000".equals(aa.toString())) {
									// Gross for the rate = VAT sum / coefficient. For example, VAT
									// 21.00 with coefficient 0.1736 gives about 120.97 at 2
									// digits. The base is then gross minus VAT.
									sumAA = value.getVatSum().divide(aa, PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
								} else {
									sumAA = value.getPriceSum();
								}

								// Each rate prints three lines: gross, base and VAT. One failing
								// rate is dropped and the rest still print.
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


					// Repeats the per-rate breakdown using only card amounts.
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

					// Repeats the per-rate breakdown using only cash amounts, and closes with an
					// extra divider.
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

				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.other_currency), BillingUtils.convert3(stats.getmHelpCurrecy(), true), billSize) + ao4NewLine());
				// The helper currency total is multiplied by the configured rate and shown in
				// parentheses as its primary-currency equivalent.
				toPrint.add(PrinterUtils.getLine(App.getStr(R.string.other_currency_info), "(" + BillingUtils.convert3(stats.getmHelpCurrecy().multiply(PrefUtils.getOtherCurrencyRate()), false) + ")", billSize) + ao4NewLine());
			}


			toPrint.add(divider);

			if (PrefUtils.isPrintItemShift()) {

				toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.sold_item), "", billSize) + ao4NewLine());

				// One zeroed entry is made for every price-list item, including deleted ones, so
				// sales of deleted items are still counted.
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
						for (BillItemOlD item1 : otdels) {
							for (int i = 0; i < itemsSales.size(); i++) {
								try {
									// Only paid items are counted. The ids are compared with ==,
									// and the loop breaks at the first matching entry, so each
									// sold item adds to one entry only.
									if (item1.getPriceListItemID() == itemsSales.get(i).getPriceListItemId() && item1.isPaid()) {
										BigDecimal count = itemsSales.get(i).getAmount();
										itemsSales.get(i).setAmount(count.add(item1.getAmount()));
										BigDecimal sum = itemsSales.get(i).getPrice();
										itemsSales.get(i).setPrice(sum.add(TransactionUtils.getSumOfItemFormattedBD(item1)));
										itemsSales.get(i).addPayment(item1.getPaymentMethod(), item1.getAmount());
										if (item1.getNote() != null) {
											// A later item with a non-null note overwrites the
											// note set by an earlier one.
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


				// This flag controls whether each item's note counts are printed.
				boolean isNotSumator = PrefUtils.getPrintTurnoverNote();

				List<ItemStatEntity> matches = sortList(itemsSales);

				for (ItemStatEntity item1 : matches) {

					// Items with zero amount are skipped, so unsold price-list items never appear.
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

						// The counts and the payment methods are matched by index. Both lists are
						// copied from the same map's values() and keySet(), which iterate in
						// matching order.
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

			if (PrefUtils.isPrintGroupsOnTurnover()) {
				toPrint.add(divider);

				Map<Integer, List<TurnoverGroupsStats>> groupsMap = TransactionUtils.makeGroupturnOverStatsByWorkshift(stats.getWorkShift().getId());

				List<Integer> groups = new ArrayList<>(groupsMap.keySet());

				for (int i = 0; i < groups.size(); i++) {
					try {
						// Groups whose name is null, or whose lookup throws, are skipped with no
						// divider or header.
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
				// The footer is added without ao4NewLine here, unlike in the STAR path.
				toPrint.add(PrinterUtils.getLine(footerNote, billSize));
			}

		}
		// Each line is logged before diacriticless, so the log shows the text with its diacritics.
		for (String s : toPrint) {
			Logger.log("toPrintBill", s);
		}
		return diacriticless(toPrint);
	}

}
