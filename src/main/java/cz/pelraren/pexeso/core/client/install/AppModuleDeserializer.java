/*
 * Lets Gson turn a JSON module name into a LicenceResponse.AppModule.
 */
package cz.pelraren.pexeso.core.client.install;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class AppModuleDeserializer implements JsonDeserializer<LicenceResponse.AppModule> {
    @Override
    public LicenceResponse.AppModule deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        // Reads the element as a plain string and leaves the choice of constant to
        // AppModule.recognize.
        String appName = json.getAsString();
        return LicenceResponse.AppModule.recognize(appName);
    }
}
