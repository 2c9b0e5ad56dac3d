/*
 * Connects the POS's local bill database to a remote payment and ordering service over one
 * WebSocket. createWebSocketClient opens the socket, and on open it sends an auth request. Each
 * text frame goes to handleMessage, which passes auth responses to handleAuthResponse and method
 * calls through handleMethodCallRequest to a send… method. That method reads or updates AppStorage
 * and writes a JSON reply on the same socket. The static payments table ties the calls of one
 * payment together: paymentStart stores the request, and the paymentProcessed and paymentClosed
 * calls read it back to build receipts and mark items paid. All state is static, so a process has
 * one connection and one set of flags; every send needs createWebSocketClient to have run first.
 */
package cz.pelraren.pexeso.core.client.qerko;

import android.util.Log;

import com.google.gson.Gson;
import com.microsoft.appcenter.crashes.Crashes;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.qerko.model.Category;
import cz.pelraren.pexeso.core.client.qerko.model.DeliveryInfo;
import cz.pelraren.pexeso.core.client.qerko.model.QerkoBill;
import cz.pelraren.pexeso.core.client.qerko.model.QerkoBillItem;
import cz.pelraren.pexeso.core.client.qerko.model.QerkoDiscount;
import cz.pelraren.pexeso.core.client.qerko.model.QerkoError;
import cz.pelraren.pexeso.core.client.qerko.model.QerkoItem;
import cz.pelraren.pexeso.core.client.qerko.model.QerkoMenu;
import cz.pelraren.pexeso.core.client.qerko.model.QerkoPayment;
import cz.pelraren.pexeso.core.client.qerko.model.QerkoReceipt;
import cz.pelraren.pexeso.core.client.qerko.model.QerkoReceiptItem;
import cz.pelraren.pexeso.core.client.qerko.model.QerkoTable;
import cz.pelraren.pexeso.core.client.qerko.model.QerkoTaxInfo;
import cz.pelraren.pexeso.core.client.qerko.network.AuthorizationRequest;
import cz.pelraren.pexeso.core.client.qerko.network.AuthorizationResponse;
import cz.pelraren.pexeso.core.client.qerko.network.MethodCallRequest;
import cz.pelraren.pexeso.core.client.qerko.network.MethodCallResponse;
import cz.pelraren.pexeso.core.client.qerko.network.MethodCallResponse2;
import cz.pelraren.pexeso.core.client.qerko.utils.QerkoOrderBufferManager;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.OrderItemJacEntity;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.QerkoRecord;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMix;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.QerkoData;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import tech.gusavila92.websocketclient.WebSocketClient;

/**
 * Has no instance state; callers use the static methods, and the socket callbacks reach the same
 * static fields.
 */
public class WebSocketHandler {

    /**
     * Replaced on every createWebSocketClient call, including the reconnects started from
     * onException and onCloseReceived, so each send goes to the most recently built client.
     */
    private static WebSocketClient webSocketClient;
    /**
     * Shared by every serialize and parse call here; auth swaps in a fresh instance before it
     * sends.
     */
    static Gson gson = new Gson();
    /**
     * Chooses the sandbox or production address in createWebSocketClient and the POS id in auth,
     * and labels auth failures sent to crash tracking.
     */
    static Boolean developmentMode = false; // true - test, false - prod
    /**
     * Set to true only by a successful auth response; nothing in this class sets it back to false.
     */
    static Boolean authorized = false;
    public static boolean autoAcceptOrder = false;

    /**
     * Set to true by createOrderId.
     */
    static boolean falseFail = false;

    /**
     * Keyed by payment id. sendPaymentStartResponse fills it, and getReceipt and
     * sendPaymentClosedResponse read it. The entry must exist in this process before those two
     * run, because they dereference payments.get(id) directly. Nothing in this class removes
     * entries.
     */
    public static Hashtable<String, QerkoPayment> payments = new Hashtable<>();

    /**
     * Linear search on the price-list item's bill name. Returns the first match, so when two items
     * share a name the later ones are never returned. Returns null when none match.
     */
    public static BillItem getBillItemByName(List<BillItem> billItems, String nameOnBill)  {
        for (BillItem billItem : billItems) {
            if (billItem.getPriceListItem().getNameOnBill().equals(nameOnBill)) {
                return billItem;
            }
        }

        return null;
    }

    /**
     * Null entries are skipped. Matching uses exact String.equals on the name.
     */
    public static boolean containsBillItem(ArrayList<QerkoBillItem> qerkoBillItems, String name) {
        for (QerkoBillItem billItem : qerkoBillItems) {
            if (billItem != null && billItem.name.equals(name)) {
                return true;
            }
        }

        return false;
    }

    public static void error(QerkoError error, String code) {
    }

    /**
     * Routes on a substring of the raw JSON instead of a parsed type field. The auth test needs
     * the exact text "type":"auth-response" with no spaces. The auth test runs first. Any other
     * message that contains method-call-request goes to the method dispatcher, and everything else
     * is dropped without a reply.
     */
    public static void handleMessage(VatManagerWrapper vatManager, String message) {
        if (message.contains("\"type\":\"auth-response\"")) {
            handleAuthResponse(message);
        } else if (message.contains("method-call-request")) {
            handleMethodCallRequest(vatManager, message);
        }
    }

    /**
     * Changes the incoming request in place and returns the same object, which is then stored and
     * echoed back by sendPaymentStartResponse.
     */
    public static QerkoPayment paymentStart(QerkoPayment paymentRequest) {
        paymentRequest.state = "STARTED";

        return paymentRequest;
    }

    public static void cancelPayment(String paymentId) {

    }

    public static void getPayment(String paymentId) {

    }

