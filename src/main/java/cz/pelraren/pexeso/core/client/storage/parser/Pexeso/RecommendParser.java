/*
 * Reads a response body as a RecommendEntity for the shared Parser.parse error handling.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.RecommendEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class RecommendParser extends Parser<RecommendEntity> {

    public RecommendParser() {
    }

    @Override
    protected RecommendEntity getFromJson(BufferedReader reader) throws IllegalStateException {
        Gson gson = new Gson();
        // JSON keys with no matching field are ignored by Gson and do not fail the parse.
        RecommendEntity recommendEntity = gson.fromJson(reader, RecommendEntity.class);
        return recommendEntity;
    }

}
