/*
 * Pairs two strings, an old and a new date value, with plain accessors; both are null until set,
 * and the class does no parsing.
 */
package cz.pelraren.pexeso.core.Entity;

public class DateRepairer {

    private String dateOld;
    private String dateNew;

    public String getDateNew() {
        return dateNew;
    }

    public void setDateNew(String dateNew) {
        this.dateNew = dateNew;
    }

    public String getDateOld() {
        return dateOld;
    }

    public void setDateOld(String dateOld) {
        this.dateOld = dateOld;
    }
}
