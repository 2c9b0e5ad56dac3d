package cz.pelraren.pexeso.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.cache.CacheEvent;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.qerko.WebSocketHandler;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.AutorizationEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.OrderJACEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.PayJACEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.ComercialList;
import cz.pelraren.pexeso.core.client.storage.entity.PostConfirmEntity;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostConfrmRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostConnectionRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostEmailRequest;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Enum.changeFragmentEnum;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.JACCounterBuffer;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.Reservation;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;
import cz.pelraren.pexeso.core.print.PaymentTerminal.sumup.SumUp;
import cz.pelraren.pexeso.core.print.PaymentTerminal.sumup.SumUpPaymentListener;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.NewConnection;
import cz.pelraren.pexeso.core.utils.mPOS.mPOSValuest;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.scale.SerialListener;
import cz.pelraren.pexeso.ui.adapter.BillsAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.SubBillsAdapter;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.QerkoData;
import cz.pelraren.pexeso.ui.fragment.screen.BillFragment;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.ui.utils.SoundPlayer;
import cz.pelraren.shared.Logger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PexesoActivity extends Hilt_PexesoActivity
        implements
        CacheCallbacks.AppCacheEventListener, KeyEvent.Callback, APICallListener,
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener,
        BillsAdapter.OnItemClick, JACAutorizationDialog.JACAutorization,
        JACWaiterCallDialog.JACWaiterCall, JACOrderDialog.JACOrder, JACPayDialog.JACPay,
        SubBillsAdapter.OnItemClick, JACMessageAdapter.OnItemClick, DJAcceptOrderInterface, ServiceConnection, SerialListener {

    public static String TAG = PexesoActivity.class.getSimpleName();
    public static Action action;
    public static APICallManager mAPICallManager;
    public static int ID_bill;
    private static ComercialList list;
    private static AutoCompleteTextView mSearchBar;
    private static AutoCompleteTextView mSearchBar2;
    private static boolean reservation = false;

    MaterialDialog dialogik;
    protected Fragment mRightPaneFragment;
    public NewConnection mWebServer;
    PexesoBaseFragment fragment = null;
    int paymentMethod;
    private int idJacMessage;
    private changeFragmentEnum mTypeChangeFragment = changeFragmentEnum.ADD;

    public void sendEmailWithBill(String body, List<String> bills){
        if (NetworkingUtils.isOnline()) {
            mAPICallManager = new APICallManager();
            PostEmailRequest postTemp = new PostEmailRequest(
                    "billing@shop.example",
                    App.getStr(R.string.pexeso_bill),
                    body,
                    App.getStr(R.string.example_bill),
                    makeEmailBill(bills));
            mAPICallManager.executeTask(postTemp, this);
            // The stored address is cleared right after the request is queued, before its result
            // is known. When offline, nothing is sent and the address is kept.
            PrefUtils.setSendBillToEmailAddress("");
        }
    }

    // Wraps each printed line in a paragraph, skipping printer control and header lines
    private String makeEmailBill(List<String> bills){

        StringBuilder sb = new StringBuilder();

        for (String editedBill : bills) {
            // Because && binds tighter than ||, a header line is dropped only when it contains
            // both "Pokladna" and "PEXESO". A line holding just one of them stays, as does any
            // line without an ESC followed by 'a'.
            if (editedBill.contains("\u001ba") || editedBill.contains("Pokladna") && editedBill.contains("PEXESO") || editedBill.contains("www.pos-vendor.example")) {
                continue;
            }
            sb.append("<p style>").append(editedBill).append("</p>");
        }

        return sb.toString();
    }


    private void makeSoundJAC() {
        SoundPlayer.makeSound(R.raw.sound_jac);
    }

    @Override
    public void onPause() {
        // In safe mode nothing is torn down here and only the superclass runs.
        if(!PrefUtils.isSafeMode()) {
            if(PrefUtils.isMWaiterUsed()){
                mWebServer.stop();
            }
            // Interrupt and stop are wrapped separately, so a throw from one still lets the other
            // run.
            if(roborukaThread != null){
                try{
                    roborukaThread.interrupt();
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    roborukaThread.stop();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            if (isMC()) CacheCallbacks.unRegisterEventListener(this);
            try {
                // Any Exception or Error from dismissing progress is swallowed, so super.onPause
                // and the payment terminal shutdown still run.
                dismistakeProgress();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            super.onPause();
            Log.d(TAG, "unbinding from services...");
            // Runs after super.onPause and only outside safe mode.
            handlePaymentTerminalOff();
        }
        else{
            super.onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to the SumUp handler first, whatever the request code, so SumUp
        // results are seen before the branches below. A failed payment closes the mPOS dialog.
        SumUp.getInstance(this).onActivityResultHandle(requestCode, resultCode, data, new SumUpPaymentListener() {
            @Override
            public void successful() {
            }

            @Override
            public void failed() {
                mPOSValuest.killDialog();
            }
        });

        if (requestCode == 223) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra defaults to 1, which has no case of its own and falls through to
                // the default colours.
                int result = data.getIntExtra("SOMETHING", 1);
                switch (result) {
                    case 0:
                        findViewById(R.id.baseOfScreen).setBackgroundResource(android.R.color.white);
                        findViewById(R.id.topLine).setBackgroundResource(android.R.color.black);
                        break;
                    case 2:
                        findViewById(R.id.baseOfScreen).setBackgroundResource(R.color.awis_background);
                        findViewById(R.id.topLine).setBackgroundResource(R.color.awis_groups);
                        break;
                    case 3:
                        findViewById(R.id.baseOfScreen).setBackgroundResource(R.color.fresh_background);
                        findViewById(R.id.topLine).setBackgroundResource(R.color.fresh_panels);
                        break;
                    case 4:
                        findViewById(R.id.baseOfScreen).setBackgroundResource(R.color.coffe_background);
                        findViewById(R.id.topLine).setBackgroundResource(R.color.coffe_back);
                        break;
                    default:
                        findViewById(R.id.baseOfScreen).setBackgroundResource(R.color.bg_global);
                        findViewById(R.id.topLine).setBackgroundResource(android.R.color.white);
                }
            }
        } else if (requestCode == 33) {
            Logger.log("FTP", data.toString());
        } else if (requestCode == 421) {
            startReservationWizzard();
        } else if (requestCode == 11) {
            IntentResult resultQR = IntentIntegrator.parseActivityResult(resultCode, data);
            // Null contents means the scan gave no data. The search bar is left unchanged and only
            // an error toast is shown.
            if (resultQR.getContents() == null) {
                Toast.makeText(this, "Chyba", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Naskenováno: " + resultQR.getContents().trim(), Toast.LENGTH_LONG).show();
                // Request 11 fills mSearchBar2 and request 55 fills mSearchBar. The scanned text
                // is trimmed before it is shown and set.
                mSearchBar2.setText(resultQR.getContents().trim());
            }
        } else if (requestCode == 55) {
            IntentResult resultQR = IntentIntegrator.parseActivityResult(resultCode, data);
            if (resultQR.getContents() == null) {
                Toast.makeText(this, "Chyba", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Naskenováno: " + resultQR.getContents().trim(), Toast.LENGTH_LONG).show();
                mSearchBar.setText(resultQR.getContents().trim());
            }
        }
    }


    public boolean isNotEveryReservationDoneTillNow(){

        List<Reservation> reservations = AppStorage.ReservationHandler.getAllActive();
        Date aDate1 = new Date();
        new Reservation();
        if(reservations != null){
            for(Reservation reservation: reservations){
                String[] s = reservation.getTime().split(":");
                Date reservationDate;
                try {
                    // The stored time must be five colon-separated fields in the form the
                    // deprecated Date constructor takes: year minus 1900, month from 0, day, hour,
                    // minute. For example "124:0:15:18:30" is 15 January 2024 18:30. Fewer than
                    // five fields, or any non-numeric field, makes the entry be skipped.
                    reservationDate = new Date(Integer.parseInt(s[0]),
                            Integer.parseInt(s[1]),
                            Integer.parseInt(s[2]),
                            Integer.parseInt(s[3]),
                            Integer.parseInt(s[4]),0);
                }
                catch (Exception ignored){
                    continue;
                }
                // Returns true at the first active reservation whose time is before now. A null or
                // empty list, or only unparseable entries, gives false.
                if(reservationDate.before(aDate1)){
                    return true;
                }
            }
        }
        return false;
    }

    public void getTokenJAC() {
        if (NetworkingUtils.isOnline()) {
            mAPICallManager = new APICallManager();

            PostConnectionRequest postAutorization = new PostConnectionRequest(
                    PrefUtils.getJacId(),
                    PrefUtils.getJacHash());

            // The reply is delivered to the running activity instance, not necessarily this one.
            // When offline only a toast is shown.
            mAPICallManager.executeTask(postAutorization, PexesoActivity.getRunningInstance());
        } else
            Toast.makeText(App.getContext(), R.string.error_internet, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onItem(Bill bill, AutorizationEntity response, GeneralJACEntity JACEntity, MaterialDialog.Builder dialogBuilder) {
        dialogik.dismiss();
        dialogik.cancel();
        // The customer is put on the table before the message is marked handled and the JAC list
        // is refreshed.
        handleCustomerToTable(response.getName(), response.getSurname(), bill.getBillID(), JACEntity.getId(), response.getGUID(), response.getUrl());
        AppStorage.JACHandler.handled(JACEntity);
        handleJAC();
    }

    @Override
    public void onItem(Bill bill, MaterialDialog dialog) {
        dialogik.dismiss();
        Bill b = AppStorage.BillHandler.getBill(bill.getBillID());
        if(b != null) {
            // A locked bill stops here with a toast. A bill that is not found in storage is still
            // opened.
            if (b.isLocked()) {
                Toast.makeText(App.getContext(), R.string.bill_is_locked, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        getTopPanel2FragmentView().setVisibility(View.GONE);
        mTypeChangeFragment = changeFragmentEnum.ADD;
        fragment = new OrdersFragment();
        this.setLeftPaneFragmentVisible(true);
        // ID_bill and the shared billAction are set before the fragment is added, so the new
        // OrdersFragment can read them.
        ID_bill = bill.getBillID();
        PexesoBaseFragment.billAction = action = ActionFactory.Account.billDetail(bill);
        addFragment(fragment, fragment.getClass().getSimpleName());
    }

    public void makeBillForJac(String value) {
        // Uses the message id held in idJacMessage, not one passed in, so that field must be set
        // before this is called.
        PostConfirmEntity pA = new PostConfirmEntity();
        pA.setProved(true);
        pA.setId(idJacMessage);
        pA.setBill(value);
        Gson gson = new Gson();

        JACCounterBuffer buffer = new JACCounterBuffer();
        // The confirmation is written unprocessed before the request is executed. The stored copy
        // therefore exists even if the call never completes. It is keyed by the same id as the
        // message.
        buffer.setData(gson.toJson(pA));
        buffer.setIdDb(idJacMessage);
        buffer.setProcessed(false);
        AppStorage.JACResponseHandler.createOrUpdae(buffer);
        mAPICallManager = new APICallManager();
        PostConfrmRequest postTemp = new PostConfrmRequest(pA);
        mAPICallManager.executeTask(postTemp, PexesoActivity.getRunningInstance());
    }

    @Override
    public void onAccept(Bill bill, AutorizationEntity response, GeneralJACEntity JACEntity, MaterialDialog dialog) {
        // No confirmation is posted here, unlike the reject path. The message is only marked
        // handled, then sub-bills are reloaded and sections redrawn.
        handleCustomerToTable(response.getName(), response.getSurname(), bill.getBillID(), JACEntity.getId(), response.getGUID(), response.getUrl());
        AppStorage.JACHandler.handled(JACEntity);
        handleJAC();
        // Each dialog call has its own try, so a throw from dismiss does not skip setCancelable or
        // cancel.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyCache.reloadSubBills();
        SectionFragment.redrawNewJac();
    }

    @Override
    public void onReject(Bill bill, AutorizationEntity response, GeneralJACEntity JACEntity, MaterialDialog dialog) {
        // A rejection is stored and sent with proved set to false, keyed by the JAC message id.
        PostConfirmEntity pA = new PostConfirmEntity();
        pA.setProved(false);
        pA.setId(JACEntity.getId());

        Gson gson = new Gson();
        JACCounterBuffer buffer = new JACCounterBuffer();
        buffer.setData(gson.toJson(pA));
        buffer.setIdDb(JACEntity.getId());
        buffer.setProcessed(false);
        AppStorage.JACResponseHandler.createOrUpdae(buffer);

        mAPICallManager = new APICallManager();
        PostConfrmRequest postTemp = new PostConfrmRequest(pA);
        mAPICallManager.executeTask(postTemp, PexesoActivity.getRunningInstance());
        AppStorage.JACHandler.handled(JACEntity);
        handleJAC();
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAccept(GeneralJACEntity JACEntity, MaterialDialog dialog) {
        PostConfirmEntity pA = new PostConfirmEntity();
        pA.setProved(true);
        pA.setId(JACEntity.getId());
        Gson gson = new Gson();

        JACCounterBuffer buffer = new JACCounterBuffer();
        buffer.setData(gson.toJson(pA));
        buffer.setIdDb(JACEntity.getId());
        buffer.setProcessed(false);
        AppStorage.JACResponseHandler.createOrUpdae(buffer);
        mAPICallManager = new APICallManager();
        PostConfrmRequest postTemp = new PostConfrmRequest(pA);
        mAPICallManager.executeTask(postTemp, PexesoActivity.getRunningInstance());
        AppStorage.JACHandler.handled(JACEntity);
        handleJAC();
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReject(QerkoData qerko, OrderJACEntity jacMessage, GeneralJACEntity JACEntity, MaterialDialog dialog) {

        // Failures while storing the rejection are ignored, so the Qerko cancel and the server
        // reply are still attempted.
        try {
            PostConfirmEntity pA = new PostConfirmEntity();
            pA.setProved(false);
            pA.setId(JACEntity.getId());
            Gson gson = new Gson();

            JACCounterBuffer buffer = new JACCounterBuffer();
            buffer.setData(gson.toJson(pA));
            buffer.setIdDb(JACEntity.getId());
            buffer.setProcessed(false);
            AppStorage.JACResponseHandler.createOrUpdae(buffer);
        }catch (Exception e){

        }

        // The Qerko order is marked Cancelled before the rejection is posted to the server.
        if(qerko != null && PrefUtils.isQerkoUsed()){
            WebSocketHandler.sendUpdateOrderStatusRequest(qerko.orderId, "Cancelled");
        }

        try {
            mAPICallManager = new APICallManager();
            PostConfrmRequest postTemp = new PostConfrmRequest(false, JACEntity.getId());
            mAPICallManager.executeTask(postTemp, PexesoActivity.getRunningInstance());
            AppStorage.JACHandler.handled(JACEntity);
            handleJAC();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccept(QerkoData qerko, boolean needToAssignATable, OrderJACEntity jacMessage, GeneralJACEntity JACEntity, MaterialDialog dialog) {
        // The dialog is closed before any order handling, so it is gone even if the steps below
        // throw.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (needToAssignATable){
            Date now = new Date();
            SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm");

            // A new bill is created in the first section, named after the message, and given the
            // message GUID. This throws if there are no sections.
            Bill bill = BillFragment.addNewBillButtonStatNew(AppCache.SectionHandler.getAll().get(0).getId(), jacMessage.getName(), false, jacMessage.getGUID(), false);

            // The table must be set to the new bill before handleOrderFromJAC, which reads it to
            // place the order.
            jacMessage.setTable(bill.getBillID());

            OrdersFragment.handleOrderFromJAC(qerko, jacMessage);


            PostConfirmEntity pA = new PostConfirmEntity();
            pA.setProved(true);
            pA.setId(JACEntity.getId());
            Gson gson = new Gson();

            JACCounterBuffer buffer = new JACCounterBuffer();
            buffer.setData(gson.toJson(pA));
            buffer.setIdDb(JACEntity.getId());
            buffer.setProcessed(false);
            AppStorage.JACResponseHandler.createOrUpdae(buffer);

            mAPICallManager = new APICallManager();
            PostConfrmRequest postTemp = new PostConfrmRequest(pA);
            mAPICallManager.executeTask(postTemp, PexesoActivity.getRunningInstance());

            AppStorage.JACHandler.handled(JACEntity);
            handleJAC();

            // The left pane is re-rendered only when the right pane shows orders for the same bill
            // that just received items.
            PexesoBaseFragment f = ((PexesoBaseFragment) mRightPaneFragment);
            Integer BillID = jacMessage.getTable();
            if (BillID != null) {
                if (mRightPaneFragment instanceof OrdersFragment) {
                    if (f.getActualBillId() == BillID) {
                        Bill b = AppCache.BillHandler.getBill(BillID);
                        getLeftPaneFragment().renderBill(b);
                    }
                }
            }

            SectionFragment.redrawNewJac(jacMessage.getTable());
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                dialog.setCancelable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                dialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // Without Qerko, the message is confirmed and marked handled. With Qerko, no
            // confirmation is sent; the message is replaced by one built from the Qerko data, for
            // its table and not delivered.
            if (!PrefUtils.isQerkoUsed()) {
                PostConfirmEntity pA = new PostConfirmEntity();
                pA.setProved(true);
                pA.setId(JACEntity.getId());
                Gson gson = new Gson();

                JACCounterBuffer buffer = new JACCounterBuffer();
                buffer.setData(gson.toJson(pA));
                buffer.setIdDb(JACEntity.getId());
                buffer.setProcessed(false);
                AppStorage.JACResponseHandler.createOrUpdae(buffer);

                mAPICallManager = new APICallManager();
                PostConfrmRequest postTemp = new PostConfrmRequest(pA);
                mAPICallManager.executeTask(postTemp, PexesoActivity.getRunningInstance());

                AppStorage.JACHandler.handled(JACEntity);
                handleJAC();
            } else {
                jacMessage = new OrderJACEntity();
                jacMessage.setTable(qerko.table);
                jacMessage.setDeliver(false);
                jacMessage.setToTable(qerko.table);
                jacMessage.setData(qerko.items);
            }
            OrdersFragment.handleOrderFromJAC(qerko, jacMessage);

            // Publishes a bill change carrying the table id, so listeners redraw that bill.
            CacheEvent oustBillEvent = CacheEvent.BILL_CHANGED;
            oustBillEvent.setData(jacMessage.getTable());
            CacheCallbacks.setActualCacheEvent(oustBillEvent);

            PexesoBaseFragment f = ((PexesoBaseFragment) mRightPaneFragment);
            Integer BillID = jacMessage.getTable();
            if (BillID != null) {
                if (mRightPaneFragment instanceof OrdersFragment) {
                    if (f.getActualBillId() == BillID) {
                        Bill b = AppCache.BillHandler.getBill(BillID);
                        getLeftPaneFragment().renderBill(b);
                    }
                }
            }
        }

        MyCache.reloadSubBills();
        SectionFragment.redrawNewJac();

        // The Qerko status moves to OrderPreparing only after the order has been placed locally.
        if(qerko != null && PrefUtils.isQerkoUsed()){
            WebSocketHandler.sendUpdateOrderStatusRequest(qerko.orderId, "OrderPreparing");
        }

    }

    @Override
    public void onReject(PayJACEntity payment, GeneralJACEntity JACEntity, MaterialDialog dialog) {
        // With paymentMethod 79 the reject is ignored. Nothing is stored or sent, and the dialog
        // stays open.
        if(paymentMethod == 79){
            return;
        }

        PostConfirmEntity pA = new PostConfirmEntity();
        pA.setProved(false);
        pA.setId(JACEntity.getId());
        Gson gson = new Gson();

        JACCounterBuffer buffer = new JACCounterBuffer();
        buffer.setData(gson.toJson(pA));
        buffer.setIdDb(JACEntity.getId());
        buffer.setProcessed(false);
        AppStorage.JACResponseHandler.createOrUpdae(buffer);


        mAPICallManager = new APICallManager();

        // Rejection goes out through the (proved, id) constructor, while the stored buffer holds
        // the full entity as JSON.
        PostConfrmRequest postTemp = new PostConfrmRequest(false, JACEntity.getId());
        mAPICallManager.executeTask(postTemp, PexesoActivity.getRunningInstance());

        AppStorage.JACHandler.handled(JACEntity);
        handleJAC();

        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
