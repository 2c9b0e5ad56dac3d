/*
 * Simple XML writes mustUnderstand="1" as an attribute in the SOAP envelope namespace, then the
 * token and Signature elements in their own namespaces. NS_REF is also used by the header element
 * that holds this block.
 */
package cz.pelraren.pexeso.core.Entity.EET.Security;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Text;

/**
 * WS-Security block of the EET envelope: the certificate token and the signature of the body.
 */
public class Security
{
    public static final String NS_REF = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

    @Attribute(name = "mustUnderstand")
    @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "SOAP-ENV")
    public String mustUnderstand = "1";

    /**
     * Stays null until setToken is called, while signature is created along with the object.
     */
    @Element(name = "BinarySecurityToken")
    @Namespace(reference = NS_REF)
    public BinarySecurityToken token;

    @Element(name = "Signature")
    @Namespace(reference = Signature.NS_REF, prefix = Signature.NS_PREFIX)
    public Signature signature = new Signature();

    public void setToken(BinarySecurityToken token)
    {
        this.token = token;
    }

    /**
     * Base64 of the taxpayer's certificate.
     */
    public static class BinarySecurityToken
    {
        @Attribute(name = "EncodingType")
        public String encodingType = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";

        @Attribute(name = "ValueType")
        public String valueType = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3";

        /**
         * KeyInfo's Reference URI is this Id with a leading #, so the two must stay equal.
         */
        @Attribute(name = "Id")
        public String id = "X509-16FE2A6FC1AFE42BE9146412186273511";

        /**
         * Written as the element's text content, not as an attribute.
         */
        @Text
        public String data;
    }
}
