/*
 * Keeps a set of PexesoButton views inside one ViewGroup and owns their touch and long-click
 * handling. Buttons enter through add (only when visible), are found again by their view tag
 * (normally the style id), and are recorded in mButtons, which the collision checks scan. Free
 * grid positions come from a spiral search around the center panel or a row-by-row scan for shop
 * layouts, each candidate tested against the center panel, the screen edge and visible buttons. A
 * long click on the layout toggles drag mode, a held press on a button opens edit mode, and a
 * release either drops a dragged button back when it overlaps or builds an Action from stored
 * bills, price list items or groups and passes the button to the HierarchyListener.
 * mLeftPaneOffset is static, so every instance reads and writes the same drag offset.
 */
package cz.pelraren.pexeso.ui.view;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.fragment.LoginFragment;
import cz.pelraren.pexeso.ui.fragment.screen.BillFragment;
import cz.pelraren.pexeso.ui.fragment.screen.EditBillFragment;
import cz.pelraren.pexeso.ui.fragment.screen.EditGroupFragment;
import cz.pelraren.pexeso.ui.fragment.screen.EditPriceListItemFragment;
import cz.pelraren.pexeso.ui.fragment.screen.NewBillFragment;
import cz.pelraren.pexeso.ui.fragment.screen.NextFunctionsFragment;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.fragment.screen.PayFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.ui.fragment.screen.TransferToBillFragment;
import cz.pelraren.pexeso.ui.listener.view.HierarchyListener;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.center.CenterPanel;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.dialog.DialogPanel;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.pexeso.ui.view.helper.PointO;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Hierarchy of {@link PexesoButton}s
 */
public class HierarchyOfButtons implements View.OnTouchListener, View.OnLongClickListener {

    private boolean checkDevice = false;
    /**
     * Buttons that were visible when added, in insertion order; collision checks, redraw passes
     * and the sum-to-pay lookups all walk this list, and the update methods swap or reorder
     * entries in it.
     */
    private List<PexesoButton> mButtons = new ArrayList<>();
    private ViewGroup mViewGroup;
    /**
     * Touch point of the last ACTION_DOWN in the button's own coordinates; it is the reference for
     * the "finger stayed still" test and is subtracted from raw screen coordinates while dragging.
     */
    private Point mPrev = new Point(0, 0);
    /**
     * View position of the pressed button at ACTION_DOWN, used to put it back when a drag ends on
     * an occupied spot.
     */
    private Point mFirst = new Point(0, 0);
    private HierarchyListener mHierarchyListener;
    private boolean mEditModeActivated;
    private boolean mDragModeActivated;
    /**
     * Static, so it is shared by all instances; subtracted from the raw touch position in
     * ACTION_MOVE and reset or set to (3, 1) depending on the fragment and app type.
     */
    private static Point mLeftPaneOffset = new Point(0, 0);
    private ViewGroup mCenterPanel;
    /**
     * Fragment class shown in the right panel; it picks the center panel layout and decides
     * whether UI editing and the edit-mode exit rule apply.
     */
    private Class mRightPanelClass;
    /**
     * Added to the horizontal drag position computed in ACTION_MOVE.
     */
    private int mScrollOffsetX;
    /**
     * Time in ms the finger has stayed within 8 px of mPrev; when it passes
     * PrefUtils.getLongClickInt() edit mode is triggered.
     */
    private long mMillisCounter;
    /**
     * Set only on ACTION_DOWN, so each later event adds the whole time since the press: events at
     * 200 ms and 400 ms after the press add 200 and then 400, giving 600.
     */
    private long mPrevClickTime;

    /**
     * Registers this object as the layout's long-click listener, so a long press on the layout
     * itself toggles drag mode through onLongClick; the Class argument is the right-panel fragment
     * class.
     */
    public HierarchyOfButtons(ViewGroup screenLayout, HierarchyListener hierarchyListener, Class rightPanelId) {
        this.mViewGroup = screenLayout;
        this.mViewGroup.setOnLongClickListener(this);
        mHierarchyListener = hierarchyListener;
        mRightPanelClass = rightPanelId;
    }

    public void addCentralPanel() {
        // Removing the old panel first keeps repeated calls from stacking several panels in the
        // layout.
        if (mCenterPanel != null) mViewGroup.removeView(mCenterPanel);

        boolean visibilityOfBackground = true;

        // The constructor variant depends on the fragment: for example TransferToBillFragment gets
        // a panel built with Point(0, 6), BillFragment and SectionFragment with Point(0, 3).
        if (mRightPanelClass == BillFragment.class || mRightPanelClass == SectionFragment.class) {
            mCenterPanel = new CenterPanel(mViewGroup.getContext(), new Point(0, 3));
        }
        else if (mRightPanelClass == NewBillFragment.class || mRightPanelClass == EditBillFragment.class
                || mRightPanelClass == EditPriceListItemFragment.class || mRightPanelClass == EditGroupFragment.class) {
            mCenterPanel = new CenterPanel(mViewGroup.getContext(), new Point(0, 3), 2);
        }
        else if (mRightPanelClass == TransferToBillFragment.class) {
            mCenterPanel = new CenterPanel(mViewGroup.getContext(), new Point(0, 6));
        }
        else if (mRightPanelClass == PayFragment.class) {
            mCenterPanel = new CenterPanel(mViewGroup.getContext(), 2);
        }
        else if (mRightPanelClass == LoginFragment.class) {
            // LoginFragment is the one case that turns the panel background off.
            mCenterPanel = new CenterPanel(mViewGroup.getContext(), new Point(0, 0), true);
            visibilityOfBackground = false;
        } else if (mRightPanelClass == NextFunctionsFragment.class) {
            mCenterPanel = new CenterPanel(mViewGroup.getContext(), new Point(0, 3), false);
        } else {
            mCenterPanel = new CenterPanel(mViewGroup.getContext());
        }

        ((CenterPanel) mCenterPanel).visibilityOfBackground(visibilityOfBackground);

        mViewGroup.addView(mCenterPanel);
    }

    /**
     * Replaces the mCenterPanel reference with a DialogPanel at the given coordinates; the
     * previous panel view is not removed here.
     */
    public void addDialogBackground(Point coords) {
        mCenterPanel = new DialogPanel(mViewGroup.getContext(), coords);
        mViewGroup.addView(mCenterPanel);
    }

    /**
     * Also tells the listener to show or hide the coordinate display, so the two stay in step.
     */
    public void setDragModeActivated(boolean isDragModeActivated) {
        mDragModeActivated = isDragModeActivated;
        mHierarchyListener.setVisibilityOfCoords(isDragModeActivated);
    }

