/*
 * Creates a bill on the cloud webservice's addBill service. The constructor stores the bill's
 * header values. getAddress copies those values into a BiillEntity, serialises it with Gson and
 * appends it as {"mBill":<entity>} to a URL that also carries the login, password and counter id
 * from PrefUtils. The POST body is the fixed word "content", and postBillParser reads the reply.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.BiillEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PaymentMethod;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.addBillListResponseEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.postBillParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

public class PostBillRequest extends Request {

    private static final String REQUEST_METHOD = "POST";
    private static final String REQUEST_PATH = "/cm/webservice.php";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200;
    String mName;
    int mUserID;
    int mSectionID;
    /**
     * Passed unchanged to the entity through setmPermanent.
     */
    int mPernament;
    int mWorkshoftID;
    /**
     * Serialised by Gson as part of the entity's payment field.
     */
    PaymentMethod mMethod;

    public PostBillRequest( String mName, int mUserID, int mSectionID, int mPernament, int mWorkshoftID,
                            PaymentMethod mMethod ) {
        this.mName = mName;
        this.mUserID = mUserID;
        this.mSectionID = mSectionID;
        this.mPernament = mPernament;
        this.mWorkshoftID = mWorkshoftID;
        this.mMethod = mMethod;
    }

    @Override
    public String getAddress() {
        StringBuilder entitiesJson = new StringBuilder();
        List<Object> mylist = new LinkedList<Object>();
        Gson google_json = new Gson();
        // A fresh entity is built on every call, so changes to these package-visible fields show
        // up in the next getAddress.
        BiillEntity myEntity = new BiillEntity();
        myEntity.setmName( mName );
        myEntity.setmUserID( mUserID );
        myEntity.setmSectionID( mSectionID );
        myEntity.setmPermanent( mPernament );
        myEntity.setmWorkshiftID( mWorkshoftID );
        myEntity.setmPayment( mMethod );
        String json = mylist.toString();
        try {
            json = URLEncoder.encode( json, "UTF-8" );
        } catch ( UnsupportedEncodingException e ) {
        }
        StringBuilder www = new StringBuilder();
        www.append( "https://" );
        www.append( "www.till.example/cloud" );
        www.append( REQUEST_PATH );
        www.append( "?" );
        www.append( "login=" );
        // Login, password and counter id are inserted exactly as PrefUtils returns them, without
        // URL encoding.
        www.append( PrefUtils.getStorageLogin() );
        www.append( "&" );
        www.append( "password=" );
        www.append( PrefUtils.getStoragePassword() );
        www.append( "&" );
        www.append( "id_pokladna=" );
        www.append( PrefUtils.getStorageCunterID() );
        www.append( "&" );
        www.append( "service=addBill" );
        www.append( "&" );
        www.append( "json=" );
        // Wraps the Gson output as {"mBill":<entity JSON>}. This JSON is appended without URL
        // encoding, so characters such as spaces or & in mName reach the URL unchanged.
        entitiesJson.append( "{\"mBill\":" );
        entitiesJson.append( google_json.toJson( myEntity ) );
        entitiesJson.append( "}" );


        return www.toString() + entitiesJson.toString();
    }

    @Override
    public Response<addBillListResponseEntity> parseResponse( InputStream inputStream ) throws IOException, JsonParseException {
        return new postBillParser().parse( inputStream );
    }

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    @Override
    public byte[] getContent() {
        StringBuilder response = new StringBuilder();
        response.append( "content" );
        try {
            return response.toString().getBytes( "UTF-8" );
        } catch ( UnsupportedEncodingException e ) {
            return null;
        }
    }
}
