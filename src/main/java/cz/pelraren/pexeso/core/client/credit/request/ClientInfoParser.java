/*
 * Supplies the Parser base class with a Gson step that maps a JSON reply body onto
 * ClientInfoResponse; ClientInfoRequest.parseResponse creates one per reply.
 */
package cz.pelraren.pexeso.core.client.credit.request;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class ClientInfoParser extends Parser<ClientInfoResponse> {

    public ClientInfoParser() {
    }

    @Override
    protected ClientInfoResponse getFromJson(BufferedReader st) throws IllegalStateException {
        return new Gson().fromJson(st, ClientInfoResponse.class);
    }
}
