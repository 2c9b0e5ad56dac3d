package cz.pelraren.pexeso.core.client.storage.parser;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns the "errors" of a reply (a text, a list or an object of texts) into a list of messages.
 */
public class ErrorResponseParser {

    public static List<String> parse(JsonElement errors) {
        List<String> list = new ArrayList<>();
        add(errors, list);
        return list;
    }

    private static void add(JsonElement e, List<String> list) {
        if (e == null || e.isJsonNull()) {
            return;
        }
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                add(item, list);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                add(entry.getValue(), list);
            }
        } else {
            list.add(e.getAsString());
        }
    }
}
