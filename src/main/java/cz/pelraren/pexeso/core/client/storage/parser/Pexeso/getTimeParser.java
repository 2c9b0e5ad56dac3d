/*
 * Supplies the JSON step of Parser for time replies, reading them into GetTimeEntity.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.GetTimeEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Deserializes the answer into GetTimeEntity.
 */
public class getTimeParser extends Parser<GetTimeEntity> {

    @Override
    protected GetTimeEntity getFromJson(BufferedReader reader) {
        // Returns null when the stream is empty and throws JsonSyntaxException when the JSON is
        // malformed.
        return new Gson().fromJson(reader, GetTimeEntity.class);
    }
}
