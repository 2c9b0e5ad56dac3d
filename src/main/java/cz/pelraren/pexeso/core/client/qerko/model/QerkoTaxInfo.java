/*
 * Summary for one tax: its name, rate, base amount and tax amount, all kept as strings.
 */
package cz.pelraren.pexeso.core.client.qerko.model;

public class QerkoTaxInfo {
    public String name;
    public String rate;
    public String base;
    public String tax;

    public QerkoTaxInfo(String name, String rate, String base, String tax) {
        this.name = name;
        this.rate = rate;
        this.base = base;
        this.tax = tax;
    }
}
