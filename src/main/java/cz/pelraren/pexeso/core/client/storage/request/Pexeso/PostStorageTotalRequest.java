/*
 * Sends bill items to the cloud web service's addBillItemsFull service, with all the data in the
 * query string of the address rather than in the body. getAddress reads login, password and
 * counter id from preferences. It then appends two json parameters: the first wraps the bill
 * header that Gson serializes from a BiillEntity, and the second holds the storage bill id and an
 * array with one BillItemsEntty for each BillItem. The body from getContent is the fixed text
 * "content", and postBillItemParser reads the reply.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.BiillEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.BillItemsEntty;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PaymentMethod;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.addBillItemsListResponsEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.postBillItemParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

public class PostStorageTotalRequest extends Request {

    /**
     * The bill lines are converted one at a time in getAddress, and their index order is kept in
     * the mBillItems array.
     */
    private List<BillItem> mBill;
    private int mBillId;
    /**
     * The bill id on the storage side is written as mBillID in the second json parameter and again
     * into every item.
     */
    private int mBillStorageId;
    /**
     * mUserId and mUserID both receive the same userID. mUserId goes into each item and mUserID
     * goes into the header entity.
     */
    private int mUserId;
    String mName;
    int mUserID;
    int mSectionID;
    int mPernament;
    int mWorkshoftID;
    PaymentMethod mMethod;

    public PostStorageTotalRequest(int StorageId,int BillId, List<BillItem> bill, int userID, String Name,int SectionID,int Pernament,int WorkshoftID,PaymentMethod Method) {
        mBillStorageId = StorageId;
        mBillId = BillId;
        mBill = bill;
        mUserId = userID;
        mName=Name;
        mUserID = userID;
        mSectionID = SectionID;
        mPernament = Pernament;
        mWorkshoftID = WorkshoftID;
        mMethod = Method;
    }

    private static final String REQUEST_METHOD = "POST";
    private static final int EXPECTED_OK_RESPONSE_CODE = HttpURLConnection.HTTP_OK;
    private static final String REQUEST_PATH = "/cm/webservice.php";

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public String getAddress() {
        StringBuilder addressBuilder = new StringBuilder();

        LinkedList<String> params = new LinkedList<>();


        Gson gson = new Gson();


        // The header collects the name, user, section, permanent flag, work shift and payment
        // method, and Gson serializes it further down.
        BiillEntity Bill =  new BiillEntity();

        Bill.setmName(mName);
        Bill.setmUserID(mUserID);
        Bill.setmSectionID(mSectionID);
        Bill.setmPermanent(mPernament);
        Bill.setmWorkshiftID(mWorkshoftID);
        Bill.setmPayment(mMethod);

        String encodedBill = params.toString();

            try {
                encodedBill = URLEncoder.encode(encodedBill,"UTF-8");
            } catch (UnsupportedEncodingException e) {

            }



        addressBuilder.append("https://").append("www.pos-cloud.example/cloud").append(REQUEST_PATH);

        addressBuilder.append("?");
        addressBuilder.append("login=");
        // Login, password and counter id are appended exactly as read, without URL encoding.
        addressBuilder.append(PrefUtils.getStorageLogin());
        addressBuilder.append("&");

        addressBuilder.append("password=");
        addressBuilder.append(PrefUtils.getStoragePassword());
        addressBuilder.append("&");

        addressBuilder.append("id_pokladna=");
        addressBuilder.append(PrefUtils.getStorageCunterID());
        addressBuilder.append("&");

        addressBuilder.append("service=addBillItemsFull");

        addressBuilder.append("&");

        addressBuilder.append("json=");

        // The header JSON is appended unencoded, so its braces and quotes reach the URL as literal
        // characters.
        addressBuilder.append("{\"mBill\":");
        addressBuilder.append(gson.toJson(Bill));
        addressBuilder.append("}");

        addressBuilder.append("&");

        // The same parameter name, json, appears a second time in this query, now carrying the
        // bill id and the items.
        addressBuilder.append("json=");

        addressBuilder.append("{\"mBill\":{\"mBillID\":");
        addressBuilder.append(mBillStorageId);
        addressBuilder.append("},\"mBillItems\":[");


        // The loop runs from 0 to size-1, so an empty list produces "mBillItems":[].
        for (int i = 0; i <= mBill.size()-1; i++) {
            if(i!=0)
            addressBuilder.append(",");

            BillItemsEntty b = new BillItemsEntty();
            // intValue drops any fraction, so an amount of 1.5 is sent as 1; the half price is
            // converted the same way.
            b.setmAmount(mBill.get(i).getAmount().intValue());
            b.setmHalfPrice(mBill.get(i).getmHalfPriceNew().intValue());
            b.setmUserID(mUserId);
            b.setmPriceListItemID(mBill.get(i).getPriceListItemID());
            b.setmBillID(mBillStorageId);
            // The discount is sent as a string, built with toString.
            b.setmDiscount(mBill.get(i).getDiscount().toString());


            try {
                // Each item's JSON is URL-encoded on its own, while the commas between items and
                // the closing brackets stay literal.
                addressBuilder.append(URLEncoder.encode(gson.toJson(b),"UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }

        addressBuilder.append("]}");

        return addressBuilder.toString();
    }

    @Override
    public Response<addBillItemsListResponsEntity> parseResponse(InputStream responseStream) throws IOException, JsonParseException {
        return new postBillItemParser().parse(responseStream);
    }

    @Override
    public byte[] getContent() {
        StringBuilder content = new StringBuilder();
        // The body is the fixed text "content", because all the data travels in the address.
        content.append("content");

        try {
            return content.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

}
