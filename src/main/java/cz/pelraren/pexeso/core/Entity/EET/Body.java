/*
 * Wraps one Trzba as the SOAP body. getSerializedBody turns only that Trzba, not the whole
 * envelope, into XML through XmlSerializationHelper.
 */
package cz.pelraren.pexeso.core.Entity.EET;

import cz.pelraren.pexeso.core.utils.EETUtils.XmlSerializationHelper;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class Body {
    private static final String TAG = "Body";

    @Attribute(name = "id")
    @Namespace(reference = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd")
    public String id = "id-16FE2A6FC1AFE42BE9146412186273614";

    @Element(name = "Trzba")
    Trzba request;

    public Body() {
    }

    public Body(Trzba trzba){
        this.request = trzba;
    }

    public Trzba getTrzba(){
        return request;
    }

    public String getSerializedBody(){
        String envelopeXml = XmlSerializationHelper.fromEnvelope(request);
        return envelopeXml;
    }
}
