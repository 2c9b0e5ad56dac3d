/*
 * Deserializes the reply into a PostExportNewEntity with a default Gson; Parser.parse then turns
 * errors, a message or the entity itself into the Response.
 */
package cz.pelraren.pexeso.core.client.storage.parser.JAC;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.PostExportNewEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Třída, která zprostředkovává parsování JSON odpovědi do Objektu
 */
public class PostExportParser extends Parser<PostExportNewEntity> {

    public PostExportParser() {
    }

    @Override
    protected PostExportNewEntity getFromJson(BufferedReader reader) throws  IllegalStateException {
        Gson gson = new Gson();
        PostExportNewEntity getUniEntity;
        // Any Gson failure here ends in parse's catch, which treats it like a null result.
        getUniEntity = gson.fromJson(reader,PostExportNewEntity.class);

        return getUniEntity;
    }

}
