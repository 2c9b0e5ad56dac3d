/*
 * Deserializes the reply into a PostPriceListItemRespond; Parser.parse closes the reader
 * afterwards and builds the Response from it.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PostPriceListItemRespond;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class PostPriceListParser extends Parser<PostPriceListItemRespond> {

    public PostPriceListParser() {
    }

    @Override
    protected PostPriceListItemRespond getFromJson(BufferedReader reader) throws IllegalStateException {
        Gson gson = new Gson();
        PostPriceListItemRespond postPriceListItemRespond;
        // An empty body leaves this null, and parse then returns an error with the general
        // message.
        postPriceListItemRespond = gson.fromJson(reader,PostPriceListItemRespond.class);
        return postPriceListItemRespond;
    }

}
