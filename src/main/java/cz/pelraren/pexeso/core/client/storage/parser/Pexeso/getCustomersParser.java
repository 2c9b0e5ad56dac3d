package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.addBillItemsListResponsCustomersEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Třída, která zprostředkovává parsování JSON odpovědi do Objektu
 */
public class getCustomersParser extends Parser<addBillItemsListResponsCustomersEntity> {

    public getCustomersParser() {
    }
    /**
     * Metoda hazije JSON do objectu
     *
     * @param reader zdroj dat
     * @return Naplněný object addBillItemsListResponsCustomersEntity
     */
    @Override
    protected addBillItemsListResponsCustomersEntity getFromJson(BufferedReader reader) throws  IllegalStateException {
        Gson gson = new Gson();
        addBillItemsListResponsCustomersEntity getCustomersResponse;

        getCustomersResponse = gson.fromJson(reader,addBillItemsListResponsCustomersEntity.class);


        return getCustomersResponse;

    }


}
