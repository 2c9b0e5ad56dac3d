/*
 * Reads the whole body into one string and deserializes it into a GetSupplierEntity, filling only
 * fields marked @Expose.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.GsonBuilder;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.GetSupplierEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class GetSupplierParser extends Parser<GetSupplierEntity> {

	private static final String ns = null;

	@Override
	protected GetSupplierEntity getFromJson(final BufferedReader reader) throws Exception {
		// Gson leaves fields without @Expose unset.
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(streamToString(reader), GetSupplierEntity.class);
	}
}
