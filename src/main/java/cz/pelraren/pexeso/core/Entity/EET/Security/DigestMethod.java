/*
 * Maps, through Simple XML, an XML element whose only content is an Algorithm attribute set by the
 * constructor.
 */
package cz.pelraren.pexeso.core.Entity.EET.Security;

import org.simpleframework.xml.Attribute;

public class DigestMethod {
    private static final String TAG = DigestMethod.class.getSimpleName();

    @Attribute(name="Algorithm")
    public String algorithm;

    public DigestMethod(String Algorithm)
    {
        algorithm = Algorithm;
    }
}
