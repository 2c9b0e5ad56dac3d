/*
 * Sends a bill's items to the cloud webservice's addBillItems service, carrying all data in the
 * URL. getAddress appends the login, password and counter id from PrefUtils, then a json=
 * parameter of the form {"mBill":{"mBillID":id},"mBillItems":[...]}. The array holds one
 * Gson-serialised BillItemsEntty per BillItem. The POST body is only the fixed word "content", and
 * postBillItemParser reads the reply.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.BillItemsEntty;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.addBillItemsListResponsEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.postBillItemParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

public class PostBillItemRequest extends Request {

    private static final String REQUEST_METHOD = "POST";
    private static final String REQUEST_PATH = "/cm/webservice.php";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200;
    /**
     * Server-side bill id, written both into the mBill object and into every item entity.
     */
    private int mBillStorageId;
    private int mBillId;
    /**
     * Items sent in list order. The list must be non-null because getAddress calls size() on it.
     */
    private List<BillItem> mBill;
    /**
     * Written as the user id of every item.
     */
    private int mUserId;

    public PostBillItemRequest( int mBillStorageId, int mBillId, List<BillItem> bill, int userId ) {
        this.mBillStorageId = mBillStorageId;
        this.mBillId = mBillId;
        mBill = bill;
        mUserId = userId;
    }

    @Override
    public String getAddress() {
        StringBuilder entitiesJson = new StringBuilder();
        List<Object> mylist = new LinkedList<Object>();
        Gson google_json = new Gson();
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
        www.append( "service=addBillItems" );
        www.append( "&" );
        www.append( "json=" );
        // For storage id 7 and two items the parameter reads
        // {"mBill":{"mBillID":7},"mBillItems":[{...},{...}]}. The JSON is appended without URL
        // encoding.
        entitiesJson.append( "{\"mBill\":" );
        entitiesJson.append( "{" );

        entitiesJson.append( "\"mBillID\":" + mBillStorageId );
        entitiesJson.append( "}," );
        entitiesJson.append( "\"mBillItems\":[" );
        // The bound i <= size-1 visits each index once, and an empty list yields "mBillItems":[].
        // A comma is written before every item except the first.
        for ( int i = 0; i <= ( mBill.size() - 1 ); i++ ) {
            if ( i != 0 )
                entitiesJson.append( "," );
            BillItemsEntty myEntity = new BillItemsEntty();
            // intValue() drops any fractional part of the amount and the half price; for example,
            // 2.5 is sent as 2.
            myEntity.setmAmount( mBill.get( i ).getAmount().intValue() );
            myEntity.setmHalfPrice(mBill.get( i ).getmHalfPriceNew().intValue());
            myEntity.setmUserID( mUserId );
            myEntity.setmPriceListItemID( mBill.get( i ).getPriceListItemID() );
            myEntity.setmBillID( mBillStorageId );
            entitiesJson.append( google_json.toJson( myEntity ) );
        }
        entitiesJson.append( "]}" );

        return www.toString() + entitiesJson.toString();
    }

    @Override
    public Response<addBillItemsListResponsEntity> parseResponse( InputStream inputStream ) throws IOException,
            JsonParseException {
        return new postBillItemParser().parse( inputStream );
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
