/*
 * Supplies the JSON step of Parser for CyberDogAnsware replies.
 */
package cz.pelraren.pexeso.core.client.storage.parser.CyberDog;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.CyberDog.CyberDogAnsware;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Deserializes the answer into CyberDogAnsware.
 */
public class CyberDogParser extends Parser<CyberDogAnsware> {

    @Override
    protected CyberDogAnsware getFromJson(BufferedReader reader) {
        // Uses a fresh Gson on each call. An empty stream yields null, and malformed JSON throws
        // JsonSyntaxException, a kind of JsonParseException.
        return new Gson().fromJson(reader, CyberDogAnsware.class);
    }
}
