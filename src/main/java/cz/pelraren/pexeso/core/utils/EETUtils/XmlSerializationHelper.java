/*
 * Turns annotated objects into XML with Simple XML, then into exclusive-canonical XML with XOM,
 * the text whose bytes are hashed and signed. fromEnvelope writes through the Persister from
 * getSerializer, which formats dates as timestamps with an offset and doubles with two decimals.
 * canonizedFromEnvelope rewrites namespaces in that text before canonicalizing it. Both stages
 * catch every exception and return null instead of throwing.
 */
package cz.pelraren.pexeso.core.utils.EETUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.ParsingException;
import nu.xom.canonical.Canonicalizer;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;
import org.simpleframework.xml.transform.RegistryMatcher;
import org.simpleframework.xml.transform.Transform;

public class XmlSerializationHelper
{
    private static final String TAG = "XmlSerializationHelper";

    public static String fromEnvelope(Object envelope)
    {
        StringWriter writtier = new StringWriter();

        try
        {
            getSerializer().write(envelope, writtier);
        }
        catch (Exception e)
        {       //TODO osetrit!
            return null;
        }

        return writtier.toString();
    }

    public static String canonizedFromEnvelope(Object obj) throws IOException, ParsingException
    {
        return canonizedFromString(fromEnvelope(obj));
    }

    private static String canonizedFromString(String xml) throws IOException, ParsingException
    {
        try
        {
            OutputStream out = new ByteArrayOutputStream();
            // Plain string patterns rename the body element to soap:Body with its namespace and
            // turn a default wsu namespace into a prefixed one, so the canonical bytes carry the
            // prefixes of the enclosing envelope.
            String serializedWithNamespaces = xml.replace("<body ", "<soap:Body xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
                    .replace("</body>", "</soap:Body>")
                    .replace("xmlns=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\"", "xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\"");
            Document doc = new Builder().build(serializedWithNamespaces, null);
            Canonicalizer can = new Canonicalizer(out, "http://www.w3.org/2001/10/xml-exc-c14n#");
            // Exclusive canonicalization drops namespace declarations that are not visibly used;
            // listing soap as inclusive keeps its declaration.
            can.setInclusiveNamespacePrefixList("soap ");
            can.write(doc);
            out.flush();

            String result = out.toString();

            out.close();

            return result;
        }
        catch (Exception e)
        {     //TODO osetrit!
            return null;
        }
    }

    /**
     * Constructs a new Serializer without indentation, with date and double transforms
     */
    public static Serializer getSerializer()
    {
        // An indent of 0 writes no whitespace between elements, so formatting never changes the
        // hashed bytes.
        Format format = new Format(0);

        RegistryMatcher rm = new RegistryMatcher();
        rm.bind(Date.class,
                new DateFormatTransformer(
                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US)));

        rm.bind(Double.class, new DoubleTransformer());

        return new Persister(rm, format);
    }

    private static class DoubleTransformer implements Transform<Double>
    {
        DecimalFormat format;

        public DoubleTransformer()
        {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            symbols.setDecimalSeparator('.');
            // "#0.00" always writes two decimals with a dot and no grouping: 5.0 becomes "5.00"
            // and 1234.567 becomes "1234.57".
            format = new DecimalFormat("#0.00", symbols);
            format.setGroupingUsed(false);
        }

        @Override
        public Double read(String value) throws Exception
        {
            return Double.parseDouble(value);
        }

        @Override
        public String write(Double value) throws Exception
        {
            return format.format(value);
        }
    }
}
