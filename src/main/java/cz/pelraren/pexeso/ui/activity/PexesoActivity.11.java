package cz.pelraren.pexeso.ui.activity;
import android.content.ServiceConnection;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.AutorizationEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.OrderJACEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.PayJACEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.PayProgresentity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.WaiterCallEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.CheckAfterRegistrationResponse;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.ComercialList;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PerformAfterRegistrationResponse;
import cz.pelraren.pexeso.core.client.storage.entity.PostConfirmEntity;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostConfrmRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PerformAfterRegistrationRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.JACCounterBuffer;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;
import cz.pelraren.pexeso.core.utils.NotificationUtils.NotificationUtils;
import cz.pelraren.pexeso.core.utils.cyberDog.CyberDogSender;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.scale.SerialListener;
import cz.pelraren.pexeso.ui.adapter.BillsAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.SubBillsAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.WhispererAdapter;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.pexeso.ui.fragment.screen.NextFunctionsFragment;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;
import dagger.hilt.android.AndroidEntryPoint;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

// This file is an excerpt of the PexesoActivity class. It covers the handling of incoming JAC
// messages, bill selection, creating a bill for a customer at a table, and the after-registration
// flow. Members used here but declared elsewhere in the class:
//   public LeftPaneFragment getLeftPaneFragment()
//   public static PexesoActivity getRunningInstance()
//   private void makeSoundJAC()
//   public void onAccept(Bill bill, AutorizationEntity entity, GeneralJACEntity entity1, MaterialDialog dialog)
//   public void onAccept(GeneralJACEntity entity, MaterialDialog dialog)
//   public void onAccept(QerkoData data, boolean z, OrderJACEntity entity, GeneralJACEntity entity1, MaterialDialog dialog)
//   public void onAccept(PayJACEntity entity, GeneralJACEntity entity1, MaterialDialog dialog)
@AndroidEntryPoint
public class PexesoActivity extends Hilt_PexesoActivity implements CacheCallbacks.AppCacheEventListener, KeyEvent.Callback, APICallListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, BillsAdapter.OnItemClick, SubBillsAdapter.OnItemClick, JACAutorizationDialog.JACAutorization, JACWaiterCallDialog.JACWaiterCall, JACOrderDialog.JACOrder, JACPayDialog.JACPay, JACMessageAdapter.OnItemClick, DJAcceptOrderInterface, ServiceConnection, SerialListener{
    protected Fragment mRightPaneFragment;
    private static ComercialList list;
    public static String TAG = "PexesoActivity";
    MaterialDialog dialogik;
    public static boolean runJac = false;
    WhispererAdapter adapter;
    int paymentMethod;
    Bill billJac;
    Map<Integer, Long> MIL;
    AppCompatTextView get;

    public static APICallManager mAPICallManager;

