/*
 * Writes a PexesoScreenConfig as a JSON object with the keys PexesoScreenConfigDeserializer reads
 * back, the app type as its enum name. Buttons go through the Gson context, so a registered
 * exclusion strategy or adapter for PexesoButtonProperties shapes their output.
 */
package cz.pelraren.pexeso.core.backup.screen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PexesoScreenConfigSerializer implements JsonSerializer<PexesoScreenConfig> {

	@Override
	public JsonElement serialize(PexesoScreenConfig src, Type typeOfSrc,
			JsonSerializationContext context) {
		JsonObject screenConfig = new JsonObject();
		screenConfig.addProperty("mId", src.getId());
		screenConfig.addProperty("appType", src.getAppType().name());
		screenConfig.addProperty("deleted", src.isDeleted());
		screenConfig.addProperty("mScreenName", src.getScreenName());
		List<PexesoButtonProperties> buttons = new ArrayList<PexesoButtonProperties>();
		// Each button has onRestore called before it is serialized, so serializing changes the
		// config's own button objects; the new list only gathers them for context.serialize.
		for(PexesoButtonProperties button:src.getProperties()){
            button.onRestore();
			buttons.add(button);
		}
		screenConfig.add("mProperties", context.serialize(buttons));
		
		return screenConfig;
	}

}
