/*
 * Describes one outgoing call: query parameters, with the service name stored under the key
 * service, an optional JSON body, the data loaded in reply, and a callback. The caller sets the
 * loaded data once the reply arrives, then calls executeCallback. That method starts the callback
 * on its own new thread, and only when both the callback and the loaded data are non-null.
 */
package cz.pelraren.pexeso.core.client.mc.request;

import java.util.HashMap;
import java.util.Map;

public class NetworkRequest {

    private Map<String, String> mQueries = new HashMap<>();
    private String mJson;
    private Runnable mAfterRequestExecuted;
    private String mLoadedData;

    public NetworkRequest(String service, String body) {
        this(service);
        mJson = body;
    }

    /**
     * The service name is just another query entry, so getService reads it back from the map and
     * returns null for a request built with the no-argument constructor.
     */
    public NetworkRequest(String service) {
        addQuery("service", service);
    }

    public NetworkRequest() {
    }

    /**
     * A repeated key replaces the earlier value, including service.
     */
    public void addQuery(String key, String value) {
        mQueries.put(key, value);
    }

    public String getJson() {
        return mJson;
    }

    public void setJson(String json) {
        this.mJson = json;
    }

    public String getService() {
        return mQueries.get("service");
    }

    public Map<String, String> getQueries() {
        return mQueries;
    }

    public Runnable getAfterExecuted() {
        return mAfterRequestExecuted;
    }

    public void setAfterExecuted(Runnable afterExecuted) {
        mAfterRequestExecuted = afterExecuted;
    }

    @Override
    public String toString() {
        return "NetworkRequest{" +
                "mQueries=" + mQueries +
                ", mJson='" + mJson + '\'' +
                ", mAfterRequestExecuted=" + mAfterRequestExecuted +
                ", mLoadedData='" + mLoadedData + '\'' +
                '}';
    }

    public void setLoadedData(String loadedData) {
        mLoadedData = loadedData;
    }

    public String getLoadedData() {
        return mLoadedData;
    }

    public void executeCallback(){
        if(mAfterRequestExecuted != null && mLoadedData != null){
            Thread thread = new Thread(mAfterRequestExecuted);
            thread.start();
        }
    }
}
