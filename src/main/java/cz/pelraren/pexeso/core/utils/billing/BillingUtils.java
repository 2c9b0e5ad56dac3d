/*
 * Computes bill and item totals, formats money in up to three configured currencies, and runs the
 * payment, pre-print, cancellation and order-confirmation flows. Prices build up in three steps:
 * getSumOfOneItem-style unit prices feed getSumOfItem-style line totals, which feed
 * totalBillItemSum-style bill totals. The payment paths round those totals, record them as
 * transactions and Stats rows, mark items paid in AppCache, print, refresh bill buttons on the UI
 * thread, and push JAC records, which are saved to AppStorage first and sent only when online.
 * Storage totals go out through an instance of this class that receives the answers as the
 * APICallListener. Much of the state is static and shared between calls: fromJac, paymentMethod,
 * last, itemss, PBP and the mBillID, mUserId and mBillItemss trio must be set by an entry method
 * before the private steps that read them.
 */
package cz.pelraren.pexeso.core.utils.billing;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.microsoft.appcenter.crashes.Crashes;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.JAC.BanJACEntiry;
import cz.pelraren.pexeso.core.Entity.JAC.MessageFromCounterEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.mc.config.MCApiCalls;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.ChangeTableEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.DataJac;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.PostPayFromCounterEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.PostUniAnswareEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PaymentMethod;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.addBillItemsListResponsEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.addBillListResponseEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.addBillResponsEntity;
import cz.pelraren.pexeso.core.client.storage.request.JAC.POSAdditionalActionRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostOrderFromCounterJacRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostPayFromCounterJacRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostBillItemRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostBillRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostStorageTotalRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.Item;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.JAC.JACCounterBuffer;
import cz.pelraren.pexeso.core.database.entity.JAC.PostOrderJacEntity;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;
import cz.pelraren.pexeso.core.database.entity.Stats.Stats;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.core.database.entity.bill.Transaction;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.print.PrinterType;
import cz.pelraren.pexeso.core.print.display.SecondDisplayManager;
import cz.pelraren.pexeso.core.print.service.PrinterFactory;
import cz.pelraren.pexeso.core.print.service.PrinterService;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.FirestoreUtils;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.ToastManager;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.CalculatorActivity;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.LeftPaneAdapter;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers do nearly all the work. An instance is created only to send storage requests and
 * to receive their answers in onAPICallRespond and onAPICallFail, which is why the storage methods
 * further down are instance methods.
 */
public class BillingUtils implements APICallListener {


    /**
     * Set from the action's pay_method by the public pay overload. It is read later when the
     * storage sync maps the method, both in the full pay path and in payJAC. It stays null until
     * the first such call, and the mapping in pay treats null as cash.
     */
    private static BillItem.PaymentMethod paymentMethod;
    private static Bill mBillItems;
    /**
     * Bill whose screen button a posted UI runnable resets after a permanent bill is paid on the
     * fromJac route. When the paid bill carries a JAC guid, this is the enclosing bill. It is
     * static so the runnable can read it after pay has returned.
     */
    private static Bill newBillik32;
    /**
     * mUserId and mBillID are filled just before a storage sync. The offline buffer entry and the
     * fallback in handleBillResponse read them, and that fallback resets both to 0 afterwards.
     */
    private static int mUserId;
    private static int mBillID;
    /**
     * Snapshot of the pending storage entries for this instance. It is reloaded from
     * AppStorage.getStorageBuffer before each pass over it, both here and on the background thread
     * started by Buffer.
     */
    private List<StorageEntity> sBuffer = new ArrayList<>();
    /**
     * Replaced with a new manager before each request this class sends. onAPICallRespond calls
     * finishTask on whichever manager the field holds when the answer arrives.
     */
    protected static APICallManager mAPICallManager;
    /**
     * Items of the last split payment or pre-print. The virtual pay path and both Predtisk methods
     * set it. The offline storage entry and the no-match branch of handleBillResponse read it, and
     * that branch sets it to null.
     */
    private static List<BillItem> mBillItemss = new ArrayList<>();

    public static String HALF_SERVING_PRICE_CHAR = "½";
    public static final int VAT_COEFFICIENT_SCALE = 4;
    public static final BigDecimal ZERO = BigDecimal.ZERO;
    /**
     * Scale applied to bill totals and to the String converters. With 2, the value 12.345 becomes
     * 12.35 under HALF_UP or 12.34 under DOWN, depending on the rounding mode PrefUtils returns.
     */
    public static final int RELEVANT_DECIMAL_PLACES = 2;
    /**
     * -1 marks the counter as not yet seeded. getFireStoreFakeBillId fills it lazily on first use.
     */
    static int _firestoreFakeBillId = -1;

    /**
     * Totals the bill's unpaid cached items with getSumOfItem. Prices are therefore divided by the
     * exchange rate whenever PexesoActivity.isHelpCurrency() is on, and the result is scaled to
     * two places.
     */
    public static BigDecimal sumOfBill(int billID) {
        return totalBillItemSum(AppCache.BillItemHandler.allNotPaidItemsByBill(billID));
    }

    /**
     * Same unpaid cached items as sumOfBill, but priced with getSumOfItem2, which never converts
     * to the second currency.
     */
    public static BigDecimal sumOfBill2(int billID) {
        return totalBillItemSum2(AppCache.BillItemHandler.allNotPaidItemsByBill(billID));
    }

    /**
     * The argument is passed to getBillItemsByStatsId, so it selects old bill items by stats id.
     * They are priced with getSumOfItem3, which does no currency conversion.
     */
    public static BigDecimal sumOfBill3(int billID) {
        return totalBillItemSum3(AppStorage.BillItemOldHandler.getBillItemsByStatsId(billID));
    }

    /**
     * Unpaid cached items priced with getSumOfItem2CurrencyLess. The result is in the main
     * currency and scaled to two places.
     */
    public static BigDecimal sumOfBillCurrencyLess(int billID) {
        return totalBillItemSumCurrencyLess(AppCache.BillItemHandler.allNotPaidItemsByBill(billID));
    }

    /**
     * Adds up the discount amounts of the bill's unpaid cached items, not their prices.
     */
    public static BigDecimal sumOfDiscountOnBillCurrencyLess(int billID)
    {
        return totalBillItemDiscountSumCurrencyLess(AppCache.BillItemHandler.allNotPaidItemsByBill(billID));
    }

    /**
     * Total of the bill's active stored items plus the active items of every sub-bill MyCache
     * lists for it. A sub-bill with the same id is skipped so the main bill is not counted twice.
     * A null sub-bill list leaves only the main bill's total. Each part is priced with
     * getSumOfItem2 and scaled to two places before being added.
     */
    public static BigDecimal sumOfBillJAC(int billID) {
        BigDecimal sum = BigDecimal.ZERO;
        sum = sum.add(totalBillItemSum2(AppStorage.BillItemHandler.allItemsByBillActive(billID)));
        List<Bill> bills = MyCache.getSubBills(billID);
        if (bills != null) {
            for (Bill b : bills) {
                if (b.getBillID() != billID) {
                    sum = sum.add(totalBillItemSum2(AppStorage.BillItemHandler.allItemsByBillActive(b.getBillID())));
                }
            }
        }
        return sum;
    }

