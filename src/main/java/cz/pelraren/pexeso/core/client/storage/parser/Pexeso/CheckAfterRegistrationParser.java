/*
 * Deserializes the reply into a CheckAfterRegistrationResponse; Parser.parse returns it as the
 * result only if it has neither errors nor a message.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.CheckAfterRegistrationResponse;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class CheckAfterRegistrationParser extends Parser<CheckAfterRegistrationResponse> {

    public CheckAfterRegistrationParser() {
    }

    @Override
    protected CheckAfterRegistrationResponse getFromJson(BufferedReader reader) throws IllegalStateException {
        Gson gson = new Gson();
        // Malformed JSON throws here and parse catches it, returning an error Response with the
        // general message.
        CheckAfterRegistrationResponse uniRespond = gson.fromJson(reader, CheckAfterRegistrationResponse.class);
        return uniRespond;
    }

}
