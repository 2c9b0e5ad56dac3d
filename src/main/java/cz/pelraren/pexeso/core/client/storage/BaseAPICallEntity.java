package cz.pelraren.pexeso.core.client.storage;

import com.google.gson.JsonElement;

/**
 * Base of the reply entities: a reply carrying "errors" or "message" is an error (see Parser).
 */
public class BaseAPICallEntity {

    private JsonElement errors;
    private String message;

    public JsonElement getErrors() {
        return errors;
    }

    public String getMessage() {
        return message;
    }
}