    /**
     * True as soon as one sub-bill carries a JAC guid other than null or "-1". A null or empty
     * sub-bill list gives false.
     */
    public static boolean existJACBillInSubBills(int billID) {
        List<Bill> bills = MyCache.getSubBills(billID);

        if (bills != null) {
            for (Bill b : bills) {
                if (b.getGuidJacUser() != null && !b.getGuidJacUser().equals("-1")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * BigDecimal.equals also compares scale, so 0.00 is not equal to ZERO. The doubleValue check
     * catches such values. A null number throws NullPointerException from doubleValue.
     */
    public static boolean isZero(BigDecimal number) {
        return (BigDecimal.ZERO.equals(number) || number.doubleValue() == 0);
    }

    /**
     * Sum of the cached items the cache reports as not normalized, priced like sumOfBill with
     * currency conversion.
     */
    public static BigDecimal notNormalizedSum(int billID) {
        return totalBillItemSum(AppCache.BillItemHandler.notNormalizedItemsByBill(billID));
    }

    /**
     * Same selection and pricing as notNormalizedSum, read from AppStorage instead of AppCache.
     */
    public static BigDecimal notConfirmSum(int billID) {
        return totalBillItemSum(AppStorage.BillItemHandler.notNormalizedItemsByBill(billID));
    }

    /**
     * Turns a percentage into a price factor: 10 gives 1 − 10/100 = 0.9, 25 gives 0.75, and 100
     * gives 0. Dividing by 100 always terminates, so this exact divide never throws
     * ArithmeticException. A null percentage throws.
     */
    public static BigDecimal getDiscount(BigDecimal disc) {
        return BigDecimal.ONE.subtract(disc.divide(new BigDecimal("100")));
    }

    /**
     * Calculates the total price of billItem
     */
    public static BigDecimal getSumOfItem(BillItem billItem) {
        // Line total is unit price × amount, plus a half-serving part equal to halfServingPrice ×
        // unit price × half count. Example: unit 100, amount 2, half-serving factor 0.6 and one
        // half portion give 200 + 60 = 260. The half part is not multiplied by the amount. A null
        // amount counts as one unit. Any exception gives ZERO, including the one a null item
        // raises inside getSumOfOneItem.
        try {
            BigDecimal a = getSumOfOneItem(billItem);
            if (billItem != null) {
                if (billItem.getAmount() != null) {
                    if (billItem.ismHalfPriceNew()) {
                        BigDecimal b = a;
                        BigDecimal c = PrefUtils.getHalfServingPrice().multiply(b);
                        BigDecimal d = c.multiply(billItem.getmHalfPriceNew());
                        return a.multiply(billItem.getAmount()).add(d);
                    } else {
                        return a.multiply(billItem.getAmount());
                    }
                } else {
                    if (billItem.ismHalfPriceNew()) {
                        BigDecimal b = a;
                        BigDecimal c = PrefUtils.getHalfServingPrice().multiply(b);
                        BigDecimal d = c.multiply(billItem.getmHalfPriceNew());
                        return a.add(d);
                    } else {
                        return a;
                    }
                }
            } else return ZERO;
        } catch (Exception e) {
            return ZERO;
        }
    }

    /**
     * Same formula as getSumOfItem, but the passed amount replaces the item's own. The item's
     * amount is only tested for null to choose a branch. When it is null, the passed amount is
     * ignored and a single unit is returned. Example: unit 50, amount argument 3, no halves gives
     * 150.
     */
    public static BigDecimal getSumOfItemEx(BillItem billItem, BigDecimal amount) {
        try {
            BigDecimal a = getSumOfOneItem(billItem);
            if (billItem != null) {
                if (billItem.getAmount() != null) {
                    if (billItem.ismHalfPriceNew()) {
                        BigDecimal b = a;
                        BigDecimal c = PrefUtils.getHalfServingPrice().multiply(b);
                        BigDecimal d = c.multiply(billItem.getmHalfPriceNew());
                        return a.multiply(amount).add(d);
                    } else {
                        return a.multiply(amount);
                    }
                } else {
                    if (billItem.ismHalfPriceNew()) {
                        BigDecimal b = a;
                        BigDecimal c = PrefUtils.getHalfServingPrice().multiply(b);
                        BigDecimal d = c.multiply(billItem.getmHalfPriceNew());
                        return a.add(d);
                    } else {
                        return a;
                    }
                }
            } else return ZERO;
        } catch (Exception e) {
            return ZERO;
        }
    }

    /**
     * Priced like getSumOfItem but multiplied by the paid amount. When the paid amount is null,
     * the unit price plus the half part is returned, as for a single unit.
     */
    public static BigDecimal getSumOfPaidItem(BillItem billItem) {
        try {
            BigDecimal a = getSumOfOneItem(billItem);
            if (billItem != null) {
                if (billItem.getPaidAmount() != null) {
                    if (billItem.ismHalfPriceNew()) {
                        BigDecimal b = a;
                        BigDecimal c = PrefUtils.getHalfServingPrice().multiply(b);
                        BigDecimal d = c.multiply(billItem.getmHalfPriceNew());
                        return a.multiply(billItem.getPaidAmount()).add(d);
                    } else {
                        return a.multiply(billItem.getPaidAmount());
                    }
                } else {
                    if (billItem.ismHalfPriceNew()) {
                        BigDecimal b = a;
                        BigDecimal c = PrefUtils.getHalfServingPrice().multiply(b);
                        BigDecimal d = c.multiply(billItem.getmHalfPriceNew());
                        return a.add(d);
                    } else {
                        return a;
                    }
                }
            } else return ZERO;
        } catch (Exception e) {
            return ZERO;
        }
    }

    /**
     * Line total on the same formula, built on getSumOfOneItem2, so no conversion to the second
     * currency takes place.
     */
    public static BigDecimal getSumOfItem2(BillItem billItem) {
        try {
            BigDecimal a = getSumOfOneItem2(billItem);
            if (billItem != null) {
                if (billItem.getAmount() != null) {
                    if (billItem.ismHalfPriceNew()) {
                        BigDecimal b = a;
                        BigDecimal c = PrefUtils.getHalfServingPrice().multiply(b);
                        BigDecimal d = c.multiply(billItem.getmHalfPriceNew());
                        return a.multiply(billItem.getAmount()).add(d);
                    } else {
                        return a.multiply(billItem.getAmount());
                    }
                } else {
                    if (billItem.ismHalfPriceNew()) {
                        BigDecimal b = a;
                        BigDecimal c = PrefUtils.getHalfServingPrice().multiply(b);
                        BigDecimal d = c.multiply(billItem.getmHalfPriceNew());
                        return a.add(d);
                    } else {
                        return a;
                    }
                }
            } else return ZERO;
        } catch (Exception e) {
            return ZERO;
        }
    }

    /**
     * Line total of an old bill item on the getSumOfItem formula, with the unit price from
     * getSumOfOneItem3. Failures and a null item give ZERO.
     */
    public static BigDecimal getSumOfItem3(BillItemOlD billItemOlD) {
        try {
            BigDecimal a = getSumOfOneItem3(billItemOlD);
            if (billItemOlD != null) {
                if (billItemOlD.getAmount() != null) {
                    if (billItemOlD.ismHalfPriceNew()) {
                        BigDecimal b = a;
                        BigDecimal c = PrefUtils.getHalfServingPrice().multiply(b);
                        BigDecimal d = c.multiply(billItemOlD.getmHalfPriceNew());
                        return a.multiply(billItemOlD.getAmount()).add(d);
                    } else {
                        return a.multiply(billItemOlD.getAmount());
                    }
                } else {
                    if (billItemOlD.ismHalfPriceNew()) {
                        BigDecimal b = a;
                        BigDecimal c = PrefUtils.getHalfServingPrice().multiply(b);
                        BigDecimal d = c.multiply(billItemOlD.getmHalfPriceNew());
                        return a.add(d);
                    } else {
                        return a;
                    }
                }
            } else return ZERO;
        } catch (Exception e) {
            return ZERO;
        }
    }

    /**
     * Line total in the main currency on the same formula, based on getSumOfOneItem2CurrencyLess.
     */
    public static BigDecimal getSumOfItem2CurrencyLess(BillItem billItem) {
        try {
            BigDecimal a = getSumOfOneItem2CurrencyLess(billItem);
            if (billItem != null) {
                if (billItem.getAmount() != null) {
                    if (billItem.ismHalfPriceNew()) {
                        BigDecimal b = a;
                        BigDecimal c = PrefUtils.getHalfServingPrice().multiply(b);
                        BigDecimal d = c.multiply(billItem.getmHalfPriceNew());
                        return a.multiply(billItem.getAmount()).add(d);
                    } else {
                        return a.multiply(billItem.getAmount());
                    }
                } else {
                    if (billItem.ismHalfPriceNew()) {
                        BigDecimal b = a;
                        BigDecimal c = PrefUtils.getHalfServingPrice().multiply(b);
                        BigDecimal d = c.multiply(billItem.getmHalfPriceNew());
                        return a.add(d);
                    } else {
                        return a;
                    }
                }
            } else return ZERO;
        } catch (Exception e) {
            return ZERO;
        }
    }

    /**
     * Discount amount of a whole line: the per-unit discount times the amount, plus
     * halfServingPrice × per-unit discount × half count. Failures give ZERO.
     */
    public static BigDecimal getSumOfItemDiscount2CurrencyLess(BillItem billItem)
    {
        try {
            BigDecimal a = getSumOfOneItemDiscount2CurrencyLess(billItem);
            if (billItem != null) {
                if (billItem.getAmount() != null) {
                    if (billItem.ismHalfPriceNew()) {
                        BigDecimal b = a;
                        BigDecimal c = PrefUtils.getHalfServingPrice().multiply(b);
                        BigDecimal d = c.multiply(billItem.getmHalfPriceNew());
                        return a.multiply(billItem.getAmount()).add(d);
                    } else {
                        return a.multiply(billItem.getAmount());
                    }
                } else {
                    if (billItem.ismHalfPriceNew()) {
                        BigDecimal b = a;
                        BigDecimal c = PrefUtils.getHalfServingPrice().multiply(b);
                        BigDecimal d = c.multiply(billItem.getmHalfPriceNew());
                        return a.add(d);
                    } else {
                        return a;
                    }
                }
            } else return ZERO;
        } catch (Exception e) {
            return ZERO;
        }
    }

    /**
     * Records a cash Transaction of the given amount in AppStorage through the Transaction
     * builder.
     */
    private static void makeTransaction(BigDecimal amount) {
        AppStorage.TransactionHandler.create(new Transaction.Builder()
                .amount(amount)
                .method(BillItem.PaymentMethod.CASH)
                .build());
    }

    /**
     * Calculates the unit price of billItem
     */
    public static BigDecimal getSumOfOneItem(BillItem billItem) {
        // Starts at ONE. That is what comes back when the price list item is missing from the
        // cache or when any pricing step throws, so callers never receive null from this method.
        BigDecimal sum = BigDecimal.ONE;
        PriceListItem i = AppCache.PriceListItemHandler.getItem(billItem.getItemID());
        // When the second currency is active, the price is divided by the exchange rate using that
        // currency's rounding digits and mode, before the discount is applied.
        boolean secondCurrencyWasConverted = PexesoActivity.isHelpCurrency();

        if (i != null) {
            try {
                // A price-on-demand item uses the price entered on the bill item instead of the
                // current list price.
                if (i.isPriceOnDemand()) {
                    sum = billItem.getPriceOnDemand();

                    if (secondCurrencyWasConverted) {
                        // Example: 250 at rate 25 with two rounding digits gives 10.00. A zero
                        // rate throws ArithmeticException, which the catch below turns into ONE.
                        sum = sum.divide(PrefUtils.getOtherCurrencyRate(), PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
                    }

                    // A null or zero discount leaves the price unchanged. Otherwise it is
                    // multiplied by getDiscount: 10.00 with 20 gives 10.00 × 0.8 = 8.000.
                    if (billItem.getDiscount() != null && !isZero(billItem.getDiscount())) {
                        sum = sum.multiply(getDiscount(billItem.getDiscount()));
                    }
                } else {
                    sum = billItem.getCurrentPrice();

                    if (secondCurrencyWasConverted) {
                        sum = sum.divide(PrefUtils.getOtherCurrencyRate(), PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
                    }
                    // Side effect: an active special price overwrites the bill item's discount.
                    // The caller's object therefore changes on every pricing call, and the special
                    // price is then applied as a percentage discount.
                    if (i.isSpecialPriceOn()) {
                        billItem.setDiscount(i.getSpecialPrice());
                    }
                    if (billItem.getDiscount() != null && !isZero(billItem.getDiscount())) {
                        sum = sum.multiply(getDiscount(billItem.getDiscount()));
                    }
                }
            } catch (Exception e) {
                Logger.log(e);
                sum = BigDecimal.ONE;
            }
        }

        return sum;
    }

    /**
     * Unit price with no exchange-rate conversion. On-demand items use the entered price and other
     * items the current price, each multiplied by the discount factor when a non-zero discount is
     * set. A missing price list item or an exception gives ONE.
     */
    public static BigDecimal getSumOfOneItem2(BillItem billItem) {
        BigDecimal sum = BigDecimal.ONE;
        PriceListItem i = AppCache.PriceListItemHandler.getItem(billItem.getItemID());
        boolean secondCurrencyWasConverted = PexesoActivity.isHelpCurrency();

        if (i != null) {
            try {
                if (i.isPriceOnDemand()) {
                    if (billItem.getDiscount() != null && !isZero(billItem.getDiscount())) {
                        sum = billItem.getPriceOnDemand().multiply(getDiscount(billItem.getDiscount()));
                    } else
                        sum = billItem.getPriceOnDemand();
                } else {
                    sum = billItem.getCurrentPrice();

                    // Same side effect as in getSumOfOneItem: an active special price replaces the
                    // item's discount before it is applied.
                    if (i.isSpecialPriceOn()) {
                        billItem.setDiscount(i.getSpecialPrice());
                    }
                    if (billItem.getDiscount() != null && !isZero(billItem.getDiscount())) {
                        sum = sum.multiply(getDiscount(billItem.getDiscount()));
                    }
                }

            } catch (Exception e) {
                Logger.log(e);
                sum = BigDecimal.ONE;
            }
        }

        return sum;
    }

    /**
     * Unit price of an old bill item, computed like getSumOfOneItem2 without conversion. It may
     * also overwrite the old item's discount with the special price.
     */
    public static BigDecimal getSumOfOneItem3(BillItemOlD billItemOld) {
        BigDecimal sum = BigDecimal.ONE;
        PriceListItem i = AppCache.PriceListItemHandler.getItem(billItemOld.getItemID());
        boolean secondCurrencyWasConverted = PexesoActivity.isHelpCurrency();

        if (i != null) {
            try {
                if (i.isPriceOnDemand()) {
                    if (billItemOld.getDiscount() != null && !isZero(billItemOld.getDiscount())) {
                        sum = billItemOld.getPriceOnDemand().multiply(getDiscount(billItemOld.getDiscount()));
                    } else
                        sum = billItemOld.getPriceOnDemand();
                } else {
                    sum = billItemOld.getCurrentPrice();

                    if (i.isSpecialPriceOn()) {
                        billItemOld.setDiscount(i.getSpecialPrice());
                    }
                    if (billItemOld.getDiscount() != null && !isZero(billItemOld.getDiscount())) {
                        sum = sum.multiply(getDiscount(billItemOld.getDiscount()));
                    }
                }

            } catch (Exception e) {
                Logger.log(e);
                sum = BigDecimal.ONE;
            }
        }

        return sum;
    }

    /**
     * Unit price without conversion, computed the same way as getSumOfOneItem2, including the
     * special-price overwrite of the discount.
     */
    public static BigDecimal getSumOfOneItem2CurrencyLess(BillItem billItem) {
        BigDecimal sum = BigDecimal.ONE;
        PriceListItem i = AppCache.PriceListItemHandler.getItem(billItem.getItemID());
        if (i != null) {
            try {
                if (i.isPriceOnDemand()) {
                    if (billItem.getDiscount() != null && !isZero(billItem.getDiscount())) {
                        sum = billItem.getPriceOnDemand().multiply(getDiscount(billItem.getDiscount()));
                    } else
                        sum = billItem.getPriceOnDemand();
                } else {
                    sum = billItem.getCurrentPrice();

                    if (i.isSpecialPriceOn()) {
                        billItem.setDiscount(i.getSpecialPrice());
                    }
                    if (billItem.getDiscount() != null && !isZero(billItem.getDiscount())) {
                        sum = sum.multiply(getDiscount(billItem.getDiscount()));
                    }
                }

            } catch (Exception e) {
                Logger.log(e);
                sum = BigDecimal.ONE;
            }
        }

        return sum;
    }

    public static BigDecimal getSumOfOneItemDiscount2CurrencyLess(BillItem billItem)
    {
        // Per-unit discount amount. For a price-on-demand item it is price − price × factor, so
        // 200 at 25% gives 200 − 150 = 50. An on-demand item without a discount gives ZERO. A
        // missing price list item or an exception gives ONE, as in the price methods.
        BigDecimal sum = BigDecimal.ONE;
        PriceListItem i = AppCache.PriceListItemHandler.getItem(billItem.getItemID());
        if (i != null) {
            try {
                if (i.isPriceOnDemand()) {
                    if (billItem.getDiscount() != null && !isZero(billItem.getDiscount())) {
                        sum = billItem.getPriceOnDemand().subtract(billItem.getPriceOnDemand().multiply(getDiscount(billItem.getDiscount())));
                    } else
                        sum = BigDecimal.ZERO;
                } else {
                    sum = BigDecimal.ZERO;

                    if (i.isSpecialPriceOn()) {
                        billItem.setDiscount(i.getSpecialPrice());
                    }
                    if (billItem.getDiscount() != null && !isZero(billItem.getDiscount())) {
                        sum = sum.subtract(sum.multiply(getDiscount(billItem.getDiscount())));
                    }
                }

            } catch (Exception e) {
                Logger.log(e);
                sum = BigDecimal.ONE;
            }
        }

        return sum;
    }

    /**
     * BillItem overload that behaves like getSumOfOneItem, including the division by the exchange
     * rate when the second currency is active and the special-price overwrite.
     */
    public static BigDecimal getSumOfOneItem3(BillItem billItem) {
        BigDecimal sum = BigDecimal.ONE;
        PriceListItem i = AppCache.PriceListItemHandler.getItem(billItem.getItemID());
        boolean secondCurrencyWasConverted = PexesoActivity.isHelpCurrency();

        if (i != null) {
            try {
                if (i.isPriceOnDemand()) {
                    sum = billItem.getPriceOnDemand();
                    if (secondCurrencyWasConverted) {
                        sum = sum.divide(PrefUtils.getOtherCurrencyRate(), PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
                    }
                    if (billItem.getDiscount() != null && !isZero(billItem.getDiscount())) {
                        sum = sum.multiply(getDiscount(billItem.getDiscount()));
                    }
                } else {
                    sum = billItem.getCurrentPrice();
                    if (secondCurrencyWasConverted) {
                        sum = sum.divide(PrefUtils.getOtherCurrencyRate(), PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
                    }

                    if (i.isSpecialPriceOn()) {
                        billItem.setDiscount(i.getSpecialPrice());
                    }
                    if (billItem.getDiscount() != null && !isZero(billItem.getDiscount())) {
                        sum = sum.multiply(getDiscount(billItem.getDiscount()));
                    }
                }

            } catch (Exception e) {
                Logger.log(e);
                sum = BigDecimal.ONE;
            }
        }

        return sum;
    }

    /**
     * Card payments are formatted without rounding so the exact amount shows. Other methods go
     * through convert, which rounds with the active currency's digits and mode before formatting.
     */
    public static String getSumOfItemFormatted(BillItem billItem) {
        BigDecimal billItemSum = getSumOfItem(billItem);
        if (billItemSum != null) {
         if(billItem.getPaymentMethod() == BillItem.PaymentMethod.CARD)
        return convertWithoutRounding(billItemSum);
         else
            return convert(billItemSum);
        } else
            if(billItem.getPaymentMethod() == BillItem.PaymentMethod.CARD)
                return convertWithoutRounding(billItemSum);
            else
            return convert(ZERO);
    }

    /**
     * Formatted in the main currency at two decimals, from the unconverted getSumOfItem2 total.
     */
    public static String getSumOfItemFormatted2(BillItem billItem) {
        BigDecimal billItemSum = getSumOfItem2(billItem);
        if (billItemSum != null)
            return convert2(billItemSum);
        else
            return convert2(ZERO);
    }

    /**
     * Line total rounded to two places with the main rounding mode and returned as a number, so
     * callers can add it up further.
     */
    public static BigDecimal getSumOfItemFormattedBD(BillItem billItem) {
        return getSumOfItem(billItem).setScale(RELEVANT_DECIMAL_PLACES, PrefUtils.getRoundingMode());
    }

    /**
     * Unit price with the same rule: exact for card payments, rounded for the active currency
     * otherwise.
     */
    public static String getSumOfOneItemFormatted(BillItem billItem) {
        if(billItem.getPaymentMethod() == BillItem.PaymentMethod.CARD)
        return convertWithoutRounding(getSumOfOneItem(billItem));
        else return convert(getSumOfOneItem(billItem));
    }

    public static String convertPercent(BigDecimal val) {
        String ret;

        // A value whose text is exactly 0.00000 keeps its five-place form. Every other value is
        // scaled to two places, so 12.345 prints as 12.35% with HALF_UP. A null value throws.
        if (!val.toString().equals("0.00000")) {
            ret = val.setScale(RELEVANT_DECIMAL_PLACES, PrefUtils.getRoundingMode()).toString() + "%";
        } else {
            ret = val.toString() + "%";
        }

        return ret;
    }

    /**
     * Formats the value as a whole-number percentage
     */
    public static String convertPercentAirport(BigDecimal val) {
        String ret;


        // Scale 0 drops the fraction: 12.5 becomes 13% with HALF_UP or 12% with HALF_DOWN,
        // depending on PrefUtils.
        ret = val.setScale(0, PrefUtils.getRoundingMode()).toString() + "%";


        return ret;
    }

    /**
     * Sums all BillItems in a bill
     */
    public static BigDecimal totalBillItemSum(List<BillItem> billItems) {
        // Null entries, spacer rows and cancelled items are skipped. An item whose pricing throws
        // is left out rather than failing the whole total. A null or empty list gives 0.00 after
        // scaling.
        BigDecimal returnSum = ZERO;
        if (billItems != null) {
            for (BillItem a : billItems) {
                if (a != null && !a.isSpace() && !a.isCancelled()) {
                    try {
                        returnSum = returnSum.add(getSumOfItem(a));
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return returnSum.setScale(RELEVANT_DECIMAL_PLACES, PrefUtils.getRoundingMode());
    }

    /**
     * Sums all BillItems in a bill
     */
    public static BigDecimal totalBillItemSumCurrencyLess(List<BillItem> billItems) {
        // Same filters as totalBillItemSum, with each line priced in the main currency.
        BigDecimal returnSum = ZERO;
        if (billItems != null) {
            for (BillItem a : billItems) {
                if (a != null && !a.isSpace() && !a.isCancelled()) {
                    try {
                        returnSum = returnSum.add(getSumOfItem2CurrencyLess(a));
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return returnSum.setScale(RELEVANT_DECIMAL_PLACES, PrefUtils.getRoundingMode());
    }

    /**
     * Sums all BillItems discounts in a bill
     */
    public static BigDecimal totalBillItemDiscountSumCurrencyLess(List<BillItem> billItems)
    {
        // Same filters, summing discount amounts instead of prices.
        BigDecimal returnSum = ZERO;
        if (billItems != null) {
            for (BillItem a : billItems) {
                if (a != null && !a.isSpace() && !a.isCancelled()) {
                    try {
                        returnSum = returnSum.add(getSumOfItemDiscount2CurrencyLess(a));
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return returnSum.setScale(RELEVANT_DECIMAL_PLACES, PrefUtils.getRoundingMode());
    }

    /**
     * Same filters as totalBillItemSum, with getSumOfItem2 pricing and no currency conversion.
     */
    public static BigDecimal totalBillItemSum2(List<BillItem> billItems) {
        BigDecimal returnSum = ZERO;
        if (billItems != null) {
            for (BillItem a : billItems) {
                if (a != null && !a.isSpace() && !a.isCancelled()) {
                    try {
                        returnSum = returnSum.add(getSumOfItem2(a));
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return returnSum.setScale(RELEVANT_DECIMAL_PLACES, PrefUtils.getRoundingMode());
    }

    /**
     * Filters and totals old bill items the same way: null, spacer and cancelled entries are
     * skipped, and failing ones are ignored.
     */
    public static BigDecimal totalBillItemSum3(List<BillItemOlD> billItemOlDS) {
        BigDecimal returnSum = ZERO;
        if (billItemOlDS != null) {
            for (BillItemOlD a : billItemOlDS) {
                if (a != null && !a.isSpace() && !a.isCancelled()) {
                    try {
                        returnSum = returnSum.add(getSumOfItem3(a));
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return returnSum.setScale(RELEVANT_DECIMAL_PLACES, PrefUtils.getRoundingMode());
    }

    /**
     * Convert value bigdecimal 99 to 99kč returns string
     */
    public static String convert(BigDecimal cast) {
        // Reads the currency flag from PexesoActivity, which picks both the rounding and the
        // locale used for formatting.
        return convertDecRelevant(cast, PexesoActivity.isHelpCurrency());
    }

    /**
     * Lets the caller decide which currency applies instead of reading the activity flag. Useful
     * when the amount was computed before the flag changed.
     */
    public static String convert(BigDecimal cast, boolean secondCurrencyWasConverted) {
        return convertDecRelevant(cast, secondCurrencyWasConverted);
    }

    public static String convert(BigDecimal cast, int help_currency) {
        // help_currency 1 selects the second currency's rounding mode, 2 the third's, and anything
        // else the main one. The scale is fixed at two places here, not the configured digits. A
        // failure such as a null value formats zero.
        try {
            if (help_currency == 1)
                cast = cast.setScale(2, PrefUtils.getRoundingModeSec());
            else if (help_currency == 2)
                cast = cast.setScale(2, PrefUtils.getRoundingModeThird());
            else cast = cast.setScale(2, PrefUtils.getRoundingMode());
        } catch (Exception e) {
            cast = BigDecimal.ZERO;
        }

        return convertWithoutRounding(cast, help_currency);
    }


    public static String convert3(BigDecimal cast, boolean help_currency) {
        // Boolean form of the same rule: true rounds and formats in the second currency, false in
        // the main one, always at two places.
        try {
            if (help_currency)
                cast = cast.setScale(2, PrefUtils.getRoundingModeSec());
            else cast = cast.setScale(2, PrefUtils.getRoundingMode());
        } catch (Exception e) {
            cast = BigDecimal.ZERO;
        }

        return convertWithoutRounding(cast, help_currency);
    }

    /**
     * Rounds the value to the configured number of digits
     */
    public static BigDecimal convertDecRelevant(BigDecimal cast) {
        try {
            // Returns the rounded number itself so callers can format it later. Any failure, such
            // as a null value, yields ZERO.
            cast = cast.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
        } catch (Exception e) {
            cast = BigDecimal.ZERO;
        }

        return cast;
    }

    /**
     * Rounds the value to the configured number of digits and formats it with the currency
     */
    public static String convertDecRelevant(BigDecimal cast, boolean secondCurrencyWasConverted) {
        try {

            // The second currency uses its own digits and mode. The same flag then picks the
            // locale in convertWithoutRounding, so rounding and symbol always match.
            if (secondCurrencyWasConverted)
                cast = cast.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
            else
                cast = cast.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
        } catch (Exception e) {
            cast = BigDecimal.ZERO;
        }

        return convertWithoutRounding(cast, secondCurrencyWasConverted);
    }

    /**
     * Rounds the value and formats it as a plain number with two decimals
     */
    public static String convertAir(BigDecimal cast, boolean secondCurrencyWasConverted) {
        try {

            // Rounding follows the same currency choice as convertDecRelevant. A failure yields
            // zero.
            if (secondCurrencyWasConverted)
                cast = cast.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
            else
                cast = cast.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
        } catch (Exception e) {
            cast = BigDecimal.ZERO;
        }


        // The pattern has no currency symbol and an optional integer digit, so 5 prints as 5.00
        // and 0.5 as .50. The decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(cast);

    }

    /**
     * Rounds the value and formats it with the second currency
     */
    public static String convertSec(BigDecimal cast) {
        try {

            // Always two places with the second currency's rounding mode. A failure yields zero.
            cast = cast.setScale(2, PrefUtils.getRoundingModeSec());

        } catch (Exception e) {
            cast = BigDecimal.ZERO;
        }


        return convertWithoutRoundingSec(cast);
    }

    public static String convert2(BigDecimal cast) {
        try {
            // Main currency at two places. A failure prints the stack trace and formats zero.
            cast = cast.setScale(2, PrefUtils.getRoundingMode());
        } catch (Exception e) {
            cast = BigDecimal.ZERO;
            e.printStackTrace();
        }

        return convertWithoutRounding2(cast);

    }

    public static String convert4(BigDecimal cast) {
        try {
            // Rounding follows the currency active on PexesoActivity, but the text is always
            // formatted with the main currency's locale.
            if (PexesoActivity.isHelpCurrency())
                cast = cast.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
            else
                cast = cast.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
        } catch (Exception e) {
            cast = BigDecimal.ZERO;
            e.printStackTrace();
        }

        return convertWithoutRounding2(cast);
    }

    /**
     * Convert value bigdecimal 99 to CZK99 returns string
     */
    public static String convertOther(BigDecimal cast) {

        // No rounding here; the locale's currency formatter decides how many decimals are shown.
        return NumberFormat.getCurrencyInstance(new Locale(PrefUtils.getOtherCurrencyLanguage(),
                PrefUtils.getOtherCountry())).format(cast);
    }

    /**
     * Convert value 99 to 99kč returns string
     */
    public static String convert(String cast) {
        BigDecimal a = ZERO;
        // Commas become dots and everything except digits and dots is stripped, which also removes
        // a leading minus; the sign is restored afterwards. Example: "-12,5" → "12.5" → -12.5 →
        // -12.50. Null or empty text gives 0.00. Text with two dots, or with no digits left,
        // throws NumberFormatException.
        if (cast != null && !"".equals(cast)) {
            a = new BigDecimal(cast.trim()
                    .replace(",", ".")
                    .replaceAll("([^\\d\\.])", ""));
            if (cast.startsWith("-")) {
                a = a.negate();
            }

        }

        a = a.setScale(RELEVANT_DECIMAL_PLACES, PrefUtils.getRoundingMode());
        return convertWithoutRounding(a);
    }

    public static String convert2(String cast) {
        BigDecimal a = ZERO;
        // Same parsing as convert(String), but always formatted in the main currency, whichever
        // currency is active.
        if (cast != null && !"".equals(cast)) {
            a = new BigDecimal(cast.trim()
                    .replace(",", ".")
                    .replaceAll("([^\\d\\.])", ""));
            if (cast.startsWith("-")) {
                a = a.negate();
            }
        }

        a = a.setScale(RELEVANT_DECIMAL_PLACES, PrefUtils.getRoundingMode());
        return convertWithoutRounding2(a);
    }

    /**
     * Convert value bigdecimal 99,99 to 99Kč returns string
     */
    public static String convertWithoutRounding(BigDecimal cast) {
        // The locale comes from the activity flag: the other currency's language and country when
        // it is on, the main ones otherwise. The value is formatted as given, with the locale's
        // own number of decimals.
        return NumberFormat.getCurrencyInstance(PexesoActivity.isHelpCurrency()
                ? new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry())
                : new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry())).format(cast);
    }

    public static String convertWithoutRounding(BigDecimal cast, boolean isHelpCurrency) {
        // Caller-chosen currency: true selects the other currency's locale, false the main one.
        return NumberFormat.getCurrencyInstance(isHelpCurrency
                ? new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry())
                : new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry())).format(cast);
    }

    /**
     * Convert value bigdecimal 99 to 99Kč returns string
     */
    public static String convertWithoutRounding(BigDecimal cast, int help_currency) {
        // help_currency 1 selects the other currency's locale, 2 the third's, and anything else
        // the main one.
        return NumberFormat.getCurrencyInstance(help_currency == 1
                ? new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry())
                : help_currency == 2
                ? new Locale(PrefUtils.getOtherCurrencyLanguageThird(), PrefUtils.getOtherCountryThird())
                : new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry())).format(cast);
    }

    /**
     * Convert value string 99 to 99Kč returns string
     */
    public static String convertWithoutRounding(String cast) {
        // Passes a String to NumberFormat.format(Object), which accepts only Number instances and
        // throws IllegalArgumentException for anything else.
        return NumberFormat.getCurrencyInstance(PexesoActivity.isHelpCurrency()
                ? new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry())
                : new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry())).format(cast);
    }

    public static String convertWithoutRoundingBase1(String cast) {
        // Appends just the currency text to cast. The number 1 is formatted in the chosen locale
        // and its digits are removed, so "25" gets followed by whatever symbol and spacing remain.
        return cast + NumberFormat.getCurrencyInstance(CalculatorActivity.getHelpCurrency() == 1
                ? new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry())
                : CalculatorActivity.getHelpCurrency() == 1
                ? new Locale(PrefUtils.getOtherCurrencyLanguageThird(), PrefUtils.getOtherCountryThird())
                : new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry())).format(1L).
                replace("1.00", "").replace("1,00", "").replace("1", "");
    }

    public static String convertWithoutRoundingBase1(String cast, boolean isHelpCurrency) {
        // Same suffix trick with the boolean currency choice: the formatted 1 loses "1.00", "1,00"
        // or "1", and what is left is appended.
        return cast + convertWithoutRoundingBase(BigDecimal.ONE, isHelpCurrency).replace("1.00", "").
                replace("1,00", "").replace("1", "");
    }

    public static String convertWithoutRoundingBase1(String cast, int help_currency) {
        // Same suffix trick with the numeric choice of main, other or third currency.
        return cast + convertWithoutRoundingBase(BigDecimal.ONE, help_currency).replace("1.00", "").
                replace("1,00", "").replace("1", "");
    }

    public static String convertWithoutRoundingBase(BigDecimal cast) {
        // Reads the currency choice from CalculatorActivity: 1 the other currency, 2 the third,
        // anything else the main one.
        return NumberFormat.getCurrencyInstance(CalculatorActivity.getHelpCurrency() == 1
                ? new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry())
                : CalculatorActivity.getHelpCurrency() == 2
                ? new Locale(PrefUtils.getOtherCurrencyLanguageThird(), PrefUtils.getOtherCountryThird())
                : new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry())).format(cast);
    }

    public static String convertWithoutRoundingBase(BigDecimal cast, boolean isHelpCurrency) {
        // Caller-chosen currency with no rounding: true selects the other locale, false the main
        // one.
        return NumberFormat.getCurrencyInstance(isHelpCurrency
                ? new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry())
                : new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry())).format(cast);
    }

    public static String convertWithoutRoundingBase(BigDecimal cast, int help_currency) {
        // Numeric currency choice without rounding: 1 other, 2 third, anything else main.
        return NumberFormat.getCurrencyInstance(help_currency == 1
                ? new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry())
                : help_currency == 2
                ? new Locale(PrefUtils.getOtherCurrencyLanguageThird(), PrefUtils.getOtherCountryThird())
                : new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry())).format(cast);
    }

    public static String convertWithoutRoundingSec(BigDecimal cast) {
        // Always uses the second currency's locale, whichever currency is active.
        return NumberFormat.getCurrencyInstance(new Locale(PrefUtils.getOtherCurrencyLanguage(),
                PrefUtils.getOtherCountry())).format(cast);
    }

    public static String convertWithoutRounding2(BigDecimal cast) {
        // Always uses the main currency's locale, whichever currency is active.
        return NumberFormat.getCurrencyInstance(new Locale(PrefUtils.getMainCurrencyLanguage(),
                PrefUtils.getCountry())).format(cast);
    }

    /**
     * Whether every cached bill item is paid
     */
    public static boolean everyBillIsPaidInCurrentWorkShift() {
        return AppCache.BillItemHandler.allItemsPaid();
    }

    /**
     * Checks storage rather than the cache. Bills are gathered section by section, and the first
     * bill that still has any active item makes the answer false. With no sections or no bills the
     * answer is true.
     */
    public static boolean everyBillIsPaidInCurrentWorkShift2() {
        //check if all billitems are paid in the db
        //collect all bills
        List<Bill> Allbills = new ArrayList<>();
        List<Section> sections = AppStorage.SectionHandler.getAll();
        if (sections != null) {
            for (Section section : sections) {
                // Section screens are addressed by section id plus 10000, so section 3 is looked
                // up as screen 10003.
                int _screenSectionId = section.getId() + 10000;
                List<Bill> bills = AppStorage.BillHandler.allBillByScreenId(_screenSectionId);
                if (bills != null && !bills.isEmpty()) {
                    Allbills.addAll(bills);
                }
            }
        }

        for (Bill b : Allbills) {
            if (!AppStorage.BillItemHandler.allItemsByBillActive(b.getBillID()).isEmpty()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Guarantees a shift exists: when none is stored, one is started before the last shift is read
     * again. This is why callers can use getId() on the result without a null check.
     */
    public static WorkShift getWorkShiftLast() {
        if (AppStorage.WorkShiftHandler.getLast() == null) {
            AppStorage.WorkShiftHandler.startShift();
        }
        return AppStorage.WorkShiftHandler.getLast();
    }

    /**
     * Lazily seeds the counter to one past the id of the last bill getALL returns, or to 0 when
     * there are no bills. Later calls return the cached value until incerementFireStoreFakeBillId
     * advances it.
     */
    public static int getFireStoreFakeBillId() {
        if (_firestoreFakeBillId == -1) {
            List<Bill> all = AppStorage.BillHandler.getALL();
            if (all.size() > 0) {
                _firestoreFakeBillId = all.get(all.size() - 1).getBillID() + 1;
            } else {
                _firestoreFakeBillId = 0;
            }
        }
        return _firestoreFakeBillId;
    }

    /**
     * Advances the counter after each payment batch and tells FirestoreUtils to count one more
     * BillItem write.
     */
    public static void incerementFireStoreFakeBillId() {
        _firestoreFakeBillId++;
        FirestoreUtils.getInstance().updateWriteCount(FirestoreUtils.FIRESTORE_DATA_CLASS.BillItem);
    }

    /**
     * Button properties fetched before a UI runnable is posted and read inside it. Because the
     * field is static, the runnable sees whatever is stored here when it actually runs.
     */
    static PexesoButtonProperties PBP = null;

    /**
     * Tells the shared pay steps which route a payment took. The billId overload and payJAC set it
     * to true; paying the bill on screen and payWithUpload set it to false. payFromDJ keeps
     * whatever an earlier call left, so the flag must be right before the private steps read it.
     */
    public static boolean fromJac = true;

    /**
     * Full payment of one bill. With PrefUtils.isMC() the remote side records the payment.
     * Otherwise the bill is settled locally in this order: total, transaction, Stats row, items
     * marked paid, printing, JAC and button updates, customer history, then storage sync.
     */
    private static void pay(Activity act, VatManagerWrapper vatManagerWrapper, Bill bill, BillItem.PaymentMethod paymentMethod, String token) {

        // The customer display receives the bill and its unpaid items first, while
        // allNotPaidItemsByBill still returns them. After the items are marked paid below, this
        // query would no longer find them.
        if (PrefUtils.isUseHdmiCustomerDisplay()) {
            if (SecondDisplayManager.getInstance().kitchenPresentation != null) {
                SecondDisplayManager.getInstance().kitchenPresentation.addBillToBuffer(bill,
                        AppStorage.BillItemHandler.allNotPaidItemsByBill(bill.getBillID()));
            }
        }


        // In MC mode printing is skipped when bills go to the main cash machine. Other modes only
        // check the bill-printing preference.
        boolean printing = PrefUtils.isMC() ?
                (PrefUtils.printingBills() && (PrefUtils.getPrinterTypeBills() != PrinterType.MAIN_CASH_MACHINE)) :
                PrefUtils.printingBills();

        if (PrefUtils.isMC()) {

            if (printing) {
                List<BillItem> BillItemToPrint = (List<BillItem>) AppCache.BillItemHandler.allNotPaidItemsByBill(bill.getBillID());

                if (BillItemToPrint != null && BillItemToPrint.size() > 0 && PrefUtils.getPrinterTypeBills() != PrinterType.MAIN_CASH_MACHINE) {

                    for (BillItem billItem : BillItemToPrint) {
                        // Each item takes the chosen payment method before printing so the receipt
                        // can show it.
                        billItem.setPaymentMethod(paymentMethod);
                    }

                    List<String> text = new ArrayList<>();

                    if (PrefUtils.isFiskal()) {
                        text = Printer.printFiskalBill(vatManagerWrapper, bill, BillItemToPrint,
                                sumOfBill(bill.getBillID()));
                        PrinterService printers = PrinterFactory.forBills();
                        if (printers != null) {
                            printers.print(text);
                        }
                        // The fiscal branch returns right after printing. The remote pay and
                        // unlock calls below therefore run only for non-fiscal printing or when
                        // printing is off.
                        return;
                    } else {
                        Printer.setPayment(paymentMethod);
                        Printer.printBill(vatManagerWrapper, bill, BillItemToPrint, sumOfBill(bill.getBillID()), token, false);
                    }
                }
            } else {
                PexesoActivity.setHelpCurrency(false);
            }

            // Pays remotely, then unlocks the bill remotely and locally and stores the unlocked
            // bill in the cache.
            MCApiCalls.pay(bill.getBillID(), paymentMethod, printing);
            MCApiCalls.unlockBillAsync(bill.getBillID());
            bill.unlock();
            AppCache.BillHandler.update(bill);

        } else {

            // A full payment resets last. Only split payments leave a non-zero amount for
            // getLastMoney.
            last = BigDecimal.ZERO;

            BigDecimal sum = sumOfBill(bill.getBillID());
            // Returns mode negates the total, so 120.00 is recorded as -120.00 in the transaction,
            // the confirmed money and the fiscal receipt.
            if (PrefUtils.getItemsReturnActive()) {
                sum = sum.negate();
            }

            // Card totals keep their exact value. Cash and other methods are rounded with the
            // active currency's digits and mode; for example, 0 digits with HALF_UP turns 99.50
            // into 100.
            if (paymentMethod != BillItem.PaymentMethod.CARD) {
                if (PexesoActivity.isHelpCurrency())
                    sum = sum.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
                else
                    sum = sum.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
            }
            bill.setConfirmedMoney(sum);
            bill.setPaidWithTickets(LeftPaneFragment.getPaidWithTickets());

            // Personal mode stores the transaction with the opposite sign.
            if (PrefUtils.isPersonal()) {
                AppStorage.TransactionHandler.create(sum.negate(), paymentMethod);
            } else {
                AppStorage.TransactionHandler.create(sum, paymentMethod);
            }

            List<BillItem> BillItemToPay = (List<BillItem>) AppCache.BillItemHandler.allNotPaidItemsByBill(bill.getBillID());
            // In returns mode every item amount is negated and marked as a return before the items
            // are saved, so the stored rows carry negative quantities.
            if (PrefUtils.getItemsReturnActive()) {
                for (int weq = 0; weq <= BillItemToPay.size() - 1; weq++) {

                    BillItemToPay.get(weq).setAmount(BillItemToPay.get(weq).getAmount().negate());
                    BillItemToPay.get(weq).setIsReturn(true);
                }
            }

            // Copy of the item list taken before the items are marked paid. The storage sync at
            // the end sends this copy.
            List<BillItem> mBillItemList = new ArrayList<>(BillItemToPay);
            Stats stats = new Stats();
            stats.setSecondCurrency(PexesoActivity.isHelpCurrency());
            stats.setAppType(PrefUtils.getAppType().toString());
            stats.setBillId(bill.getBillID());
            stats.setTime(new Date());
            stats.setIdUser(PrefUtils.getLoggedUserId());
            stats.setPaidWithTickets(bill.getPaidWithTickets());
            WorkShift wsi = AppStorage.WorkShiftHandler.getLast();
            if (wsi != null) {
                stats.setWorkShiftId(wsi.getId());
            }

            // Returns are labelled Storno in the stats. Otherwise the method's enum name is
            // stored.
            if (PrefUtils.getItemsReturnActive()) {
                stats.setPayment("Storno");
            } else {

                stats.setPayment(paymentMethod.toString());
            }
            stats.setPaidWithTickets(LeftPaneFragment.getPaidWithTickets());
            // A customer picked in IntentUtils (active, with a valid pos) is linked to both the
            // stats row and the bill, and the bill is saved to storage at once.
            if (!IntentUtils.idzakaznik.isEmpty() && IntentUtils.active && IntentUtils.pos != -1) {
                stats.setIdCom(IntentUtils.idzakaznik.get(IntentUtils.pos));
                bill.setmCustomerID(IntentUtils.idzakaznik.get(IntentUtils.pos));
                AppStorage.BillHandler.update(bill);
            }


            // A failed insert is replaced with a blank Stats, so getId() below does not hit null.
            Stats st = AppStorage.StatsHandler.createStat(stats);
            if (st == null) {
                st = new Stats();
            }

            Logger.log("Paying normal bill");
            List<BillItem> billItemsToPrint = new ArrayList<>(BillItemToPay);
            for (BillItem bi : BillItemToPay) {
                bi.setPaid(true);
                bi.setIdStats(st.getId());
                bi.setPaymentMethod(paymentMethod);
                if (bi.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                    try {
                        // Ticket money is spread over the items in order, and each positive line
                        // takes at most its price × amount. Example: with 150 in tickets, a first
                        // line of 100 × 1 takes 100 and leaves 50, and a second line of 80 × 1
                        // takes the remaining 50 and leaves 0. Lines with zero or negative
                        // amounts, as in returns, take nothing.
                        if (LeftPaneFragment.getPaidWithTickets().compareTo(bi.getCurrentPrice().multiply(bi.getAmount())) > 0) {
                            bi.setPaidWithTickets(bi.getCurrentPrice().multiply(bi.getAmount()));
                            LeftPaneFragment.setPaidWithTickets(LeftPaneFragment.getPaidWithTickets().subtract(bi.getCurrentPrice().multiply(bi.getAmount())));
                        } else {
                            bi.setPaidWithTickets(LeftPaneFragment.getPaidWithTickets());
                            LeftPaneFragment.setPaidWithTickets(BigDecimal.ZERO);
                        }
                    } catch (Exception ex) {

                    }
                }
                // Each paid item is written to the cache and then mirrored as a Firestore bill
                // item.
                AppCache.BillItemHandler.update(bi);

                bi.createFirestoreBillItem();

            }
            // The counter moves one step per payment, not per item.
            BillingUtils.incerementFireStoreFakeBillId();

            // Personal mode keeps the bill's existing shift. Otherwise the last shift, started if
            // none exists, is assigned.
            if (!PrefUtils.isPersonal())
                bill.setWorkShiftID(getWorkShiftLast().getId());
            // Non-gastro bills are closed at the configured bill date combined with the current
            // time of day.
            if (!PrefUtils.isGastro()) {
                bill.setDateClosed(PrefUtils.insertCurrentTimeToDate(PrefUtils.getBillDate()));
            }

            AppCache.BillHandler.update(bill);

            if (paymentMethod == BillItem.PaymentMethod.CARD) {

                if (PrefUtils.getPrinterTypeBills() == PrinterType.POYNT) {
                }
            }

            // When nothing is printed, the second-currency flag is cleared here. The fiscal path
            // clears it only after a fiscal printer was found.
            if (printing) {
                if (billItemsToPrint.size() > 0) {
                    App.logToFile("yes1");
                    App.logToFile(billItemsToPrint.toString());
                    List<String> text = new ArrayList<>();

                    if (PrefUtils.isFiskal()) {
                        App.logToFile("yesf");
                        PrinterService fiskalPrinter = PrinterFactory.forBills();
                        // The fiscal receipt uses the sum after the sign change and rounding, not
                        // the raw item total.
                        text = Printer.printFiskalBill(vatManagerWrapper, bill, billItemsToPrint, sum);

                        if (fiskalPrinter != null) {

                            fiskalPrinter.print(text);
                            PexesoActivity.setHelpCurrency(false);
                        }
                    } else {
                        App.logToFile("yesnf");
                        if (PrefUtils.getPrinterTypeBills() != PrinterType.POYNT) {
                            App.logToFile("yes");
                            PrinterService printers = PrinterFactory.forBills();
                            Printer.setPayment(paymentMethod);
                            Printer.printBill(vatManagerWrapper, bill, billItemsToPrint, sum, token, false);
                        } else if (paymentMethod != BillItem.PaymentMethod.CARD) {
                            if (PrefUtils.getPrinterTypeBills() == PrinterType.POYNT) {

                            }
                        }
                    }
                } else {
                    PexesoActivity.setHelpCurrency(false);
                    // With printing on but no items to print, the progress indicator is dismissed
                    // here instead of by the printer.
                    PexesoActivity.dismistakeProgress();
                }
            } else {
                PexesoActivity.setHelpCurrency(false);
            }
            // JAC part

            if (PrefUtils.isGastro() && !bill.isDjAccount()) {
                // A bill with a JAC guid other than "-1" is a sub-bill of an enclosing table bill.
                // Closing it also refreshes the enclosing bill's button.
                if (bill.getGuidJacUser() != null && !bill.getGuidJacUser().isEmpty() && !bill.getGuidJacUser().equals("-1")) {
                    // notify JAC about the payment made at the counter
                    if (!fromJac && paymentMethod != BillItem.PaymentMethod.ONLINE) {
                        // The message is built only for payments on the counter route (fromJac
                        // false) that are not ONLINE.
                        PostPayFromCounterEntity payEnt = new PostPayFromCounterEntity();
                        payEnt.setIdCounter(PrefUtils.getJacId());
                        payEnt.setGUID(bill.getGuidJacUser());
                        payEnt.setType("payFromCounter");
                        Bill enckosedBill = AppStorage.BillHandler.getBill(bill.getIdEnclosedBill());
                        if (enckosedBill != null) {
                            // The table is the enclosing bill's terminal id when that bill exists,
                            // otherwise the raw enclosed-bill id.
                            payEnt.setTable(String.valueOf(enckosedBill.getIdOfThisTerminalForJAC()));
                        } else {
                            payEnt.setTable(String.valueOf(bill.getIdEnclosedBill()));
                        }

                        payEnt.setTime(String.valueOf(new Date().getTime()));
                        // Card or cash is read from the first paid item. Any method other than
                        // CARD is reported as cash.
                        payEnt.setPaymentType(BillItemToPay.get(0).getPaymentMethod() == BillItem.PaymentMethod.CARD ? "card" : "cash");
                        payEnt.setSale("0.0");
                        payEnt.setFinalPayment(sum.toString());
                        payEnt.setTips("0.0");
                        // The message id comes from PrefUtils.getNumberLine() and also keys the
                        // stored buffer row.
                        payEnt.setId(String.valueOf(PrefUtils.getNumberLine()));
                        Gson gson = new Gson();
                        String payF = gson.toJson(payEnt);
                        JACCounterBuffer payToStore = new JACCounterBuffer();
                        payToStore.setData(payF);
                        payToStore.setIdDb(payEnt.getId());
                        payToStore.setProcessed(false);
                        AppStorage.JACResponseHandler.createOrUpdae(payToStore); // keep payment order in db

                        // Sending happens only when online. Either way the saved JACCounterBuffer
                        // row keeps the message with processed set to false.
                        if (NetworkingUtils.isOnline()) {
                            PexesoActivity.mAPICallManager = new APICallManager();
                            final PostPayFromCounterJacRequest request = new PostPayFromCounterJacRequest(payF);
                            PexesoActivity.mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());

                        }
                    }

                    // The bill is closed in storage first so the sub-bill reload drops it. It is
                    // then zeroed, closed again and removed from the cache.
                    bill.setDateClosed(new Date());
                    AppStorage.BillHandler.update(bill);
                    // reload bills
                    MyCache.loadSubBills();

                    bill.setConfirmedMoney(BigDecimal.ZERO);
                    bill.setDateClosed(new Date());
                    AppCache.BillHandler.removeFromCache(bill);
                    PBP = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(bill.getIdEnclosedBill());

                    // recalculate prices
                    BigDecimal billSum = sumOfBillJAC(bill.getIdEnclosedBill());
                    if (PBP != null)
                        PBP.setDescription(convert2(billSum));

                    // Button updates touch views, so they run on the UI thread. The newCache
                    // preference decides which cache receives them, and exceptions from redrawing
                    // are ignored.
                    PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PexesoButton newPBP = new PexesoButton(PexesoActivity.getRunningInstance(), PBP);
                            if (PrefUtils.newCache()) {
                                MyCache.ScreenConfigHandler.updateButtonProperties(newPBP, bill);
                            } else {
                                AppCache.ScreenConfigHandler.updateButtonProperties(PexesoActivity.getBillButton(), bill);
                            }
                            try {
                                SectionFragment.redrawNew(PBP.getDescribingPropertyId());
                            } catch (Exception ex) {
                            }

                        }
                    });
                } else {
                    // fromJac route: the button of a non-permanent bill is hidden and the bill
                    // deleted. A permanent bill stays visible with a zero total.
                    if (fromJac) {
                        if (!bill.isPermanent()) {
                            PBP = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(bill.getBillID());
                            // All of it, including deleting the bill from storage, happens later
                            // inside the runnable, after pay has returned.
                            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PexesoButton newPBP = new PexesoButton(PexesoActivity.getRunningInstance(), PBP);
                                    newPBP.getStyle().setVisible(false);
                                    newPBP.getStyle().setDescribingPropertyId(bill.getBillID());
                                    newPBP.getStyle().setDescription(convert2(BigDecimal.ZERO));
                                    if (PrefUtils.newCache()) {
                                        MyCache.ScreenConfigHandler.updateButtonProperties(newPBP, bill);
                                    } else {
                                        AppCache.ScreenConfigHandler.updateButtonProperties(newPBP, bill);
                                    }
                                    SectionFragment.redrawNew(PBP.getDescribingPropertyId());
                                    SectionFragment.remove(PBP.getDescribingPropertyId());
                                    bill.setConfirmedMoney(BigDecimal.ZERO);
                                    bill.setDateClosed(new Date());
                                    AppCache.BillHandler.removeFromCache(bill);

                                    AppStorage.BillHandler.deleteBill(bill);
                                }
                            });
                        } else {
                            // For a bill with a JAC guid, the enclosing bill's button is reset. If
                            // that lookup throws, the paid bill itself is used.
                            newBillik32 = bill;
                            if (bill.getGuidJacUser() != null && !bill.getGuidJacUser().isEmpty() && !bill.getGuidJacUser().equals("-1")) {
                                try {
                                    newBillik32 = AppStorage.BillHandler.getBill(bill.getIdEnclosedBill());
                                } catch (Exception ex) {
                                    newBillik32 = bill;
                                }
                            }

                            PBP = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(newBillik32.getBillID());
                            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PexesoButton newPBP = new PexesoButton(PexesoActivity.getRunningInstance(), PBP);
                                    newPBP.getStyle().setVisible(true);
                                    newPBP.getStyle().setDescribingPropertyId(newBillik32.getBillID());
                                    newPBP.getStyle().setDescription(convert2(BigDecimal.ZERO));
                                    if (PrefUtils.newCache()) {
                                        MyCache.ScreenConfigHandler.updateButtonProperties(newPBP, newBillik32);
                                        AppCache.BillHandler.update(newBillik32);
                                    } else {
                                        AppCache.ScreenConfigHandler.updateButtonProperties(newPBP, newBillik32);
                                    }
                                    SectionFragment.redrawNew(PBP.getDescribingPropertyId());

                                }
                            });
                        }

                    } else {
                        // Counter route: the activity's current bill button is used. If reading it
                        // throws, the properties are loaded from storage by bill id.
                        PexesoButtonProperties pexesoButtonProperties;

                        if (!bill.isPermanent()) {
                            try {
                                pexesoButtonProperties = PexesoActivity.getBillButton().getStyle();
                            } catch (Exception ex) {
                                pexesoButtonProperties = AppStorage.ButtonPropertiesHandler.getButtonPropertiesByItemId(bill.getBillID(), 7);
                            }

                            // The button is hidden and shows zero, and the bill leaves the cache
                            // with a closing date.
                            pexesoButtonProperties.setVisible(false);
                            pexesoButtonProperties.setDescribingPropertyId(bill.getBillID());
                            pexesoButtonProperties.setDescription(convert2(BigDecimal.ZERO));
                            if (PrefUtils.newCache()) {
                                MyCache.ScreenConfigHandler.updateButtonProperties(new PexesoButton(App.getContext(), pexesoButtonProperties, 7), bill);
                            } else {
                                AppCache.ScreenConfigHandler.updateButtonProperties(new PexesoButton(App.getContext(), pexesoButtonProperties, 7), bill);
                            }
                            bill.setConfirmedMoney(BigDecimal.ZERO);
                            bill.setDateClosed(new Date());
                            AppCache.BillHandler.removeFromCache(bill);

                        } else {
                            // If the enclosing-bill lookup throws, newBill stays the paid bill.
                            // Any failure in the button update below is ignored.
                            Bill newBill = bill;
                            if (bill.getGuidJacUser() != null && !bill.getGuidJacUser().isEmpty() && !bill.getGuidJacUser().equals("-1")) {
                                try {
                                    newBill = AppStorage.BillHandler.getBill(bill.getIdEnclosedBill());
                                } catch (Exception ex) {
                                }
                            }
                            try {
                                pexesoButtonProperties = PexesoActivity.getBillButton().getStyle();

                                pexesoButtonProperties.setVisible(true);
                                pexesoButtonProperties.setDescribingPropertyId(newBill.getBillID());
                                pexesoButtonProperties.setDescription(convert2(BigDecimal.ZERO));
                                bill.setConfirmedMoney(BigDecimal.ZERO);
                                bill.setDateClosed(new Date(0));

                                if (PrefUtils.newCache()) {
                                    MyCache.ScreenConfigHandler.updateButtonProperties(PexesoActivity.getBillButton(), newBill);
                                    AppCache.BillHandler.update(newBill);
                                } else {
                                    AppCache.ScreenConfigHandler.updateButtonProperties(PexesoActivity.getBillButton(), newBill);
                                }

                            } catch (Exception ex) {
                            }
                        }
                    }

                }

            }


            // Returns mode is switched off after each payment, so the next bill starts in normal
            // mode.
            PrefUtils.setItemsReturnActive(false);

            ToastManager.cancelAllToast();

            // With a customer selected, the visit count, the total spent and the per-product
            // history are updated.
            if (!IntentUtils.idzakaznik.isEmpty() && IntentUtils.active && IntentUtils.pos != -1) { // Table

                List<Item> mItemList = new ArrayList<>();
                Zakaznik currentZakaznik = AppStorage.getZakaznik(IntentUtils.idzakaznik.get(IntentUtils.pos));
                if (currentZakaznik != null) {
                    currentZakaznik.setVisites(currentZakaznik.getVisites() + 1);
                    List<Item> itemList = AppStorage.getZakaznikItemList(currentZakaznik.getId());
                    // yyy still prints the full year, and kk counts hours from 1 to 24.
                    SimpleDateFormat sf = new SimpleDateFormat("yyy.MM.dd.kk.mm.ss");
                    String timeOfSave = sf.format(new Date());
                    currentZakaznik.setDatum_upd(timeOfSave);
                    for (int o = 0; o <= BillItemToPay.size() - 1; o++) {
                        Group group = AppCache.GroupHandler.getGroup(BillItemToPay.get(o).getPriceListItem().getGroupID());
                        ColorPalette groupColor;
                        if (group == null) {
                            groupColor = ColorPalette.randomGroupColor();
                        } else {
                            groupColor = group.getColor();
                        }

                        if (groupColor == null) {
                            groupColor = ColorPalette.randomGroupColor();
                        }

                        Item item = new Item();
                        item.setZakaznik_id(currentZakaznik.getId());
                        // The amount spent uses the list price, or the entered price for on-demand
                        // items, times the amount as a double; discounts are not applied. Example:
                        // 2 × 45.5 adds 91.0.
                        currentZakaznik.setPaid(currentZakaznik.getPaid() + (BillItemToPay.get(o).getAmount().doubleValue() * (BillItemToPay.get(o).getPriceListItem().isPriceOnDemand() ? BillItemToPay.get(o).getPriceOnDemand().doubleValue() : BillItemToPay.get(o).getPriceListItem().getPrice().doubleValue())));
                        boolean tel = false;
                        if (itemList != null && !itemList.isEmpty())
                            for (Item i : itemList) {
                                // An existing history row is reused only when its price-list id
                                // matches a regular item. On-demand items always get a new row.
                                if (i.getPli_id() == BillItemToPay.get(o).getPriceListItem().getId() && !BillItemToPay.get(o).getPriceListItem().isPriceOnDemand()) {
                                    tel = true;
                                    i.setCount(i.getCount() + BillItemToPay.get(o).getAmount().doubleValue());
                                    i.setHalfPriceNumber(i.getHalfPriceNumber() + BillItemToPay.get(o).getmHalfPriceNew().intValue());
                                    i.setDate(timeOfSave);
                                    i.setLast_count(BillItemToPay.get(o).getAmount().doubleValue());
                                    i.setHalfPriceNumberLast(BillItemToPay.get(o).getmHalfPriceNew().intValue());
                                    AppStorage.createOrUpdateItem(i);
                                    break;
                                }
                            }
                        if (!tel) {
                            if (BillItemToPay.get(o).getPriceListItem().isPriceOnDemand()) {
                                item.setPrice(BillItemToPay.get(o).getPriceOnDemand().doubleValue());
                            } else {
                                item.setPrice(BillItemToPay.get(o).getPriceListItem().getPrice().doubleValue());
                            }
                            item.setName(BillItemToPay.get(o).getPriceListItem().getNameOnBill());
                            item.setColor(groupColor);
                            item.setCount(BillItemToPay.get(o).getAmount().doubleValue());
                            item.setPli_id(BillItemToPay.get(o).getPriceListItem().getId());
                            item.setDate(timeOfSave);
                            item.setHalfPriceNumberLast(BillItemToPay.get(o).getmHalfPriceNew().intValue());
                            item.setHalfPriceNumber(BillItemToPay.get(o).getmHalfPriceNew().intValue());
                            item.setLast_count(BillItemToPay.get(o).getAmount().doubleValue());
                            AppStorage.createOrUpdateItem(item);
                        }
                    }

                    Zakaznik updated;
                    // A null result from the update triggers one more attempt.
                    if ((updated = AppStorage.updateZakaznik(currentZakaznik)) == null) {
                        updated = AppStorage.updateZakaznik(currentZakaznik);
                    }
                }

                if (!IntentUtils.idzakaznik.isEmpty() && IntentUtils.active && IntentUtils.pos != -1) { // Table
                    //clean customer
                    try {
                        IntentUtils.active = false;
                        IntentUtils.pos = -1;
                        IntentUtils.idzakaznik.remove(IntentUtils.pos);
                        IntentUtils.zakaznik_name.remove(IntentUtils.pos);
                        IntentUtils.zakaznik_sale.remove(IntentUtils.pos);
                        IntentUtils.zakaznik_note.remove(IntentUtils.pos);
                        IntentUtils.zakaznik_adress.remove(IntentUtils.pos);
                        IntentUtils.zakaznik_phone.remove(IntentUtils.pos);
                    } catch (Exception e) {

                    }
                }

            }
            // With storage enabled, the paid items are sent through a new instance of this class,
            // which receives the server answer in onAPICallRespond.
            if (PrefUtils.isStorage()) {

                mBillID = bill.getBillID();
                mBillItems = bill.clone();
                String mName = bill.getName();
                mUserId = bill.getUserId();
                int mSectionID = bill.getSectionID();
                int mPernament;
                if (bill.isPermanent()) {
                    mPernament = 1;
                } else {
                    mPernament = 0;
                }
                int mWorkShiftID = getWorkShiftLast().getId();
                PaymentMethod mMethod = null;
                // The storage enum is mapped from the static paymentMethod set by the public pay
                // overload. Null maps to CASH, and methods other than CASH, CARD and TICKET map to
                // null.
                if (BillingUtils.paymentMethod == null)
                    mMethod = PaymentMethod.CASH;
                else
                    switch (BillingUtils.paymentMethod) {
                        case CASH:
                            mMethod = PaymentMethod.CASH;
                            break;

                        case CARD:
                            mMethod = PaymentMethod.CARD;
                            break;
                        case TICKET:
                            mMethod = PaymentMethod.TICKET;
                            break;
                        default:
                            break;
                    }

                BillingUtils BillingUtils = new BillingUtils();

                BillingUtils.StorageApiCallTotal(mName, mUserId, mSectionID, mPernament, mWorkShiftID, mMethod, mBillID, mBillItemList);
            }

        }


    }

    /**
     * Amount of the latest split payment before rounding. Full payments, payJAC and full-bill
     * pre-prints reset it to zero.
     */
    private static BigDecimal last;

    public static BigDecimal getLastMoney() {
        return last;
    }


    /**
     * Pays the bill open on screen on the counter route. With no bill open, only a failure toast
     * is shown.
     */
    public static void pay(Action action, PexesoActivity activity, VatManagerWrapper vatManagerWrapper) {
        fromJac = false;
        if (PexesoBaseFragment.getmActualBill() != null) {
            pay(action, activity, vatManagerWrapper, PexesoBaseFragment.getmActualBill().getBillID(), null, null);
        } else {
            Toast.makeText(activity, R.string.fail, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Pays the bill with the given id and marks the payment as taking the fromJac route.
     */
    public static void pay(Action action, PexesoActivity activity, VatManagerWrapper vatManagerWrapper, int billId) {
        fromJac = true;
        pay(action, activity, vatManagerWrapper, billId, null, null);

    }

    /**
     * Pays a bill directly, with no activity and no receipt token. fromJac keeps whatever an
     * earlier call left.
     */
    public static void payFromDJ(VatManagerWrapper vatManagerWrapper, Bill bill, BillItem.PaymentMethod jacPaymentType) {
        pay(null, vatManagerWrapper, bill, jacPaymentType, null);
    }

    /**
     * Counter-route payment; shopName is passed through as the receipt token for printing.
     */
    public static void payWithUpload(Action action, PexesoActivity activity, VatManagerWrapper vatManagerWrapper, int billId, String shopToken, String shopName) {
        fromJac = false;
        pay(action, activity, vatManagerWrapper, billId, shopToken, shopName);
    }

    /**
     * Reads is_payed_virtual and pay_method from the action. A normal payment goes to the private
     * pay. A virtual one pays only the items moved to the virtual bill and leaves the rest of the
     * bill open.
     */
    public static void pay(Action action, PexesoActivity activity, VatManagerWrapper vatManagerWrapper, int billId, String shopToken, String name) {

        boolean paidVirtually = action.getBoolean("is_payed_virtual");
        paymentMethod = BillItem.PaymentMethod.recognize(action.getInt("pay_method"));

        // Cache first, then storage. SHOP always uses the bill open on screen, and other
        // non-gastro types use it when neither lookup finds the bill.
        Bill b = AppCache.BillHandler.getBill(billId);
        if (b == null) {
            b = AppStorage.BillHandler.getBill(billId);
        }
        boolean b_f_zero = false;
        if (PrefUtils.getAppType() != AppType.GASTRO && b == null)
            b_f_zero = true;

        if (PrefUtils.getAppType() == AppType.SHOP)
            b_f_zero = true;

        final Bill bill = b_f_zero ? PexesoBaseFragment.getmActualBill() : b;

        if (!paidVirtually) {
            //...if the bill was NOT paid virtually:

            pay(activity, vatManagerWrapper, bill, paymentMethod, name);
        } else {
            //...if the bill was paid virtually:

            int virtualBillId = action.getInt("virtual_bill_id");

            //...get the virtual bill:
            Bill b_temp = AppCache.BillHandler.getBill(virtualBillId);
            // Without a cached virtual bill, the left pane's virtual bill is used.
            if (b_temp == null)
                b_temp = PexesoActivity.getRunningInstance().getLeftPaneFragment().getVirtualBill();
            final Bill virtualBill = b_temp;

            //...get sums needed to pay and paid:
            BigDecimal priceToPay = sumOfBill(virtualBillId);
            // Rest still owed: the full bill minus the virtual part. Example: a bill of 300 with a
            // virtual part of 120 leaves 180.
            BigDecimal priceRest = sumOfBill(billId).subtract(priceToPay);

            // last keeps the unrounded part, so getLastMoney reports it before cash rounding.
            last = priceToPay;

            // Card payments keep the exact part. Other methods round it with the active currency's
            // digits and mode.
            if (!paymentMethod.equals(BillItem.PaymentMethod.CARD)) {
                if (PexesoActivity.isHelpCurrency()) {
                    priceToPay = priceToPay.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
                } else {
                    priceToPay = priceToPay.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
                }
            }

            //...set price to the bill matrix:
            bill.setConfirmedMoney(priceToPay);
            if (virtualBill != null) {
                virtualBill.setConfirmedMoney(priceToPay);

                virtualBill.setDateClosed(PrefUtils.insertCurrentTimeToDate(PrefUtils.getBillDate()));
            }

            // Same sign rule as in the full payment: personal mode stores the negated amount.
            if (PrefUtils.isPersonal()) {
                AppStorage.TransactionHandler.create(priceToPay.negate(), paymentMethod);
            } else {
                AppStorage.TransactionHandler.create(priceToPay, paymentMethod);
            }

            // Items still open on the real bill, and the items moved to the virtual bill. The
            // virtual ones decide what is marked paid.
            List<BillItem> billItemsToPay = AppCache.BillItemHandler.allNotPaidItemsByBill(bill.getBillID());
            List<BillItem> billItemsPaid = AppCache.BillItemHandler.allNotPaidItemsByBill(virtualBillId);

            Stats stats = new Stats();
            stats.setSecondCurrency(PexesoActivity.isHelpCurrency());
            stats.setAppType(PrefUtils.getAppType().toString());
            stats.setBillId(bill.getBillID());
            stats.setTime(new Date());
            if (!IntentUtils.idzakaznik.isEmpty() && IntentUtils.active && IntentUtils.pos != -1) {
                int idCom = IntentUtils.idzakaznik.get(IntentUtils.pos);
                stats.setIdCom(idCom);
                bill.setmCustomerID(idCom);
            }
            stats.setIdUser(PrefUtils.getLoggedUserId());
            WorkShift workShift = getWorkShiftLast();
            if (workShift != null) {
                stats.setWorkShiftId(workShift.getId());
            }

            stats.setPayment(paymentMethod.toString());
            stats.setPaidWithTickets(bill.getPaidWithTickets());

            Stats st = AppStorage.StatsHandler.createStat(stats);
            if (st == null) st = new Stats();

            // Kept for the storage sync, which sends only the paid part.
            mBillItemss = billItemsPaid;

            for (BillItem payedItem : billItemsPaid) {
                payedItem.setPaymentMethod(paymentMethod);

                for (BillItem toBePaidItem : billItemsToPay) {
                    // Items are paired by pay hash, and only the first match for each paid item is
                    // used.
                    if (toBePaidItem.getPayHash().equals(payedItem.getPayHash())) {

                        // Equal amounts mark the original line paid in place. Otherwise the line
                        // keeps the difference, and a clone with the paid amount is created as
                        // paid. Example: 3 ordered and 1 paid leaves the line at 2 and creates a
                        // paid clone with 1.
                        BigDecimal difference = toBePaidItem.getAmount().subtract(payedItem.getAmount());
                        if (BigDecimal.ZERO.compareTo(difference) == 0) {

                            toBePaidItem.setPaid(true);
                            toBePaidItem.setConfirmed(true);
                            toBePaidItem.setPaymentMethod(paymentMethod);
                            toBePaidItem.setBillID(bill.getBillID());
                            toBePaidItem.setPriceOnDemand(payedItem.getPriceOnDemand());
                            toBePaidItem.setIdStats(st.getId());

                            toBePaidItem.createFirestoreBillItem();
                            AppCache.BillItemHandler.update(toBePaidItem);

                            break;
                        }

                        toBePaidItem.setAmount(difference);
                        AppCache.BillItemHandler.update(toBePaidItem);
                        BillItem paidPart = BillItem.cloneBill(toBePaidItem);
                        paidPart.setPaid(true);
                        paidPart.setPriceOnDemand(payedItem.getPriceOnDemand());
                        paidPart.setConfirmed(true);
                        paidPart.setAmount(payedItem.getAmount());
                        paidPart.setPaymentMethod(paymentMethod);
                        paidPart.setBillID(bill.getBillID());
                        paidPart.setIdStats(st.getId());

                        toBePaidItem.createFirestoreBillItem();
                        AppCache.BillItemHandler.create(paidPart);
                        break;
                    }
                }

            }

            // The virtual bill is updated in the cache and then deleted from it.
            BillingUtils.incerementFireStoreFakeBillId();
            AppCache.BillHandler.update(virtualBill);
            AppCache.BillHandler.delete(virtualBill);
            try {
                virtualBill.setName(bill.getName());
            } catch (Exception ex) {

            }

            if (PrefUtils.printingBills()) {
                List<BillItem> bfb;
                try {
                    // Spacers are removed before printing. If that throws, the unfiltered list is
                    // printed.
                    bfb = removeNotPrintableItemsBill(billItemsPaid);
                } catch (Exception ex) {
                    bfb = billItemsPaid;
                }

                if (bfb != null && bfb.size() > 0) {
                    List<String> text = new ArrayList<>();

                    if (PrefUtils.isFiskal()) {
                        text = Printer.printFiskalBill(vatManagerWrapper, virtualBill, bfb, priceToPay);
                        PrinterService fiskalPrinter = PrinterFactory.forBills();
                        if (fiskalPrinter != null) {
                            fiskalPrinter.print(text);
                        }
                    } else {
                        if (PrefUtils.getPrinterTypeBills() != PrinterType.POYNT) {
                            // Crashes.trackError records a handled error each time this branch
                            // prints.
                            Crashes.trackError(new Exception("BillingUtils:1929 printBill"));
                            Printer.setPayment(paymentMethod);
                            Printer.printBill(vatManagerWrapper, bill, bfb, priceToPay, name, false);
                        } else if (paymentMethod != BillItem.PaymentMethod.CARD) {

                            if (PrefUtils.getPrinterTypeBills() == PrinterType.POYNT) {

                            }
                        }
                    }
                } else {
                    PexesoActivity.setHelpCurrency(false);
                }
            } else {
                PexesoActivity.setHelpCurrency(false);
            }

            // Here the order printer type decides the print flag passed to paySplit.
            boolean a = PrefUtils.printingBills() && (PrefUtils.getPrinterTypeOrders() != PrinterType.MAIN_CASH_MACHINE);

            // MC mode lets paySplit finish remotely and returns before the local bill, button,
            // customer and storage updates.
            if (PrefUtils.isMC()) {

                MCApiCalls.paySplit(billItemsPaid, bill, a);
                return;

            } else {

                // Confirmed money was set to priceToPay above, so this subtraction leaves zero.
                // Gastro bills without a JAC guid then get priceRest.
                bill.setConfirmedMoney(bill.getConfirmedMoney().subtract(priceToPay));
                AppCache.BillHandler.update(bill);
                if (PrefUtils.isGastro()) {
                    if ((bill.getGuidJacUser() != null && !bill.getGuidJacUser().equals("-1"))) {

                        // Bills with a JAC guid are reloaded into MyCache instead of having their
                        // button edited here.
                        MyCache.reloadBill(bill.getBillID());

                    } else {
                        if (fromJac) {
                            bill.setConfirmedMoney(priceRest);
                            AppCache.BillHandler.update(bill);
                        } else {
                            // On the counter route the bill button also shows the rest, and the
                            // change is saved in both cache and storage.
                            PexesoActivity.getBillButton().getStyle().setVisible(true);
                            PexesoActivity.getBillButton().getStyle().setDescribingPropertyId(bill.getBillID());
                            PexesoActivity.getBillButton().getStyle().setDescription(convert2(priceRest));
                            bill.setConfirmedMoney(priceRest);
                            AppCache.ScreenConfigHandler.updateButtonProperties(PexesoActivity.getBillButton(), bill);
                            AppStorage.ScreenConfigHandler.updateButtonProperties(PexesoActivity.getBillButton().getStyle());
                        }

                    }
                }
            }

            // Customer history counts only the paid part. The list price is used here even for
            // on-demand items, and every matching history row also gets its colour refreshed.
            if (!IntentUtils.idzakaznik.isEmpty() && IntentUtils.active && IntentUtils.pos != -1) {

                List<Item> mItemList = new ArrayList<>();
                Zakaznik currentZakaznik = AppStorage.getZakaznik(IntentUtils.idzakaznik.get(IntentUtils.pos));
                if (currentZakaznik != null) {
                    currentZakaznik.setVisites(currentZakaznik.getVisites() + 1);
                    List<Item> itemList = AppStorage.getZakaznikItemList(currentZakaznik.getId());
                    SimpleDateFormat sf = new SimpleDateFormat("yyy.MM.dd.kk.mm.ss");
                    String timeOfSave = sf.format(new Date());
                    currentZakaznik.setDatum_upd(timeOfSave);
                    for (int o = 0; o <= billItemsPaid.size() - 1; o++) {
                        Group group = AppCache.GroupHandler.getGroup(billItemsPaid.get(o).getPriceListItem().getGroupID());
                        ColorPalette groupColor;

                        if (group == null) {
                            groupColor = ColorPalette.randomGroupColor();
                        } else {
                            groupColor = group.getColor();
                        }


                        Item item = new Item();
                        item.setZakaznik_id(currentZakaznik.getId());

                        currentZakaznik.setPaid(currentZakaznik.getPaid() + (billItemsPaid.get(o).getAmount().doubleValue() * billItemsPaid.get(o).getPriceListItem().getPrice().doubleValue()));

                        boolean is_in = false;
                        if (itemList != null && !itemList.isEmpty())
                            for (Item i : itemList) {
                                if (i.getPli_id() == billItemsPaid.get(o).getPriceListItem().getId()) {
                                    is_in = true;
                                    i.setCount(i.getCount() + billItemsPaid.get(o).getAmount().doubleValue());
                                    i.setDate(timeOfSave);
                                    i.setLast_count(billItemsPaid.get(o).getAmount().doubleValue());
                                    i.setColor(groupColor);
                                    i.setHalfPriceNumberLast(billItemsPaid.get(o).getmHalfPriceNew().intValue());
                                    i.setHalfPriceNumber(i.getHalfPriceNumber() + billItemsPaid.get(o).getmHalfPriceNew().intValue());
                                    AppStorage.createOrUpdateItem(i);
                                    break;
                                }
                            }
                        if (!is_in) {
                            item.setName(billItemsPaid.get(o).getPriceListItem().getNameOnBill());
                            item.setPrice(billItemsPaid.get(o).getPriceListItem().getPrice().doubleValue());
                            item.setColor(groupColor);
                            item.setCount(billItemsPaid.get(o).getAmount().doubleValue());
                            item.setPli_id(billItemsPaid.get(o).getPriceListItem().getId());
                            item.setDate(timeOfSave);
                            item.setHalfPriceNumberLast(billItemsPaid.get(o).getmHalfPriceNew().intValue());
                            item.setHalfPriceNumber(billItemsPaid.get(o).getmHalfPriceNew().intValue());
                            item.setLast_count(billItemsPaid.get(o).getAmount().doubleValue());
                            AppStorage.createOrUpdateItem(item);
                        }
                    }

                    Zakaznik updated;
                    if ((updated = AppStorage.updateZakaznik(currentZakaznik)) == null) {
                        updated = AppStorage.updateZakaznik(currentZakaznik);
                    }
                }
            }

            // The storage sync for split payments is skipped in personal and MC modes. It sends
            // the paid part under the virtual bill's id.
            if (PrefUtils.isStorage() && !PrefUtils.isPersonal() && !PrefUtils.isMC()) {

                mBillID = virtualBill.getBillID();
                mBillItems = virtualBill.clone();
                String mName = bill.getName();
                mUserId = bill.getUserId();
                int mSectionID = bill.getSectionID();
                int mPernament;
                if (bill.isPermanent()) {
                    mPernament = 1;
                } else {
                    mPernament = 0;
                }
                int mWorkShiftID = getWorkShiftLast().getId();
                PaymentMethod mMethod = null;
                switch (paymentMethod) {
                    case CASH:
                        mMethod = PaymentMethod.CASH;
                        break;

                    case CARD:
                        mMethod = PaymentMethod.CARD;
                        break;
                    case TICKET:
                        mMethod = PaymentMethod.TICKET;
                        break;
                    default:
                        break;
                }


                BillingUtils BillingUtils = new BillingUtils();

                BillingUtils.StorageApiCallTotal(mName, mUserId, mSectionID, mPernament, mWorkShiftID, mMethod, mBillID, mBillItemss);
            }
        }

    }


    /**
     * True when every item row in the adapter is confirmed. Spacers and total rows are ignored,
     * and an empty adapter counts as confirmed.
     */
    public static boolean billConfirmed(LeftPaneAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {

            LeftPaneAdapter.BillItemRow item = adapter.getItem(i);
            if (!item.isSpace() && !item.isTotalPriceView()) {
                if (!item.billItem.isConfirmed()) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Merge key used by confirmItems: the bill item's own hash.
     */
    public static String calculateHashForBillItemRow(LeftPaneAdapter.BillItemRow row) {
        return calculateHashForBillItem(row.billItem);
    }

    /**
     * A fresh 24-character random key, so a half-portion row never collides with an existing entry
     * in the merge map.
     */
    public static String calculateHashForBillItemRowHalfPortion() {
        return AppStorage.randomString(24);
    }


    public static String calculateHashForBillItem(BillItem billItem) {
        return billItem.getHash();
    }

    /**
     * Items for the order print: unconfirmed items plus every spacer. An item without a group is
     * skipped when its group id is -7 and decided by its own print flag when the id is -1; any
     * other missing group throws IllegalStateException. Grouped items need both the group's order
     * flag and the item's print flag.
     */
    private static List<BillItem> selectItemsForOrders(List<BillItem> items) {
        List<BillItem> result = new ArrayList<>();

        for (BillItem billItem : items) {
            if (billItem != null) {
                if (!billItem.isConfirmed() || billItem.isSpace()) {
                    if (billItem.isSpace()) {
                        result.add(billItem);
                    } else {
                        Group group = AppStorage.GroupHandler.getGroup(billItem.getPriceListItem().getGroupID());
                        if (group == null) {
                            if (billItem.getPriceListItem().getGroupID() == -7)
                                continue;

                            if (billItem.getPriceListItem().getGroupID() != -1) {
                                throw new IllegalStateException("group is null for id: " + billItem.getPriceListItem().getGroupID());
                            }

                            if (billItem.getPriceListItem().isPrint()) {
                                result.add(billItem);
                            }
                        } else {
                            if (group.isPrintOrders() && billItem.getPriceListItem().isPrint())
                                result.add(billItem);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same selection without the confirmed filter, so already confirmed items are printed again.
     */
    private static List<BillItem> selectItemsForOrdersFW(List<BillItem> items) {
        List<BillItem> result = new ArrayList<>();

        for (BillItem billItem : items) {
            if (billItem != null) {
                if (billItem.isSpace()) {
                    result.add(billItem);
                } else {
                    Group group = AppStorage.GroupHandler.getGroup(billItem.getPriceListItem().getGroupID());
                    if (group == null) {
                        if (billItem.getPriceListItem().getGroupID() == -7)
                            continue;

                        if (billItem.getPriceListItem().getGroupID() != -1) {
                            throw new IllegalStateException("group is null for id: " + billItem.getPriceListItem().getGroupID());
                        }

                        if (billItem.getPriceListItem().isPrint()) {
                            result.add(billItem);
                        }
                    } else {
                        if (group.isPrintOrders() && billItem.getPriceListItem().isPrint())
                            result.add(billItem);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Like the FW selection but spacers are left out. Any exception, such as the missing-group
     * IllegalStateException, makes the method return null instead of a list.
     */
    private static List<BillItem> selectItemsForOrdersJAC(List<BillItem> items) {
        List<BillItem> result = new ArrayList<>();


        for (BillItem billItem : items) {
            if (billItem != null) {
                if (!billItem.isSpace()) {
                    if (billItem.isSpace()) {
                        result.add(billItem);
                    } else {
                        try {
                            Group group = AppStorage.GroupHandler.getGroup(billItem.getPriceListItem().getGroupID());
                            if (group == null) {
                                if (billItem.getPriceListItem().getGroupID() == -7)
                                    continue;

                                if (billItem.getPriceListItem().getGroupID() != -1) {
                                    throw new IllegalStateException("group is null for id: " + billItem.getPriceListItem().getGroupID());
                                }

                                if (billItem.getPriceListItem().isPrint()) {
                                    result.add(billItem);
                                }
                            } else {

                                if (group.isPrintOrders() && billItem.getPriceListItem().isPrint())
                                    result.add(billItem);
                            }
                        } catch (Exception ex) {
                            return null;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Adapter version of the order selection. Because && binds tighter than ||, a total row is
     * skipped only when it is not a spacer. A missing group is skipped for -7 and otherwise
     * decided by the print flag alone, without throwing.
     */
    private static List<BillItem> selectItemsForOrders(LeftPaneAdapter adapter) {
        List<BillItem> result = new ArrayList<>();

        for (int i = 0; i < adapter.getCount(); i++) {
            LeftPaneAdapter.BillItemRow item = adapter.getItem(i);
            // skip missing rows, total-price rows and already confirmed items
            if (item == null || item.billItem == null
                    || !item.isSpace() && item.isTotalPriceView() || (item.billItem.isConfirmed() && !item.billItem.isSpace())) {
                continue;
            }
            if (item.billItem.isSpace()) result.add(item.billItem);
            else {
                Group group = AppStorage.GroupHandler.getGroup(item.priceListItem.getGroupID());
                if (group == null) {
                    if (item.priceListItem.getGroupID() == -7)
                        continue;

                    if (item.priceListItem.isPrint())
                        result.add(item.billItem);
                } else {
                    if (group.isPrintOrders() && item.priceListItem.isPrint())
                        result.add(item.billItem);
                }
            }

        }

        return result;
    }

    /**
     * Items for the bill-side printer: same rules as selectItemsForOrders, but the group must
     * allow printing on the bill printer.
     */
    private static List<BillItem> selectItemsForOrdersOnBillPrinter(List<BillItem> items) {
        List<BillItem> result = new ArrayList<>();

        for (BillItem billItem : items) {
            if (billItem != null) {
                if (!billItem.isConfirmed() || billItem.isSpace()) {
                    if (billItem.isSpace()) {
                        result.add(billItem);
                    } else {
                        Group group = AppStorage.GroupHandler.getGroup(billItem.getPriceListItem().getGroupID());
                        if (group == null) {
                            if (billItem.getPriceListItem().getGroupID() == -7)
                                continue;

                            if (billItem.getPriceListItem().getGroupID() != -1) {
                                throw new IllegalStateException("group is null for id: " + billItem.getPriceListItem().getGroupID());
                            }

                            if (billItem.getPriceListItem().isPrint()) {
                                result.add(billItem);
                            }
                        } else {
                            if (group.ismPrintOnBillPrinter() && billItem.getPriceListItem().isPrint())
                                result.add(billItem);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Bill-printer selection without the confirmed filter; spacers are kept.
     */
    private static List<BillItem> selectItemsForOrdersOnBillPrinterFW(List<BillItem> items) {
        List<BillItem> result = new ArrayList<>();

        for (BillItem billItem : items) {
            if (billItem != null) {
                if (billItem.isSpace()) {
                    result.add(billItem);
                } else {
                    Group group = AppStorage.GroupHandler.getGroup(billItem.getPriceListItem().getGroupID());
                    if (group == null) {
                        if (billItem.getPriceListItem().getGroupID() == -7)
                            continue;

                        if (billItem.getPriceListItem().getGroupID() != -1) {
                            throw new IllegalStateException("group is null for id: " + billItem.getPriceListItem().getGroupID());
                        }

                        if (billItem.getPriceListItem().isPrint()) {
                            result.add(billItem);
                        }
                    } else {
                        if (group.ismPrintOnBillPrinter() && billItem.getPriceListItem().isPrint())
                            result.add(billItem);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Bill-printer selection that leaves spacers out. Unlike the order variant, it lets the
     * IllegalStateException escape.
     */
    private static List<BillItem> selectItemsForOrdersOnBillPrinterJAC(List<BillItem> items) {
        List<BillItem> result = new ArrayList<>();

        for (BillItem billItem : items) {
            if (billItem != null) {
                if (!billItem.isSpace()) {
                    if (billItem.isSpace()) {
                        result.add(billItem);
                    } else {
                        Group group = AppStorage.GroupHandler.getGroup(billItem.getPriceListItem().getGroupID());
                        if (group == null) {
                            if (billItem.getPriceListItem().getGroupID() == -7)
                                continue;

                            if (billItem.getPriceListItem().getGroupID() != -1) {
                                throw new IllegalStateException("group is null for id: " + billItem.getPriceListItem().getGroupID());
                            }

                            if (billItem.getPriceListItem().isPrint()) {
                                result.add(billItem);
                            }
                        } else {
                            if (group.ismPrintOnBillPrinter() && billItem.getPriceListItem().isPrint())
                                result.add(billItem);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Adapter version for the bill printer. Items without a group are skipped for ids -7, 0 and -1
     * and throw for any other id, so ungrouped items never reach this printer.
     */
    private static List<BillItem> selectItemsForOrdersOnBillPrinter(LeftPaneAdapter adapter) {
        List<BillItem> result = new ArrayList<>();

        for (int i = 0; i < adapter.getCount(); i++) {
            LeftPaneAdapter.BillItemRow item = adapter.getItem(i);
            // skip missing rows, total-price rows and already confirmed items
            if (item == null || item.billItem == null
                    || !item.isSpace() && item.isTotalPriceView() || (item.billItem.isConfirmed() && !item.billItem.isSpace())) {
                continue;
            }
            if (item.billItem.isSpace()) result.add(item.billItem);
            else {
                Group group = AppStorage.GroupHandler.getGroup(item.priceListItem.getGroupID());
                if (group == null) {
                    if (item.priceListItem.getGroupID() == -7)
                        continue;

                    if (item.priceListItem.getGroupID() == 0 || item.priceListItem.getGroupID() == -1)
                        continue;
                    throw new IllegalStateException("group is null for id: " + item.priceListItem.getGroupID());
                } else {
                    if (group.ismPrintOnBillPrinter() && item.priceListItem.isPrint())
                        result.add(item.billItem);
                }
            }

        }

        return result;
    }

    /**
     * Rows sent to JAC and the other server integration: every unconfirmed row that is not a total
     * row, spacers included.
     */
    private static List<BillItem> selectItemsForServer(LeftPaneAdapter adapter) {
        List<BillItem> result = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            LeftPaneAdapter.BillItemRow item = adapter.getItem(i);
            // only unconfirmed item rows
            if (item == null || item.billItem == null
                    || item.isTotalPriceView() || (item.billItem.isConfirmed())) {
                continue;
            }
            result.add(item.billItem);
        }

        return result;
    }

    /**
     * Drops only spacers. A null list gives an empty list.
     */
    public static List<BillItem> removeNotPrintableItemsBill(List<BillItem> mBillItems) {
        List<BillItem> mBillItemList = new ArrayList<>();
        if (mBillItems == null) {
            return mBillItemList;
        }
        for (BillItem billItem : mBillItems) {
            if (!billItem.isSpace()) {
                mBillItemList.add(billItem);
            }
        }
        return mBillItemList;
    }

    /**
     * Drops spacers and any item whose group disables order printing or whose price-list item is
     * not printable. A missing group with an id other than -1 throws.
     */
    public static List<BillItem> removeNotPrintableItems(List<BillItem> mBillItems) {
        List<BillItem> result = new ArrayList<>();

        if (mBillItems == null) {
            return result;
        }

        for (BillItem billItem : mBillItems) {
            Group g;

            if (!billItem.isSpace()) {
                g = AppCache.GroupHandler.getGroup(billItem.getPriceListItem().getGroupID());

                if (g != null) {
                    if (g.isPrintOrders() && billItem.getPriceListItem().isPrint()) {
                        result.add(billItem);
                    }
                } else {
                    if (billItem.getPriceListItem().getGroupID() != -1) {
                        throw new IllegalStateException("group is null for id: " + billItem.getPriceListItem().getGroupID());
                    }

                    if (billItem.getPriceListItem().isPrint()) {
                        result.add(billItem);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Items queued for the second, bill-side printer. The separate* methods and confirmItems set
     * it; startSecondPrinterOrder consumes it and sets it to null.
     */
    private static List<BillItem> itemss;

    public static List<BillItem> getItemss() {

        return itemss;
    }

    public static void setItemss(List<BillItem> _itemss) {
        itemss = _itemss;
    }

    /**
     * Set to true just before the second print starts, so readers of
     * isResolvingPrimaryPrintForOrder can tell that print is under way.
     */
    public static boolean resolvingPrimaryPrintForOrder = false;

    public static boolean isResolvingPrimaryPrintForOrder() {
        return resolvingPrimaryPrintForOrder;
    }

    public static void setResolvingPrimaryPrintForOrder(boolean resolvingPrimaryPrintForOrder1) {
        try {
            resolvingPrimaryPrintForOrder = resolvingPrimaryPrintForOrder1;
        } catch (Exception e) {

        }
    }

    /**
     * Posts the second print to the UI thread. The runnable waits two seconds, prints the
     * non-spacer items of itemss with the flag false, and clears itemss whether or not anything
     * was printed.
     */
    public static void startSecondPrinterOrder() {
        try {
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {

                    }

                    List<BillItem> bi = new ArrayList<>();
                    if (itemss != null && itemss.size() > 0) {
                        for (BillItem billI : itemss) {
                            if (!billI.isSpace()) {
                                bi.add(billI);
                            }
                        }
                        if (bi.size() > 0) {
                            resolvingPrimaryPrintForOrder = true;
                            Printer.printOrder(bi, false);
                        }
                    }
                    itemss = null;

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Order print that runs whatever the orders preference says. With nothing for the order
     * printer, the bill-side print starts at once.
     */
    public static void separateItemsDJ(List<BillItem> items) {
        final List<BillItem> itemsWithOrder = selectItemsForOrdersJAC(items);
        itemss = selectItemsForOrdersOnBillPrinterJAC(items);
        //print with label
        if (itemsWithOrder != null && itemsWithOrder.size() > 0) {
            Printer.printOrder(itemsWithOrder, true);
        } else {
            BillingUtils.startSecondPrinterOrder();
        }
    }

    /**
     * Same selection as separateItemsDJ, but printing is attempted only when the orders preference
     * is on. itemss is replaced in either case.
     */
    public static void separateItems(List<BillItem> items) {
        final List<BillItem> itemsWithOrder = selectItemsForOrdersJAC(items);

        itemss = selectItemsForOrdersOnBillPrinterJAC(items);
        //print with label
        if (PrefUtils.printingOrders()) {
            if (itemsWithOrder != null && itemsWithOrder.size() > 0) {
                Printer.printOrder(itemsWithOrder, true);
            } else {
                BillingUtils.startSecondPrinterOrder();
            }
        }

    }

    /**
     * Prints using the FW selections. Then, when JAC is used and the first item's bill carries a
     * JAC guid, sends every item to JAC as an order with its print flag turned off.
     */
    public static void separateItemsFW(List<BillItem> items) {
        final List<BillItem> itemsWithOrder = selectItemsForOrdersFW(items);

        itemss = selectItemsForOrdersOnBillPrinterFW(items);
        //print with label
        if (itemsWithOrder != null && itemsWithOrder.size() > 0) {
            Printer.printOrder(itemsWithOrder, true);
        } else {
            BillingUtils.startSecondPrinterOrder();
        }

        if (PrefUtils.isJacUsed()) {
            // JAC session automation
            List<BillItem> mBillItemss = new ArrayList<>(items);
            List<BillItem> tmpBillItemss = new ArrayList<>(mBillItemss.size());

            if (!(mBillItemss.isEmpty())) {
                Bill b = AppStorage.BillHandler.getBill(mBillItemss.get(0).getBillID());
                if (b != null) {
                    if (b.getGuidJacUser() != null && !b.getGuidJacUser().isEmpty() && !b.getGuidJacUser().equals("-1")) {
                        for (BillItem b_i : mBillItemss) {
                            b_i.setPrint(false);
                            BillItem clonedb_i = b_i.cloneForApiRequest();
                            tmpBillItemss.add(clonedb_i);
                        }
                        makeOrderForJAC(tmpBillItemss, false, b);
                    }
                }
            }

        }
    }

    /**
     * Confirms the new rows of the left pane. It sends order prints, pushes the rows to JAC or the
     * other server integration, merges duplicates, then rebuilds the adapter with every remaining
     * row confirmed and returns those rows.
     */
    public static List<BillItem> confirmItems(LeftPaneAdapter adapter, LeftPaneFragment activity) {

        Map<String, BillItem> map = new HashMap<>();

        // Order printing runs only outside returns mode and when orders do not go to the main cash
        // machine. The same flag makes JAC rows print-flagged when this terminal does not print
        // them itself.
        boolean a = PrefUtils.printingOrders() && (PrefUtils.getPrinterTypeOrders() != PrinterType.MAIN_CASH_MACHINE);

        if (!PrefUtils.getItemsReturnActive() && a) {
            final List<BillItem> itemsWithOrder = selectItemsForOrders(adapter);
            itemss = selectItemsForOrdersOnBillPrinter(adapter);
            //print with label
            if (itemsWithOrder != null && itemsWithOrder.size() > 0) {
                Printer.printOrder(itemsWithOrder, true);
            } else {
                BillingUtils.startSecondPrinterOrder();
            }
        }

        // JAC session automation
        if (PrefUtils.isJacUsed()) {
            final List<BillItem> mBillItemss = selectItemsForServer(adapter);
            List<BillItem> tmpBillItemss = new ArrayList<>(mBillItemss.size());

            if (mBillItemss != null && !(mBillItemss.isEmpty())) {
                Bill b = AppStorage.BillHandler.getBill(mBillItemss.get(0).getBillID());
                if (b != null) {

                    if (b.getGuidJacUser() != null && !b.getGuidJacUser().isEmpty() && !b.getGuidJacUser().equals("-1")) {
                        for (BillItem b_i : mBillItemss) {
                            b_i.setPrint(!a);
                            BillItem clonedb_i = b_i.cloneForApiRequest();
                            tmpBillItemss.add(clonedb_i);
                        }
                        makeOrderForJAC(tmpBillItemss, false, b);
                    }
                }
            }

        }

        // Cyber dog automatization
        if (PrefUtils.isCyberDogUsed()) {
            List<BillItem> mBillItemss = selectItemsForServer(adapter);

            if (!mBillItemss.isEmpty()) {
                final Bill b = AppStorage.BillHandler.getBill(mBillItemss.get(0).getBillID());
                // Bills named with the returns or correction resource strings are not forwarded. A
                // null bill from the lookup throws here.
                if (!b.getName().equals(App.getStr(R.string.returns)) && !b.getName().equals(App.getStr(R.string.correct))) {
                    new OrdersFragment().makeCyberDog(selectItemsForServer(adapter), b, b.getGuidJacUser());
                }
            }

        }


        for (int i = 0; i < adapter.getCount(); i++) {
            LeftPaneAdapter.BillItemRow item = adapter.getItem(i);

            // Spacer rows are deleted from the cache and total rows ignored; neither reaches the
            // merge map.
            if (item.isSpace() || item.isTotalPriceView()) {
                if (item.isSpace())
                    AppCache.BillItemHandler.delete(item.billItem);
                continue;
            }

            BillItem alreadyExistingItem = map.get(calculateHashForBillItemRow(item));
            if (!item.billItem.isConfirmed()) {
                // Only new rows update storage stock, with each half portion counted as 0.5:
                // amount 2 with one half gives 2.5.
                OrdersFragment.handleStorage(item.billItem, false, item.billItem.getAmount().add(item.billItem.getmHalfPriceNew().multiply(new BigDecimal(0.5))));
            }
            // The first row with a given hash goes into the map under that hash. Later rows with
            // the same hash take one of the branches below.
            if (alreadyExistingItem == null) {
                //normal way
                map.put(calculateHashForBillItemRow(item), item.billItem);
            } else {
                //try add to existing

                if (item.billItem.getmHalfPriceNew().compareTo(BigDecimal.ONE) >= 0) {
                    map.put(calculateHashForBillItemRowHalfPortion(), item.billItem);
                } else {
                    // A duplicate is merged only with the together preference on, a fixed-price
                    // item and no note. Its amount is added to the first row, and the duplicate is
                    // deleted from the cache.
                    if (PrefUtils.getBillItemsTogether() && !item.billItem.getPriceListItem().isPriceOnDemand() && (item.billItem.getNote() == null || item.billItem.getNote().equals(""))) {

                        try {
                            alreadyExistingItem.setAmount(alreadyExistingItem.getAmount().add(item.billItem.getAmount()));
                        } catch (Exception ex) {

                        }

                        if (item.priceListItem.isPriceOnDemand()) {
                            alreadyExistingItem.setPriceOnDemand(alreadyExistingItem.getPriceOnDemand().add(item.billItem.getPriceOnDemand().multiply(item.billItem.getAmount())));
                        }

                        AppCache.BillItemHandler.delete(item.billItem);
                    } else {
                        //add to list as a separate entry
                        int helpMapInt = map.size() + 10000;
                        // The key is the map size plus 10000, as text. With three entries already
                        // in the map, the key is "10003".
                        map.put(String.valueOf(helpMapInt), item.billItem);

                    }
                }
            }
        }

        // The pane is cleared and refilled in HashMap iteration order, which need not match the
        // original row order. Every row is saved as confirmed.
        activity.cleanCurrent();
        List<BillItem> items = new ArrayList<>(map.size());

        for (Map.Entry<String, BillItem> entry : map.entrySet()) {
            BillItem itemUpdated = entry.getValue();
            itemUpdated.setConfirmed(true);
            items.add(itemUpdated);
            adapter.add(itemUpdated);
            AppCache.BillItemHandler.update(itemUpdated);
        }

        adapter.notifyDataSetChanged();
        return items;
    }


    /**
     * Looks the bill up by id and forwards only when it carries a JAC guid other than "-1".
     */
    public static void makeOrderForJAC(List<BillItem> items, boolean storno, int billId) {
        Bill bill = AppStorage.BillHandler.getBill(billId);
        if (bill != null) {
            if (bill.getGuidJacUser() != null && !bill.getGuidJacUser().isEmpty() && !bill.getGuidJacUser().equals("-1")) {
                BillingUtils.makeOrderForJAC(items, storno, bill);
            }
        }
    }

    /**
     * Builds an orderFromCounter record, saves it, and when online resends every unsent record.
     */
    private static void makeOrderForJAC(List<BillItem> items, boolean storno, Bill bill) {
        PostOrderJacEntity postOrderJac = new PostOrderJacEntity();
        postOrderJac.setIdCounter(PrefUtils.getJacId());

        Bill enclosedBill = AppStorage.BillHandler.getBill(bill.getIdEnclosedBill());
        if (enclosedBill != null) {
            // The table is the enclosing bill's terminal id when that bill exists, otherwise the
            // raw enclosed-bill id.
            postOrderJac.setTable(enclosedBill.getIdOfThisTerminalForJAC());
        } else {
            postOrderJac.setTable(bill.getIdEnclosedBill());
        }

        postOrderJac.setGUID(bill.getGuidJacUser());
        postOrderJac.setType("orderFromCounter");
        postOrderJac.setStorno(storno);
        postOrderJac.setTime("" + new Date().getTime());

        List<DataJac> data = new ArrayList<>();
        for (BillItem billItem : items) {
            // Price-on-demand items are left out of the order data.
            if (!billItem.getPriceListItem().isPriceOnDemand()) {
                DataJac dataJac = new DataJac();
                dataJac.setId(billItem.getPriceListItemID());
                dataJac.setName(billItem.getPriceListItem().getNameOnBill());
                dataJac.setNote(billItem.getNote() == null ? "" : billItem.getNote());
                dataJac.setQuantity(billItem.getAmount().toString());
                dataJac.setPrice(billItem.getPriceListItem().getPrice().toString());
                data.add(dataJac);
            }
        }

        postOrderJac.setData(data);
        Gson gson = new Gson();
        // The record is saved once with its own JSON. Then its dataString is emptied and the
        // record is serialized and saved again, so the stored string does not embed the earlier
        // JSON copy.
        String dataS = gson.toJson(postOrderJac);
        postOrderJac.setDataString(dataS);
        AppStorage.JACHandler.createOrUpdae(postOrderJac);
        postOrderJac.setDataString("");
        String dataObject = gson.toJson(postOrderJac);
        postOrderJac.setDataString(dataObject);
        AppStorage.JACHandler.createOrUpdae(postOrderJac);
        if (NetworkingUtils.isOnline()) {
            // Every unsent record is retried, not just this one. Records of type
            // messageToTableFromCounter, and those with a null type, go out as
            // POSAdditionalActionRequest; all others go out as order requests.
            List<PostOrderJacEntity> resolveList = AppStorage.JACHandler.getAllUnSended();
            for (PostOrderJacEntity co : resolveList) {
                mAPICallManager = new APICallManager();
                if (co.getType() != null && !co.getType().equals("messageToTableFromCounter")) {

                    final PostOrderFromCounterJacRequest request = new PostOrderFromCounterJacRequest(co.getDataString());

                    mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());
                } else {
                    final POSAdditionalActionRequest request = new POSAdditionalActionRequest(co.getDataString());
                    mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());
                }
            }

        }
    }

    /**
     * Saves a changeTableFromCounter record, then moves the bill to the target table locally and
     * reloads the sub-bills before trying to send.
     */
    public static void changeTableJac(Bill bill, Bill pastBill, Bill toBill) {
        PostOrderJacEntity postOrderJac = new PostOrderJacEntity();
        postOrderJac.setIdCounter(PrefUtils.getJacId());
        postOrderJac.setTable(toBill.getIdOfThisTerminalForJAC());
        postOrderJac.setGUID(bill.getGuidJacUser());
        postOrderJac.setType("changeTableFromCounter");
        postOrderJac.setStorno(false);
        postOrderJac.setTime("" + new Date().getTime());

        List<DataJac> data = new ArrayList<>();


        postOrderJac.setData(data);
        Gson gson = new Gson();
        String dataS = gson.toJson(postOrderJac);
        postOrderJac.setDataString(dataS);

        AppStorage.JACHandler.createOrUpdae(postOrderJac);

        ChangeTableEntity changeCounter = new ChangeTableEntity();
        changeCounter.setFromTable(pastBill.getIdOfThisTerminalForJAC());
        changeCounter.setToTable(toBill.getIdOfThisTerminalForJAC());
        changeCounter.setGUID(bill.getGuidJacUser());
        changeCounter.setIdRes(PrefUtils.getJacId());
        // getId() is read after the first save, so the payload carries the record's id as it
        // stands once saved.
        changeCounter.setId(postOrderJac.getId());
        String dataObject = gson.toJson(changeCounter);
        postOrderJac.setDataString("");
        postOrderJac.setDataString(dataObject);
        //(1) Write to DB & Try to send STEP
        AppStorage.JACHandler.createOrUpdae(postOrderJac);
        // The local move happens regardless of connectivity. When offline, the message waits in
        // storage for a later flush.
        bill.setIdEnclosedBill(toBill.getBillID());
        AppCache.BillHandler.updateSyn(bill);
        MyCache.reloadSubBills();

        if (NetworkingUtils.isOnline()) {
            List<PostOrderJacEntity> resolveList = AppStorage.JACHandler.getAllUnSended();
            for (PostOrderJacEntity co : resolveList) {
                mAPICallManager = new APICallManager();
                if (co.getType() != null && !co.getType().equals("messageToTableFromCounter")) {

                    final PostOrderFromCounterJacRequest request = new PostOrderFromCounterJacRequest(co.getDataString());

                    mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());
                } else {
                    final POSAdditionalActionRequest request = new POSAdditionalActionRequest(co.getDataString());
                    mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());
                }
            }

        }
    }

    /**
     * Sends a free-text message to the table of billSend. The guid comes from bill, or is "-1"
     * when bill is null.
     */
    public static void sendMessageJAC(Bill billSend, Bill bill, String msg) {
        PostOrderJacEntity postOrderJac = new PostOrderJacEntity();
        postOrderJac.setIdCounter(PrefUtils.getJacId());
        postOrderJac.setTable(billSend.getIdOfThisTerminalForJAC());
        postOrderJac.setGUID(billSend.getGuidJacUser());
        postOrderJac.setType("messageToTableFromCounter");
        postOrderJac.setStorno(false);
        postOrderJac.setTime("" + new Date().getTime());
        List<DataJac> data = new ArrayList<>();
        postOrderJac.setData(data);
        Gson gson = new Gson();
        String dataS = gson.toJson(postOrderJac);
        postOrderJac.setDataString(dataS);
        AppStorage.JACHandler.createOrUpdae(postOrderJac);
        MessageFromCounterEntity messageFromCounterEntity = new MessageFromCounterEntity();
        messageFromCounterEntity.setMessage(msg);
        messageFromCounterEntity.setTable(billSend.getIdOfThisTerminalForJAC());
        messageFromCounterEntity.setGUID(bill != null ? bill.getGuidJacUser() : "-1");
        messageFromCounterEntity.setIdCounter(PrefUtils.getJacId());
        messageFromCounterEntity.setId(postOrderJac.getId());
        String dataObject = gson.toJson(messageFromCounterEntity);
        postOrderJac.setDataString("");
        postOrderJac.setDataString(dataObject);
        AppStorage.JACHandler.createOrUpdae(postOrderJac);
        if (NetworkingUtils.isOnline()) {
            List<PostOrderJacEntity> resolveList = AppStorage.JACHandler.getAllUnSended();
            for (PostOrderJacEntity co : resolveList) {
                mAPICallManager = new APICallManager();
                if (co.getType() != null && !co.getType().equals("messageToTableFromCounter")) {
                    final PostOrderFromCounterJacRequest request = new PostOrderFromCounterJacRequest(co.getDataString());
                    mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());
                } else {
                    final POSAdditionalActionRequest request = new POSAdditionalActionRequest(co.getDataString());
                    mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());
                }
            }

        }
    }

    /**
     * Queues a blockUserFromCounter record for the guid, with table -1 and ban set to true, then
     * flushes unsent records when online.
     */
    public static void sendBanJAC(String guidUserBan) {
        PostOrderJacEntity postOrderJac = new PostOrderJacEntity();
        postOrderJac.setIdCounter(PrefUtils.getJacId());
        postOrderJac.setTable(-1);
        postOrderJac.setGUID(guidUserBan);
        postOrderJac.setType("blockUserFromCounter");
        postOrderJac.setStorno(false);
        postOrderJac.setTime("" + new Date().getTime());
        List<DataJac> data = new ArrayList<>();
        postOrderJac.setData(data);
        Gson gson = new Gson();
        String dataS = gson.toJson(postOrderJac);
        postOrderJac.setDataString(dataS);
        AppStorage.JACHandler.createOrUpdae(postOrderJac);
        BanJACEntiry banJAC = new BanJACEntiry();
        banJAC.setBan(true);
        banJAC.setGUID(guidUserBan);
        banJAC.setIdCounter(PrefUtils.getJacId());
        banJAC.setId(postOrderJac.getId());
        String dataObject = gson.toJson(banJAC);
        postOrderJac.setDataString("");
        postOrderJac.setDataString(dataObject);
        AppStorage.JACHandler.createOrUpdae(postOrderJac);
        if (NetworkingUtils.isOnline()) {
            List<PostOrderJacEntity> resolveList = AppStorage.JACHandler.getAllUnSended();
            for (PostOrderJacEntity co : resolveList) {
                mAPICallManager = new APICallManager();
                if (co.getType() != null && !co.getType().equals("messageToTableFromCounter")) {

                    final PostOrderFromCounterJacRequest request = new PostOrderFromCounterJacRequest(co.getDataString());

                    mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());
                } else {
                    final POSAdditionalActionRequest request = new POSAdditionalActionRequest(co.getDataString());
                    mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());
                }
            }

        }
    }

    /**
     * Receipt line for items with half portions. When the discount equals ZERO exactly, it reads
     * amount x unit = total; otherwise amount X base price (discount%) = total. BigDecimal.equals
     * checks scale, so a discount stored as 0.00 takes the discounted form.
     */
    public static String formatHalfPriceToPrint(BillItem billItem) {
        PriceListItem i = AppCache.PriceListItemHandler.getItem(billItem.getItemID());
        if (i != null) {
            if (i.isPriceOnDemand()) {
                return BigDecimal.ZERO.equals(billItem.getDiscount())
                        ? billItem.getAmount() + "x" + BillingUtils.getSumOfOneItemFormatted(billItem) + " = " + getSumOfItemFormatted(billItem)
                        : billItem.getAmount()
                        + "X" + convert(billItem.getPriceOnDemand())
                        + "(" + convertPercent(billItem.getDiscount()) + ")"
                        + " = "
                        + getSumOfItemFormatted(billItem);
            } else {
                return BigDecimal.ZERO.equals(billItem.getDiscount())
                        ? billItem.getAmount() + "x" + BillingUtils.getSumOfOneItemFormatted(billItem) + " = " + getSumOfItemFormatted(billItem)
                        : billItem.getAmount()
                        + "X" + convert(billItem.getPriceListItem().getPrice())
                        + "(" + convertPercent(billItem.getDiscount()) + ")"
                        + " = "
                        + getSumOfItemFormatted(billItem);
            }
        } else {
            // Without a cached price-list item, the discounted form is tried, and if building it
            // throws, the total alone is returned.
            try {
                return billItem.getAmount()
                        + "X" + convert(billItem.getPriceListItem().getPrice())
                        + " (" + convertPercent(billItem.getDiscount()) + ")" + " "
                        + " = "
                        + getSumOfItemFormatted(billItem);
            } catch (Exception ex) {
                return getSumOfItemFormatted(billItem);
            }


        }

    }

    /**
     * Receipt line for one item. A regular item without a discount prints amount x unit = current
     * price × amount, unrounded for card payments. A discounted item prints the list price and the
     * percentage.
     */
    public static String formatPriceToPrint(BillItem billItem) {
        PriceListItem i = AppCache.PriceListItemHandler.getItem(billItem.getItemID());
        if (i != null) {
            if (i.isPriceOnDemand()) {
                return BigDecimal.ZERO.equals(billItem.getDiscount())
                        ? billItem.getAmount() + "x" + BillingUtils.getSumOfOneItemFormatted(billItem) + " = " + getSumOfItemFormatted(billItem)
                        : billItem.getAmount()
                        + "X" + convert(billItem.getPriceOnDemand(), false)
                        + "(" + convertPercent(billItem.getDiscount()) + ")"
                        + " = "
                        + getSumOfItemFormatted(billItem);
            } else {
                if(billItem.getDiscount() == null)
                {
                    // Example: 3 at 12.50 with no discount prints 3x followed by the formatted
                    // 12.50 and = formatted 37.50.
                    String k, s= convert(billItem.getCurrentPrice().multiply(billItem.getAmount()));
                    if(billItem.getPaymentMethod() == BillItem.PaymentMethod.CARD) {
                        k = convertWithoutRounding(billItem.getCurrentPrice().multiply(billItem.getAmount()));
                        s = k;
                    }
                    return billItem.getAmount() + "x" + BillingUtils.getSumOfOneItemFormatted(billItem) + " = " +

                            s;
                }
                else
                if(BigDecimal.ZERO.equals(billItem.getDiscount())) {
                    // With a discount equal to ZERO, the line total is forced into the main
                    // currency.
                    String k,s= convert(billItem.getCurrentPrice().multiply(billItem.getAmount()), false);
                    if(billItem.getPaymentMethod() == BillItem.PaymentMethod.CARD) {
                      k = convertWithoutRounding(billItem.getCurrentPrice().multiply(billItem.getAmount()), false);
                        s = k;
                    }
                    return billItem.getAmount() + "x" + BillingUtils.getSumOfOneItemFormatted(billItem) + " = " +

                            s;

            }
                else
                    return billItem.getAmount()
                            + "X" + convert(billItem.getPriceListItem().getPrice(), false)
                            + "(" + convertPercent(billItem.getDiscount()) + ")"
                            + " = "
                            + getSumOfItemFormatted(billItem);
            }
        } else {
            try {
                return billItem.getAmount()
                        + "X" + convert(billItem.getPriceListItem().getPrice(), false)
                        + " (" + convertPercent(billItem.getDiscount()) + ")" + " "
                        + " = "
                        + getSumOfItemFormatted(billItem);
            } catch (Exception ex) {
                return getSumOfItemFormatted(billItem);
            }


        }

    }

    /**
     * Convenience overload that totals by the bill's id.
     */
    public static BigDecimal sumOfBill(Bill bill) {
        return sumOfBill(bill.getBillID());
    }

    /**
     * Convenience overload for the JAC total that sums by the bill's id.
     */
    public static BigDecimal sumOfBillJAC(Bill bill) {
        return sumOfBillJAC(bill.getBillID());
    }

    /**
     * Turns formatted money back into plain number text. ".00" is dropped, the active currency's
     * symbol removed, and for € also ",00"; then everything but digits, dots and commas is
     * stripped and commas become dots. Example: "12,00 €" → "12", and "12,50 €" → "12.50".
     */
    public static String clearConvertedFromSymbol(String val) {
        val = val.trim().replace(".00", "");

        String cur = NumberFormat.getCurrencyInstance(PexesoActivity.isHelpCurrency()
                ? new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry())
                : new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry())).getCurrency().getSymbol();

        String valWithoutSymbol = val.replace(cur, "").trim();

        if (cur.equals("€")) {
            valWithoutSymbol = valWithoutSymbol.replace(",00", "");
        }

        return valWithoutSymbol.replaceAll("[^\\d.,]", "").replace(",", ".");
    }

    /**
     * Online: posts the total for the bill and, if entries are waiting in the storage buffer,
     * starts the retry thread. Offline: stores a StorageEntity and starts the retry thread.
     */
    private void StorageApiCallTotal(String mName, int mUserId, int mSectionID, int mPernament, int mWorkShiftID, PaymentMethod mMethod, int mBillID, List<BillItem> mBillItemss) {

        if (NetworkingUtils.isOnline()) {
            BillingUtils.mAPICallManager = new APICallManager();

            PostStorageTotalRequest PSTR;
            PSTR = new PostStorageTotalRequest(0, mBillID, mBillItemss, mUserId, mName, mSectionID, mPernament, mWorkShiftID, mMethod);
            BillingUtils.mAPICallManager.executeTask(PSTR, this);

            try {
                sBuffer = AppStorage.getStorageBuffer();

                if (!sBuffer.isEmpty()) {

                    Buffer();
                }
            } catch (SQLException throwables) {

            }
        } else {
            StorageEntity mStorageEntity = new StorageEntity();

            mStorageEntity.setName(mName);
            mStorageEntity.setUserID(mUserId);
            mStorageEntity.setSectionID(mSectionID);
            mStorageEntity.setPernament(mPernament);
            mStorageEntity.setWorkShiftID(mWorkShiftID);
            mStorageEntity.setMethod(mMethod);
            // The offline entry takes the bill id, user and item list from the static fields, not
            // from the parameters, so those fields must be set before this call. The parameters
            // supply name, section, permanence, shift and method.
            mStorageEntity.setmBillID(BillingUtils.mBillID);
            String itemss = "";
            // Item ids are joined with ":ddd": ids 5, 7 and 9 become "5:ddd7:ddd9".
            for (int i = 0; i <= BillingUtils.mBillItemss.size() - 1; i++) {
                itemss = itemss + String.valueOf(BillingUtils.mBillItemss.get(i).getBillItemID());
                if (i < BillingUtils.mBillItemss.size() - 1) {
                    itemss = itemss + ":ddd";
                }
            }
            mStorageEntity.setmBillItemss(itemss);
            mStorageEntity.setUserID(BillingUtils.mUserId);
            try {
                AppStorage.addStorageBuffer(mStorageEntity);
                sBuffer = AppStorage.getStorageBuffer();
                Buffer();
            } catch (SQLException throwable) {
            }
        }


    }

    /**
     * Posts the bill header; handleBillResponse sends the items once the server returns the new
     * bill id. Offline it buffers an entry the same way as StorageApiCallTotal.
     */
    private void StorageApiCalls(String mName, int mUserId, int mSectionID, int mPernament, int mWorkShiftID, PaymentMethod mMethod) {

        mAPICallManager = new APICallManager();
        if (NetworkingUtils.isOnline()) {
            PostBillRequest PBR;
            PBR = new PostBillRequest(mName, mUserId, mSectionID, mPernament, mWorkShiftID, mMethod);
            mAPICallManager.executeTask(PBR, this);

            try {
                sBuffer = AppStorage.getStorageBuffer();

                if (!sBuffer.isEmpty()) {

                    Buffer();
                }
            } catch (SQLException throwables) {

            }
        } else {
            StorageEntity mStorageEntity = new StorageEntity();
            mStorageEntity.setName(mName);
            mStorageEntity.setUserID(mUserId);
            mStorageEntity.setSectionID(mSectionID);
            mStorageEntity.setPernament(mPernament);
            mStorageEntity.setWorkShiftID(mWorkShiftID);
            mStorageEntity.setMethod(mMethod);
            mStorageEntity.setmBillID(BillingUtils.mBillID);
            String itemss = "";
            for (int i = 0; i <= mBillItemss.size() - 1; i++) {
                itemss = itemss + String.valueOf(mBillItemss.get(i).getBillItemID());
                if (i < mBillItemss.size() - 1) {
                    itemss = itemss + ":ddd";
                }
            }
            mStorageEntity.setmBillItemss(itemss);
            mStorageEntity.setUserID(BillingUtils.mUserId);
            try {
                AppStorage.addStorageBuffer(mStorageEntity);

                sBuffer = AppStorage.getStorageBuffer();
                Buffer();
            } catch (SQLException throwable) {
            }
        }


    }

    /**
     * Background thread that checks every 10 seconds until online. It then replays each buffered
     * entry as a total request, deletes the entry and waits one second before the next. Each call
     * starts its own thread.
     */
    private void Buffer() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean isOnline = false;

                while (!isOnline) {
                    try {
                        Thread.sleep(10000);
                        isOnline = NetworkingUtils.isOnline();
                    } catch (Exception ex) {

                    }
                }

                try {
                    sBuffer = AppStorage.getStorageBuffer();

                } catch (SQLException throwables) {
                }
                for (int i = 0; i <= sBuffer.size() - 1; i++) {
                    // The stored id list is split on ":ddd", and each item is read from storage by
                    // id.
                    String[] itemID = sBuffer.get(i).getmBillItemss().split(":ddd");
                    List<BillItem> mBillItemss = new ArrayList<>();
                    for (int j = 0; j <= itemID.length - 1; j++) {
                        mBillItemss.add(AppStorage.BillItemHandler.getItem(Integer.parseInt(itemID[j])));
                    }
                    StorageApiCallsBuffer(sBuffer.get(i).getName(), sBuffer.get(i).getUserID(), sBuffer.get(i).getSectionID(), sBuffer.get(i).getPernament(), sBuffer.get(i).getWorkShiftID(), sBuffer.get(i).getMethod(), sBuffer.get(i).getmBillID(), mBillItemss);
                    try {
                        AppStorage.deleteStorageBuffer(sBuffer.get(i));
                        Thread.sleep(1000);
                    } catch (Exception ex) {

                    }
                }
                try {
                    sBuffer = AppStorage.getStorageBuffer();

                } catch (SQLException throwables) {
                }

            }
        }).start();
    }

    /**
     * Posts one buffered total. When offline at that moment, nothing is sent.
     */
    private void StorageApiCallsBuffer(String mName, int mUserId, int mSectionID, int mPernament, int mWorkShiftID, PaymentMethod mMethod, int mBillID, List<BillItem> mBillItemss) {

        if (NetworkingUtils.isOnline()) {
            mAPICallManager = new APICallManager();

            PostStorageTotalRequest PSTR;
            PSTR = new PostStorageTotalRequest(0, mBillID, mBillItemss, mUserId, mName, mSectionID, mPernament, mWorkShiftID, mMethod);
            mAPICallManager.executeTask(PSTR, this);
        }
    }

    @Override
    public void onAPICallRespond(APICallTask apiCallTask, ResponseStatus responseStatus, Response<?> response) {
        // Dispatches on the exact request class. Every answer, handled or not, ends with
        // finishTask on the manager currently held in mAPICallManager.
        if (apiCallTask.getRequest().getClass().equals(PostBillRequest.class)) {
            handleBillResponse((Response<addBillListResponseEntity>) response, apiCallTask, responseStatus);
        }
        if (apiCallTask.getRequest().getClass().equals(PostBillItemRequest.class)) {
            handleBillItemResponse((Response<addBillItemsListResponsEntity>) response, apiCallTask, responseStatus);
        }
        if (apiCallTask.getRequest().getClass().equals(PostStorageTotalRequest.class)) {
            handleTotalResponse((Response<addBillItemsListResponsEntity>) response, apiCallTask, responseStatus);
        }
        if (apiCallTask.getRequest().getClass().equals(PostOrderFromCounterJacRequest.class)) {
            handleJacResponse((Response<PostUniAnswareEntity>) response, apiCallTask, responseStatus);
        }
        mAPICallManager.finishTask(apiCallTask);

    }

    private void handleJacResponse(Response<PostUniAnswareEntity> response, APICallTask apiCallTask, ResponseStatus responseStatus) {
        // Errors are logged and shown as a toast. A proved answer deletes the pending record whose
        // id the answer returns. Otherwise each line of the stored order is replayed through
        // resolveAction with false, a toast is shown, and the record is deleted as well.
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): "
                    + responseStatus.getStatusCode() + " "
                    + responseStatus.getStatusMessage() + " / "
                    + "error" + " / "
                    + response.getErrorType() + " / "
                    + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            if (apiCallTask.getRequest().getClass().equals(PostStorageTotalRequest.class)) {
                Logger.log("Request.onAPICallFail(Request): "
                        + responseStatus.getStatusCode() + " "
                        + responseStatus.getStatusMessage());
                PostUniAnswareEntity result = response.getResponseObject();
                if (result.isProved()) {

                    //no problem
                    try {
                        AppStorage.JACHandler.deletedCon(Integer.parseInt(result.getId()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    //error

                    PostOrderJacEntity backUpJacreq = AppStorage.JACHandler.getItem(Integer.parseInt(result.getId()));
                    if (backUpJacreq != null) {
                        Gson g = new Gson();
                        String wh = backUpJacreq.getDataString();
                        PostOrderJacEntity postOrderJac = g.fromJson(wh, PostOrderJacEntity.class);
                        List<DataJac> lbill = postOrderJac.getData();
                        for (DataJac dj : lbill) {
                            PexesoActivity.getRunningInstance().getLeftPaneFragment().resolveAction(new BigDecimal(dj.getQuantity()), dj.getId(), false);
                        }
                        Toast.makeText(App.getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }


                    try {
                        AppStorage.JACHandler.deletedCon(Integer.parseInt(result.getId()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }
            }
        }
    }

    private void handleTotalResponse(Response<addBillItemsListResponsEntity> response, APICallTask apiCallTask, ResponseStatus responseStatus) {

        // Errors are logged and shown as a toast. Success only logs the status.
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): "
                    + responseStatus.getStatusCode() + " "
                    + responseStatus.getStatusMessage() + " / "
                    + "error" + " / "
                    + response.getErrorType() + " / "
                    + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            if (apiCallTask.getRequest().getClass().equals(PostStorageTotalRequest.class)) {
                Logger.log("Request.onAPICallFail(Request): "
                        + responseStatus.getStatusCode() + " "
                        + responseStatus.getStatusMessage());
                addBillItemsListResponsEntity mTotal = response.getResponseObject();
            }
        }


    }

    private void handleBillItemResponse(Response<addBillItemsListResponsEntity> response, APICallTask apiCallTask, ResponseStatus responseStatus) {
        // Errors are logged and shown as a toast. Success only logs the status.
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): "
                    + responseStatus.getStatusCode() + " "
                    + responseStatus.getStatusMessage() + " / "
                    + "error" + " / "
                    + response.getErrorType() + " / "
                    + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            if (apiCallTask.getRequest().getClass().equals(PostBillItemRequest.class)) {
                Logger.log("Request.onAPICallFail(Request): "
                        + responseStatus.getStatusCode() + " "
                        + responseStatus.getStatusMessage());
                addBillItemsListResponsEntity mBill = response.getResponseObject();
            }
        }
    }

    private void handleBillResponse(Response<addBillListResponseEntity> response, APICallTask apiCallTask, ResponseStatus responseStatus) {
        // On success, each buffered entry whose name equals the first returned bill's name has its
        // items posted against the server bill id and is removed from the buffer. If none matched,
        // the static mBillID, mBillItemss and mUserId are used and then cleared.
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): "
                    + responseStatus.getStatusCode() + " "
                    + responseStatus.getStatusMessage() + " / "
                    + "error" + " / "
                    + response.getErrorType() + " / "
                    + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            Logger.log("Request.onAPICallFail(Request): "
                    + responseStatus.getStatusCode() + " "
                    + responseStatus.getStatusMessage());
            if (apiCallTask.getRequest().getClass().equals(PostBillRequest.class)) {
                addBillListResponseEntity mBill = response.getResponseObject();

                try {
                    sBuffer = AppStorage.getStorageBuffer();

                } catch (SQLException throwables) {
                }
                boolean VIN = false;
                for (int i = 0; i <= sBuffer.size() - 1; i++) {
                    if (sBuffer.get(i).getName().equals(((addBillResponsEntity) mBill.getMBill().get(0)).getMName())) {
                        String[] itemID = sBuffer.get(i).getmBillItemss().split(":ddd");
                        List<BillItem> mBillItemss = new ArrayList<>();
                        for (int j = 0; j <= itemID.length - 1; j++) {
                            mBillItemss.add(AppStorage.BillItemHandler.getItem(Integer.parseInt(itemID[j])));
                        }

                        PostBillItemRequest PBIR;
                        PBIR = new PostBillItemRequest(((addBillResponsEntity) mBill.getMBill().get(0)).getMBillID(), sBuffer.get(i).getmBillID(), mBillItemss, sBuffer.get(i).getUserID());
                        mAPICallManager.executeTask(PBIR, this);
                        try {
                            AppStorage.deleteStorageBuffer(sBuffer.get(i));
                            sBuffer = AppStorage.getStorageBuffer();

                        } catch (SQLException throwables) {
                        }
                        VIN = true;
                    }
                }
                if (VIN == false) {
                    PostBillItemRequest PBIR;
                    PBIR = new PostBillItemRequest(((addBillResponsEntity) mBill.getMBill().get(0)).getMBillID(), mBillID, mBillItemss, mUserId);
                    mAPICallManager.executeTask(PBIR, this);

                    mBillID = 0;
                    mBillItemss = null;
                    mUserId = 0;
                }


            }
        }
    }

    /**
     * Prints a preliminary bill without paying it
     */
    private static void Predtisk(Activity act, VatManagerWrapper vatManagerWrapper, Bill bill, BillItem.PaymentMethod paymentMethod) {
        // Same total, sign and rounding as pay, but it always rounds, even for cards, and only
        // sets the bill's confirmed money. No transaction, stats row or paid flag is written.
        last = BigDecimal.ZERO;

        BigDecimal sum = sumOfBill(bill.getBillID());
        if (PrefUtils.getItemsReturnActive()) {
            sum = sum.negate();
        }

        BigDecimal roundedSum;
        if (PexesoActivity.isHelpCurrency())
            roundedSum = sum.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
        else
            roundedSum = sum.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
        bill.setConfirmedMoney(roundedSum);

        List<BillItem> billItemsToPrint = AppCache.BillItemHandler.allNotPaidItemsByBill(bill.getBillID());
        // In returns mode the item amounts are negated so the preliminary print shows negative
        // quantities.
        if (PrefUtils.getItemsReturnActive()) {
            for (int i = 0; i <= billItemsToPrint.size() - 1; i++) {
                billItemsToPrint.get(i).setAmount(billItemsToPrint.get(i).getAmount().negate());
            }
        }

        // Kept in the static field, as the payment paths do.
        mBillItemss = billItemsToPrint;

        if (PrefUtils.printingBills() && billItemsToPrint != null && billItemsToPrint.size() > 0) {
            App.logToFile("yesnf");
            App.logToFile("yes");
            PrinterService printers = PrinterFactory.forBills();
            Printer.printPredtisk(vatManagerWrapper, bill, billItemsToPrint, roundedSum);
        }
    }

    /**
     * Public pre-print for the bill on screen. The virtual variant prints only the items of the
     * virtual bill and sets both bills' confirmed money to the rounded part.
     */
    public static void Predtisk(Action action, PexesoActivity activity, VatManagerWrapper vatManagerWrapper) {
        boolean paidVirtually = action.getBoolean("is_payed_virtual");
        int billId = PexesoBaseFragment.getmActualBill().getBillID();

        Bill bill = AppCache.BillHandler.getBill(billId);
        // SHOP always uses the bill on screen. Other non-gastro types use it when the cache has no
        // bill.
        if (PrefUtils.getAppType() != AppType.GASTRO && bill == null || PrefUtils.getAppType() == AppType.SHOP) {
            bill = PexesoBaseFragment.getmActualBill();
        }

        if (!paidVirtually) {
            Predtisk(activity, vatManagerWrapper, bill, null);
            return;
        }

        int virtualBillId = action.getInt("virtual_bill_id");
        Bill virtualBill = AppCache.BillHandler.getBill(virtualBillId);

        BigDecimal priceToPay = sumOfBill(virtualBillId);
        sumOfBill(billId).subtract(priceToPay);

        last = priceToPay;

        BigDecimal roundedPrice;
        if (PexesoActivity.isHelpCurrency()) {
            roundedPrice = priceToPay.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
        } else {
            roundedPrice = priceToPay.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
        }

        // The virtual bill is stamped with the configured bill date and the current time.
        bill.setConfirmedMoney(roundedPrice);
        virtualBill.setConfirmedMoney(roundedPrice);
        virtualBill.setDateClosed(PrefUtils.insertCurrentTimeToDate(PrefUtils.getBillDate()));

        AppCache.BillItemHandler.allNotPaidItemsByBill(bill.getBillID());
        List<BillItem> billItemsPaid = AppCache.BillItemHandler.allNotPaidItemsByBill(virtualBillId);

        mBillItemss = billItemsPaid;
        virtualBill.setName(bill.getName());

        if (PrefUtils.printingBills()) {
            try {
                billItemsPaid = removeNotPrintableItemsBill(billItemsPaid);
            } catch (Exception ex) {

            }

            if (billItemsPaid != null && billItemsPaid.size() > 0) {
                Printer.printPredtisk(vatManagerWrapper, bill, billItemsPaid, roundedPrice);
            }
        }
    }

    /**
     * Pays exactly the given items rather than all unpaid ones. It mirrors the local part of pay:
     * sign, rounding for every method, transaction, stats, paid flags, printing, JAC and button
     * handling, customer history and storage sync.
     */
    public static void payJAC(VatManagerWrapper vatManagerWrapper, List<BillItem> items, Bill bill, BillItem.PaymentMethod method, String token) {
        fromJac = true;
        last = BigDecimal.ZERO;

        // The total comes from the list itself. Returns mode negates it.
        BigDecimal sum = totalBillItemSum(items);
        if (PrefUtils.getItemsReturnActive()) {
            sum = sum.negate();
        }

        BigDecimal roundedSum;
        if (PexesoActivity.isHelpCurrency())
            roundedSum = sum.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
        else
            roundedSum = sum.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
        bill.setConfirmedMoney(roundedSum);

        if (PrefUtils.isPersonal()) {
            AppStorage.TransactionHandler.create(roundedSum.negate(), method);
        } else {
            AppStorage.TransactionHandler.create(roundedSum, method);
        }

        if (PrefUtils.getItemsReturnActive()) {
            for (int i = 0; i <= items.size() - 1; i++) {
                items.get(i).setAmount(items.get(i).getAmount().negate());
            }
        }

        Stats stats = new Stats();
        stats.setSecondCurrency(PexesoActivity.isHelpCurrency());
        stats.setAppType(PrefUtils.getAppType().toString());
        stats.setBillId(bill.getBillID());
        stats.setTime(new Date());
        stats.setIdUser(PrefUtils.getLoggedUserId());
        WorkShift wsi = AppStorage.WorkShiftHandler.getLast();
        if (wsi != null) {
            stats.setWorkShiftId(wsi.getId());
        }
        stats.setPayment(method.toString());
        if (!IntentUtils.idzakaznik.isEmpty() && IntentUtils.active && IntentUtils.pos != -1) {
            stats.setIdCom(IntentUtils.idzakaznik.get(IntentUtils.pos));
        }
        stats.setPaidWithTickets(bill.getPaidWithTickets());

        Stats st = AppStorage.StatsHandler.createStat(stats);
        if (st == null) {
            st = new Stats();
        }

        Logger.log("Paying normal bill");
        List<BillItem> billItemsToPrint = new ArrayList<>(items);
        // No ticket money is spread over the items here, unlike in pay.
        for (BillItem bi : items) {
            bi.setPaid(true);
            bi.setIdStats(st.getId());
            bi.setPaymentMethod(method);
            AppCache.BillItemHandler.update(bi);
            bi.createFirestoreBillItem();
        }
        BillingUtils.incerementFireStoreFakeBillId();

        if (!PrefUtils.isPersonal())
            bill.setWorkShiftID(getWorkShiftLast().getId());
        if (!PrefUtils.isGastro()) {
            bill.setDateClosed(PrefUtils.insertCurrentTimeToDate(PrefUtils.getBillDate()));
        }

        AppCache.BillHandler.update(bill);

        if (method == BillItem.PaymentMethod.CARD) {
            if (PrefUtils.getPrinterTypeBills() == PrinterType.POYNT) {
            }
        }

        if (PrefUtils.printingBills()) {
            if (billItemsToPrint.size() > 0) {
                App.logToFile("yes1");
                App.logToFile(billItemsToPrint.toString());
                List<String> text = new ArrayList<>();

                if (PrefUtils.isFiskal()) {
                    App.logToFile("yesf");
                    PrinterService fiskalPrinter = PrinterFactory.forBills();
                    text = Printer.printFiskalBill(vatManagerWrapper, bill, billItemsToPrint, roundedSum);

                    if (fiskalPrinter != null) {
                        fiskalPrinter.print(text);
                        PexesoActivity.setHelpCurrency(false);
                    }
                } else {
                    App.logToFile("yesnf");
                    if (PrefUtils.getPrinterTypeBills() != PrinterType.POYNT) {
                        App.logToFile("yes");
                        PrinterService printers = PrinterFactory.forBills();
                        Printer.setPayment(method);
                        Printer.printBill(vatManagerWrapper, bill, billItemsToPrint, roundedSum, token, false);
                    } else if (method != BillItem.PaymentMethod.CARD) {
                        if (PrefUtils.getPrinterTypeBills() == PrinterType.POYNT) {

                        }
                    }
                }
            } else {
                PexesoActivity.setHelpCurrency(false);
                PexesoActivity.dismistakeProgress();
            }
        } else {
            PexesoActivity.setHelpCurrency(false);
        }

        // JAC part
        if (PrefUtils.isGastro() && !bill.isDjAccount()) {
            // Same handling as pay for bills with a JAC guid. A preference check decides whether
            // the closing date is set and whether the bill leaves the cache.
            if (bill.getGuidJacUser() != null && !bill.getGuidJacUser().isEmpty() && !bill.getGuidJacUser().equals("-1")) {
                // notify JAC about the payment made at the counter
                if (!fromJac && method != BillItem.PaymentMethod.ONLINE) {
                    PostPayFromCounterEntity payEnt = new PostPayFromCounterEntity();
                    payEnt.setIdCounter(PrefUtils.getJacId());
                    payEnt.setGUID(bill.getGuidJacUser());
                    payEnt.setType("payFromCounter");
                    Bill enclosedBill = AppStorage.BillHandler.getBill(bill.getIdEnclosedBill());
                    if (enclosedBill != null) {
                        payEnt.setTable(String.valueOf(enclosedBill.getIdOfThisTerminalForJAC()));
                    } else {
                        payEnt.setTable(String.valueOf(bill.getIdEnclosedBill()));
                    }

                    payEnt.setTime(String.valueOf(new Date().getTime()));
                    payEnt.setPaymentType(items.get(0).getPaymentMethod() == BillItem.PaymentMethod.CARD ? "card" : "cash");
                    payEnt.setSale("0.0");
                    payEnt.setFinalPayment(roundedSum.toString());
                    payEnt.setTips("0.0");
                    payEnt.setId(String.valueOf(PrefUtils.getNumberLine()));
                    Gson gson = new Gson();
                    String payF = gson.toJson(payEnt);
                    JACCounterBuffer payToStore = new JACCounterBuffer();
                    payToStore.setData(payF);
                    payToStore.setIdDb(payEnt.getId());
                    payToStore.setProcessed(false);
                    AppStorage.JACResponseHandler.createOrUpdae(payToStore); // keep payment order in db

                    if (NetworkingUtils.isOnline()) {
                        PexesoActivity.mAPICallManager = new APICallManager();
                        final PostPayFromCounterJacRequest request = new PostPayFromCounterJacRequest(payF);
                        PexesoActivity.mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());
                    }
                }

                if (!PrefUtils.isQerkoUsed()) {
                    bill.setDateClosed(new Date());
                }
                AppStorage.BillHandler.update(bill);
                // reload bills
                MyCache.loadSubBills();

                bill.setConfirmedMoney(BigDecimal.ZERO);
                if (!PrefUtils.isQerkoUsed()) {
                    bill.setDateClosed(new Date());
                }
                if (!PrefUtils.isQerkoUsed()) {
                    AppCache.BillHandler.removeFromCache(bill);
                }
                // The enclosing bill's button is refreshed with its recalculated total, as in pay.
                PBP = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(bill.getIdEnclosedBill());

                // recalculate prices
                BigDecimal billSum = sumOfBillJAC(bill.getIdEnclosedBill());
                if (PBP != null)
                    PBP.setDescription(convert2(billSum));

                PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PexesoButton newPBP = new PexesoButton(PexesoActivity.getRunningInstance(), PBP);
                        if (PrefUtils.newCache()) {
                            MyCache.ScreenConfigHandler.updateButtonProperties(newPBP, bill);
                        } else {
                            AppCache.ScreenConfigHandler.updateButtonProperties(PexesoActivity.getBillButton(), bill);
                        }
                        try {
                            SectionFragment.redrawNew(PBP.getDescribingPropertyId());
                        } catch (Exception ex) {
                        }
                    }
                });
            } else {
                if (fromJac) {
                    // Same fromJac handling as pay: a non-permanent bill is hidden and deleted on
                    // the UI thread, and a permanent one is reset to zero.
                    if (!bill.isPermanent()) {
                        PBP = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(bill.getBillID());
                        PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PexesoButton newPBP = new PexesoButton(PexesoActivity.getRunningInstance(), PBP);
                                newPBP.getStyle().setVisible(false);
                                newPBP.getStyle().setDescribingPropertyId(bill.getBillID());
                                newPBP.getStyle().setDescription(convert2(BigDecimal.ZERO));
                                if (PrefUtils.newCache()) {
                                    MyCache.ScreenConfigHandler.updateButtonProperties(newPBP, bill);
                                } else {
                                    AppCache.ScreenConfigHandler.updateButtonProperties(newPBP, bill);
                                }
                                SectionFragment.redrawNew(PBP.getDescribingPropertyId());
                                SectionFragment.remove(PBP.getDescribingPropertyId());
                                bill.setConfirmedMoney(BigDecimal.ZERO);
                                bill.setDateClosed(new Date());
                                AppCache.BillHandler.removeFromCache(bill);

                                AppStorage.BillHandler.deleteBill(bill);
                            }
                        });
                    } else {
                        newBillik32 = bill;
                        if (bill.getGuidJacUser() != null && !bill.getGuidJacUser().isEmpty() && !bill.getGuidJacUser().equals("-1")) {
                            try {
                                newBillik32 = AppStorage.BillHandler.getBill(bill.getIdEnclosedBill());
                            } catch (Exception ex) {
                                newBillik32 = bill;
                            }
                        }

                        PBP = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(newBillik32.getBillID());
                        PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PexesoButton newPBP = new PexesoButton(PexesoActivity.getRunningInstance(), PBP);
                                newPBP.getStyle().setVisible(true);
                                newPBP.getStyle().setDescribingPropertyId(newBillik32.getBillID());
                                newPBP.getStyle().setDescription(convert2(BigDecimal.ZERO));
                                if (PrefUtils.newCache()) {
                                    MyCache.ScreenConfigHandler.updateButtonProperties(newPBP, newBillik32);
                                    AppCache.BillHandler.update(newBillik32);
                                } else {
                                    AppCache.ScreenConfigHandler.updateButtonProperties(newPBP, newBillik32);
                                }
                                SectionFragment.redrawNew(PBP.getDescribingPropertyId());
                            }
                        });
                    }

                } else {
                    // Counter route: the current bill button is used, falling back to the stored
                    // properties when reading it throws.
                    if (!bill.isPermanent()) {
                        PexesoButtonProperties pexesoButtonProperties;
                        try {
                            pexesoButtonProperties = PexesoActivity.getBillButton().getStyle();
                        } catch (Exception ex) {
                            pexesoButtonProperties = AppStorage.ButtonPropertiesHandler.getButtonPropertiesByItemId(bill.getBillID(), 7);
                        }

                        pexesoButtonProperties.setVisible(false);
                        pexesoButtonProperties.setDescribingPropertyId(bill.getBillID());
                        pexesoButtonProperties.setDescription(convert2(BigDecimal.ZERO));
                        if (PrefUtils.newCache()) {
                            MyCache.ScreenConfigHandler.updateButtonProperties(new PexesoButton(App.getContext(), pexesoButtonProperties, 7), bill);
                        } else {
                            AppCache.ScreenConfigHandler.updateButtonProperties(new PexesoButton(App.getContext(), pexesoButtonProperties, 7), bill);
                        }
                        bill.setConfirmedMoney(BigDecimal.ZERO);
                        bill.setDateClosed(new Date());
                        AppCache.BillHandler.removeFromCache(bill);

                    } else {
                        // Here a failed enclosing-bill lookup falls back to the paid bill
                        // explicitly.
                        Bill newBill;
                        if (bill.getGuidJacUser() != null && !bill.getGuidJacUser().isEmpty() && !bill.getGuidJacUser().equals("-1")) {
                            try {
                                newBill = AppStorage.BillHandler.getBill(bill.getIdEnclosedBill());
                            } catch (Exception ex) {
                                newBill = bill;
                            }
                        } else {
                            newBill = bill;
                        }

                        PexesoActivity.getBillButton().getStyle().setVisible(true);
                        PexesoActivity.getBillButton().getStyle().setDescribingPropertyId(newBill.getBillID());
                        PexesoActivity.getBillButton().getStyle().setDescription(convert2(BigDecimal.ZERO));
                        bill.setConfirmedMoney(BigDecimal.ZERO);
                        bill.setDateClosed(new Date(0));

                        if (PrefUtils.newCache()) {
                            MyCache.ScreenConfigHandler.updateButtonProperties(PexesoActivity.getBillButton(), newBill);
                            AppCache.BillHandler.update(newBill);
                        } else {
                            AppCache.ScreenConfigHandler.updateButtonProperties(PexesoActivity.getBillButton(), newBill);
                        }
                    }
                }
            }
        }

        // Returns mode is switched off after the payment.
        PrefUtils.setItemsReturnActive(false);

        // Customer history is updated as in pay, for the given items only.
        if (!IntentUtils.idzakaznik.isEmpty() && IntentUtils.active && IntentUtils.pos != -1) {

            List<Item> mItemList = new ArrayList<>();
            Zakaznik currentZakaznik = AppStorage.getZakaznik(IntentUtils.idzakaznik.get(IntentUtils.pos));
            if (currentZakaznik != null) {
                currentZakaznik.setVisites(currentZakaznik.getVisites() + 1);
                List<Item> itemList = AppStorage.getZakaznikItemList(currentZakaznik.getId());
                SimpleDateFormat sf = new SimpleDateFormat("yyy.MM.dd.kk.mm.ss");
                String timeOfSave = sf.format(new Date());
                currentZakaznik.setDatum_upd(timeOfSave);
                for (int o = 0; o <= items.size() - 1; o++) {
                    Group group = AppCache.GroupHandler.getGroup(items.get(o).getPriceListItem().getGroupID());
                    ColorPalette groupColor;
                    if (group == null) {
                        groupColor = ColorPalette.randomGroupColor();
                    } else {
                        groupColor = group.getColor();
                    }

                    if (groupColor == null) {
                        groupColor = ColorPalette.randomGroupColor();
                    }

                    Item item = new Item();
                    item.setZakaznik_id(currentZakaznik.getId());
                    currentZakaznik.setPaid(currentZakaznik.getPaid() + (items.get(o).getAmount().doubleValue() * (items.get(o).getPriceListItem().isPriceOnDemand() ? items.get(o).getPriceOnDemand().doubleValue() : items.get(o).getPriceListItem().getPrice().doubleValue())));
                    boolean tel = false;
                    if (itemList != null && !itemList.isEmpty())
                        for (Item i : itemList) {
                            if (i.getPli_id() == items.get(o).getPriceListItem().getId() && !items.get(o).getPriceListItem().isPriceOnDemand()) {
                                tel = true;
                                i.setCount(i.getCount() + items.get(o).getAmount().doubleValue());
                                i.setHalfPriceNumber(i.getHalfPriceNumber() + items.get(o).getmHalfPriceNew().intValue());
                                i.setDate(timeOfSave);
                                i.setLast_count(items.get(o).getAmount().doubleValue());
                                i.setHalfPriceNumberLast(items.get(o).getmHalfPriceNew().intValue());
                                AppStorage.createOrUpdateItem(i);
                                break;
                            }
                        }
                    if (!tel) {
                        if (items.get(o).getPriceListItem().isPriceOnDemand()) {
                            item.setPrice(items.get(o).getPriceOnDemand().doubleValue());
                        } else {
                            item.setPrice(items.get(o).getPriceListItem().getPrice().doubleValue());
                        }
                        item.setName(items.get(o).getPriceListItem().getNameOnBill());
                        item.setColor(groupColor);
                        item.setCount(items.get(o).getAmount().doubleValue());
                        item.setPli_id(items.get(o).getPriceListItem().getId());
                        item.setDate(timeOfSave);
                        item.setHalfPriceNumberLast(items.get(o).getmHalfPriceNew().intValue());
                        item.setHalfPriceNumber(items.get(o).getmHalfPriceNew().intValue());
                        item.setLast_count(items.get(o).getAmount().doubleValue());
                        AppStorage.createOrUpdateItem(item);
                    }
                }

                Zakaznik updated;
                if ((updated = AppStorage.updateZakaznik(currentZakaznik)) == null) {
                    updated = AppStorage.updateZakaznik(currentZakaznik);
                }
            }
        }

        // The bill is saved to storage at the end, with a closing date unless the preference
        // checked above says otherwise.
        if (!PrefUtils.isQerkoUsed()) {
            bill.setDateClosed(new Date());
        }
        AppStorage.BillHandler.update(bill);

        if (PrefUtils.isStorage()) {

            mBillID = bill.getBillID();
            mBillItems = bill.clone();
            String mName = bill.getName();
            mUserId = bill.getUserId();
            int mSectionID = bill.getSectionID();
            int mPernament;
            if (bill.isPermanent()) {
                mPernament = 1;
            } else {
                mPernament = 0;
            }
            int mWorkShiftID = getWorkShiftLast().getId();
            PaymentMethod mMethod = null;
            if (paymentMethod == null)
                mMethod = PaymentMethod.CASH;
            else
                switch (paymentMethod) {
                    case CASH:
                        mMethod = PaymentMethod.CASH;
                        break;

                    case CARD:
                        mMethod = PaymentMethod.CARD;
                        break;
                    case TICKET:
                        mMethod = PaymentMethod.TICKET;
                        break;
                    default:
                        break;
                }

            BillingUtils BillingUtils = new BillingUtils();

            BillingUtils.StorageApiCallTotal(mName, mUserId, mSectionID, mPernament, mWorkShiftID, mMethod, mBillID, items);
        }
    }


    @Override
    public void onAPICallFail(APICallTask request, ResponseStatus responseStatus, Exception exception) {


    }


    /**
     * Symbol of the main currency as shown in its own locale. Currency.getInstance throws
     * IllegalArgumentException when the locale's country has no supported currency.
     */
    public static String getPrimaryCurrencySymbol() {
        Currency currency = Currency.getInstance(new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry()));
        return currency.getSymbol(new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry()));
    }

    /**
     * Symbol of the second currency in its own locale, with the same exception rule.
     */
    public static String getSecondaryCurrencySymbol() {
        Currency currency = Currency.getInstance(new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry()));
        return currency.getSymbol(new Locale(PrefUtils.getOtherCurrencyLanguage(),
                PrefUtils.getOtherCountry()));
    }

    private static void makePayForJAC(Bill bb, List<BillItem> items) {

    }



    /**
     * Cancellation (Storno) helpers. They add cancelled bill items, print cancel slips and refresh
     * the bill button.
     */
    public static class Pexeso {


        /**
         * Cancels the given old bill items one by one
         *
         * @param itemss
         */
        public static void stornoBillItems(List<BillItemOlD> itemss) {
            // Each old item is copied into a BillItem and cancelled with its full amount, and
            // storage stock is adjusted item by item. Each cancelBillItem call writes its own
            // Stats row.
            for (BillItemOlD item : itemss) {
                BillItem b = new BillItem();
                b.cloneFromBillItemOld(item);
                BillingUtils.Pexeso.cancelBillItem(b, item.getAmount());
                OrdersFragment.handleStorageBillItemOld(item);
            }
        }

        /**
         * Batch cancellation with a single Storno Stats row. The first item's bill id is used for
         * the whole batch, so the list must be non-empty.
         */
        public static void cancelBillItems(List<BillItemOlD> itemss) {
            Stats wsi1big = new Stats();
            wsi1big.setBillId(itemss.get(0).getBillID());
            wsi1big.setTime(new Date());
            wsi1big.setPayment("Storno");
            WorkShift wsi = AppStorage.WorkShiftHandler.getLast();
            if (wsi != null) {
                wsi1big.setWorkShiftId(wsi.getId());
            }

            wsi1big.setAppType(PrefUtils.getAppType().toString());
            wsi1big.setIdUser(PrefUtils.getLoggedUserId());

            Stats big = AppStorage.StatsHandler.createStat(wsi1big);
            BillItem bi;
            for (BillItemOlD item : itemss) {
                // Cancelled copies keep user, discount, bill, half portions, amount, entered price
                // and item id. They are tied to the batch stats row when it was created.
                bi = new BillItem.Builder()
                        .cancelled(true)
                        .userID(item.getUserID())
                        .discount(item.getDiscount())
                        .billID(item.getBillID())
                        .halfServingPriceNew(item.getmHalfPriceNew())
                        .amount(item.getAmount())
                        .priceOnDemand(item.getPriceOnDemand())
                        .itemID(item.getItemID())
                        .build();
                if (big != null) bi.setIdStats(big.getId());

                try {
                    bi.setPriceOnDemand(item.getPriceOnDemand());
                } catch (Exception ex) {

                }

                // Price and VAT are taken from the current price list, not from the old item. A
                // missing VAT record counts as 0.
                bi.setCurrentPrice(bi.getPriceListItem().getPrice());
                VAT vat = AppStorage.VATHandler.getVAT(bi.getPriceListItem().getVatID());
                bi.setCurrentVAT(vat == null ? BigDecimal.ZERO : vat.getVat());

                AppCache.BillItemHandler.create(bi);

                OrdersFragment.handleStorageBillItemOld(item);
            }
            if (PrefUtils.printingOrders()) {
                // One bulk cancel print for the whole batch, using plain copies of the old items.
                Printer.printCancelBulk(CloneBillItems(itemss));
            }
            // The bill total is recalculated. In gastro mode the bill button then shows the new
            // total, saved in both cache and storage.
            Bill b = AppCache.BillHandler.getBill(itemss.get(0).getBillID());
            if (b != null) {
                b.updateConfirmedMoney();
            }
            if (PrefUtils.isGastro() && b != null) {
                b.updateConfirmedMoney();
                final BigDecimal valueToSet = b.getConfirmedMoney();
                PexesoActivity.getBillButton().getStyle().setVisible(true);
                PexesoActivity.getBillButton().getStyle().setDescribingPropertyId(b.getBillID());
                PexesoActivity.getBillButton().getStyle().setDescription(convert2(valueToSet));
                b.setConfirmedMoney(valueToSet);
                AppCache.ScreenConfigHandler.updateButtonProperties(PexesoActivity.getBillButton(), b);
                AppStorage.ScreenConfigHandler.updateButtonProperties(PexesoActivity.getBillButton().getStyle());
            }
        }


        /**
         * Plain BillItem copies, used only for printing.
         */
        private static List<BillItem> CloneBillItems(List<BillItemOlD> itemss) {
            List<BillItem> itemsss = new ArrayList<>();
            for (BillItemOlD item : itemss) {
                BillItem b = new BillItem();
                b.cloneFromBillItemOld(item);
                itemsss.add(b);
            }
            return itemsss;
        }


        /**
         * Creates a cancelled copy of the bill item with the given amount
         *
         * @param billItem
         * @param amount
         */
        public static void cancelBillItem(BillItem billItem, BigDecimal amount) {
            // One Storno Stats row per cancellation, with shift, app type and user.
            Stats wis = new Stats();
            wis.setBillId(billItem.getBillID());
            wis.setTime(new Date());
            wis.setPayment("Storno");
            WorkShift wsi = AppStorage.WorkShiftHandler.getLast();
            if (wsi != null) {
                wis.setWorkShiftId(wsi.getId());
            }
            wis.setAppType(PrefUtils.getAppType().toString());
            wis.setIdUser(PrefUtils.getLoggedUserId());
            Stats me;
            me = AppStorage.StatsHandler.createStat(wis);

            // The cancelled copy uses the passed amount, which may be smaller than the item's own
            // amount for a partial cancel.
            BillItem bi = new BillItem.Builder()
                    .cancelled(true)
                    .userID(billItem.getUserID())
                    .discount(billItem.getDiscount())
                    .billID(billItem.getBillID())
                    .halfServingPriceNew(billItem.getmHalfPriceNew())
                    .amount(amount)
                    .priceOnDemand(billItem.getPriceOnDemand())
                    .itemID(billItem.getItemID())
                    .build();

            if (me != null) bi.setIdStats(me.getId());

            try {
                bi.setPriceOnDemand(billItem.getPriceOnDemand());
            } catch (Exception ex) {

            }

            // Price and VAT come from the current price list. A missing VAT record counts as 0.
            bi.setCurrentPrice(bi.getPriceListItem().getPrice());
            VAT vat = AppStorage.VATHandler.getVAT(bi.getPriceListItem().getVatID());
            bi.setCurrentVAT(vat == null ? BigDecimal.ZERO : vat.getVat());

            AppCache.BillItemHandler.create(bi);

            if (PrefUtils.printingOrders()) {
                // Prints a cancel slip only when order printing is on.
                Printer.printCancel(bi);
            }
            // The bill total is recalculated. In gastro mode the bill button then shows it, saved
            // in both cache and storage.
            Bill b = AppCache.BillHandler.getBill(billItem.getBillID());
            if (b != null) {
                b.updateConfirmedMoney();
            }
            if (PrefUtils.isGastro() && b != null) {
                b.updateConfirmedMoney();
                final BigDecimal valueToSet = b.getConfirmedMoney();
                PexesoActivity.getBillButton().getStyle().setVisible(true);
                PexesoActivity.getBillButton().getStyle().setDescribingPropertyId(b.getBillID());
                PexesoActivity.getBillButton().getStyle().setDescription(convert2(valueToSet));
                b.setConfirmedMoney(valueToSet);
                AppCache.ScreenConfigHandler.updateButtonProperties(PexesoActivity.getBillButton(), b);
                AppStorage.ScreenConfigHandler.updateButtonProperties(PexesoActivity.getBillButton().getStyle());
            }
        }


    }
}
