package cz.pelraren.pexeso.core.Entity;

import java.math.BigDecimal;

/**
 * One row of the group turnover of a shift: a name (a group, a VAT rate or a total) and its amount.
 */
public class TurnoverGroupsStats {

    private String name;
    private BigDecimal number;

    public TurnoverGroupsStats(String name, BigDecimal number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getNumber() {
        return number;
    }
}
