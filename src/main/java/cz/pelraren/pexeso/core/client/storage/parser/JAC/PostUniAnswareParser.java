/*
 * Deserializes a response into a PostUniAnswareEntity; Parser.parse decides from it whether the
 * call succeeded.
 */
package cz.pelraren.pexeso.core.client.storage.parser.JAC;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.PostUniAnswareEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class PostUniAnswareParser extends Parser<PostUniAnswareEntity> {

    public PostUniAnswareParser() {
    }

    @Override
    protected PostUniAnswareEntity getFromJson(BufferedReader reader) throws  IllegalStateException {
        Gson gson = new Gson();
        // An empty body yields null, and parse then sets the general error message instead of a
        // response object.
        PostUniAnswareEntity postUniAnswareEntity = gson.fromJson(reader,PostUniAnswareEntity.class);
        return postUniAnswareEntity;
    }

}
