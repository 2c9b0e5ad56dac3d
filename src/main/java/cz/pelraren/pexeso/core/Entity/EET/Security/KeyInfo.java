/*
 * Simple XML puts Id on KeyInfo itself, while the two @Path fields put URI and ValueType on a
 * nested wsse:SecurityTokenReference/wsse:Reference element.
 */
package cz.pelraren.pexeso.core.Entity.EET.Security;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;

/**
 * Points the signature at the BinarySecurityToken of the Security block.
 */
public class KeyInfo
{
    @Attribute(name = "Id")
    public String id = "KI-16FE2A6FC1AFE42BE9146412186273512";

    /**
     * The part after # equals BinarySecurityToken's Id, so both strings must change together.
     */
    @Path("wsse:SecurityTokenReference/wsse:Reference")
    @Attribute(name = "URI")
    public String uri = "#X509-16FE2A6FC1AFE42BE9146412186273511";

    @Path("wsse:SecurityTokenReference/wsse:Reference")
    @Attribute(name = "ValueType")
    public String valueType = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3";
}
