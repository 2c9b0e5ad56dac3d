package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.CreateUpdateCustomersResponse;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Třída, která zprostředkovává parsování JSON odpovědi do Objektu
 */
public class CreateUpdataParser extends Parser<CreateUpdateCustomersResponse> {

    public CreateUpdataParser() {
    }
    /**
     * Metoda hazije JSON do objectu
     *
     * @param reader zdroj dat
     * @return Naplněný object CreateUpdateCustomersResponse
     */
    @Override
    protected CreateUpdateCustomersResponse getFromJson(BufferedReader reader) throws  IllegalStateException {
        Gson gson = new Gson();
        CreateUpdateCustomersResponse createUpdataResponse;

        createUpdataResponse = gson.fromJson(reader,CreateUpdateCustomersResponse.class);


        return createUpdataResponse;

    }
}
