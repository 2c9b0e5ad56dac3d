/*
 * Reply to a method call, carrying the call's uuid, an error and the result as an array.
 */
package cz.pelraren.pexeso.core.client.qerko.network;

import cz.pelraren.pexeso.core.client.qerko.model.QerkoError;

public class MethodCallResponse {
    public QerkoError error;
    public String uuid;
    public Object[] result;
    public String type;
    public String calledMethod;

    /**
     * The parameter order puts calledMethod before type, unlike the field order, so two swapped
     * strings still compile.
     */
    public MethodCallResponse(QerkoError error, String uuid, Object[] result, String calledMethod, String type) {
        this.error = error;
        this.uuid = uuid;
        this.result = result;
        this.type = type;
        this.calledMethod = calledMethod;
    }
}
