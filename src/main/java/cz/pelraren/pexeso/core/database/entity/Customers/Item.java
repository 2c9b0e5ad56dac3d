/*
 * Holds one item line tied to a customer through zakaznik_id. It is stored by ORMLite through the
 * DatabaseField annotations and marked for Gson through Expose. Apart from getters and setters it
 * has two outward forms, both built from the current field values with no state kept between
 * calls. writeToParcel flattens a subset of fields into an Android Parcel. getHashFB builds a
 * name-keyed map of all eleven fields, with the color reduced to what ColorPalette.getColor
 * returns.
 */
package cz.pelraren.pexeso.core.database.entity.Customers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.ui.view.color.ColorPalette;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Item implements Parcelable {
    /**
     * Column name of the customer key, used for queries by owner; it equals the field name, which
     * ORMLite uses as the column name when none is given.
     */
    public static String ZAKAZNIK_ID = "zakaznik_id";
    @DatabaseField(generatedId = true, columnName = "id")
    @Expose
    private int id;
    /**
     * Stored as an ordinary column, not a generated key; the schema gives it a default of -1.
     */
    @DatabaseField(generatedId = false, allowGeneratedIdInsert = false, defaultValue = "-1", columnName = "pli_id")
    @Expose
    private int pli_id;
    @DatabaseField
    @Expose
    private String name;
    @DatabaseField
    @Expose
    private double price;
    @DatabaseField
    @Expose
    private ColorPalette color;
    @DatabaseField
    @Expose
    private double count;
    @DatabaseField
    @Expose
    private int zakaznik_id;
    @DatabaseField
    @Expose
    private String date;
    /**
     * Schema default 0.0 applies to the column when the table is created.
     */
    @DatabaseField(defaultValue = "0.0")
    @Expose
    private double last_count;
    /**
     * Both half-price counters are stored as INTEGER columns with schema default 0. They appear in
     * getHashFB but are not written to the Parcel.
     */
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    @Expose
    private int halfPriceNumberLast;
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    @Expose
    private int halfPriceNumber;

    public int getHalfPriceNumberLast() {
        return halfPriceNumberLast;
    }

    public void setHalfPriceNumberLast(int halfPriceNumberLast) {
        this.halfPriceNumberLast = halfPriceNumberLast;
    }

    public int getHalfPriceNumber() {
        return halfPriceNumber;
    }

    public void setHalfPriceNumber(int halfPriceNumber) {
        this.halfPriceNumber = halfPriceNumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPli_id() {
        return pli_id;
    }

    public void setPli_id(int pli_id) {
        this.pli_id = pli_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public ColorPalette getColor() {
        return color;
    }

    public void setColor(ColorPalette color) {
        this.color = color;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public int getZakaznik_id() {
        return zakaznik_id;
    }

    public void setZakaznik_id(int zakaznik_id) {
        this.zakaznik_id = zakaznik_id;
    }

    public double getLast_count() {
        return last_count;
    }

    public void setLast_count(double last_count) {
        this.last_count = last_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight fields in the fixed order id, pli_id, name, price, count, zakaznik_id, date,
     * last_count. Any reader must consume them in exactly this order. color, halfPriceNumber and
     * halfPriceNumberLast are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.pli_id);
        dest.writeString(this.name);
        dest.writeDouble(this.price);
        dest.writeDouble(this.count);
        dest.writeInt(this.zakaznik_id);
        dest.writeString(this.date);
        dest.writeDouble(this.last_count);
    }

    /**
     * Returns a new HashMap keyed by field name, keeping the Java types: id, pli_id and
     * zakaznik_id as Integer, and price, count and last_count as Double.
     */
    public Map<String, Object> getHashFB() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> map = new HashMap<>();
        map.put("id", getId());
        map.put("name", getName());
        map.put("pli_id", getPli_id());
        map.put("price", getPrice());
        // A null color makes getColor() throw, and the exception is caught and printed. In that
        // case the map has no color key, while every key after it is still added.
        try {
            map.put("color", getColor().getColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("count", getCount());
        map.put("zakaznik_id", getZakaznik_id());
        map.put("date", getDate());
        map.put("last_count", getLast_count());
        map.put("halfPriceNumber", getHalfPriceNumber());
        map.put("halfPriceNumberLast", getHalfPriceNumberLast());
        return map;
    }

}