    /**
     * Finds the bill by its name, then lists that bill's unpaid items. Each line total is the
     * current unit price times the amount, turned into a double string. For example, 45.50 × 2
     * gives "91.0". The result is always an array with exactly one bill.
     */
    public static QerkoBill[] getTableContents(String method, String tableId) {

        QerkoBill qerkoBill = new QerkoBill();
        qerkoBill.currency = "CZK";
        qerkoBill.items = new ArrayList<>();


        // The table id from the request is a bill name here. getBill, by contrast, parses it as a
        // numeric bill id.
        int billId = AppStorage.BillHandler.getByName(tableId).getBillID();
        qerkoBill.id = String.valueOf(billId);


        List<BillItem> billItems = AppStorage.BillItemHandler.allNotPaidItemsByBill(billId);

        for (BillItem billItem : billItems) {
            PriceListItem item = billItem.getPriceListItem();

            // Lines whose bill name contains the localized tips text are left out of the listed
            // contents.
            if (!item.getNameOnBill().contains(App.getStr(R.string.tips))) {

                qerkoBill.items.add(new QerkoBillItem(
                        item.getNameOnBill(),
                        String.valueOf(billItem.getCurrentPrice().multiply(billItem.getAmount()).doubleValue()),
                        String.valueOf(billItem.getAmount().doubleValue())
                ));
            }
        }

        List<QerkoBill> qerkoBills = new ArrayList<>();
        qerkoBills.add(qerkoBill);

        // An empty typed array lets List.toArray allocate a correctly sized QerkoBill[].
        QerkoBill[] array = {};
        return qerkoBills.toArray(array);
    }

    /**
     * Lists one table for each active bill, with the bill name used as both id and display name.
     */
    public static QerkoTable[] getTableList() {

        List<QerkoTable> tables = new ArrayList<>();

        for (Bill bill : AppStorage.BillHandler.getAllActive()) {
            tables.add(new QerkoTable(String.valueOf(bill.getName()), bill.getName()));
        }

        QerkoTable[] array = {};

        return tables.toArray(array);
    }

    /**
     * Builds a single menu. It has one category for each group of this app type, holding that
     * group's active price-list items. Stock is taken from the first storage-mix link of each
     * item: more than one unit means available, one or fewer means unavailable, and unknown stock
     * means available.
     */
    public static List<QerkoMenu> getMealMenus() {

        List<QerkoMenu> mealMenus = new ArrayList<>();

        QerkoMenu mealMenu = new QerkoMenu();
        mealMenu.lang = "cs";
        mealMenu.minOrderTime = 0;
        mealMenu.maxOrderTime = 0;

        List<Category> qerkoCategories = new ArrayList<>();

        for (Group group : AppStorage.GroupHandler.getAllGroupsThisAppType()) {
            Category category = new Category(String.valueOf(group.getGroupID()), group.getName(), "");

            List<PriceListItem> priceListItems = AppStorage.PriceListItemHandler.getByGroupActive(group);

            for (PriceListItem priceListItem : priceListItems) {

                BigDecimal onStorage = null;
                // Any failure here leaves onStorage null and so lists the item as available.
                // Failures include an item with no storage-mix rows, where get(0) throws, and a
                // missing storage item.
                try {
                    List<StorageMix> storageMixEntries = AppStorage.StorageMixHandler.getByPLIid(priceListItem.getId());
                    onStorage = AppStorage.StorageItemsHandler.getById(storageMixEntries.get(0).getIdStorageItem()).getAmount();
                } catch (Exception ignored) {

                }

                if (onStorage != null) {
                    // The test is strictly greater than one. A stock of exactly 1 gives compareTo
                    // == 0, so the item is marked unavailable; 1.5 is available.
                    if (onStorage.compareTo(BigDecimal.ONE) > 0) {
                        category.items.add(new QerkoItem(
                                String.valueOf(priceListItem.getId()),
                                priceListItem.getNameOnBill(),
                                "",
                                priceListItem.getPrice().toPlainString(),
                                true
                        ));
                    } else {
                        category.items.add(new QerkoItem(
                                String.valueOf(priceListItem.getId()),
                                priceListItem.getNameOnBill(),
                                "",
                                priceListItem.getPrice().toPlainString(),
                                false
                        ));
                    }
                } else {
                    category.items.add(new QerkoItem(
                            String.valueOf(priceListItem.getId()),
                            priceListItem.getNameOnBill(),
                            "",
                            priceListItem.getPrice().toPlainString(),
                            true
                    ));
                }
            }

            qerkoCategories.add(category);
        }

        Category[] array = {};
        mealMenu.currency = "CZK";
        mealMenu.id = "1234";
        // Only these two delivery types are offered in the menu itself. The delivery-info list
        // sent alongside is built separately by the callers.
        mealMenu.deliveryTypes = new String[] {"toTable", "toBill"};
        mealMenu.categories = qerkoCategories.toArray(array);

        mealMenus.add(mealMenu);

        return mealMenus;
    }

    /**
     * Takes the quantity of the first payment line with an exactly equal name, parsed as a
     * BigDecimal. Returns zero when the payment does not list the name.
     */
    public static BigDecimal getActualOrderAmount(List<QerkoBillItem> billItems, String name) {
        for (QerkoBillItem qerkoBillItem : billItems) {
            if (qerkoBillItem.name.equals(name)) {
                return new BigDecimal(qerkoBillItem.quantity);
            }
        }

        return BigDecimal.ZERO;
    }

