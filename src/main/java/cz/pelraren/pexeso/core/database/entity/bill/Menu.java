/*
 * Stores one database row that pairs two price-list item ids with a user id and a creation date,
 * and exports the row as a flat map keyed by field names.
 */
package cz.pelraren.pexeso.core.database.entity.bill;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.entity.DBTable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Menu extends DBTable implements Serializable {
    /**
     * The database generates this id on insert, and allowGeneratedIdInsert lets an explicitly set
     * non-zero id be inserted unchanged.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    @DatabaseField
    private int idPricelistItemMenu;
    @DatabaseField
    private int idPricelistItemItem;
    @DatabaseField(dataType = DataType.DATE)
    private Date createDate;
    @DatabaseField
    private int idUser;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdPricelistItemMenu() {
        return idPricelistItemMenu;
    }

    public void setIdPricelistItemMenu(int idPricelistItemMenu) {
        this.idPricelistItemMenu = idPricelistItemMenu;
    }

    public int getIdPricelistItemItem() {
        return idPricelistItemItem;
    }

    public void setIdPricelistItemItem(int idPricelistItemItem) {
        this.idPricelistItemItem = idPricelistItemItem;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public int getIdUser() {
        return idUser;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    public Map<String, Object> getHashFB() {
        // The date becomes text in the device's default locale and time zone with no zone marker,
        // so anyone reading it must assume the same zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> result = new HashMap<>();
        result.put("id", this.id);
        result.put("idPricelistItemMenu", this.idPricelistItemMenu);
        result.put("idPricelistItemItem", this.idPricelistItemItem);
        result.put("idUser", this.idUser);
        // Formatting a null createDate throws; the catch leaves only the createDate key out, and
        // the ids are still returned.
        try {
            result.put("createDate", sdf.format(this.createDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
