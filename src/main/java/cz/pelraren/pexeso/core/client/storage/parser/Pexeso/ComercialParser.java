/*
 * Reads a response body as a ComercialList and hands it to Parser.parse for error checks.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.ComercialList;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class ComercialParser extends Parser<ComercialList> {

    public ComercialParser() {

    }

    @Override
    protected ComercialList getFromJson(BufferedReader reader) throws IllegalStateException {
        Gson gson = new Gson();
        // An empty body gives null, which parse treats as the general error.
        ComercialList comercialList = gson.fromJson(reader, ComercialList.class);
        return comercialList;

    }
}