    /**
     * Only buttons whose visual type is 7 change their selected state; all others are left as they
     * are.
     */
    public void setSelectedAllButtons(boolean Select) {
        for (PexesoButton button : mButtons) {
            if (button.getStyle().getButtonVisualType() == 7) {
                button.setSelected(Select);
            }
        }
    }

    public void setLeftPaneOffset(Point coords) {
        mLeftPaneOffset = coords;
    }

    public Point getLeftPaneOffset() {
        return mLeftPaneOffset;
    }

    /**
     * The touch listener is attached before the visibility check, so even a hidden button reports
     * touches here if it is shown later by other means.
     */
    public void add(PexesoButton button) {
        button.setOnTouchListener(this);
        try {
            // Tag is the style id, which update, hideButtonById and getButtonById use to find the
            // view; a failure while reading the style leaves the tag unset.
            button.setTag(button.getStyle().getId());
        } catch (Exception ignored) {
        }

        // ViewGroup.addView throws IllegalStateException for a child that already has a parent, so
        // the button is detached from its old parent first.
        if (button.getParent() instanceof ViewGroup) {
            ViewGroup parent = ((ViewGroup) button.getParent());
            Logger.log(button.toString() + " has already parent");
            parent.removeView(button);
        }

        // Invisible buttons are neither listed nor shown, so they take no part in collision
        // checks.
        if (button.getStyle().isVisible()) {
            mButtons.add(button);
            mViewGroup.addView(button);
        }

    }

    /**
     * Replaces the listed button whose tag equals the new button's style id with the new one; only
     * the first match is replaced. Every listed button must carry an Integer tag for the cast
     * below to succeed.
     */
    public void update(PexesoButton button) {
        int id = button.getStyle().getId();
        // An id of -1 skips removing a view because -1 is the tag that unidentified buttons share.
        if (id != -1) {
            mViewGroup.removeView(mViewGroup.findViewWithTag(id));
        }

        for (int i = 0; i < mButtons.size(); i++) {
            PexesoButton curr = mButtons.get(i);

            if (((int) curr.getTag()) == id) {
                button.setOnTouchListener(this);
                button.setTag(id);
                button.redraw();

                mButtons.set(i, button);
                // With id -1 the new button goes into the list but not into the layout; the old
                // view stays on screen and is only redrawn.
                if (id == -1) {
                    curr.redraw();
                } else {
                    mViewGroup.addView(button);
                }
                break;
            }
        }
    }

    /**
     * Swaps the on-screen view tagged with the button's id for the new button without touching
     * mButtons, so collision checks still see the previously listed button.
     */
    public void update2(PexesoButton button) {
        int id = button.getStyle().getId();
        if (id != -1) {
            mViewGroup.removeView(mViewGroup.findViewWithTag(id));
        }

        button.setOnTouchListener(this);
        button.setTag(id);
        mViewGroup.addView(button);
    }

    /**
     * Finds listed buttons whose description equals the sum_to_pay string, sets their color and
     * text, moves each to the end of mButtons and re-adds its view. If none matches, a new sum
     * button is created at the position built from PointO.add of (0, 0) and (0, 8) with size (8,
     * 4).
     */
    public void update3(String text, ColorPalette color){
        boolean visible = false;

        for (int i=0; i<mButtons.size(); i++){
            PexesoButton curr = mButtons.get(i);

            if (curr.getStyle().getDescription() != null && curr.getStyle().getDescription().equals(App.getStr(R.string.sum_to_pay))) {

                curr.setOnTouchListener(this);
                // Tag here is the view id, not the style id used by add.
                curr.setTag(curr.getId());
                curr.getStyle().setBackgroundColor(color);
                curr.getStyle().setText(text);
                curr.redraw();

                mButtons.remove(i);
                mButtons.add(curr);
                // addView throws for a child that is still attached; the fallback removes and
                // re-adds it, and if that also fails a fresh sum button is built.
                try {
                    mViewGroup.addView(curr);
                }
                catch (IllegalStateException ex) {
                    try {
                        mViewGroup.removeView(curr);
                        mViewGroup.addView(curr);
                    }
                    catch (Exception ex2) {
                        PexesoButton button = PexesoButtonFactory.maincurrencySumButton(PexesoActivity.getRunningInstance(), color,
                                PointO.add(new Point(0, 0), new Point(0, 8)), new Point(8, 4), text, App.getStr(R.string.sum_to_pay));
                        mButtons.add(button);
                        mViewGroup.addView(button);
                    }
                }
                curr.redraw();
                visible = true;
            }
        }

        if (!visible) {
            PexesoButton button = PexesoButtonFactory.maincurrencySumButton(PexesoActivity.getRunningInstance(), color,
                    PointO.add(new Point(0, 0), new Point(0, 8)), new Point(8, 4), text, App.getStr(R.string.sum_to_pay));
            mButtons.add(button);
            mViewGroup.addView(button);
        }
    }

    /**
     * Same recolor and move as update3(String, ColorPalette) but stops at the first match and
     * creates nothing when no sum_to_pay button exists; a listed button with a null description
     * throws here.
     */
    public void update4(String text, ColorPalette color){
        for (int i=0; i<mButtons.size(); i++){
            PexesoButton curr = mButtons.get(i);

            if (curr.getStyle().getDescription().equals(App.getStr(R.string.sum_to_pay))) {
                curr.setOnTouchListener(this);
                curr.setTag(curr.getId());
                curr.getStyle().setBackgroundColor(color);
                curr.getStyle().setText(text);
                curr.redraw();

                mButtons.remove(i);
                mButtons.add(curr);
                try {
                    mViewGroup.addView(curr);
                }
                catch (IllegalStateException ex) {
                    mViewGroup.removeView(curr);
                    mViewGroup.addView(curr);
                }

                break;
            }
        }
    }

    /**
     * Copies background color and text from the given button onto the first listed sum_to_pay
     * button, retags it with the given id and moves it to the end of the list; the given button
     * itself is never added.
     */
    public void update3(PexesoButton button) {
        int id = button.getStyle().getId();
        if (id != -1) {
            mViewGroup.removeView(mViewGroup.findViewWithTag(id));
        }

        for (int i = 0; i < mButtons.size(); i++) {
            PexesoButton curr = mButtons.get(i);

            if (curr.getStyle().getDescription().equals(App.getStr(R.string.sum_to_pay)) ||
                    curr.getStyle().getDescription().equals(App.getStr(R.string.sum_to_pay))) {

                curr.setOnTouchListener(this);
                curr.setTag(id);
                curr.getStyle().setBackgroundColor(button.getStyle().getBackgroundColorRAW());
                curr.getStyle().setText(button.getStyle().getText());
                curr.redraw();

                mButtons.remove(i);
                mButtons.add(curr);
                try {
                    mViewGroup.addView(curr);
                }
                catch (IllegalStateException ex) {
                    mViewGroup.removeView(curr);
                    mViewGroup.addView(curr);
                }

                break;
            }
        }
    }