    /**
     * Builds the receipt for a started payment from the bill linked to that payment id and the
     * unpaid items tagged with it. Item lines are added first, then taxes grouped by rate, then a
     * negative discount line and a tips line. Payment-level discounts reduce taxable totals but
     * not the item lines.
     */
    public static QerkoReceipt getReceipt(String paymentId) {
        QerkoReceipt qerkoReceipt = new QerkoReceipt();
        qerkoReceipt.taxInfo = new ArrayList<>();
        qerkoReceipt.items = new ArrayList<>();
        BigDecimal xD = BigDecimal.ZERO;

        int billId = AppStorage.BillHandler.getBillByQerkoPaymentId(paymentId);

        List<BillItem> billItems = AppStorage.BillItemHandler.allNotPaidItemsByBillAndQerkoPayment(billId, paymentId);

        // Acts as the single 0% tax bucket for businesses that are not VAT payers. Bucket matching
        // compares rate strings, so this groups under rate "0".
        VAT fakeVat = new VAT.Builder()
                .name("0%")
                .vat(BigDecimal.ZERO)
                .build();

        // remaining Qerko discount amount, spread over the bill items in order
        BigDecimal qerkoDiscount = null;

        // Equality here compares scale, so a discount of 0.00 passes this test. The compareTo
        // check in the loop then spreads nothing for it.
        if (payments.get(paymentId).discount != null && !payments.get(paymentId).discount.getDiscount().equals(BigDecimal.ZERO)) {
            qerkoDiscount = payments.get(paymentId).discount.getDiscount();
            BigDecimal sum = getSumOfBillItems(billItems);

            // Gives the discount as a rounded percentage of the non-tips sum. For example, sum 200
            // and discount 30 give 170/200 = 0.85, then (1 − 0.85) × 100 = 15.00. A sum of zero
            // makes divide throw ArithmeticException.
            BigDecimal qerkoDiscountPercent = sum.subtract(qerkoDiscount).divide(sum, 2, RoundingMode.HALF_EVEN);

            qerkoDiscountPercent = (BigDecimal.ONE.subtract(qerkoDiscountPercent)).multiply(new BigDecimal(100));
        }

        for (BillItem billItem : billItems) {
            String vatName = null;
            // VAT names appear only for VAT payers. An item with no VAT rate falls back to the
            // first VAT returned by getAll.
            if (PrefUtils.isVatPayer()) {
                VAT vat1;
                if (billItem.getCurrentVAT() == null) {
                    vat1 = AppStorage.VATHandler.getAll().get(0);
                } else {
                    vat1 = AppStorage.VATHandler.getByVat(billItem.getCurrentVAT());
                }
                if (vat1 != null) {
                    vatName = vat1.getName();
                }
            }

            BigDecimal price = billItem.getPriceListItem().getPrice();

            // A positive item-level discount replaces the list price with the item's discounted
            // price for both the line and the tax.
            if (billItem.getDiscount().compareTo(BigDecimal.ZERO) > 0) {
                price = billItem.getDiscountedPrice();
            }

            // The payment's own quantity for this name is used, not the bill item's amount. An
            // item the payment does not list counts as zero.
            BigDecimal quantity = getActualOrderAmount(payments.get(paymentId).items, billItem.getPriceListItem().getNameOnBill());

            // Paid items show their paid amount on the line. The tax below still uses the payment
            // quantity.
            if (billItem.isPaid()) {
                qerkoReceipt.items.add(new QerkoReceiptItem(
                        billItem.getPriceListItem().getNameOnBill(),
                        billItem.getPaidAmount().toString(),
                        price.multiply(billItem.getPaidAmount()).toString(),
                        vatName
                ));
            } else {
                qerkoReceipt.items.add(new QerkoReceiptItem(
                        billItem.getPriceListItem().getNameOnBill(),
                        quantity.toString(),
                        price.multiply(quantity).toString(),
                        vatName
                ));
            }

            // Each item's tax is its discounted total times the coefficient for its rate, and the
            // base is the remainder.
            BigDecimal coefficient = VAT.calculateCoefficient(billItem.getCurrentVAT());

            BigDecimal total = price.multiply(quantity);

            BigDecimal discountFor1Item = BigDecimal.ZERO;

            // Spends the remaining payment discount over items in list order. For example, with 50
            // left and item totals 30 then 40, the first item absorbs 30 and leaves 20, and the
            // second absorbs 20 and leaves 0. A remainder equal to an item's total takes the else
            // branch and also ends at zero.
            if (qerkoDiscount != null && qerkoDiscount.compareTo(BigDecimal.ZERO) > 0) {
                if (qerkoDiscount.compareTo(total) < 0) {
                    discountFor1Item = qerkoDiscount;
                    qerkoDiscount = BigDecimal.ZERO;
                } else {
                    discountFor1Item = total;
                    qerkoDiscount = qerkoDiscount.subtract(total);
                }
            }

            BigDecimal tax = (total.subtract(discountFor1Item).multiply(coefficient));
            BigDecimal base = (total.subtract(discountFor1Item).subtract(tax));

            if (PrefUtils.isVatPayer()) {
                // Buckets are keyed by the rate string of the VAT found for the item. The first
                // item at a rate creates the entry, and later ones add their base and tax to it.
                if (!containsTaxInfo(qerkoReceipt, AppStorage.VATHandler.getByVat(billItem.getCurrentVAT()))) {
                    qerkoReceipt.taxInfo.add(new QerkoTaxInfo(
                            vatName,
                            billItem.getCurrentVAT().toString(),
                            base.toString(),
                            tax.toString()
                    ));
                } else {
                    qerkoReceipt = incrementTaxInfo(qerkoReceipt, AppStorage.VATHandler.getByVat(billItem.getCurrentVAT()), base.toString(), tax.toString());
                }
            } else {
                if (!containsTaxInfo(qerkoReceipt, fakeVat)) {
                    qerkoReceipt.taxInfo.add(new QerkoTaxInfo(
                            "0%",
                            "0",
                            base.toString(),
                            tax.toString()
                    ));
                } else {
                    qerkoReceipt = incrementTaxInfo(qerkoReceipt, fakeVat, base.toString(), tax.toString());
                }
            }
        }

        QerkoPayment qerkoPayment = payments.get(paymentId);

        // The payment discount is shown as one line, quantity 1, with the value negated. The
        // localized "discount" text is used when the discount has no name.
        if (qerkoPayment.discount != null) {
            String name = qerkoPayment.discount.name;

            if (name == null) {
                name = App.getStr(R.string.discount);
            }

            qerkoReceipt.items.add(
                    new QerkoReceiptItem(name, "1", new BigDecimal(qerkoPayment.discount.value).negate().toString(), "")
            );
        }

        BigDecimal tips = null;

        // Tips come from the payment's tipNetto string, so tipNetto must parse as a number when
        // present.
        if (qerkoPayment.tipNetto != null) {
            tips = new BigDecimal(qerkoPayment.tipNetto);
        }

        if (tips != null) {
            // Tips take their tax rate from the price-list item whose id is stored as the tips id
            // in preferences, and are split into tax and base the same way as items.
            PriceListItem tipsItem = AppStorage.PriceListItemHandler.getItem(PrefUtils.getTipsID());
            qerkoReceipt.items.add(
                    new QerkoReceiptItem(App.getStr(R.string.tips), "1", qerkoPayment.tipNetto, "")
            );

            VAT tipsVat = AppStorage.VATHandler.getVAT(tipsItem.getVatID());
            BigDecimal coefficient = VAT.calculateCoefficient(tipsVat.getVat());
            BigDecimal tipsTax = tips.multiply(coefficient);
            BigDecimal tipsBase = tips.subtract(tipsTax);

            if (PrefUtils.isVatPayer()) {
                if (!containsTaxInfo(qerkoReceipt, tipsVat)) {
                    qerkoReceipt.taxInfo.add(new QerkoTaxInfo(
                            tipsVat.getName(),
                            tipsVat.getVat().toString(),
                            tipsBase.toString(),
                            tipsTax.toString()
                    ));
                } else {
                    qerkoReceipt = incrementTaxInfo(qerkoReceipt, tipsVat, tipsBase.toString(), tipsTax.toString());
                }
            } else {
                if (!containsTaxInfo(qerkoReceipt, fakeVat)) {
                    qerkoReceipt.taxInfo.add(new QerkoTaxInfo(
                            "0%",
                            "0",
                            tipsBase.toString(),
                            tipsTax.toString()
                    ));
                } else {
                    qerkoReceipt = incrementTaxInfo(qerkoReceipt, fakeVat, tipsBase.toString(), tipsTax.toString());
                }
            }
        }

        Log.d("qerkoReceipt.items.size", qerkoReceipt.items.size() + "");

        return qerkoReceipt;
    }

