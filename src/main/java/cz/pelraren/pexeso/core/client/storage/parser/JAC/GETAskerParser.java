/*
 * Deserializes a response body into a GETAskerEntity for Parser.parse to check and wrap.
 */
package cz.pelraren.pexeso.core.client.storage.parser.JAC;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.GETAskerEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class GETAskerParser extends Parser<GETAskerEntity> {

    public GETAskerParser() {
    }

    @Override
    protected GETAskerEntity getFromJson(BufferedReader reader) throws  IllegalStateException {
        Gson gson = new Gson();
        // The local variable has the same name as the type, but GETAskerEntity.class is still read
        // as the class literal.
        GETAskerEntity GETAskerEntity = gson.fromJson(reader,GETAskerEntity.class);
        return GETAskerEntity;
    }

}
