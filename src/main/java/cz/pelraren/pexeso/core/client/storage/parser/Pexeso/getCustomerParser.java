package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.GetCustomerResponse;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Třída, která zprostředkovává parsování JSON odpovědi do Objektu
 */

public class getCustomerParser extends Parser<GetCustomerResponse> {

    public getCustomerParser() {

    }
    /**
     * Metoda hazije JSON do objectu
     *
     * @param reader zdroj dat
     * @return Naplněný object GetCustomerResponse
     */
    @Override
    protected GetCustomerResponse getFromJson(BufferedReader reader) throws  IllegalStateException {
        Gson gson = new Gson();
        GetCustomerResponse customerResponse;

            customerResponse = gson.fromJson(reader,GetCustomerResponse.class);


        return customerResponse;

    }


}
