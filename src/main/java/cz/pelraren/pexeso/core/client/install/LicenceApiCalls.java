/*
 * Holds the Gson setup for licence replies and the two licence-registry entry points.
 * verifyKeyAsync posts the device id and a key and parses the JSON answer into a LicenceResponse.
 * getRegistrationURL builds the sign-up page address. The shared parser reads dates by trying two
 * patterns in turn, maps module names through AppModuleDeserializer, and skips every field without
 * @Expose, which is why LicenceExtension marks each of its fields.
 */
package cz.pelraren.pexeso.core.client.install;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.api.AndroidApiUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.Logger;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LicenceApiCalls {
    /**
     * PARSER is created before the date formats and the list below, which is fine because the
     * adapter reads sSimpleDateFormats only when it deserializes, and by then the static block has
     * filled it.
     */
    private static final Gson PARSER = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDeserializer<java.util.Date>() {
        @Override
        public Date deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            // Tries the full date-time pattern first and then the date-only one; text with a time
            // part matches the first, while a bare date fails it for lack of hours and matches the
            // second.
            for (final SimpleDateFormat dateFormat : sSimpleDateFormats) {
                try {
                    return dateFormat.parse(json.getAsString());
                } catch (final Exception ignored) {

                }
            }

            // When neither pattern matches, the field is set to null instead of failing the whole
            // parse.
            Logger.log("WRONG_BEHAVIOUR", " cannot parse given date");
            return null;
        }
    }).registerTypeAdapter(LicenceResponse.AppModule.class, new AppModuleDeserializer()).excludeFieldsWithoutExposeAnnotation().create();

    private static final SimpleDateFormat DATE_FORMAT_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private static final SimpleDateFormat DATE_FORMAT_2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    private static List<SimpleDateFormat> sSimpleDateFormats = new ArrayList<>();

    static {
        sSimpleDateFormats.add(DATE_FORMAT_1);
        sSimpleDateFormats.add(DATE_FORMAT_2);
    }

    public static Gson getParser() {
        return PARSER;
    }

    /**
     * Runs on the calling thread and blocks until the server answers; any failure, whether network
     * or JSON, is logged and returned as null, so callers must handle a null result.
     */
    public static LicenceResponse verifyKeyAsync(String licenceKey) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            String url = "https://licence-registry.example/isValid.php";
            HttpPost httppost = new HttpPost(url);

            final MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            // The hardware id goes through AndroidApiUtils.encodeString before sending while the
            // key is sent as given; field names come from ApiConstants.Key.
            multipartEntityBuilder.addTextBody(ApiConstants.Key.HWID, AndroidApiUtils.encodeString(App.getHWID()));
            multipartEntityBuilder.addTextBody(ApiConstants.Key.LICENCE_KEY, licenceKey);

            HttpEntity mpe = multipartEntityBuilder.build();

            httppost.setEntity(mpe);

            // send the request
            HttpResponse response = httpclient.execute(httppost);
            // The status code is not checked; whatever body comes back is handed to Gson, and a
            // body it cannot read ends in the catch below.
            String s = EntityUtils.toString(response.getEntity());
            LicenceResponse res = LicenceApiCalls.getParser().fromJson(s, LicenceResponse.class);
            Logger.log(res);
            return res;
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    public static String getRegistrationURL() {
        // Uses the same encoded hardware id as verifyKeyAsync, the stored app type and the
        // language code of the device configuration's current locale.
        return String.format("http://licence-registry.example/?id=register&apps=pexeso&hwid=%s&appType=%s&lang=%s", AndroidApiUtils.encodeString(App.getHWID()), PrefUtils.getAppType(), App.getContext().getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * Names of the multipart form fields posted by verifyKeyAsync; Value holds no constants.
     */
    public static final class ApiConstants {

        public static final class Key {
            public static final String HWID = "hwid";
            public static final String LICENCE_KEY = "licence";
        }

        public static final class Value {
        }
    }
}
