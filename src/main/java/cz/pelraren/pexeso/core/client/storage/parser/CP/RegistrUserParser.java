/*
 * Maps the JSON body of a response onto a RegistrUserEntity, using a new Gson for each call.
 */
package cz.pelraren.pexeso.core.client.storage.parser.CP;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.CP.RegistrUserEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class RegistrUserParser extends Parser<RegistrUserEntity> {

	public RegistrUserParser() {
	}

	@Override
	protected RegistrUserEntity getFromJson(BufferedReader reader)
			throws IllegalStateException {
		Gson gson = new Gson();
		// A non-null result still counts as an error in parse when its errors or message is set.
		RegistrUserEntity registrUser = gson.fromJson(reader, RegistrUserEntity.class);
		return registrUser;
	}

}
