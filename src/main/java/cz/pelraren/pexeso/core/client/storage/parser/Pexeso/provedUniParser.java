/*
 * Supplies the JSON step of Parser, reading replies into provedUniEntity.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.provedUniEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Deserializes the answer into provedUniEntity.
 */
public class provedUniParser extends Parser<provedUniEntity> {

    @Override
    protected provedUniEntity getFromJson(BufferedReader reader) {
        // Uses a fresh Gson per call; empty input gives null, and malformed JSON throws
        // JsonSyntaxException.
        return new Gson().fromJson(reader, provedUniEntity.class);
    }
}
