/*
 * Lists groups in an expandable list and lets a logged user who has permission 2 create or edit
 * them through one dialog layout, saving each group to AppStorage and AppCache. Each group also
 * has a button on its parent's screen in MyCache. The screen of a parent group has the id parentID
 * + 20000. Creating a group adds its button to the parent screen and registers an empty screen for
 * the new group's own children. Editing rebuilds the button list of the old parent screen, and of
 * the new one when the parent changed. The dialogs do nothing but show a toast while
 * PrefUtils.isStorage() is true.
 */
package cz.pelraren.pexeso.ui.fragment.settings.database;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.adapter.GroupExpandableAdapter;
import cz.pelraren.pexeso.ui.adapter.GroupsTopSpinnerAdapter;
import cz.pelraren.pexeso.ui.base.BaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for both group-row and child-row clicks, so each kind of row
 * opens the same edit dialog.
 */
public class GroupSettingsFragment extends BaseFragment implements
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    Button mAddButton;
    Button mBack;
    /**
     * Set once in onCreateView; the dialogs read its adapter on confirm to refresh the list after
     * a save.
     */
    ExpandableListView mExpandableListView;

    /**
     * Inflates the layout, wires the buttons and attaches GroupExpandableAdapter to the list. The
     * list's click listeners are set after the adapter, so rows can only be clicked once data is
     * in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater
                .inflate(R.layout.fragment_settings_groups_expandable, container, false);

        this.mAddButton = (Button) v.findViewById(R.id.button_add_item);
        this.mBack = (Button) v.findViewById(R.id.backButton);

        // Back simply delegates to the hosting activity's back handling instead of managing the
        // fragment stack here.
        mBack.setOnClickListener(v12 -> getActivity().onBackPressed());
        this.mAddButton.setOnClickListener(v1 -> GroupSettingsFragment.this.showNewGroupDialog());
        this.mExpandableListView = (ExpandableListView) v.findViewById(R.id.list_expandable);
        // Users without permission 2 never see the add button, and the click handlers below also
        // block editing for them.
        if (!PrefUtils.getLoggedUser().getPerm(2)) {
            this.mAddButton.setVisibility(View.GONE);
        } else {
            this.mAddButton.setText(R.string.settings_group_add_title);
        }

        // getActionBar() can return null, and any exception from it is swallowed so that a missing
        // action bar does not stop the view from being built.
        try {
            getActivity().getActionBar().setSubtitle(R.string.preferences_groups);
        } catch (Exception e) {
        }
        // The adapter receives this fragment rather than only a context.
        this.mExpandableListView.setAdapter(new GroupExpandableAdapter(this));
        this.mExpandableListView.setOnGroupClickListener(this);
        this.mExpandableListView.setOnChildClickListener(this);

        mAddButton.setBackgroundResource(R.drawable.blue_button_selector);
        mBack.setBackgroundResource(R.drawable.blue_button_selector);


        return v;
    }

    /**
     * Builds and shows the create dialog. Nothing is saved until the positive button passes
     * validation, and cancel just closes the dialog.
     */
    public void showNewGroupDialog() {
        if (!PrefUtils.isStorage()) {
            final Activity activity = GroupSettingsFragment.this.getActivity();
            LayoutInflater inflater = activity.getLayoutInflater();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            ScrollView sw = (ScrollView) inflater.inflate(R.layout.dialog_settings_group, null);


            final EditText groupName = (EditText) sw.findViewById(R.id.groupName);
            final Spinner groupSupergroup = (Spinner) sw.findViewById(R.id.groupSupergroup);
            // Unlike onGroupEdit, this passes null as the third adapter argument, since no group
            // is being edited yet.
            groupSupergroup.setAdapter(new GroupsTopSpinnerAdapter(GroupSettingsFragment.this.getActivity(), true, null));
            final CheckBox groupActive = (CheckBox) sw.findViewById(R.id.check_active);
            // A new group starts with the active box checked.
            groupActive.setChecked(true);
            final CheckBox groupPrint = (CheckBox) sw.findViewById(R.id.groupPrintCheckbox);

            final EditText groupBudget = (EditText) sw.findViewById(R.id.groupBudget);
            // The budget field is shown, and later parsed, only when isPersonal() is true;
            // otherwise the budget stays BigDecimal.ZERO.
            if (isPersonal())
                groupBudget.setVisibility(View.VISIBLE);
            ViewGroup parentPricePrint = (ViewGroup) sw.findViewById(R.id.groupPrintParent);
            // Tapping anywhere on the print row toggles the checkbox, not just tapping the box
            // itself.
            parentPricePrint.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    groupPrint.setChecked(!groupPrint.isChecked());

                }
            });

            // The positive button gets a null listener here. The real listener is attached in
            // onShow, which replaces AlertDialog's automatic dismiss, so a validation failure can
            // return and leave the dialog open.
            builder.setTitle(getString(R.string.settings_group_add_title)).setView(sw)
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.personal_price_dialog_ok), null);


            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // getButton only returns the button after the dialog has been shown, which is
                    // why this lookup sits in an OnShowListener.
                    Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty name shows a toast and returns, and the dialog stays open
                            // for correction.
                            if (groupName.getText().length() == 0) {
                                Toast.makeText(activity, activity.getText(R.string.settings_group_error_name),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }

                            String newGroupName = groupName.getText().toString();
                            // The spinner's item id is the chosen parent's id. An id of 0 is
                            // mapped to -1, so a top-level group gets superGroupID -1 and screen
                            // id 19999.
                            int parentID = (int) groupSupergroup.getSelectedItemId();
                            if (parentID == 0) parentID = -1;
                            boolean printItem = groupPrint.isChecked();
                            BigDecimal budget = BigDecimal.ZERO;
                            if (isPersonal())
                                try {
                                    // BigDecimal rejects text such as "" or "12,5" with
                                    // NumberFormatException. The toast is then shown and nothing
                                    // is saved.
                                    budget = new BigDecimal(groupBudget.getText().toString());
                                } catch (Exception ex) {
                                    Toast.makeText(activity, activity.getText(R.string.error_invalid_number_format),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            // The builder receives the active checkbox value, but the next lines
                            // override it.
                            Group g = new Group.Builder().budget(budget).name(newGroupName)
                                    .superGroupID(parentID)
                                    .printOrders(printItem)
                                    .active(groupActive.isChecked()).build();
                            // Example: choosing parent 7 gives screen id 20007, so the group's
                            // button belongs on its parent's screen.
                            g.setScreenID(parentID + 20000);
                            g.setActive(true);//new groups are stored as active
                            // The group is written to storage before getGroupID() is read below
                            // for the button action, the child screen id and the cache.
                            AppStorage.GroupHandler.createOrUpdate(g, false);
                            AppCache.GroupHandler.add(g);
                            //creating button

                            int scr = g.getSuperGroupID() + 20000;
                            // If the parent screen is not cached, the group is still saved but no
                            // button is created for it.
                            ScreenEntity entity = MyCache.ScreenConfigHandler.getScreenn(scr);
                            if (entity != null) {
                                // AUTO_COORDS lets Coordinator place the button. The action opens
                                // this group by its id, in the same form that onGroupEdit builds.
                                PexesoButton button = PexesoButtonFactory.newGroupButtonPersonal(getActivity(), Coordinator.AUTO_COORDS, new Point(5, 5),
                                        g, ActionFactory.UI.createGroup(-1, false, g.getGroupID()));
                                if (isPersonal()) {
                                    // In personal mode the button shows the remaining budget that
                                    // AppStorage computes for the group.
                                    BigDecimal gotBudget = AppStorage.GroupHandler.getRemainingBudget(g);
                                    button.getStyle().setRelativeText(gotBudget.toString());
                                }
                                // Visual type 8 is the same value passed as the second argument
                                // when onGroupEdit looks up group buttons by bill id or by name.
                                button.getStyle().setButtonVisualType(8);
                                button.getStyle().setSize(new Point(4, 4));
                                button.getStyle().setSerializable(true);
                                // The new button is appended to the parent screen's existing list,
                                // which is then written back with updateScreen below.
                                List<PexesoButton> lb = entity.getButtonList();
                                lb.add(button);
                                // A group whose superGroupID is this group's id gets screen id
                                // groupID + 20000, so this empty screen is where any future
                                // subgroup buttons will go.
                                ScreenEntity entity2 = new ScreenEntity();
                                entity2.setScreenId(g.getGroupID() + 20000);
                                MyCache.ScreenConfigHandler.putScreen(entity2, g.getGroupID() + 20000);
                                // The properties are persisted before getId() is read, so the
                                // group can store the id of its saved button properties.
                                AppStorage.ScreenConfigHandler.createButtonProperties(button.getStyle());
                                g.setButtonPropertiesId(button.getStyle().getId());
                                MyCache.ScreenConfigHandler.updateScreen(scr, lb);
                                // The group is saved again and re-added to the cache, this time
                                // carrying the button properties id.
                                AppStorage.GroupHandler.update(g, true);
                                AppCache.GroupHandler.add(g);


                            }


                            // Only a successful save dismisses the dialog, and the list is
                            // refreshed so the new group appears.
                            dialog.dismiss();
                            ((GroupExpandableAdapter)GroupSettingsFragment.this.mExpandableListView.getExpandableListAdapter()).notifyDataSetChanged();
                        }
                    });
                }
            });
            // Stops an accidental tap outside the dialog from discarding what was typed.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            // Shown instead of any dialog while in storage mode, for both creating and editing.
            Toast.makeText(App.getContext(), R.string.preferences_group_item_when_storage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the same dialog prefilled with the group. On confirm it mutates the passed Group in
     * place, then syncs the cache and, when PrefUtils.newCache() is true, the buttons on the
     * parent screens.
     */
    public void onGroupEdit(final Group group) {
        if (!PrefUtils.isStorage()) {
            final Activity activity = GroupSettingsFragment.this.getActivity();
            LayoutInflater inflater = activity.getLayoutInflater();
            // The active state and the parent are captured before any edits because the group
            // object is overwritten on confirm. Later steps compare against these values to decide
            // whether to reset coordinates and which screens to rebuild.
            final boolean preActive = group.isActive();
            final int idOldSuperGroup = group.getSuperGroupID();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            ScrollView sw = (ScrollView) inflater.inflate(R.layout.dialog_settings_group, null);

            final EditText groupName = (EditText) sw.findViewById(R.id.groupName);
            groupName.setText(group.getName());

            final Spinner groupSupergroup = (Spinner) sw.findViewById(R.id.groupSupergroup);
            // The parent can only be changed when the group has no subgroups; otherwise the
            // selector is hidden.
            List<Group> lg = AppStorage.GroupHandler.getSubGroups(group);
            if (lg == null || lg.size() == 0) {
                GroupsTopSpinnerAdapter adapter = new GroupsTopSpinnerAdapter(GroupSettingsFragment.this.getActivity(), true, group);
                groupSupergroup.setAdapter(adapter);
                // Preselects the current parent so that confirming without touching the spinner
                // keeps it.
                groupSupergroup.setSelection(adapter.getGroupPosition(group.getSuperGroupID()));
            } else {
                groupSupergroup.setVisibility(View.GONE);
            }

            // The budget text is read on confirm only in personal mode.
            final EditText groupBudget = (EditText) sw.findViewById(R.id.groupBudget);
            final CheckBox groupPrint = (CheckBox) sw.findViewById(R.id.groupPrintCheckbox);
            groupPrint.setChecked(group.isPrintOrders());
            final CheckBox groupActive = (CheckBox) sw.findViewById(R.id.check_active);
            groupActive.setChecked(group.isActive());

            ViewGroup parentPricePrint = (ViewGroup) sw.findViewById(R.id.groupPrintParent);
            parentPricePrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupPrint.setChecked(!groupPrint.isChecked());
                }
            });

            // For best-seller groups the parent selector and print box are hidden. Their preset
            // values are still read on confirm, so those settings stay as loaded.
            if (group.ismBestSellerGroup()) {
                groupSupergroup.setVisibility(View.GONE);
                groupPrint.setVisibility(View.GONE);
            }

            builder.setTitle(getString(R.string.settings_group_edit_title)).setView(sw)
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.personal_price_dialog_ok), null);


            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Records whether a button describing this group was found on the
                            // scanned screen; if not, a fallback lookup supplies one.
                            boolean wasFound = false;
                            if (groupName.getText().length() == 0) {
                                Toast.makeText(activity, activity.getText(R.string.settings_group_error_name),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }

                            String newGroupName = groupName.getText().toString();
                            int parentID = (int) groupSupergroup.getSelectedItemId();
                            if (parentID == 0) parentID = -1;

                            // The fields are written to the group before the budget is parsed. A
                            // rejected budget returns with these changes already on the in-memory
                            // object, but they have not yet been passed to AppCache.
                            group.setName(newGroupName);
                            group.setSuperGroupID(parentID);
                            group.setPrintOrders(groupPrint.isChecked());
                            group.setActive(groupActive.isChecked());
                            // Example: moving the group under parent 12 sets screen id 20012.
                            group.setScreenID(parentID + 20000);
                            // The same action shape used when the button was created, so a rebuilt
                            // button opens this group.
                            Action a = ActionFactory.UI.createGroup(-1, false, group.getGroupID());
                            if (isPersonal()) {
                                BigDecimal budget;
                                try {
                                    budget = new BigDecimal(groupBudget.getText().toString());
                                } catch (Exception ex) {
                                    Toast.makeText(activity, activity.getText(R.string.error_invalid_number_format),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                group.setMonthlyBudget(budget);
                            }

                            // Caches the edited fields before the button sync, which reads the
                            // group's current name, active flag and ids.
                            AppCache.GroupHandler.update(group);

                            if (PrefUtils.newCache()) {
                                // The parent did not change, so only that screen's button list is
                                // rebuilt as properties and handed to updateScreenn.
                                if (idOldSuperGroup == group.getSuperGroupID()) {
                                    int screenId = group.getSuperGroupID() + 20000;
                                    ScreenEntity entity = MyCache.ScreenConfigHandler.getScreenn(screenId);
                                    if (entity != null) {
                                        List<PexesoButtonProperties> buttons = new ArrayList<>();
                                        // The group's own button gets the new action, text and
                                        // budget, and it is kept only while the group is active;
                                        // every other button is kept unchanged. A button whose
                                        // handling throws is left out of the rebuilt list.
                                        for (PexesoButton button : entity.getButtonList()) {
                                            try {
                                                if (button.getStyle().getDescribingPropertyId() == group.getGroupID()) {
                                                    button.getStyle().setAction(a);

                                                    // Toggling the active state resets the button's
                                                    // coordinates to AUTO_COORDS so the layout places it
                                                    // afresh.
                                                    if (preActive != group.isActive())
                                                        button.getStyle().setCoords(Coordinator.AUTO_COORDS);
                                                    if (isPersonal()) {
                                                        BigDecimal gotBudget = AppStorage.GroupHandler.getRemainingBudget(group);
                                                        button.getStyle().setRelativeText(gotBudget.toString());

                                                    }
                                                    button.getStyle().setText(group.getName());
                                                    group.setButtonPropertiesId(button.getId());
                                                    wasFound = true;
                                                    try {
                                                        if (group.isActive())
                                                            buttons.add(button.getStyle());
                                                    } catch (Exception ex) {
                                                    }
                                                } else buttons.add(button.getStyle());
                                            } catch (Exception ex) {
                                            }
                                        }
                                        // When the screen held no button for this group, the
                                        // lookup tries, in order: by group id with type 8, then by
                                        // the stored properties id, then the last match by name.
                                        // If all of these fail, it makes a new button.
                                        if (!wasFound) {
                                            PexesoButtonProperties b = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(group.getGroupID(), 8);
                                            if (b != null)
                                                buttons.add(b);
                                            else {
                                                b = AppStorage.ScreenConfigHandler.getButtonProperties(group.getButtonPropertiesId());

                                                if (b != null) {
                                                    buttons.add(b);
                                                    b.setDescribingPropertyId(group.getGroupID());
                                                    AppStorage.ScreenConfigHandler.updateButtonProperties(b);
                                                }
                                                else {
                                                    List<PexesoButtonProperties> buttonProperties = AppStorage.ScreenConfigHandler.getButtonPropertiByName(group.getName(), 8);
                                                    try {
                                                        // An empty name match gives get(-1) and throws, as
                                                        // does a null list. The catch then creates, persists
                                                        // and links a fresh group button.
                                                        b = buttonProperties.get(buttonProperties.size() - 1);
                                                    } catch (Exception ex) {
                                                        PexesoButton button = MyCache.makeAGroupButton(group);
                                                        button.getStyle().setDescribingPropertyId(group.getGroupID());
                                                        group.setButtonPropertiesId(button.getStyle().getButtonPropertiesId());
                                                        AppCache.GroupHandler.update(group);
                                                        AppStorage.ScreenConfigHandler.createButtonProperties(button.getStyle());
                                                        b = button.getStyle();
                                                    }
                                                    if (b != null) {
                                                        buttons.add(b);
                                                        b.setDescribingPropertyId(group.getGroupID());
                                                        AppStorage.ScreenConfigHandler.updateButtonProperties(b);

                                                    }
                                                }
                                            }

                                        }
                                        // Writes the rebuilt property list back to the same parent
                                        // screen.
                                        MyCache.ScreenConfigHandler.updateScreenn(group.getSuperGroupID() + 20000, buttons);
                                    }
                                } else {//different parent
                                    //first remove old button ... then create new
                                    PexesoButtonProperties b = null;
                                    {
                                        // The parent changed. The old screen is rebuilt without
                                        // the group's button, and that button's style is kept in b
                                        // for the new screen. If the old screen held no button for
                                        // the group, b stays null.
                                        int scrOldId = idOldSuperGroup + 20000;
                                        ScreenEntity entity = MyCache.ScreenConfigHandler.getScreenn(scrOldId);
                                        if (entity != null) {
                                            List<PexesoButtonProperties> buttons = new ArrayList<>();
                                            for (PexesoButton button : entity.getButtonList()) {
                                                if (button.getStyle().getDescribingPropertyId() == group.getGroupID()) {
                                                    button.getStyle().setText(group.getName());

                                                    button.getStyle().setAction(a);

                                                    if (preActive != group.isActive())
                                                        button.getStyle().setCoords(Coordinator.AUTO_COORDS);
                                                    if (isPersonal()) {
                                                        BigDecimal gotBudget = AppStorage.GroupHandler.getRemainingBudget(group);
                                                        button.getStyle().setRelativeText(gotBudget.toString());
                                                    }

                                                    group.setButtonPropertiesId(button.getId());
                                                    wasFound = true;
                                                    b = button.getStyle();
                                                } else buttons.add(button.getStyle());
                                            }
                                            // This uses the same fallback chain as the
                                            // unchanged-parent case, but the result is added to
                                            // the old screen's list.
                                            if (!wasFound) {
                                                PexesoButtonProperties found = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(group.getGroupID(), 8);
                                                if (found != null)
                                                    buttons.add(found);

                                                else {
                                                    found = AppStorage.ScreenConfigHandler.getButtonProperties(group.getButtonPropertiesId());

                                                    if (found != null) {
                                                        buttons.add(found);
                                                        found.setDescribingPropertyId(group.getGroupID());
                                                        AppStorage.ScreenConfigHandler.updateButtonProperties(found);
                                                    } else {
                                                        List<PexesoButtonProperties> buttonProperties = AppStorage.ScreenConfigHandler.getButtonPropertiByName(group.getName(), 8);
                                                        try {
                                                            found = buttonProperties.get(buttonProperties.size() - 1);
                                                        } catch (Exception ex) {
                                                            PexesoButton button = MyCache.makeAGroupButton(group);
                                                            button.getStyle().setDescribingPropertyId(group.getGroupID());
                                                            group.setButtonPropertiesId(button.getStyle().getButtonPropertiesId());
                                                            AppCache.GroupHandler.update(group);
                                                            AppStorage.ScreenConfigHandler.createButtonProperties(button.getStyle());
                                                            found = button.getStyle();
                                                        }
                                                        if (found != null) {
                                                            buttons.add(found);
                                                            found.setDescribingPropertyId(group.getGroupID());
                                                            AppStorage.ScreenConfigHandler.updateButtonProperties(found);
                                                        }

                                                    }
                                                }
                                            }
                                            // Saves the old screen without the moved button.
                                            MyCache.ScreenConfigHandler.updateScreenn(idOldSuperGroup + 20000, buttons);
                                        }
                                    }
                                    {
                                        //if we are supposed to be active
                                        int scrOldId = group.getSuperGroupID() + 20000;
                                        // getScreenID was set to parentID + 20000 above, so this
                                        // reads the new parent's screen. The button is added only
                                        // when the group is active.
                                        ScreenEntity entity = MyCache.ScreenConfigHandler.getScreenn(scrOldId);
                                        if (entity != null && group.isActive()) {
                                            List<PexesoButton> lb = entity.getButtonList();
                                            lb.add(new PexesoButton(App.getContext(),b));
                                            MyCache.ScreenConfigHandler.updateScreen(group.getScreenID(), lb);
                                        }
                                    }
                                }
                                // The cache is updated again after the lookups, which may have
                                // changed the button properties id, and then bestReload runs.
                                AppCache.GroupHandler.update(group);
                                MyCache.ScreenConfigHandler.bestReload();
                            }
                            //update cache and storage
                            AppCache.GroupHandler.updateSubGroups(idOldSuperGroup);
                            // Both the old and the new parent refresh their subgroup lists.
                            // Example: moving from parent 3 to 5 refreshes 3 and 5; with an
                            // unchanged parent, the same id is refreshed twice.
                            AppCache.GroupHandler.updateSubGroups(group.getSuperGroupID());
                            AppCache.GroupHandler.update(group);
                            dialog.dismiss();
                            ((GroupExpandableAdapter)GroupSettingsFragment.this.mExpandableListView.getExpandableListAdapter()).notifyDataSetChanged();
                        }
                    });
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            Toast.makeText(App.getContext(), R.string.preferences_group_item_when_storage, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning true marks the click as handled in both the refused and the allowed case.
        if (!PrefUtils.getLoggedUser().getPerm(2))
            return true; //no permission, just do nothing
        // Child rows are Group objects from the adapter and open the same edit dialog as top-level
        // rows.
        onGroupEdit((Group) mExpandableListView.getExpandableListAdapter().getChild(groupPosition, childPosition));
        return true;
    }

    /**
     * Returning true consumes the click, so ExpandableListView does not expand or collapse the
     * row; a tap always means edit.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (!PrefUtils.getLoggedUser().getPerm(2))
            return true; //no permission, just do nothing
        onGroupEdit((Group) mExpandableListView.getExpandableListAdapter().getGroup(groupPosition));
        return true;
    }

    /**
     * Returns null until onCreateView has run.
     */
    public ExpandableListView getExpandableListView() {
        return this.mExpandableListView;
    }
}
