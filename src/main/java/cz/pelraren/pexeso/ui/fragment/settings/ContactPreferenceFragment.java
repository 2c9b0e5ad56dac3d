/*
 * Shows a support contact screen where the user enters a phone number, a business ID and a
 * message, then either sends them as an HTML email through the app's API layer or opens the dialer
 * with the support number. onCreateView inflates the layout, sets up the toolbar and wires the two
 * buttons. The send button checks field lengths before sendEmail builds a PostEmailRequest and
 * hands it to a new APICallManager, with this fragment as the listener. onAPICallRespond routes
 * email results to handleEmailResponse for a toast and then releases the task through
 * mAPICallManager, so that field must still hold the manager that started the request.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.EmailEntity;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostEmailRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.ui.view.AppCompatPreferenceActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContactPreferenceFragment  extends PreferenceFragment implements APICallListener{

    /**
     * The three input fields are assigned in onCreateView and read by the send listener and
     * sendEmail, so those work only after the view has been created.
     */
    EditText phone;
    EditText bussinessId;
    EditText message;
    /**
     * A fresh instance replaces this one on every send, and onAPICallRespond calls finishTask on
     * whichever instance is current.
     */
    APICallManager mAPICallManager;
    @Override
    public void onResume() {
        // Clears any padding the parent container puts around this fragment's view so the layout
        // fills it; both the view and its parent are null-checked because either may be absent.
        super.onResume();
        if(getView() != null){
            View parent = (View) getView().getParent();
            if (parent != null)
                parent.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = null;
        // The first path assumes the host is an AppCompatPreferenceActivity and the layout has a
        // Toolbar; any exception here, such as a failed cast or a null action bar, drops into the
        // catch, which styles the platform ActionBar instead.
        try {
            inflate = inflater.inflate(R.layout.fragment_settings_contact, null);
            // Init Toolbar
            if (inflate != null) {
                AppCompatPreferenceActivity activity = (AppCompatPreferenceActivity) getActivity();
                Toolbar bar = (Toolbar) inflate.findViewById(R.id.toolbar);
                activity.setSupportActionBar(bar);
                ActionBar actionBar = activity.getSupportActionBar();
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setIcon(R.drawable.support_ic);
                actionBar.setTitle(App.getStr(R.string.support));
            }
        } catch (Exception e) {
            // Inflates again so the catch path has a usable view even if the failure came after
            // the first inflation; failures in the styling below are ignored, leaving the bar as
            // it was.
            inflate = inflater.inflate(R.layout.fragment_settings_contact, null);
            try {
            getActivity().getActionBar().setIcon(R.drawable.support_black);
            getActivity().getActionBar().setTitle(getString(R.string.support));
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().setTheme(R.style.PreferencesThemeOld);
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            Drawable myIcon = getActivity().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            // InsetDrawable takes pixel insets, so the back arrow gets 15 pixels of space on its
            // left and right before it becomes the home-as-up indicator.
            int left    = 15;
            int top     = 0;
            int right   = 15;
            int bottom  = 0;
            InsetDrawable insetDrawable = new InsetDrawable(myIcon, left, top, right, bottom);
            getActivity().getActionBar().setHomeAsUpIndicator(insetDrawable);// set a custom icon for the default home button
            } catch (Exception e1) {
            }
        }
        phone = (EditText) inflate.findViewById(R.id.contact_phone);
        bussinessId = (EditText) inflate.findViewById(R.id.contact_ico);
        message = (EditText) inflate.findViewById(R.id.contact_message);
        View contactSend = inflate.findViewById(R.id.contact_send);
        contactSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires a phone longer than 3 characters and a business ID longer than 6; for
                // example a 4-character phone with a 7-character ID reaches sendEmail, while a
                // 3-character phone shows the phoneEmpty toast without checking the ID.
                if(phone.getText().length() > 3){
                    if(bussinessId.getText().length() > 6){
                        sendEmail();
                    }else{
                        Toast.makeText(getActivity(), R.string.need_ico, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(), R.string.phoneEmpty, Toast.LENGTH_SHORT).show();
                }
            }
        });

        View contactCall = inflate.findViewById(R.id.contact_call);
        contactCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // ACTION_DIAL opens the dialer with the support number filled in but does not
                    // place the call; if no app can handle it, startActivity throws and the dialog
                    // below shows support text instead.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", getString(R.string.support_call), null));
                    startActivity(callIntent);
                } catch (Exception e) {
                    // Wrapping the activity in a ContextThemeWrapper gives the AppCompat dialog an
                    // AppCompat theme whatever theme the activity uses.
                    new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat))
                            .setTitle(getString(R.string.pexeso))
                            .setMessage(getString(R.string.want_support_content))
                            .create().show();
                }


            }
        });


        return inflate;
    }

    private void sendEmail() {
        // When offline nothing is sent and only a toast appears; otherwise the request carries the
        // support address as its first and third arguments, a subject that ends with the typed
        // business ID, the current time and the HTML body.
        if (NetworkingUtils.isOnline()) {
            mAPICallManager = new APICallManager();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            String dateString = simpleDateFormat.format(new Date());
            PostEmailRequest postShiftRequest = new PostEmailRequest(getString(R.string.support_mail) , "[PEXESO Android] "+getString(R.string.support)+" - IČO: " + bussinessId.getText().toString(), getString(R.string.support_mail), dateString, getBody(phone.getText().toString(), bussinessId.getText().toString(), message.getText().toString()));
            mAPICallManager.executeTask(postShiftRequest, this);
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    private String getBody(String phone, String bussinessId, String message) {
        // The raw field values are joined after bold Czech labels for phone number, IČO and
        // message, with line breaks between them.
        return "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"></head>"
                + "<body style=\"background-color:#ffffff;color:#000000;\">"
                + "<b>Telefonní číslo:</b> " + phone + ""
                + "<br></br>"
                + "<b>IČO:</b> " + bussinessId + ""
                + "<br></br>"
                + "<b>Zpráva:</b> " + message;
    }

    private void handleEmailResponse(Response<EmailEntity> mailEntityResponse, APICallTask task, ResponseStatus status) {

        // An error response shows the server's message and stops; otherwise a success toast
        // appears only when the returned entity's ok flag is true, and a false flag gives the user
        // no feedback.
        if (mailEntityResponse.isError()) {
            Toast.makeText(App.getContext(), mailEntityResponse.getErrorMessage(), Toast.LENGTH_LONG).show();
            return;
        }

        if (task.getRequest().getClass().equals(PostEmailRequest.class)) {
            boolean ok = mailEntityResponse.getResponseObject().getOk();

            if (ok) {
                Toast.makeText(App.getContext(), R.string.shift_stat_mail, Toast.LENGTH_LONG).show();
            }


        }
    }
    @Override
    public void onAPICallFail(APICallTask apiCallTask, ResponseStatus responseStatus, Exception e) {

    }


    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {
        // The request class is compared exactly, so only a PostEmailRequest is routed to the
        // handler, but the task is finished for every response.
        if (task.getRequest().getClass().equals(PostEmailRequest.class)) {
            handleEmailResponse((Response<EmailEntity>) response, task, status);
        }


        mAPICallManager.finishTask(task);
    }

}
