/*
 * Parses the reply into a PerformAfterRegistrationResponse; Parser.parse returns it as the result
 * only if it carries neither errors nor a message.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PerformAfterRegistrationResponse;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class PerformAfterRegistrationParser extends Parser<PerformAfterRegistrationResponse> {

    public PerformAfterRegistrationParser() {}

    @Override
    protected PerformAfterRegistrationResponse getFromJson(BufferedReader reader) throws IllegalStateException {
        Gson gson = new Gson();
        // Gson syntax errors thrown here are caught by parse, which then reports the general
        // error.
        PerformAfterRegistrationResponse uniRespond = gson.fromJson(reader, PerformAfterRegistrationResponse.class);
        return uniRespond;
    }

}