    /**
     * Looks up the panel by a tag equal to its view id.
     */
    public void removeCentralPanel() {
        mViewGroup.removeView(mViewGroup.findViewWithTag(mCenterPanel.getId()));
    }

    public void addView(View view) {
        mViewGroup.addView(view);
    }

    public void redraw(PexesoButton button) {
        button.redraw();
    }

    /**
     * Empties both the list and the layout, which also removes the center panel.
     */
    public void removeAll() {
        mButtons.clear();
        mViewGroup.removeAllViews();
    }

    /**
     * Redraws every listed visible button; invisible ones are removed from the layout by view id
     * through hideButtonById, and the elapsed time is logged.
     */
    public void redraw() {
        long millis = System.currentTimeMillis();

        for (PexesoButton currButton : mButtons) {
            if (!currButton.getStyle().isVisible()) {
                hideButtonById(currButton.getId());
                continue;
            }

            currButton.redraw();

        }
        millis = System.currentTimeMillis() - millis;

        Logger.log("Redrawing hierarchy for " + millis + " ms");
    }

    /**
     * Moves the buttons whose describing property id equals id to the first free spot found by
     * getFirstEmptyPosition for their own size, then redraws them.
     */
    public void redrawNew(int id) {
        long millis = System.currentTimeMillis();

        for (PexesoButton currButton : mButtons) {
            if (!currButton.getStyle().isVisible()) {
                hideButtonById(currButton.getId());
                continue;
            }

            if (id == currButton.getStyle().getDescribingPropertyId()) {
                currButton.getStyle().setCoords(getFirstEmptyPosition(currButton.getStyle().getSize()));
                currButton.redrawNew();
            }

        }
        millis = System.currentTimeMillis() - millis;

        Logger.log("Redrawing hierarchy for " + millis + " ms");
    }

    /**
     * Sets the description of the button linked to this bill to the formatted
     * BillingUtils.sumOfBill total.
     */
    public void redrawNew(Bill bill) {
        long millis = System.currentTimeMillis();

        for (PexesoButton currButton : mButtons) {
            if (!currButton.getStyle().isVisible()) {
                hideButtonById(currButton.getId());
                continue;
            }

            if (bill.getBillID() == currButton.getStyle().getDescribingPropertyId()) {
                currButton.getStyle().setDescription(BillingUtils.convert(BillingUtils.sumOfBill(bill)));
                currButton.redrawNew();
            }
        }
        millis = System.currentTimeMillis() - millis;

        Logger.log("Redrawing hierarchy for " + millis + " ms");
    }

    /**
     * Same as redrawNew(Bill) but the description comes from BillingUtils.sumOfBillJAC.
     */
    public void redrawNewJAC(Bill bill) {
        long millis = System.currentTimeMillis();

        for (PexesoButton currButton : mButtons) {
            if (!currButton.getStyle().isVisible()) {
                hideButtonById(currButton.getId());
                continue;
            }

           if (bill.getBillID() == currButton.getStyle().getDescribingPropertyId()) {
                currButton.getStyle().setDescription(BillingUtils.convert(BillingUtils.sumOfBillJAC(bill)));
                currButton.redrawNew();
            }
        }
        millis = System.currentTimeMillis() - millis;

        Logger.log("Redrawing hierarchy for " + millis + " ms");
    }

    public void redrawNewJAC() {
        // Iterates a copy while indexing mButtons with the same i; hideButton does not change the
        // list, so both stay aligned.
        List<PexesoButton> buttons = new ArrayList<>(mButtons);

        for (int i=0; i<buttons.size(); i++) {
            final PexesoButton currButton = buttons.get(i);

            if (!currButton.getStyle().isVisible()) {
                hideButton(currButton);
                mButtons.get(i).getStyle().setVisible(false);
                continue;
            }

            // Each button's describing property id is looked up as a bill id; buttons without a
            // stored bill keep their text.
            Bill bill = AppStorage.BillHandler.getBill(currButton.getStyle().getDescribingPropertyId());

            if (bill != null){
                mButtons.get(i).getStyle().setDescription(BillingUtils.convert(BillingUtils.sumOfBillJAC(bill.getBillID())));
                mButtons.get(i).redrawNew();
            }
        }
    }

    /**
     * Hides the button linked to the bill: description becomes the confirmed money, style
     * visibility is turned off and the view set to GONE. The button stays in mButtons but, being
     * invisible, no longer counts in collision checks.
     */
    public void remove(Bill bill) {
        long millis = System.currentTimeMillis();

        for (PexesoButton currButton : mButtons) {
            if (!currButton.getStyle().isVisible()) {
                hideButtonById(currButton.getId());
                continue;
            }

            if (bill.getBillID() == currButton.getStyle().getDescribingPropertyId()) {
                currButton.getStyle().setDescription(BillingUtils.convert(bill.getConfirmedMoney()));
                currButton.getStyle().setVisible(false);
                currButton.redrawNew();

                currButton.setVisibility(View.GONE);
            }
        }
        millis = System.currentTimeMillis() - millis;

        Logger.log("Redrawing hierarchy for " + millis + " ms");
    }

    /**
     * Returns the live list, so callers' changes affect collision checks and redraws.
     */
    public List<PexesoButton> getButtons() {
        return mButtons;
    }

    /**
     * Returns false as soon as any listed button, visible or not, reports intersectWithRect for
     * c.x, c.y, b.x, b.y.
     */
    public boolean canDrop(Point c, Point b) {
        boolean yeah = true;
        for (PexesoButton button : mButtons) {
            if (button.intersectWithRect(c.x, c.y, b.x, b.y)) {
                yeah = false;
                break;
            }
        }
        return yeah;
    }

    /**
     * Removing and re-adding the button makes it the last child, so it draws above the others; the
     * rest get the dragging flag set to hide.
     */
    private void setTopZ_IndexAndHideOthers(PexesoButton button, boolean hide) {
        for (PexesoButton pexesoButton : mButtons)
            if (pexesoButton != button) pexesoButton.setDragging(hide);
        mViewGroup.removeView(button);
        mViewGroup.addView(button);
    }

    /**
     * hides button by removing its view
     */
    public PexesoButton hideButton(PexesoButton b) {
        mViewGroup.removeView(b);
        return null;
    }