    /**
     * Changes the receipt in place and returns it. It adds into every entry whose rate string
     * equals the VAT's rate string. Because the comparison is on BigDecimal.toString output, "21"
     * and "21.00" are different buckets.
     */
    static QerkoReceipt incrementTaxInfo(QerkoReceipt qerkoReceipt, VAT vat, String base, String tax) {
        for (int i = 0; i < qerkoReceipt.taxInfo.size(); i++) {
            if (qerkoReceipt.taxInfo.get(i).rate.equals(vat.getVat().toString())) {
                BigDecimal oldBase = new BigDecimal(qerkoReceipt.taxInfo.get(i).base);
                BigDecimal oldTax = new BigDecimal(qerkoReceipt.taxInfo.get(i).tax);

                qerkoReceipt.taxInfo.get(i).base = oldBase.add(new BigDecimal(base)).toString();
                qerkoReceipt.taxInfo.get(i).tax = oldTax.add(new BigDecimal(tax)).toString();
            }
        }

        return qerkoReceipt;
    }

    /**
     * Uses the same rate-string comparison as incrementTaxInfo, so the two agree on which bucket a
     * VAT belongs to.
     */
    static boolean containsTaxInfo(QerkoReceipt qerkoReceipt, VAT vat) {
        for (int i = 0; i < qerkoReceipt.taxInfo.size(); i++) {
            if (qerkoReceipt.taxInfo.get(i).rate.equals(vat.getVat().toString())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Parses tableId as a numeric bill id, which throws NumberFormatException for a non-numeric
     * id. Totals use BigDecimal.toString, so they keep their scale instead of passing through
     * double as getTableContents does.
     */
    public static QerkoBill getBill(String tableId) {
        QerkoBill qerkoBill = new QerkoBill();
        qerkoBill.currency = "CZK";
        qerkoBill.id = tableId;
        qerkoBill.items = new ArrayList<>();

        for (BillItem billItem : AppStorage.BillItemHandler.allNotPaidItemsByBill(Integer.parseInt(tableId))) {
            qerkoBill.items.add(new QerkoBillItem(
                    billItem.getPriceListItem().getNameOnBill(),
                    billItem.getCurrentPrice().multiply(billItem.getAmount()).toString(),
                    billItem.getAmount().toString()
            ));
        }

        return qerkoBill;
    }

    /**
     * Answers with the receipt for the payment; the payment must already have been stored by
     * paymentStart in this process.
     */
    public static void sendPaymentProcessedResponse(String uuid, String paymentId) {
        QerkoReceipt qerkoReceipt = getReceipt(paymentId);
        MethodCallResponse2 methodCallResponse = new MethodCallResponse2(
                null,
                uuid,
                qerkoReceipt,
                "paymentProcessed",
                "method-call-response"
        );

        String json = gson.toJson(methodCallResponse);
        webSocketClient.send(json);
    }

    /**
     * Does anything only for result "PAID"; any other result sends no reply. It turns stored tips
     * into a paid card item, then marks each paid item paid or splits it into a paid part and an
     * unpaid part. It stores the discount as a negative item, sends the receipt, runs card payment
     * processing, refreshes the orders list and marks the order Completed.
     */
    public static void sendPaymentClosedResponse(VatManagerWrapper vatManager, String uuid, String paymentId, String result) {

        if (result.equals("PAID")) {
            QerkoPayment qerkoPayment = payments.get(paymentId);
            List<BillItem> paidItems = AppStorage.BillItemHandler.allNotPaidItemsByBill(
                    AppStorage.BillHandler.getBillByQerkoPaymentId(paymentId)
            );

            List<BillItem> items = new ArrayList<>();

            // The bill id comes from the first unpaid item, so a bill with no unpaid items throws
            // here.
            int billId = paidItems.get(0).getBillID();

            Bill bill = AppStorage.BillHandler.getBill(billId);

            // Tips were copied onto the bill by sendPaymentStartResponse. Here they become a
            // separate paid card item for the same payment id.
            if (bill.getTips().compareTo(BigDecimal.ZERO) != 0) {
                PriceListItem tipsItem = AppStorage.PriceListItemHandler.getItem(PrefUtils.getTipsID());

                BillItem tipsBI = new BillItem();

                tipsBI.setBillID(billId);
                tipsBI.setPaidAmount(bill.getTips());
                if (PrefUtils.isVatPayer()) {
                    VAT vat = AppStorage.VATHandler.getVAT(tipsItem.getVatID());
                    tipsBI.setCurrentVAT(vat.getVat());
                }
                tipsBI.setPaid(true);
                tipsBI.setPaymentMethod(BillItem.PaymentMethod.CARD);
                tipsBI.setPriceListItemID(tipsItem.getId());
                tipsBI.setItemID(tipsItem.getId());
                tipsBI.setQerkoPaymentId(qerkoPayment.id);
                tipsBI.setCurrentPrice(bill.getTips());
                tipsBI.setAmount(BigDecimal.ONE);

                // When the tips item has a VAT id and this lookup returns a VAT, its rate replaces
                // any rate set above, whether or not the business is a VAT payer.
                if (tipsItem.getVatID() != 0) {
                    VAT tipsVat = AppStorage.VATHandler.getVAT(tipsItem.getId());

                    if (tipsVat != null) {
                        tipsBI.setCurrentVAT(tipsVat.getVat());
                    }
                }

                // The stored copy is added to paidItems so the name search below can match it, and
                // to items so payJAC and the UI refresh include it.
                tipsBI = AppStorage.BillItemHandler.create(tipsBI);

                paidItems.add(tipsBI);
                items.add(tipsBI);
            }

            // Resetting and saving the bill's tips stops a later close of the same bill from
            // creating the tips item again.
            bill.setTips(BigDecimal.ZERO);

            AppStorage.BillHandler.update(bill);

            for (QerkoBillItem qerkoBillItem : qerkoPayment.items) {
                BillItem originalBillItem = getBillItemByName(paidItems, qerkoBillItem.name);

                Log.d("QERKO BILL ITEM NULL?", String.valueOf(qerkoBillItem == null));

                if (qerkoBillItem == null) {
                    continue;
                }

                BigDecimal amount = new BigDecimal(qerkoBillItem.quantity);
                // When the payment quantity equals the item amount, the whole item is marked paid.
                // Otherwise the item is split. For example, amount 3 with payment quantity 1
                // leaves the original at amount 1, paid 1, marked paid. A clone holds amount 2,
                // paid 0, unpaid.
                if (amount.compareTo(originalBillItem.getAmount()) == 0) {
                    originalBillItem.setPaidAmount(originalBillItem.getPaidAmount().add(amount));
                    originalBillItem.setPaid(true);
                    items.add(originalBillItem);
                } else {
                    // split the item into the paid part and a new unpaid remainder
                    originalBillItem.setPaidAmount(amount);
                    BillItem carbonBill = BillItem.cloneBill(originalBillItem);
                    carbonBill.setPaid(false);
                    carbonBill.setPaidAmount(BigDecimal.ZERO);
                    // The remainder is computed from the original amount before that amount is
                    // overwritten below; reversing the order would make the remainder zero.
                    carbonBill.setAmount(originalBillItem.getAmount().subtract(amount));

                    originalBillItem.setAmount(amount);
                    originalBillItem.setPaidAmount(amount);
                    originalBillItem.setPaid(true);

                    AppStorage.BillItemHandler.create(carbonBill);
                    AppStorage.BillItemHandler.update(originalBillItem);
                    items.add(originalBillItem);
                }

                // Lines whose name contains the localized tips text get their paid amount set to
                // the payment quantity and are added to items a second time.
                if (qerkoBillItem.name.contains(App.getStr(R.string.tips))) {
                    if (originalBillItem.getPaidAmount() != null) {
                        originalBillItem.setPaidAmount(amount);
                    } else {
                        originalBillItem.setPaidAmount(amount);
                    }
                    originalBillItem.setPaid(true);
                    items.add(originalBillItem);
                }

                // Both the whole-item branch and the split branch end with this update, so the
                // paid flags are saved either way.
                AppStorage.BillItemHandler.update(originalBillItem);
            }

            // The payment discount is stored on the bill as a negative item and included in the
            // items passed to payment processing.
            if (qerkoPayment.discount != null) {
                items.add(createQerkoDiscountBillItem(billId, qerkoPayment.discount));
            }

            // The receipt is built after the bill items are updated, using the same stored payment
            // entry as paymentProcessed.
            QerkoReceipt qerkoReceipt = getReceipt(paymentId);
            MethodCallResponse2 methodCallResponse = new MethodCallResponse2(
                    null,
                    uuid,
                    qerkoReceipt,
                    "paymentClosed",
                    "method-call-response"
            );

            String json = gson.toJson(methodCallResponse);
            webSocketClient.send(json);

            // Failures in payJAC are printed and swallowed, so the UI refresh and the order status
            // update still run.
            try {
                bill = AppStorage.BillHandler.getBill(billId);
                BillingUtils.payJAC(vatManager, items, bill, BillItem.PaymentMethod.CARD, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<BillItem> finalPaidItems = items;
                // The UI change is posted to the activity's UI thread. Each processed item is
                // removed from the left-pane adapter only while the right pane is an
                // OrdersFragment, bracketed by callsVisibility true and false.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PexesoActivity.callsVisibility(true);
                                for (BillItem x: finalPaidItems) {
                                    if (PexesoActivity.getRunningInstance().getRightPaneFragment() instanceof OrdersFragment) {
                                        PexesoActivity.getRunningInstance().getRightPaneFragment().getLeftPaneFragment().getAdapter().remove(x);
                                    }
                                }
                                PexesoActivity.callsVisibility(false);
                            }
                        });
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Marks Completed the first non-empty order id found among the processed items.
            String notNullOrderId = notNullQerkoOrderId(items);
            if (notNullOrderId != null) {
                sendUpdateOrderStatusRequest(notNullOrderId, "Completed");
            }
        }
    }

    /**
     * Creates and stores a one-unit item whose price is the negated discount value, linked to the
     * shared discount price-list item and the logged-in user.
     */
    private static BillItem createQerkoDiscountBillItem(int billId, QerkoDiscount discount) {
        BillItem billItem = new BillItem.Builder()
                .amount(BigDecimal.ONE)
                .userID(PrefUtils.getLoggedUser().getId())
                .build();

        billItem.setPriceListItemID(getQerkoDiscountPriceListItem().getId());
        billItem.setCurrentPrice(new BigDecimal(discount.value).negate());
        billItem.setBillID(billId);

        return AppStorage.BillItemHandler.create(billItem);
    }

    /**
     * Creates the discount price-list item lazily. A stored id of -1 means none exists yet, so one
     * negative, non-discountable item is created and its id saved; later calls load it by that id.
     */
    private static PriceListItem getQerkoDiscountPriceListItem() {
        PriceListItem priceListItem;

        if (PrefUtils.getQerkoDiscountPriceListItemId() == -1) {
            priceListItem = new PriceListItem();
            priceListItem.setNameOnScreen("Qerko - " + App.getStr(R.string.preferences_premium_customers));
            priceListItem.setNameOnBill("Qerko - " + App.getStr(R.string.preferences_premium_customers));
            priceListItem.setPrint(true);
            priceListItem.setDeleted(false);
            priceListItem.setMenu(false);
            priceListItem.setActive(true);
            priceListItem.setBox(false);
            priceListItem.setDiscountable(false);
            priceListItem.setEet(true);
            priceListItem.setNegative(true);
            PrefUtils.setQerkoDiscountPriceListItemId(AppStorage.PriceListItemHandler.create(priceListItem).getId());
        } else {
            priceListItem = AppStorage.PriceListItemHandler.getItem(PrefUtils.getQerkoDiscountPriceListItemId());
        }

        return priceListItem;
    }

    /**
     * Adds BillingUtils.getSumOfItem over all items except tips-named ones. It reads the tips text
     * through the running activity, so an activity instance must exist.
     */
    private static BigDecimal getSumOfBillItems(List<BillItem> billItems) {
        BigDecimal sum = BigDecimal.ZERO;
        for (BillItem item: billItems) {
            if (!item.getPriceListItem().getNameOnBill().contains(
                    PexesoActivity.getRunningInstance().getString(R.string.tips))
            ) {
                sum = sum.add(BillingUtils.getSumOfItem(item));
            }
        }
        return sum;
    }

    /**
     * Returns the first non-null, non-empty order id in list order, or null when there is none.
     */
    private static String notNullQerkoOrderId(List<BillItem> billItems) {
        for (BillItem x: billItems) {
            if (x.getQerkoOrderId() != null && !x.getQerkoOrderId().isEmpty()) {
                return x.getQerkoOrderId();
            }
        }
        return null;
    }

    /**
     * Stores a fresh random UUID on the bill and saves it before returning, so lookups by order id
     * can find the bill right away.
     */
    public static String createOrderId(Bill bill) {
        falseFail = true;
        String orderId = UUID.randomUUID().toString();

        bill.setQerkoOrderId(orderId);
        AppStorage.BillHandler.update(bill);

        return orderId;
    }

    /**
     * Finds the bill for the delivery table code and gives it a new order id. It sends the id back
     * in the prepare reply, then reloads the bill by that id and queues the ordered items. The
     * reload works only because createOrderId has already saved the id.
     */
    public static void sendOrderPrepareResponse(String uuid, PrepareOrderResponse orderPrepareRequest) {

        Bill bill = AppStorage.BillHandler.getBillForQerko2(
                orderPrepareRequest.orderDelivery.tableCode
        );

        orderPrepareRequest.orderId = createOrderId(
                bill
        );

        // The reply is assembled by string concatenation around Gson output, so the uuid is
        // inserted exactly as received.
        String json = "{\"type\":\"method-call-response\",\"uuid\":\"" + uuid + "\",\"calledMethod\":\"orderPrepare\",\"result\":" + gson.toJson(orderPrepareRequest) + "}";

        webSocketClient.send(json);

        bill = AppStorage.BillHandler.getBillForQerkoByOrderId(orderPrepareRequest.orderId);

        addItemsToTable(bill.getBillID(), orderPrepareRequest, orderPrepareRequest.orderId);
    }

    /**
     * Merges the ordered meal items into one entry for each price-list id with a count, then hands
     * the order and bill to the shared order buffer. For example, meal ids 5, 5, 7 become id 5 × 2
     * and id 7 × 1.
     */
    private static void addItemsToTable(int id, PrepareOrderResponse prepareOrderResponse, String orderId) {

        Bill bill = AppStorage.BillHandler.getBill(id);
        QerkoData qerkoData = new QerkoData();
        qerkoData.orderId = orderId;
        qerkoData.table = id;
        qerkoData.name = "";
        qerkoData.items = new ArrayList<>();
        OrderItemJacEntity item;

        for (MealItem mealItem : prepareOrderResponse.items) {
            int idx = qerkoDataContainsMealItem(qerkoData, mealItem);

            if (idx == -1) {
                // The meal id must parse as an int and name an existing price-list item; the entry
                // uses the on-screen name.
                PriceListItem priceListItem = AppStorage.PriceListItemHandler.getItem(Integer.parseInt(mealItem.mealId));
                item = new OrderItemJacEntity();
                item.setId(priceListItem.getId());
                item.setName(priceListItem.getNameOnScreen());
                item.setQuantity(1);
                qerkoData.items.add(item);
            } else {
                qerkoData.items.get(idx).setQuantity(qerkoData.items.get(idx).getQuantity() + 1);
            }
        }

        QerkoOrderBufferManager.getInstance().addOrder(qerkoData, bill);
    }

    /**
     * Returns the index of the first entry with the same numeric id, or -1; the meal id must parse
     * as an int.
     */
    static int qerkoDataContainsMealItem(QerkoData qerkoData, MealItem mealItem) {
        int id = Integer.parseInt(mealItem.mealId);
        for (int i = 0; i < qerkoData.items.size(); i++) {
            if (qerkoData.items.get(i).getId() == id) {
                return i;
            }
        }

        return -1;
    }

    public static void sendOrderCloseResponse(String uuid) {
        Log.d("QERKO", "Sending order close response to request");

        // Concatenating null writes the JSON literal null as the result.
        String json = "{\"type\":\"method-call-response\",\"uuid\":\"" + uuid + "\",\"calledMethod\":\"orderClose\",\"result\":" + null + "}";

        webSocketClient.send(json);
    }

    /**
     * Confirms an order start by echoing the request's order id and table code.
     */
    public static void sendOrderStartResponse(String uuid, StartOrderRequest orderStartRequest) {

        StartOrderResponse response = new StartOrderResponse(orderStartRequest.orderId, orderStartRequest.orderDelivery.tableCode);

        String json = "{\"type\":\"method-call-response\",\"uuid\":\"" + uuid + "\",\"calledMethod\":\"orderStart\",\"result\":" + gson.toJson(response) + "}";

        webSocketClient.send(json);

    }

    /**
     * Reports the status saved in the local record for the order. An order with no record is
     * reported as Cancelled.
     */
    public static void sendOrderStatusResponse(String uuid, OrderStatusRequest orderStatus) {
        QerkoRecord qerkoRecord = AppStorage.QerkoHandler.getRecordByOrderId(orderStatus.orderId);
        String status;

        if (qerkoRecord == null) {
            status = "Cancelled";
        } else {
            status = qerkoRecord.getStatus();
        }

        String json = "{\"type\":\"method-call-response\",\"uuid\":\"" + uuid + "\",\"calledMethod\":\"orderStart\",\"result\":{\"status\":\"" + status + "\"}}";

        webSocketClient.send(json);
    }

    /**
     * Replies with the current menus and four delivery options, all flagged false.
     */
    public static void sendMealMenusResponse(String uuid) {

        Log.d("QERKO", "Sending meal menus response to request");

        DeliveryInfo[] deliveryInfos = {
                new DeliveryInfo("byOperator", false),
                new DeliveryInfo("byCustomer", false),
                new DeliveryInfo("toTable", false),
                new DeliveryInfo("toBill", false),
        };

        String json = "{\"type\":\"method-call-response\",\"uuid\":\"" + uuid + "\",\"calledMethod\":\"getMealMenus\",\"result\":{\"menus\": " + gson.toJson(getMealMenus()) + ", \"deliveryInfos\": " + gson.toJson(deliveryInfos) + "}}";

        webSocketClient.send(json);
    }

    /**
     * Sends the same payload as the getMealMenus reply, but as a request with a newly generated
     * uuid; handleAuthResponse calls it after a successful auth.
     */
    public static void sendUpdateMenusRequest() {

        DeliveryInfo[] deliveryInfos = {
                new DeliveryInfo("byOperator", false),
                new DeliveryInfo("byCustomer", false),
                new DeliveryInfo("toTable", false),
                new DeliveryInfo("toBill", false),
        };

        String menus = gson.toJson(getMealMenus());
        String deliveryInfos2 = gson.toJson(deliveryInfos);

        String uuid = UUID.randomUUID().toString();
        String json = "{\"type\":\"method-call-request\",\"uuid\":\"" + uuid + "\",\"method\":\"updateMenus\",\"args\":[{\"menus\": " + menus + ", \"deliveryInfos\": " + deliveryInfos2 + "}]}";

        webSocketClient.send(json);

    }

    /**
     * Formats the current UTC time with milliseconds and a literal Z. A new SimpleDateFormat per
     * call means callers share no formatter state.
     */
    static String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // Quoted "Z" to indicate UTC, no timezone offset
        return sdf.format(new Date());
    }

    /**
     * The parameter holds an order id. The local record must exist and is updated first. A
     * database error is only printed, and the status request is still sent.
     */
    public static void sendUpdateOrderStatusRequest(String uuid, String status) {
        QerkoRecord qerkoRecord = AppStorage.QerkoHandler.getRecordByOrderId(uuid);

        qerkoRecord.setStatus(status);

        try {
            AppStorage.get().getQerkoRecordDao().update(qerkoRecord);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The status update is wrapped as the single argument of a newly generated request uuid.
        MethodCallRequest request = new MethodCallRequest("method-call-request", UUID.randomUUID().toString(), "updateQerkoOrderStatus",
                Arrays.asList(new UpdateOrderStatusRequest(uuid, status, getTimestamp()))
        );

        Log.d("QERKO", "Sending update order status request");

        String json = gson.toJson(request);

        webSocketClient.send(json);
    }

    public static void sendGetBillResponse(String uuid, String tableId) {

        MethodCallResponse2 methodCallResponse = new MethodCallResponse2(
                null,
                uuid,
                getBill(tableId),
                "getBill",
                "method-call-response"
        );

        String json = gson.toJson(methodCallResponse);
        webSocketClient.send(json);
    }

    public static void sendGetTableContentsResponse(String uuid, String tableId) {

        MethodCallResponse methodCallResponse = new MethodCallResponse(
                null,
                uuid,
                getTableContents(uuid, tableId),
                "getTableContents",
                "method-call-response"
        );

        String json = gson.toJson(methodCallResponse);
        webSocketClient.send(json);
    }

    public static void sendGetTableListResponse(String uuid) {

        MethodCallResponse methodCallResponse = new MethodCallResponse(
                null,
                uuid,
                getTableList(),
                "getTableList",
                "method-call-response"
        );

        String json = gson.toJson(methodCallResponse);
        webSocketClient.send(json);
    }

    /**
     * A second payment part is treated as a discount worth that part's total. The bill id must be
     * numeric and tipNetto must parse as a number. The payment id and tips are saved on the bill,
     * the listed items are tagged with the payment id, and the request is stored in payments
     * before the reply goes out.
     */
    public static void sendPaymentStartResponse(String uuid, QerkoPayment paymentRequest) {

        if (paymentRequest.parts.size() > 1) {
            paymentRequest.discount = new QerkoDiscount();
            paymentRequest.discount.value = paymentRequest.parts.get(1).total;
        }

        Bill bill = AppStorage.BillHandler.getBill(Integer.parseInt(paymentRequest.idBill));

        bill.setQerkoPaymentId(paymentRequest.id);
        bill.setTips(new BigDecimal(paymentRequest.tipNetto));

        AppStorage.BillHandler.update(bill);

        AppStorage.BillItemHandler.setQerkoPaymentId(paymentRequest.idBill, paymentRequest.items, paymentRequest.id);

        payments.put(paymentRequest.id, paymentRequest);

        MethodCallResponse2 methodCallResponse = new MethodCallResponse2(
                null,
                uuid,
                paymentRequest,
                "paymentStart",
                "method-call-response"
        );

        String json = gson.toJson(methodCallResponse);
        webSocketClient.send(json);
    }

    /**
     * Positional arguments are read by casting args to a list. Typed arguments are re-serialized
     * to JSON and parsed as an array so the first element gets the right class. Unknown methods
     * get no reply.
     */
    public static void handleMethodCallRequest(VatManagerWrapper vatManager, String message) {
        MethodCallRequest methodCallRequest = gson.fromJson(message, MethodCallRequest.class);

        switch (methodCallRequest.method) {
            case "getTableList":
                sendGetTableListResponse(methodCallRequest.uuid);
                break;
            case "getTableContents":
                String tableId = String.valueOf(((ArrayList) methodCallRequest.args).get(0));
                sendGetTableContentsResponse(methodCallRequest.uuid, tableId);
                break;
            case "getBill":
                String billId = String.valueOf(((ArrayList) methodCallRequest.args).get(0));
                sendGetBillResponse(methodCallRequest.uuid, billId);
                break;
            case "paymentStart":
                // paymentStart only sets the state before the full start handling runs, so the
                // reply echoes state STARTED.
                sendPaymentStartResponse(methodCallRequest.uuid, paymentStart(gson.fromJson(gson.toJson(methodCallRequest.args), QerkoPayment[].class)[0]));
                break;
            case "paymentClosed":
                String paymentId = String.valueOf(((ArrayList) methodCallRequest.args).get(0));
                String result = String.valueOf(((ArrayList) methodCallRequest.args).get(1));
                sendPaymentClosedResponse(vatManager, methodCallRequest.uuid, paymentId, result);
                break;
            case "paymentProcessed":
                String paymentId2 = String.valueOf(((ArrayList) methodCallRequest.args).get(0));
                sendPaymentProcessedResponse(methodCallRequest.uuid, paymentId2);
                break;
            case "getMealMenus":
                sendMealMenusResponse(methodCallRequest.uuid);
                break;
            case "orderStart":
                sendOrderStartResponse(methodCallRequest.uuid, gson.fromJson(gson.toJson(methodCallRequest.args), StartOrderRequest[].class)[0]);
                break;
            case "orderPrepare":
                sendOrderPrepareResponse(methodCallRequest.uuid, gson.fromJson(gson.toJson(methodCallRequest.args), PrepareOrderResponse[].class)[0]);
                break;
            case "orderClose":
                sendOrderCloseResponse(methodCallRequest.uuid);
                break;
            case "orderStatus":
                sendOrderStatusResponse(methodCallRequest.uuid, gson.fromJson(gson.toJson(methodCallRequest.args), OrderStatusRequest[].class)[0]);
                break;
            case "error":
                String s = String.valueOf(((ArrayList) methodCallRequest.args).get(0));
                // An error whose first argument mentions timeout triggers a new auth request on
                // the same socket.
                if (s.contains("timeout")) {
                    auth();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gson writes the orderId and status fields as the single argument of updateQerkoOrderStatus.
     */
    static class UpdateOrderStatusRequest {
        String orderId;
        String status;


        public UpdateOrderStatusRequest(String orderId, String status, String time) {
            this.orderId = orderId;
            this.status = status;
        }
    }

    /**
     * Set to true by onOpen; nothing in this class clears it.
     */
    static boolean isWebsocketRunning = false;

    /**
     * On success it records the authorized state and pushes the menus. On failure it reports the
     * server's error message, labelled with the branch, to crash tracking; the response must then
     * carry a non-null error.
     */
    public static void handleAuthResponse(String message) {
        AuthorizationResponse authorizationResponse = gson.fromJson(message, AuthorizationResponse.class);

        if (authorizationResponse.authorized) {
            authorized = true;
            Log.d("QERKO", "AUTHORIZED");
            sendUpdateMenusRequest();
        } else {
            String branch = "Production";
            if (developmentMode) branch = "Development";
            Crashes.trackError(new Exception("[" + branch + "] Qerko: " + authorizationResponse.error.message));
        }
    }

    /**
     * Sends the trimmed API key from preferences, with the POS id chosen by developmentMode. Runs
     * on every socket open and after a timeout error, and afterwards makes the tips item
     * non-discountable.
     */
    public static void auth() {
        AuthorizationRequest authorizationRequest = new AuthorizationRequest();
        authorizationRequest.apiKey = PrefUtils.getQerkoApiKey().trim();
        authorizationRequest.type = "auth-request";
        authorizationRequest.posId = "<QERKO_TEST_POS_ID>";

        if (!developmentMode) {
            authorizationRequest.posId = "<QERKO_POS_ID>";
        }

        gson = new Gson();
        String json = gson.toJson(authorizationRequest);
        Log.d("Qerko", "Sending auth request");
        webSocketClient.send(json);


        fixTipsPricelistItem();

    }

    /**
     * Any failure, such as a missing tips item, is printed and otherwise ignored, so auth still
     * completes.
     */
    private static void fixTipsPricelistItem() {
        try {
            PriceListItem item = AppStorage.PriceListItemHandler.getItem(PrefUtils.getTipsID());
            item.setDiscountable(false);
            AppStorage.PriceListItemHandler.update(item);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Builds a new client for the chosen address and connects it. A malformed URI returns without
     * creating or replacing a client. On open it authenticates, and text frames go to
     * handleMessage. A close, or any exception other than IndexOutOfBoundsException, starts
     * another createWebSocketClient at once, with no delay or retry limit.
     */
    public static void createWebSocketClient(VatManagerWrapper vatManager) {
        String address = "wss://qerko.com/api/v2//pos/ws";

        if (developmentMode) {
            address = "wss://sandbox.qerko.com/api/v2//pos/ws";
        }
        // Setting for runs on this machine: the JVM property points the socket at the stand-in server.
        address = System.getProperty("qerko.server", address);


        URI uri;
        try {
            uri = new URI(address);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        webSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen() {
                System.out.println("onOpen");
                isWebsocketRunning = true;
                auth();
            }

            @Override
            public void onTextReceived(String message) {
                System.out.println("QERKO====================onTextReceived: " + message);
                handleMessage(vatManager, message);
            }

            @Override
            public void onBinaryReceived(byte[] data) {
                System.out.println("onBinaryReceived");
            }

            @Override
            public void onPingReceived(byte[] data) {
                System.out.println("onPingReceived");
            }

            @Override
            public void onPongReceived(byte[] data) {
                System.out.println("onPongReceived");
            }

            @Override
            public void onException(Exception e) {
                System.out.println(e.getStackTrace()[0]);

                // IndexOutOfBoundsException is the only exception that does not start a reconnect.
                if (!(e instanceof IndexOutOfBoundsException)) {
                    createWebSocketClient(vatManager);
                }
            }

            @Override
            public void onCloseReceived() {
                System.out.println("onCloseReceived");

                createWebSocketClient(vatManager);
            }
        };

        // Both values are milliseconds: a 10-second connect timeout and a 60-second read timeout.
        webSocketClient.setConnectTimeout(10000);
        webSocketClient.setReadTimeout(60000);

        webSocketClient.connect();
    }
}
