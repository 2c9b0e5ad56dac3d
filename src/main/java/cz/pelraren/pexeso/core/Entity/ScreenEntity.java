/*
 * Describes one screen by its id and the list of PexesoButton objects on it, both exposed to Gson.
 */
package cz.pelraren.pexeso.core.Entity;

import com.google.gson.annotations.Expose;

import cz.pelraren.pexeso.ui.view.button.PexesoButton;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class ScreenEntity {

    /**
     * Starts at -2 instead of Java's default of 0 and keeps that value until setScreenId is
     * called; the button list starts empty.
     */
    @Expose
    private int screenId = -2;
    @Expose
    private List<PexesoButton> buttonList = new ArrayList<>();

    public List<PexesoButton> getButtonList() {
        return buttonList;
    }

    public void setButtonList(List<PexesoButton> buttonList) {
        this.buttonList = buttonList;
    }

    public int getScreenId() {
        return screenId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }
}
