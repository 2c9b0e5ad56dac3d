/*
 * Maps, through Simple XML, an XML element whose text content is the string given to the
 * constructor.
 */
package cz.pelraren.pexeso.core.Entity.EET.Security;

import org.simpleframework.xml.Text;

public class DigestValue
{
    private static final String TAG = DigestValue.class.getSimpleName();

    @Text
    public String value;

    public DigestValue(String Value)
    {
        value = Value;
    }
}
