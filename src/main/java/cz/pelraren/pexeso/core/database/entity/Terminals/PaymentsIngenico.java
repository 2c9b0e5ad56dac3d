/*
 * Persists the outcome of one terminal transaction as an ORMLite row and as a Gson object with the
 * given field names. Each row links the terminal's authCode, batch, termId, transId and trxId,
 * plus its result text, to an application bill through idBill, with dateOfCreated as its
 * timestamp. The class holds plain fields with getters and setters and has no logic of its own.
 */
package cz.pelraren.pexeso.core.database.entity.Terminals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.entity.DBTable;

import java.io.Serializable;
import java.util.Date;

public class PaymentsIngenico extends DBTable implements Serializable {
    /**
     * This is a local generated key, separate from trxId. allowGeneratedIdInsert keeps a nonzero
     * id that was set before insert.
     */
    @Expose
    @SerializedName("id")
    @DatabaseField(generatedId = true, columnName = "id", allowGeneratedIdInsert = true)
    private int id;
    @Expose
    @SerializedName("authCode")
    @DatabaseField
    private String authCode;  // Authorisation Code Slip
    @Expose
    @SerializedName("batch")
    @DatabaseField
    private String batch;
    @Expose
    @SerializedName("termId")
    @DatabaseField
    private String termId;
    @Expose
    @SerializedName("transId")
    @DatabaseField
    private String transId;
    /**
     * A plain int rather than an ORMLite foreign field, so no database constraint ties it to a
     * bill row.
     */
    @Expose
    @SerializedName("idBill")
    @DatabaseField
    private int idBill;  //id of bill in application
    /**
     * DataType.DATE makes ORMLite store the value as a date-time column instead of serializing the
     * Date object.
     */
    @Expose
    @SerializedName("dateOfCreated")
    @DatabaseField(dataType = DataType.DATE)
    private Date dateOfCreated;  //datum zaplacení
    /**
     * The result is stored as text without interpretation; nothing in this class distinguishes one
     * outcome from another.
     */
    @Expose
    @SerializedName("result")
    @DatabaseField
    private String result;
    @Expose
    @SerializedName("trxId")
    @DatabaseField
    private int trxId;  // id in ingenico

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public int getIdBill() {
        return idBill;
    }

    public void setIdBill(int idBill) {
        this.idBill = idBill;
    }

    public Date getDateOfCreated() {
        return dateOfCreated;
    }

    public void setDateOfCreated(Date dateOfCreated) {
        this.dateOfCreated = dateOfCreated;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getTrxId() {
        return trxId;
    }

    public void setTrxId(int trxId) {
        this.trxId = trxId;
    }
}
