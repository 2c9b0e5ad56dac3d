/*
 * Authorization message with type, API key and POS id, and no constructor.
 */
package cz.pelraren.pexeso.core.client.qerko.network;

public class AuthorizationRequest {
    public String type;
    public String apiKey;
    public String posId;
}
