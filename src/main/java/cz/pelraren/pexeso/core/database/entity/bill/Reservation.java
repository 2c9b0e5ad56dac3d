/*
 * Holds one reservation row that links a bill id and a properties id with a time text, a table
 * name, a name and a past flag, and exports these as a flat map. The class does not extend
 * DBTable, so its ORMLite columns come only from the field annotations. Expose marks each field
 * for Gson when Gson is set to include only annotated fields.
 */
package cz.pelraren.pexeso.core.database.entity.bill;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Reservation {
    @Expose
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, index = true, columnName = "id")
    private int mID;
    @Expose
    @DatabaseField(index = true)
    private int BillID;
    @Expose
    @DatabaseField(index = true)
    private int PropertiesID;
    /**
     * Time is kept as free text, so this class does no date parsing and no time-zone handling.
     */
    @DatabaseField
    @Expose
    private String time;
    @DatabaseField
    @Expose
    private String nameOfTable;
    @DatabaseField(index = true)
    @Expose
    private boolean past;
    @DatabaseField
    @Expose
    private String name;
    public int getmID() {
        return mID;
    }

    public void setmID(int mID) {
        this.mID = mID;
    }

    public int getBillID() {
        return BillID;
    }

    public void setBillID(int billID) {
        BillID = billID;
    }

    public int getPropertiesID() {
        return PropertiesID;
    }

    public void setPropertiesID(int propertiesID) {
        PropertiesID = propertiesID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isPast() {
        return past;
    }

    public void setPast(boolean past) {
        this.past = past;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameOfTable() {
        return nameOfTable;
    }

    public void setNameOfTable(String nameOfTable) {
        this.nameOfTable = nameOfTable;
    }

    /**
     * Keys match the field names exactly, including the capitalised BillID and PropertiesID. Each
     * value is copied as it is, so time stays the stored string.
     */
    public Map<String, Object> getHashFB() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> result = new HashMap<>();
        result.put("mID", this.mID);
        result.put("BillID", this.BillID);
        result.put("PropertiesID", this.PropertiesID);
        result.put("time", this.time);
        result.put("past", this.past);
        result.put("name", this.name);
        result.put("nameOfTable",this.nameOfTable);
        return result;
    }
}
