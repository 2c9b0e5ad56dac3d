/*
 * Sends an encrypted message over plain HTTP to a host and port taken from PrefUtils, then parses
 * the reply with GetKasaParser into a GeneralEnvelope response. The message is encrypted by
 * Security.encrypt, URL-encoded and placed as the whole query string. The request uses GET,
 * expects status 200 and overrides the timeout with 5000.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.GetKasaParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.GeneralEnvelope;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Security.Security;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

public class GetKasaRequest extends Request {

    private static final int EXPECTED_OK_RESPONSE_CODE = 200;

    /**
     * Because this field is static final, host and port are read from PrefUtils once, when the
     * class is initialised; preference changes made after that are not seen by new instances.
     */
    private static final String REQUEST_PATH = PrefUtils.getMWaiterIPFM() + ":" + PrefUtils.getMWaiterPortFM();
    private static final String REQUEST_METHOD = "GET";

    String mMessage;

    public GetKasaRequest (@NonNull String info) {
        super();
        mMessage = info;
    }

    @Override
    @NonNull
    public String getAddress() {

        final StringBuilder address = new StringBuilder();

        address.append("http://").append(REQUEST_PATH).append("?");

        try {
            // The encrypted text is URL-encoded because it becomes the entire query; if encryption
            // or encoding throws, the stack trace is printed and the address ends at the bare
            // question mark.
            address.append(URLEncoder.encode(Security.encrypt(mMessage), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return address.toString();

    }

    @Override
    @NonNull
    public Response<GeneralEnvelope> parseResponse(@NonNull final InputStream inputStream) throws IOException, JsonParseException {
        return new GetKasaParser().parse(inputStream);
    }

    @Override
    @Nullable
    public byte[] getContent() {

        return null;
    }


    @Override
    @Nullable
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }


    @Override
    public int getTimeout() {
        // Replaces the inherited timeout with 5000, in whatever unit Request.getTimeout uses.
        return 5000;
    }

    @Override
    public boolean getHTTPS() {
        return false;
    }

}
