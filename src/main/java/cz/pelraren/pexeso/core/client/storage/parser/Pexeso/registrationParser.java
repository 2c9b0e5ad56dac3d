/*
 * Supplies the JSON step of Parser for licence registration replies, reading them into
 * RegistrationLicenceResponse.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.RegistrationLicenceResponse;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

/**
 * Deserializes the answer into RegistrationLicenceResponse.
 */
public class registrationParser extends Parser<RegistrationLicenceResponse> {

    @Override
    protected RegistrationLicenceResponse getFromJson(BufferedReader reader) {
        // Gson leaves the primitive result false when the key is missing, so an incomplete reply
        // looks like a refusal.
        return new Gson().fromJson(reader, RegistrationLicenceResponse.class);
    }
}
