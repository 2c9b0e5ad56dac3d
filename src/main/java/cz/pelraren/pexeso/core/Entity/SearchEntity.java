/*
 * Holds the criteria for one search: a storage flag, optional PLU, EAN, name and on-screen name
 * strings, and an id.
 */
package cz.pelraren.pexeso.core.Entity;

import java.io.Serializable;

public class SearchEntity implements Serializable {

    /**
     * storage defaults to true, while every text criterion starts null, so a fresh instance has
     * only the flag set. id is a primitive, so it reads 0 until set.
     */
    private boolean storage = true;
    private String PLU=null;
    private String EAN=null;
    private String name=null;
    private String nameOnScreen=null;
    private int id;

    public boolean isStorage() {
        return storage;
    }

    public void setStorage(boolean storage) {
        this.storage = storage;
    }

    public String getPLU() {
        return PLU;
    }

    public void setPLU(String PLU) {
        this.PLU = PLU;
    }

    public String getEAN() {
        return EAN;
    }

    public void setEAN(String EAN) {
        this.EAN = EAN;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameOnScreen() {
        return nameOnScreen;
    }

    public void setNameOnScreen(String nameOnScreen) {
        this.nameOnScreen = nameOnScreen;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