    /**
     * hides button using id
     */
    public PexesoButton hideButtonById(int buttonId) {
        mViewGroup.removeView(mViewGroup.findViewWithTag(buttonId));

        for (int i = 0; i < mButtons.size(); i++) {
            if (mButtons.get(i).getStyle().getId() == buttonId) {
                mButtons.get(i).getStyle().setVisible(false);
                return mButtons.get(i);
            }
        }
        return null;
    }

    public void detachButton(PexesoButton button) {
        mViewGroup.removeView(button);
    }

    /**
     * Finds the view by tag; a tagged view that is not a PexesoButton makes the cast throw.
     */
    public PexesoButton getButtonById(int id) {
        return (PexesoButton) mViewGroup.findViewWithTag(id);
    }

    /**
     * Moves a probe button outward from one cell above-left of the center panel in a spiral whose
     * legs grow by one every second turn: right 1, down 1, left 2, up 2, right 3, down 3, left 4
     * and so on. firstPosition is both the probe size and the step length. The first spot that
     * passes canDropWhenPositioningAutoCoords is returned; once the probe is above and left of
     * minus one button size in both axes, a full-screen toast is shown and (0, 0) returned.
     */
    public Point getFirstEmptyPosition(Point firstPosition) {
        Logger.log("getFirstEmptyPosition : number of buttons in hierarchy: " + mButtons.size());

        Point centralPanelCoords = CenterPanel.getCoords();
        PexesoButtonProperties pbp = new PexesoButtonProperties();
        pbp.setSize(firstPosition);
        pbp.setCoordsVertical(Coordinator.i().getOffset());
        pbp.setCoords(Coordinator.i().getOffset());

        PexesoButton button = new PexesoButton(mViewGroup.getContext(), pbp);
        // Example: with the panel at (5, 3) the probe starts at (4, 2).
        button.getStyle().setCoordsVertical(new Point(centralPanelCoords.x - 1, centralPanelCoords.y - 1));
        button.getStyle().setCoords(new Point(centralPanelCoords.x - 1, centralPanelCoords.y - 1));

        int par = 1;
        int cntr = 1;
        // spiral search: 0 - down, 1 - right, 2 - up, 3 - left
        while (true) {

            if (canDropWhenPositioningAutoCoords(button)) {
                break;
            }

            if (par == 0) {
                for (int i = 0; i < cntr; i++) {
                    moveDown(button, firstPosition);
                    if (canDropWhenPositioningAutoCoords(button)) {
                        return button.getStyle().getCoords();
                    }
                }

                // The counter grows only after the down and up legs, because par is tested before
                // it is reassigned.
                if (par % 2 == 0) {
                    cntr++;
                }
                par = 3;
            } else if (par == 1) {
                for (int i = 0; i < cntr; i++) {
                    moveRight(button, firstPosition);
                    if (canDropWhenPositioningAutoCoords(button)) {
                        return button.getStyle().getCoords();
                    }
                }

                if (par % 2 == 0) {
                    cntr++;
                }
                par = 0;
            } else if (par == 2) {
                for (int i = 0; i < cntr; i++) {
                    moveUp(button, firstPosition);
                    if (canDropWhenPositioningAutoCoords(button)) {
                        return button.getStyle().getCoords();
                    }
                }
                if (par % 2 == 0) {
                    cntr++;
                }
                par = 1;
            } else if (par == 3) {
                for (int i = 0; i < cntr; i++) {
                    moveLeft(button, firstPosition);
                    if (canDropWhenPositioningAutoCoords(button)) {
                        return button.getStyle().getCoords();
                    }
                }
                if (par % 2 == 0) {
                    cntr++;
                }
                par = 2;
            }

            // Both coordinates must be past the negative limit, so leaving the screen on only one
            // axis keeps the search going.
            if (button.getStyle().getCoords().x < -firstPosition.x && button.getStyle().getCoords().y < -firstPosition.y) {
                Toast.makeText(mViewGroup.getContext(), R.string.full_screen, Toast.LENGTH_LONG).show();
                return new Point(0, 0);
            }
        }
        return button.getStyle().getCoords();
    }

    /**
     * Searches row by row for a free position, starting at (17, 3).
     */
    public Point getFirstEmptyPositionShop(Point xbtnsize) {
        Logger.log("getFirstEmptyPosition : number of buttons in hierarchy: " + mButtons.size());

        PexesoButtonProperties pbp = new PexesoButtonProperties();
        pbp.setSize(xbtnsize);
        pbp.setCoordsVertical(Coordinator.i().getOffset());
        pbp.setCoords(Coordinator.i().getOffset());

        PexesoButton button = new PexesoButton(mViewGroup.getContext(), pbp);
        button.getStyle().setCoordsVertical(new Point(17,3));
        button.getStyle().setCoords(new Point(17,3));

        int par = 1;
        int cntr = 1;
        // 0 - next line from start, 1 - right, 2 - up, 3 - left
        int cntr2 = 0;
        // Result 3 means the spot is free; results 0 and 2 keep moving right and 1 starts a new
        // row.
        while (canDropWhenPositioningAutoCoordsShop(button)!=3) {
            cntr2++;

            if (cntr2 > 3000){
                return new Point(0, 0);
            }

            if (par == 0) {
                moveLineDownFromStart(button, xbtnsize);

                if (canDropWhenPositioningAutoCoordsShop(button)==3) {
                    return button.getStyle().getCoords();
                }
                else {
                    // A blocked start of row falls back to moving right along that row.
                    par = 1;
                    cntr = 1;
                }
            } else if (par == 1) {
                    moveRight(button, xbtnsize);
                    int canDropWhenPositioningAutoCoordsShop = canDropWhenPositioningAutoCoordsShop(button);
                    if (canDropWhenPositioningAutoCoordsShop == 1) {
                        par = 0;
                    }
                    else if (canDropWhenPositioningAutoCoordsShop == 3) {
                        return button.getStyle().getCoords();
                    }
                    else {
                        par = 1;
                    }

            } else if (par == 2) {
                for (int i = 0; i < cntr; i++) {
                    moveUp(button, xbtnsize);
                    if (canDropWhenPositioningAutoCoords(button)) {
                        return button.getStyle().getCoords();
                    }
                }
                if (par % 2 == 0) {
                    cntr++;
                }
                par = 1;
            } else if (par == 3) {
                for (int i = 0; i < cntr; i++) {
                    moveLeft(button, xbtnsize);
                    if (canDropWhenPositioningAutoCoords(button)) {
                        return button.getStyle().getCoords();
                    }
                }
                if (par % 2 == 0) {
                    cntr++;
                }
                par = 2;
            }

            if (button.getStyle().getCoords().x < -xbtnsize.x && button.getStyle().getCoords().y < -xbtnsize.y) {
                Toast.makeText(mViewGroup.getContext(), R.string.full_screen, Toast.LENGTH_LONG).show();
                return new Point(0, 0);
            }
        }
        return button.getStyle().getCoords();
    }

