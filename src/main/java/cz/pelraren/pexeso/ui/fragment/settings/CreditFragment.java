/*
 * Shows the user's credit balance and a list of support services with prices fetched from the
 * server. onCreate sends three requests through a shared static APICallManager: client info,
 * support info, and a balance request for a fixed ID. onAPICallRespond sends each response to a
 * handler chosen by its exact request class and then finishes the task. The client-info handler
 * parses the client ID and sends a second balance request for it, so the balance text can be set
 * twice, and the last response to arrive wins. The handlers write to views created in
 * onCreateView, so they rely on responses arriving after that method has run.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.internal.LinkedTreeMap;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.credit.request.ClientInfoRequest;
import cz.pelraren.pexeso.core.client.credit.request.ClientInfoResponse;
import cz.pelraren.pexeso.core.client.credit.request.CreditBalanceRequest;
import cz.pelraren.pexeso.core.client.credit.request.CreditBalanceResponse;
import cz.pelraren.pexeso.core.client.credit.request.GetSupportInfoEntity;
import cz.pelraren.pexeso.core.client.credit.request.GetSupportInfoRequest;
import cz.pelraren.pexeso.core.client.credit.request.GetSupportInfoResponse;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.CdkeyRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.adapter.CreditServiceAdapter;
import cz.pelraren.shared.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreditFragment extends Fragment implements APICallListener, CreditServiceAdapter.ServiceChoosedAdapter {

    /**
     * Being static, one manager is shared by every instance of this fragment and outlives a
     * recreated fragment; it is created lazily both in onCreate and in handleClientInfoRequest.
     */
    protected static APICallManager mAPICallManager;

    TextView creditView;
    RecyclerView recyclerView;
    /**
     * Stays -1 until a successful client-info response supplies the real ID.
     */
    int clientId = -1;
    int credit;
    /**
     * Set only when the support-info response arrives; until then the RecyclerView has no adapter.
     */
    CreditServiceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = null;
        inflate = inflater.inflate(R.layout.fragment_credit, null);
        creditView = (TextView) inflate.findViewById(R.id.credit_balance2);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        return inflate;
    }

    @Override
    public void onResume() {
        // Same padding removal as a parent-container tweak, done here before super.onResume rather
        // than after it.
        if(getView() != null){
            View parent = (View) getView().getParent();
            if (parent != null)
                parent.setPadding(0, 0, 0, 0);
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Styles the platform ActionBar with an icon, an up button, a background and a title
        // wrapped in a white font tag that Html.fromHtml turns into coloured text; any exception,
        // for example when the activity has no platform action bar, is swallowed so the requests
        // below still run.
        try {
            getActivity().getActionBar().setIcon(R.drawable.new_0023);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + getString(R.string.preferences_category_support) + "</font>"));

            getActivity().setTheme(R.style.PreferencesThemeOld);
        } catch (Exception e) {
        }
        if(!NetworkingUtils.isOnline()) {
            // autoDismiss(false) stops button presses from closing the dialog on their own, so
            // each callback dismisses it explicitly; canceledOnTouchOutside(false) keeps it open
            // on outside taps. The requests below are sent even when this dialog appears.
            new MaterialDialog.Builder(getActivity())
                    .content("ssss")
                    .title(R.string.no_internet)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .autoDismiss(false)
                    .canceledOnTouchOutside(false)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        if (mAPICallManager == null)
            mAPICallManager = new APICallManager();
        // The three requests are queued together; their responses may come back in any order, and
        // each is matched by class in onAPICallRespond.
        ClientInfoRequest request = new ClientInfoRequest();
        mAPICallManager.executeTask(request, this);

        GetSupportInfoRequest request1 = new GetSupportInfoRequest();
        mAPICallManager.executeTask(request1, this);

        // This balance request uses a fixed ID and goes out alongside the client-info request; a
        // second balance request with the real ID follows once handleClientInfoRequest parses it.
        CreditBalanceRequest request2 = new CreditBalanceRequest("1234");
        mAPICallManager.executeTask(request2, this);
    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception e) {
        // Only a CdkeyRequest failure shows the exception text and clears the cdkey preference;
        // failures of the three requests sent in onCreate are just finished, with no message to
        // the user.
        if (task.getRequest().getClass().equals(CdkeyRequest.class)) {
            Toast.makeText(App.getContext(), e.toString(), Toast.LENGTH_LONG).show();
            PrefUtils.setCdkey(false);
        }

        mAPICallManager.finishTask(task);
    }

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {
        // The checks are independent ifs on the exact request class, so each response reaches at
        // most one handler, and finishTask runs afterwards in every case.
        if (task.getRequest().getClass().equals(ClientInfoRequest.class)) {
            handleClientInfoRequest((Response<ClientInfoResponse>) response, task, status);
        }
        if (task.getRequest().getClass().equals(CreditBalanceRequest.class)) {
            handleCreditBalanceRequest((Response<CreditBalanceResponse>) response, task, status);
        }
        if (task.getRequest().getClass().equals(GetSupportInfoRequest.class)) {
            handleGetSupportInfoRequest((Response<GetSupportInfoResponse>) response, task, status);

        }
        mAPICallManager.finishTask(task);
    }

    private void handleGetSupportInfoRequest(Response<GetSupportInfoResponse> response, APICallTask task, ResponseStatus status) {
        // An error shows the server's message and leaves the list empty.
        if (response.isError()) {
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        if (task.getRequest().getClass().equals(GetSupportInfoRequest.class)) {
            // Gson returns the data as a LinkedTreeMap whose values are themselves maps; the outer
            // keys are ignored, and the entries keep the map's insertion order in the list.
            LinkedTreeMap<String, Object> dataResponse = (LinkedTreeMap<String, Object>) response.getResponseObject().getData();

            List<GetSupportInfoEntity> getSupportInfoEntities = new ArrayList<>();
            GetSupportInfoEntity getSupportInfoEntity;

            for (Map.Entry<String, Object> r : dataResponse.entrySet()) {
                LinkedTreeMap info = (LinkedTreeMap) r.getValue();
                getSupportInfoEntity = new GetSupportInfoEntity();

                // Each inner map must contain description and price; a missing key throws
                // NullPointerException here, and a price that does not print as a plain integer,
                // such as "50.0" rather than "50", makes parseInt throw NumberFormatException.
                getSupportInfoEntity.setTitle(info.get("description").toString());
                getSupportInfoEntity.setPrice(Integer.parseInt(info.get("price").toString()));

                getSupportInfoEntities.add(getSupportInfoEntity);
            }

            for (int i = 1; i < dataResponse.size(); i++) {
            }

            adapter = new CreditServiceAdapter(getActivity(), getSupportInfoEntities);
            recyclerView.setAdapter(adapter);
        }
    }

    private void handleCreditBalanceRequest(Response<CreditBalanceResponse> response, APICallTask task, ResponseStatus status) {
        // On error the status code, status message, error type and error message are logged on one
        // line and the message is toasted; the balance text is left unchanged.
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " +
                    status.getStatusCode() + " " + status.getStatusMessage() + " / error / " +
                    response.getErrorType() + " / " +
                    response.getErrorMessage()
            );
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        if (task.getRequest().getClass().equals(CreditBalanceRequest.class)) {
            CreditBalanceResponse balanceResponse = response.getResponseObject();
            // The status is trimmed before the comparison, so " ok " counts as success; any other
            // status shows the registration-problem toast, and the balance text keeps its old
            // value.
            if (balanceResponse.getStatus().trim().equals("ok")) {
                creditView.setText(getString(R.string.credit_actual) + " " + balanceResponse.getCredít());
            } else {
                Toast.makeText(App.getContext(), R.string.problem_with_registration, Toast.LENGTH_LONG).show();
            }

        }
    }

    private void handleClientInfoRequest(Response<ClientInfoResponse> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " +
                    status.getStatusCode() + " " + status.getStatusMessage() + " / error / " +
                    response.getErrorType() + " / " +
                    response.getErrorMessage()
            );
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        if (task.getRequest().getClass().equals(ClientInfoRequest.class)) {
            ClientInfoResponse responseObject = response.getResponseObject();
            // Unlike the balance handler, the status is not trimmed, and "ok".equals sends a null
            // status to the else branch instead of throwing.
            if ("ok".equals(responseObject.getStatus())) {
                // The ID must be a decimal integer string: "42" becomes 42 and is sent back as
                // "42" in the follow-up balance request, while a non-numeric value throws
                // NumberFormatException.
                clientId = Integer.parseInt(responseObject.getClientId());
                if (mAPICallManager == null)
                    mAPICallManager = new APICallManager();
                CreditBalanceRequest request = new CreditBalanceRequest(clientId + "");
                mAPICallManager.executeTask(request, this);
            } else {
                Toast.makeText(App.getContext(), R.string.problem_with_registration, Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onServiceChoosed(int id, GetSupportInfoEntity getSupportInfoEntity) {
    }
}
