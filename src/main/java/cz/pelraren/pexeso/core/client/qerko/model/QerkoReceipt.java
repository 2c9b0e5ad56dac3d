/*
 * Receipt content: item lines and per-tax summaries, both as lists.
 */
package cz.pelraren.pexeso.core.client.qerko.model;

import java.util.List;

public class QerkoReceipt {
    public List<QerkoReceiptItem> items;
    public List<QerkoTaxInfo>     taxInfo;

}