    /**
     * The move helpers change the Point returned by getCoords in place, which is how the probe
     * buttons advance.
     */
    private void moveLeft(PexesoButton b, Point xbtnsize) {
        b.getStyle().getCoords().x -= xbtnsize.x;
    }

    private void moveRight(PexesoButton b, Point xbtnsize) {
        b.getStyle().getCoords().x += xbtnsize.x;
    }



    private void moveDown(PexesoButton b, Point xbtnsize) {
        b.getStyle().getCoords().y += xbtnsize.y;
    }

    /**
     * Column 17 matches the start column of getFirstEmptyPositionShop.
     */
    private void moveLineDownFromStart(PexesoButton b, Point xbtnsize) {
        b.getStyle().getCoords().y += xbtnsize.y;
        b.getStyle().getCoords().x = 17;
    }

    private void moveUp(PexesoButton b, Point xbtnsize) {
        b.getStyle().getCoords().y -= xbtnsize.y;
    }

    @Deprecated
    private Point drop(PexesoButton button) {
        fitToCenter(button);
        return button.getStyle().getCoords();
    }

    @Deprecated
    private Point dropUp(PexesoButton b, Point xbtnsize) {
        b.getStyle().getCoords().y -= xbtnsize.y;
        fitToCenter(b);
        return b.getStyle().getCoords();
    }

    @Deprecated
    private Point dropLeft(PexesoButton b, Point xbtnsize) {
        b.getStyle().getCoords().x -= xbtnsize.x;
        fitToCenter(b);
        return b.getStyle().getCoords();
    }

    private enum RelativeToCenter {
        FITS, TOP, BOTTOM, LEFT, RIGHT, TOP_RIGHT, TOP_LEFT, BOTTOM_RIGHT, BOTTOM_LEFT
    }

    /**
     * Slides the button toward the center panel along one axis until the next step would collide;
     * FITS leaves it unchanged. Corners pick a single axis: TOP_LEFT moves down, TOP_RIGHT left,
     * BOTTOM_RIGHT up, BOTTOM_LEFT right.
     */
    private void fitToCenter(PexesoButton button) {
        RelativeToCenter position = resolveButtonPosition(button);
        switch (position) {
            case TOP:
                moveMaxDown(button);
                break;
            case BOTTOM:
                moveMaxUp(button);
                break;
            case LEFT:
                moveMaxRight(button);
                break;
            case TOP_LEFT:
                moveMaxDown(button);
                break;
            case RIGHT:
                moveMaxLeft(button);
                break;
            case TOP_RIGHT:
                moveMaxLeft(button);
                break;
            case BOTTOM_RIGHT:
                moveMaxUp(button);
                break;
            case BOTTOM_LEFT:
                moveMaxRight(button);
                break;
        }
    }

    /**
     * The do-while steps at least once and then steps back, so the button ends on the last free
     * cell reached, or at its start when the first step is already blocked.
     */
    private void moveMaxUp(PexesoButton button) {
        do {
            button.getStyle().getCoords().y--;
        }
        while (canDrop(button));
        button.getStyle().getCoords().y++;
    }

    private void moveMaxLeft(PexesoButton button) {
        do {
            button.getStyle().getCoords().x--;
        }
        while (canDrop(button));
        button.getStyle().getCoords().x++;
    }

