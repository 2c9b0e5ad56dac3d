/*
 * Maps the JSON reply into a PostConnectionEntity; Parser.parse closes the reader afterwards and
 * marks the Response as error when the entity carries errors or a message.
 */
package cz.pelraren.pexeso.core.client.storage.parser.JAC;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.PostConnectionEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Třída, která zprostředkovává parsování JSON odpovědi do Objektu
 */
public class PostConnectionParser extends Parser<PostConnectionEntity> {

    public PostConnectionParser() {
    }

    @Override
    protected PostConnectionEntity getFromJson(BufferedReader reader) throws  IllegalStateException {
        Gson gson = new Gson();
        PostConnectionEntity getConnectionEntity;

        // A JSON null or empty body leaves this null, so parse answers with the general error
        // text.
        getConnectionEntity = gson.fromJson(reader,PostConnectionEntity.class);

        return getConnectionEntity;
    }

}
