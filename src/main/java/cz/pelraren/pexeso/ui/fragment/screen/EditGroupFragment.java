/*
 * Lets the user restyle one group button by choosing an image from a gallery grid, a size between
 * two preview buttons and a color from a grid of swatches. onCreateView reads the button id,
 * loadCenter builds the back and confirm buttons, and loadDefaults calls initFields to resolve the
 * Group and build the previews before laying out the swatches. initFields writes into
 * mConfirmButton's action, so loadCenter must run before loadDefaults. Each selection callback
 * repaints the previews, pushes the chosen preview's style to MyCache and records the value in the
 * confirm action's bundle. editButton copies those bundle values onto the matching buttons of the
 * group's screen and saves the group color.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.GalleryAdapter;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.center.CenterPanel;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.Logger;

import java.util.ArrayList;
import java.util.List;

public class EditGroupFragment extends PexesoBaseFragment implements EditUIComponents{

    GridView mGrid;
    /**
     * Second grid from the layout; it is hidden in onCreateView and not used again.
     */
    GridView mGrid2;

    /**
     * Used as the swatch width and the horizontal step between swatches, and paintButtons also
     * compares it with the size code 5 that selects the normal preview.
     */
    private static final int BUTTON_SIZE = 5;
    private int mButtonId;
    private Group mGroup;
    private PexesoButton mSmallButton;
    private PexesoButton mNormalButton;
    /**
     * Whichever preview is selected; setSelectedColor colors only this one, and its style is what
     * gets pushed to the cache.
     */
    private PexesoButton mChosenButton;
    /**
     * Kept apart from the previews so that switching size moves the chosen color to the newly
     * selected preview.
     */
    private ColorPalette mLastChosenColor;
    private PexesoButton backButton;
    private PexesoButton mConfirmButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container,
                savedInstanceState);
        // Inflated with attachToRoot true, so the returned root already holds this layout.
        ViewGroup inflatedView = (ViewGroup) inflater.inflate(
                 R.layout.fragment_edit_screen_element, root, true);

        mGrid = (GridView) inflatedView.findViewById(R.id.image_grid);
        mGrid2 = (GridView) inflatedView.findViewById(R.id.image_grid2);
        mGrid.setAdapter(new GalleryAdapter(getPexesoActivity(), R.layout.item_gallery));
        mGrid2.setVisibility(View.GONE);

        getLeftPaneFragment().setVisible(false);

        root.setBackgroundResource(R.color.bg_global);

        if (PrefUtils.isShop()) {
            root.setBackgroundResource(R.color.mdtp_done_disabled_dark);
        }

        // Missing arguments become an empty bundle, so when the key is absent mButtonId keeps its
        // field default of 0.
        Bundle b = getArguments();
        if (b == null) {
            b = new Bundle();
        }
        if (b.containsKey("button_id_in_edit")) {
            mButtonId = b.getInt("button_id_in_edit", -1);
        }
        return root;
    }

    private void initFields() {
        PexesoButtonProperties btnProperties = AppStorage.ScreenConfigHandler
                .getButtonProperties(mButtonId);
        // Three lookups in turn: the category_id in the button's action, then the activity's
        // describing property id, then the first group stored for this button id; if the first
        // lookup throws, the same two fallbacks run in the catch block.
        try {
            mGroup = AppCache.GroupHandler.getGroup(btnProperties.getAction()
                    .getInt("category_id"));
            if (mGroup == null) {
               mGroup = AppCache.GroupHandler.getGroup(PexesoActivity.getmButtonPropeties().getDescribingPropertyId());
               if (mGroup == null) {
                   List<Group> groups = AppStorage.GroupHandler.getPriceItemsByProperties(mButtonId);
                   if (groups != null && !groups.isEmpty())
                       mGroup = groups.get(0);
               }
            }

        } catch (Exception ex) {
           mGroup = AppCache.GroupHandler.getGroup(PexesoActivity.getmButtonPropeties().getDescribingPropertyId());
            if (mGroup == null) {
                List<Group> groups = AppStorage.GroupHandler.getPriceItemsByProperties(mButtonId);
                if (groups != null && !groups.isEmpty())
                    mGroup = groups.get(0);
            }
        }
        if (mGroup == null) {
            onBackPressed();
        }
        int MARGIN_RIGHT = 15;
        // Screen width in raster cells, minus the left pane width converted to cells, minus 1. For
        // example, with a width of 60 cells, a left pane of 20 cells and the margin of 15: x = 60
        // - 20 - 1 - 15 = 24, so the small preview sits at (20, y+4) and the normal one at (24,
        // y+3).
        int x = Coordinator.i().getCoordinates().x - (Coordinator.i().convertPixelsToDp2(getLeftPaneFragment().getSize().x) / Coordinator.i().getRaster().x) - 1;
        x -= MARGIN_RIGHT;

        Point coords = new Point(x - 4, CenterPanel.getCoords().y - 4 + 8);
        Point coordsNormal = new Point(x, CenterPanel.getCoords().y - 5 + 8);

        // The selection codes 4 and 5 are the values that paintButtons and setSelectedSize treat
        // as small and normal.
        mSmallButton = PexesoButtonFactory.newGroupButton(getPexesoActivity(),
                btnProperties.getBackgroundColorRAW(),
                btnProperties.getImage(), coords,
                PexesoButton.getButtonSizeSmall(),
                btnProperties.getText(),
                "",
                ActionFactory.changeSelection(4));

        mNormalButton = PexesoButtonFactory.newGroupButton(getPexesoActivity(),
                btnProperties.getBackgroundColorRAW(),
                btnProperties.getImage(), coordsNormal,
                PexesoButton.getButtonSizeNormal(),
                btnProperties.getText(),
                "",
                ActionFactory.changeSelection(5));


        add(mSmallButton);
        add(mNormalButton);

        mLastChosenColor = btnProperties.getBackgroundColorRAW();


        // Preselects the preview whose size matches the stored button size.
        if (btnProperties.getSize().equals(PexesoButton.getButtonSizeNormal())){
            paintButtons(5);
        }else{
            paintButtons(4);
        }

        // pass the current button values to the confirm action

        Action action = mConfirmButton.getStyle().getAction();
        // Seeds the bundle with the current values, so confirming without any change still carries
        // color, image and size. These keys match the ones editButton reads.
        action.addToBundle("id_of_button", mButtonId);
        action.addToBundle("color", btnProperties.getBackgroundColorRAW().name());
        action.addToBundle("image",btnProperties.getImage());
        action.addToBundle("size_x", btnProperties.getSize().x);
    }

    @Override
    protected void loadCenter() {
        int x = Coordinator.i().getCoordinates().x - (Coordinator.i().convertPixelsToDp2(getLeftPaneFragment().getSize().x) / Coordinator.i().getRaster().x) - 1;
        // Uses the same x formula as initFields and loadDefaults, so the back button (x-5) and the
        // confirm button (x-10) line up left of the previews.
        backButton = PexesoButtonFactory.newBackButton(
                getPexesoActivity(),
                new Point(x - 5, CenterPanel.getCoords().y),
                new Point(5, 8));


        setAddingToCenter(false);

        add(backButton);
        // This is the only place mConfirmButton is assigned.
        add(mConfirmButton = PexesoButtonFactory.newConfirmButton(
                getPexesoActivity(),
                new Point(x-10, CenterPanel.getCoords().y),
                new Point(5, 8)));

    }

    @Override
    protected void loadDefaults() {
        initFields();
        int x = Coordinator.i().getCoordinates().x - (Coordinator.i().convertPixelsToDp2(getLeftPaneFragment().getSize().x) / Coordinator.i().getRaster().x) - 1;

        // i counts the swatches. The first six fill a row going left from x at y+9. Later swatches
        // start a second row at y+13, just under the first row, whose swatches are 4 tall. For
        // example, i=1 gives x-5, i=6 gives x-30 and i=7 gives x-5 on the second row. j stays 0,
        // so it adds nothing.
        int i = 0;
        int j = 0;
        for (ColorPalette colorPalette : ColorPalette.getColorsForGroup()) {

            Point start = new Point(10, 8);
            Point coords;
            if (++i > 6) {
                coords = new Point(x - (i - 6) * (BUTTON_SIZE), CenterPanel.getCoords().y + start.y + BUTTON_SIZE);
            } else {
                coords = new Point(x - i * (BUTTON_SIZE), CenterPanel.getCoords().y + start.y + 1 + j);
            }
            PexesoButton btnColor = PexesoButtonFactory.newRawButton(getActivity(), colorPalette,
                    coords, new Point(BUTTON_SIZE, 4), -1, " ",
                    ActionFactory.changeColor(colorPalette));

            add(btnColor);
        }


    }

    @Override
    public void setSelectedSize(Action action) {
        // size_x in the confirm bundle then holds this size code, not the pixel size that
        // initFields seeded.
        int size = action.getInt("default_size");
        paintButtons(size);
        mConfirmButton.getStyle().getAction().addToBundle("size_x",size);
    }

    private void paintButtons(int i) {
        // The selected preview shows the last chosen color, and the other is painted BLUE_DARK as
        // the unselected marker.
        if (i == BUTTON_SIZE){
            mNormalButton.getStyle().setBackgroundColor(mLastChosenColor);
            mSmallButton.getStyle().setBackgroundColor(ColorPalette.BLUE_DARK);
            mChosenButton = mNormalButton;
        }else {
            mSmallButton.getStyle().setBackgroundColor(mLastChosenColor);
            mNormalButton.getStyle().setBackgroundColor(ColorPalette.BLUE_DARK);
            mChosenButton = mSmallButton;
        }

        mSmallButton.redraw();
        mNormalButton.redraw();
        // Cache errors are ignored, so the previews still redraw even when the update fails.
        try {
            MyCache.ScreenConfigHandler.updateButtonPropertiesGroup(mChosenButton.getStyle());
        } catch(Exception ex){

        }

    }

    @Override
    public void setSelectedColor(Action action) {
        // The color arrives as a name and is turned back into a ColorPalette. Its name() is stored
        // in the bundle so editButton can parse it again with valueOf.
        ColorPalette color = ColorPalette.recognizeType(action.getString("color"));
        mChosenButton.getStyle().setBackgroundColor(color);
        mChosenButton.redraw();
        mLastChosenColor = color;
        mConfirmButton.getStyle().getAction().addToBundle("color",color.name());

        try {

            MyCache.ScreenConfigHandler.updateButtonPropertiesGroup(mChosenButton.getStyle());

        } catch(Exception ex){

        }


    }

    @Override
    public void editButton(Action action) {
        if (action == null) {
            return;
        }
        if (mGroup == null) {
            return;
        }

        // Two storage paths: the new cache uses screen id superGroupID + 20000 (super group 3
        // gives 20003), and the old one asks PexesoScreenConfig for the id.
        if (PrefUtils.newCache()) {
            int id = mGroup.getSuperGroupID() + 20000;

           ScreenEntity screenEntity = MyCache.ScreenConfigHandler.getScreenn(id);

            if (screenEntity != null) {

                List<PexesoButtonProperties> buttons = new ArrayList<PexesoButtonProperties>();
                for (PexesoButton btn : screenEntity
                        .getButtonList()) {

                    // A null entry ends the scan, and buttons after it are left out of the list
                    // passed to updateScreenAsync.
                    if (btn == null || mGroup == null) {
                        break;
                    }
                    // Only buttons describing this group with visual type 8 are changed. size_x is
                    // used for both width and height, so the result is square.
                    if (btn.getStyle().getDescribingPropertyId() == mGroup
                            .getGroupID() &&
                            btn.getStyle().getButtonVisualType() == 8) {
                        try {

                            btn.getStyle().setBackgroundColor(ColorPalette.valueOf(action.getString("color")));
                            btn.getStyle().setImage(action.getInt("image"));
                            btn.getStyle().setSize(new Point(action.getInt("size_x"), action.getInt("size_x")));
                        } catch (Exception ex) {
                            Logger.log(ex);
                        }
                    }
                    // Every scanned button is collected, changed or not, because updateScreenAsync
                    // receives the full button list for the screen.
                    buttons.add(btn.getStyle());

                }
                MyCache.ScreenConfigHandler.updateScreenAsync(id,buttons);
                // Outside the try block, so the color must be an exact ColorPalette constant name,
                // as written by initFields and setSelectedColor.
                mGroup.setColor(ColorPalette.valueOf(action.getString("color")));
                AppCache.GroupHandler.update(mGroup);
                MyCache.ScreenConfigHandler.updateItemsColor(mGroup);

                // Only the new-cache path reloads the cache after saving.
                MyCache.ScreenConfigHandler.reloadCache();

        }
        } else {

            int id = PexesoScreenConfig.getScreenIdBySuperGroup(mGroup);

            PexesoScreenConfig screen = AppCache.ScreenConfigHandler
                    .getScreen(id);

            if (screen != null) {

                List<PexesoButtonProperties> buttons = new ArrayList<PexesoButtonProperties>();
                // Same matching and update rules as the new-cache path, but applied to
                // PexesoButtonProperties directly and saved through AppCache.
                for (PexesoButtonProperties btn : screen
                        .getPropertiesNonPersistent()) {

                    if (btn == null || mGroup == null) {
                        break;
                    }
                    if (btn.getDescribingPropertyId() == mGroup
                            .getGroupID() &&
                            btn.getButtonVisualType() == 8) {
                        try {

                            btn.setBackgroundColor(ColorPalette.valueOf(action.getString("color")));
                            btn.setImage(action.getInt("image"));
                            btn.setSize(new Point(action.getInt("size_x"), action.getInt("size_x")));
                        } catch (Exception ex) {
                            Logger.log(ex);
                        }
                    }
                    buttons.add(btn);
                }
                AppCache.ScreenConfigHandler.updateScreenAsync(id,
                        buttons);
                mGroup.setColor(ColorPalette.valueOf(action.getString("color")));
                AppCache.GroupHandler.update(mGroup);
                AppCache.ScreenConfigHandler.updateItemsColor(mGroup);


            }
        }
    }

    @Override
    public void setImage(Action action) {
        // The image goes to both previews, whichever one is selected, so they stay identical apart
        // from size and color.
        int imageId = action.getInt("image");
        mSmallButton.getStyle().setImage(imageId);
        mSmallButton.redraw();
        mNormalButton.getStyle().setImage(imageId);
        mNormalButton.redraw();
        mConfirmButton.getStyle().getAction().addToBundle("image",imageId);

        try {

            MyCache.ScreenConfigHandler.updateButtonPropertiesGroup(mChosenButton.getStyle());

        } catch(Exception ex){

        }

    }

    @Override
    protected int getScreenConfigId() {
        return -1;
    }

}
