/*
 * Parses a response body into a PostExportEntity, which Parser.parse wraps in a Response.
 */
package cz.pelraren.pexeso.core.client.storage.parser.JAC;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.PostExportEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class PostAnswareParser extends Parser<PostExportEntity> {

    public PostAnswareParser() {
    }

    @Override
    protected PostExportEntity getFromJson(BufferedReader reader) throws  IllegalStateException {
        Gson gson = new Gson();
        // Syntax errors in the JSON throw here and are caught by parse, giving an error Response
        // with the general message.
        PostExportEntity postExportEntity = gson.fromJson(reader,PostExportEntity.class);
        return postExportEntity;
    }

}
