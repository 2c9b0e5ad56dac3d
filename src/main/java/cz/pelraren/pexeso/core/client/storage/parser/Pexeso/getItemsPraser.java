/*
 * Supplies the JSON step of Parser for price list replies, reading them into PriceListResponse.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.mc.response.http.PriceListResponse;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Deserializes the answer into PriceListResponse.
 */
public class getItemsPraser extends Parser<PriceListResponse> {

    @Override
    protected PriceListResponse getFromJson(BufferedReader reader) {
        // Uses a new Gson each time; it returns null on empty input and throws JsonSyntaxException
        // on malformed JSON.
        return new Gson().fromJson(reader, PriceListResponse.class);
    }
}
