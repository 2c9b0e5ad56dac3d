/*
 * Lets the user restyle, rename or delete one bill's table button on a section screen. The button
 * being edited is chosen by mButtonId from the fragment arguments. initFields loads that button's
 * stored properties and its bill, then lays out five preview buttons (small, normal, vertical
 * rectangle, horizontal rectangle, rounded) and a row of colour swatches. Size, colour and image
 * actions repaint the previews and record the choice in fields (mChosenButton, mLastChosenColor)
 * and in the confirm button's action bundle. editButton writes the chosen name, colour, type and
 * size back into the bill's screen configuration through MyCache or AppCache, picked by
 * PrefUtils.newCache(), and removeBill deletes the bill after balance and reservation checks and a
 * confirmation dialog.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.Reservation;
import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.view.button.ButtonType;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.center.CenterPanel;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.shared.Logger;

import java.util.ArrayList;
import java.util.List;

public class EditBillFragment extends PexesoBaseFragment implements
        EditUIComponents {

    /**
     * Static, so it outlives this fragment instance: when the arguments lack the button_id_in_edit
     * key, the id from the previous edit is used again.
     */
    private static int mButtonId;
    /**
     * Both grids come from the shared layout and are hidden while this screen is built; nothing in
     * this class shows them again.
     */
    GridView mGrid;
    GridView mGrid2;
    /**
     * Preview buttons, one per table shape; mChosenButton points at whichever of them is
     * highlighted.
     */
    private PexesoButton mNormalButton;
    private PexesoButton mRectangleButtonH, mRectangleButtonV;
    private PexesoButton mConfirmButton;
    private PexesoButton mRoundedButton;
    private PexesoButton mSmallButton;
    /**
     * The highlighted preview. editButton compares it by reference against the preview fields to
     * pick the ButtonType, and its style size becomes the saved size.
     */
    private PexesoButton mChosenButton;
    /**
     * Colour given to the highlighted preview and later written into the bill's button; it starts
     * as the button's stored background colour.
     */
    private ColorPalette mLastChosenColor;
    private Bill mBill;
    /**
     * Stored properties of the button under edit, read once in initFields; they supply the
     * starting colour, image, size and type.
     */
    private PexesoButtonProperties mOriginalProperties;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class builds the root; this screen's layout is inflated straight into it with
        // attachToRoot true, so the root itself is returned.
        final ViewGroup root = (ViewGroup) super.onCreateView(inflater,
                container, savedInstanceState);
        final ViewGroup grid = (ViewGroup) inflater.inflate(
                R.layout.fragment_edit_screen_element, root, true);

        mGrid = (GridView) grid.findViewById(R.id.image_grid);
        mGrid2 = (GridView) grid.findViewById(R.id.image_grid2);
        mGrid.setVisibility(View.GONE);
        mGrid2.setVisibility(View.GONE);
        this.getLeftPaneFragment().setVisible(false);

        root.setBackgroundResource(R.color.bg_global);
        // Shop mode replaces the global background set just above.
        if (PrefUtils.isShop()) {
            root.setBackgroundResource(R.color.mdtp_done_disabled_dark);
        }
        // Missing arguments become an empty bundle, so the key check below cannot throw.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        if (arguments.containsKey("button_id_in_edit")) {
            mButtonId = arguments.getInt("button_id_in_edit", -1);
        }

        return root;
    }

    /**
     * Needs mConfirmButton, which loadCenter creates, because its last steps write into the
     * confirm action; since loadDefaults calls it, loadCenter must have run first.
     */
    private void initFields() {
        mOriginalProperties = AppStorage.ScreenConfigHandler
                .getButtonProperties(mButtonId);
        // The bill id is kept in the stored button's action bundle under bill_id.
        int billID = mOriginalProperties.getAction().getInt("bill_id");
        mBill = AppCache.BillHandler.getBill(billID);
        // On a cache miss the bill is looked up in storage by the button id together with the
        // button's relative text.
        if (mBill == null) {
            mBill = AppStorage.BillHandler.getBillByPropertiesID(mButtonId,
                    mOriginalProperties.getRelativeText());
        }
        final EditText et = getPexesoActivity().getTopBarEditText();
        // Any exception while filling the top bar field, such as one from a missing bill, is
        // logged and setup goes on with the previews.
        try {
            et.setVisibility(View.VISIBLE);
            et.setText(mBill.getName());
            // In MC mode the name is shown but cannot be edited, so editButton saves it as it was.
            if (isMC()) {
                et.setEnabled(false);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        Point temp;
        // Previews share the centre row and step left from its x: small sits at x-29, vertical
        // rectangle at x-25, horizontal rectangle at x-20, rounded at x-11 and normal at x-6.
        temp = new Point(CenterPanel.getCoords().x - 10 + 3 - 9 - 6 - 1 - 6,
                CenterPanel.getCoords().y);
        // Each preview starts in the stored colour and carries a changeSelection action whose code
        // matches the paintButtons code for its shape; paintButtons below then turns all but the
        // selected one dark.
        mSmallButton = PexesoButtonFactory.newBillButton(getPexesoActivity(),
                mOriginalProperties.getBackgroundColorRAW(), temp, false,
                ActionFactory.changeSelection(4), mBill);
        // The small preview is a normal bill button shrunk to the small size; editButton copies
        // this size, so small and normal both save as TABLE_SQUARE and differ only by size.
        mSmallButton.getStyle().setSize(PexesoButton.getButtonSizeSmall());

        temp = new Point(CenterPanel.getCoords().x - 10 + 3 - 9 - 4,
                CenterPanel.getCoords().y);
        // The horizontal rectangle is 9 wide by 5 tall; the vertical one below is 5 by 9.
        mRectangleButtonH = PexesoButtonFactory.newBillButtonRectangle(getPexesoActivity(),
                mOriginalProperties.getBackgroundColorRAW(), temp, new Point(9, 5), false,
                ActionFactory.changeSelection(9), mBill);

        temp = new Point(CenterPanel.getCoords().x - 10 + 3 - 9 - 6 - 3,
                CenterPanel.getCoords().y);
        Point normalPosition = new Point(CenterPanel.getCoords().x - 5 - 1,
                CenterPanel.getCoords().y);
        mRectangleButtonV = PexesoButtonFactory.newBillButtonRectangle(getPexesoActivity(),
                mOriginalProperties.getBackgroundColorRAW(), temp, new Point(5, 9), false,
                ActionFactory.changeSelection(6), mBill);
        mNormalButton = PexesoButtonFactory.newBillButton(getPexesoActivity(),
                mOriginalProperties.getBackgroundColorRAW(), normalPosition, false,
                ActionFactory.changeSelection(5), mBill);

        temp = new Point(CenterPanel.getCoords().x - 10 - 1,
                CenterPanel.getCoords().y);
        // Only this call passes true, which sets the rounded preview apart from the normal one;
        // its code -1 falls into the default branch of paintButtons.
        mRoundedButton = PexesoButtonFactory.newBillButton(getPexesoActivity(),
                mOriginalProperties.getBackgroundColorRAW(), temp, true,
                ActionFactory.changeSelection(-1), mBill);

        add(mSmallButton);
        add(mNormalButton);
        add(mRectangleButtonV);
        add(mRoundedButton);
        add(mRectangleButtonH);
        // Set before paintButtons so the first highlighted preview shows the stored colour.
        mLastChosenColor = mOriginalProperties.getBackgroundColorRAW();
        // Maps the stored type to a selection code: TABLE_SQUARE gives 5 at normal size and 4 at
        // any other size, TABLE_ROUND gives -1, TABLE_RECTCLE_HOR gives 9, and every other type
        // falls to 6, the vertical rectangle.
        if (mOriginalProperties.getType() == ButtonType.TABLE_SQUARE) {
            if (mOriginalProperties.getSize().equals(
                    PexesoButton.getButtonSizeNormal())) {
                paintButtons(5);
            } else {
                paintButtons(4);
            }
        } else if (mOriginalProperties.getType() == ButtonType.TABLE_ROUND) {
            paintButtons(-1);
        } else if (mOriginalProperties.getType() == ButtonType.TABLE_RECTCLE_HOR) {
            paintButtons(9);
        } else {
            paintButtons(6);
        }
        // Seeds the confirm action with the current values, so confirming without any edit still
        // carries the button id, colour name, image and the stored size's x.
        Action a = mConfirmButton.getStyle().getAction();
        a.addToBundle("id_of_button", mButtonId);
        a.addToBundle("color", mOriginalProperties.getBackgroundColorRAW()
                .name());
        a.addToBundle("image", mOriginalProperties.getImage());
        a.addToBundle("size_x", mOriginalProperties.getSize().x);
    }

    @Override
    protected void loadCenter() {
        // The confirm button takes the right column, at (4,0) spanning 4 by 8; it is created first
        // but added last.
        mConfirmButton = PexesoButtonFactory.newConfirmButton(
                getPexesoActivity(), new Point(4, 0), new Point(4, 8));
        // Outside MC mode the left column is split into back (top 4 rows) and remove (bottom 4
        // rows); in MC mode back takes all 8 rows and no remove button is added.
        if (!isMC()) {
            this.add(PexesoButtonFactory.newBackButton(getPexesoActivity(),
                    new Point(0, 0), new Point(4, 4)));
            this.add(PexesoButtonFactory.newRemoveButton(
                    getPexesoActivity(),
                    new Point(0, 4),
                    new Point(4, 4), ActionFactory.removeBill()));
        } else {
            this.add(PexesoButtonFactory.newBackButton(getPexesoActivity(),
                    new Point(0, 0), new Point(4, 8)));
        }
        add(mConfirmButton);
    }

    @Override
    protected void loadDefaults() {
        // initFields runs here, so the previews are added before the swatches.
        initFields();

        int i = 0;
        // Swatches form one row at y+9, each 5 by 4, moving left by 5 per colour: the first at
        // x+3, the second at x-2, the third at x-7, and so on. Each fires changeColor with its own
        // colour.
        ColorPalette[] arr = ColorPalette.getColorsForBill();
        for (ColorPalette s : arr) {
            i = i + 1;
            Point temp = new Point(CenterPanel.getCoords().x + 8 - i * 5,
                    CenterPanel.getCoords().y + 8 + 1 + 0);
            add(PexesoButtonFactory.newRawButton(getActivity(), s, temp,
                    new Point(5, 4), -1, " ", ActionFactory.changeColor(s)));
        }
    }

    @Override
    public void setSelectedSize(Action a) {
        // default_size carries a selection code (5, 4, 9, 6 or any other for rounded), not a pixel
        // size.
        int newSize = a.getInt("default_size");
        paintButtons(newSize);
        // The selection code is stored under size_x, replacing the value seeded in initFields.
        mConfirmButton.getStyle().getAction()
                .addToBundle("size_x", newSize);
    }

    // Selection codes: 5 normal, 4 small, 9 horizontal rectangle,
    // 6 vertical rectangle, anything else rounded.
    private void paintButtons(int newSize) {
        // Exactly one preview takes mLastChosenColor and the rest turn BLUE_DARK, so the colour
        // marks the selection; mChosenButton is set to match, and setSelectedColor and editButton
        // read it.
        if (newSize == 5) {
            mNormalButton.getStyle().setBackgroundColor(mLastChosenColor);
            mSmallButton.getStyle().setBackgroundColor(ColorPalette.BLUE_DARK);
            mRoundedButton.getStyle().setBackgroundColor(ColorPalette.BLUE_DARK);
            mRectangleButtonH.getStyle().setBackgroundColor(
                    ColorPalette.BLUE_DARK);
            mRectangleButtonV.getStyle().setBackgroundColor(
                    ColorPalette.BLUE_DARK);
            mChosenButton = mNormalButton;
        } else if (newSize == 4) {
            mSmallButton.getStyle().setBackgroundColor(mLastChosenColor);
            mNormalButton.getStyle().setBackgroundColor(ColorPalette.BLUE_DARK);
            mRoundedButton.getStyle().setBackgroundColor(ColorPalette.BLUE_DARK);
            mRectangleButtonH.getStyle().setBackgroundColor(
                    ColorPalette.BLUE_DARK);
            mRectangleButtonV.getStyle().setBackgroundColor(
                    ColorPalette.BLUE_DARK);
            mChosenButton = mSmallButton;

        } else if (newSize == 9) {
            mSmallButton.getStyle().setBackgroundColor(ColorPalette.BLUE_DARK);
            mNormalButton.getStyle().setBackgroundColor(ColorPalette.BLUE_DARK);
            mRoundedButton.getStyle().setBackgroundColor(ColorPalette.BLUE_DARK);
            mRectangleButtonH.getStyle().setBackgroundColor(mLastChosenColor);
            mRectangleButtonV.getStyle().setBackgroundColor(
                    ColorPalette.BLUE_DARK);
            mChosenButton = mRectangleButtonH;
        } else if (newSize == 6) {
            mSmallButton.getStyle().setBackgroundColor(ColorPalette.BLUE_DARK);
            mNormalButton.getStyle().setBackgroundColor(ColorPalette.BLUE_DARK);
            mRoundedButton.getStyle().setBackgroundColor(ColorPalette.BLUE_DARK);
            mRectangleButtonH.getStyle().setBackgroundColor(
                    ColorPalette.BLUE_DARK);
            mRectangleButtonV.getStyle().setBackgroundColor(mLastChosenColor);
            mChosenButton = mRectangleButtonV;
        } else {
            mSmallButton.getStyle().setBackgroundColor(ColorPalette.BLUE_DARK);
            mNormalButton.getStyle().setBackgroundColor(ColorPalette.BLUE_DARK);
            mRoundedButton.getStyle().setBackgroundColor(mLastChosenColor);
            mRectangleButtonH.getStyle().setBackgroundColor(
                    ColorPalette.BLUE_DARK);
            mRectangleButtonV.getStyle().setBackgroundColor(
                    ColorPalette.BLUE_DARK);
            mChosenButton = mRoundedButton;
        }
        // All five are redrawn, since any of them may have changed colour.
        mSmallButton.redraw();
        mNormalButton.redraw();
        mRoundedButton.redraw();
        mRectangleButtonH.redraw();
        mRectangleButtonV.redraw();
    }

    @Override
    public void setSelectedColor(Action a) {
        // The action carries the colour's enum name, and recognizeType turns it back into a
        // ColorPalette.
        ColorPalette cp = ColorPalette
                .recognizeType(a.getString("color"));
        // Only the highlighted preview is repainted and the others stay BLUE_DARK; keeping the
        // colour in mLastChosenColor makes a later size change carry it over to the newly chosen
        // shape.
        mChosenButton.getStyle().setBackgroundColor(cp);
        mChosenButton.redraw();
        mLastChosenColor = cp;
        mConfirmButton.getStyle().getAction().addToBundle("color",
                cp.name());
    }

    @Override
    public void onPause() {
        // The top bar field belongs to the activity, so it is hidden on leaving; onResume shows it
        // again.
        getPexesoActivity().getTopBarEditText().setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public void onResume() {
        EditText et = getPexesoActivity().getTopBarEditText();
        // The field is shown again only when it is hidden, and the MC lock is applied again each
        // time.
        if (et != null && et.getVisibility() != View.VISIBLE) {
            et.setVisibility(View.VISIBLE);
            if (isMC()) {
                et.setEnabled(false);
            }
        }
        super.onResume();
    }

    @Override
    public void editButton(Action a) {
        // A null action is ignored and the top bar field is left as it is.
        if (a == null) {
            return;
        }
        // The name is read before the field is hidden.
        String nameOfBill = getPexesoActivity().getTopBarEditText().getText()
                .toString();
        getPexesoActivity().getTopBarEditText().setVisibility(View.GONE);

        // MyCache holds live PexesoButton objects and AppCache holds PexesoButtonProperties; both
        // paths rebuild the full button list of the bill's screen and save it.
        if (PrefUtils.newCache()) {
            // The screen id is the bill's section id plus 10000, e.g. section 3 gives screen
            // 10003.
            int screenId = mBill.getSectionID()
                    + 10000;
            ScreenEntity screen = MyCache.ScreenConfigHandler
                    .getScreenn(screenId);
            if (screen != null) {
                List<PexesoButtonProperties> list = new ArrayList<PexesoButtonProperties>();
                for (PexesoButton button : screen.getButtonList()) {
                    // The walk stops at the first null entry, so entries after it are not put into
                    // the saved list.
                    if (button == null || mBill == null) {
                        break;
                    }
                    // A button belongs to this bill when its describing property id equals the
                    // bill id and its visual type is 7; only those are restyled.
                    if (button.getStyle().getDescribingPropertyId() == mBill
                            .getBillID()
                            && button.getStyle().getButtonVisualType() == 7) {
                        // The type comes from which preview is highlighted, compared by reference:
                        // rounded gives TABLE_ROUND, vertical TABLE_RECTANCLE_VER, horizontal
                        // TABLE_RECTCLE_HOR, and normal or small stay TABLE_SQUARE, told apart
                        // only by the size copied below.
                        ButtonType type = ButtonType.TABLE_SQUARE;
                        if (mChosenButton == mRoundedButton) {
                            type = ButtonType.TABLE_ROUND;
                        }
                        if (mChosenButton == mRectangleButtonV) {
                            type = ButtonType.TABLE_RECTANCLE_VER;
                        }
                        if (mChosenButton == mRectangleButtonH) {
                            type = ButtonType.TABLE_RECTCLE_HOR;
                        }
                        // A failing setter is logged, and the button is still saved with whatever
                        // was set before the failure.
                        try {
                            button.getStyle().setBackgroundColor(mLastChosenColor);
                            button.getStyle().setRelativeText(nameOfBill);
                            button.getStyle().setType(type);
                            button.getStyle().setSize(mChosenButton.getStyle().getSize());
                        } catch (Exception e) {
                            Logger.log(e);
                        }
                    }
                    // Every button, matched or not, goes into the list, because the whole screen
                    // is replaced with it.
                    list.add(button.getStyle());
                }
                // The bill is renamed only when the screen was found; with no screen nothing is
                // saved.
                mBill.setName(nameOfBill);
                AppCache.BillHandler.update(mBill);
                MyCache.ScreenConfigHandler.updateScreenBillEdit(screenId, list);
            }
        } else {
            int screenId = mBill.getSectionID()
                    + 10000;
            PexesoScreenConfig psc = AppCache.ScreenConfigHandler
                    .getScreen(screenId);
            if (psc != null) {
                List<PexesoButtonProperties> list = new ArrayList<PexesoButtonProperties>();
                // Same matching and restyling as the MyCache branch, applied directly to the
                // stored properties.
                for (PexesoButtonProperties pbp : psc.getPropertiesNonPersistent()) {
                    if (pbp == null || mBill == null) {
                        break;
                    }
                    if (pbp.getDescribingPropertyId() == mBill.getBillID()
                            && pbp.getButtonVisualType() == 7) {
                        ButtonType type = ButtonType.TABLE_SQUARE;
                        if (mChosenButton == mRoundedButton) {
                            type = ButtonType.TABLE_ROUND;
                        }
                        if (mChosenButton == mRectangleButtonV) {
                            type = ButtonType.TABLE_RECTANCLE_VER;
                        }
                        if (mChosenButton == mRectangleButtonH) {
                            type = ButtonType.TABLE_RECTCLE_HOR;
                        }
                        try {
                            pbp.setBackgroundColor(mLastChosenColor);
                            pbp.setRelativeText(nameOfBill);
                            pbp.setType(type);
                            pbp.setSize(mChosenButton.getStyle().getSize());
                        } catch (Exception e) {
                            Logger.log(e);
                        }
                    }
                    list.add(pbp);
                }
                // Here the screen is saved asynchronously before the bill is renamed and updated.
                AppCache.ScreenConfigHandler.updateScreenAsync(screenId, list);
                mBill.setName(nameOfBill);
                AppCache.BillHandler.update(mBill);
            }
        }
    }

    @Override
    public void setImage(Action a) {
        // The image goes to the square and rectangle previews and is recorded in the confirm
        // action.
        int image = a.getInt("image");
        mSmallButton.getStyle().setImage(image);
        mSmallButton.redraw();
        mNormalButton.getStyle().setImage(image);
        mNormalButton.redraw();
        mRectangleButtonV.getStyle().setImage(image);
        mRectangleButtonV.redraw();
        mRectangleButtonH.getStyle().setImage(image);
        mRectangleButtonH.redraw();
        mConfirmButton.getStyle().getAction().addToBundle("image",
                image);
    }

    @Override
    protected int getScreenConfigId() {
        return -1;
    }

    /**
     * Deletion goes ahead only when the bill's total is zero and it has no active reservations;
     * otherwise a toast names the failed check. The delete itself runs in the dialog's positive
     * button.
     */
    public void removeBill() {
        if (!BillingUtils.isZero(BillingUtils.sumOfBill(mBill))) {
            Toast.makeText(getPexesoActivity(),
                    R.string.cannot_delete_bill_no_empty, Toast.LENGTH_LONG)
                    .show();
        } else {
            List<Reservation> temp = AppStorage.ReservationHandler
                    .getReservationByBillIdActive(mBill.getBillID());
            // A null result counts the same as no reservations.
            if (temp == null || temp.isEmpty()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getPexesoActivity());
                alert.setTitle(R.string.notification_remove_bill);
                alert.setPositiveButton(R.string.remove,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Shows a loading message while the screens are rewritten.
                                PexesoActivity.setMat(
                                        cz.pelraren.pexeso.R.string.loading);
                                if (PrefUtils.newCache()) {
                                    // This path finds the screen by the bill's own screen id, not
                                    // by its section id.
                                    int bill_page_id = mBill.getScreenID();
                                    ScreenEntity screen = MyCache.ScreenConfigHandler
                                            .getScreenn(bill_page_id);

                                    if (screen != null) {
                                        List<PexesoButton> list = new ArrayList<PexesoButton>();
                                        // Keeps every button not tied to this bill, whatever its
                                        // visual type; the walk stops at the first button with no
                                        // style.
                                        for (PexesoButton pbp : screen.getButtonList()) {
                                            if (pbp.getStyle() == null
                                                    || mBill == null) {
                                                break;
                                            }
                                            if (pbp.getStyle()
                                                    .getDescribingPropertyId() != mBill
                                                    .getBillID()) {
                                                list.add(pbp);
                                            }
                                        }
                                        // The bill is removed from both the cache and storage
                                        // before the filtered screen is saved, then the section
                                        // screen replaces this one.
                                        AppCache.BillHandler.delete(mBill);
                                        AppStorage.BillHandler.deleteBill(mBill);
                                        MyCache.ScreenConfigHandler
                                                .updateScreen(bill_page_id, list);
                                        getPexesoActivity()
                                                .clearAddFragment(
                                                        new SectionFragment());
                                    } else {
                                        // When that screen is missing, a bill is fetched from
                                        // storage by mButtonId and the screen at its section id
                                        // plus 20000 is tried, e.g. section 3 gives 20003.
                                        final Bill bill = AppStorage.BillHandler
                                                .getBill(mButtonId);
                                        if (bill != null) {
                                            int bill_page = bill.getSectionID()
                                                    + 20000;
                                            ScreenEntity temp = MyCache.ScreenConfigHandler
                                                    .getScreenn(bill_page);
                                            if (temp != null) {
                                                List<PexesoButton> list = new ArrayList<PexesoButton>();
                                                for (PexesoButton pbp : temp
                                                        .getButtonList()) {
                                                    if (pbp.getStyle() == null
                                                            || bill == null) {
                                                        break;
                                                    }
                                                    // Here only visual type 7 buttons of other bills are
                                                    // kept; buttons of any other type are left out of
                                                    // the list.
                                                    if (pbp.getStyle()
                                                            .getDescribingPropertyId() != bill
                                                            .getBillID()
                                                            && pbp
                                                            .getStyle()
                                                            .getButtonVisualType() == 7) {
                                                        list.add(pbp);
                                                    }
                                                }
                                                AppCache.BillHandler
                                                        .delete(bill);
                                                AppStorage.BillHandler
                                                        .deleteBill(bill);
                                                MyCache.ScreenConfigHandler
                                                        .updateScreen(
                                                                bill_page_id,
                                                                list);
                                                getPexesoActivity()
                                                        .clearAddFragment(
                                                                new SectionFragment());
                                            } else {

                                                // With no screen found, the bill is deleted and the
                                                // whole MyCache screen cache is reloaded instead of
                                                // one screen being patched.
                                                AppCache.BillHandler
                                                        .delete(bill);
                                                AppStorage.BillHandler
                                                        .deleteBill(bill);
                                                MyCache.ScreenConfigHandler
                                                        .reloadCache();
                                                getPexesoActivity()
                                                        .clearAddFragment(
                                                                new SectionFragment());
                                            }
                                        } else {
                                            // If storage has no bill under mButtonId, the bill
                                            // loaded in initFields is deleted and the cache
                                            // reloaded.
                                            AppCache.BillHandler.delete(mBill);
                                            AppStorage.BillHandler
                                                    .deleteBill(mBill);
                                            MyCache.ScreenConfigHandler
                                                    .reloadCache();
                                            getPexesoActivity()
                                                    .clearAddFragment(
                                                            new SectionFragment());
                                        }
                                    }
                                } else {
                                    // AppCache path: the screen id is the section id plus 10000,
                                    // as in editButton.
                                    int bill_page_id = mBill.getSectionID()
                                            + 10000;
                                    PexesoScreenConfig screen = AppCache.ScreenConfigHandler
                                            .getScreen(bill_page_id);

                                    if (screen != null) {
                                        List<PexesoButton> list = new ArrayList<PexesoButton>();
                                        for (PexesoButtonProperties pbp : screen
                                                .getPropertiesNonPersistent()) {
                                            if (pbp == null || mBill == null) {
                                                break;
                                            }
                                            // Leaves out only entries that are both this bill's
                                            // and of visual type 7; the rest are wrapped back into
                                            // PexesoButton objects for updateScreen.
                                            if (!(pbp.getDescribingPropertyId() == mBill
                                                    .getBillID() && pbp
                                                    .getButtonVisualType() == 7)) {
                                                list.add(new PexesoButton(
                                                        getPexesoActivity(), pbp));
                                            }
                                        }
                                        // Bill removal and the screen update both go through
                                        // AppCache, then the section screen is shown.
                                        AppCache.BillHandler.delete(mBill);
                                        AppCache.ScreenConfigHandler
                                                .updateScreen(bill_page_id,
                                                        list);
                                        getPexesoActivity()
                                                .clearAddFragment(
                                                        new SectionFragment());
                                    } else {
                                        // No screen found: the bill is deleted and the AppCache
                                        // screen cache reloaded.
                                        AppCache.BillHandler.delete(mBill);
                                        AppCache.ScreenConfigHandler
                                                .reloadCache();
                                        getPexesoActivity()
                                                .clearAddFragment(
                                                        new SectionFragment());
                                    }
                                }
                            }

                        });
                // A null listener lets cancel simply dismiss the dialog.
                alert.setNegativeButton(R.string.cancel, null);
                alert.create().show();
            } else {
                Toast.makeText(getPexesoActivity(),
                        R.string.cannot_delete_bill_reservation,
                        Toast.LENGTH_LONG).show();
            }
        }

    }

}
