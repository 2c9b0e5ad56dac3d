/*
 * Builds the signed SOAP envelope around a Body that holds a Trzba. singAndGetStringEnvelope first
 * runs sign. That writes the PKP and BKP codes into the Trzba, adds the binary security token to
 * the header, then computes the digest and signature value by handing this envelope to TokenMaker.
 * Finally the envelope is canonicalized to a string. setBody must be called before signing,
 * because sign reads body.request.
 */
package cz.pelraren.pexeso.core.Entity.EET;

import cz.pelraren.pexeso.core.Entity.EET.Security.DigestValue;
import cz.pelraren.pexeso.core.Entity.EET.Security.Security;
import cz.pelraren.pexeso.core.utils.EETUtils.TokenMaker;
import cz.pelraren.pexeso.core.utils.EETUtils.XmlSerializationHelper;

import java.io.IOException;

import nu.xom.ParsingException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "soap:Envelope")
@Order(elements = {"SOAP-ENV:Header", "soap:Body"})
@NamespaceList({
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "SOAP-ENV"),
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap")
})
public class SoapEnvelope {
    public static final String PREFIX = "soap";
    public static final String REF = "http://schemas.xmlsoap.org/soap/envelope/";

    // The header exists as soon as the envelope is constructed. The body stays null until setBody
    // is called.
    @Element(name = "Header")
    @Namespace(reference = REF, prefix = "SOAP-ENV")
    public Header header = new Header();

    @Root(name = "Body")
    @Element(name = "Body")
    @Namespace(reference = REF, prefix = PREFIX)
    public Body body;

    public void setBody(Body body){
        this.body = body;
    }

    //podpisujeme body a vkladame digestValue a tokeny do soap u envelopu
    private void sign(TokenMaker tokenMaker){
        try{
            Security.BinarySecurityToken token = new Security.BinarySecurityToken();
            token.data = tokenMaker.getBinarySecurityToken();

            body.request.signature.pkp.content = tokenMaker.getPkp();
            body.request.signature.bkp.content = tokenMaker.getBkp();

            header.security.setToken(token);
            header.security.signature.signedInfo.reference.digestValue = new DigestValue(tokenMaker.getDigestValue(this));
            header.security.signature.signatureValue = tokenMaker.getSignatureValue(this);
        }catch (Exception ignored){

        }
    }

    //vrati string envelopu
    public String singAndGetStringEnvelope(TokenMaker tokenMaker){
        // Failures inside signing do not stop serialization, so the string can still come back
        // with placeholder codes or an unsigned header.
        sign(tokenMaker);

        String xml = null;

        try {
            xml = XmlSerializationHelper.canonizedFromEnvelope(this);
        } catch (IOException | ParsingException ex) {
            //ignore and return null
        }

        // This is null only when canonicalization throws IOException or ParsingException.
        return xml;
    }
}
