/*
 * Builds an XML Signature element for Simple XML serialization, with defaults that already name
 * exclusive canonicalization, RSA-SHA256 signing and a SHA-256 digest. SignedInfo nests
 * CanonicalizationMethod, SignatureMethod and one Reference, and the Reference nests its transform
 * list, digest method and digest value. Callers assign signatureValue and the reference's
 * digestValue before writing; the other fields come preset.
 */
package cz.pelraren.pexeso.core.Entity.EET.Security;

import cz.pelraren.pexeso.core.Entity.EET.InclusiveNamespaces;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

public class Signature
{
    private static final String TAG = Signature.class.getSimpleName();

    public static final String NS_REF = "http://www.w3.org/2000/09/xmldsig#";
    public static final String NS_PREFIX = "ds";

    @Attribute(name="Id")
    public String id = "SIG-16FE2A6FC1AFE42BE9146412186273513";

    @Element(name="SignedInfo")
    @Namespace(reference = NS_REF)
    public SignedInfo signedInfo = new SignedInfo();

    /**
     * Starts empty and is written as an empty element until the computed signature is assigned.
     */
    @Element(name="SignatureValue")
    @Namespace(reference = NS_REF)
    public String signatureValue = "";

    @Element(name="KeyInfo")
    @Namespace(reference = NS_REF)
    public KeyInfo keyInfo = new KeyInfo();

    @Order(elements={NS_PREFIX+":CanonicalizationMethod", NS_PREFIX +":SignatureMethod", NS_PREFIX +":Reference"})
    @Root(name="SignedInfo", strict = false)
    @Namespace(prefix = NS_PREFIX, reference = NS_REF)
    public static class SignedInfo
    {
        @Element(name="CanonicalizationMethod")
        @Namespace(reference = NS_REF)
        public CanonicalizationMethod canonicalizationMethod = new CanonicalizationMethod();

        @Element(name="SignatureMethod")
        @Namespace(reference = NS_REF)
        public SignatureMethod signatureMethod = new SignatureMethod();

        @Element(name="Reference")
        @Namespace(reference = NS_REF)
        public Reference reference = new Reference();

    }

    public static class CanonicalizationMethod
    {
        @Attribute(name="Algorithm")
        public String algorithm = "http://www.w3.org/2001/10/xml-exc-c14n#";

        @Element(name="InclusiveNamespaces")
        @Namespace(reference="http://www.w3.org/2001/10/xml-exc-c14n#", prefix = "ec")
        InclusiveNamespaces namespaces = new InclusiveNamespaces("soap");
    }

    public static class SignatureMethod
    {
        @Attribute(name="Algorithm")
        String algorithm = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
    }

    @Order(elements={"ds:Transforms", "ds:DigestMethod", "ds:DigestValue"})
    public static class Reference
    {
        @Attribute(name="URI")
        public String uri = "#id-16FE2A6FC1AFE42BE9146412186273614";

        // Inline list under a Transforms path element, so each Transform is written directly
        // inside Transforms. The default singleton list is immutable and add() throws; assign a
        // new list to change it.
        @ElementList(inline = true,
                entry="Transform",
                name="Transforms")
        @Path(value = "Transforms")
        @Namespace(reference=NS_REF)
        List<Transform> transforms = Collections.singletonList(new Transform());

        @Element(name="DigestMethod")
        @Namespace(reference = NS_REF)
        public DigestMethod digestMethod = new DigestMethod("http://www.w3.org/2001/04/xmlenc#sha256");

        // Starts null, so assign a DigestValue before serializing, because @Element is required by
        // default in Simple XML and a null required element fails.
        @Element(name="DigestValue")
        @Namespace(reference = NS_REF)
        public DigestValue digestValue = null;


        @Namespace(reference = NS_REF)
        public static class Transform
        {
            @Attribute(name="Algorithm")
            public String algorithm = "http://www.w3.org/2001/10/xml-exc-c14n#";

            @Element(name="InclusiveNamespaces")
            @Namespace(reference="http://www.w3.org/2001/10/xml-exc-c14n#", prefix = "ec")
            InclusiveNamespaces namespaces = new InclusiveNamespaces("");
        }
    }
}
