/*
 * Generic remote call message: type, uuid, method name and arguments of any type.
 */
package cz.pelraren.pexeso.core.client.qerko.network;

public class MethodCallRequest {
    public String type;
    public String uuid;
    public String method;
    public Object args;
    /**
     * Args is an Object, so any payload, such as one of the request classes, fits in.
     */
    public MethodCallRequest( String type, String uuid, String method, Object args) {
        this.type = type;
        this.uuid = uuid;
        this.method = method;
        this.args = args;
    }
}
