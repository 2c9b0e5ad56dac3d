/*
 * Deserializes a response body into a GetGenListEntity for Parser.parse to check for errors and
 * return.
 */
package cz.pelraren.pexeso.core.client.storage.parser.JAC;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.GetGenListEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class GetSomethingNewParser extends Parser<GetGenListEntity> {

    public GetSomethingNewParser() {
    }

    @Override
    protected GetGenListEntity getFromJson(BufferedReader reader) throws  IllegalStateException {
        Gson gson = new Gson();
        // Null comes back for an empty body; parse turns that into the general error message.
        GetGenListEntity getGenListEntity = gson.fromJson(reader,GetGenListEntity.class);
        return getGenListEntity;
    }

}
