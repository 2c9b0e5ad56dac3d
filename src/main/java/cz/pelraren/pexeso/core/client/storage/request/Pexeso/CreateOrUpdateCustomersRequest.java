/*
 * Sends a customer record to the customer web service as a POST form whose json field holds a
 * hand-assembled JSON object. getContent reads the wrapped Zakaznik and fills absent values with
 * placeholders. It appends address and phone arrays only when those lists are non-empty. When the
 * customer has no email, it invents one, writes it onto the object and saves it through
 * AppStorage, so building the body has a side effect. The service login and password come from
 * PrefUtils at call time, and CreateUpdataParser reads the reply.
 */
package cz.pelraren.pexeso.core.client.storage.request.Pexeso;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.CreateUpdateCustomersResponse;
import cz.pelraren.pexeso.core.client.storage.parser.Pexeso.CreateUpdataParser;
import cz.pelraren.pexeso.core.client.storage.request.Request;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Random;

public class CreateOrUpdateCustomersRequest extends Request {

    private static final String REQUEST_METHOD = "POST";
    private static final int EXPECTED_OK_RESPONSE_CODE = HttpURLConnection.HTTP_OK;

    /**
     * The customer to send; getContent may set its email and store it.
     */
    private Zakaznik zakaznik;


    public CreateOrUpdateCustomersRequest(Zakaznik zakaznik) {
        this.zakaznik = zakaznik;
    }

    @Override
    public String getAddress() {
        final StringBuilder sb = new StringBuilder();
        // Fixed endpoint; the operation is chosen by the service field in the body, not by the
        // URL.
        sb.append("https://www.register.example/cloud/cm/webservice.php");

        return sb.toString();
    }

    @Override
    public Response<CreateUpdateCustomersResponse> parseResponse(InputStream is) throws IOException, JsonParseException {
        return new CreateUpdataParser().parse(is);
    }

