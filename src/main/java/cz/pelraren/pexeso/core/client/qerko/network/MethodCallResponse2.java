/*
 * Same as MethodCallResponse, except that result is a single Object rather than an array.
 */
package cz.pelraren.pexeso.core.client.qerko.network;

import cz.pelraren.pexeso.core.client.qerko.model.QerkoError;

public class MethodCallResponse2 {
    public QerkoError error;
    public String uuid;
    public Object result;
    public String type;
    public String calledMethod;

    /**
     * calledMethod comes before type in the parameters, so swapping the two strings compiles
     * without complaint.
     */
    public MethodCallResponse2(QerkoError error, String uuid, Object result, String calledMethod, String type) {
        this.error = error;
        this.uuid = uuid;
        this.result = result;
        this.type = type;
        this.calledMethod = calledMethod;
    }
}
