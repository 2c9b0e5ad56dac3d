/*
 * Reads a GetNumberResponse from the JSON response body with a default Gson instance, so every
 * field is mapped by name.
 */
package cz.pelraren.pexeso.core.client.rozvoz;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class GetNumberParser extends Parser<GetNumberResponse> {

    @Override
    protected GetNumberResponse getFromJson(BufferedReader responseCode) throws IllegalStateException {
        Gson gson = new Gson();
        return gson.fromJson(responseCode, GetNumberResponse.class);
    }

}
