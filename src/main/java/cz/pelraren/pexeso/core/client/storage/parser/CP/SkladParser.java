/*
 * Reads a response body as a SkladListEntity for the shared Parser.parse flow.
 */
package cz.pelraren.pexeso.core.client.storage.parser.CP;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.CP.SkladListEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class SkladParser extends Parser<SkladListEntity> {

	public SkladParser() {
	}

	@Override
	protected SkladListEntity getFromJson(BufferedReader reader)
			throws IllegalStateException {
		Gson gson = new Gson();
		// Gson fills fields by name or @SerializedName and skips JSON keys that match no field.
		SkladListEntity skladList = gson.fromJson(reader, SkladListEntity.class);
		return skladList;
	}

}
