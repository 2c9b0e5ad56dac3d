/*
 * Maps the JSON reply into a GeneralEntity; Parser.parse closes the reader afterwards and turns
 * errors, a message or the entity into the Response.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.GeneralEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class GeneralParser extends Parser<GeneralEntity> {

    public GeneralParser() {
    }

    /**
     * Metoda hazije JSON do objectu
     *
     * @param reader zdroj dat
     * @return Naplněný object GeneralEntity
     */
    @Override
    protected GeneralEntity getFromJson(BufferedReader reader) throws  IllegalStateException {
        Gson gson = new Gson();
        GeneralEntity generalEntity;
        // Gson reads straight from the reader, and any syntax error is caught by parse and
        // reported as the general error.
        generalEntity = gson.fromJson(reader,GeneralEntity.class);

        return generalEntity;
    }

}
