/*
 * Holds one calculator group, with a name, color and active flag, as an ORMLite row.
 * CalculatorMacro refers to it by local id and exports it by firebaseId. getHashFB writes the
 * group's fields and fixed printer and best-seller flags to a map. getObjectFB reads id, name and
 * active back from such a map, reuses the local id of an existing group with the same firebaseId,
 * and then picks a random color.
 */
package cz.pelraren.pexeso.core.database.entity.Calculator;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.utils.RandomColorTool;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CalcutalorGroup extends DBTable implements Serializable {

    @DatabaseField(columnName = "id", allowGeneratedIdInsert = true, generatedId = true, index = true)
    @Expose
    private int id;

    @DatabaseField()
    @Expose
    private String name;

    @DatabaseField
    @Expose
    private int color;

    @DatabaseField(columnName = "", index = true, defaultValue = "true")
    @Expose
    private boolean active;

    @DatabaseField(columnName = "firebaseId", index = true)
    @Expose
    private String firebaseId;

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setRandomColor() {
        // Passes false to RandomColorTool, unlike CalculatorMacro, which passes true.
        setColor(RandomColorTool.getRandomColorForButton(false));
    }

    /**
     * Each field is set in its own try, so a failure logs a stack trace and keeps the previous
     * value. A missing id or name is stored as the text "null" because of String.valueOf.
     */
    public void getObjectFB(Map<String, Object> objectToPut) {
        try {
            this.firebaseId = String.valueOf(objectToPut.get("id"));
            // If no local group has this firebaseId, id stays unchanged, so an imported new group
            // keeps the id it already had.
            this.id = AppStorage.CalculatorGroupHandler.getByFirebaseId(this.firebaseId).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.name = String.valueOf(objectToPut.get("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The value must already be a Boolean. A missing entry fails on unboxing and a string
            // "true" fails the cast; either exception is caught and active stays as it was.
            this.active = (Boolean) objectToPut.get("active");
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.setRandomColor();
    }

    /**
     * Exports the firebaseId as id, so getObjectFB can read its own output. The color goes out as
     * mColor, while the import side ignores color and picks a random one.
     */
    public Map<String, Object> getHashFB() {
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        HashMap<String, Object> objectToPut = new HashMap<String, Object>();

        objectToPut.put("id", this.firebaseId);
        objectToPut.put("name", this.name);
        objectToPut.put("active", this.active);
        objectToPut.put("printOrders", false);
        try {
            objectToPut.put("mColor", this.color);
        } catch (Exception e) {
            e.printStackTrace();
        }

        objectToPut.put("mBestSellerGroup", false);
        objectToPut.put("mPrintOnBillPrinter", false);

        return objectToPut;
    }
}
