/*
 * Parses the JSON reply into an UnlockModuleEntity, which Parser.parse wraps in a Response or
 * reports as an error.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.UnlockModuleEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class UnlockModuleParser extends Parser<UnlockModuleEntity> {

    public UnlockModuleParser() {
    }

    @Override
    protected UnlockModuleEntity getFromJson(BufferedReader reader) throws IllegalStateException {
        Gson gson = new Gson();
        UnlockModuleEntity unlockModuleEntity;
        // Malformed JSON throws here; parse catches it and returns an error Response with the
        // general message.
        unlockModuleEntity = gson.fromJson(reader,UnlockModuleEntity.class);
        return unlockModuleEntity;
    }

}