    /**
     * Tests whether any of the button's four corners lies strictly inside the panel rectangle, so
     * touching edges do not count. Example: panel (5, 5) size (10, 10), button (3, 3) size (4, 4):
     * corner (7, 7) satisfies 5 < 7 < 15 on both axes, giving true. Any exception yields false.
     */
    private boolean intersectsWithCenterPanel(PexesoButton button) {
        try {
            Point centerPanelCoords = CenterPanel.getCoords();
            Point centerPanelSize = CenterPanel.getSize();
            Point buttonCoords = button.getStyle().getCoords();
            Point buttonSize = button.getStyle().getSize();
            // A missing size is replaced by 4x4 and stored on the button, so later checks see that
            // size too.
            if (buttonSize == null) {
                buttonSize = new Point(4, 4);
                button.getStyle().setSize(buttonSize);
            }
            if (centerPanelCoords.x < buttonCoords.x && centerPanelCoords.x + centerPanelSize.x > buttonCoords.x) {
                if (centerPanelCoords.y < buttonCoords.y && centerPanelCoords.y + centerPanelSize.y > buttonCoords.y) {
                    return true;
                }
            }
            if (centerPanelCoords.x < buttonCoords.x + buttonSize.x && centerPanelCoords.x + centerPanelSize.x > buttonCoords.x + buttonSize.x) {
                if (centerPanelCoords.y < buttonCoords.y && centerPanelCoords.y + centerPanelSize.y > buttonCoords.y) {
                    return true;
                }
            }
            if (centerPanelCoords.x < buttonCoords.x && centerPanelCoords.x + centerPanelSize.x > buttonCoords.x) {
                if (centerPanelCoords.y < buttonCoords.y + buttonSize.y && centerPanelCoords.y + centerPanelSize.y > buttonCoords.y + buttonSize.y) {
                    return true;
                }
            }
            if (centerPanelCoords.x < buttonCoords.x + buttonSize.x && centerPanelCoords.x + centerPanelSize.x > buttonCoords.x + buttonSize.x) {
                if (centerPanelCoords.y < buttonCoords.y + buttonSize.y && centerPanelCoords.y + centerPanelSize.y > buttonCoords.y + buttonSize.y) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    private void moveMaxRight(PexesoButton button) {
        do {
            button.getStyle().getCoords().x++;
        }
        while (canDrop(button));
        button.getStyle().getCoords().x--;
    }

    private void moveMaxDown(PexesoButton button) {
        do {
            button.getStyle().getCoords().y++;
        }
        while (canDrop(button));
        button.getStyle().getCoords().y--;
    }

    /**
     * Only the button's top-left coordinate is compared: the vertical band (above, inside, below)
     * is decided first, then the horizontal one. Example: panel (5, 5) size (10, 10) and button
     * (2, 8) gives LEFT; button (20, 1) gives TOP_RIGHT.
     */
    private RelativeToCenter resolveButtonPosition(PexesoButton button) {
        Point centerPanelCoords = CenterPanel.getCoords();
        Point centerPanelSize = CenterPanel.getSize();
        Point buttonCoords = button.getStyle().getCoords();
        if (centerPanelCoords.y - buttonCoords.y > 0) {
            if (centerPanelCoords.x - buttonCoords.x > 0)
                return RelativeToCenter.TOP_LEFT;
            else if (centerPanelCoords.x + centerPanelSize.x - buttonCoords.x < 0)
                return RelativeToCenter.TOP_RIGHT;
            else
                return RelativeToCenter.TOP;
        } else if (centerPanelCoords.y + centerPanelSize.y - buttonCoords.y < 0) {
            if (centerPanelCoords.x - buttonCoords.x > 0)
                return RelativeToCenter.BOTTOM_LEFT;
            else if (centerPanelCoords.x + centerPanelSize.x - buttonCoords.x < 0)
                return RelativeToCenter.BOTTOM_RIGHT;
            else
                return RelativeToCenter.BOTTOM;
        } else {
            if (centerPanelCoords.x - buttonCoords.x > 0)
                return RelativeToCenter.LEFT;
            else if (centerPanelCoords.x + centerPanelSize.x - buttonCoords.x < 0)
                return RelativeToCenter.RIGHT;
            else
                return RelativeToCenter.FITS;
        }
    }

    @Deprecated
    private Point dropRight(PexesoButton button, Point buttonSize) {
        button.getStyle().getCoords().x += buttonSize.x;
        fitToCenter(button);
        return button.getStyle().getCoords();
    }

    @Deprecated
    private Point dropDown(PexesoButton button, Point buttonSize) {
        button.getStyle().getCoords().y += buttonSize.y;
        fitToCenter(button);
        return button.getStyle().getCoords();
    }

    /**
     * Overlap with the center panel blocks the drop only in shop mode when the left panel is not
     * on the left; otherwise only visible other buttons block it, compared through equals so the
     * button never collides with itself.
     */
    public boolean canDrop(PexesoButton button) {

        if (intersectsWithCenterPanel(button)) {

            if(!PrefUtils.isLeftPanelLeft() &&PrefUtils.isShop()) {
                return false;
            }
        }

        for (PexesoButton btn : mButtons)
            if (btn.getStyle().isVisible() && !btn.equals(button) && btn.intersectWith(button)) {
                return false;
            }
        return true;
    }

    /**
     * The first failing check decides: center panel, then screen edge, then any visible other
     * button.
     */
    public boolean canDropWhenPositioningAutoCoords(PexesoButton button) {
        boolean res = true;

        if (intersectsWithCenterPanel(button)) {
            res = false;
        } else if (button.overScreenEdge(mViewGroup)) {
            res = false;
        } else {
            for (PexesoButton btn : mButtons) {
                if (btn.getStyle().isVisible() && !btn.equals(button) && btn.intersectWith(button)) {
                    res = false;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * @return 0 - intersects the center panel, 1 - over the screen edge,
     * 2 - intersects another button, 3 - can be dropped
     */
    public int canDropWhenPositioningAutoCoordsShop(PexesoButton button) {
        // The center panel is checked before the edge, so a candidate that is both over the edge
        // and on the panel reports 0, which the shop scan treats as "keep moving right".
        int res = 3;

        if (intersectsWithCenterPanel(button)) {
            res = 0;
        } else if (button.overScreenEdgeShop(mViewGroup)) {
            res = 1;
        } else {
            for (PexesoButton btn : mButtons) {
                if (btn.getStyle().isVisible() && !btn.equals(button) && btn.intersectWith(button)) {
                    res = 2;
                    break;
                }
            }
        }
        return res;
    }

    @Deprecated
    private boolean fitsRight(PexesoButton button, Point rasterSize) {
        boolean undo = false;
        button.getStyle().getCoords().x += rasterSize.x * 2 - 1;
        try {
            Point screenRaster = Coordinator.i().getRaster();
            undo = button.overScreenEdge(button.dpX() * screenRaster.x, button.dpY() * screenRaster.y, mViewGroup);
        } finally {
            button.getStyle().getCoords().x -= rasterSize.x * 2 - 1;
        }
        return !undo;
    }

    @Deprecated
    private boolean canDropRight(PexesoButton button, Point rasterSize) {
        button.getStyle().getCoords().x += rasterSize.x;
        try {
            if (intersectsWithCenterPanel(button)) {
                return false;
            }
            for (PexesoButton btn : mButtons) {
                if (btn.equals(button)) {
                    continue;
                }
                if (btn.intersectWith(button)) {
                    return false;
                }
            }
            return true;
        } finally {
            button.getStyle().getCoords().x -= rasterSize.x;
        }
    }

    @Deprecated
    private boolean fitsLeft(PexesoButton button, Point rasterSize) {
        boolean undo = false;
        button.getStyle().getCoords().x -= rasterSize.x;
        try {
            Point screenRaster = Coordinator.i().getRaster();
            undo = button.overScreenEdge(button.dpX() * screenRaster.x, button.dpY() * screenRaster.y, mViewGroup);
        } finally {
            button.getStyle().getCoords().x += rasterSize.x;
        }
        return !undo;
    }

    @Deprecated
    private boolean canDropLeft(PexesoButton button, Point rasterSize) {
        button.getStyle().getCoords().x -= rasterSize.x;
        try {
            if (intersectsWithCenterPanel(button)) {
                return false;
            }
            for (PexesoButton btn : mButtons) {
                if (btn.equals(button)) {
                    continue;
                }
                if (btn.intersectWith(button)) {
                    return false;
                }
            }
            return true;
        } finally {
            button.getStyle().getCoords().x += rasterSize.x;
        }
    }

    @Deprecated
    private boolean fitsUp(PexesoButton button, Point rasterSize) {
        boolean undo = false;
        button.getStyle().getCoords().y -= rasterSize.y;
        try {
            Point screenRaster = Coordinator.i().getRaster();
            undo = button.overScreenEdge(button.dpX() * screenRaster.x, button.dpY() * screenRaster.y, mViewGroup);
        } finally {
            button.getStyle().getCoords().y += rasterSize.y;
        }
        return !undo;
    }

    @Deprecated
    private boolean canDropUp(PexesoButton button, Point rasterSize) {
        button.getStyle().getCoords().y -= rasterSize.y;
        try {
            if (intersectsWithCenterPanel(button)) {
                return false;
            }
            for (PexesoButton btn : mButtons) {
                if (btn.equals(button)) {
                    continue;
                }
                if (btn.intersectWith(button)) {
                    return false;
                }
            }
            return true;
        } finally {
            button.getStyle().getCoords().y += rasterSize.y;
        }
    }

    @Deprecated
    private boolean fitsDown(PexesoButton button, Point rasterSize) {
        boolean undo = false;
        button.getStyle().getCoords().y += rasterSize.y * 2 - 1;
        try {
            Point screenRaster = Coordinator.i().getRaster();
            undo = button.overScreenEdge(button.dpX() * screenRaster.x, button.dpY() * screenRaster.y, mViewGroup);
        } finally {
            button.getStyle().getCoords().y -= rasterSize.y * 2 - 1;
        }
        return !undo;
    }

    @Deprecated
    private boolean canDropDown(PexesoButton button, Point rasterSize) {
        button.getStyle().getCoords().y += rasterSize.y;
        try {
            if (intersectsWithCenterPanel(button)) {
                return false;
            }
            for (PexesoButton btn : mButtons) {
                if (btn.equals(button)) {
                    continue;
                }
                if (btn.intersectWith(button)) {
                    return false;
                }
            }
            return true;
        } finally {
            button.getStyle().getCoords().y -= rasterSize.y;
        }
    }

    /**
     * Editing is allowed only for OrdersFragment and BillFragment, when the preference permits it
     * and the left pane is not in transfer mode.
     */
    private boolean uiEditingAvailable() {
        if (mRightPanelClass != OrdersFragment.class && mRightPanelClass != BillFragment.class) return false;
        if (!PrefUtils.canEditUI()) return false;
        if (mRightPanelClass.getSimpleName().contains("Dialog")) return false;
        if (LeftPaneFragment.sIsInTransferMode) return false;
        return true;
    }

    /**
     * Builds an edit copy from a clone of the style with the same id and hands that copy to the
     * listener, so the original button keeps its action. Types 2 and 5 get editBill when the
     * action holds "temp_account", otherwise editGroup; type 6 gets editItem, or noAction for an
     * "is_space" button.
     */
    public void onLongClickTriggerEditMode(PexesoButton button) {
        if (!uiEditingAvailable()) return;

        if (mDragModeActivated) return;

        final PexesoButtonProperties clone = button.getStyle().clone();
        // A null clone ends the call with no listener notification.
        if (clone == null) return;

        PexesoButton editButton = new PexesoButton(mViewGroup.getContext(), clone);
        editButton.getStyle().setId(button.getStyle().getId());

        editButton.redraw();

        final int type = button.getStyle().getAction().getType();

        if (type == 2 || type == 5) {
            // The static editUI flag lets only the first call rewrite the action; while it stays
            // set the copy keeps the original action.
            if (!PexesoActivity.editUI) {
                PexesoActivity.editUI = true;

                if (button.getStyle().getAction().containsKey("temp_account")) {
                    editButton.getStyle().setAction(ActionFactory.UI.editBill(editButton.getStyle()));
                } else {
                    editButton.getStyle().setAction(ActionFactory.UI.editGroup(editButton.getStyle()));
                }
            }
        } else if (type == 6) {
            if (!PexesoActivity.editUI) {
                PexesoActivity.editUI = true;

                boolean space = false;
                try {
                    // A missing or unreadable "is_space" value is treated as false.
                    space = button.getStyle().getAction().getBoolean("is_space");
                } catch (Exception ignored) {
                }

                if (!space) {
                    editButton.getStyle().setAction(ActionFactory.UI.editItem(editButton.getStyle()));
                } else {
                    editButton.getStyle().setAction(ActionFactory.noAction());
                }
            }
        }

        mHierarchyListener.onClick(editButton);
    }

    /**
     * Consumes every event it sees by returning true. A held still press opens edit mode, DOWN
     * records the start and raises a dragged button, MOVE drags it, and UP either checks the drop
     * or runs the button's action.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (!checkDevice) {
            checkDevice = true;
        }

        PexesoButton button = (PexesoButton) v;
        // Decided before the switch, so a button that cannot be dragged runs the normal click path
        // on UP even in drag mode.
        boolean dragThisView = mDragModeActivated && button.getStyle().canDrag();

        Logger.log("ACTION", event.toString());
        Logger.log(mPrev.toString() +
                " |x: " + event.getX() + " y: " + event.getY() +
                " | millis: " + mMillisCounter);

        // pressing without moving counts towards a long click
        if (Math.abs(mPrev.x - event.getX()) < 8 &&
                Math.abs(mPrev.y - event.getY()) < 8) {
            mMillisCounter += (System.currentTimeMillis() - mPrevClickTime);
        } else {
            mMillisCounter = 0;
        }

        // Setting mEditModeActivated makes the next UP in Bill or Orders fragments skip the
        // button's action.
        if (mMillisCounter > PrefUtils.getLongClickInt()) {
            onLongClickTriggerEditMode(button);
            mMillisCounter = 0;
            mEditModeActivated = true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mRightPanelClass == EditBillFragment.class) {
                    mLeftPaneOffset = new Point(0, 0);
                }

                button.onTouch(true);

                mPrev = new Point((int) event.getX(), (int) event.getY());
                mPrevClickTime = System.currentTimeMillis();

                // Uses the view position, not the touch point, so a failed drop puts the button
                // back where it was.
                mFirst = new Point((int) button.getX(), (int) button.getY());

                if (mDragModeActivated) {
                    // Shop layouts with a visible left pane drag with a (3, 1) offset.
                    if (!LeftPaneFragment.isHides() && PrefUtils.getAppType() == AppType.SHOP) {
                        mLeftPaneOffset = new Point(3, 1);
                    }
                    setTopZ_IndexAndHideOthers(button, true);
                }

                break;
            case MotionEvent.ACTION_UP:
                if (mRightPanelClass == EditBillFragment.class) mLeftPaneOffset = new Point(0, 0);

                // Read before button.onTouch(false) is called; the click path runs only when this
                // was true.
                final boolean playSoundAnyway = button.isHover();

                button.onTouch(false);

                if (dragThisView) {
                    if (!LeftPaneFragment.isHides() && PrefUtils.getAppType() == AppType.SHOP) {
                        mLeftPaneOffset = new Point(3, 1);
                    }

                    setTopZ_IndexAndHideOthers(button, false);
                    // An overlapping drop sends the button back to mFirst, passing true to drop.
                    if (!canDrop(button)) {
                        button.drop((int) mFirst.x, (int) mFirst.y, true);
                    }
                } else {
                    // The flag is cleared only in these two fragments, so after edit mode
                    // elsewhere it stays set.
                    if (mEditModeActivated && (mRightPanelClass.equals(BillFragment.class) || mRightPanelClass.equals(OrdersFragment.class))) {
                        // dont run action if exiting edit mode
                        mEditModeActivated = false;
                        break;
                    }

                    Logger.log("button " + button.toString());

                    if (button.getStyle().getAction() != null && playSoundAnyway) {
                        // A selected button is reported through a clone whose action is
                        // billSelectedInTransferMode for the "bill_id" value, leaving the original
                        // action unchanged.
                        if (button.isSelected()) {

                            PexesoButton button2 = new PexesoButton(mViewGroup.getContext(), button.getStyle().clone());
                            button2.redraw();
                            button2.getStyle().setAction(ActionFactory.BillAction.billSelectedInTransferMode(
                                    button.getStyle().getAction().getInt("bill_id")));
                            mHierarchyListener.onClick(button2);

                        } else {
                            Logger.log("button " + button.toString());
                            mHierarchyListener.onClick(button);
                        }
                    }

                    else if (button.getStyle().getAction() == null && playSoundAnyway) {

                        // Without an action, one is built from storage by visual type (7 bill, 6
                        // price list item, 8 group), stored on the style and written through
                        // MyCache, so later taps use the stored action.
                        if (button.getStyle().getButtonVisualType() == 7) {
                            Bill bill = AppStorage.BillHandler.getBillByPropertiesID(button.getStyle().getId());

                            if (bill != null) {
                                Action action = ActionFactory.Account.billDetail(bill);

                                button.getStyle().setAction(action);

                                MyCache.ScreenConfigHandler.updateButtonProperties(button, bill);

                                mHierarchyListener.onClick(button);
                            }
                        } else if (button.getStyle().getButtonVisualType() == 6) {

                            List<PriceListItem> itemsByPropertiesId = AppStorage.PriceListItemHandler.getPriceItemsByProperties(button.getStyle().getId());

                            // With no items linked to this properties id, the single item found by
                            // the describing property id is used instead.
                            if (itemsByPropertiesId == null || itemsByPropertiesId.isEmpty()) {

                                PriceListItem item = AppStorage.PriceListItemHandler.getItem(button.getStyle().getDescribingPropertyId());

                                if (item != null) {
                                    // Prices are passed negated; a null special price falls back
                                    // to the regular price, so a price of 50 with no special price
                                    // gives -50.0 for both.
                                    Action action = ActionFactory.Account.setPrice(
                                            item.getId(),
                                            item.getPrice().negate().doubleValue(), item.isSpecialPriceOn(),
                                            (item.getSpecialPrice() == null ? item.getPrice() : item.getSpecialPrice()).negate().doubleValue(),
                                            item.getVatID());

                                    if (item.isPriceOnDemand()) {
                                        action.addToBundle("price_on_demand", true);
                                    }

                                    button.getStyle().setAction(action);
                                    MyCache.ScreenConfigHandler.updateButtonProperties(button, item);
                                    mHierarchyListener.onClick(button);
                                }
                            } else {


                                // Items are matched by nameOnScreen against the button text; each
                                // match sets the action and notifies the listener, so duplicate
                                // names trigger several clicks.
                                for (PriceListItem item : itemsByPropertiesId) {
                                    if (item.getNameOnScreen().equals(button.getStyle().getText())) {
                                        Action action = ActionFactory.Account.setPrice(
                                                item.getId(),
                                                item.getPrice().negate().doubleValue(), item.isSpecialPriceOn(),
                                                (item.getSpecialPrice() == null ? item.getPrice() : item.getSpecialPrice()).negate().doubleValue(),
                                                item.getVatID());

                                        if (item.isPriceOnDemand()) {
                                            action.addToBundle("price_on_demand", true);
                                        }

                                        button.getStyle().setAction(action);
                                        MyCache.ScreenConfigHandler.updateButtonProperties(button, item);
                                        mHierarchyListener.onClick(button);
                                    }
                                }
                            }
                        } else if (button.getStyle().getButtonVisualType() == 8) {

                            List<Group> priceItemsByProperties = AppStorage.GroupHandler.getPriceItemsByProperties(button.getStyle().getId());

                            if (priceItemsByProperties != null) {
                                for (Group group : priceItemsByProperties) {
                                    if (group.getName().equals(button.getStyle().getText())) {

                                        // A matching group produces createGroup with -1, false and
                                        // its group id.
                                        Action action = ActionFactory.UI.createGroup(-1, false, group.getGroupID());

                                        button.getStyle().setAction(action);
                                        MyCache.ScreenConfigHandler.updateButtonProperties(button, group);
                                        mHierarchyListener.onClick(button);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRightPanelClass == SectionFragment.class || mRightPanelClass == BillFragment.class) {
                    mLeftPaneOffset = new Point(0, 0);
                }

                // Raw screen position minus the touch point inside the button gives the button's
                // new left edge: raw x 300, touch x 20 and zero offsets give dx 280.
                int dx = (int) (event.getRawX() - mPrev.x - mLeftPaneOffset.x + mScrollOffsetX);
                int dy = (int) (event.getRawY() - mPrev.y - mLeftPaneOffset.y);

                if (mDragModeActivated) {
                    // Set after dx and dy are computed, so the new offset affects the next move
                    // event.
                    if (!LeftPaneFragment.isHides() && PrefUtils.getAppType() == AppType.SHOP) {
                        mLeftPaneOffset = new Point(3, 1);
                    }

                    if (dragThisView) {
                        // Positions over the screen edge are skipped, so the button stays at its
                        // last valid spot.
                        if (!button.overScreenEdge(dx, dy, mViewGroup)) {
                            Logger.log("dropping");
                            button.drop(dx, dy, false);
                        }
                    } else if (!button.intersectWithRect(dx, dy, 0, 0)) {
                        Logger.log("on touching");
                        button.onTouch(false);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Toggles drag mode when editing is available. Leaving drag mode passes the list to
     * configChanged with true; entering it shifts the Coordinator offset by (+3, -3). Returning
     * false leaves the long click unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (uiEditingAvailable()) {
            if (mDragModeActivated) {
                mHierarchyListener.configChanged(mButtons, true);
            } else {
                int xOffset = Coordinator.i().getOffset().x;
                int yOffset = Coordinator.i().getOffset().y;
                Coordinator.i().setOffset(xOffset + 3, yOffset - 3);
            }
            setDragModeActivated(!mDragModeActivated);
        }

        return false;
    }

    @Deprecated
    public ViewGroup getViewGroup() {
        return mViewGroup;
    }

    @Deprecated
    public void clearHierarchy() {
        mButtons.clear();
    }
}
