/*
 * Sends customer-display content as JSON to port 3030 at the customer-display IP stored in
 * preferences. Both showSmart and showWelcome create a new request manager for each call and
 * ignore the response. The two-line show method draws nothing.
 */
package cz.pelraren.pexeso.core.print.display;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.Entity.DisplayPX.MessageEtity;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.GETPXDisplejRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

public class PX implements CustomDisplay, APICallListener {
    APICallManager mApiCallManager;

    @Override
    public void show(String line1, String line2) {
    }

    @Override
    public void showSmart(String type, Object data) {

        String json =new Gson().toJson(data);
        mApiCallManager = new APICallManager();
        // The port is appended to the stored IP string, so the stored value must not already
        // include a port.
        GETPXDisplejRequest posDisplayRequest = new GETPXDisplejRequest(PrefUtils.getIPCustomerDisplay()+":3030",json);
        mApiCallManager.executeTask(posDisplayRequest, this);
    }

    @Override
    public void showWelcome() {
        // The welcome message is a MessageEtity with type 0 and no other fields set, serialized
        // the same way as the showSmart data.
        MessageEtity data = new MessageEtity();
        data.setType(0);

        String json =new Gson().toJson(data);
        mApiCallManager = new APICallManager();
        GETPXDisplejRequest posDisplayRequest = new GETPXDisplejRequest(PrefUtils.getIPCustomerDisplay()+":3030",json);
        mApiCallManager.executeTask(posDisplayRequest, this);


    }

    /**
     * Empty callbacks mean a failed or answered request has no effect on the caller.
     */
    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception e) {

    }

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {

    }
}
