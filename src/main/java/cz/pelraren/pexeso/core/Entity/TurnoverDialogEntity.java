/*
 * Plain mutable holder pairing a row's display name with its on/off flag; name starts null and
 * active starts false until set.
 */
package cz.pelraren.pexeso.core.Entity;

/**
 * One selectable row of the turnover dialog.
 */
public class TurnoverDialogEntity {

    private String name;
    private boolean active;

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
}
