/*
 * Keeps the cached button lists of screens in step with bill groups: a group's button sits on the
 * screen numbered 20000 plus its super group ID, and it belongs to the group when its describing
 * property ID equals the group ID. deleteGroupButton rebuilds that screen's list around the
 * group's button. When the screen holds no such button, it finds or creates the group's button
 * properties in storage. updateGroupButton renames the button, sets its visibility and saves it,
 * then saves the group to storage and cache.
 */
package cz.pelraren.pexeso.core.utils;

import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;

import java.util.ArrayList;
import java.util.List;

public class UserInterfaceUtils {

    private static UserInterfaceUtils _instance;
    /**
     * Base of the screen ID space: super group 3 maps to screen 20003; updateGroupButton uses the
     * same base as a literal.
     */
    int mainScreenID = 20000;
    public static UserInterfaceUtils get_Instance()
    {
        if(_instance == null)
            _instance = new UserInterfaceUtils();
        return _instance;
    }


    public  void deleteGroupButton(Group step)
    {
        boolean found = false;
        int groupID = step.getGroupID();
        // Built once and shared by every matching button on the screen.
        Action actionCreateGroup =  ActionFactory.UI.createGroup(-1, false,groupID);
        ScreenEntity screen = MyCache.ScreenConfigHandler.getScreenn(mainScreenID + step.getSuperGroupID());
        if(screen != null)
        {
            List<PexesoButtonProperties> group = new ArrayList<>();
            for (PexesoButton buttonAction:screen.getButtonList()) {
                // A button whose style access throws anywhere in this block is dropped from the
                // rebuilt list.
                try {
                    if(buttonAction.getStyle().getDescribingPropertyId() == step.getGroupID())
                    {
                        buttonAction.getStyle().setAction(actionCreateGroup);
                        buttonAction.getStyle().setDeleted(true);
                        buttonAction.getStyle().setText(step.getName());
                        step.setButtonPropertiesId(buttonAction.getId());
                        try {
                            // The matched button, now marked deleted, stays in the list only while
                            // the group is active.
                            if(step.isActive())
                               group.add(buttonAction.getStyle());
                        }
                        catch (Exception ignored)
                        {
                        }
                        found = true;
                        // Skips the add below so a kept button is not listed twice.
                        continue;
                    }
                    group.add(buttonAction.getStyle());

                }
                catch (Exception exception)
                {
                }
            }


            // Lookups run in order: properties by group ID with the fixed argument 8, then the
            // group's stored properties ID, then the last match by name, and finally a newly built
            // group button. Every result except the first gets its describing property ID set to
            // the group and is saved.
            if(!found){
                PexesoButtonProperties buttonProp = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(step.getGroupID(),8);
                if(buttonProp != null)
                    group.add(buttonProp);
                else {
                    buttonProp = (AppStorage.ScreenConfigHandler.getButtonProperties(step.getButtonPropertiesId()));
                    if(buttonProp != null)
                    {
                        group.add(buttonProp);
                        buttonProp.setDescribingPropertyId(step.getGroupID());
                        AppStorage.ScreenConfigHandler.updateButtonProperties(buttonProp);
                    }
                    else {
                        List<PexesoButtonProperties> buttonProps = AppStorage.ScreenConfigHandler.getButtonPropertiByName(step.getName(),8);
                        try {
                            // An empty list makes this get(-1) and a null list throws
                            // NullPointerException; either way the catch builds a fresh button
                            // instead.
                            buttonProp = buttonProps.get(buttonProps.size() - 1);
                        }
                        catch (Exception e) {
                            PexesoButton pexesoButton = MyCache.makeAGroupButton(step);
                            pexesoButton.getStyle().setDescribingPropertyId(step.getGroupID());
                            // The group records the new properties ID and is cached before those
                            // properties are saved.
                            step.setButtonPropertiesId(pexesoButton.getStyle().getButtonPropertiesId());
                            AppCache.GroupHandler.update(step);
                            AppStorage.ScreenConfigHandler.createButtonProperties(pexesoButton.getStyle());
                            buttonProp = pexesoButton.getStyle();
                        }
                        if(buttonProp != null) {
                            group.add(buttonProp);
                            buttonProp.setDescribingPropertyId(step.getGroupID());
                            AppStorage.ScreenConfigHandler.updateButtonProperties(buttonProp);
                        }
                    }
                }
            }

            // The rebuilt list replaces the screen's buttons even when nothing matched or changed.
            MyCache.ScreenConfigHandler.updateScreenn( mainScreenID + step.getSuperGroupID(), group);
        }
    }

    /**
     * Returns without change when the screen is not cached or none of its buttons belongs to the
     * group; the first matching button wins.
     */
    private static void updateGroupButton(Group step)
    {
        int screenID = 20000 + step.getSuperGroupID();
        ScreenEntity screen = MyCache.ScreenConfigHandler.getScreenn(screenID);
        if(screen != null){
            List<PexesoButton> buttonActions = screen.getButtonList();
            PexesoButton buttonAction = null;
            for (PexesoButton butAction:buttonActions) {
                if(butAction.getStyle().getDescribingPropertyId() == step.getGroupID()) {
                    buttonAction = butAction;
                    break;
                }
            }
            if(buttonAction == null)
                return;

            int index = buttonActions.indexOf(buttonAction);
            buttonAction.getStyle().setText(step.getName());
            // Visibility follows the group's active flag, while deleteGroupButton instead leaves
            // an inactive group's button out of the list.
            buttonAction.getStyle().setVisible(step.isActive());
            buttonActions.set(index, buttonAction);

            // A new empty screen is registered under 20000 plus the group's own ID, so group 5
            // gets screen 20005.
            ScreenEntity screen2 = new ScreenEntity();
            screen2.setScreenId(step.getGroupID() + 20000);
            MyCache.ScreenConfigHandler.putScreen(screen2,step.getGroupID() + 20000);

            AppStorage.ScreenConfigHandler.createButtonProperties(buttonAction.getStyle());
            // The group takes the style's ID as read after createButtonProperties, and is written
            // to storage before it is added to the cache.
            step.setButtonPropertiesId(buttonAction.getStyle().getId());
            MyCache.ScreenConfigHandler.updateScreen(screenID, buttonActions);

            AppStorage.GroupHandler.update(step, true);

            AppCache.GroupHandler.add(step);

        }
    }
}
