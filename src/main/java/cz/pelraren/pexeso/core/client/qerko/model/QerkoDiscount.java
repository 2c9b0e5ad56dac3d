/*
 * A named discount whose value is stored as text.
 */
package cz.pelraren.pexeso.core.client.qerko.model;

import java.math.BigDecimal;

public class QerkoDiscount {
    public String name;
    public String source;
    public String value;
    /**
     * Parses value into a BigDecimal; a null or unparseable value gives zero instead of an
     * exception, so "abc" returns 0.
     */
    public BigDecimal getDiscount() {
        BigDecimal disc = new BigDecimal(0);
        try {
            disc = new BigDecimal(value);
        } catch (Exception ex) {

        }
        return disc;
    }


}
