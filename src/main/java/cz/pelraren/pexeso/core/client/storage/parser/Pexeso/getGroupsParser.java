/*
 * Supplies the JSON step of Parser for group list replies, reading them into GroupsResponse.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.mc.response.http.GroupsResponse;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Deserializes the answer into GroupsResponse.
 */
public class getGroupsParser extends Parser<GroupsResponse> {

    @Override
    protected GroupsResponse getFromJson(BufferedReader reader) {
        // An empty stream gives null instead of an object, and malformed JSON throws
        // JsonSyntaxException.
        return new Gson().fromJson(reader, GroupsResponse.class);
    }
}
