/*
 * Plain holder, not a Gson payload, that pairs a robo-hand bottle position with the PriceListItem
 * it serves; type, position and amount are set and read through plain accessors.
 */
package cz.pelraren.pexeso.core.utils.cyberDog;

import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;

/**
 * Wine bottle position of the robo-hand with its price-list item.
 */
public class CyberDogWineEntity {

    private int type;
    private String position;
    /**
     * A boxed Double, so amount is null until it is set, and callers that unbox it into a double
     * must check for null first.
     */
    private Double amount;
    private PriceListItem pli;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public PriceListItem getPli() {
        return pli;
    }

    public void setPli(PriceListItem pli) {
        this.pli = pli;
    }
}
