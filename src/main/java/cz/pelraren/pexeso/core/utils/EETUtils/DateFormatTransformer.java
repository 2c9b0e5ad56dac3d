package cz.pelraren.pexeso.core.utils.EETUtils;

import org.simpleframework.xml.transform.Transform;

import java.text.DateFormat;
import java.util.Date;

/**
 * Simple XML transform that writes and reads dates in the given format (EET wants ISO 8601 with
 * the offset, e.g. 2023-05-01T10:00:00+02:00).
 */
public class DateFormatTransformer implements Transform<Date> {

    private final DateFormat mDateFormat;

    public DateFormatTransformer(DateFormat dateFormat) {
        mDateFormat = dateFormat;
    }

    @Override
    public Date read(String value) throws Exception {
        synchronized (mDateFormat) {
            return mDateFormat.parse(value);
        }
    }

    @Override
    public String write(Date value) throws Exception {
        synchronized (mDateFormat) {
            return mDateFormat.format(value);
        }
    }
}
