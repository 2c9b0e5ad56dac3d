/*
 * Rebuilds shift and period statistics from stored payments. stats() picks the Stats rows of a
 * shift or a time span, optionally for one user, and lines() flattens their archived and current
 * bill items into Line records tagged with the row's payment. Small folds such as sum, byMethod,
 * discount, otherCurrency and vatRates then total those lines. Turnover-group reports also add
 * calculator bills, and money moves come from the Transaction rows of the last shift. Every public
 * method queries storage again, so repeated calls re-read all rows.
 */
package cz.pelraren.pexeso.core.utils.transaction;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.TurnoverGroupsStats;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBillItems;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorMacro;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;
import cz.pelraren.pexeso.core.database.entity.Stats.Stats;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.bill.Transaction;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shift and period statistics. Every payment is a Stats row (its payment is the method name or
 * "Storno"); the paid items point to it by idStats, in BillItem until the shift is archived and in
 * BillItemOlD afterwards. Prices include VAT.
 */
public class TransactionUtils {

    /**
     * Payment value that marks a cancelled payment; most totals below skip lines that carry it.
     */
    public static final String STORNO = "Storno";

    /**
     * Sums of one shift or period by payment method.
     */
    public static class newStats {
        /**
         * Each field holds the running sum for one method and starts at zero, so a method with no
         * payments reads as 0 rather than null.
         */
        public BigDecimal cash = BigDecimal.ZERO;
        public BigDecimal card = BigDecimal.ZERO;
        public BigDecimal ticket = BigDecimal.ZERO;
        public BigDecimal online = BigDecimal.ZERO;
        public BigDecimal faktura = BigDecimal.ZERO;
        public BigDecimal dj = BigDecimal.ZERO;
        public BigDecimal storno = BigDecimal.ZERO;

        void add(String payment, BigDecimal sum) {
            // Matches payment against STORNO and the PaymentMethod names. Any other value,
            // including CASH, null or an unknown name, is added to cash; for example, a line with
            // payment CARD and sum 50 raises card by 50.
            if (STORNO.equals(payment)) storno = storno.add(sum);
            else if (BillItem.PaymentMethod.CARD.toString().equals(payment)) card = card.add(sum);
            else if (BillItem.PaymentMethod.TICKET.toString().equals(payment)) ticket = ticket.add(sum);
            else if (BillItem.PaymentMethod.ONLINE.toString().equals(payment)) online = online.add(sum);
            else if (BillItem.PaymentMethod.FAKTURA.toString().equals(payment)) faktura = faktura.add(sum);
            else if (BillItem.PaymentMethod.DJ.toString().equals(payment)) dj = dj.add(sum);
            else cash = cash.add(sum);
        }
    }

    /**
     * Turnover and VAT of one VAT rate, in all and split to card and cash.
     */
    public static class WorkShiftVatRates {
        private BigDecimal mPriceSum = BigDecimal.ZERO;
        private BigDecimal mVatSum = BigDecimal.ZERO;
        private BigDecimal mPriceSumCard = BigDecimal.ZERO;
        private BigDecimal mVatSumCard = BigDecimal.ZERO;
        private BigDecimal mPriceSumCash = BigDecimal.ZERO;
        private BigDecimal mVatSumCash = BigDecimal.ZERO;

        /**
         * Every line adds to the overall price and VAT sums. Only CARD and CASH lines also add to
         * the split sums, so ticket, online and the other methods show up in the totals alone.
         */
        void add(Line l) {
            mPriceSum = mPriceSum.add(l.sum);
            mVatSum = mVatSum.add(l.vat());
            if (BillItem.PaymentMethod.CARD.toString().equals(l.payment)) {
                mPriceSumCard = mPriceSumCard.add(l.sum);
                mVatSumCard = mVatSumCard.add(l.vat());
            } else if (BillItem.PaymentMethod.CASH.toString().equals(l.payment)) {
                mPriceSumCash = mPriceSumCash.add(l.sum);
                mVatSumCash = mVatSumCash.add(l.vat());
            }
        }

        public BigDecimal getPriceSum() {
            return mPriceSum;
        }

        public BigDecimal getVatSum() {
            return mVatSum;
        }

        public BigDecimal getmPriceSumCard() {
            return mPriceSumCard;
        }

        public BigDecimal getVatSumCard() {
            return mVatSumCard;
        }

        public BigDecimal getmPriceSumCash() {
            return mPriceSumCash;
        }

        public BigDecimal getVatSumCash() {
            return mVatSumCash;
        }
    }

