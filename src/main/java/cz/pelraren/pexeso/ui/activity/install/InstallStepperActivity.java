/*
 * Install wizard built on progressMobileStepper, with two steps: app type, then licence key. When
 * the stepper completes and LicenceKeyFragment allows it, a progress dialog is shown and
 * registration runs. A licence key that is already stored goes straight to online verification
 * through InstallActivity. Otherwise, when online, a RegistrationPost with the name, email and
 * phone from the licence fragment is sent through APICallManager, and onAPICallRespond handles the
 * reply. On success the returned key and the registration dates are stored and the key is
 * verified. The progress dialog is kept in the static field matt, which the static helpers share.
 */
package cz.pelraren.pexeso.ui.activity.install;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.RegistrationLicenceResponse;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.RegistrationPost;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.components.stepper.progressMobileStepper;
import cz.pelraren.pexeso.ui.fragment.install.AppTypeFragment;
import cz.pelraren.pexeso.ui.fragment.install.LicenceKeyFragment;
import cz.pelraren.shared.Logger;
import cz.pelraren.shared.PermissionManager;
import cz.pelraren.shared.repo.Preferences;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint(progressMobileStepper.class)
public class InstallStepperActivity extends Hilt_InstallStepperActivity implements APICallListener {

    private static final String TAG = "InstallStepperActivity";
    List<Class>                 stepperFragmentList = new ArrayList<>();
    static  Context context;

    /**
     * A new manager is made for each registration; it is needed again in onAPICallRespond to
     * finish the task.
     */
    protected static APICallManager     mAPICallManager;
    /**
     * Created on the UI thread by makeProgress and dismissed by dismissProgress or by the failure
     * paths.
     */
    private static  MaterialDialog      matt;

