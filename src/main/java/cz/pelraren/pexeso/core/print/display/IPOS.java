/*
 * Sends customer-display content as JSON to the address stored for printing bills, using one POST
 * request per call. Request results are ignored.
 */
package cz.pelraren.pexeso.core.print.display;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.request.IPOS.POSTIposDisplayRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

public class IPOS implements CustomDisplay,APICallListener {
    /**
     * Replaced by a new manager on each send, so each request runs through its own manager.
     */
    APICallManager mApiCallManager;
    @Override
    public void show(String line1, String line2) {

    }

    @Override
    public void showSmart(String type, Object data) {
        // Gson serializes the whole data object, so the type argument is not used here.
        String json =new Gson().toJson(data);
        mApiCallManager = new APICallManager();
        POSTIposDisplayRequest posDisplayRequest = new POSTIposDisplayRequest(PrefUtils.getPrintBillsIP(),json);
        mApiCallManager.executeTask(posDisplayRequest, this);
    }

    @Override
    public void showWelcome() {

        mApiCallManager = new APICallManager();
        // The welcome screen is a fixed JSON payload that names a template and has an empty data
        // object.
        POSTIposDisplayRequest posDisplayRequest = new POSTIposDisplayRequest(PrefUtils.getPrintBillsIP(),"{\"template\":\"pexeso\",\"data\":{}}");
        mApiCallManager.executeTask(posDisplayRequest, this);

    }
    
    /**
     * Both callbacks are empty, so a failed send goes unnoticed and nothing is retried.
     */
    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception e) {

    }

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {

    }

}
