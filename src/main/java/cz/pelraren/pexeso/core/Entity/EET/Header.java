package cz.pelraren.pexeso.core.Entity.EET;

import cz.pelraren.pexeso.core.Entity.EET.Security.Security;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

/**
 * SOAP header of the EET envelope: it carries the WS-Security block.
 */
public class Header
{
    @Element(name = "Security")
    @Namespace(reference = Security.NS_REF, prefix = "wsse")
    public Security security = new Security();
}
