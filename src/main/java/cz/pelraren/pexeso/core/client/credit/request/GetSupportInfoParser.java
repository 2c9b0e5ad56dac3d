/*
 * Parses the support-info reply into GetSupportInfoResponse with Gson and replaces the base
 * class's stream-to-text step with its own line reader.
 */
package cz.pelraren.pexeso.core.client.credit.request;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;
import java.io.IOException;

public class GetSupportInfoParser extends Parser<GetSupportInfoResponse> {

    public GetSupportInfoParser() {
    }

    @Override
    protected GetSupportInfoResponse getFromJson(BufferedReader st) throws IllegalStateException {
        return new Gson().fromJson(st, GetSupportInfoResponse.class);
    }

    @Override
    protected String streamToString(BufferedReader st) {
        String line;
        StringBuilder sb = new StringBuilder();

        try {
            while ((line = st.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
        }
        return sb.toString();
    }
}
