/*
 * Stores one screen's layout as an ORMLite row: an id, a screen name and a foreign collection of
 * button properties, plus a transient working list that addButton and removeButton edit in memory.
 * The static helpers compute screen ids. resolveId shifts an id according to the app type read
 * from PrefUtils. The group helpers map group ids into a range based at 20000, and send a missing
 * group or id -1 to 20000, or to 19999 under the new cache.
 */
package cz.pelraren.pexeso.core.database.entity.style;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class PexesoScreenConfig extends DBTable implements Serializable {

    /**
     * Used as the column names in the field annotations below.
     */
    public static final String ID = "mId";
    public static final String PROPS = "mProperties";
    public static final String SCREEN_NAME = "mScreenName";

    /**
     * resolveId adds this step once for the matching app-type case and once for each case after
     * it.
     */
    private static final int APP_TYPE_SCREEN_ID_RANGE = 1000000;

    /**
     * Primary key without generatedId, so the caller must set it, typically from resolveId or one
     * of the getScreenId helpers.
     */
    @DatabaseField(columnName = ID, id = true, index = true)
    private int mId;
    @DatabaseField(columnName = SCREEN_NAME)
    private String mScreenName;
    /**
     * ORMLite fills this from the PexesoButtonProperties rows that point at this screen; it is
     * separate from the in-memory list below.
     */
    @ForeignCollectionField(columnName = PROPS)
    private ForeignCollection<PexesoButtonProperties> mButtons;
    /**
     * Working copy edited by addButton and removeButton. It is transient, so Java serialization
     * skips it, and it has no annotation, so it is not stored in the table. It must be set through
     * setButtonsNonPersistent before addButton or removeButton, because both dereference it.
     */
    private transient List<PexesoButtonProperties> mButtonsNonPersistent;

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public List<PexesoButtonProperties> getPropertiesNonPersistent() {
        return mButtonsNonPersistent;
    }

    public void setButtonsNonPersistent(List<PexesoButtonProperties> mButtonsNonPersistent) {
        this.mButtonsNonPersistent = mButtonsNonPersistent;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public void setScreenName(String mScreenName) {
        this.mScreenName = mScreenName;
    }

    public ForeignCollection<PexesoButtonProperties> getProperties() {
        return mButtons;
    }

    public void setButtons(ForeignCollection<PexesoButtonProperties> buttons) {
        this.mButtons = buttons;
    }

    /**
     * Adds the button's style object, not the button itself.
     */
    public void addButton(PexesoButton button) {
        mButtonsNonPersistent.add(button.getStyle());
    }

    //todo: speed up
    public void removeButton(PexesoButtonProperties props) {
        // A null argument leaves the list unchanged.
        if (props == null) {
            return;
        }
        final List<PexesoButtonProperties> tmp = new ArrayList<>();
        // First tries removal by equals, which drops only the first equal element. Only when
        // nothing is equal does it rebuild the list without any entry sharing props' id, so in
        // that case every id match is removed.
        if (!mButtonsNonPersistent.remove(props)) {
            for (PexesoButtonProperties btn : mButtonsNonPersistent) {
                if (btn.getId() != props.getId()) {
                    tmp.add(btn);
                }
            }
            mButtonsNonPersistent = tmp;
        }
    }

    /**
     * The cases have no break, so execution falls through and the step is added for the matched
     * case and every case below it. With currentId 5: PERSONAL gives 4000005, GASTRO 3000005, SHOP
     * 2000005 and MC 1000005. Any other app type returns 5 unchanged.
     */
    public static int resolveId(int currentId) {
        switch (PrefUtils.getAppType()) {
            case PERSONAL:
                currentId += APP_TYPE_SCREEN_ID_RANGE;
            case GASTRO:
                currentId += APP_TYPE_SCREEN_ID_RANGE;
            case SHOP:
                currentId += APP_TYPE_SCREEN_ID_RANGE;
            case MC:
                currentId += APP_TYPE_SCREEN_ID_RANGE;
        }
        return currentId;
    }

    /**
     * Maps the super-group id into the range based at 20000, so super-group 7 gives 20007. A null
     * group or id -1 goes to 19999 when PrefUtils.newCache() is true and to 20000 otherwise.
     */
    public static int getScreenIdBySuperGroup(Group group) {
        int screenId;
        if (group == null || group.getSuperGroupID() == -1) {
            if (PrefUtils.newCache()) {
                screenId = 19999; // unused screen
            } else {
                screenId = 20000; //items without group are on this screen (exception on database)
            }
        } else { // TODO: check id, only 2 levels
            screenId = group.getSuperGroupID() + 20000;
        }
        return screenId;
    }

    /**
     * Same mapping as getScreenIdBySuperGroup but keyed on the group's own id, so group 12 gives
     * 20012.
     */
    public static int getScreenIdByGroup(Group group) {
        int screenId;
        if (group == null || group.getGroupID() == -1) {
            if (PrefUtils.newCache()) {
                screenId = 19999; // unused screen
            } else {
                screenId = 20000; //items without group are on this screen (exception on database)
            }
        } else {
            screenId = group.getGroupID() + 20000;
        }
        return screenId;
    }

    /**
     * Unlike the group helpers, ignores newCache: a null item or an item without a group always
     * goes to 20000.
     */
    public static int getScreenId(PriceListItem priceListItem) {
        int screenId;
        if (priceListItem == null || priceListItem.getGroupID() == -1) {
            screenId = 20000; //items without group are on this screen (exception on database)
        } else {
            screenId = priceListItem.getGroupID() + 20000;
        }
        return screenId;
    }
    
    /**
     * Raw-id form of the item mapping: -1 yields 20000 and 3 yields 20003.
     */
    public static int getScreenId(int groupID) {
        int screenId;
        if (groupID == -1) {
            screenId = 20000; //items without group are on this screen (exception on database)
        } else {
            screenId = groupID + 20000;
        }
        return screenId;
    }
}
