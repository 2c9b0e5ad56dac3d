/*
 * Deserializes a response into a UUIDGetEntity; Parser.parse decides from its errors and message
 * whether the call succeeded.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.UUIDGetEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class UUIDGetParser extends Parser<UUIDGetEntity> {

    public UUIDGetParser() {
    }

    @Override
    protected UUIDGetEntity getFromJson(BufferedReader reader) throws IllegalStateException {
        Gson gson = new Gson();
        UUIDGetEntity uuidGetEntity;
        // Null comes back for an empty body, which parse turns into the general error.
        uuidGetEntity = gson.fromJson(reader,UUIDGetEntity.class);
        return uuidGetEntity;
    }

}
