/*
 * Supplies the JSON step of Parser for bill item replies, reading them into
 * addBillItemsListResponsEntity.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.addBillItemsListResponsEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Deserializes the answer into addBillItemsListResponsEntity.
 */
public class postBillItemParser extends Parser<addBillItemsListResponsEntity> {

    @Override
    protected addBillItemsListResponsEntity getFromJson(BufferedReader reader) {
        // An empty stream yields null rather than an entity, and malformed JSON throws
        // JsonSyntaxException, which is a JsonParseException.
        return new Gson().fromJson(reader, addBillItemsListResponsEntity.class);
    }
}