    /**
     * One paid item reduced to what the statistics need.
     */
    private static class Line {
        /**
         * Gross amount of the item as BillingUtils computes it, VAT included.
         */
        BigDecimal sum;
        BigDecimal rate;
        BigDecimal discount = BigDecimal.ZERO;
        String payment;
        /**
         * Return flag of the bill item, summed separately by getSumForShiftReturn.
         */
        boolean ret;
        boolean secondCurrency;
        int turnoverGroup;

        /**
         * Takes the VAT out of the gross sum: base = sum * 100 / (100 + rate) at 4 decimals, and
         * VAT = sum - base. For example, sum 121 at rate 21 gives base 100.0000 and VAT 21.0000; a
         * null or zero rate gives zero VAT.
         */
        BigDecimal vat() {
            if (rate == null || rate.signum() == 0) return BigDecimal.ZERO;
            BigDecimal base = sum.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(100).add(rate), 4, RoundingMode.HALF_UP);
            return sum.subtract(base);
        }
    }

    /**
     * Discount amount = price * amount * discount / 100 at 4 decimals; for example, price 50,
     * amount 2 and discount 10 give 10.0000. Any null input or a zero discount gives zero.
     */
    private static BigDecimal discountOf(BigDecimal price, BigDecimal amount, BigDecimal discount) {
        if (price == null || amount == null || discount == null || discount.signum() == 0) return BigDecimal.ZERO;
        return price.multiply(amount).multiply(discount).divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP);
    }

    /**
     * Looks the item up in the price list; an item missing there gets group 0, which turnover()
     * leaves out.
     */
    private static int turnoverGroupOf(int pliId) {
        PriceListItem p = AppStorage.PriceListItemHandler.getItem(pliId);
        return p == null ? 0 : p.getTurnoverGroupId();
    }

    /**
     * For every Stats row, reads its archived items first and then its current ones. Spacer and
     * cancelled items are skipped, and each kept item becomes one Line that add() tags with the
     * row's payment and currency flag.
     */
    private static List<Line> lines(List<Stats> stats) {
        List<Line> lines = new ArrayList<>();
        for (Stats s : stats) {
            for (BillItemOlD i : AppStorage.BillItemOldHandler.getBillItemsByStatsId(s.getId())) {
                if (i.isSpace() || i.isCancelled()) continue;
                Line l = new Line();
                l.sum = BillingUtils.getSumOfItem3(i);
                l.rate = i.getCurrentVAT();
                l.discount = discountOf(i.getCurrentPrice(), i.getAmount(), i.getDiscount());
                l.ret = i.isReturn();
                l.turnoverGroup = turnoverGroupOf(i.getPriceListItemID());
                add(lines, l, s);
            }
            for (BillItem i : AppStorage.BillItemHandler.getItemsByStatsId(s.getId())) {
                if (i.isSpace() || i.isCancelled()) continue;
                Line l = new Line();
                l.sum = BillingUtils.getSumOfItem(i);
                l.rate = i.getCurrentVAT();
                l.discount = discountOf(i.getCurrentPrice(), i.getAmount(), i.getDiscount());
                l.ret = i.isReturn();
                l.turnoverGroup = turnoverGroupOf(i.getPriceListItemID());
                add(lines, l, s);
            }
        }
        return lines;
    }

    private static void add(List<Line> lines, Line l, Stats s) {
        l.payment = s.getPayment();
        l.secondCurrency = s.isSecondCurrency();
        lines.add(l);
    }

    /**
     * A null user keeps all rows of the shift; otherwise only rows whose idUser matches are kept.
     */
    private static List<Stats> stats(int shiftId, User user) {
        List<Stats> result = new ArrayList<>();
        for (Stats s : AppStorage.StatsHandler.getStatByWorkShift(shiftId)) {
            if (user == null || s.getIdUser() == user.getId()) result.add(s);
        }
        return result;
    }

    private static List<Stats> stats(Date from, Date to, User user) {
        List<Stats> result = new ArrayList<>();
        // Loads every Stats row and filters in memory. Rows without a time are dropped, and a time
        // equal to from or to is kept, because only times before from or after to are excluded.
        for (Stats s : AppStorage.StatsHandler.getALL()) {
            if (s.getTime() == null || s.getTime().before(from) || s.getTime().after(to)) continue;
            if (user == null || s.getIdUser() == user.getId()) result.add(s);
        }
        return result;
    }

    private static BigDecimal sum(List<Line> lines, String payment) {
        BigDecimal s = BigDecimal.ZERO;
        for (Line l : lines) {
            // A null payment sums every line except storno ones; any other value sums only lines
            // with exactly that payment, so passing STORNO sums the cancelled lines.
            if (payment == null ? !STORNO.equals(l.payment) : payment.equals(l.payment)) s = s.add(l.sum);
        }
        return s;
    }

    private static newStats byMethod(List<Line> lines) {
        newStats n = new newStats();
        for (Line l : lines) n.add(l.payment, l.sum);
        return n;
    }

    private static BigDecimal discount(List<Line> lines) {
        BigDecimal s = BigDecimal.ZERO;
        // Storno lines are left out, so the discount of a cancelled payment does not count.
        for (Line l : lines) if (!STORNO.equals(l.payment)) s = s.add(l.discount);
        return s;
    }

    private static BigDecimal otherCurrency(List<Line> lines) {
        BigDecimal s = BigDecimal.ZERO;
        // Counts lines whose Stats row had the second-currency flag, skipping storno; the amounts
        // are the lines' own sums and are not converted here.
        for (Line l : lines) if (l.secondCurrency && !STORNO.equals(l.payment)) s = s.add(l.sum);
        return s;
    }

    private static Map<BigDecimal, WorkShiftVatRates> vatRates(List<Line> lines) {
        // The TreeMap keeps rates in ascending order and compares keys with compareTo, so 21 and
        // 21.00 fall into one entry. stripTrailingZeros stores the key in short form, for example
        // 21.00 as 21, and a null rate goes under 0.
        Map<BigDecimal, WorkShiftVatRates> map = new TreeMap<>();
        for (Line l : lines) {
            if (STORNO.equals(l.payment)) continue;
            BigDecimal rate = l.rate == null ? BigDecimal.ZERO : l.rate.stripTrailingZeros();
            WorkShiftVatRates r = map.get(rate);
            if (r == null) map.put(rate, r = new WorkShiftVatRates());
            r.add(l);
        }
        return map;
    }

    // --- by shift ---

    public static newStats getSumForShiftByMethod(int shiftId) {
        // Shift totals for all users, split by payment method, with storno in its own field.
        return byMethod(lines(stats(shiftId, null)));
    }

    public static newStats getSumForShiftByMethod2(int shiftId, User user) {
        return byMethod(lines(stats(shiftId, user)));
    }

    /**
     * Sum of one payment value in the shift; null means everything except storno, as in sum().
     */
    public static BigDecimal getSumForShiftByMethod(int shiftId, String payment) {
        return sum(lines(stats(shiftId, null)), payment);
    }

    public static BigDecimal getSumForShiftByMethod(int shiftId, String payment, User user) {
        return sum(lines(stats(shiftId, user)), payment);
    }

    /**
     * All payments of the shift except storno.
     */
    public static BigDecimal getSumForShiftNew(int shiftId) {
        return sum(lines(stats(shiftId, null)), null);
    }

    /**
     * Counts Stats rows, not items, so a payment with several items counts once; storno rows are
     * not counted.
     */
    public static int getBillCount(int shiftId) {
        int count = 0;
        for (Stats s : stats(shiftId, null)) if (!STORNO.equals(s.getPayment())) count++;
        return count;
    }

    /**
     * Returned goods (negative lines) paid in the shift.
     */
    public static BigDecimal getSumForShiftReturn(int shiftId) {
        BigDecimal s = BigDecimal.ZERO;
        // Return lines are summed whatever their payment, storno included.
        for (Line l : lines(stats(shiftId, null))) if (l.ret) s = s.add(l.sum);
        return s;
    }

    public static BigDecimal getSumForShiftDiscount(int shiftId) {
        return discount(lines(stats(shiftId, null)));
    }

    public static BigDecimal getSumForShiftDiscount(int shiftId, User user) {
        return discount(lines(stats(shiftId, user)));
    }

    /**
     * Paid while the second currency was on, in the home currency.
     */
    public static BigDecimal getSumForShiftOtherCurrency(int shiftId) {
        return otherCurrency(lines(stats(shiftId, null)));
    }

    public static BigDecimal getSumForShiftOtherCurrency(int shiftId, User user) {
        return otherCurrency(lines(stats(shiftId, user)));
    }

    /**
     * Pass true for lines paid with the second-currency flag and false for the rest; storno lines
     * are skipped either way.
     */
    public static BigDecimal getSumForShiftByCurrency(int shiftId, boolean secondCurrency) {
        BigDecimal s = BigDecimal.ZERO;
        for (Line l : lines(stats(shiftId, null))) {
            if (l.secondCurrency == secondCurrency && !STORNO.equals(l.payment)) s = s.add(l.sum);
        }
        return s;
    }

    public static Map<BigDecimal, WorkShiftVatRates> getVatRatesInWorkShiftStat(int shiftId) {
        return vatRates(lines(stats(shiftId, null)));
    }

    public static Map<BigDecimal, WorkShiftVatRates> getVatRatesInWorkShiftStat(int shiftId, User user) {
        return vatRates(lines(stats(shiftId, user)));
    }

    public static Map<BigDecimal, WorkShiftVatRates> getVatRatesInWorkShift(int shiftId) {
        return getVatRatesInWorkShiftStat(shiftId);
    }

    /**
     * getWorkShiftTotal, getWorkShiftTotalCancelled, getWorkShiftTotalDiscount and
     * getWorkShiftTotalPaymentMethod only delegate. The total excludes storno, cancelled is the
     * STORNO sum, and a PaymentMethod is matched by its toString against the Stats payment.
     */
    public static BigDecimal getWorkShiftTotal(int shiftId) {
        return getSumForShiftNew(shiftId);
    }

    public static BigDecimal getWorkShiftTotalCancelled(int shiftId) {
        return getSumForShiftByMethod(shiftId, STORNO);
    }

    public static BigDecimal getWorkShiftTotalDiscount(int shiftId) {
        return getSumForShiftDiscount(shiftId);
    }

    public static BigDecimal getWorkShiftTotalPaymentMethod(int shiftId, BillItem.PaymentMethod method) {
        return getSumForShiftByMethod(shiftId, method.toString());
    }

    // --- by period ---

    public static newStats getSumForShiftByMethod2FromTo(Date from, Date to) {
        // The period variants select Stats rows by time instead of by shift; from and to bound the
        // payment time inclusively.
        return byMethod(lines(stats(from, to, null)));
    }

    public static BigDecimal getSumForShiftByMethod(String payment, Date from, Date to, User user) {
        return sum(lines(stats(from, to, user)), payment);
    }

    public static BigDecimal getSumForShiftDiscount(Date from, Date to, User user) {
        return discount(lines(stats(from, to, user)));
    }

    public static BigDecimal getSumForShiftOtherCurrency(Date from, Date to, User user) {
        return otherCurrency(lines(stats(from, to, user)));
    }

    public static Map<BigDecimal, WorkShiftVatRates> getVatRatesInWorkShiftStat(Date from, Date to, User user) {
        return vatRates(lines(stats(from, to, user)));
    }

    // --- turnover groups ---

    public static Map<Integer, List<TurnoverGroupsStats>> makeGroupturnOverStatsByWorkshift(int shiftId) {
        // A null user includes every user's payments and calculator bills.
        return makeGroupturnOverStatsByWorkshift(shiftId, null);
    }

    public static Map<Integer, List<TurnoverGroupsStats>> makeGroupturnOverStatsByWorkshift(int shiftId, User user) {
        List<Line> lines = lines(stats(shiftId, user));
        // The shift's calculator bills are added as extra lines, filtered by their creating user
        // in the same way as the Stats rows.
        for (CalculatorBill b : AppStorage.CalculatorHandler.getAllBillByShiftId(shiftId)) {
            if (user == null || b.getUserCreatedID() == user.getId()) calculatorLines(lines, b);
        }
        return turnover(lines);
    }

    public static Map<Integer, List<TurnoverGroupsStats>> makeGroupturnOverStatsByWorkshift(Date from, Date to, User user) {
        List<Line> lines = lines(stats(from, to, user));
        for (CalculatorBill b : AppStorage.CalculatorHandler.getAllBillByDates(from, to)) {
            if (user == null || b.getUserCreatedID() == user.getId()) calculatorLines(lines, b);
        }
        return turnover(lines);
    }

    /**
     * Storno items and items without a total are skipped. A missing VAT record counts as rate 0, a
     * missing macro as group 0 (which turnover() drops later), and a bill without a payment method
     * as CASH. These lines keep the default zero discount and have no return or second-currency
     * flag.
     */
    private static void calculatorLines(List<Line> lines, CalculatorBill b) {
        for (CalculatorBillItems i : AppStorage.CalculatorHandler.getAllBillItemsByBill(b)) {
            if (i.isStorno() || i.getTotal() == null) continue;
            CalculatorMacro m = AppStorage.CalculatorMacroHandler.getById(i.getIdItem());
            VAT vat = AppStorage.VATHandler.getVAT(i.getIdVat());
            Line l = new Line();
            l.sum = i.getTotal();
            l.rate = vat == null ? BigDecimal.ZERO : vat.getVat();
            l.payment = b.getPaymentMethod() == null ? BillItem.PaymentMethod.CASH.toString() : b.getPaymentMethod().toString();
            l.turnoverGroup = m == null ? 0 : m.getTurnOverGroupId();
            lines.add(l);
        }
    }

    /**
     * Per turnover group: first its total, then for every VAT rate three rows - the rate with the
     * turnover, the VAT and the base.
     */
    private static Map<Integer, List<TurnoverGroupsStats>> turnover(List<Line> lines) {
        // The LinkedHashMap keeps groups in the order their first line appears; lines of group 0
        // or below and storno lines are left out.
        Map<Integer, List<Line>> byGroup = new LinkedHashMap<>();
        for (Line l : lines) {
            if (l.turnoverGroup <= 0 || STORNO.equals(l.payment)) continue;
            List<Line> g = byGroup.get(l.turnoverGroup);
            if (g == null) byGroup.put(l.turnoverGroup, g = new ArrayList<>());
            g.add(l);
        }
        Map<Integer, List<TurnoverGroupsStats>> result = new LinkedHashMap<>();
        for (Map.Entry<Integer, List<Line>> e : byGroup.entrySet()) {
            List<TurnoverGroupsStats> rows = new ArrayList<>();
            rows.add(new TurnoverGroupsStats(App.getStr(R.string.total_price), sum(e.getValue(), null)));
            for (Map.Entry<BigDecimal, WorkShiftVatRates> r : vatRates(e.getValue()).entrySet()) {
                BigDecimal price = r.getValue().getPriceSum(), vat = r.getValue().getVatSum();
                // The rate row is labelled with the rate's integer part, so key 21 gives "21"; it
                // is followed by that rate's VAT row and base row.
                rows.add(new TurnoverGroupsStats(String.valueOf(r.getKey().intValue()), price));
                rows.add(new TurnoverGroupsStats(App.getStr(R.string.vat), vat));
                // Base = turnover - VAT, for example 121 - 21 = 100.
                rows.add(new TurnoverGroupsStats(App.getStr(R.string.vat_base), price.subtract(vat)));
            }
            result.put(e.getKey(), rows);
        }
        return result;
    }

    // --- items and money moves ---

    public static BigDecimal getSumOfItem(BillItemOlD item) {
        return BillingUtils.getSumOfItem3(item);
    }

    public static BigDecimal getSumOfItemFormattedBD(BillItemOlD item) {
        return BillingUtils.getSumOfItem3(item).setScale(BillingUtils.RELEVANT_DECIMAL_PLACES, PrefUtils.getRoundingMode());
    }

    private static List<Transaction> transactionsOfShift(BillItem.PaymentMethod method) {
        // The open shift is taken to be the last WorkShift. With no shift, or a shift without a
        // start time, the query has no lower time bound and returns every timed transaction.
        WorkShift ws = AppStorage.WorkShiftHandler.getLast();
        try {
            QueryBuilder<Transaction, Integer> qb = AppStorage.get().getTransactionDao().queryBuilder();
            Where<Transaction, Integer> w = qb.where().isNotNull(Transaction.TIME);
            // A null method or ALL means no payment-method filter.
            if (method != null && method != BillItem.PaymentMethod.ALL) w.and().eq(Transaction.PAYMENT_METHOD, method);
            if (ws != null && ws.getStart() != null) w.and().ge(Transaction.TIME, ws.getStart());
            return qb.query();
        } catch (SQLException e) {
            Logger.logE(e);
            return new ArrayList<>();
        }
    }

    /**
     * Money put in or taken out of the till in the open shift.
     */
    public static BigDecimal getTransactionsTotalPaymentMethod(BillItem.PaymentMethod method) {
        BigDecimal s = BigDecimal.ZERO;
        // Transactions without an amount are skipped rather than failing the sum.
        for (Transaction t : transactionsOfShift(method)) if (t.getAmount() != null) s = s.add(t.getAmount());
        return s;
    }

    public static BigDecimal getTransactionsTotalPaymentMethodSec(BillItem.PaymentMethod method) {
        BigDecimal s = BigDecimal.ZERO;
        // Works like the method above but sums the second-currency amount field.
        for (Transaction t : transactionsOfShift(method)) if (t.getAmountSec() != null) s = s.add(t.getAmountSec());
        return s;
    }

    // --- dates ---

    public static Date getLastMonth() {
        // Midnight at the start of the same day one month back. Calendar clamps the day when the
        // previous month is shorter, so the 31st becomes that month's last day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * The midnight that ends today.
     */
    public static Date getTodayMidnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The day is added after the time is zeroed, giving the start of tomorrow; Calendar
        // carries over into the next month or year.
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }
}
