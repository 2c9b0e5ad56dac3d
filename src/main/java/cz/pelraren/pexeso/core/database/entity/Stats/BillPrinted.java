/*
 * Persists one printed receipt as an ORMLite row and as a Gson object that includes only the
 * fields marked Expose. Every constructor stamps time with the current epoch milliseconds. All
 * constructors except the one taking a user name and the no-argument one fill user from the
 * logged-in user in PrefUtils. getHashFB copies every column into a map keyed by field name and
 * sends time as raw milliseconds.
 */
package cz.pelraren.pexeso.core.database.entity.Stats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BillPrinted {
    /**
     * ORMLite generates the id on insert, but allowGeneratedIdInsert keeps a nonzero id that was
     * set beforehand, so a record can be inserted again under its existing id.
     */
    @SerializedName("id")
    @Expose
    @DatabaseField(generatedId = true, columnName = "id", allowGeneratedIdInsert = true)
    int id;
    @DatabaseField
    @Expose
    String bill;

    @DatabaseField
    @Expose
    boolean other;
    @DatabaseField
    @Expose
    String user;
    @DatabaseField
    @Expose
    String printedBill;
    @DatabaseField
    @Expose
    String totalPrice;
    /**
     * Holds epoch milliseconds from System.currentTimeMillis rather than a Date, so it is stored
     * and exported as a plain long.
     */
    @DatabaseField
    @Expose
    long time;
    @DatabaseField
    @Expose
    boolean order;

    public BillPrinted(String bill, String printedBill, String totalPrice, boolean order) {
        this.bill = bill;
        this.printedBill = printedBill;

        this.totalPrice = totalPrice;
        // Any failure in the lookup, such as having no logged-in user, is swallowed and leaves
        // user null, so the receipt is still built.
        try {
            user = PrefUtils.getLoggedUser().getName();
        } catch (Exception e) {
        }
        this.order = order;
        this.time = System.currentTimeMillis();
    }

    public BillPrinted(String bill, List<String> printedBill, String totalPrice, boolean order) {
        this.bill = bill;
        // Appends a fixed marker after every line, including the last: ["a", "b"] becomes a,
        // marker, b, marker, and an empty list gives an empty string. The lines can be recovered
        // by splitting on that marker.
        String printedBill1 = "";
        Iterator<String> iterator = printedBill.iterator();
        while (iterator.hasNext()) {
            printedBill1 += iterator.next() + "rtfdkerka3";
        }
        this.printedBill = printedBill1;
        this.totalPrice = totalPrice;
        try {
            user = PrefUtils.getLoggedUser().getName();
        } catch (Exception ignored) {
        }
        this.order = order;
        this.time = System.currentTimeMillis();
    }

    /**
     * Uses the user name supplied by the caller instead of asking PrefUtils, and stores a null
     * name as given.
     */
    public BillPrinted(String bill, String printedBill, String totalPrice, boolean order, String user) {
        this.bill = bill;
        this.printedBill = printedBill;

        this.totalPrice = totalPrice;
        try {
            this.user = user;
        } catch (Exception e) {
        }
        this.order = order;
        this.time = System.currentTimeMillis();
    }

    /**
     * ORMLite and Gson need a no-argument constructor to build instances. The time set here is
     * replaced by the stored value when a row is loaded.
     */
    public BillPrinted() {
        this.time = System.currentTimeMillis();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBill() {
        return bill;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPrintedBill() {
        return printedBill;
    }

    public void setPrintedBill(String printedBill) {
        this.printedBill = printedBill;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getOrder() {
        return order;
    }

    public void setOrder(boolean order) {
        this.order = order;
    }

    /**
     * Returns the stored flag. The catch branch would reset the flag to false and hand this record
     * to BillPrintedHandler again.
     */
    public boolean isOther() {
        try {
            return other;
        } catch (Exception e) {
            other = false;
            AppStorage.BillPrintedHandler.add(this);
        }
        return false;
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    /**
     * Builds a new map of all eight columns under their field names. time goes out as epoch
     * milliseconds, and user may be null if the lookup in the constructor failed.
     */
    public Map<String, Object> getHashFB() {
        SimpleDateFormat fs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("bill", bill);
        map.put("user", user);
        map.put("printedBill", printedBill);
        map.put("totalPrice", totalPrice);
        map.put("time", time);
        map.put("order", order);
        map.put("other", other);
        return map;
    }
}
