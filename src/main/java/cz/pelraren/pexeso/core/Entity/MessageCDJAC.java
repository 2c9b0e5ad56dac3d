/*
 * Carries one message tied to a table: an int table id, a second table string and the message
 * text, all marked @Expose for Gson. The strings are null and the id is 0 until set.
 */
package cz.pelraren.pexeso.core.Entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class MessageCDJAC implements Serializable {

    @Expose
    private int idTable;
    @Expose
    private String billJacTable;
    @Expose
    private String message;

    public int getIdTable() {
        return idTable;
    }

    public void setIdTable(int idTable) {
        this.idTable = idTable;
    }

    public String getBillJacTable() {
        return billJacTable;
    }

    public void setBillJacTable(String billJacTable) {
        this.billJacTable = billJacTable;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


}
