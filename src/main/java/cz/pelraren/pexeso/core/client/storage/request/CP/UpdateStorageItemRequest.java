/*
 * Sends an update of a storage item over POST to the registry host. The seven constructor values
 * are wrapped in an UpdateStorageItemEntity and sent as URL-encoded Gson JSON, the same way
 * RegistrUserRequest sends its body. The reply is read with the registration parser, so it must
 * have the shape RegistrUserEntity expects.
 */
package cz.pelraren.pexeso.core.client.storage.request.CP;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.Entity.CP.Sklad.UpdateStorageItemEntity;
import cz.pelraren.pexeso.core.client.storage.entity.CP.RegistrUserEntity;
import cz.pelraren.pexeso.core.client.storage.parser.CP.RegistrUserParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

public class UpdateStorageItemRequest extends Request {


    private static final String REQUEST_METHOD = "POST";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200;

    /**
     * Replaced in the constructor, so no other method ever sees the null initializer.
     */
    private UpdateStorageItemEntity mASIE=null;

    public UpdateStorageItemRequest(  int id,
                               String eMail,
                               String name,
                               String lastName,
                               String unitName,
                               String unitMail,
                               String jsonFields){
        // Arguments are passed in constructor order, and Gson takes the JSON keys from the
        // entity's fields.
        mASIE=new UpdateStorageItemEntity(id,eMail,name, lastName, unitName, unitMail, jsonFields);
    }

    @Override
    public String getAddress() {
        StringBuilder sb = new StringBuilder();
        String input = new LinkedList<String>().toString();
        String encodedURL = "";
        try {
            encodedURL = URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // Same registry base URL as RegistrUserRequest.
        sb.append("http://" + "registry-host.example/pexeso/");
        return sb.toString();
    }

    @Override
    public Response<RegistrUserEntity> parseResponse(InputStream input) throws IOException, JsonParseException {
        // Reuses RegistrUserParser, so a success check on this reply reads the same fields as a
        // registration reply.
        RegistrUserParser rup = new RegistrUserParser();
        Response<RegistrUserEntity> resp = rup.parse(input);
        return resp;
    }

    @Override
    public byte[] getContent() {
        // Serialize, URL-encode, then take UTF-8 bytes; any failure along this path returns null
        // instead of throwing.
        Gson gson = new Gson();
        try {
            String s = gson.toJson(mASIE);
            String outputString = URLEncoder.encode(s, "UTF-8");
            return outputString.getBytes("UTF-8");
        } catch (Exception ex) {
            return null;
        }

    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

}
