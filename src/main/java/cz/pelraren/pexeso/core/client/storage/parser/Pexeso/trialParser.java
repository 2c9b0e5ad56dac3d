/*
 * Reads trial account replies into trialEntity as the JSON step of Parser.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.trialEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Deserializes the answer into trialEntity.
 */
public class trialParser extends Parser<trialEntity> {

    @Override
    protected trialEntity getFromJson(BufferedReader reader) {
        // Empty input gives null rather than an object, and malformed JSON throws
        // JsonSyntaxException.
        return new Gson().fromJson(reader, trialEntity.class);
    }
}
