/*
 * Stores one history row as an ORMLite entity: local integer links to a composition, inventura,
 * depreciation and receipt, plus a user, creation time, storno flag and amount. Unlike the other
 * storage entities it has no firebaseId and overrides only getHashFB, so the map it produces
 * carries the local generated id under "id".
 */
package cz.pelraren.pexeso.core.database.entity.storage;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.entity.DBTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class History extends DBTable implements Serializable {

    @Expose
    @DatabaseField(columnName = "id", index = true, generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "-1")
    private int idComposition;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "-1")
    private int idInventura;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "-1")
    private int idDepreciation;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "-1")
    private int idReceipt;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "-1")
    private int idUser;

    @Expose
    @DatabaseField(dataType = DataType.DATE)
    private Date created;

    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean storno;
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal mAmount;

    public History() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdComposition() {
        return idComposition;
    }

    public void setIdComposition(int idComposition) {
        this.idComposition = idComposition;
    }

    public int getIdInventura() {
        return idInventura;
    }

    public void setIdInventura(int idInventura) {
        this.idInventura = idInventura;
    }

    public int getIdDepreciation() {
        return idDepreciation;
    }

    public void setIdDepreciation(int idDepreciation) {
        this.idDepreciation = idDepreciation;
    }

    public int getIdReceipt() {
        return idReceipt;
    }

    public void setIdReceipt(int idReceipt) {
        this.idReceipt = idReceipt;
    }

    public int getIdUser() {
        return idUser;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public boolean isStorno() {
        return storno;
    }

    public void setStorno(boolean storno) {
        this.storno = storno;
    }

    public BigDecimal getmAmount() {
        return mAmount;
    }

    public void setmAmount(BigDecimal amount) {
        this.mAmount = amount;
    }

    @Override
    public Map<String, Object> getHashFB() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> hash = new HashMap<>();

        // The local generated id goes out under "id" because this entity has no remote id. The
        // four links are also sent as local ids, without translation.
        hash.put("id", id);
        hash.put("idComposition", idComposition);
        hash.put("idInventura", idInventura);
        hash.put("idDepreciation", idDepreciation);
        hash.put("idReceipt", idReceipt);
        hash.put("storno", storno);
        // mAmount and created must both be non-null here; doubleValue and format throw on null,
        // and no map is returned. idUser is not part of the map.
        hash.put("mAmount", mAmount.doubleValue());
        // Written in the device's default time zone and cut to whole seconds, so 500 ms past a
        // second is dropped.
        hash.put("created", sdf.format(created));
        return hash;
    }

}
