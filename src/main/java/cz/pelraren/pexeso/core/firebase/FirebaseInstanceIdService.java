/*
 * When the messaging token refreshes and the device is online, sends the token to up to three
 * places, each chosen by preferences. It sends one token request per comma-separated DJ place id
 * and one POST with the licence key, both run through APICallManager with this service as
 * listener. It also updates a Firestore document keyed by the licence key. Both callbacks are
 * empty, so results and failures are ignored. mApiCallManager is replaced for every request and
 * ends up holding the last one.
 */
package cz.pelraren.pexeso.core.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.request.DJ.TokenDJRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.FirebaseTokenPOSTRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;

import java.util.HashMap;
import java.util.Map;

public class FirebaseInstanceIdService extends com.google.firebase.iid.FirebaseInstanceIdService implements APICallListener {

    private static final String TAG = "MyFirebaseIIDService";
    protected APICallManager mApiCallManager;

    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token");
        // When offline nothing is sent, and nothing in this class retries later.
        if (NetworkingUtils.isOnline()) {
            sendRegistrationToServer(refreshedToken);
        }
    }

    /**
     * Sends the token to every server in use.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        if(PrefUtils.isDJUsed() && token != null){
            // "12,34" gives two requests. An empty preference splits into one empty id and so
            // gives one request with an empty id.
            String[] djIds = PrefUtils.getDJDJPlaceId().split(",");
            for(String s: djIds){
                mApiCallManager = new APICallManager();
                TokenDJRequest request = new TokenDJRequest(s,token);
                mApiCallManager.executeTask(request,this);
            }
        }
        if(token != null && PrefUtils.isJacUsed() && NetworkingUtils.isOnline()) {
            mApiCallManager = new APICallManager();
            FirebaseTokenPOSTRequest request = new FirebaseTokenPOSTRequest(PrefUtils.getLicenceKey(), token);
            mApiCallManager.executeTask(request, this);
        }
        // update only changes an existing document, and its result is asynchronous and not
        // observed. The catch only covers exceptions thrown while building or starting the call.
        try {
            if (PrefUtils.isFireStore()) {
                Map<String, Object> updateToken = new HashMap<>();
                updateToken.put("hwid", PrefUtils.getFakeHwid());
                updateToken.put("licence", PrefUtils.getLicenceKey());
                updateToken.put("test", "1234");
                updateToken.put("token", token);
                PexesoActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).update(updateToken);
            }
        }catch (Exception ex){

        }
    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception errorMessage) {

    }

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> requestResponse) {
    }
}
