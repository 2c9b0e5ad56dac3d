/*
 * Uploads product groups to the cloud webservice's importSkupina service. Unlike the bill
 * requests, the URL is bare and all data goes in the POST body. The body carries the service name,
 * the URL-encoded login and password, then a json= parameter listing each group's id, parent id
 * and encoded name. PostPriceListParser reads the reply.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PostPriceListItemRespond;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.PostPriceListParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.entity.bill.Group;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

public class PostGroupToCPRequest extends Request {

    private static final String REQUEST_METHOD = "POST";
    private static final String REQUEST_PATH = "/cm/webservice.php";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200;

    String mName;
    String mPass;
    List<Group> mGroups;

    /**
     * The password comes first and the name second. They are stored in mPass and mName and sent as
     * password= and login= respectively.
     */
    public PostGroupToCPRequest( String pass, String name, List<Group> mGroups ) {
        mName = name;
        mPass = pass;
        this.mGroups = mGroups;
    }

    @Override
    public String getAddress() {
        List<Object> mylist = new LinkedList<Object>();


        StringBuilder www = new StringBuilder();
        www.append( "https://" );
        www.append( "www.till.example/cloud" );
        www.append( REQUEST_PATH );
        return www.toString();
    }

    @Override
    public Response<PostPriceListItemRespond> parseResponse( InputStream inputStream ) throws IOException,
            JsonParseException {
        return new PostPriceListParser().parse( inputStream );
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
        response.append( "service=importSkupina" );
        response.append( "&" + "login=" );
        try {
            response.append( URLEncoder.encode( mName, "UTF-8" ) );
        } catch ( UnsupportedEncodingException e ) {
            // If encoding fails, the value 0 is sent in its place.
            response.append( "0" );
        }
        response.append( "&password=" );
        try {
            response.append( URLEncoder.encode( mPass, "UTF-8" ) );
        } catch ( UnsupportedEncodingException e ) {
            response.append( "0" );
        }
        response.append( "&" );
        response.append( "json=" );
        // Groups (5, no parent, Drinks) and (6, parent 5, Hot) yield
        // {"import":[{"id":5,"id_parent":0,"name":"Drinks"},{"id":6,"id_parent":5,"name":"Hot"}]}.
        // An empty list yields {"import":[]}.
        response.append( "{\"import\":[" );
        for ( int i = 0; i < mGroups.size(); i++ ) {
            Group group = mGroups.get( i );
            if ( i > 0 )
                response.append( "," );


            response.append( "{\"id\":" + group.getGroupID() );
            response.append( "," );
            // A super group id of -1 marks a top-level group and is sent as parent 0.
            if ( group.getSuperGroupID() == -1 )
                response.append( "\"id_parent\":0" );
            else
                response.append( "\"id_parent\":" + group.getSuperGroupID() );
            response.append( "," );
            try {
                // Only the name is URL-encoded, inside the JSON string, so Hot drinks is sent as
                // Hot+drinks. The JSON as a whole is not encoded.
                response.append( "\"name\":\"" + URLEncoder.encode( group.getName(), "UTF-8" ) );
            } catch ( UnsupportedEncodingException e ) {
                response.append( "\"name\":\"sumak\"" );
            }


            // Closes the name string and the group object.
            response.append( "\"}" );

        }

        response.append( "]}" );
        try {
            return response.toString().getBytes( "UTF-8" );
        } catch ( UnsupportedEncodingException e ) {
            return null;
        }
    }
}
