/*
 * Holds the name, amount and note of one turnover line. After construction, only the amount can
 * change through the public API, via setAmount.
 */
package cz.pelraren.pexeso.core.Entity;

import java.math.BigDecimal;

public class TurnoverItemStat {
    String itemName;
    /**
     * BigDecimal is immutable, so setAmount replaces the value rather than changing it in place.
     * The fields are package-private, so same-package code can still assign them directly.
     */
    BigDecimal amount;
    String note;

    public TurnoverItemStat(String itemName, BigDecimal amount, String note) {
        this.itemName = itemName;
        this.amount = amount;
        this.note = note;
    }

    public String getItemName() {
        return itemName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getNote() {
        return note;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
