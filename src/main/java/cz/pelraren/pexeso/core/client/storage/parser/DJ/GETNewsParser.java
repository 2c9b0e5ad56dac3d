/*
 * Deserializes a response into a DJOrderList; the class has only the implicit no-argument
 * constructor.
 */
package cz.pelraren.pexeso.core.client.storage.parser.DJ;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.DJ.DJOrderList;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class GETNewsParser extends Parser<DJOrderList> {


    @Override
    protected DJOrderList getFromJson(BufferedReader reader) throws IllegalStateException {
        Gson gson = new Gson();
        // Gson exceptions go up to Parser.parse, which turns them into a failed Response.
        DJOrderList response= gson.fromJson(reader,DJOrderList.class);
       return response;
    }

}
