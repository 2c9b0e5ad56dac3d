package cz.pelraren.pexeso.ui.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatTextView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.client.install.LicenceResponse;
import cz.pelraren.pexeso.core.client.mc.config.MCApiCalls;
import cz.pelraren.pexeso.core.client.qerko.utils.QerkoOrderBufferManager;
import cz.pelraren.pexeso.core.client.rozvoz.GetNumberResponse;
import cz.pelraren.pexeso.core.client.rozvoz.NumberData;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.PostConnectionEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.EmailEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.GeneralEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.RecommendEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.cdKeyEntity;
import cz.pelraren.pexeso.core.client.storage.request.JAC.GetSomethingNewRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostConnectionRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.CdkeyRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.LicenceRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostEmailRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostZadostLicenceRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.RecommendRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.FireStoreHandler;
import cz.pelraren.pexeso.core.database.entity.bill.Reservation;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;
import cz.pelraren.pexeso.core.print.PaymentTerminal.VivaWalletTapOnPhone;
import cz.pelraren.pexeso.core.print.PaymentTerminal.mPop;
import cz.pelraren.pexeso.core.print.PaymentTerminal.sumup.SumUp;
import cz.pelraren.pexeso.core.print.display.SecondDisplayManager;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.FirestoreUtils;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.NewConnection;
import cz.pelraren.pexeso.core.utils.Utils;
import cz.pelraren.pexeso.core.utils.mPOS.mPOSValuest;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.scale.SerialListener;
import cz.pelraren.pexeso.core.utils.scale.SerialService;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.adapter.BillsAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.SubBillsAdapter;
import cz.pelraren.pexeso.ui.base.BaseActivity;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.fragment.LoginFragment;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.pexeso.ui.fragment.screen.NextFunctionsFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.shared.Logger;
import io.reactivex.rxjava3.disposables.Disposable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Main screen activity and the listener for API calls, pickers, adapters, dialogs, the serial link
 * and the service connection. Much of its state is static, so it is shared by every instance and
 * outlives the finish-and-restart cycles in onResume() and progressDialog().
 */
public class PexesoActivity extends Hilt_PexesoActivity implements CacheCallbacks.AppCacheEventListener, KeyEvent.Callback, APICallListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, BillsAdapter.OnItemClick, SubBillsAdapter.OnItemClick, JACAutorizationDialog.JACAutorization, JACWaiterCallDialog.JACWaiterCall, JACOrderDialog.JACOrder, JACPayDialog.JACPay, JACMessageAdapter.OnItemClick, DJAcceptOrderInterface, ServiceConnection, SerialListener {

    private Disposable licenseExpirationDisposable = null;
    private Disposable licenseOfflineDisposable = null;

    public static String TAG = "PexesoActivity";

    private static PexesoActivity sInstance;
    public static boolean isFromSettings = false;
    private static boolean reservation = false;
    private static boolean sReloadRequired;
    private static EditText mNameEdit;
    private static String mName;
    private View dialogView;
    public static int mYear, mMonth, mDay, mHour, mMinute;
    public static APICallManager mAPICallManager;
    private static PendingIntent mPermissionIntent;
    private MaterialDialog offlineDialog = null;
    private MaterialDialog trialEndDialog = null;
    static ImageButton calls = null;
    AppCompatTextView get;
    public NewConnection mWebServer;
    private SerialService service;

    @Inject
    VatManagerWrapper vatManager;

    boolean showLeftPanelConfirmationDialog = false;
    private final BroadcastReceiver mUsbReceiver;
    private boolean initialStart;

