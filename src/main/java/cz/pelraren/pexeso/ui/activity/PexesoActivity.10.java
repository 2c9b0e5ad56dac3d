package cz.pelraren.pexeso.ui.activity;
import android.content.ServiceConnection;
import android.view.KeyEvent;
import androidx.fragment.app.Fragment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.rozvoz.GetNumberRequest;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.DJ.Addition;
import cz.pelraren.pexeso.core.client.storage.entity.DJ.DJOrder;
import cz.pelraren.pexeso.core.client.storage.entity.DJ.DJOrderList;
import cz.pelraren.pexeso.core.client.storage.entity.DJ.Item;
import cz.pelraren.pexeso.core.client.storage.entity.DJ.Order;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.GetGenListEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.PostExportEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.ComercialList;
import cz.pelraren.pexeso.core.client.storage.request.DJ.GETNewsRequest;
import cz.pelraren.pexeso.core.client.storage.request.DJ.GETSolvedRequest;
import cz.pelraren.pexeso.core.client.storage.request.DJ.PUTOrderTrackingRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.GetSomethingNewRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.POSAdditionalActionRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostConfrmRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostConnectionRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostOrderFromCounterJacRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostPayFromCounterJacRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.CdkeyRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.CheckAfterRegistrationRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.LicenceRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PerformAfterRegistrationRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostEmailRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostZadostLicenceRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.RecommendRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.JACCounterBuffer;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.scale.SerialListener;
import cz.pelraren.pexeso.ui.adapter.BillsAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.SubBillsAdapter;
import cz.pelraren.pexeso.ui.fragment.dialog.DjAcceptOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.shared.Logger;
import dagger.hilt.android.AndroidEntryPoint;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@AndroidEntryPoint
public class PexesoActivity extends Hilt_PexesoActivity implements CacheCallbacks.AppCacheEventListener, KeyEvent.Callback,
        APICallListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, BillsAdapter.OnItemClick,
        SubBillsAdapter.OnItemClick, JACAutorizationDialog.JACAutorization, JACWaiterCallDialog.JACWaiterCall, JACOrderDialog.JACOrder,
        JACPayDialog.JACPay, JACMessageAdapter.OnItemClick, DJAcceptOrderInterface, ServiceConnection, SerialListener {

    /**
     * Each request replaces this static manager with a new instance.
     */
    public static APICallManager mAPICallManager;
    /**
     * This flag is static, so it persists across activity instances.
     */
    static boolean djISShow = false;
    public static boolean runJac = false;
    private static ComercialList list;

    protected Fragment mRightPaneFragment;

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {
        // Dispatch compares exact request classes, so a subclass of a request type matches no
        // branch.
        if (task.getRequest().getClass().equals(PerformAfterRegistrationRequest.class)) {
            handlePerformAfterRegistrationResponse((Response) response, task, status);
        }
        if (task.getRequest().getClass().equals(CheckAfterRegistrationRequest.class)) {
            handleCheckAfterRegistrationResponse((Response) response, task, status);
        }
        if (task.getRequest().getClass().equals(GetNumberRequest.class)) {
            handleGetNumberResponse((Response) response, task, status);
        }
        if (task.getRequest().getClass().equals(PostConnectionRequest.class)) {
            handleConnectionResponse((Response) response, task, status);
        }
        if (task.getRequest().getClass().equals(GetSomethingNewRequest.class)) {
            handleSomethingNewResponse((Response<GetGenListEntity>) response, task, status);
        }
        if (task.getRequest().getClass().equals(GETNewsRequest.class)) {
            handleDJRequest((Response<DJOrderList>) response, task, status);
        }
        // The three counter-originated JAC request types share one confirmation handler.
        if (task.getRequest().getClass().equals(PostOrderFromCounterJacRequest.class)) {
            handleConfirmResponse((Response<PostExportEntity>) response, task, status);
        }
        if (task.getRequest().getClass().equals(POSAdditionalActionRequest.class)) {
            handleConfirmResponse((Response<PostExportEntity>) response, task, status);
        }
        if (task.getRequest().getClass().equals(PostPayFromCounterJacRequest.class)) {
            handleConfirmResponse((Response<PostExportEntity>) response, task, status);
        }
        if (task.getRequest().getClass().equals(PostConfrmRequest.class)) {
            handleConfirmRespResponse((Response<PostExportEntity>) response, task, status);
        }
        if (task.getRequest().getClass().equals(PostEmailRequest.class)) {
            handleEmailResponse((Response) response, task, status);
        }
        if (task.getRequest().getClass().equals(RecommendRequest.class)) {
            handleRecommendResponse((Response) response, task, status);
        }
        if (task.getRequest().getClass().equals(LicenceRequest.class)) {
            handleLicenceResponse((Response) response, task, status);
        }
        if (task.getRequest().getClass().equals(PostZadostLicenceRequest.class)) {
            handleZadostOLicenciResponse((Response) response, task, status);
        }
        if (task.getRequest().getClass().equals(CdkeyRequest.class)) {
            handleCDkeyResponse((Response) response, task, status);
        }

        // Every response, matched or not, finishes its task and may start the DJ dialog watcher.
        mAPICallManager.finishTask(task);
        checkRunningDJ();
    }

    private void checkRunningDJ() {
        // The static flag keeps a single watcher per process. It stays set while a watcher thread
        // runs or a DJ dialog is showing, and only showDJOrder clears it, once the cache is empty.
        if (djISShow) {
            return;
        } else {
            djISShow = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop polls every two seconds until the right pane is a SectionFragment. An
                // interrupt is only printed, and polling continues.
                while (!(mRightPaneFragment instanceof SectionFragment)) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Dialogs must be shown on the UI thread, so the watcher posts back instead of
                // calling showDJOrder directly.
                getRunningInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDJOrder();
                    }
                });

            }
        }).start();
    }

    private void showDJOrder() {
        // Only the first cached order is shown. Accept and reject remove it and call this again,
        // so queued orders appear one after another. If the first entry is null, nothing is shown
        // and the flag stays set.
        List<DJOrder> dj = MyCache.getListDJ();
        if (dj != null && !dj.isEmpty()) {
            if (dj.get(0) != null) {
                DjAcceptOrderDialog.newInstance(dj.get(0), getRunningInstance()).show(getRunningInstance().getFragmentManager(), DjAcceptOrderDialog.TAG);
            }
        } else {
            djISShow = false;
        }
    }


    @Override
    public void onAcceptOrder(MaterialDialog dialog, DJOrder order) {
        handleDJOrder(order);
        // The order leaves the cache before showDJOrder runs, so the next call offers the
        // following order.
        MyCache.deleteFromDJList(order.getOrderId());
        // The ACCEPTED status is sent only when online. Otherwise the acceptance is recorded only
        // locally.
        if (NetworkingUtils.isOnline()) {
            //Handling order acceptance
            mAPICallManager = new APICallManager();
            PUTOrderTrackingRequest request = new PUTOrderTrackingRequest(order.getOrderId(), "ACCEPTED", null);
            mAPICallManager.executeTask(request, getRunningInstance());
        }

        // Each dialog step has its own try so that a failure in one does not skip the others.
        // Cancelable is set first so that the close calls are not blocked.
        try {
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        showDJOrder();
    }


    @Override
    public void onRejecttOrder(MaterialDialog dialog, DJOrder order, String selecteItem) {
        // Rejection creates no local bills. It drops the order from the cache and reports CANCELED
        // with the selected reason when online.
        MyCache.deleteFromDJList(order.getOrderId());
        if (NetworkingUtils.isOnline()) {
            //Handling order refusal
            mAPICallManager = new APICallManager();
            PUTOrderTrackingRequest request = new PUTOrderTrackingRequest(order.getOrderId(), "CANCELED", selecteItem);
            mAPICallManager.executeTask(request, getRunningInstance());
        }

        try {
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDJOrder();
    }

    private void handleDJRequest(Response<DJOrderList> response, APICallTask task, ResponseStatus status) {
        try {
            if (task.getRequest().getClass().equals(GETNewsRequest.class)) {
                DJOrderList djorders = response.getResponseObject();
                if (djorders != null) {
                    // Each received order is queued in the cache for showDJOrder. A null data list
                    // throws and ends up in the logged catch.
                    for (DJOrder order : djorders.getData()) {
                        MyCache.putIntoDJList(order);
                    }
                }

            }
        } catch (Exception e) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        }
    }

    public void handleDJOrder(DJOrder orderEntity) {
        cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder order = new cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder();
        // An order already stored under this ID creates no new bills. Only the solved request is
        // sent.
        if (!AppStorage.DJHandler.getByOrderId(orderEntity.getOrderId()).isEmpty()) {
            mAPICallManager = new APICallManager();
            String orderIDcall = orderEntity.getOrderId();
            GETSolvedRequest request = new GETSolvedRequest(orderIDcall);
            mAPICallManager.executeTask(request, this);
            return;
        }

        order.setPlaceId(orderEntity.getRestaurantId());
        order.setOrderId(orderEntity.getOrderId());
        order.setTakeaway(orderEntity.getTakeaway());
        order.setDeliveryTime(orderEntity.getDeliveryTime());
        order.setDeliveryOnTime(orderEntity.isDeliveryOnTime());
        order.setName(orderEntity.getCustomer().getName());
        order.setDeliveryAddress(orderEntity.getCustomer().getDeliveryAddress());
        order.setPhoneNumber(orderEntity.getCustomer().getPhoneNumber());
        if (orderEntity.getOrders() != null)
            for (int i = 0; i < orderEntity.getOrders().size(); i++) {
                BigDecimal sumCellBill = BigDecimal.ZERO;
                Order sub = orderEntity.getOrders().get(i);
                Bill bill = new Bill();
                bill.setDjAccount(true);
                bill.setName(sub.getName());
                bill.setIdDJ(sub.getOrderId());
                bill.setConfirmedMoney(BigDecimal.ZERO);
                bill.setDateCreated(new Date());
                if (sub.getAlreadyPaid()) {
                    //If you have already paid the order, update date_closed.
                    bill.setDateClosed(new Date());
                } else {
                    //Not paid, date_closed = new Date(0)
                    bill.setDateClosed(new Date(0));
                }
                bill.setParked(false);
                bill.setPermanent(false);
                bill.setPrint(true);
                bill.setNote(sub.getNote());
                bill.setAppType(PrefUtils.getAppType());


                // The bill is saved before its items so that getBillID() is populated. The items
                // and the comma-separated bill list both depend on that ID.
                AppStorage.BillHandler.createOrUpdate(bill);
                StringBuilder billId;
                if (i == 0) {
                    billId = new StringBuilder().append(bill.getBillID());
                } else {
                    billId = new StringBuilder().append(",").append(bill.getBillID());
                }
                // Bill IDs accumulate comma-separated in creation order, for example "12,13" for
                // two sub-orders.
                order.setBillsId((order.getBillsId() == null ? "" : order.getBillsId()) + billId.toString());
                List<BillItem> newbillItems = new ArrayList<>();
                List<BillItem> billItems = new ArrayList<BillItem>();
                if (sub.getItems() != null)
                    for (Item item : sub.getItems()) {
                        try {
                            BillItem billItem = new BillItem();
                            billItem.setBillID(bill.getBillID());
                            // The external ID must parse as an integer price-list item ID. If it
                            // does not, the exception is caught below and the item is dropped
                            // without a trace.
                            billItem.setPriceListItemID(Integer.parseInt(item.getExternalId()));
                            User loggedUser = PrefUtils.getLoggedUser();
                            if (loggedUser != null)
                                billItem.setUserID(loggedUser.getId());

                            VAT vat = AppStorage.VATHandler.getVAT(billItem.getPriceListItem().getVatID());
                            BigDecimal vatValue;
                            if (vat == null) {
                                vatValue = BigDecimal.ZERO;
                            } else {
                                vatValue = vat.getVat();
                            }
                            billItem.setCurrentVAT(vatValue);
                            int count = item.getCount();
                            billItem.setAmount(new BigDecimal(count));
                            // Items whose price-list ID equals the surcharge, tip or delivery ID
                            // from preferences keep the received amount as both current price and
                            // price on demand. Their amount is not multiplied by the count.
                            if (Integer.parseInt(item.getExternalId()) == PrefUtils.getDoplatek() || Integer.parseInt(item.getExternalId()) == PrefUtils.getSpropitne() || Integer.parseInt(item.getExternalId()) == PrefUtils.getDoprava())
                            {
                                int bigDecimal = item.getPrice().getAmount();
                                BigDecimal price = new BigDecimal(bigDecimal);
                                billItem.setCurrentPrice(price);
                                int bigDecimal2 = item.getPrice().getAmount();
                                BigDecimal priceOnDemand = new BigDecimal(bigDecimal2);
                                billItem.setPriceOnDemand(priceOnDemand);
                            } else {
                                int bigDecimal1 = item.getPrice().getAmount();
                                BigDecimal priceNew = new BigDecimal(bigDecimal1);
                                BigDecimal priceBase = billItem.getPriceListItem().getPrice();
                                BigDecimal discount = BigDecimal.ZERO;
                                if (priceNew.compareTo(priceBase) != 0) {
                                    // The stored discount is the received unit price as a
                                    // percentage of the price-list price, rounded to two decimals
                                    // before scaling. For example, 90 against 100 gives 0.90 × 100
                                    // = 90.00. A zero list price throws here, and the catch below
                                    // skips the whole item.
                                    discount = priceNew.divide(priceBase, 2, RoundingMode.HALF_UP).multiply(new BigDecimal("100"));
                                }
                                billItem.setDiscount(discount);
                                // Current price is the line total: unit price times count. For
                                // example, 90 × 2 gives 180. This total is what goes into the bill
                                // sum.
                                BigDecimal realPrice = priceNew.multiply(billItem.getAmount());
                                billItem.setCurrentPrice(realPrice);
                            }
                            billItem.setIsSpace(false);
                            billItem.setPaymentMethod(BillItem.PaymentMethod.recognizeDJ(sub.getPaymentMethod()));
                            billItem.setCancelled(false);
                            billItem.setConfirmed(true);
                            billItem.setPrint(true);

                            if (billItem.getmTime() == null || billItem.getmTime().equals("")) {
                                String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
                                billItem.setmTime(time);
                            }
                            sumCellBill = sumCellBill.add(billItem.getCurrentPrice());
                            AppCache.BillItemHandler.create(billItem);
                            StringBuilder additionsNamesBuilder = new StringBuilder();
                            if (item.getAdditions() != null) {
                                for (Addition addition : item.getAdditions()) {
                                    BillItem additionItem = new BillItem();
                                    additionItem.setBillID(bill.getBillID());
                                    additionItem.setPriceListItemID(Integer.parseInt(addition.getExternalId()));
                                    if (loggedUser != null)
                                        additionItem.setUserID(loggedUser.getId());
                                    VAT vatM = AppStorage.VATHandler.getVAT(additionItem.getPriceListItem().getVatID());
                                    BigDecimal vatValueM;
                                    if (vatM == null) {
                                        vatValueM = BigDecimal.ZERO;
                                    } else {
                                        vatValueM = vatM.getVat();
                                    }
                                    additionItem.setCurrentVAT(vatValueM);
                                    int countA = addition.getCount();
                                    additionItem.setAmount(new BigDecimal(countA));
                                    int bigDecimalA = addition.getPrice().getAmount();
                                    BigDecimal priceNewA = new BigDecimal(bigDecimalA);
                                    BigDecimal priceBaseA = additionItem.getPriceListItem().getPrice();
                                    BigDecimal discountA = BigDecimal.ZERO;
                                    if (priceNewA.compareTo(priceBaseA) != 0) {
                                        discountA = priceNewA.divide(priceBaseA, 2, RoundingMode.HALF_UP).multiply(new BigDecimal("100"));
                                    }
                                    additionItem.setDiscount(discountA);
                                    additionItem.setIsSpace(false);
                                    additionItem.setPaymentMethod(BillItem.PaymentMethod.recognizeDJ(sub.getPaymentMethod()));
                                    BigDecimal realPriceA = priceNewA.multiply(additionItem.getAmount());
                                    additionItem.setCurrentPrice(realPriceA);
                                    additionItem.setCancelled(false);
                                    additionItem.setConfirmed(true);

                                    if (additionItem.getmTime() == null || additionItem.getmTime().equals("")) {
                                        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
                                        additionItem.setmTime(time);
                                    }
                                    additionItem.setPrint(false);
                                    // Addition names are appended with no separator. The result
                                    // becomes the parent item's note.
                                    additionsNamesBuilder.append(additionItem.getPriceListItem().getNameOnScreen());
                                    sumCellBill = sumCellBill.add(additionItem.getCurrentPrice());

                                    AppCache.BillItemHandler.create(additionItem);
                                    // Additions go to billItems for the storage update but not to
                                    // newbillItems, so separateItemsDJ only sees main items.
                                    billItems.add(additionItem);
                                }
                            }
                            billItem.setNote(additionsNamesBuilder.toString());
                            // The main item was created before its additions were known, so it is
                            // updated here to store the note.
                            AppCache.BillItemHandler.updateSyn(billItem);

                            newbillItems.add(billItem);

                            billItems.add(billItem);
                        } catch (Exception e) {
                        }
                    }
                // The bill is saved a second time so that confirmedMoney holds the sum of all item
                // and addition totals built above.
                bill.setConfirmedMoney(sumCellBill);
                AppStorage.BillHandler.createOrUpdate(bill);
                BillingUtils.separateItemsDJ(newbillItems);
                for (BillItem billItem : billItems) {
                    // Every item and addition is passed to handleStorage with its own amount.
                    OrdersFragment.handleStorage(billItem, false, billItem.getAmount());
                }

            }

        AppStorage.DJHandler.createOrUpdate(order);
        // The indicator shows the number of active DJ orders after this one has been saved.
        int actfreace = AppStorage.DJHandler.getAllActive().size();
        setsDjIndicator(String.valueOf(actfreace));

        mAPICallManager = new APICallManager();
        String orderIDcall = orderEntity.getOrderId();
        GETSolvedRequest request = new GETSolvedRequest(orderIDcall);
        mAPICallManager.executeTask(request, this);
    }

    private void handleConfirmRespResponse(Response<PostExportEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            // A 401 triggers a JAC token request. The unconfirmed entry stays buffered.
            if (status.getStatusCode() == 401) {
                getTokenJAC();
            }
            status.getStatusCode();
        } else {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage());
            PostExportEntity positionChtEntity = response.getResponseObject();
            // Only a proved confirmation deletes the buffered entry, which then triggers sending
            // the next one. The buffer therefore drains one entry per round trip.
            if (positionChtEntity.isProved()) {
                AppStorage.JACResponseHandler.deleteByJacId(positionChtEntity.getId());
                //pokud je něco v bufferu, tak se to pošle
                checkRespons();
            }
        }
    }

    private void handleConfirmResponse(Response<PostExportEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            if (status.getStatusCode() == 401) {
                getTokenJAC();
            }
            status.getStatusCode();
        } else {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage());
            PostExportEntity positionChtEntity = response.getResponseObject();
            // A proved confirmation removes the corresponding JAC record.
            if (positionChtEntity.isProved()) {
                AppStorage.JACHandler.deletedCon(positionChtEntity.getId());
            }
        }
    }

    //kontrola jeslti jsou ve frontě požadavky z JACu
    private void checkRespons() {
        // Only the first buffered entry is sent. The next one goes out when this one is confirmed
        // in handleConfirmRespResponse.
        JACCounterBuffer list = AppStorage.JACResponseHandler.getFirstNote();
        if (list != null)
            if (NetworkingUtils.isOnline()) {
                mAPICallManager = new APICallManager();
                PostConfrmRequest request = new PostConfrmRequest(list.getData());
                mAPICallManager.executeTask(request, getRunningInstance());
            }
    }

    private void handleSomethingNewResponse(Response<GetGenListEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            if (status.getStatusCode() == 401) {
                getTokenJAC();
            }
        } else {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage());
            if (task.getRequest().getClass().equals(GetSomethingNewRequest.class)) {
                GetGenListEntity getGenListEntity = response.getResponseObject();
                List<GeneralJACEntity> newJACEntities = getGenListEntity.getData();
                for (GeneralJACEntity jac : newJACEntities) {
                    // Entities already handled are skipped, so a repeated poll does not store them
                    // again.
                    if (!AppStorage.JACHandler.isAlreadyHandle(jac.getId())) {
                        AppStorage.JACHandler.createOrUpdae(jac);
                    }
                }
                handleJACFromApi();


            }
        }

    }

    private void handleJACFromApi() {
        // While runJac is set, new entities are only stored, and handleJAC is not called.
        if (runJac) {
            return;
        } else {
            handleJAC();
        }
    }

}