    /**
     * Processes at most one pending JAC message per pass. It runs only with a logged-in user and
     * while the right pane is a SectionFragment. Branches that finish a message on the spot mark
     * it handled and call handleJAC again to take the next one. Branches that open a dialog, or
     * that hand the order to onAccept, return without recursing.
     */
    public void handleJAC() {
        if (PrefUtils.getLoggedUser() != null) {
            runJac = true;
            GeneralJACEntity jacEntity = AppStorage.JACHandler.getMeOneHandle();
            // The JAC history is refreshed on every call, even when no message is pending.
            if (mRightPaneFragment instanceof NextFunctionsFragment) {
                ((NextFunctionsFragment) mRightPaneFragment).setJacHistory();
            }
            // If there is no pending message, or the right pane is not a SectionFragment, runJac
            // is cleared. Any message stays in storage untouched until a later call.
            if (jacEntity != null && mRightPaneFragment instanceof SectionFragment) {
                    // Authorization, unauthorization and payProgress get no sound here. The
                    // authorization branch plays the sound itself, and only when it shows a
                    // dialog.
                    if (!jacEntity.getType().equals("authorization")
                            && !jacEntity.getType().equals("unauthorization")
                            && !jacEntity.getType().equals("payProgress")
                    ) {
                        makeSoundJAC();
                    }
                    switch (jacEntity.getType()) {
                        case "pay": {
                            final PayJACEntity payEntity;
                            Gson gson = new Gson();
                            // A malformed pay detail ends processing without marking the message
                            // handled or confirming it, so it is still pending on the next call.
                            try {
                                payEntity = gson.fromJson(jacEntity.getDetail(), PayJACEntity.class);
                            } catch (JsonSyntaxException e) {
                                runJac = false;
                                return;
                            }
                            // Payment types map to method ids: "card" gives 23, "cash" gives 24,
                            // and anything else gives 79.
                            switch (payEntity.getPaymentType()) {
                                case "card":
                                    paymentMethod = 23;
                                    break;
                                case "cash":
                                    paymentMethod = 24;
                                    break;
                                default:
                                    paymentMethod = 79;
                                    break;
                            }
                            // The GUID names a sub bill. The dialog needs both that sub bill and
                            // its enclosing bill, which is looked up by getIdEnclosedBill.
                            Bill jacBill = AppStorage.BillHandler.getBillByGUID(payEntity.getGUID());
                            Bill billToPay = null;
                            if (jacBill != null) {
                                billToPay = AppStorage.BillHandler.getBill(jacBill.getIdEnclosedBill());
                            }
                            if (billToPay != null) {
                                    JACPayDialog.newInstance(jacEntity, payEntity, billToPay, jacBill).show(getSupportFragmentManager(), JACPayDialog.TAG);
                            } else {
                                // No enclosing bill was found for the GUID, so the payment is
                                // rejected with proved=false. As in every confirmation below, the
                                // response is written to JACCounterBuffer with processed=false
                                // under the message id before the request is sent.
                                AppStorage.JACHandler.handled(jacEntity);
                                PostConfirmEntity postConfirmEntity = new PostConfirmEntity();
                                postConfirmEntity.setProved(false);
                                postConfirmEntity.setId(jacEntity.getId());

                                Gson gson2 = new Gson();

                                JACCounterBuffer jacCounterBuffer = new JACCounterBuffer();
                                jacCounterBuffer.setData(gson2.toJson(postConfirmEntity));
                                jacCounterBuffer.setIdDb(jacEntity.getId());
                                jacCounterBuffer.setProcessed(false);
                                AppStorage.JACResponseHandler.createOrUpdae(jacCounterBuffer);
                                mAPICallManager = new APICallManager();
                                PostConfrmRequest request = new PostConfrmRequest(false, jacEntity.getId());
                                mAPICallManager.executeTask(request, getRunningInstance());
                                // Each synchronously handled message adds one level of recursion,
                                // so a run of such messages deepens the call stack by one frame
                                // per message.
                                handleJAC();
                            }
                            break;
                        }
                        // The lookup result on the next line is not used.
                        case "order": {
                            final OrderJACEntity orderEntity = new Gson().fromJson(jacEntity.getDetail(), OrderJACEntity.class);
                            String title;
                            AppStorage.BillHandler.getByJacId(orderEntity.getTable());

                            // Delivery orders skip the bill lookup and the dialog entirely and go
                            // straight to onAccept without a dialog.
                            if (orderEntity.isDeliver()) {
                                onAccept(null, false, orderEntity, jacEntity, null);
                                return;
                            }

                            // Look the bill up by its JAC table id, then by the GUID of its enclosing bill
                            Bill tmpBill = AppStorage.BillHandler.getByJacId(orderEntity.getTable());
                            // If the table id gives no bill, the GUID is tried. It names a sub
                            // bill, and its enclosing bill is taken.
                            if (tmpBill == null) {
                                Bill guidBill = AppStorage.BillHandler.getBillByGUID(orderEntity.getGUID());
                                if (guidBill != null) {
                                    tmpBill = AppStorage.BillHandler.getBill(guidBill.getIdEnclosedBill());
                                }
                            }

                            if (tmpBill != null) {
                                // A toTable of -1 means the order has no target table. Otherwise
                                // the target table's name is appended when that bill exists.
                                if (orderEntity.getToTable() == -1) {
                                    title = App.getStr(R.string.order_from) + " " + tmpBill.getName();
                                } else {
                                    Bill billBasic = AppStorage.BillHandler.getByJacId(orderEntity.getToTable());
                                    if (billBasic != null) {
                                        title = App.getStr(R.string.order_from) + " " + tmpBill.getName() + " " + App.getStr(R.string.to_table) + " " + billBasic.getName();
                                    }
                                }
                            }

                            // With CyberDog in use, orders are accepted without asking, after the
                            // bill lookup.
                            if (PrefUtils.isCyberDogUsed()) {
                                onAccept(null, false, orderEntity, jacEntity, null);
                                return;
                            }
                            // tmpBill may still be null here. The dialog receives whatever the
                            // lookups found.
                            JACOrderDialog dialog = new JACOrderDialog().newInstance(false, null, jacEntity, orderEntity, tmpBill);
                            dialog.show(getSupportFragmentManager(), JACOrderDialog.TAG);
                            break;
                        }
                        case "waiterCall": {
                            final WaiterCallEntity waiterEntity = new Gson().fromJson(jacEntity.getDetail(), WaiterCallEntity.class);
                            // The runnable below reads the billJac field when it executes, not
                            // when it is posted. Any reassignment of billJac in between changes
                            // the bill shown in the dialog.
                            billJac = AppStorage.BillHandler.getByJacId(waiterEntity.getTable());
                            if (billJac != null) {
                                NotificationUtils.notificationMaker(App.getStr(R.string.atantion), App.getStr(R.string.attention) + " " + billJac.getName(), null);

                                getRunningInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JACWaiterCallDialog.newInstance(jacEntity, waiterEntity, billJac).show(getSupportFragmentManager(), JACWaiterCallDialog.TAG);
                                    }
                                });
                            } else {
                                // A waiter call from an unknown table is still confirmed with
                                // proved=true, unlike an unmatched payment, which is answered with
                                // proved=false.
                                PostConfirmEntity postConfirmEntity = new PostConfirmEntity();
                                postConfirmEntity.setProved(true);
                                postConfirmEntity.setId(jacEntity.getId());

                                Gson gson = new Gson();

                                JACCounterBuffer jacCounterBuffer = new JACCounterBuffer();
                                jacCounterBuffer.setData(gson.toJson(postConfirmEntity));
                                jacCounterBuffer.setIdDb(jacEntity.getId());
                                jacCounterBuffer.setProcessed(false);
                                AppStorage.JACResponseHandler.createOrUpdae(jacCounterBuffer);
                                mAPICallManager = new APICallManager();
                                PostConfrmRequest request = new PostConfrmRequest(postConfirmEntity);
                                mAPICallManager.executeTask(request, getRunningInstance());
                                AppStorage.JACHandler.handled(jacEntity);
                                handleJAC();
                            }
                            break;
                        }
                        case "cartCall": {
                            final WaiterCallEntity cartEntity = new Gson().fromJson(jacEntity.getDetail(), WaiterCallEntity.class);
                            // A cart call is always confirmed with proved=true, whether or not a
                            // bill matches its GUID. The car is called only when one does.
                            billJac = AppStorage.BillHandler.getBillByGUID(cartEntity.getGUID());
                            PostConfirmEntity postConfirmEntity = new PostConfirmEntity();
                            postConfirmEntity.setProved(true);
                            postConfirmEntity.setId(jacEntity.getId());

                            Gson gson = new Gson();

                            JACCounterBuffer jacCounterBuffer = new JACCounterBuffer();
                            jacCounterBuffer.setData(gson.toJson(postConfirmEntity));
                            jacCounterBuffer.setIdDb(jacEntity.getId());
                            jacCounterBuffer.setProcessed(false);
                            AppStorage.JACResponseHandler.createOrUpdae(jacCounterBuffer);
                            mAPICallManager = new APICallManager();
                            PostConfrmRequest request = new PostConfrmRequest(postConfirmEntity);
                            mAPICallManager.executeTask(request, getRunningInstance());
                            AppStorage.JACHandler.handled(jacEntity);
                            // This recursion runs before the car call below, so every later queued
                            // message is processed before this message's car call is made.
                            handleJAC();
                            // Call the car at most once every ten minutes per bill
                            if(billJac != null){
                                if(MIL.containsKey(billJac.getIdEnclosedBill())){
                                    long timeStampMap = MIL.get(billJac.getIdEnclosedBill());
                                    Date d = new Date();
                                    // The window is 1000 * 60 * 10 = 600000 ms, or ten minutes.
                                    // The timestamp is refreshed only when the car is actually
                                    // called, so the window counts from the last call and not from
                                    // the last request. The key is the enclosing bill id, so all
                                    // sub bills under one table share the same window.
                                    if(d.getTime() - timeStampMap > (1000 * 60 * 10)){
                                        MIL.put(billJac.getIdEnclosedBill(), new Date().getTime());
                                        CyberDogSender.callCarForTrash(billJac);
                                    }
                                } else {
                                    MIL.put(billJac.getIdEnclosedBill(), new Date().getTime());
                                    CyberDogSender.callCarForTrash(billJac);
                                }
                            }
                            break;
                        }
                        case "authorization": {
                            final AutorizationEntity authEntity2;
                            authEntity2 = new Gson().fromJson(jacEntity.getDetail(), AutorizationEntity.class);
                            // A GUID that already belongs to a bill means the guest is already on
                            // a bill, so the authorization is rejected with proved=false.
                            // Otherwise the dialog gets the bill found by table id, which may be
                            // null.
                            Bill bill = AppStorage.BillHandler.getBillByGUID(authEntity2.getGUID());
                            Bill billA = AppStorage.BillHandler.getByJacId(authEntity2.getTable());
                            if (bill != null) {
                                PostConfirmEntity response = new PostConfirmEntity();
                                response.setProved(false);
                                response.setId(jacEntity.getId());

                                Gson file = new Gson();

                                JACCounterBuffer jacCounterBufferReq = new JACCounterBuffer();
                                jacCounterBufferReq.setData(file.toJson(response));
                                jacCounterBufferReq.setIdDb(jacEntity.getId());
                                jacCounterBufferReq.setProcessed(false);
                                AppStorage.JACResponseHandler.createOrUpdae(jacCounterBufferReq);
                                mAPICallManager = new APICallManager();
                                PostConfrmRequest req = new PostConfrmRequest(response);
                                mAPICallManager.executeTask(req, getRunningInstance());

                                AppStorage.JACHandler.handled(jacEntity);
                                handleJAC();
                            } else {
                                // Sound is played here because the generic sound above skips
                                // authorization messages.
                                makeSoundJAC();

                                getRunningInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JACAutorizationDialog.newInstance(jacEntity, authEntity2, billA).show(getSupportFragmentManager(), JACAutorizationDialog.TAG);
                                    }
                                });
                            }
                            break;
                        }
                        case "unauthorization": {
                                final AutorizationEntity authEntity;
                                authEntity = new Gson().fromJson(jacEntity.getDetail(), AutorizationEntity.class);
                                Bill billToClose = AppStorage.BillHandler.getBillByGUID(authEntity.getGUID());
                                if(billToClose != null){
                                    // Open bills carry a closed date of the epoch, as set in
                                    // handleCustomerToTable. Stamping the current date here closes
                                    // the bill.
                                    billToClose.setDateClosed(new Date());
                                    AppStorage.BillHandler.update(billToClose);
                                    MyCache.reloadBill(billToClose.getIdEnclosedBill());
                                    // Show notification
                                    NotificationUtils.notificationMaker(App.getStr(R.string.unauthorization), App.getStr(R.string.unauthorization_body) + " " + billToClose.getName(), null);
                                    PostConfirmEntity postConfirmEntity2 = new PostConfirmEntity();
                                    postConfirmEntity2.setProved(true);
                                    postConfirmEntity2.setId(jacEntity.getId());

                                    Gson gson2 = new Gson();

                                    JACCounterBuffer jacCounterBuffer2 = new JACCounterBuffer();
                                    jacCounterBuffer2.setData(gson2.toJson(postConfirmEntity2));
                                    jacCounterBuffer2.setIdDb(jacEntity.getId());
                                    jacCounterBuffer2.setProcessed(false);
                                    AppStorage.JACResponseHandler.createOrUpdae(jacCounterBuffer2);
                                    mAPICallManager = new APICallManager();
                                    PostConfrmRequest request2 = new PostConfrmRequest(postConfirmEntity2);
                                    mAPICallManager.executeTask(request2, getRunningInstance());
                                    Toast.makeText(App.getContext(), R.string.client_unautorizate, Toast.LENGTH_SHORT).show();
                                    SectionFragment.redrawNew(billToClose.getIdEnclosedBill());
                                } else {
                                    // There is no bill
                                    PostConfirmEntity postConfirmEntity = new PostConfirmEntity();
                                    postConfirmEntity.setProved(false);
                                    postConfirmEntity.setId(jacEntity.getId());

                                    Gson gson = new Gson();

                                    JACCounterBuffer jacCounterBuffer = new JACCounterBuffer();
                                    jacCounterBuffer.setData(gson.toJson(postConfirmEntity));
                                    jacCounterBuffer.setIdDb(jacEntity.getId());
                                    jacCounterBuffer.setProcessed(false);
                                    AppStorage.JACResponseHandler.createOrUpdae(jacCounterBuffer);
                                    mAPICallManager = new APICallManager();
                                    PostConfrmRequest request = new PostConfrmRequest(postConfirmEntity);
                                    mAPICallManager.executeTask(request, getRunningInstance());
                                }
                            // This runs in both branches, so an unauthorization is always
                            // consumed, whether or not its bill exists.
                            AppStorage.JACHandler.handled(jacEntity);
                            handleJAC();
                            break;
                        }
                        // No sound is played for progress updates, and the confirmation is always
                        // sent with proved=true.
                        case "payProgress": {
                            // Any failure while parsing or reloading is swallowed. The message is
                            // still confirmed with proved=true and marked handled below.
                            try {
                                PayProgresentity payProgresentity = new Gson().fromJson(jacEntity.getDetail(), PayProgresentity.class);
                                Bill billPock = AppStorage.BillHandler.getByJacId(payProgresentity.getTable());
                                AppStorage.BillHandler.getSubBillsUnlocked(payProgresentity.getGUID(), payProgresentity.isLock());
                                if(billPock != null){
                                    MyCache.reloadBill(billPock.getBillID());
                                } else {
                                    // With no bill for the table id, the table value itself is
                                    // passed to the cache reload.
                                    MyCache.reloadBill(payProgresentity.getTable());
                                }
                            } catch (Exception e){

                            }


                            PostConfirmEntity postConfirmEntity = new PostConfirmEntity();
                            postConfirmEntity.setProved(true);
                            postConfirmEntity.setId(jacEntity.getId());

                            Gson gson = new Gson();

                            JACCounterBuffer jacCounterBufferReq = new JACCounterBuffer();
                            jacCounterBufferReq.setData(gson.toJson(postConfirmEntity));
                            jacCounterBufferReq.setIdDb(jacEntity.getId());
                            jacCounterBufferReq.setProcessed(false);
                            AppStorage.JACResponseHandler.createOrUpdae(jacCounterBufferReq);
                            mAPICallManager = new APICallManager();
                            PostConfrmRequest req = new PostConfrmRequest(true, jacEntity.getId());
                            mAPICallManager.executeTask(req, getRunningInstance());

                            AppStorage.JACHandler.handled(jacEntity);
                            handleJAC();
                        break;
                        }
                    }
            } else {
                runJac = false;
            }
        }
    }
    /**
     * Offers all permanent bills in a dialog. When the list is null, nothing is shown.
     */
    private void billChooser(final AutorizationEntity authEntity, final GeneralJACEntity jacEntity) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getRunningInstance());
        List<Bill> bills = AppStorage.BillHandler.allPernamentBills();
        if (bills != null) {
            BillsAdapter adapter = new BillsAdapter(bills, authEntity, jacEntity, builder);
            builder.title(R.string.choose_table).adapter(adapter, new LinearLayoutManager(getRunningInstance()));
            dialogik = builder.build();
            dialogik.show();
        }
    }

    /**
     * Sends a JAC confirmation that also carries a table number. Here id is both the message id
     * and the key of the buffered response.
     */
    public void apiAutorization(boolean b, int id, int table){
        PostConfirmEntity postConfirmEntity = new PostConfirmEntity();
        postConfirmEntity.setProved(b);
        postConfirmEntity.setId(id);
        postConfirmEntity.setTable(table);
        Gson gson = new Gson();

        JACCounterBuffer jacCounterBuffer = new JACCounterBuffer();
        jacCounterBuffer.setData(gson.toJson(postConfirmEntity));
        jacCounterBuffer.setIdDb(id);
        jacCounterBuffer.setProcessed(false);
        AppStorage.JACResponseHandler.createOrUpdae(jacCounterBuffer);
        mAPICallManager = new APICallManager();
        PostConfrmRequest request = new PostConfrmRequest(postConfirmEntity);
        mAPICallManager.executeTask(request, getRunningInstance());
    }

    /**
     * Creates an open sub bill named "firstname lastName" under the enclosing bill enclosedId. It
     * then confirms the JAC authorization jacGUID with the enclosing bill's terminal JAC id as the
     * table.
     */
    public void handleCustomerToTable(String firstname, String lastName, int enclosedId, int jacGUID, String jacGuidUser, String guidBill){
        Bill localBill = new Bill();
        localBill.setConfirmedMoney(BigDecimal.ZERO);
        // The epoch closed date marks the bill as open. Unauthorization closes it by stamping the
        // current date.
        localBill.setDateClosed(new Date(0));
        localBill.setDateCreated(new Date());
        localBill.setGuidJacUser(String.valueOf(jacGuidUser));
        localBill.setIdEnclosedBill(enclosedId);
        localBill.setParked(false);
        localBill.setPermanent(false);
        localBill.setPrint(true);
        localBill.setUrl(guidBill);
        localBill.setAppType(AppType.GASTRO);
        localBill.setName(firstname + " " + lastName);
        Bill bill = AppStorage.BillHandler.getBill(enclosedId);
        // The cast throws ClassCastException if the right pane is not a PexesoBaseFragment.
        PexesoBaseFragment rightPane = (PexesoBaseFragment) mRightPaneFragment;
        Integer enclosedBillId = enclosedId;

        if(enclosedBillId != null){
            // The left pane is re-rendered only when the Orders screen is showing this enclosing
            // bill. This happens before the new sub bill is stored.
            if(mRightPaneFragment instanceof OrdersFragment && rightPane.getActualBillId() == enclosedBillId.intValue()){
                getLeftPaneFragment().renderBill(AppCache.BillHandler.getBill(enclosedBillId));
            }
        }
        AppStorage.BillHandler.create(localBill);
        apiAutorization(true, jacGUID, bill.getIdOfThisTerminalForJAC());
        MyCache.reloadSubBills();
        SectionFragment.redrawNew(enclosedId);

    }

    /**
     * Splits on single spaces and uses only the first two words. For example, "A B C" gives first
     * name "A" and last name "B", and "C" is dropped. Fewer than two words throws, and the catch
     * reopens the name dialog, so the request is sent only for a two-word name.
     */
    void performAfterRegistration(String userName){
        // Reuses the shared manager if one exists, creating it only when it is still null.
        if(mAPICallManager == null){
            mAPICallManager = new APICallManager();
        }
        try {
            String firstName = userName.split(" ")[0];
            String lastName = userName.split(" ")[1];
            PerformAfterRegistrationRequest performAfterRegistrationRequest = new PerformAfterRegistrationRequest(PrefUtils.getLicenceKey(),PrefUtils.getFakeHwid(), firstName, lastName );
            mAPICallManager.executeTask(performAfterRegistrationRequest, getRunningInstance());
        }catch (Exception e){
            showAfterRegistrationDialog();
        }
    }

    /**
     * The dialog cannot be cancelled or dismissed by touching outside, so OK is the only way out.
     */
    void showAfterRegistrationDialog(){
        new MaterialDialog.Builder(this)
                .title(R.string.after_registration_title)
                .customView(R.layout.dialog_after_registration, false)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EditText editText = dialog.findViewById(R.id.editTextTextPersonName);
                        String text = editText.getText().toString();
                        boolean isValid = false;
                        try {
                            // split returns at least one element for any text, so this check
                            // passes. The two-word rule is enforced in performAfterRegistration,
                            // which reopens this dialog on failure.
                            if (text.split(" ").length > 0) {
                                isValid = true;
                            }
                        } catch (Exception e){
                        }

                        if(isValid){
                            performAfterRegistration(text);
                            // The request is asynchronous. Its result arrives in
                            // handlePerformAfterRegistrationResponse.
                            dialog.dismiss();
                        } else {
                            showAfterRegistrationDialog();
                        }
                    }
                })
                .build().show();
    }

    /**
     * An error response leaves the stored flag unchanged. Otherwise the flag is set true only when
     * the result equals "ok", and false for any other result.
     */
    private void handlePerformAfterRegistrationResponse(Response<PerformAfterRegistrationResponse> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            // Načítání dat se nezdařilo z důvodu chyby.
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            // Načítání dat proběhlo v pořádku.
            if(response.getResponseObject().getResult().equals("ok")){
                PrefUtils.setAfterRegistrationChecked(true);
            } else {
                PrefUtils.setAfterRegistrationChecked( false);
            }
        }
    }

    /**
     * An error response leaves the stored flag unchanged. A completed value of false asks for the
     * name again. A value of true or null marks the check as done.
     */
    private void handleCheckAfterRegistrationResponse(Response<CheckAfterRegistrationResponse> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            // Načítání dat se nezdařilo z důvodu chyby.
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            // Načítání dat proběhlo v pořádku.
            if(response.getResponseObject().getCompleted() != null){
                if(response.getResponseObject().getCompleted() == false){
                    showAfterRegistrationDialog();
                } else {
                    PrefUtils.setAfterRegistrationChecked( true);
                }
            } else {
                PrefUtils.setAfterRegistrationChecked(true);
            }
        }
    }
}
