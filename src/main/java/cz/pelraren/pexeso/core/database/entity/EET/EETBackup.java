/*
 * Deprecated record with ORMLite column annotations but no @DatabaseTable, holding a UUID string,
 * a Date, a resend flag and a production flag that starts true.
 */
package cz.pelraren.pexeso.core.database.entity.EET;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

@Deprecated
public class EETBackup {

    @Expose
    @SerializedName("id")
    @DatabaseField(generatedId = true, columnName = "id", allowGeneratedIdInsert = true)
    private int mId;

    @Expose
    @DatabaseField
    private String UUID;

    @Expose
    @DatabaseField(dataType = DataType.DATE)
    private Date date;

    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean resend;

    /**
     * Defaults to true, so a record built with the no-argument constructor counts as production
     * until set otherwise.
     */
    @Expose
    @DatabaseField
    private boolean production = true;

    public EETBackup() {
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isResend() {
        return resend;
    }

    public void setResend(boolean resend) {
        this.resend = resend;
    }

    public boolean isProduction() {
        return production;
    }

    public void setProduction(boolean production) {
        this.production = production;
    }
}
