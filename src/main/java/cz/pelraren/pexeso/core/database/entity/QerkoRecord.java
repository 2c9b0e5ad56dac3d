/*
 * OrmLite row holding a bill ID, name, status and value for one record, and it inherits DBTable's
 * shared columns. The fields carry @Expose, which only affects a Gson built to require it.
 */
package cz.pelraren.pexeso.core.database.entity;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * With no tableName given, OrmLite names the table after the class in lower case.
 */
@DatabaseTable
public class QerkoRecord extends DBTable implements Serializable {

    @Expose
    @DatabaseField(columnName = "billid", defaultValue = "-1")
    private int billId;
    @Expose
    @DatabaseField(columnName = "name", defaultValue = "")
    private String mName;
    @Expose
    @DatabaseField(columnName = "status", defaultValue = "")
    private String mStatus;
    @Expose
    @DatabaseField(columnName = "mvalue", defaultValue = "")
    private String mvalue;

    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, index = true)
    private int mQerkoRecordId;


    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getValue() {
        return mvalue;
    }

    public void setValue(String value) {
        this.mvalue = value;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getBillId() {
        return billId;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }
}
