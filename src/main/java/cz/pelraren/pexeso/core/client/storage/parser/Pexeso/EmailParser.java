package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.EmailEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Třída, která zprostředkovává parsování JSON odpovědi do Objektu
 */
public class EmailParser extends Parser<EmailEntity> {

    public EmailParser() {
    }

    /**
     * Metoda hazije JSON do objectu
     *
     * @param reader zdroj dat
     * @return Naplněný object EmailEntity
     */
    @Override
    protected EmailEntity getFromJson(BufferedReader reader) throws IllegalStateException {
        Gson gson = new Gson();
        EmailEntity email = gson.fromJson(reader, EmailEntity.class);
        return email;
    }

}
