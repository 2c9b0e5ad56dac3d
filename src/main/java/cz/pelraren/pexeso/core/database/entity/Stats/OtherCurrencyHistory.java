/*
 * Stores one payment history row: the BigDecimal amounts accepted, returned, paid and paidOther, a
 * course value, the otherCurrency and manual flags, and integer ids for user, shift and customer.
 * ORMLite maps each field to a column, and Gson includes the fields marked Expose. getHashFB
 * flattens a row into a map, formatting time as text and each amount as a double.
 */
package cz.pelraren.pexeso.core.database.entity.Stats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.entity.DBTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OtherCurrencyHistory extends DBTable implements Serializable {

    /**
     * ORMLite assigns the id on insert, and allowGeneratedIdInsert keeps an id that was already
     * set to a nonzero value.
     */
    @Expose
    @SerializedName("id")
    @DatabaseField(generatedId = true, columnName = "id", allowGeneratedIdInsert = true)
    private int id;
    @Expose
    @DatabaseField
    private Date time;
    @Expose
    @DatabaseField
    private BigDecimal accepted;
    @Expose
    @DatabaseField
    private BigDecimal returned;
    @Expose
    @DatabaseField
    private BigDecimal paid;
    /**
     * user, shift and customer are plain int columns rather than ORMLite foreign fields, so no
     * constraint ties them to other rows.
     */
    @Expose
    @DatabaseField
    private int user;
    @Expose
    @DatabaseField
    private int shift;
    @Expose
    @DatabaseField
    private int customer;
    @Expose
    @DatabaseField
    private boolean otherCurrency;
    @Expose
    @DatabaseField
    private BigDecimal paidOther;
    @Expose
    @DatabaseField
    private BigDecimal course;
    @Expose
    @DatabaseField
    private boolean manual;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public BigDecimal getAccepted() {
        return accepted;
    }

    public void setAccepted(BigDecimal accepted) {
        this.accepted = accepted;
    }

    public BigDecimal getReturned() {
        return returned;
    }

    public void setReturned(BigDecimal returned) {
        this.returned = returned;
    }

    public BigDecimal getPaid() {
        return paid;
    }

    public void setPaid(BigDecimal paid) {
        this.paid = paid;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public int getShift() {
        return shift;
    }

    public void setShift(int shift) {
        this.shift = shift;
    }

    public int getCustomer() {
        return customer;
    }

    public void setCustomer(int customer) {
        this.customer = customer;
    }

    public boolean isOtherCurrency() {
        return otherCurrency;
    }

    public void setOtherCurrency(boolean otherCurrency) {
        this.otherCurrency = otherCurrency;
    }

    public BigDecimal getPaidOther() {
        return paidOther;
    }

    public void setPaidOther(BigDecimal paidOther) {
        this.paidOther = paidOther;
    }

    public BigDecimal getCourse() {
        return course;
    }

    public void setCourse(BigDecimal course) {
        this.course = course;
    }

    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    /**
     * time and all five BigDecimal amounts must be non-null before this is called, because each
     * one is dereferenced without a check.
     */
    public Map<String, Object> getHashFB() {
        // The pattern uses the device's default locale, so the digits in the formatted time follow
        // that locale.
        SimpleDateFormat fs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("time", fs.format(time));
        map.put("otherCurrency", otherCurrency);
        // Amounts become doubles, which can round: a BigDecimal of 0.1 turns into the nearest
        // double, so exact decimal values are not kept in the map.
        map.put("paidOther", paidOther.doubleValue());
        map.put("accepted", accepted.doubleValue());
        map.put("paid", paid.doubleValue());
        map.put("returned", returned.doubleValue());
        map.put("course", course.doubleValue());
        // The ids go out unchanged here, unlike Stats, which looks billId up before exporting it.
        map.put("user", user);
        map.put("shift", shift);
        map.put("customer", customer);
        map.put("manual", manual);

        return map;
    }


}
