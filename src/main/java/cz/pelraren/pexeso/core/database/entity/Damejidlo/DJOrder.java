/*
 * Stores an order as an ORMLite table row and a Gson object, and keeps its bills as a
 * comma-separated id string in billsId rather than as a relation. On first use, getBillList turns
 * that string into Bill objects through AppStorage.BillHandler and caches them. getHashFB copies
 * the stored fields into a map keyed by field name, and the setters assign without checks.
 */
package cz.pelraren.pexeso.core.database.entity.Damejidlo;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@DatabaseTable
public class DJOrder implements Serializable {


    @Expose
    @DatabaseField(generatedId = true, index = true, columnName = "id", allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String placeId = null;

    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String orderId = null;

    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean takeaway = false;

    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean deliveryOnTime = false;

    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String deliveryTime = null;

    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String name = null;

    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String deliveryAddress = null;

    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String phoneNumber = null;

    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean active = true;

    /**
     * Bill ids joined by commas, for example "3,7"; this is the only persisted link from the order
     * to its bills.
     */
    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String billsId = "";

    /**
     * Cache for getBillList; it is neither a database nor an exposed field, so each loaded
     * instance starts with null and builds the list anew.
     */
    private List<Bill> mBillList = null;

    /**
     * After the first call this returns the cached list, so a later setBillsId does not change
     * what it returns.
     */
    public List<Bill> getBillList() {
        if (mBillList != null) return mBillList;

        mBillList = new ArrayList<>();

        // Requires a non-null billsId, and each piece must be a plain integer. For "3,x,7", ids 3
        // and 7 are looked up, while "x" throws NumberFormatException, which is printed and
        // skipped, so the list holds two entries. A piece with spaces, such as " 7", also fails to
        // parse.
        String billsId[] = getBillsId().split(",");

        for (String billId : billsId) {
            try {
                // The list takes whatever getBill returns for each id, in the order the ids appear
                // in the string.
                mBillList.add(AppStorage.BillHandler.getBill(Integer.parseInt(billId)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return mBillList;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Boolean getTakeaway() {
        return takeaway;
    }

    /**
     * The argument is unboxed into the primitive field, so it must not be null; the getter boxes
     * the stored value back.
     */
    public void setTakeaway(Boolean takeaway) {
        this.takeaway = takeaway;
    }

    public Boolean getDeliveryOnTime() {
        return deliveryOnTime;
    }

    public void setDeliveryOnTime(Boolean deliveryOnTime) {
        this.deliveryOnTime = deliveryOnTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBillsId() {
        return billsId;
    }

    public void setBillsId(String billsId) {
        this.billsId = billsId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Builds a new HashMap on each call with one entry per persisted field, using the field names
     * as keys and keeping null strings as null values; the bill list cache is not included.
     */
    public Map<String, Object> getHashFB() {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("placeId", placeId);
        map.put("orderId", orderId);
        map.put("takeaway", takeaway);
        map.put("deliveryOnTime", deliveryOnTime);
        map.put("deliveryTime", deliveryTime);
        map.put("name", name);
        map.put("deliveryAddress", deliveryAddress);
        map.put("phoneNumber", phoneNumber);
        map.put("active", active);
        map.put("billsId", billsId);

        return map;
    }
}
