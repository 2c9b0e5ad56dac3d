/*
 * Deserializes a response into a LicenceResponse for Parser.parse, which sorts it into error or
 * success.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.install.LicenceResponse;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class LicenceParser extends Parser<LicenceResponse> {

    public LicenceParser() {
    }

    @Override
    protected LicenceResponse getFromJson(BufferedReader reader) throws IllegalStateException {
        Gson gson = new Gson();
        // Null for an empty body; parse then answers with the general error message.
        LicenceResponse licenceResponseResponses = gson.fromJson(reader, LicenceResponse.class);
        return licenceResponseResponses;
    }

}