    /**
     * Hilt sets this during super.onCreate, before any step can store a licence key through it.
     */
    @Inject
    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG + " lifecycle", "-- onCreate(" + savedInstanceState + ") --");
        //Request notification permission for Android 13 and newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            new PermissionManager().launch(this, Manifest.permission.POST_NOTIFICATIONS, () -> {

                Toast.makeText(this, R.string.permission_notification_granted, Toast.LENGTH_SHORT).show();
                return null;
            }, getString(R.string.permission_notification_title), getString(R.string.permission_notification_rationale_message), getString(R.string.permission_notification_title), getString(R.string.permission_notification_settings_message));
        }
    }

    @Override
    public void onStepperCompleted() {
       // When the licence step reports it is not possible, no dialog is shown and no request is
       // sent.
       if(LicenceKeyFragment.isPossible()){
           makeProgress();
           // makeProgress only posts the dialog to the UI thread, so registrace starts before the
           // dialog may actually show.
           registrace();
       }

       context = this;
    }

    @Override
    public List<Class> init() {
        // The order of this list is the order of the steps; each call adds to the field list.
        stepperFragmentList.add(AppTypeFragment.class);

            stepperFragmentList.add(LicenceKeyFragment.class);


        return stepperFragmentList;
    }

    public  void registrace() {

        // A key that is already stored skips registration and goes straight to verification.
        if(PrefUtils.getLicenceKey() != null){
            verifyKeySecreed();
        }
        else
        {
            if (NetworkingUtils.isOnline()) {
                boolean allowReg = true;
                try {
                    // Any exception while reading the name field blocks the request.
                    String[] jmenoPrijmeniStr = LicenceKeyFragment.getJmeno().getText().toString().split(" ");
                    if (jmenoPrijmeniStr.length > 0) {
                        allowReg = true;
                    } else {
                        allowReg = false;
                    }

                } catch (Exception e) {
                    allowReg = false;
                }
                if (allowReg) {
                    mAPICallManager = new APICallManager();
                    // The request carries the name, email and phone texts from the licence
                    // fragment, with an empty fourth value.
                    RegistrationPost registrationPost = new RegistrationPost(LicenceKeyFragment.getJmeno().getText().toString(), LicenceKeyFragment.getEmail().getText().toString(), LicenceKeyFragment.getTel().getText().toString(), "");
                    mAPICallManager.executeTask(registrationPost, this);
                }
            } else {
                Toast.makeText(App.getContext(), R.string.error_internet, Toast.LENGTH_SHORT).show();

            }
        }
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, any result other than OK shows a toast saying storage access was
        // refused.
        if (requestCode == 1) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Přístup k úložišti byl zamítnut", Toast.LENGTH_LONG).show();
            }
        }
    }



    @Override
    public void onAPICallRespond(APICallTask apiCallTask, ResponseStatus status, Response<?> response) {
        // Only registration replies are handled, but every task is finished, whatever its request
        // type.
        if (apiCallTask.getRequest().getClass().equals(RegistrationPost.class)) {
            handleRegistationResponse((Response<RegistrationLicenceResponse>) response, apiCallTask, status);
        }
        mAPICallManager.finishTask(apiCallTask);
    }

    @Override
    public void onAPICallFail(APICallTask apiCallTask, ResponseStatus status, Exception exception) {
        // The dismiss is wrapped in try so a failed or missing dialog cannot throw from this
        // callback; the cdkey flag is then cleared.
        Toast.makeText(App.getContext(), exception.toString(), Toast.LENGTH_LONG).show();
        try {
            matt.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PrefUtils.setCdkey(false);
    }

    private void handleRegistationResponse(Response<RegistrationLicenceResponse> response, APICallTask apiCallTask, ResponseStatus status) {
        // Error reply: the status and error details are logged, the server's message is shown, and
        // the dialog is closed.
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
            matt.dismiss();
        } else {
            if (apiCallTask.getRequest().getClass().equals(RegistrationPost.class)) {
                RegistrationLicenceResponse odpoved = response.getResponseObject();
                // On a true result msg holds the new licence key; on false msg is the text shown
                // to the user.
                if (odpoved.getResult()) {
                    // Through Preferences, so InstallActivity and the licence sync see the new key
                    preferences.setLicenseKey(odpoved.getMsg());
                    // Registration and end dates are stored only after the key is saved.
                    PrefUtils.setDateOfFirstRegistration();
                    PrefUtils.setDateOfEnd();
                    verifyKeySecreed();
                } else {
                    PrefUtils.setCdkey(false);
                    Toast.makeText(App.getContext(), odpoved.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }

    }


    /**
     * Offline, a toast is shown unless the activity is finishing; online, the check is handed to
     * InstallActivity through its static context.
     */
    public void verifyKeySecreed() {
        if (!NetworkingUtils.isOnline()) {
            if (!isFinishing()) {
                Toast.makeText(this, R.string.error_cannot_perform_action_offline, Toast.LENGTH_SHORT).show();
            }

        } else {
            ((InstallActivity)InstallActivity.getContect()).checkLicenceKey2Online();
        }
    }

    /**
     * Metoda zkusi odstranit progress
     */
    public static void dismissProgress(){
        // Dialogs must be touched on the main thread, so the dismiss is posted to the stepper
        // activity, and nothing happens when it has no context.
        progressMobileStepper act = (progressMobileStepper) progressMobileStepper.getContext();
        if(act!=null){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    matt.dismiss();
                }
            });
        }
    }

    public static void makeProgress(){
        progressMobileStepper act = (progressMobileStepper) progressMobileStepper.getContext();
        if(act!=null){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Indeterminate progress that cannot be closed by touch, back or its own
                    // buttons, so only dismiss calls remove it.
                    matt = new MaterialDialog.Builder(progressMobileStepper.getContext()).title(R.string.wait).progress(true, 0).canceledOnTouchOutside(false).cancelable(false).autoDismiss(false).show();
                }
            });
        }
    }

    /**
     * Empty override, so back does nothing while the wizard is open.
     */
    @Override
    public void onBackPressed() {
       
    }
}
