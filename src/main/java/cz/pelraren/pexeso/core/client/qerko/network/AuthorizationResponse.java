/*
 * Authorization result: message type, an authorized flag and an error object.
 */
package cz.pelraren.pexeso.core.client.qerko.network;

import cz.pelraren.pexeso.core.client.qerko.model.QerkoError;

public class AuthorizationResponse {
    public String type;
    public boolean authorized;
    public QerkoError error;
}
