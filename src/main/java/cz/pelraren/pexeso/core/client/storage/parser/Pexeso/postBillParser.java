/*
 * Supplies the JSON step of Parser for bill replies, reading them into addBillListResponseEntity.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.addBillListResponseEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Deserializes the answer into addBillListResponseEntity.
 */
public class postBillParser extends Parser<addBillListResponseEntity> {

    @Override
    protected addBillListResponseEntity getFromJson(BufferedReader reader) {
        // Returns null on an empty stream; malformed JSON throws JsonSyntaxException, which is a
        // subclass of JsonParseException.
        return new Gson().fromJson(reader, addBillListResponseEntity.class);
    }
}