    @Override
    public byte[] getContent() {
        final StringBuilder sb = new StringBuilder();
        String result = "";
        try {
            sb.append("service=");
            sb.append("addCustomer");
            sb.append("&");

            sb.append("login=");
            sb.append(URLEncoder.encode(PrefUtils.getCustomersLogin(), "UTF-8"));
            sb.append("&");

            sb.append("password=");
            sb.append(URLEncoder.encode(PrefUtils.getCustomersPassword(), "UTF-8"));
            sb.append("&");

            // Only the individual scalar values are URL-encoded before being put in quotes; the
            // braces, quotes, colons and commas are appended as they are. Every value, numbers and
            // flags included, is written as a JSON string.
            sb.append("json=");
            sb.append("{\"jmeno\":");
            sb.append("\"" + URLEncoder.encode(zakaznik.getJmeno(), "UTF-8") + "\",");
            sb.append("\"prijmeni\":\"" + URLEncoder.encode(zakaznik.getPrijmeni(), "UTF-8") + "\",");
            if(zakaznik.getEmail() == null){
                // Generate a random placeholder address and store it on the customer
                String alphabetSmall = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9abcdefghijklmnopqrstuvwxyz";
                String st2 = "";
                StringBuffer strbuf = new StringBuffer();
                Random random = new Random();
                for (int i = 0; i < 6; i++){
                    strbuf.append(alphabetSmall.charAt(random.nextInt(alphabetSmall.length())));
                }
                st2 = strbuf.toString();

                sb.append("\"email\":\"" + URLEncoder.encode(st2 + "@fakeemail.com", "UTF-8") + "\",");
                zakaznik.setEmail(st2 + "@fakeemail.com");
                // Saving here means a later call finds a non-null email and sends the same address
                // again instead of a new one.
                AppStorage.updateZakaznik(zakaznik);
            }
            else {
                sb.append("\"email\":\"" + URLEncoder.encode(zakaznik.getEmail(), "UTF-8") + "\",");
            }
            if(zakaznik.getDatum_narozeni() != null){
                sb.append("\"datum_narozani\":\"" + URLEncoder.encode(zakaznik.getDatum_narozeni(), "UTF-8") + "\",");
            }
            else {
                // Concatenating null gives the four characters null, so an absent date becomes
                // "datum_narozani":"null", not JSON null. Every other null branch below works the
                // same way.
                sb.append("\"datum_narozani\":\"" + null + "\",");
            }
            // -1 marks a customer without a server id. For example, getIdcp() of 42 gives
            // "id":"42", while -1 gives "id":"0".
            if(zakaznik.getIdcp() != -1) {
                sb.append("\"id\":\"" + URLEncoder.encode(String.valueOf(zakaznik.getIdcp()), "UTF-8") + "\",");
            }
            else {
                sb.append("\"id\":\"0\",");
            }
            if(zakaznik.getIc() != null){
                sb.append("\"ic\":\"" + URLEncoder.encode(zakaznik.getIc(), "UTF-8") + "\",");
            }
            else {
                sb.append("\"ic\":\"" + null + "\",");
            }
            if(zakaznik.getDic() != null){
                sb.append("\"dic\":\"" + URLEncoder.encode(zakaznik.getDic(), "UTF-8") + "\",");
            }
            else {
                sb.append("\"dic\":\"" + null + "\",");
            }
            if(zakaznik.getFoto() != null){
                // The photo value is appended as it is, without URLEncoder.
                sb.append("\"foto\":\"" + zakaznik.getFoto() + "\",");
            }
            else {
                sb.append("\"foto\":\"" + null + "\",");
            }
            if(zakaznik.getDatum_add() != null) {
                sb.append("\"datum_add\":\"" + URLEncoder.encode(zakaznik.getDatum_add(), "UTF-8") + "\",");
            }
            else {
                sb.append("\"datum_add\":\"" + null + "\",");
            }
            // datum_upd is always sent as the text null, whatever the customer holds.
            sb.append("\"datum_upd\":\"" + null + "\",");
            if(zakaznik.getPoznamka() != null){
                sb.append("\"poznamka\":\"" + URLEncoder.encode(zakaznik.getPoznamka(), "UTF-8") + "\",");
            }
            else {
                sb.append("\"poznamka\":\"" + null + "\",");
            }
            // The boolean becomes the string "1" or "0".
            if (zakaznik.getDebet()){
                sb.append("\"debet_ano\":\"" + 1 + "\",");
            }
            else {
                sb.append("\"debet_ano\":\"" + 0 + "\",");
            }
            // Zero is written as the literal "0"; any other amount goes through String.valueOf and
            // is then encoded.
            if(zakaznik.getMax_debet() != 0){
                sb.append("\"max_debet\":\"" + URLEncoder.encode(String.valueOf(zakaznik.getMax_debet()), "UTF-8") + "\",");
            }
            else {
                sb.append("\"max_debet\":\"" + 0 + "\",");
            }
            // These six fields are always sent as the text null.
            sb.append("\"cislo_op_pasu\":\"" + null + "\",");
            sb.append("\"trvale_bydliste\":\"" + null + "\",");
            sb.append("\"narodnost\":\"" + null + "\",");
            sb.append("\"prislusnost\":\"" + null + "\",");
            sb.append("\"spz_auta\":\"" + null + "\",");
            // misto_narozeni has no trailing comma, so each optional array below opens with its
            // own leading comma. An empty list leaves its key out entirely, and the object stays
            // valid either way.
            sb.append("\"misto_narozeni\":\"" + null + "\"");

            if(!zakaznik.getAddress_list().isEmpty()) {
                sb.append(",\"adresy\":[");
                // A comma goes before every entry except the first, so two addresses give
                // [{…},{…}].
                for (int i = 0; i <= zakaznik.getAddress_list().size()-1; i++){
                    if (i!=0){
                        sb.append(",");
                    }
                    sb.append("{");
                    // When idcp is -1, each entry's customer id is the text null, not the "0" used
                    // for the top-level id.
                    if(zakaznik.getIdcp() != -1) {
                        sb.append("\"zakaznik_id\":\"" + zakaznik.getIdcp() + "\",");
                    }
                    else {
                        sb.append("\"zakaznik_id\":\"" + null + "\",");
                    }
                    if (zakaznik.getAddress_list().get(i).getUlice() != null) {
                        // Address and phone values are appended as they are, without URLEncoder,
                        // unlike the top-level fields.
                        sb.append("\"ulice\":\"" + zakaznik.getAddress_list().get(i).getUlice() + "\",");
                    } else {
                        sb.append("\"ulice\":\"" + null + "\",");
                    }
                    if(zakaznik.getAddress_list().get(i).getCo() != null) {
                        sb.append("\"co\":\"" + zakaznik.getAddress_list().get(i).getCo() + "\",");
                    }
                    else {
                        sb.append("\"co\":\"" + null + "\",");
                    }
                    if(zakaznik.getAddress_list().get(i).getCp() != null) {
                        sb.append("\"cp\":\"" + zakaznik.getAddress_list().get(i).getCp() + "\",");
                    }
                    else {
                        sb.append("\"cp\":\"" + null + "\",");
                    }
                    if(zakaznik.getAddress_list().get(i).getObec() != null) {
                        sb.append("\"obec\":\"" + zakaznik.getAddress_list().get(i).getObec() + "\",");
                    }
                    else {
                        sb.append("\"obec\":\"" + null + "\",");
                    }
                    // cast_obce is always the text null.
                    sb.append("\"cast_obce\":\"" + null + "\",");
                    if(zakaznik.getAddress_list().get(i).getPsc() != null) {
                        sb.append("\"psc\":\"" + zakaznik.getAddress_list().get(i).getPsc() + "\",");
                    }
                    else {
                        // A missing postcode is sent as "0" rather than the text null.
                        sb.append("\"psc\":\"" + 0 + "\",");
                    }
                    // hlavni is the last field of an entry, so it carries no trailing comma before
                    // the closing brace.
                    if (zakaznik.getAddress_list().get(i).getHlavni()){
                        sb.append("\"hlavni\":\"1\"");
                    }
                    else {
                        sb.append("\"hlavni\":\"0\"");
                    }
                    sb.append("}");
                }
                sb.append("]");
            }
            if(!zakaznik.getPhone_list().isEmpty()) {
                sb.append(",\"telefony\":[");
                // Phones use the same comma-before-every-entry-but-the-first pattern as addresses.
                for (int i = 0; i <= zakaznik.getPhone_list().size()-1; i++) {
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append("{");
                    if (zakaznik.getIdcp() != -1) {
                        sb.append("\"zakaznik_id\":\"" + zakaznik.getIdcp() + "\",");
                    } else {
                        sb.append("\"zakaznik_id\":\"" + null + "\",");
                    }
                    if (zakaznik.getPhone_list().get(i).getTelefon() != null) {
                        sb.append("\"telefon\":\"" + zakaznik.getPhone_list().get(i).getTelefon() + "\",");
                    } else {
                        sb.append("\"telefon\":\"" + null + "\",");
                    }
                    if (zakaznik.getPhone_list().get(i).getHlavni()) {
                        sb.append("\"hlavni\":\"1\"");
                    } else {
                        sb.append("\"hlavni\":\"0\"");
                    }
                    sb.append("}");
                }
                sb.append("]");
            }

            sb.append("}");

            // If UTF-8 is refused, result stays empty and an empty array is returned. getBytes()
            // then uses the platform charset on this mostly encoded text.
            result = sb.toString();
        } catch (UnsupportedEncodingException e) {
        }

        return result.getBytes();
    }

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }
}
