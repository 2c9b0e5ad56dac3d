/*
 * Callback that receives either the parsed response or the failure of an API call task.
 */
package cz.pelraren.pexeso.core.client.storage;

import cz.pelraren.pexeso.core.client.storage.response.Response;

public interface APICallListener {

    void onAPICallRespond(APICallTask task, ResponseStatus responseStatus, Response<?> response);

    void onAPICallFail(APICallTask task, ResponseStatus responseStatus, Exception e);
}
