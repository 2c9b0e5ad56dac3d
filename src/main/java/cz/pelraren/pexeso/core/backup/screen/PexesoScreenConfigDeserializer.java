/*
 * Builds a PexesoScreenConfig from a JSON object whose keys match those
 * PexesoScreenConfigSerializer writes: "mId", "appType", "deleted", "mScreenName" and
 * "mProperties". A missing key leaves that field as the new config's default. Each entry of
 * "mProperties" goes back through the Gson context as PexesoButtonProperties, so any adapter
 * registered for that type handles the buttons.
 */
package cz.pelraren.pexeso.core.backup.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.shared.AppType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PexesoScreenConfigDeserializer implements
		JsonDeserializer<PexesoScreenConfig> {

	@Override
	public PexesoScreenConfig deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		PexesoScreenConfig config = new PexesoScreenConfig();
		// A non-object element makes getAsJsonObject throw IllegalStateException.
		JsonObject object = json.getAsJsonObject();
		if(object.has("mId")){
			config.setId(object.get("mId").getAsInt());
		}
		if(object.has("appType")){
			// valueOf needs the exact enum constant name written by the serializer; any other
			// string throws IllegalArgumentException.
			config.setAppType(AppType.valueOf(object.get("appType").getAsString()));
		}
		if(object.has("deleted")){
			config.setDeleted(object.get("deleted").getAsBoolean());
		}
		if(object.has("mScreenName")){
			config.setScreenName(object.get("mScreenName").getAsString());
		}
		if(object.has("mProperties")){
			JsonArray buttonsJson = object.get("mProperties").getAsJsonArray();
			List<PexesoButtonProperties> buttons = new ArrayList<PexesoButtonProperties>();
			for (JsonElement buttonJson : buttonsJson) {
				PexesoButtonProperties button = context.deserialize(buttonJson.getAsJsonObject(), PexesoButtonProperties.class);
				buttons.add(button);
			}
			// Buttons are set only when "mProperties" is present; an empty array sets an empty
			// list.
			config.setButtonsNonPersistent(buttons);
		}
		return config;
	}

}
