/*
 * Parses a response body into a StopOrderEntity for the shared Parser.parse error handling.
 */
package cz.pelraren.pexeso.core.client.storage.parser.JAC;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.StopOrderEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class PostStopOrderParser extends Parser<StopOrderEntity> {

    public PostStopOrderParser() {
    }

    @Override
    protected StopOrderEntity getFromJson(BufferedReader reader) throws  IllegalStateException {
        Gson gson = new Gson();
        // Gson ignores JSON keys with no matching field, so extra data in the body does not fail
        // the parse.
        StopOrderEntity stopOrderEntiy = gson.fromJson(reader,StopOrderEntity.class);
        return stopOrderEntiy;
    }

}
