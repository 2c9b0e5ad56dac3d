package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.cdKeyEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Třída, která zprostředkovává parsování JSON odpovědi do Objektu
 */
public class CdkeyParser extends Parser<cdKeyEntity> {

    public CdkeyParser() {
    }
    /**
     * Metoda hazije JSON do objectu
     *
     * @param reader zdroj dat
     * @return Naplněný object cdKeyEntity
     */
    @Override
    protected cdKeyEntity getFromJson(BufferedReader reader) throws  IllegalStateException {
        Gson gson = new Gson();
        cdKeyEntity cdKeyEntities;

            cdKeyEntities = gson.fromJson(reader,cdKeyEntity.class);


        return cdKeyEntities;

    }
}
