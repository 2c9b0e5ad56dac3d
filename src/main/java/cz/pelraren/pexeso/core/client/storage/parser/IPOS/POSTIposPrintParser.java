/*
 * Parses the JSON reply into an IposEntity, which Parser.parse then sorts: error list first, then
 * message, otherwise a successful Response.
 */
package cz.pelraren.pexeso.core.client.storage.parser.IPOS;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.IPOS.IposEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Třída, která zprostředkovává parsování JSON odpovědi do Objektu
 */
public class POSTIposPrintParser extends Parser<IposEntity> {

    public POSTIposPrintParser() {
    }

    @Override
    protected IposEntity getFromJson(BufferedReader reader) throws  IllegalStateException {
        Gson gson = new Gson();
        IposEntity getConnectionEntity;
        // Gson reads straight from the reader without first collecting the body into a String.
        getConnectionEntity = gson.fromJson(reader,IposEntity.class);
        return getConnectionEntity;
    }

}
