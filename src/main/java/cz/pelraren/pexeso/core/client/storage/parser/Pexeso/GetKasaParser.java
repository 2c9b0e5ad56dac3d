/*
 * Reads a URL-encoded, encrypted body, URL-decodes it as UTF-8, decrypts it with Security.decrypt
 * and parses the resulting JSON into a GeneralEnvelope.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import android.text.TextUtils;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.parser.Parser;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.GeneralEnvelope;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Security.Security;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.URLDecoder;

/**
 * Třída, která zprostředkovává parsování JSON odpovědi do Objektu
 */
public class GetKasaParser extends Parser<GeneralEnvelope> {

	public GetKasaParser() {
	}


	/**
	 * Metoda hazije JSON do objectu
	 * 
	 * @param reader
	 *            zdroj dat
	 * @return Naplněný object GeneralEnvelope
	 */
	@Override
	protected GeneralEnvelope getFromJson(final BufferedReader reader) throws  IllegalStateException, IOException {
		Gson gson = new Gson();
		GeneralEnvelope generalEnvelope;
		// Only the first line is used; an empty stream gives null, which skips decoding and makes
		// Gson return null, so parse reports the general error.
		String kasa = reader.readLine();
        if (!TextUtils.isEmpty(kasa)) {
            kasa = URLDecoder.decode(kasa, "UTF-8");
            try {
				// If decryption throws, the URL-decoded text is parsed as it is.
				kasa = Security.decrypt(kasa);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
		generalEnvelope = gson.fromJson(kasa, GeneralEnvelope.class);
		return generalEnvelope;
	}
}
