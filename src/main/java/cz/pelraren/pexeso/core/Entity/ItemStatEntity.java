/*
 * Accumulates statistics for one item. Name, amount and prices are set directly, and two counters
 * build up across calls: a tally of how often each note text was seen and a running sum per
 * payment method. setNote and addPayment are the only methods with logic; the rest are plain
 * accessors.
 */
package cz.pelraren.pexeso.core.Entity;

import cz.pelraren.pexeso.core.database.entity.bill.BillItem;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class ItemStatEntity {
    String name;
    BigDecimal amount;
    BigDecimal price;
    BigDecimal halfPrice;
    BigDecimal oriPrice;

    public Map<String,Integer> notes = new Hashtable<>();

    HashMap<BillItem.PaymentMethod, BigDecimal> paymentMethods = new HashMap<>();
    boolean amountDepend;
    String note;
    int priceListItemId;
    boolean deleted;

    public int getPriceListItemId() {
        return priceListItemId;
    }

    public void setPriceListItemId(int priceListItemId) {
        this.priceListItemId = priceListItemId;
    }

    /**
     * Counts repeats of the text rather than storing it: two calls with "x" leave notes as {x=2}.
     * A null note throws NullPointerException, because Hashtable rejects null keys.
     */
    public void setNote(String note){
        if(notes.get(note)==null){
            notes.put(note,1);
        }else{
            int count = notes.get(note);
            notes.put(note, ++count);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    /**
     * Adds to the method's running total: CASH 10 then CASH 5 stores 15. A null amount for a
     * method that already has a total makes add throw NullPointerException.
     */
    public void addPayment(BillItem.PaymentMethod method, BigDecimal amount){
        if (paymentMethods.get(method) != null) {
            paymentMethods.put(method, paymentMethods.get(method).add(amount));
        } else {
            paymentMethods.put(method, amount);
        }
    }

    /**
     * Returns the live map, so callers can read or change the sums in place.
     */
    public HashMap<BillItem.PaymentMethod, BigDecimal> getPaymentMethods() {
        return paymentMethods;
    }

    public BigDecimal getHalfPrice() {
        return halfPrice;
    }

    public void setHalfPrice(BigDecimal halfPrice) {
        this.halfPrice = halfPrice;
    }

    public boolean isAmountDepend() {
        return amountDepend;
    }

    public void setAmountDepend(boolean amountDepend) {
        this.amountDepend = amountDepend;
    }

    public BigDecimal getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(BigDecimal oriPrice) {
        this.oriPrice = oriPrice;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
