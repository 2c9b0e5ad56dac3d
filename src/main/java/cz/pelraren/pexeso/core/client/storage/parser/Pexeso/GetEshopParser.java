/*
 * Deserializes a response body into an EshopListEntity for Parser.parse to check and wrap.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.EshopListEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class GetEshopParser extends Parser<EshopListEntity> {

    public GetEshopParser() {
    }

    @Override
    protected EshopListEntity getFromJson(BufferedReader reader) throws IllegalStateException {
        Gson gson = new Gson();
        // An empty body leaves this null, and parse then sets the general error message.
        EshopListEntity eshopListEntity = gson.fromJson(reader, EshopListEntity.class);

        return eshopListEntity;
    }

}
