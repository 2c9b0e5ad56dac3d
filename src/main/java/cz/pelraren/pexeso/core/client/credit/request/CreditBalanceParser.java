/*
 * Supplies the Parser base class with a Gson step that maps a JSON reply body onto
 * CreditBalanceResponse; CreditBalanceRequest.parseResponse creates one per reply.
 */
package cz.pelraren.pexeso.core.client.credit.request;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class CreditBalanceParser extends Parser<CreditBalanceResponse> {

    public CreditBalanceParser() {
    }

    @Override
    protected CreditBalanceResponse getFromJson(BufferedReader st) throws IllegalStateException {
        return new Gson().fromJson(st, CreditBalanceResponse.class);
    }
}
