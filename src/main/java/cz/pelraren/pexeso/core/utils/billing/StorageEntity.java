/*
 * ORMLite table entity, extending DBTable and Serializable, that stores a named record tied to a
 * user, a section and a work shift, with a payment method, a bill id and the bill items as one
 * string. Each value is a DatabaseField column, reached through plain getters and setters with no
 * checks.
 */
package cz.pelraren.pexeso.core.utils.billing;

import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PaymentMethod;
import cz.pelraren.pexeso.core.database.entity.DBTable;

import java.io.Serializable;

public class StorageEntity extends DBTable implements Serializable {

    /**
     * generatedId lets the database assign the id on insert. allowGeneratedIdInsert also accepts
     * an id that is already set, so a record can be inserted under an existing id.
     */
    @DatabaseField(generatedId = true, columnName = "id", allowGeneratedIdInsert = true)
    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public int getSectionID() {
        return SectionID;
    }

    public void setSectionID(int sectionID) {
        SectionID = sectionID;
    }

    public int getPernament() {
        return Pernament;
    }

    public void setPernament(int pernament) {
        Pernament = pernament;
    }

    public int getWorkShiftID() {
        return WorkShiftID;
    }

    public void setWorkShiftID(int workShiftID) {
        WorkShiftID = workShiftID;
    }

    public PaymentMethod getMethod() {
        return method;
    }

    public void setMethod(PaymentMethod method) {
        this.method = method;
    }

    public int getmBillID() {
        return mBillID;
    }

    public void setmBillID(int mBillID) {
        this.mBillID = mBillID;
    }

    /**
     * The bill items are kept as one text column; nothing in this class parses or checks it.
     */
    public String getmBillItemss() {
        return mBillItemss;
    }

    public void setmBillItemss(String mBillItemss) {
        this.mBillItemss = mBillItemss;
    }

    public int getmUserId() {
        return mUserId;
    }

    public void setmUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    /**
     * Columns without a columnName take the field's name, so renaming a field changes the column
     * it maps to.
     */
    @DatabaseField
    String Name;
    @DatabaseField
    int UserID;
    @DatabaseField
    int SectionID;
    @DatabaseField
    int Pernament;
    @DatabaseField
    int WorkShiftID;
    @DatabaseField
    PaymentMethod method;
    @DatabaseField
    int mBillID;
    @DatabaseField
    String mBillItemss;
    /**
     * A separate column from UserID; the two are stored and set independently.
     */
    @DatabaseField
    int mUserId;
}
