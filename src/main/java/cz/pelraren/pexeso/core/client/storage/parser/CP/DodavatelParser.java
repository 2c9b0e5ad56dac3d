/*
 * Turns a response body into a DodavateleListEntity for Parser.parse, which closes the reader and
 * decides between error and success.
 */
package cz.pelraren.pexeso.core.client.storage.parser.CP;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.CP.DodavateleListEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class DodavatelParser extends Parser<DodavateleListEntity> {

	public DodavatelParser() {
	}

	@Override
	protected DodavateleListEntity getFromJson(BufferedReader reader)
			throws IllegalStateException {
		Gson gson = new Gson();
		// An empty body gives null here, which parse reports as the general error.
		DodavateleListEntity dodavatele = gson.fromJson(reader, DodavateleListEntity.class);
		return dodavatele;
	}

}
