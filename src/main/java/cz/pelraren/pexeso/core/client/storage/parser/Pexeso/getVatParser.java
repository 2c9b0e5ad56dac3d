/*
 * Supplies the JSON step of Parser for VAT replies, reading them into VATStorageRespond.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.VATStorageRespond;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Deserializes the answer into VATStorageRespond.
 */
public class getVatParser extends Parser<VATStorageRespond> {

    @Override
    protected VATStorageRespond getFromJson(BufferedReader reader) {
        // Uses a new Gson per call; empty input yields null, and broken JSON raises
        // JsonSyntaxException.
        return new Gson().fromJson(reader, VATStorageRespond.class);
    }
}