    private void handleGetNumberResponse(Response<GetNumberResponse> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            for (NumberData number : response.getResponseObject().data) {
                // Only a leading "00" is removed, and only once, because replaceFirst hits the
                // first match, which startsWith guarantees is at index 0. For example "00421"
                // becomes "421", and "0000" becomes "00".
                if (number.number.startsWith("00")) {
                    number.number = number.number.replaceFirst("00", "");
                }
                IntentUtils.calls.add(number.number);

                // One UI runnable is posted per number, each making the calls button visible. An
                // empty data list posts nothing and leaves the visibility unchanged.
                PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PexesoActivity.callsVisibility(true);
                    }
                });
            }
        }
    }

    private void handleConnectionResponse(Response<PostConnectionEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage());
            final Class<?> taskClass = task.getRequest().getClass();
            // The match uses Class.equals, so a subclass of the request type is ignored here. The
            // same check guards every handler below.
            if (taskClass.equals(PostConnectionRequest.class)) {
                PostConnectionEntity connectionEntity = (PostConnectionEntity) response.getResponseObject();
                // The order matters. The token is stored first, then it is mirrored to Firestore
                // when that option is on, and only then is the follow-up request sent on a fresh
                // static manager.
                if (connectionEntity.isProved()) {
                    PrefUtils.setJacToken(connectionEntity.isToken());

                    if (PrefUtils.isCyberDogUsed()) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("id", PrefUtils.getJacId());
                        data.put("login", PrefUtils.getJacHash());
                        data.put("password", PrefUtils.getJacPass());
                        data.put("token", connectionEntity.isToken());
                        getDB().collection("trigema").document("nastaveni").set(data);
                        FirestoreUtils.getInstance().canWriteFirestore(FirestoreUtils.FIRESTORE_DATA_CLASS.MISC); // refresh firestore canWrite
                    }

                    // This replaces the shared static manager. onAPICallFail() finishes tasks on
                    // whichever manager is stored at that moment.
                    mAPICallManager = new APICallManager();
                    GetSomethingNewRequest request = new GetSomethingNewRequest();
                    mAPICallManager.executeTask(request, getRunningInstance());
                } else {
                    Toast.makeText(App.getContext(), connectionEntity.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void handleCDkeyResponse(Response<cdKeyEntity> response, APICallTask task, ResponseStatus status) {

        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            // Any error response clears the stored CD key flag, so a key is kept only after an
            // explicit positive result.
            PrefUtils.setCdkey(false);

        } else {
            // handle response data

            final Class<?> taskClass = task.getRequest().getClass();

            if (taskClass.equals(CdkeyRequest.class)) {
                cdKeyEntity cdKeyEntity = (cdKeyEntity) response.getResponseObject();
                if (cdKeyEntity.isResult()) {
                    PrefUtils.setCdkey(true);
                    ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent(PexesoActivity.getRunningInstance(), InstallActivity.class));
                } else {
                    PrefUtils.setCdkey(false);
                    Toast.makeText(App.getContext(), R.string.wrong_cdkey, Toast.LENGTH_LONG).show();
                }


            }

        }
    }

    private void handleZadostOLicenciResponse(Response<GeneralEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            final Class<?> taskClass = task.getRequest().getClass();
            if (taskClass.equals(PostZadostLicenceRequest.class)) {
                GeneralEntity failed = (GeneralEntity) response.getResponseObject();
                // A null body is ignored silently. Only the exact, case-sensitive "ok" shows the
                // toast.
                if (failed != null) if (failed.getResponse().equals("ok")) {
                    Toast.makeText(App.getContext(), R.string.everything_sended, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void handleRecommendResponse(Response<RecommendEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            final Class<?> taskClass = task.getRequest().getClass();
            if (taskClass.equals(RecommendRequest.class)) {
                RecommendEntity failed = (RecommendEntity) response.getResponseObject();
                // The flag is cleared only on a positive answer; otherwise it is left untouched.
                if (failed.isOdpoved()) PrefUtils.setDotaznik(false);
            }
        }
    }

    private void handleLicenceResponse(Response<LicenceResponse> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            // handle response data
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage());
            final Class<?> taskClass = task.getRequest().getClass();
            if (taskClass.equals(LicenceRequest.class)) {
                LicenceResponse failed = (LicenceResponse) response.getResponseObject();
                if (response != null && failed.licenceIsOk()) {
                    PrefUtils.setLicenceData(failed);
                    InstallActivity.setDateOfEnd(failed.getDateEndString());
                    PrefUtils.setFirstCheck(true);
                    PrefUtils.setDateOfLastLicenceCheck();
                    // Each extension entry sets only its own module flag. If a module appears more
                    // than once, the last entry wins. Modules missing from the list keep whatever
                    // value was stored before. Storage keeps the full and trial flags separately;
                    // backup, unlimited and customers store full OR trial as one flag.
                    for (int i = 0; i <= failed.getExtensions().size() - 1; i++) {
                        if (failed.getExtensions().get(i).getModule() == LicenceResponse.AppModule.STORAGE) {
                            PrefUtils.setStorage(failed.getExtensions().get(i).isFullVersion());
                            PrefUtils.setStorageTrial(failed.getExtensions().get(i).isTrialVersion());
                        }
                        if (failed.getExtensions().get(i).getModule() == LicenceResponse.AppModule.BACKUP) {
                            PrefUtils.setBackupModule(failed.getExtensions().get(i).isFullVersion() || failed.getExtensions().get(i).isTrialVersion());
                        }
                        if (failed.getExtensions().get(i).getModule() == LicenceResponse.AppModule.UNLIMITED) {
                            PrefUtils.setModulUnlimited(failed.getExtensions().get(i).isFullVersion() || failed.getExtensions().get(i).isTrialVersion());
                        }
                        if (failed.getExtensions().get(i).getModule() == LicenceResponse.AppModule.CUSTOMERS) {
                            PrefUtils.setModulCustomers(failed.getExtensions().get(i).isFullVersion() || failed.getExtensions().get(i).isTrialVersion());
                        }

                    }
                    Toast.makeText(App.getContext(), R.string.provde, Toast.LENGTH_SHORT).show();
                    setLicenceProfed(true);
                    NextFunctionsFragment.setList2();
                } else {
                    // On a refused licence only these four module flags are cleared. The storage
                    // trial flag and the other stored licence data stay as they were.
                    PrefUtils.setModulCustomers(false);
                    PrefUtils.setModulUnlimited(false);
                    PrefUtils.setBackupModule(false);
                    PrefUtils.setStorage(false);
                    setLicenceProfed(false);
                    NextFunctionsFragment.setList2();
                    Toast.makeText(App.getContext(), App.getStr(R.string.license_error) + " " + failed.getResponseText(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void handleEmailResponse(Response<EmailEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            final Class<?> taskClass = task.getRequest().getClass();
            if (taskClass.equals(PostEmailRequest.class)) {
                EmailEntity failed = (EmailEntity) response.getResponseObject();
                if (failed.getOk()) Toast.makeText(App.getContext(), R.string.shift_stat_mail, Toast.LENGTH_LONG).show();

            }
        }
    }

    // API Call Listener Methods
    @Override
    public void onAPICallFail(final APICallTask task, ResponseStatus status, Exception ex) {
        // handle request failure
        ex.printStackTrace();
        // Only CD key requests show the exception text and clear the key flag. Every failed task
        // is still finished on the shared manager.
        final Class<?> taskClass = task.getRequest().getClass();
        if (taskClass.equals(CdkeyRequest.class)) {
            Toast.makeText(App.getContext(), ex.toString(), Toast.LENGTH_LONG).show();
            PrefUtils.setCdkey(false);
        }
        mAPICallManager.finishTask(task);
    }

    public void UsbReciever() {
        mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        registerReceiver(mUsbReceiver, filter);
    }

    public static PendingIntent getmPermissionIntent() {
        return mPermissionIntent;
    }

    /**
     * Logout sequence. Nothing past setClickButton() runs while the left pane is in transfer mode.
     * Otherwise the logged user is read for the MC logout before PrefUtils.logout() runs, and then
     * this activity is replaced by a fresh instance.
     */
    private void progressDialog() {
        int slovo = R.string.logout;
        setMat(slovo);

        setTopBar("", "", "");



        setClickButton();
        if (LeftPaneFragment.sIsInTransferMode) return;

        if (isMC()) {
            MCApiCalls.logout(PrefUtils.getLoggedUser());
        }

        CloneButtonProperties();
        PrefUtils.logout();

        hideDialog();
        clearAddFragment(new LoginFragment());
        finish();
        startActivity(new Intent(this, PexesoActivity.class));


    }

    //time and date picker handle
    @Override
    public void onDateSet(DatePickerDialog dateDialog, int year, int month, int day) {
        // The static reservation flag picks the flow: reservation mode asks for a time next, and
        // any other use writes the date to the top bar. The flag is reset here and set again only
        // once a name is entered.
        if (reservation) {
            reservation = false;
            mYear = year;
            // The picker's month is zero-based like Calendar, so 0 becomes 1 and 11 becomes 12.
            mMonth = month + 1;
            mDay = day;
            Calendar now = Calendar.getInstance();
            // The time picker opens at the current hour and minute in 24-hour mode.
            TimePickerDialog timeDialog = TimePickerDialog.newInstance(
                    this,
                    now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE),
                    true

            );
            timeDialog.setThemeDark(false);
            timeDialog.vibrate(false);
            // Keeps the picker open when the activity pauses, so the reservation flow is not lost.
            timeDialog.dismissOnPause(false);
            timeDialog.setAccentColor(Color.parseColor("#261CA8"));
            timeDialog.show(getSupportFragmentManager(), "TimePicker");
        } else {
            String date = String.valueOf(day) + "." + String.valueOf(month + 1) + "." + String.valueOf(year);
            setTopBarDate(date);
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog timeDialog, int hour, int minute, int seconds) {
        mHour = hour;
        mMinute = minute;
        LayoutInflater inflater = getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_reservation, null);
        mNameEdit = (EditText) dialogView.findViewById(R.id.reservation_name);
        new MaterialDialog.Builder(this)
                .title(R.string.title)
                .titleColor(App.getColors(R.color.white))
                .backgroundColor(App.getColors(R.color.bg_global))
                .widgetColor(App.getColors(R.color.white))
                .contentColor(App.getColors(R.color.white))
                .input(App.getStr(R.string.reservation_dialog_hint), "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Turns reservation mode back on and enters transfer mode, so the next
                        // table chosen in SectionFragment is used for this reservation under the
                        // entered name.
                        reservation = true;
                        mName = input.toString();
                        LeftPaneFragment.sIsInTransferMode = true;
                        clearAddFragment(new SectionFragment());
                        setTopBar("Set table for reservation", "", "");
                    }
                }).show();


    }

    /**
     * Marks active reservations for the bill as past once their stored time is no longer in the
     * future.
     */
    private void checkOfReservation(int billId) {
        List<Reservation> reservations = AppStorage.ReservationHandler.getReservationByBillIdActive(billId);
        if (reservations == null || reservations.isEmpty()) {
            return;
        }
        for (Reservation res : reservations) {
            if (!res.isPast() && res.getTime() != null && !res.getTime().isEmpty()) {
                String[] time = res.getTime().split(":");
                // Only times with exactly five ':'-separated parts are checked. They are passed to
                // isFuture in the order 2, 1, 0, 3, 4. A non-numeric part throws
                // NumberFormatException.
                if (time != null && time.length == 5) {
                    if (!isFuture(Integer.parseInt(time[2]),
                            Integer.parseInt(time[1]),
                            Integer.parseInt(time[0]),
                            Integer.parseInt(time[3]),
                            Integer.parseInt(time[4]))) {
                        // Entries already marked past are skipped above, so each one is written at
                        // most once.
                        res.setPast(true);
                        AppStorage.ReservationHandler.createOrUpdateReservation(res);
                    }
                }

            }
        }
    }

    public static boolean isReservation() {
        return reservation;
    }

    public static void setReservation(boolean reserve) {
        reservation = reserve;
    }

    //Basic lifecycle onResume and onDestroy
    @Override
    protected void onResume() {
        super.onResume();
        QerkoOrderBufferManager.getInstance().showOrderIfNeeded();

        // Each completion flag is cleared before finnishPayment(), so a later resume does not
        // finish the same payment again.
        if (SumUp.getInstance(this).isWasPayment()) {
            SumUp.getInstance(this).setWasPayment(false);
            finnishPayment();
        }

        if (VivaWalletTapOnPhone.getInstance().isShouldCloseAccountUI()) {
            // The payment dialog is closed first so finnishPayment() runs with no payment dialog
            // showing.
            mPOSValuest.dialogPayment.dismiss();

            VivaWalletTapOnPhone.getInstance().setShouldCloseAccountUI(false);

            finnishPayment();
        }

        // In safe mode all of the startup work below is skipped, including setting sInstance and
        // handling a pending reload.
        if (!PrefUtils.isSafeMode()) {
            if (initialStart && service != null) {
                initialStart = false;
            }
            Utils.changeLocation();


            if (PrefUtils.isMWaiterUsed()) {
                // A new server is created and started on every resume. A non-numeric port
                // preference throws NumberFormatException.
                mWebServer = new NewConnection(vatManager, Integer.parseInt(PrefUtils.getMWaiterPort()), this.getResources().getAssets());
                mWebServer.start();
            }

            if(PrefUtils.isTerminalUsed()){
                // Only the one terminal type matched in this switch is started here; any other
                // value does nothing.
                switch (PrefUtils.getTypePaymentTerminal()){
                    case "Ingenico":
                        if(!PrefUtils.isBasic()){
                            App.disableMint();
                            mPOSValuest.getsMPOS().startTerminalPX(vatManager);
                        }
                        break;
                }
            }
            sInstance = this;
            // The reload flag is static so it survives into the restarted instance. It is cleared
            // before the restart so the new instance does not reload again.
            if (sReloadRequired) {
                if (isRasterChanged()) {
                    // delete old values of grid
                    AppStorage.ScreenConfigHandler.resetCoords();
                    setRasterChanged(false);
                }
                sReloadRequired = false;
                BaseActivity.startPexesoActivity(this);
                finish();
            } else {
                if (isMC()) {
                    Log.d(TAG, "binding to services...");
                }
            }
            if (isFromSettings) {
                // The reservation wizard is started once after returning from settings, then the
                // flag is cleared.
                startReservationWizzard();
                isFromSettings = false;
            }
        }
        // Set on every resume, including in safe mode.
        showLeftPanelConfirmationDialog = true;

    }


    @Override
    protected void onDestroy() {
        Logger.log(TAG + " lifecycle", "-- onDestroy() --");

        // Both subscriptions are disposed and nulled so no callback reaches this destroyed
        // activity.
        if (licenseExpirationDisposable != null) {
            licenseExpirationDisposable.dispose();
            licenseExpirationDisposable = null;
        }

        if (licenseOfflineDisposable != null) {
            licenseOfflineDisposable.dispose();
            licenseOfflineDisposable = null;
        }

        if (offlineDialog != null && offlineDialog.isShowing()) {
            hideOfflineDialog();
        }

        if (trialEndDialog != null && trialEndDialog.isShowing()) {
            hideTrialEndDialog();
        }

        try {
            // unbindService throws IllegalArgumentException when the service was never bound,
            // which is expected here.
            unbindService(this);
        } catch (Exception ignored) {
        }

        super.onDestroy();

        if (SecondDisplayManager.getInstance().ordersPresentation != null) {
            // The presentation's expiration checker thread is interrupted so it does not outlive
            // the activity.
            SecondDisplayManager.getInstance().ordersPresentation.expirationChecker.interrupt();
        }


        if (PrefUtils.isFireStore()) {
            // Errors while stopping the Firestore listeners are ignored so the rest of the
            // teardown still runs.
            try {
                FireStoreHandler.stopListeners();
            } catch (Exception e) {
            }
        }

        if(PrefUtils.isTerminalUsed()){
            switch (PrefUtils.getTypePaymentTerminal()){
                case "Ingenico":
                    mPop.onDestroy();
                    break;
            }
        }

        try {
            CloneButtonProperties();
        } catch (Exception e) {
        }
        
    }


}
