/*
 * Deserializes a response stream into a PrijemkyListEntity; Parser.parse supplies the reader,
 * closes it afterwards and wraps the entity in a Response.
 */
package cz.pelraren.pexeso.core.client.storage.parser.CP;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.CP.PrijemkyListEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class PrijemkyParser extends Parser<PrijemkyListEntity> {

	public PrijemkyParser() {
	}

	@Override
	protected PrijemkyListEntity getFromJson(BufferedReader reader)
			throws IllegalStateException {
		Gson gson = new Gson();
		// Malformed JSON throws here; parse catches it and reports the general error.
		PrijemkyListEntity prijemky = gson.fromJson(reader, PrijemkyListEntity.class);
		return prijemky;
	}

}
