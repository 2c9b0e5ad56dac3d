/*
 * Runs the order-taking screen. It lays out group and item buttons for the open group, turns taps,
 * scans and remote orders into bill items, and keeps the left pane, the customer display and stock
 * counts in step. Most state is static (the current group, a bill snapshot, the last chosen price
 * list item and bill item), so lifecycle methods, static helpers and dialog callbacks all share
 * it. onCreateView resolves the group and bill before loadDefaults and loadCenter place buttons.
 * addBillItem and scannerAddItem may finish only inside a dialog or scale callback.
 * handleOrderFromJAC files remote orders and can push them to Firestore kitchen and wine queues,
 * and parking sets bills aside under unique notes.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.DisplayPX.BillItemEntity;
import cz.pelraren.pexeso.core.Entity.DisplayPX.MessageEtity;
import cz.pelraren.pexeso.core.Entity.Ipos.IposItem;
import cz.pelraren.pexeso.core.Entity.Ipos.ItemIpos;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.client.storage.entity.DJ.DJOrder;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.OrderItemJacEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.OrderJACEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.Comercial;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.core.database.entity.storage.History;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMix;
import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.core.database.entity.trigema.OrderEntity;
import cz.pelraren.pexeso.core.database.entity.trigema.OrderItemEntity;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.print.display.CustomDisplay;
import cz.pelraren.pexeso.core.print.display.CustomerDispleyUtils;
import cz.pelraren.pexeso.core.print.display.IPOS;
import cz.pelraren.pexeso.core.print.display.PX;
import cz.pelraren.pexeso.core.utils.FirestoreUtils;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.ToastManager;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.ParkedBillAdapter;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.QerkoData;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Implements the parked-bill adapter callback, so that picking a bill in the list shown by
 * chooseParkedBillDialog arrives in onNeutralCardAdapterButton, which loads that bill and rebuilds
 * the screen.
 */
public class OrdersFragment extends PexesoBaseFragment implements ParkedBillAdapter.ParkedBillAdapterCallbackInterface {

    public static final String TAG = "OrdersFragment";

    /**
     * Root view of the most recently created instance. onCreateView sets it and getActuralView
     * returns it. Because the field is static, each new fragment replaces the view of the previous
     * one.
     */
    public static ViewGroup sRoot;

    /**
     * Left pane captured in onCreateView once the bill has been rendered into it; it is static, so
     * it points at the pane seen by the latest instance.
     */
    private static LeftPaneFragment mLeftFragment;

    /**
     * Snapshot of PexesoBaseFragment.mActualBill, taken near the end of onCreateView.
     * scannerAddItemCamera files items into this bill, so it keeps pointing at the old bill if the
     * actual bill changes without a new view being created.
     */
    private static Bill mBill;

    /**
     * Group whose contents are shown; null stands for the top level. onCreateView uses it to
     * decide whether to render the bill in the left pane, and loadCenter uses it to choose between
     * a logout button and a back button.
     */
    private static Group mSuperGroup;

    private static boolean main = false;

    /**
     * Subgroups of mSuperGroup. onCreateView fills it from the cache, and loadDefaults replaces it
     * from storage when that lookup succeeds.
     */
    private static List<Group> mSubGroups;

    /**
     * Items of the open group. loadCenter checks whether it is empty to pick the button layout,
     * and loadDefaults reloads it with only the active items before creating item buttons.
     */
    private List<PriceListItem> mPriceListItems;

    /**
     * Item chosen by the last addBillItem or scannerAddItem call. Dialog callbacks and
     * proccessOnDemandPrice read this field when they fire, not when their dialog opened. A second
     * selection made before a dialog is answered therefore changes which item gets billed.
     */
    private static PriceListItem priceListItem;

    /**
     * Last bill item built by any add path. The customer display code that follows each add reads
     * its price list item and amount from this field, so it must be set before that code runs.
     */
    private static BillItem billItem;

    /**
     * Id of the group requested through the category_id argument. onCreateView sets it to -1 when
     * the argument is absent and onStop resets it to -1, so the initial -3 is only seen before the
     * first view is created.
     */
    public static int groupId = -3;

    /**
     * Id of the item for which addBillItem last sent a request to a scale.
     */
    public static int scaleItem;

    /**
     * Lowest positive integer not yet used as a parked-bill note. parkBill recomputes it each time
     * it opens its dialog, and it becomes the note when the user leaves the field empty.
     */
    private int parkedNoteNumber = 1;

    /**
     * Style id given to every park button built by drawParkButton and drawParkButtondva; it stays
     * -1 throughout this class.
     */
    private static int parkButtonID = -1;

    /**
     * Park button currently shown. Both builders overwrite it, and redrawParkButton updates its
     * description with the number of parked bills.
     */
    private static PexesoButton parkButton;

    ParkedBillAdapter parkedBillAdapter;

    /**
     * Dialog opened by chooseParkedBillDialog. onNeutralCardAdapterButton and
     * proccessOnDemandPrice dismiss it, each inside a try block because the field may be null or
     * may belong to another dialog.
     */
    static MaterialDialog dialog;

    /**
     * Static map from an integer key to lists of price list items; in this class it is reached
     * only through getRobotuka and setRobotuka.
     */
    private static Map<Integer, List<PriceListItem>> robotuka = new HashMap<>();

    //------------------------------------------------------------------
    //	otevřená skupina (levý panel)
    //------------------------------------------------------------------

    public static Group getSuperGroup() {
        return mSuperGroup;
    }

    public static void setSuperGroup(Group mSuperGroup) {
        OrdersFragment.mSuperGroup = mSuperGroup;
    }


    public static View getActuralView() {
        return sRoot;
    }

    public static PexesoButton getParkButton() {
        return parkButton;
    }

    public static void setParkButton(PexesoButton mParkedButton) {
        OrdersFragment.parkButton = mParkedButton;
    }

    public static boolean isMain() {
        return main;
    }

    public static void setMain(boolean main) {
        OrdersFragment.main = main;
    }

    //------------------------------------------------------------------
    //	přepsané metody
    //------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG + " lifecycle", "-- onCreate(" + savedInstanceState + ") --");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) rootView;
        // Published before any other step, so that static callers of getActuralView see this view
        // while the rest of the setup is still running.
        sRoot = root;
        final Bundle extras = getArguments();
        Group currentGroup;

        // Reset before the arguments are read, so a fragment created without arguments opens the
        // top level instead of the group left over from an earlier instance.
        groupId = -1;
        if (extras != null)
            groupId = extras.getInt("category_id", -1);

        Section sectionIntent = null;

        // The section of the current bill is needed only for the top-bar label. A failed lookup is
        // printed and leaves sectionIntent null, which blanks the section text.
        try {
            Bill actualBill = PexesoBaseFragment.getmActualBill();
            if (actualBill != null) {
                sectionIntent = AppStorage.SectionHandler.getSection(actualBill.getSectionID());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (PrefUtils.isUserLogged()) {
            // The top bar shows the user name except in personal mode, the section name only in
            // gastro mode, and the bill name when a bill is open; each missing part becomes an
            // empty string.
            getPexesoActivity().setTopBar(isPersonal() ? "" : PrefUtils.getLoggedUser().getName(), sectionIntent != null && PrefUtils.isGastro() ? sectionIntent.getName() : "",  PexesoBaseFragment.mActualBill != null ? PexesoBaseFragment.mActualBill.getName() : "");
        }
        PexesoActivity.getRunningInstance().getTopPanel2FragmentView().setVisibility(View.GONE);
        // Builds a fresh park button whose description is the current number of parked bills,
        // before the left pane is made visible.
        drawParkButtondva();
        PexesoActivity.getRunningInstance().getLeftPaneFragment().setVisible(true);
        // In shop mode the width of the left panel follows the hide-left-panel preference: short
        // when it is set, long otherwise.
        if (isShop()) {
            if (PrefUtils.getHideLeftPannel()) {
                getLeftPaneFragment().shortLeftPanel();
            } else {
                getLeftPaneFragment().longLeftPanel();
            }
        }

        // The cache is tried first and storage second. With groupId -1 both lookups may return
        // null, and that null is how the rest of the class recognises the top level.
        mSuperGroup = AppCache.GroupHandler.getGroup(groupId);

        if (mSuperGroup == null) {
            mSuperGroup = AppStorage.GroupHandler.getGroup(groupId);
        }

        // With an explicit group the top bar shows the group name. At the top level it shows the
        // user name instead, and a missing user is ignored.
        if (groupId != -1) {
            currentGroup = mSuperGroup;
            PexesoActivity.getRunningInstance().setTopBar(currentGroup.getName());
        } else {
            try {
                PexesoActivity.getRunningInstance().setTopBar(PrefUtils.getLoggedUser().getName());
            } catch (Exception e) {
            }
            currentGroup = mSuperGroup;
        }

        //-------------------------------------------------------------------------
        // Stáhnout subgrupy a ceníkové položky.
        //-------------------------------------------------------------------------

        mSubGroups = AppCache.GroupHandler.getSubGroup(mSuperGroup);

        // Best-seller groups take their items from storage's best-seller list; every other group,
        // including the top level with a null group, asks the cache for items by group.
        if (mSuperGroup != null && mSuperGroup.ismBestSellerGroup()) {
            mPriceListItems = AppStorage.PriceListItemHandler.getBestSellers();
        } else {
            // získám podrzené položky
            mPriceListItems = AppCache.PriceListItemHandler.getItemByGrouId(currentGroup);
        }


        // Records whether the left pane was already filled with the current bill, so the render
        // guarded by !bill further down does not draw it a second time.
        boolean bill = false;

        // Personal and shop modes start with an empty left pane. Other modes render the open bill
        // only at the top level; inside a group the render happens later through the !bill check.
        if (isPersonal() || isShop()) {
            getLeftPaneFragment().cleanCurrent();
        } else {
            // naplním panel aktuální účtenku
            if (mSuperGroup == null) {
                getLeftPaneFragment().renderBill(PexesoBaseFragment.mActualBill);
                bill = true;
            }
        }


        // In the customers-first flow the bill takes the customer at IntentUtils.pos, the bill is
        // saved, and the flag is cleared so that the assignment happens only once.
        if (isGastro() && SectionFragment.isCustomersFirst()) {
            PexesoBaseFragment.mActualBill.setmCustomerID(IntentUtils.idzakaznik.get(IntentUtils.pos));
            AppStorage.BillHandler.update(PexesoBaseFragment.mActualBill);
            SectionFragment.setCustomersFirst(false);
        }

        mLeftFragment = getLeftPaneFragment();

        if (PexesoBaseFragment.mActualBill != null) {

            if (isGastro()) {
                // Points IntentUtils.pos at the bill's customer. Example: for idzakaznik [4, 9,
                // 12] and customer 9, pos becomes 1 and active becomes true. When no entry
                // matches, pos and active keep their previous values.
                for (int i = 0; i <= IntentUtils.idzakaznik.size() - 1; i++) {
                    if (IntentUtils.idzakaznik.get(i) == PexesoBaseFragment.mActualBill.getmCustomerID()) {
                        IntentUtils.pos = i;
                        IntentUtils.active = true;
                        break;
                    }
                }
            }

            if (isShop()) {

                // In shop mode, when customer names exist and a customer is selected (pos is not
                // -1), the selection moves to the last name. Example: three names give pos 2.
                if (IntentUtils.zakaznik_name != null && !IntentUtils.zakaznik_name.isEmpty() && IntentUtils.pos != -1) {

                    try {
                        IntentUtils.pos = IntentUtils.zakaznik_name.size() - 1;
                        IntentUtils.active = true;
                    } catch (Exception e) {
                    }
                }
            }
        }

        // Snapshot of the bill used by scannerAddItemCamera; see the field comment.
        mBill = PexesoBaseFragment.mActualBill;

        if (isPersonal()) {
            getPexesoActivity().setTopBarVisible(true);
            // Personal mode shows the bill date text from preferences in the top bar.
            String billHeader = PrefUtils.getBillDateStr();
            getPexesoActivity().setTopBarDate(billHeader);
        }

        if (PrefUtils.getItemsReturnActive()) {
            // In items-return mode all three top-bar slots show the return label, and a help toast
            // appears; onResume repeats this.
            getPexesoActivity().setTopBar(App.getStr(R.string.items_return), App.getStr(R.string.items_return), App.getStr(R.string.items_return));
            ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.return_help), "", -1, 5, true);
        }

        getLeftPaneFragment().setVisible(true);

        if (!bill) {
            // naplním panel aktuální účtenku
            if (PexesoBaseFragment.mActualBill != null)
                getLeftPaneFragment().renderBill(PexesoBaseFragment.mActualBill);
        }

        // The global background is set first, and shop mode then overrides it.
        root.setBackgroundResource(R.color.bg_global);

        if (PrefUtils.isShop()) {
            root.setBackgroundResource(R.color.mdtp_done_disabled_dark);
        }

        // For a shop whose left panel sits on the left, the central panel is dropped and the park
        // button is rebuilt and handed to the left pane together with the group, so its buttons
        // live there instead of in the grid.
        if (PrefUtils.isLeftPanelLeft() && isShop()) {
            withoutCentralPanel();
            drawParkButtondva();
            getLeftPaneFragment().initPanelButtons(mSuperGroup, parkButton);
        }

        // Gastro mode shows the search bar when a group is open and global search is off.
        if (PrefUtils.isGastro() && PexesoActivity.getRunningInstance().isGroupOpen && !PrefUtils.isGlobalSearch()) {
            PexesoActivity.getRunningInstance().showSearchBar();
        }
        return root;
    }


    public static Group getmSuperGroup() {
        return mSuperGroup;
    }

    //-------------------------------------------------------------------------

    @Override
    protected int getScreenConfigId() {
        // Button layouts are looked up per group. The id comes from
        // PexesoScreenConfig.getScreenIdByGroup for the open group, which is null at the top
        // level.
        return PexesoScreenConfig.getScreenIdByGroup(mSuperGroup);
    }

    /**
     * Prenastaví button podle dat v action
     * @param action Data
     */
    @Deprecated
    public void editButton(Action action) {

        // Reads the button id, color name, image and size that the action carries; the button is
        // found in the current button hierarchy.
        int idButton = action.getBundle().getInt("id_of_button");
        PexesoButton button = getHierarchyOfButtons().getButtonById(idButton);

        String colorStr = action.getString("color");
        // ColorPalette.valueOf throws IllegalArgumentException for a name that is not an enum
        // constant, and nothing here catches it.
        ColorPalette color = ColorPalette.valueOf(colorStr);

        // A group button also recolors the group it describes and that group's items in the screen
        // config. The new-cache preference decides whether MyCache or AppCache receives the
        // change.
        if (button.isGroupButton()) {
            Group group = AppCache.GroupHandler.getGroup(button.getStyle().getDescribingPropertyId());

            group.setColor(color);
            AppCache.GroupHandler.update(group);
           if(PrefUtils.newCache()){
               MyCache.ScreenConfigHandler.updateItemsColor(group);
           }else{
               AppCache.ScreenConfigHandler.updateItemsColor(group);
           }


        }

        // The style change is applied after the group update. configChanged passes the whole
        // button list on, and redraw shows the result.
        button.getStyle().setImage(action.getInt("image"));
        button.getStyle().setBackgroundColor(color);
        button.getStyle().setSize(new Point(action.getInt("size_x"), action.getInt("size_y")));

        configChanged(mHierarchyOfButtons.getButtons());
        redraw();

    }

    /**
     * Provede přidání ceníkové položky. Buď tu kterou uživatel kliknul
     * Anebo tu, kterou má přiřazenou daný button
     *
     * action obsahuje:
     * item_id => id položky koje uživatel kliknul
     * is_space => true pokud o mezeru
     *
     * @param action obsahuje informace o neccm co uživatel udělal.
     */

    public void addBillItem(Action action) {
        // Both shared fields are cleared first, so a failed lookup cannot reuse the item or bill
        // item of the previous call.
        billItem = null;
        priceListItem = null;

        priceListItem = AppStorage.PriceListItemHandler.getItem(action.getInt("item_id"));
        boolean isSpace = action.getBoolean("is_space");

        // Fallback when item_id matches nothing: the describing property id of the last pressed
        // button's properties, then the last item among those linked to that properties id.
        // Example: items [A, B, C] give C.
        if (priceListItem == null) {
            getPexesoActivity();
            PexesoButtonProperties properties = PexesoActivity.getmButtonPropeties();
            priceListItem = AppStorage.PriceListItemHandler.getItem(properties.getDescribingPropertyId());
            if (priceListItem == null) {
                List<PriceListItem> pols = AppStorage.PriceListItemHandler.getPriceItemsByProperties(properties.getId());
                if (pols != null && !pols.isEmpty()) {
                    priceListItem = pols.get(pols.size() - 1);
                }
            }
        }

        // An item marked invisible is refused with a toast before any dialog opens.
        if (priceListItem != null && !priceListItem.isVisible()) {
            Toast.makeText(App.getContext(), R.string.item_is_not_avalable, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // Items priced on demand open a price dialog, but spacer entries skip it. The dialog
            // keeps itself open (autoDismiss false) until a valid number is entered or Cancel is
            // pressed.
            if (priceListItem.isPriceOnDemand() && !isSpace) {
                MaterialDialog dialog = new MaterialDialog.Builder(PexesoActivity.context)//
                        .title(R.string.personal_price_dialog_how_much)//
                        .negativeText(R.string.cancel)//
                        .autoDismiss(false)//
                        .canceledOnTouchOutside(false)//
                        .inputType(3)//
                        .input(App.getStr(R.string.paid_amount), "", false, new MaterialDialog.InputCallback() {

                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {

                                String userInput = input.toString().trim();

                                // check if user input is convertable to double
                                try {
                                    // Used only as a format check; the same text is parsed again
                                    // as BigDecimal for the bill item. Example: "12,5" fails here,
                                    // shows a toast, and the dialog stays open.
                                    double priceOnDemand = Double.parseDouble(userInput);
                                } catch (NumberFormatException e) {
                                    Toast.makeText(getActivity(), R.string.error_invalid_number_format, Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Reads the shared field at the moment of confirmation, not at the
                                // moment the dialog opened.
                                PriceListItem dependItem = priceListItem;
                                if (dependItem != null) {
                                    BigDecimal vat = null;
                                    try {
                                        vat = AppStorage.VATHandler.getVAT(dependItem.getVatID()).getVat();
                                    } catch (Exception e) {

                                    }

                                    // The VAT falls back to 21 when the VAT lookup fails or yields
                                    // null. new BigDecimal(21.0d) is exactly 21, because 21.0 is
                                    // exact as a double.
                                    if (vat == null) {
                                        vat = new BigDecimal(21.0d);
                                    }
                                    // The user id comes from the logged user, then from the
                                    // database user, and is 0 when both lookups throw.
                                    int userId = 0;
                                    try {
                                        userId = PrefUtils.getLoggedUser().getId();
                                    } catch (Exception ex1) {
                                        try {
                                            userId = PrefUtils.getLoggedUserDatabase().getId();
                                        } catch (Exception ex2) {

                                        }
                                    }

                                    // Without an open bill the default bill is used, and it
                                    // becomes PexesoBaseFragment.mActualBill for later calls as
                                    // well.
                                    if (mActualBill == null) {
                                        mActualBill = AppStorage.BillHandler.getDefaultBill();
                                    }

                                    BigDecimal amount;
                                    // In shop mode the amount comes from the left pane's amount
                                    // field, which is cleared on every path. Example: "3" gives 3,
                                    // while "2x" or an empty field gives 1. Other modes always use
                                    // 1.
                                    if (PrefUtils.isShop()) {
                                        String value = PexesoActivity.getRunningInstance().getLeftPaneFragment().getAmountText().getText().toString().trim();

                                        if (!TextUtils.isEmpty(value)) {
                                            try {
                                                amount = new BigDecimal(value);
                                                PexesoActivity.getRunningInstance().getLeftPaneFragment().getAmountText().setText("");
                                            } catch (Exception num) {
                                                amount = BigDecimal.ONE;
                                                PexesoActivity.getRunningInstance().getLeftPaneFragment().getAmountText().setText("");
                                            }
                                        } else {
                                            amount = BigDecimal.ONE;
                                            PexesoActivity.getRunningInstance().getLeftPaneFragment().getAmountText().setText("");
                                        }
                                    } else {
                                        amount = BigDecimal.ONE;
                                    }

                                    // For a negative item the unit price is negated and the amount
                                    // is kept. Example: price 30 is stored as current price -30,
                                    // with the typed price kept as priceOnDemand.
                                    if (dependItem.isNegative()) {
                                        BillItem billItemNegative = new BillItem.Builder()
                                                .billID(mActualBill.getBillID())
                                                .itemID(dependItem.getId())
                                                .userID(userId)
                                                .currentPrice(dependItem.getPrice().negate())
                                                .currentVat(vat)
                                                .isSpace(action.getBoolean("is_space"))
                                                .amount(amount)
                                                .discount(BigDecimal.ZERO)
                                                .priceOnDemand(new BigDecimal(String.valueOf(userInput)))
                                                .build();
                                        billItemNegative.setPriceOnDemand(new BigDecimal(String.valueOf(userInput)));
                                        // Stored through AppStorage.BillItemHandler.create. The
                                        // stored result becomes the shared billItem and is added
                                        // to the left pane with the flag true.
                                        billItem = AppStorage.BillItemHandler.create(billItemNegative);
                                    } else {
                                        billItem = AppStorage.BillItemHandler.create(new BillItem.Builder()
                                                .billID(mActualBill.getBillID())
                                                .itemID(dependItem.getId())
                                                .userID(userId)
                                                .currentPrice(dependItem.getPrice())
                                                .currentVat(vat)
                                                .isSpace(action.getBoolean("is_space"))
                                                .amount(amount)
                                                .discount(BigDecimal.ZERO)
                                                .priceOnDemand(new BigDecimal(String.valueOf(userInput)))
                                                .build());
                                    }

                                    getLeftPaneFragment().addBillItem(billItem, true);
                                    // Customer display update. For IPOS it sends a pexesoItem
                                    // template with amount, name, price and the bill subtotal from
                                    // sumOfBill2. For PX it sends a MessageEtity of type 2 with
                                    // the item and a total from sumOfBill. Any other display gets
                                    // a plain name and price. Here the price shown is the typed
                                    // price on demand, and the amount shown is
                                    // LeftPaneFragment.numberPadValue.
                                    if (PrefUtils.isCustumDisplay()) {
                                        CustomerDispleyUtils cDisplay = new CustomerDispleyUtils();
                                        CustomDisplay display = cDisplay.resolveType();

                                        if (display instanceof IPOS) {

                                            IposItem iposItem = new IposItem();
                                            iposItem.setTemplate("pexesoItem");
                                            ItemIpos ipos = new ItemIpos();
                                            ipos.setAmount("" + LeftPaneFragment.numberPadValue);
                                            ipos.setName(billItem.getPriceListItem().getNameOnBill());
                                            ipos.setPrice(BillingUtils.convert2(billItem.getPriceOnDemand()));
                                            ipos.setSubtotal(BillingUtils.convert2(BillingUtils.sumOfBill2(mActualBill.getBillID())));
                                            ipos.setTable("PEXESO");

                                            iposItem.setData(ipos);
                                            display.showSmart("", iposItem);
                                        } else if (display instanceof PX) {
                                            MessageEtity etity = new MessageEtity();
                                            etity.setType(2);
                                            BillItemEntity itemEntity = new BillItemEntity();
                                            itemEntity.setAmount("" + LeftPaneFragment.numberPadValue);
                                            itemEntity.setId(billItem.getPriceListItemID());
                                            itemEntity.setName(billItem.getPriceListItem().getNameOnBill());
                                            itemEntity.setPrice(BillingUtils.convert2(billItem.getPriceOnDemand()));

                                            etity.setItem(itemEntity);
                                            etity.setTotalPrice(BillingUtils.convert2(BillingUtils.sumOfBill(billItem.getBillID())));
                                            display.showSmart("", etity);
                                        } else {
                                            display.show(billItem.getPriceListItem().getNameOnBill(), BillingUtils.convert2(billItem.getPriceOnDemand()));
                                        }
                                    }

                                }
                                // Dismissal errors are ignored, so a dialog that was already
                                // closed cannot break the add.
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {

                                }

                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();

                // The dialog answers asynchronously, so the method ends here. The number pad is
                // not cleared on this path.
                return;
            }

            // Second fallback, used when no item has been resolved yet. Unlike the first fallback
            // it takes the first linked item: items [A, B, C] give A.
            if (priceListItem == null) {
                priceListItem = AppStorage.PriceListItemHandler.getItem(PexesoActivity.getmButtonPropeties().getDescribingPropertyId());

                if (priceListItem == null) {
                    List<PriceListItem> pols = AppStorage.PriceListItemHandler.getPriceItemsByProperties(PexesoActivity.getmButtonPropeties().getId());
                    if (pols != null && !pols.isEmpty()) {
                        priceListItem = pols.get(0);
                    }
                }
            }

            PriceListItem dependItem = priceListItem;

            // Reached when no price list item could be resolved. Any exception while filling the
            // item is logged and reported in a long toast that lists the item, bill item, bill and
            // user.
            if (dependItem == null) {
                billItem = new BillItem();
                if (!isSpace) {
                    try {
                        billItem.setBillID(mActualBill.getBillID());
                        billItem.setItemID(dependItem.getId());
                        User user = PrefUtils.getLoggedUser();
                        if (user != null) {
                            billItem.setUserID(user.getId());
                        }
                        billItem.setCurrentPrice(dependItem.getPrice());
                        VAT vATobject = AppStorage.VATHandler.getVAT(dependItem.getVatID());
                        billItem.setCurrentVAT(vATobject == null ? BigDecimal.ZERO : vATobject.getVat());

                        // Tax rule shared by several add paths. For a VAT payer using VAT-out, a
                        // bill whose trimmed, lower-cased name contains "sebou" takes the VAT of
                        // the item's vatOutID when that id is above 0, and the normal VAT
                        // otherwise. Example: " Sebou 3" matches.
                        if (PrefUtils.isVatPayer() && PrefUtils.isUseVatOut() && PexesoBaseFragment.mActualBill.getName().trim().toLowerCase().contains("sebou")) {
                            if (priceListItem.getVatOutID() > 0) {
                                billItem.setCurrentVAT(AppStorage.VATHandler.getVAT(priceListItem.getVatOutID()).getVat());
                            } else {
                                billItem.setCurrentVAT(vATobject == null ? BigDecimal.ZERO : vATobject.getVat());
                            }
                        }

                        billItem.setIsSpace(action.getBoolean("is_space"));
                        BigDecimal amount;
                        if (PrefUtils.isShop()) {
                            String value = "" + LeftPaneFragment.numberPadValue;
                            if (!TextUtils.isEmpty(value)) {
                                try {
                                    amount = new BigDecimal(value);
                                    billItem.setAmount(amount);

                                    PexesoActivity.getRunningInstance().getLeftPaneFragment().getAmountText().setText("");
                                } catch (Exception num) {
                                    amount = BigDecimal.ONE;
                                    billItem.setAmount(amount);
                                    PexesoActivity.getRunningInstance().getLeftPaneFragment().getAmountText().setText("");
                                }
                            } else {
                                amount = BigDecimal.ONE;
                                billItem.setAmount(amount);
                                PexesoActivity.getRunningInstance().getLeftPaneFragment().getAmountText().setText("");
                            }
                        } else {
                            amount = BigDecimal.ONE;
                            billItem.setAmount(amount);
                        }
                        // A negative item keeps a positive amount when the bill already contains
                        // it and gets a negated amount otherwise. Example: amount 1 on a bill
                        // without the item becomes -1.
                        if (dependItem.isNegative()) {

                            if (AppCache.BillItemHandler.billContainItem(mActualBill, dependItem)) {
                                billItem.setAmount(billItem.getAmount());
                            } else {
                                billItem.setAmount(billItem.getAmount().negate());
                            }
                        }

                        billItem.setDiscount(BillItem.DEFAULT_DISCOUNT);

                        // A time stamp in HH:mm:ss form, such as 14:05:09, is set only when the
                        // item has none yet.
                        if (billItem.getmTime() == null || billItem.getmTime().equals("")) {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

                            String time = sdf.format(new Date());

                            billItem.setmTime(time);
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                        Toast.makeText(App.getContext(), "ERROR: unable to add item: " + e.getLocalizedMessage() + "\n item is:" + dependItem + "\n mBillItem is:" + billItem + "\n mActualBill is:" + mActualBill + "\n PrefUtils.getLoggedUser() is:" + PrefUtils.getLoggedUser(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A spacer row takes its item id straight from the action and its amount from
                    // the number pad, and uses user id 0 when nobody is logged in.
                    User user = PrefUtils.getLoggedUser();
                    billItem.setBillID(mActualBill.getBillID());
                    billItem.setItemID(action.getInt("item_id"));
                    if (user != null) {
                        billItem.setUserID(user.getId());
                    } else {
                        billItem.setUserID(0);
                    }

                    billItem.setIsSpace(true);
                    billItem.setAmount(LeftPaneFragment.numberPadValue);
                    billItem.setDiscount(BillItem.DEFAULT_DISCOUNT);
                }
                // The left pane comes from the fragment, or from the running activity when that
                // call throws; without a pane the item is not shown.
                LeftPaneFragment left = null;
                try {
                    left = getLeftPaneFragment();
                } catch (Exception e) {
                    try {
                        left = PexesoActivity.getRunningInstance().getLeftPaneFragment();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (left != null) {
                    Logger.log("bill item: " + billItem.toString());
                    left.addBillItem(billItem, true);
                }

                if (PrefUtils.isCustumDisplay()) {
                    CustomerDispleyUtils cDisplay = new CustomerDispleyUtils();
                    CustomDisplay display = cDisplay.resolveType();

                    if (display instanceof IPOS) {

                        IposItem iposItem = new IposItem();
                        iposItem.setTemplate("pexesoItem");
                        ItemIpos ipos = new ItemIpos();
                        ipos.setAmount("" + LeftPaneFragment.numberPadValue);
                        ipos.setName(billItem.getPriceListItem().getNameOnBill());
                        ipos.setPrice(BillingUtils.convert2(billItem.getPriceListItem().getPrice().multiply(billItem.getAmount())));
                        ipos.setSubtotal(BillingUtils.convert2(BillingUtils.sumOfBill2(mActualBill.getBillID())));
                        ipos.setTable("PEXESO");

                        iposItem.setData(ipos);
                        display.showSmart("", iposItem);
                    } else if (display instanceof PX) {
                        MessageEtity etity = new MessageEtity();
                        etity.setType(2);
                        BillItemEntity itemEntity = new BillItemEntity();
                        itemEntity.setAmount(billItem.getAmount().toPlainString());
                        itemEntity.setId(billItem.getPriceListItemID());
                        itemEntity.setName(billItem.getPriceListItem().getNameOnBill());
                        itemEntity.setPrice(BillingUtils.convert2(billItem.getPriceListItem().getPrice().multiply(billItem.getAmount())));

                        etity.setItem(itemEntity);
                        etity.setTotalPrice(BillingUtils.convert2(BillingUtils.sumOfBill(billItem.getBillID())));
                        display.showSmart("", etity);
                    } else {
                        display.show(billItem.getPriceListItem().getNameOnBill(), BillingUtils.convert2(billItem.getPriceListItem().getPrice()));
                    }
                }
            } else if (dependItem.ismDependPrice() && !isSpace) {
                BigDecimal item;
                if (PrefUtils.isShop()) {
                    String value = "" + LeftPaneFragment.numberPadValue;
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            item = new BigDecimal(value);
                            PexesoActivity.getRunningInstance().getLeftPaneFragment().getAmountText().setText("");
                        } catch (Exception num) {
                            item = BigDecimal.ONE;
                            PexesoActivity.getRunningInstance().getLeftPaneFragment().getAmountText().setText("");
                        }
                    } else {
                        item = BigDecimal.ONE;
                        PexesoActivity.getRunningInstance().getLeftPaneFragment().getAmountText().setText("");
                    }
                } else {
                    item = BigDecimal.ONE;
                }

                int count;
                // The scale and the manual entry dialog are offered only when the resolved amount
                // equals one; compareTo ignores scale, so 1.00 also counts.
                if (item.compareTo(BigDecimal.ONE) == 0) {
                    count = PrefUtils.getScaleCount();
                    // The scale is used when the preference is on and the item's selected scale
                    // index is below the configured count. Example: with count 2, indexes 0 and 1
                    // use a scale and index 2 opens the dialog.
                    if (PrefUtils.isUseScale() && ((priceListItem.getSelectedScale()) < count)) {

                        // Records which item is being weighed, clears appendW, connects to the
                        // selected scale only when no USB connection exists, and then sends the
                        // request string to that scale.
                        scaleItem = dependItem.getId();
                        PexesoActivity.appendW = false;

                        if (PexesoActivity.getRunningInstance().usbConnection == null) {
                            PexesoActivity.getRunningInstance().connect(priceListItem.getSelectedScale(), null);
                        }
                        PexesoActivity.getRunningInstance().send(priceListItem.getSelectedScale(), "05 11");

                    } else {

                        // Manual quantity dialog with an input hint of "20". The text is
                        // normalised and passed to proccessOnDemandPrice. Example: "1 250,5"
                        // becomes "1250.5".
                        final MaterialDialog dialog = new MaterialDialog.Builder(PexesoActivity.getRunningInstance())//
                                .title(R.string.write_number)//
                                .inputType(8194)//
                                .canceledOnTouchOutside(false)//
                                .autoDismiss(false)//
                                .negativeText(R.string.cancel)//
                                .input("20", null, false, new MaterialDialog.InputCallback() {

                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence input) {

                                        dialog.dismiss();

                                        String priceOnDemand = "0";
                                        try {
                                            priceOnDemand = input.toString();
                                            priceOnDemand = priceOnDemand.replace(",", ".");
                                            priceOnDemand = priceOnDemand.replace(" ", "");
                                        } catch (Exception ex) {

                                        }
                                        proccessOnDemandPrice(priceListItem.getId(), priceOnDemand);
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).build();
                        // Removing the transformation method shows the typed characters as they
                        // are.
                        dialog.getInputEditText().setTransformationMethod(null);
                        dialog.show();

                        PexesoActivity.hideNavigationButtons();
                    }
                } //end scale
            } else {

                // Ordinary items and spacer rows that are neither priced on demand nor
                // depend-priced.
                PriceListItem item = dependItem;
                billItem = new BillItem();
                if (action.getBoolean("is_space")) {
                    User user = PrefUtils.getLoggedUser();
                    billItem.setBillID(mActualBill.getBillID());
                    billItem.setItemID(action.getInt("item_id"));
                    billItem.setUserID(user.getId());
                    billItem.setIsSpace(true);
                    billItem.setAmount(LeftPaneFragment.numberPadValue);
                    billItem.setDiscount(BillItem.DEFAULT_DISCOUNT);
                } else {
                    try {
                        billItem.setBillID(mActualBill.getBillID());
                        billItem.setItemID(item.getId());
                        User user = PrefUtils.getLoggedUser();
                        try {
                            billItem.setUserID(user.getId());
                        } catch (Exception e) {

                        }
                        // If the price cannot be read, a toast is shown and the call returns
                        // before anything reaches the left pane.
                        try {
                            billItem.setCurrentPrice(priceListItem.getPrice());
                        } catch (Exception e) {
                            Toast.makeText(App.getContext(), R.string.not_number, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        VAT vATobject = AppStorage.VATHandler.getVAT(priceListItem.getVatID());
                        billItem.setCurrentVAT(vATobject == null ? BigDecimal.ZERO : vATobject.getVat());
                        if (PrefUtils.isVatPayer() && PrefUtils.isUseVatOut() && PexesoBaseFragment.mActualBill.getName().trim().toLowerCase().contains("sebou")) {
                            if (priceListItem.getVatOutID() > 0) {
                                billItem.setCurrentVAT(AppStorage.VATHandler.getVAT(priceListItem.getVatOutID()).getVat());
                            } else {
                                billItem.setCurrentVAT(vATobject == null ? BigDecimal.ZERO : vATobject.getVat());
                            }
                        }

                        billItem.setIsSpace(action.getBoolean("is_space"));

                        // The amount is the number pad value. For a negative item the sign is
                        // always negative: 2 becomes -2 and -2 stays -2, because abs() runs before
                        // negate().
                        BigDecimal amountTMP = LeftPaneFragment.numberPadValue;

                        billItem.setAmount(amountTMP);
                        if (item.isNegative()) {
                            billItem.setAmount(amountTMP.abs().negate());
                        }
                        billItem.setDiscount(BillItem.DEFAULT_DISCOUNT);

                        if (billItem.getmTime() == null || billItem.getmTime().equals("")) {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

                            String time = sdf.format(new Date());

                            billItem.setmTime(time);
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                        Toast.makeText(App.getContext(), "ERROR: unable to add item: " + e.getLocalizedMessage() + "\n item is:" + item + "\n mBillItem is:" + billItem + "\n mActualBill is:" + mActualBill + "\n PrefUtils.getLoggedUser() is:" + PrefUtils.getLoggedUser(), Toast.LENGTH_LONG).show();
                    }
                }

                // Any exception while adding to the left pane ends the call before the customer
                // display and the number pad are touched.
                try {
                    LeftPaneFragment left = null;
                    try {
                        left = getLeftPaneFragment();
                    } catch (Exception ex) {
                        try {
                            left = PexesoActivity.getRunningInstance().getLeftPaneFragment();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (left != null) {
                        Logger.log("bill item: " + billItem.toString());
                        left.addBillItem(billItem, true);
                    }

                } catch (Exception e) {
                    return;
                }

                PexesoActivity.hideNavigationButtons();
                // Same display update as in the price-on-demand dialog, except that the price is
                // the item price times the amount. Example: 40 × 3 sends 120 to convert2.
                if (PrefUtils.isCustumDisplay()) {
                    CustomerDispleyUtils cDisplay = new CustomerDispleyUtils();
                    CustomDisplay display = cDisplay.resolveType();

                    if (display instanceof IPOS) {

                        IposItem iposItem = new IposItem();
                        iposItem.setTemplate("pexesoItem");
                        ItemIpos ipos = new ItemIpos();
                        ipos.setAmount("" + LeftPaneFragment.numberPadValue);
                        ipos.setName(billItem.getPriceListItem().getNameOnBill());
                        ipos.setPrice(BillingUtils.convert2(billItem.getPriceListItem().getPrice().multiply(billItem.getAmount())));
                        ipos.setSubtotal(BillingUtils.convert2(BillingUtils.sumOfBill2(mActualBill.getBillID())));
                        ipos.setTable("PEXESO");

                        iposItem.setData(ipos);
                        display.showSmart("", iposItem);
                    } else if (display instanceof PX) {
                        MessageEtity etity = new MessageEtity();
                        etity.setType(2);
                        BillItemEntity itemEntity = new BillItemEntity();
                        itemEntity.setAmount(billItem.getAmount().toPlainString());
                        itemEntity.setId(billItem.getPriceListItemID());
                        itemEntity.setName(billItem.getPriceListItem().getNameOnBill());
                        itemEntity.setPrice(BillingUtils.convert2(billItem.getPriceListItem().getPrice().multiply(billItem.getAmount())));

                        etity.setItem(itemEntity);
                        etity.setTotalPrice(BillingUtils.convert2(BillingUtils.sumOfBill(billItem.getBillID())));
                        display.showSmart("", etity);
                    } else {
                        display.show(billItem.getPriceListItem().getNameOnBill(), BillingUtils.convert2(billItem.getPriceListItem().getPrice().multiply(billItem.getAmount())));
                    }
                }
            }
            // the number pad is cleared only when a price list item was found
            if (dependItem != null) {
                try {
                    PexesoActivity.getRunningInstance().getLeftPaneFragment().clearNumberPad();
                } catch (Exception e) {
                }
                return;
            }

        } catch (Exception ex) {
            // Any exception in the flows above ends the call without a message and leaves the
            // number pad as it is.
            return;
        }
        PriceListItem item = priceListItem;
        if (item != null) {
            if (!item.isPriceOnDemand()) {
                PexesoActivity.getRunningInstance().getLeftPaneFragment().clearNumberPad();
            }
        }
    }

    /**
     * Finishes a depend-priced entry after the manual dialog. The text is parsed as the amount of
     * the shared priceListItem, and the bill item is built, shown and sent to the customer display
     * the same way addBillItem does it.
     */
    public void proccessOnDemandPrice(int id, String userInput) {

        // Clears the USB connection, so the next scale request in addBillItem sees null and
        // connects again.
        PexesoActivity.getRunningInstance().usbConnection = null;
        BigDecimal priceOnDemand = null;

        try {
            // Example: "0.35" gives amount 0.35, while "abc" shows a toast and adds nothing.
            priceOnDemand = new BigDecimal(userInput.trim());
        } catch (Exception e) {
            Toast.makeText(App.getContext(), R.string.not_number, Toast.LENGTH_SHORT).show();
            return;
        }

        PriceListItem priceListItem = OrdersFragment.priceListItem;
        billItem = new BillItem();
        try {

            billItem.setBillID(mActualBill.getBillID());
            billItem.setItemID(priceListItem.getId());
            User user = PrefUtils.getLoggedUser();

            try {
                billItem.setUserID(user.getId());
            } catch (Exception e) {

            }
            try {
                billItem.setCurrentPrice(priceListItem.getPrice());
            } catch (Exception e) {

                Toast.makeText(App.getContext(), R.string.not_number, Toast.LENGTH_SHORT).show();
                return;
            }
            VAT vATobject = AppStorage.VATHandler.getVAT(priceListItem.getVatID());
            billItem.setCurrentVAT(vATobject == null ? BigDecimal.ZERO : vATobject.getVat());
            if (PrefUtils.isVatPayer() && PrefUtils.isUseVatOut() && PexesoBaseFragment.mActualBill.getName().trim().toLowerCase().contains("sebou")) {
                if (priceListItem.getVatOutID() > 0) {
                    billItem.setCurrentVAT(AppStorage.VATHandler.getVAT(priceListItem.getVatOutID()).getVat());
                } else {
                    billItem.setCurrentVAT(vATobject == null ? BigDecimal.ZERO : vATobject.getVat());
                }
            }

            billItem.setAmount(priceOnDemand);
            // Same sign rule as addBillItem: a negative item keeps the entered amount when the
            // bill already holds it, and negates it otherwise.
            if (priceListItem.isNegative()) {
                if (AppCache.BillItemHandler.billContainItem(mActualBill, priceListItem)) {
                    billItem.setAmount(priceOnDemand);
                } else {
                    billItem.setAmount(priceOnDemand.negate());
                }
            }
            billItem.setDiscount(BillItem.DEFAULT_DISCOUNT);

            if (billItem.getmTime() == null || billItem.getmTime().equals("")) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

                String time = sdf.format(new Date());

                billItem.setmTime(time);
            }
        } catch (Exception e) {
            Logger.log(e);
            Toast.makeText(App.getContext(), "ERROR: unable to add item: " + e.getLocalizedMessage() + "\n item is:" + priceListItem + "\n mBillItem is:" + billItem + "\n mActualBill is:" + mActualBill + "\n PrefUtils.getLoggedUser() is:" + PrefUtils.getLoggedUser(), Toast.LENGTH_LONG).show();
        }

        LeftPaneFragment left = null;
        try {
            left = getLeftPaneFragment();
        } catch (Exception e) {
            try {
                left = PexesoActivity.getRunningInstance().getLeftPaneFragment();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (left != null) {
            Logger.log("bill item: " + billItem.toString());
            left.addBillItem(billItem, true);
        }

        PexesoActivity.hideNavigationButtons();

        if (PrefUtils.isCustumDisplay()) {
            CustomerDispleyUtils cDisplay = new CustomerDispleyUtils();
            CustomDisplay display = cDisplay.resolveType();

            if (display instanceof IPOS) {

                IposItem iposItem = new IposItem();
                iposItem.setTemplate("pexesoItem");
                ItemIpos ipos = new ItemIpos();
                ipos.setAmount("" + LeftPaneFragment.numberPadValue);
                ipos.setName(billItem.getPriceListItem().getNameOnBill());
                ipos.setPrice(BillingUtils.convert2(billItem.getPriceListItem().getPrice().multiply(billItem.getAmount())));
                ipos.setSubtotal(BillingUtils.convert2(BillingUtils.sumOfBill2(mActualBill.getBillID())));
                ipos.setTable("PEXESO");

                iposItem.setData(ipos);
                display.showSmart("", iposItem);
            } else if (display instanceof PX) {
                MessageEtity etity = new MessageEtity();
                etity.setType(2);
                BillItemEntity itemEntity = new BillItemEntity();
                itemEntity.setAmount(billItem.getAmount().toPlainString());
                itemEntity.setId(billItem.getPriceListItemID());
                itemEntity.setName(billItem.getPriceListItem().getNameOnBill());
                itemEntity.setPrice(BillingUtils.convert2(billItem.getPriceListItem().getPrice().multiply(billItem.getAmount())));

                etity.setItem(itemEntity);
                etity.setTotalPrice(BillingUtils.convert2(BillingUtils.sumOfBill(billItem.getBillID())));
                display.showSmart("", etity);
            } else {
                display.show(billItem.getPriceListItem().getNameOnBill(), BillingUtils.convert2(billItem.getPriceListItem().getPrice().multiply(billItem.getAmount())));
            }
        }
        // Dismisses the shared parked-bill dialog field, ignoring errors; the quantity dialog has
        // already dismissed itself before this call.
        try {
            dialog.dismiss();
        } catch (Exception e1) {

        }
    }

    /**
     * Converts an old-format item and gives its stock back, treating it as a storno of its own
     * amount.
     */
    public static void handleStorageBillItemOld(final BillItemOlD billItem) {
        BillItem bi = new BillItem();
        bi.cloneFromBillItemOld(billItem);

        handleStorage(bi, true, bi.getAmount());
    }

    /**
     * Adjusts stock for a bill item by its recipe (StorageMix rows) and writes History records.
     * storno or items-return mode adds stock back; otherwise stock is deducted.
     */
    public static void handleStorage(final BillItem billItem, final boolean storno, final BigDecimal amount) {

        // run() executes the lambda on the calling thread, so all storage writes are finished
        // before handleStorage returns.
        new Thread(() -> {
            if (billItem == null) {
                return;
            }
            // A storno of an item that was never confirmed is ignored.
            if (storno && !billItem.isConfirmed()) {
                return;
            }

            PriceListItem dependItem;
            try {
                // If reading the item from the bill item throws, the item is loaded from storage
                // by its item id.
                dependItem = billItem.getPriceListItem();
            } catch (Exception ex) {
                dependItem = AppStorage.PriceListItemHandler.getItem(billItem.getItemID());
            }

            // A menu item adjusts the recipe of each of its components; a plain item adjusts its
            // own recipe.
            if (dependItem.isMenu()) {
                List<PriceListItem> menu = AppStorage.PriceListItemHandler.getMenuItems(dependItem.getId());

                if (menu != null) {
                    for (PriceListItem pli : menu) {

                        List<StorageMix> storageMixes = AppStorage.StorageMixHandler.getByPLIid(pli.getId());

                        if (storageMixes != null) {

                            for (StorageMix storageMix : storageMixes) {

                                StorageItem storageItem = AppStorage.StorageItemsHandler.getById(storageMix.getIdStorageItem());
                                if (storageItem != null) {
                                    BigDecimal newAmount = BigDecimal.ZERO;
                                    try {
                                        newAmount = storageItem.getAmount();
                                    } catch (Exception e) {

                                    }
                                    // Example: a mix amount of 0.5 with amount 3 changes stock by
                                    // 1.5, upward for storno or return and downward otherwise. A
                                    // missing stock amount starts from zero.
                                    if (storno || PrefUtils.getItemsReturnActive()) {
                                        newAmount = newAmount.add(storageMix.getAmount().multiply(amount));
                                    } else {
                                        newAmount = newAmount.subtract(storageMix.getAmount().multiply(amount));
                                    }
                                    storageItem.setAmount(newAmount);
                                    AppStorage.StorageItemsHandler.createOrUpdate(storageItem);

                                }

                            }

                            // One History row is written per component that has a recipe list. The
                            // inventory, depreciation and receipt ids are -1, and the storno flag
                            // matches the direction of the change.
                            History h = new History();
                            h.setIdUser(PrefUtils.getLoggedUserId());
                            h.setCreated(new java.util.Date());
                            h.setIdComposition(pli.getId());
                            h.setIdInventura(-1);
                            h.setIdDepreciation(-1);
                            h.setIdReceipt(-1);
                            h.setStorno(storno || PrefUtils.getItemsReturnActive());
                            h.setmAmount(amount);
                            AppStorage.HistoryHandler.createOrUpdate(h);

                        }
                    }
                }

            } else {
                // Same adjustment as the menu branch, for the item's own recipe, followed by one
                // History row.
                List<StorageMix> storageMixes = AppStorage.StorageMixHandler.getByPLIid(dependItem.getId());

                if (storageMixes != null) {

                    for (StorageMix storageMix : storageMixes) {

                        StorageItem storageItem = AppStorage.StorageItemsHandler.getById(storageMix.getIdStorageItem());
                        if (storageItem != null) {
                            BigDecimal newAmount = BigDecimal.ZERO;
                            try {
                                newAmount = storageItem.getAmount();
                            } catch (Exception e) {

                            }
                            if (storno || PrefUtils.getItemsReturnActive()) {
                                newAmount = newAmount.add(storageMix.getAmount().multiply(amount));
                            } else {
                                newAmount = newAmount.subtract(storageMix.getAmount().multiply(amount));
                            }
                            storageItem.setAmount(newAmount);
                            AppStorage.StorageItemsHandler.createOrUpdate(storageItem);
                        }

                    }

                    History h = new History();
                    h.setIdUser(PrefUtils.getLoggedUserId());
                    h.setCreated(new java.util.Date());
                    h.setIdComposition(dependItem.getId());
                    h.setIdInventura(-1);
                    h.setIdDepreciation(-1);
                    h.setIdReceipt(-1);
                    h.setStorno(storno || PrefUtils.getItemsReturnActive() ? true : false);
                    h.setmAmount(amount);
                    AppStorage.HistoryHandler.createOrUpdate(h);

                }
            }
        }).run();

    }

    /**
     * Scanning without a quantity adds one unit.
     */
    public static void scannerAddItem(PriceListItem priceListItem) {
        scannerAddItem(priceListItem, BigDecimal.ONE);
    }

    /**
     * Files a remote order into a bill. Delivery orders use the bill of the table. Other orders
     * use the bill with the order's GUID unless isQerkoUsed is on, and fall back to the table's
     * bill. Nothing happens when no bill is found.
     */
    public static void handleOrderFromJAC(QerkoData data, OrderJACEntity orderJACEntity) {
        Bill bill;

            if (orderJACEntity.isDeliver()) {
                bill = AppStorage.BillHandler.getBill(orderJACEntity.getTable());
            } else {

                if (!PrefUtils.isQerkoUsed()) {
                    bill = AppStorage.BillHandler.getBillByGUID(orderJACEntity.getGUID());
                } else {
                    bill = null;
                }
                if (bill == null) {
                    bill = AppStorage.BillHandler.getBill(orderJACEntity.getTable());
                }
            }

        if (bill != null) {

            List<BillItem> addedItems = new ArrayList<>();

            // Lines whose item id matches no price list item are skipped. A quantity that does not
            // parse keeps the default of 1.
            for (OrderItemJacEntity item : orderJACEntity.getData()) {
                PriceListItem priceListItem = AppStorage.PriceListItemHandler.getItem(item.getId());

                BigDecimal amount = BigDecimal.ONE;

                try {
                    amount = new BigDecimal(item.getQuantity());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (priceListItem != null) {
                    App.logToFile(priceListItem.toString());

                    BillItem billItem = new BillItem();

                    try {

                        billItem.setBillID(bill.getBillID());
                        billItem.setItemID(priceListItem.getId());
                        try {
                            billItem.setNote(item.getNote());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        User user = PrefUtils.getLoggedUser();
                        if (user != null) {
                            billItem.setUserID(user.getId());
                        }
                        billItem.setCurrentPrice(priceListItem.getPrice());
                        VAT vATobject = AppStorage.VATHandler.getVAT(priceListItem.getVatID());
                        billItem.setCurrentVAT(vATobject == null ? BigDecimal.ZERO : vATobject.getVat());
                        // The takeaway VAT rule here reads the name of
                        // PexesoBaseFragment.mActualBill, not the name of the bill being filled.
                        if (PrefUtils.isVatPayer() && PrefUtils.isUseVatOut() && PexesoBaseFragment.mActualBill.getName().trim().toLowerCase().contains("sebou")) {
                            if (priceListItem.getVatOutID() > 0) {
                                billItem.setCurrentVAT(AppStorage.VATHandler.getVAT(priceListItem.getVatOutID()).getVat());
                            } else {
                                billItem.setCurrentVAT(vATobject == null ? BigDecimal.ZERO : vATobject.getVat());
                            }
                        }
                        billItem.setIsSpace(false);

                        billItem.setAmount(amount);
                        // Marked confirmed, which also lets a later storno through handleStorage
                        // return its stock.
                        billItem.setConfirmed(true);
                        billItem.setDiscount(BillItem.DEFAULT_DISCOUNT);

                        if (billItem.getmTime() == null || billItem.getmTime().equals("")) {
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.FRANCE);

                            String time = sdf.format(new Date());

                            billItem.setmTime(time);
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                        Toast.makeText(App.getContext(), "ERROR: unable to add item: " + e.getLocalizedMessage() + "\n item is:" + priceListItem + "\n mBillItem is:" + billItem + "\n mActualBill is:" + bill + "\n PrefUtils.getLoggedUser() is:" + PrefUtils.getLoggedUser(), Toast.LENGTH_LONG).show();
                    }

                    AppCache.BillItemHandler.create(billItem);

                    bill.setConfirmedMoney(bill.getConfirmedMoney().add(billItem.getCurrentPrice()));
                    addedItems.add(billItem);

                    // Stock is deducted at once, by the item's amount.
                    OrdersFragment.handleStorage(billItem, false, billItem.getAmount());

                }
            }

            // When isCyberDogUsed is on, a throwaway fragment instance carries the new items to
            // makeCyberDog, which needs the instance field orderEntity.
            if(PrefUtils.isCyberDogUsed()) {
                OrdersFragment ofragment = new OrdersFragment();
                ofragment.makeCyberDog(addedItems, bill, orderJACEntity.getGUID());
            }

            // The bill is saved and the sub-bills are reloaded before the new items go to
            // separateItems.
            AppCache.BillHandler.update(bill);

            MyCache.reloadSubBills();

            BillingUtils.separateItems(addedItems);

            if (PrefUtils.isQerkoUsed()) {

                // Each new item is tagged with the remote order id and saved again.
                for (BillItem billItem : addedItems) {
                    billItem.setQerkoOrderId(data.orderId);
                   AppStorage.BillItemHandler.update(billItem);
                }
            }
        }

    }

    /**
     * Kept as an instance field because the Firestore callback in makeCyberDog reads and changes
     * it after the method has returned.
     */
    private OrderEntity orderEntity = null;

    /**
     * Builds an OrderEntity for the new items, splits wine glasses into wine orders of up to four,
     * warns about finished bottles, and writes the remaining items to the Firestore kitchen queue,
     * merging them into an open order of the same enclosing bill.
     */
    public void makeCyberDog(List<BillItem> addedItems, Bill bill, String GUID) {

        // Bills named exactly like the localized returns or correct strings are not sent.
        if (bill.getName().equals(App.getStr(R.string.returns)) || bill.getName().equals(App.getStr(R.string.correct))) {
            // returns and corrections are not sent
        } else {

            orderEntity = null;

            // Counters start at 0. The table name is taken from the enclosing bill when one exists
            // and from this bill otherwise.
            orderEntity = new OrderEntity();
            orderEntity.setItems(addedItems.size());
            orderEntity.setImetSolved(0);
            orderEntity.setItemsPrepared(0);

            Bill b = AppStorage.BillHandler.getBill(bill.getIdEnclosedBill());
            if (b != null) {
                orderEntity.setTable(b.getName());
            } else {
                orderEntity.setTable(bill.getName());
            }
            orderEntity.setOldId(bill.getBillID());
            orderEntity.setZpracovavan(false);
            orderEntity.setEnclouseID(bill.getIdEnclosedBill());
            orderEntity.setGuid(GUID);
            orderEntity.setUpdate(String.valueOf(new Date().getTime()));
            orderEntity.setVydano(false);
            orderEntity.setSended(true);
            // Saved locally before the items are built, and the items reference
            // orderEntity.getId() as read after this save.
            AppStorage.OrderEntityHandler.createOrUpdateCloudLess(orderEntity);

            List<OrderItemEntity> items = new ArrayList<>();
            List<OrderItemEntity> itemsWine = new ArrayList<>();
            List<PriceListItem> LPLIBottle = new ArrayList<>();

            for (BillItem item : addedItems) {
                // Wine glasses need a non-zero wine place and a glass number listed in the actual
                // wine type string. Example: "1,3" matches glass 3 through ",3" and glass 1
                // through "1,", but not glass 13.
                if (item != null && item.getPriceListItem() != null && item.getPriceListItem().getWinePlace() != null && item.getPriceListItem().getWinePlace() != 0 && (PrefUtils.getActualWineType().contains(item.getPriceListItem().getWineGlass() + ",") || PrefUtils.getActualWineType().contains("," + item.getPriceListItem().getWineGlass()))) {

                    item.getPriceListItem().setGUID(GUID);
                    // One entry of amount 1 per whole unit: intValue truncates, so amount 2.7
                    // gives two entries and 0.5 gives none.
                    for (int i = 0; i < item.getAmount().intValue(); i++) {
                        OrderItemEntity oie = new OrderItemEntity();
                        int winePlace = 0;

                        oie.setIdOrder(orderEntity.getId());
                        oie.setIdPLI(item.getPriceListItemID());
                        oie.setWine(String.valueOf(item.getPriceListItem().getWinePlace()));
                        oie.setGlass(String.valueOf(item.getPriceListItem().getWineGlass()));
                        oie.setName(item.getPriceListItem().getNameOnScreen());
                        oie.setNote(item.getNote());
                        oie.setAmount(BigDecimal.ONE);
                        oie.setSolved(false);
                        oie.setPrepared(false);
                        oie.setGIUD(GUID);

                        itemsWine.add(oie);

                        // Each glass lowers the stored counter of its place (1 to 7) by 125 and
                        // saves it. A result below 1025 adds the item to the finished-bottle
                        // warning. Example: 1100 becomes 975, which is flagged. Other places only
                        // produce the wine entry.
                        switch (item.getPriceListItem().getWinePlace()) {
                            case 1:
                                winePlace = PrefUtils.getType1() - 125;
                                if (winePlace < 1025) {
                                    LPLIBottle.add(item.getPriceListItem());
                                }
                                PrefUtils.setType1(winePlace);
                                break;
                            case 2:
                                winePlace = PrefUtils.getType2() - 125;
                                if (winePlace < 1025) {
                                    LPLIBottle.add(item.getPriceListItem());
                                }
                                PrefUtils.setType2(winePlace);
                                break;
                            case 3:
                                winePlace = PrefUtils.getType3() - 125;
                                if (winePlace < 1025) {
                                    LPLIBottle.add(item.getPriceListItem());
                                }
                                PrefUtils.setType3(winePlace);
                                break;
                            case 4:
                                winePlace = PrefUtils.getType4() - 125;
                                if (winePlace < 1025) {
                                    LPLIBottle.add(item.getPriceListItem());
                                }
                                PrefUtils.setType4(winePlace);
                                break;
                            case 5:
                                winePlace = PrefUtils.getType5() - 125;
                                if (winePlace < 1025) {
                                    LPLIBottle.add(item.getPriceListItem());
                                }
                                PrefUtils.setType5(winePlace);
                                break;
                            case 6:
                                winePlace = PrefUtils.getType6() - 125;
                                if (winePlace < 1025) {
                                    LPLIBottle.add(item.getPriceListItem());
                                }
                                PrefUtils.setType6(winePlace);
                                break;
                            case 7:
                                winePlace = PrefUtils.getType7() - 125;
                                if (winePlace < 1025) {
                                    LPLIBottle.add(item.getPriceListItem());
                                }
                                PrefUtils.setType7(winePlace);
                                break;
                        }
                    }
                } else {
                    // Non-wine lines become one kitchen entry with the full amount. A line that
                    // throws is logged and left out.
                    try {
                        OrderItemEntity oie = new OrderItemEntity();
                        oie.setIdOrder(orderEntity.getId());
                        oie.setIdPLI(item.getPriceListItemID());
                        oie.setName(item.getPriceListItem().getNameOnScreen());
                        oie.setNote(item.getNote());
                        oie.setAmount(item.getAmount());
                        oie.setSolved(false);
                        oie.setPrepared(false);
                        items.add(oie);

                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
            }

            if (!itemsWine.isEmpty()) {

                solvedOrderWineOrder(itemsWine, bill, GUID);
            }
            // The warning dialog runs on the UI thread and lists one item name per line, separated
            // by "\n\r".
            if (!LPLIBottle.isEmpty()) {
                PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder content = new StringBuilder();

                        for (PriceListItem priceListItem : LPLIBottle) {
                            content.append(priceListItem.getNameOnScreen());
                            content.append("\n\r");
                        }

                        new MaterialDialog.Builder(PexesoActivity.getRunningInstance()).title(R.string.wine_finnished)
                                .content(content.toString())
                                .positiveText(R.string.ok).show();
                    }
                });

            }

            if (!items.isEmpty()) {
                orderEntity.setOrderItemEntityList(items);

                AppStorage.OrderEntityHandler.createOrUpdateCloudLess(orderEntity);

                // Looks for an unprocessed order (zpracovavan false) of the same enclosing bill in
                // trigema/objednavky/kuchyn. Every outcome ends in a set() of the order, followed
                // by canWriteFirestore for MISC.
                PexesoActivity.getDB().collection("trigema").document("objednavky").collection("kuchyn").whereEqualTo("enclouseID", orderEntity.getEnclouseID()).whereEqualTo("zpracovavan", false).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {

                        if (task.isSuccessful()) {
                            QuerySnapshot result = task.getResult();
                            if (!result.getDocuments().isEmpty()) {
                                // only the first open order is merged
                                Iterator<DocumentSnapshot> iterator = result.getDocuments().iterator();
                                if (iterator.hasNext()) {
                                    DocumentSnapshot snap = iterator.next();
                                    OrderEntity serverOrder = new OrderEntity();

                                    Map<String, Object> stringObjectMap = snap.getData();

                                    serverOrder.setUpdate((String) stringObjectMap.get("updates"));
                                    // Firestore returns whole numbers as Long and floating values
                                    // as Double, which is why those casts are used. A field stored
                                    // with another type throws ClassCastException inside the
                                    // callback.
                                    serverOrder.setId(((Long) stringObjectMap.get("id")).intValue());
                                    serverOrder.setOldId(((Long) stringObjectMap.get("oldId")).intValue());
                                    // This is the same list object that orderEntity holds, so
                                    // adding the server items extends the local order's list
                                    // directly.
                                    List<OrderItemEntity> newListItemOrder = orderEntity.getOrderItemEntityList();

                                    List<Map<String, Object>> list = (List<Map<String, Object>>) stringObjectMap.get("orderItemEntityList");
                                    for (Map<String, Object> mapa : list) {
                                        OrderItemEntity item = new OrderItemEntity();

                                        item.setWine((String) mapa.get("wine"));
                                        try {
                                            item.setGlass((String) mapa.get("glass"));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        item.setId(((Long) mapa.get("id")).intValue());
                                        item.setIdOrder(((Long) mapa.get("idOrder")).intValue());
                                        item.setIdPLI(((Long) mapa.get("idPLI")).intValue());
                                        item.setAmount(((Double) mapa.get("amount")).doubleValue());
                                        item.setName((String) mapa.get("name"));
                                        item.setNote((String) mapa.get("note"));
                                        item.setGIUD((String) mapa.get("GIUD"));
                                        item.setSolved((Boolean) mapa.get("solved"));
                                        item.setPrepared((Boolean) mapa.get("prepared"));

                                        newListItemOrder.add(item);
                                    }

                                    orderEntity.setOrderItemEntityList(newListItemOrder);
                                    orderEntity.setOldId(serverOrder.getOldId());
                                    orderEntity.setUpdate(serverOrder.getUpdate());
                                    // Takes over the server's id, oldId and update value, so set()
                                    // overwrites the existing server document with the merged
                                    // list.
                                    orderEntity.setId(serverOrder.getId());
                                    orderEntity.setItems(orderEntity.getOrderItemEntityList().size());

                                    PexesoActivity.getDB().collection("trigema").document("objednavky").collection("kuchyn").document(String.valueOf(orderEntity.getId())).set(orderEntity.getHashFB());
                                    FirestoreUtils.getInstance().canWriteFirestore(FirestoreUtils.FIRESTORE_DATA_CLASS.MISC);
                                }
                            } else {
                                // With no open order, the local order is written under its own id.
                                PexesoActivity.getDB().collection("trigema").document("objednavky").collection("kuchyn").document(String.valueOf(orderEntity.getId())).set(orderEntity.getHashFB());
                                FirestoreUtils.getInstance().canWriteFirestore(FirestoreUtils.FIRESTORE_DATA_CLASS.MISC);
                            }

                        } else {
                            // A failed query still writes the local order under its own id.
                            PexesoActivity.getDB().collection("trigema").document("objednavky").collection("kuchyn").document(String.valueOf(orderEntity.getId())).set(orderEntity.getHashFB());
                            FirestoreUtils.getInstance().canWriteFirestore(FirestoreUtils.FIRESTORE_DATA_CLASS.MISC);
                        }
                    }
                });
            }

            // Runs right after the listener is registered and before the asynchronous query
            // answers, so this local update holds the pre-merge list with sended false.
            orderEntity.setItems(orderEntity.getOrderItemEntityList().size());
            orderEntity.setSended(false);
            orderEntity.setItems(orderEntity.getOrderItemEntityList().size());

            AppStorage.OrderEntityHandler.UpdateCloudless(orderEntity);
        }
    }



    /**
     * Splits wine entries into groups of four. Example: six entries give [0-3] and [4,5]; the
     * missing indexes 6 and 7 throw, are printed, and are skipped. Four or fewer entries go out as
     * one order.
     */
    private void solvedOrderWineOrder(List<OrderItemEntity> items, Bill bill, String GUID) {

        if (items.size() > 4) {

            for (int i = 0; i < items.size(); i += 4) {

                List<OrderItemEntity> orderItemEntities = new ArrayList<>();
                try {
                    orderItemEntities.add(items.get(i + 0));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    orderItemEntities.add(items.get(i + 1));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    orderItemEntities.add(items.get(i + 2));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    orderItemEntities.add(items.get(i + 3));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                orderWineOrder(orderItemEntities, bill, GUID);
            }

        } else {
            orderWineOrder(items, bill, GUID);
        }
    }

    /**
     * Creates and saves one wine order for the given entries, then merges it on Firestore into an
     * open wine order of the same table if the result stays within four entries, or writes it as a
     * new document.
     */
    private static void orderWineOrder(List<OrderItemEntity> items, Bill bill, String GUID) {

        OrderEntity orderEntity = new OrderEntity();
        orderEntity.setItems(items.size());
        orderEntity.setImetSolved(0);
        orderEntity.setItemsPrepared(0);

        Bill b = AppStorage.BillHandler.getBill(bill.getIdEnclosedBill());
        if (b != null) {
            orderEntity.setTable(b.getName());
        } else {
            orderEntity.setTable(bill.getName());
        }

        orderEntity.setOldId(bill.getBillID());
        orderEntity.setZpracovavan(false);
        orderEntity.setEnclouseID(bill.getIdEnclosedBill());
        orderEntity.setGuid(GUID);
        orderEntity.setUpdate(String.valueOf(new Date().getTime()));
        orderEntity.setVydano(false);
        orderEntity.setSended(true);
        orderEntity.setOrderItemEntityList(items);
        AppStorage.OrderEntityHandler.createOrUpdateCloudLess(orderEntity);

        // Searches trigema/objednavky/wine for unprocessed orders with the same table name. The
        // first server order that has room receives the merge.
        PexesoActivity.getDB().collection("trigema").document("objednavky").collection("wine").whereEqualTo("table", orderEntity.getTable()).whereEqualTo("zpracovavan", false).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {

                if (task.isSuccessful()) {
                    QuerySnapshot result = task.getResult();
                    if (!result.getDocuments().isEmpty()) {
                        boolean done = false;
                        for (DocumentSnapshot snap : result.getDocuments()) {
                            OrderEntity serverOrder = new OrderEntity();

                            Map<String, Object> stringObjectMap = snap.getData();

                            serverOrder.setUpdate((String) stringObjectMap.get("updates"));
                            serverOrder.setId(((Long) stringObjectMap.get("id")).intValue());
                            serverOrder.setOldId(((Long) stringObjectMap.get("oldId")).intValue());
                            List<OrderItemEntity> newListItemOrder = orderEntity.getOrderItemEntityList();

                            List<Map<String, Object>> list = (List<Map<String, Object>>) stringObjectMap.get("orderItemEntityList");

                            // an order holds at most four wine items
                            if (list.size() + newListItemOrder.size() > 4) {
                                // Example: a server order with 3 entries plus 2 new ones gives 5,
                                // so this document is skipped and the next one is tried.
                                continue;
                            }

                            for (Map<String, Object> mapa : list) {
                                OrderItemEntity item = new OrderItemEntity();

                                item.setId(((Long) mapa.get("id")).intValue());
                                item.setWine((String) mapa.get("wine"));
                                try {
                                    item.setGlass((String) mapa.get("glass"));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                item.setIdOrder(((Long) mapa.get("idOrder")).intValue());
                                item.setIdPLI(((Long) mapa.get("idPLI")).intValue());
                                item.setAmount(((Double) mapa.get("amount")).doubleValue());
                                item.setName((String) mapa.get("name"));
                                item.setNote((String) mapa.get("note"));
                                item.setGIUD((String) mapa.get("GIUD"));
                                item.setSolved((Boolean) mapa.get("solved"));
                                item.setPrepared((Boolean) mapa.get("prepared"));

                                // Adds to the same list object that orderEntity holds, so the
                                // local order grows together with the merge.
                                newListItemOrder.add(item);
                            }

                            orderEntity.setOrderItemEntityList(newListItemOrder);
                            orderEntity.setOldId(serverOrder.getOldId());
                            orderEntity.setUpdate(serverOrder.getUpdate());
                            orderEntity.setId(serverOrder.getId());
                            orderEntity.setItems(orderEntity.getOrderItemEntityList().size());

                            PexesoActivity.getDB().collection("trigema").document("objednavky").collection("wine").document(String.valueOf(orderEntity.getId())).set(orderEntity.getHashFB());
                            // After a merge the loop stops. When no document had room, the local
                            // order is written as a new document.
                            done = true;
                            break;
                        }
                        if (!done)
                            PexesoActivity.getDB().collection("trigema").document("objednavky").collection("wine").document(String.valueOf(orderEntity.getId())).set(orderEntity.getHashFB());
                    } else {
                        PexesoActivity.getDB().collection("trigema").document("objednavky").collection("wine").document(String.valueOf(orderEntity.getId())).set(orderEntity.getHashFB());
                    }
                } else {
                    PexesoActivity.getDB().collection("trigema").document("objednavky").collection("wine").document(String.valueOf(orderEntity.getId())).set(orderEntity.getHashFB());
                }
            }
        });
    }

    public static Map<Integer, List<PriceListItem>> getRobotuka() {
        return robotuka;
    }

    public static void setRobotuka(Map<Integer, List<PriceListItem>> robotuka) {
        OrdersFragment.robotuka = robotuka;
    }

    /**
     * Shortcut for one unit with an empty note.
     */
    public static BillItem handleOrderFromJAC(PriceListItem priceListItem, BigDecimal price, Bill bill) {
        return handleOrderFromJAC( priceListItem, price, bill, BigDecimal.ONE,"");
    }

    /**
     * Creates a confirmed bill item with the given price on demand, note and amount (negated for
     * negative items) in AppCache and returns it. It returns null when the item is null. The
     * takeaway VAT rule is not applied here.
     */
    public static BillItem handleOrderFromJAC(PriceListItem priceListItem, BigDecimal price, Bill bill, BigDecimal amount, String _node) {
        BillItem billItem = null;
        if (priceListItem != null) {
            App.logToFile(priceListItem.toString());

            billItem = new BillItem.Builder().priceOnDemand(price).build();

            try {
                billItem.setNote(_node);
                billItem.setBillID(bill.getBillID());
                billItem.setItemID(priceListItem.getId());
                User user = PrefUtils.getLoggedUser();
                if (user != null) {
                    billItem.setUserID(user.getId());
                }

                billItem.setCurrentPrice(priceListItem.getPrice());
                VAT vATobject = AppStorage.VATHandler.getVAT(priceListItem.getVatID());
                billItem.setCurrentVAT(vATobject == null ? BigDecimal.ZERO : vATobject.getVat());

                billItem.setIsSpace(false);
                billItem.setAmount(priceListItem.isNegative() ? amount.negate() : amount);
                billItem.setConfirmed(true);
                billItem.setDiscount(BillItem.DEFAULT_DISCOUNT);

                if (billItem.getmTime() == null || billItem.getmTime().equals("")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    String time = sdf.format(new Date());
                    billItem.setmTime(time);
                }
            } catch (Exception e) {
                Logger.log(e);
            }
            AppCache.BillItemHandler.create(billItem);
        }
        return billItem;
    }

    /**
     * Adds a scanned item with a given amount to the open bill. Price-on-demand items ask for a
     * price, depend-priced items ask for a quantity prefilled with amountIn, and all other items
     * are added at once. The customer display follows, as in addBillItem.
     */
    public static void scannerAddItem(PriceListItem priceList, BigDecimal amountIn) {
        BigDecimal amount;
        billItem = null;
        priceListItem = null;
        priceList.getId();
        // Stores the scanned item in the shared field, which the dialog callbacks read later.
        priceListItem = priceList;

        App.logToFile(priceList.toString());
        if (priceListItem == null) {
            PexesoActivity.getRunningInstance();
            PexesoButtonProperties properties = PexesoActivity.getmButtonPropeties();
            priceListItem = AppStorage.PriceListItemHandler.getItem(properties.getDescribingPropertyId());
            if (priceListItem == null) {
                List<PriceListItem> pols = AppStorage.PriceListItemHandler.getPriceItemsByProperties(properties.getId());
                if (pols != null && !pols.isEmpty()) {
                    priceListItem = pols.get(pols.size() - 1);
                }
            }
        }

        if (priceListItem != null && !priceListItem.isVisible()) {
            Toast.makeText(App.getContext(), R.string.item_is_not_avalable, Toast.LENGTH_LONG).show();
            return;
        }

        // Same price dialog as addBillItem, except that the scanned amount is used and the item is
        // never a spacer. A negative item gets a negated unit price.
        if (priceListItem.isPriceOnDemand()) {

            MaterialDialog dialog = new MaterialDialog.Builder(PexesoActivity.context)//
                    .title(R.string.personal_price_dialog_how_much)//
                    .negativeText(R.string.cancel)//
                    .autoDismiss(false)//
                    .canceledOnTouchOutside(false)//
                    .inputType(3)//
                    .input(App.getStr(R.string.paid_amount), "", false, new MaterialDialog.InputCallback() {

                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {

                            String userInput = input.toString().trim();

                            // check if user input is convertable to double
                            try {
                                double priceOnDemand = Double.parseDouble(userInput);
                            } catch (NumberFormatException e) {
                                Toast.makeText(App.getContext(), R.string.error_invalid_number_format, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            PriceListItem dependItem = priceListItem;
                            if (dependItem != null) {
                                BigDecimal vat = null;
                                try {
                                    vat = AppStorage.VATHandler.getVAT(dependItem.getVatID()).getVat();
                                } catch (Exception e) {

                                }

                                if (vat == null) {
                                    vat = new BigDecimal(21.0d);
                                }
                                int userId = 0;
                                try {
                                    userId = PrefUtils.getLoggedUser().getId();
                                } catch (Exception ex1) {
                                    try {
                                        userId = PrefUtils.getLoggedUserDatabase().getId();
                                    } catch (Exception ex2) {

                                    }
                                }

                                if (mActualBill == null) {
                                    mActualBill = AppStorage.BillHandler.getDefaultBill();
                                }

                                if (dependItem.isNegative()) {
                                    BillItem billItemNegative = new BillItem.Builder()
                                            .billID(mActualBill.getBillID())
                                            .itemID(dependItem.getId())
                                            .userID(userId)
                                            .currentPrice(dependItem.getPrice().negate())
                                            .currentVat(vat)
                                            .isSpace(false)
                                            .amount(amountIn)
                                            .discount(BigDecimal.ZERO)
                                            .priceOnDemand(new BigDecimal(String.valueOf(userInput)))
                                            .build();
                                    billItem = AppStorage.BillItemHandler.create(billItemNegative);
                                } else {
                                    billItem = AppStorage.BillItemHandler.create(new BillItem.Builder()
                                            .billID(mActualBill.getBillID())
                                            .itemID(dependItem.getId())
                                            .userID(userId)
                                            .currentPrice(dependItem.getPrice())
                                            .currentVat(vat)
                                            .isSpace(false)
                                            .amount(amountIn)
                                            .discount(BigDecimal.ZERO)
                                            .priceOnDemand(new BigDecimal(String.valueOf(userInput)))
                                            .build());
                                }

                                PexesoActivity.getRunningInstance().getLeftPaneFragment().addBillItem(billItem, true);
                            }
                            dialog.dismiss();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();

        } else {

            if (priceListItem == null) {
                priceListItem = AppStorage.PriceListItemHandler.getItem(PexesoActivity.getmButtonPropeties().getDescribingPropertyId());

                if (priceListItem == null) {
                    List<PriceListItem> pols = AppStorage.PriceListItemHandler.getPriceItemsByProperties(PexesoActivity.getmButtonPropeties().getId());
                    if (pols != null && !pols.isEmpty()) {
                        priceListItem = pols.get(0);
                    }
                }
            }

            PriceListItem dependItem = priceListItem;


            // Quantity dialog prefilled with the scanned amount. Example: amountIn 1.5 shows
            // "1.5", and "2,25" typed becomes 2.25 after the comma is replaced.
            if (dependItem != null && dependItem.ismDependPrice()) {

                new MaterialDialog.Builder(PexesoActivity.getRunningInstance())//
                        .title(R.string.write_number)//
                        .inputType(8194)//
                        .canceledOnTouchOutside(false)//
                        .autoDismiss(false)//
                        .negativeText(R.string.cancel)//
                        .input("20", amountIn.toString(), false, new MaterialDialog.InputCallback() {

                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String priceOnDemand = "0";
                                try {
                                    priceOnDemand = input.toString();
                                    priceOnDemand = priceOnDemand.replace(",", ".");
                                    priceOnDemand = priceOnDemand.replace(" ", "");
                                } catch (Exception ex) {

                                }

                                BigDecimal amount;
                                try {
                                    amount = new BigDecimal(priceOnDemand);
                                } catch (Exception e) {

                                    Toast.makeText(App.getContext(), R.string.not_number, Toast.LENGTH_SHORT).show();
                                    return;
                                }


                                PriceListItem dependItem = priceListItem;
                                billItem = new BillItem();
                                try {
                                    billItem.setBillID(mActualBill.getBillID());
                                    billItem.setItemID(dependItem.getId());
                                    User user = PrefUtils.getLoggedUser();

                                    try {
                                        billItem.setUserID(user.getId());
                                    } catch (Exception e) {

                                    }
                                    try {
                                        billItem.setCurrentPrice(priceListItem.getPrice());
                                    } catch (Exception e) {

                                        Toast.makeText(App.getContext(), R.string.not_number, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    VAT vATobject = AppStorage.VATHandler.getVAT(priceListItem.getVatID());
                                    billItem.setCurrentVAT(vATobject == null ? BigDecimal.ZERO : vATobject.getVat());
                                    billItem.setIsSpace(false);

                                    billItem.setAmount(amount);
                                    // For negative items the typed quantity is replaced by 1 when
                                    // the bill already holds the item, and by -1 otherwise.
                                    // Example: typed 3 on a bill without the item gives -1.
                                    if (dependItem.isNegative()) {
                                        if (AppCache.BillItemHandler.billContainItem(mActualBill, priceListItem)) {
                                            billItem.setAmount(BigDecimal.ONE);
                                        } else {
                                            billItem.setAmount(BigDecimal.ONE.negate());
                                        }
                                    }
                                    billItem.setDiscount(BillItem.DEFAULT_DISCOUNT);

                                    if (billItem.getmTime() == null || billItem.getmTime().equals("")) {
                                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

                                        String time = sdf.format(new Date());

                                        billItem.setmTime(time);
                                    }
                                } catch (Exception e) {
                                    Logger.log(e);
                                    Toast.makeText(App.getContext(), "ERROR: unable to add item: " + e.getLocalizedMessage() + "\n item is:" + dependItem + "\n mBillItem is:" + String.valueOf(billItem) + "\n mActualBill is:" + String.valueOf(mActualBill) + "\n PrefUtils.getLoggedUser() is:" + PrefUtils.getLoggedUser(), Toast.LENGTH_LONG).show();
                                }

                                LeftPaneFragment left = null;
                                try {
                                    left = PexesoActivity.getRunningInstance().getLeftPaneFragment();
                                } catch (Exception e) {
                                    try {
                                        left = PexesoActivity.getRunningInstance().getLeftPaneFragment();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                if (left != null) {
                                    Logger.log("bill item: " + billItem.toString());
                                    left.addBillItem(billItem, true);
                                }

                                dialog.dismiss();
                                PexesoActivity.hideNavigationButtons();
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        }).build().show();
                // Returns before the customer display update; the dialog adds the item itself.
                PexesoActivity.hideNavigationButtons();
                return;
            } else {

                PriceListItem item = dependItem;
                billItem = new BillItem();
                try {
                    // Uses the bill from getmActualBill() at the moment of the scan.
                    billItem.setBillID(getmActualBill().getBillID());
                    billItem.setItemID(item.getId());
                    User user = PrefUtils.getLoggedUser();
                    if (user != null) {
                        billItem.setUserID(user.getId());
                    }

                    billItem.setCurrentPrice(item.getPrice());
                    VAT vATobject = AppStorage.VATHandler.getVAT(item.getVatID());
                    billItem.setCurrentVAT(vATobject == null ? BigDecimal.ZERO : vATobject.getVat());
                    billItem.setIsSpace(false);

                    // In shop mode the amount field of the left pane overrides the amount: "4"
                    // gives 4, while empty or invalid text gives 1. The field is cleared on every
                    // path.
                    if (PrefUtils.isShop()) {
                        String amountText = PexesoActivity.getRunningInstance().getLeftPaneFragment().getAmountText().getText().toString().trim();
                        if (!TextUtils.isEmpty(amountText)) {
                            try {
                                amount = new BigDecimal(amountText);
                                billItem.setAmount(amount);

                                PexesoActivity.getRunningInstance().getLeftPaneFragment().getAmountText().setText("");
                            } catch (Exception num) {
                                amount = BigDecimal.ONE;
                                billItem.setAmount(amount);
                                PexesoActivity.getRunningInstance().getLeftPaneFragment().getAmountText().setText("");
                            }
                        } else {
                            amount = BigDecimal.ONE;
                            billItem.setAmount(amount);
                            PexesoActivity.getRunningInstance().getLeftPaneFragment().getAmountText().setText("");
                        }
                    } else {
                        amount = BigDecimal.ONE;
                        billItem.setAmount(amount);
                    }
                    if (item.isNegative()) {
                        if (AppCache.BillItemHandler.billContainItem(mActualBill, item)) {
                            billItem.setAmount(billItem.getAmount());
                        } else {
                            billItem.setAmount(billItem.getAmount().negate());
                        }
                    }
                    billItem.setDiscount(BillItem.DEFAULT_DISCOUNT);

                    if (billItem.getmTime() == null || billItem.getmTime().equals("")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

                        String time = sdf.format(new Date());

                        billItem.setmTime(time);
                    }
                } catch (Exception e) {
                    Logger.log(e);
                    Toast.makeText(App.getContext(), "ERROR: unable to add item: " + e.getLocalizedMessage() + "\n item is:" + item + "\n mBillItem is:" + String.valueOf(billItem) + "\n mActualBill is:" + String.valueOf(mActualBill) + "\n PrefUtils.getLoggedUser() is:" + String.valueOf(PrefUtils.getLoggedUser()), Toast.LENGTH_LONG).show();
                }

                LeftPaneFragment left = null;
                try {
                    left = PexesoActivity.getRunningInstance().getLeftPaneFragment();
                } catch (Exception e) {
                    try {
                        left = PexesoActivity.getRunningInstance().getLeftPaneFragment();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (left != null) {
                    Logger.log("bill item: " + billItem.toString());
                    left.addBillItem(billItem, true);
                }
            }
        }

        // Customer display update as in addBillItem. IPOS always shows the amount "1", and the
        // plain display shows the unit price instead of price times amount.
        if (PrefUtils.isCustumDisplay()) {
            CustomerDispleyUtils cDisplay = new CustomerDispleyUtils();
            CustomDisplay display = cDisplay.resolveType();

            if (display instanceof IPOS) {

                IposItem iposItem = new IposItem();
                iposItem.setTemplate("pexesoItem");
                ItemIpos ipos = new ItemIpos();
                ipos.setAmount("1");
                ipos.setName(billItem.getPriceListItem().getNameOnBill());
                ipos.setPrice(BillingUtils.convert2(billItem.getPriceListItem().getPrice().multiply(billItem.getAmount())));
                ipos.setSubtotal(BillingUtils.convert2(BillingUtils.sumOfBill2(mActualBill.getBillID())));
                ipos.setTable("PEXESO");

                iposItem.setData(ipos);
                display.showSmart("", iposItem);
            } else if (display instanceof PX) {
                MessageEtity etity = new MessageEtity();
                etity.setType(2);
                BillItemEntity itemEntity = new BillItemEntity();
                itemEntity.setAmount(billItem.getAmount().toPlainString());
                itemEntity.setId(billItem.getPriceListItemID());
                itemEntity.setName(billItem.getPriceListItem().getNameOnBill());
                itemEntity.setPrice(BillingUtils.convert2(billItem.getPriceListItem().getPrice().multiply(billItem.getAmount())));

                etity.setItem(itemEntity);
                etity.setTotalPrice(BillingUtils.convert2(BillingUtils.sumOfBill(billItem.getBillID())));
                display.showSmart("", etity);
            } else {
                display.show(billItem.getPriceListItem().getNameOnBill(), BillingUtils.convert2(billItem.getPriceListItem().getPrice()));
            }
        }

    }

    /**
     * Adds one unit of an item from the camera scanner to the bill snapshot mBill, stored through
     * AppCache. Negative items get a negated price instead of a negated amount. The item is
     * returned even when filling it failed.
     */
    public static BillItem scannerAddItemCamera(final PriceListItem item) {
        BillItem bi = new BillItem();
        try {
            bi.setBillID(mBill.getBillID());
            bi.setItemID(item.getId());
            User user = PrefUtils.getLoggedUser();
            bi.setUserID(user.getId());
            bi.setCurrentPrice(item.getPrice());
            if (item.isNegative())
                bi.setCurrentPrice(item.getPrice().negate());

            VAT vATobject = AppStorage.VATHandler.getVAT(item.getVatID());
            bi.setCurrentVAT(vATobject == null ? BigDecimal.ZERO : vATobject.getVat());
            bi.setIsSpace(false);
            bi.setAmount(BigDecimal.ONE);
            bi.setDiscount(BillItem.DEFAULT_DISCOUNT);

            AppCache.BillItemHandler.create(bi);
        } catch (Exception e) {
            Logger.log(e);
            Toast.makeText(App.getContext(), "ERROR: unable to add item: " + e.getLocalizedMessage() + "\n item is:" + item + "\n mBillItem is:" + bi + "\n mActualBill is:" + mBill + "\n PrefUtils.getLoggedUser() is:" + PrefUtils.getLoggedUser(), Toast.LENGTH_LONG).show();
        }

        return bi;
    }

    /**
     * -1 means no button and is ignored. Otherwise the button is marked inactive, the layout is
     * passed to configChanged, and the screen is redrawn.
     */
    public void removeButton(final int id) {
        if(id == -1){
            return;
        }
        setInactive(id);
        configChanged(mHierarchyOfButtons.getButtons());
        redraw();
    }

    @Override
    protected void loadCenter() {
        // Gastro and MC layout: a back button at (0,0) sized 4×8. With items, confirm goes at
        // (4,4) and space at (4,0). Without items, an empty bill gets one tall confirm at (4,0);
        // otherwise the marse button at (4,0) sits above confirm at (4,4).
        if (isGastro() || isMC()) {
            add(PexesoButtonFactory.newBackButton(getPexesoActivity(), new Point(0, 0), new Point(4, 8)));
            if (mPriceListItems != null && !mPriceListItems.isEmpty()) {
                add(PexesoButtonFactory.newConfirmButton(getPexesoActivity(), new Point(4, 4), new Point(4, 4)));
                add(PexesoButtonFactory.newSpaceButton(getPexesoActivity(), new Point(4, 0), new Point(4, 4), PexesoBaseFragment.mActualBill));
            } else {
                List<BillItem> bill = AppCache.BillItemHandler.allInBill(getActualBillId());
                if (bill == null || (bill.isEmpty())) {
                    add(PexesoButtonFactory.newConfirmButton(getPexesoActivity(), new Point(4, 0), new Point(4, 8)));
                } else {
                    add(PexesoButtonFactory.newMarseButton(getPexesoActivity(), new Point(4, 0), new Point(4, 4), getActualBillId()));
                    add(PexesoButtonFactory.newConfirmButton(getPexesoActivity(), new Point(4, 4), new Point(4, 4)));
                }
            }
        }

        // Personal and shop layout: logout at the top level or back inside a group, at (0,4), then
        // the pexeso button. A shop adds the park button; personal mode adds confirm at (4,4).
        if (isPersonal() || isShop()) {
            if (mSuperGroup == null) {
                add(PexesoButtonFactory.newLogoutButton(getPexesoActivity(), new Point(0, 4), new Point(4, 4)));
            } else {
                add(PexesoButtonFactory.newBackButton(getPexesoActivity(), new Point(0, 4), new Point(4, 4)));
            }
            add(PexesoButtonFactory.newPexesoButton(getPexesoActivity()));

            if (isShop()) {
                drawParkButton();
                add(parkButton);
            } else {
                add(PexesoButtonFactory.newConfirmButton(getPexesoActivity(), new Point(4, 4), new Point(4, 4)));
            }
        }
    }

    /**
     * Park button for the grid: placed at (4,4), labelled with the parked-bill count (three parked
     * bills give "3"), and registered in the button hierarchy.
     */
    private void drawParkButton() {
        parkButton = PexesoButtonFactory.newParkBillAccount(getPexesoActivity(), new Point(4, 4), new Point(4, 4), "PARK");
        parkButton.getStyle().setDescription(String.valueOf(AppStorage.BillHandler.allParkedBills().size()));
        parkButton.getStyle().setId(parkButtonID);
        mHierarchyOfButtons.update(parkButton);
    }

    /**
     * Park button for the left pane: automatic coordinates, the same count label, and not
     * registered in the grid hierarchy; the caller places it.
     */
    public static PexesoButton drawParkButtondva() {
        parkButton = PexesoButtonFactory.newParkBillAccount(PexesoActivity.getRunningInstance(), Coordinator.AUTO_COORDS, Coordinator.AUTO_COORDS, "PARK");
        parkButton.getStyle().setDescription(String.valueOf(AppStorage.BillHandler.allParkedBills().size()));
        parkButton.getStyle().setId(parkButtonID);
        return parkButton;
    }

    /**
     * Refreshes the parked-bill count. The left-panel-left shop layout rebuilds the button and
     * re-initialises the panel buttons. Other layouts update the label on the UI thread, and only
     * when both the button and the hierarchy exist.
     */
    public void redrawParkButton() {
        final String size = String.valueOf(AppStorage.BillHandler.allParkedBills().size());
        if (PrefUtils.isLeftPanelLeft() && isShop()) {
            if (parkButton != null) {
                parkButton.getStyle().setDescription(size);
                parkButton = drawParkButtondva();
            }
            getLeftPaneFragment().initPanelButtons(mSuperGroup, parkButton);
        } else {
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (parkButton != null) {
                        parkButton.getStyle().setDescription(size);
                        if (mHierarchyOfButtons != null) {
                            mHierarchyOfButtons.update(parkButton);
                        }
                    }
                }
            });
        }
    }

    /**
     * Creates the default buttons for the open group: one per subgroup, then one per active item,
     * then passes the layout to configChanged.
     */
    @Override
    protected void loadDefaults() {
        //------------------------------------------------------------------
        //	Příprava na vytvoření tlačítek (GroupButton/GroupButtonProperties)
        //------------------------------------------------------------------

        Point size = null;
        Context context = getActivity();

        // A failed lookup, for example with a null group at the top level, keeps the subgroups
        // that onCreateView loaded from the cache.
        try {
            mSubGroups = AppStorage.GroupHandler.getSubGroups(mSuperGroup.getGroupID());
        } catch (Exception ex) {

        }

        if (mSubGroups != null) {
            // Subgroups without a predefined name alternate in size by index: even indexes are
            // small and odd ones normal.
            for (int i = 0; i < mSubGroups.size(); i++) {
                Group subgroup = mSubGroups.get(i);

                // automatická velikost buttonu
                size = (i % 2 == 0) ? PexesoButton.getButtonSizeSmall() : PexesoButton.getButtonSizeNormal();

                //    -------------------------------------------------
                //    Gastro predefined groups used in Restaurant Mode
                //    ------------------------------------------------

                if (subgroup.getName().equals(context.getString(R.string.gastro_group_food))) {
                    // Predefined gastro groups, matched by localized name, get a fixed color, icon
                    // and size through createNewGroup, which also saves that color on the group.
                    add(createNewGroup(subgroup, ColorPalette.GROUP_TURQUOISE, R.drawable.new_0027, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal()));

                } else if (subgroup.getName().equals(context.getString(R.string.gastro_group_alcohol))) {
                    add(createNewGroup(subgroup, ColorPalette.GROUP_RED, R.drawable.new_0049, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal()));

                } else if (subgroup.getName().equals(context.getString(R.string.gastro_group_non_alcoholic))) {
                    add(createNewGroup(subgroup, ColorPalette.GROUP_RED, R.drawable.new_0044, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal()));
                } else if (subgroup.getName().equals(context.getString(R.string.gastro_group_beer))) {
                    add(createNewGroup(subgroup, ColorPalette.GROUP_RED, R.drawable.new_0052, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeSmall()));
                } else if (subgroup.getName().equals(context.getString(R.string.gastro_group_appetizer))) {
                    add(createNewGroup(subgroup, ColorPalette.GROUP_MAGENTA, R.drawable.new_0043, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeSmall()));
                } else if (subgroup.getName().equals(context.getString(R.string.gastro_group_deserts))) {
                    add(createNewGroup(subgroup, ColorPalette.GROUP_MAGENTA, R.drawable.new_0038, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeSmall()));
                } else if (subgroup.getName().equals(context.getString(R.string.gastro_group_side_dish))) {
                    add(createNewGroup(subgroup, ColorPalette.LR_CYAN, R.drawable.new_0054, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal()));
                } else if (subgroup.getName().equals(context.getString(R.string.gastro_group_soups))) {
                    add(createNewGroup(subgroup, ColorPalette.GROUP_ORANGE, R.drawable.new_0037, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal()));
                } else if (subgroup.getName().equals(context.getString(R.string.gastro_group_salats))) {
                    add(createNewGroup(subgroup, ColorPalette.GROUP_MAGENTA, R.drawable.new_0039, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeSmall()));
                } else if (subgroup.getName().equals(context.getString(R.string.gastro_group_pizza))) {
                    add(createNewGroup(subgroup, ColorPalette.GROUP_TURQUOISE, R.drawable.new_0041, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal()));

                } else if (subgroup.getName().equals(context.getString(R.string.gastro_group_coffee))) {
                    add(createNewGroup(subgroup, ColorPalette.LR_GROUP_GRAY, R.drawable.new_0047, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeSmall()));

                } else if (subgroup.getName().equals(context.getString(R.string.gastro_group_specialities))) {
                    add(createNewGroup(subgroup, ColorPalette.GROUP_TURQUOISE, R.drawable.new_0042, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeNormal()));

                } else if (subgroup.getName().equals(context.getString(R.string.gastro_group_sundaes))) {
                    add(createNewGroup(subgroup, ColorPalette.GROUP_ORANGE, R.drawable.new_0057, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeSmall()));

                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_shirts))) {
                    // Predefined shop groups get a fixed color and size and no icon.
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_MAGENTA));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_tees))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_ORANGE));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_pants))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_RED));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_boots))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_TURQUOISE));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_swimsuits))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_LEMON));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_sweatshirts))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_RED));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_sunglasses))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeSmall(), ColorPalette.GROUP_TURQUOISE));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_watches))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeSmall(), ColorPalette.GROUP_LAVENDER));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_coats))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_LIME));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_accessories))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeSmall(), ColorPalette.GROUP_LAVENDER));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_suits))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_MAGENTA));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_bathrobes))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_ORANGE));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_sweaters))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_LAVENDER));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_dresses))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_LIME));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_jewelry))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeSmall(), ColorPalette.GROUP_MAGENTA));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_hats))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeSmall(), ColorPalette.GROUP_LEMON));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_belts))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeSmall(), ColorPalette.GROUP_LIME));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_wallets))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_ORANGE));
                } else if (subgroup.getName().equals(context.getString(R.string.shop_group_hangbags))) {
                    add(createNewGroupButton(subgroup, PexesoButton.getButtonSizeSmall(), ColorPalette.GROUP_RED));

                } else if (subgroup.getName().equals(context.getString(R.string.personal_free_time))) {
                    // Predefined personal groups also show their remaining budget as the button's
                    // relative text.
                    BigDecimal remainingBudget = AppStorage.GroupHandler.getRemainingBudget(subgroup);
                    PexesoButton groupBtn = createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_TURQUOISE);
                    groupBtn.getStyle().setRelativeText(remainingBudget.toString());
                    add(groupBtn);
                } else if (subgroup.getName().equals(context.getString(R.string.personal_living_expenses))) {
                    BigDecimal remainingBudget = AppStorage.GroupHandler.getRemainingBudget(subgroup);
                    PexesoButton groupBtn = createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_MAGENTA);
                    groupBtn.getStyle().setRelativeText(remainingBudget.toString());
                    add(groupBtn);
                } else if (subgroup.getName().equals(context.getString(R.string.personal_energies))) {
                    BigDecimal remainingBudget = AppStorage.GroupHandler.getRemainingBudget(subgroup);
                    PexesoButton groupBtn = createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_ORANGE);
                    groupBtn.getStyle().setRelativeText(remainingBudget.toString());
                    add(groupBtn);
                } else if (subgroup.getName().equals(context.getString(R.string.personal_food))) {
                    BigDecimal remainingBudget = AppStorage.GroupHandler.getRemainingBudget(subgroup);
                    PexesoButton groupBtn = createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_LAVENDER);
                    groupBtn.getStyle().setRelativeText(remainingBudget.toString());
                    add(groupBtn);
                } else if (subgroup.getName().equals(context.getString(R.string.personal_transport))) {
                    BigDecimal remainingBudget = AppStorage.GroupHandler.getRemainingBudget(subgroup);
                    PexesoButton groupBtn = createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_RED);
                    groupBtn.getStyle().setRelativeText(remainingBudget.toString());
                    add(groupBtn);
                } else if (subgroup.getName().equals(context.getString(R.string.personal_culture))) {
                    BigDecimal remainingBudget = AppStorage.GroupHandler.getRemainingBudget(subgroup);
                    PexesoButton groupBtn = createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_MAGENTA);
                    groupBtn.getStyle().setRelativeText(remainingBudget.toString());
                    add(groupBtn);
                } else if (subgroup.getName().equals(context.getString(R.string.personal_drugstore))) {
                    BigDecimal remainingBudget = AppStorage.GroupHandler.getRemainingBudget(subgroup);
                    PexesoButton groupBtn = createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_ORANGE);
                    groupBtn.getStyle().setRelativeText(remainingBudget.toString());
                    add(groupBtn);
                } else if (subgroup.getName().equals(context.getString(R.string.personal_clothing))) {
                    BigDecimal remainingBudget = AppStorage.GroupHandler.getRemainingBudget(subgroup);
                    PexesoButton groupBtn = createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_TURQUOISE);
                    groupBtn.getStyle().setRelativeText(remainingBudget.toString());
                    add(groupBtn);
                } else if (subgroup.getName().equals(context.getString(R.string.personal_print))) {
                    BigDecimal remainingBudget = AppStorage.GroupHandler.getRemainingBudget(subgroup);
                    PexesoButton groupBtn = createNewGroupButton(subgroup, PexesoButton.getButtonSizeNormal(), ColorPalette.GROUP_RED);
                    groupBtn.getStyle().setRelativeText(remainingBudget.toString());
                    add(groupBtn);
                } else {
                    // Any other group gets a random group color; personal mode adds the remaining
                    // budget.
                    PexesoButton subGroupButton = createNewGroupButton(subgroup, size, ColorPalette.randomGroupColor());
                    if (isPersonal()) {
                        BigDecimal remainingBudget = AppStorage.GroupHandler.getRemainingBudget(subgroup);
                        subGroupButton.getStyle().setRelativeText(remainingBudget.toString());
                    }
                    add(subGroupButton);
                }

            }
        }

        // Only active items of the group get buttons.
        mPriceListItems = AppStorage.PriceListItemHandler.getByGroupActive(mSuperGroup);
            if (mPriceListItems != null) {
                for (int i = 0; i < mPriceListItems.size(); i++) {
                    PriceListItem priceListItem = mPriceListItems.get(i);
                    boolean itemSize = (i % 2 == 0) ? true : false;
                    // Item size alternates by index, but names on the bill longer than 12
                    // characters always get the normal size. Example: index 0 "Espresso" is small,
                    // while index 0 "Cappuccino grande" (17 characters) and any odd index are
                    // normal.
                    if (priceListItem.getNameOnBill().length() > 12) {
                        itemSize = false;
                    }
                    ColorPalette itemColor;
                    try {
                        // The item color derives from its group's color, or is random when the
                        // group or its color cannot be read.
                        itemColor = ColorPalette.getRandomItemColor(priceListItem.getGroup().getColor());
                    } catch (Exception ex) {
                        itemColor = ColorPalette.randomColor();
                    }

                    add(createNewItem(priceListItem, itemColor, itemSize ? PexesoButton.getButtonSizeSmall() : PexesoButton.getButtonSizeNormal()));
                }
            }

        configChanged(mHierarchyOfButtons.getButtons());
    }

    /**
     * Links the item to its new button by describing id and button-properties id, and saves the
     * item in the cache so the link persists.
     */
    private PexesoButton createNewItem(PriceListItem item, ColorPalette colorPalette, Point point) {
        PexesoButton button = PexesoButtonFactory.newItemButton(getPexesoActivity(), colorPalette, -1, Coordinator.AUTO_COORDS, point, item);
        button.getStyle().setDescribingPropertyId(item.getId());
        item.setButtonPropertiesId(button.getStyle().getButtonPropertiesId());
        AppCache.PriceListItemHandler.update(item);
        return button;
    }

    /**
     * Group button whose action opens the subgroup.
     */
    private PexesoButton createNewGroupButton(Group subgroup, Point point, ColorPalette colorPalette) {
        PexesoButton groupBtn = PexesoButtonFactory.newGroupButtonPersonal(getPexesoActivity(), subgroup, point, colorPalette, ActionFactory.UI.createGroup(subgroup));
        return groupBtn;
    }


    /**
     * Like createNewGroupButton, but with an icon and fixed position and size; the group's
     * button-properties id and color are saved back to the cache.
     */
    private PexesoButton createNewGroup(Group group, ColorPalette colorPalette, int resId, Point point, Point pointSize) {
        PexesoButton button = PexesoButtonFactory.newGroupButton(getPexesoActivity(), colorPalette, resId, point, pointSize, group.getName(), "", ActionFactory.UI.createGroup(group));
        button.getStyle().setDescribingPropertyId(group.getGroupID());
        group.setButtonPropertiesId(button.getStyle().getButtonPropertiesId());
        group.setColor(colorPalette);
        AppCache.GroupHandler.update(group);
        return button;
    }

    /**
     * Keeps only ASCII letters, digits, spaces and hyphens, then turns spaces into hyphens.
     * Example: "Table 5/A" becomes "Table 5A" and then "Table-5A".
     */
    private String textFormatter(String text) {
        return text.replaceAll("[^a-zA-Z0-9 -]", "").replaceAll(" ", "-");
    }

    /**
     * Parks the current bill or switches to a parked one. With nothing to park and no parked
     * bills, it shows a toast. With an empty current bill but parked bills, it clears the bill and
     * shows the chooser. Otherwise it asks for a note.
     */
    public void parkBill() {
        boolean currentBillHasItems = getLeftPaneFragment().getAdapter().getTotalBillItemsCount() > 0;
        boolean isParkedBills = AppStorage.BillHandler.allParkedBills().size() > 0;

        if (isParkedBills || currentBillHasItems) {
            if (!currentBillHasItems && isParkedBills) {
                getLeftPaneFragment().clearCurrentBill(true);
                chooseParkedBillDialog();
            } else {
                final EditText input = new EditText(getPexesoActivity());

                List<String> existingNotes = new ArrayList<>();
                for (Bill savedBill : AppStorage.BillHandler.allParkedBills()) {
                    existingNotes.add(savedBill.getParkedNote());
                }

                // Example: existing notes "1", "2" and "4" give 3, which becomes the hint and the
                // default note.
                parkedNoteNumber = 1;
                while (existingNotes.contains(String.valueOf(parkedNoteNumber))) {
                    parkedNoteNumber++;
                }

                MaterialDialog.Builder builder = new MaterialDialog.Builder(getPexesoActivity());

                // Set up the input
                input.setHint(String.valueOf(parkedNoteNumber));
                input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // The field is prefilled with the note the current bill already has in the left
                // pane.
                input.setText(getLeftPaneFragment().getmParkedBillNote());
                builder.customView(input, false);

                builder.cancelable(false);
                builder.canceledOnTouchOutside(false);
                builder.title(R.string.what_with_current_bill);
                builder.positiveText(R.string.park);
                builder.negativeText(R.string.drop);
                builder.neutralText(R.string.back);

                class CustomListener extends MaterialDialog.ButtonCallback {
                    private final MaterialDialog dialog;
                    private final int which;

                    CustomListener(MaterialDialog dialog, int which) {
                        this.dialog = dialog;
                        this.which = which;
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        // set hint as note, when user enter nothing
                        String userInput = input.getText().toString();
                        if (userInput.isEmpty()) {
                            userInput = String.valueOf(parkedNoteNumber);
                        }

                        // The note is cleaned before validation, so "***" becomes empty and is
                        // refused with a toast.
                        userInput = textFormatter(userInput);
                        input.setText(userInput);

                        // if user input is empty, throw toast and return from function without doing nothing
                        if (userInput == null || userInput.isEmpty()) {
                            Toast.makeText(getPexesoActivity(), R.string.empty_bill_note, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The note must be unique among the parked bills; a duplicate is refused
                        // and the dialog stays open.
                        List<String> existingNotes = new ArrayList<>();
                        for (Bill savedBill : AppStorage.BillHandler.allParkedBills()) {
                            existingNotes.add(savedBill.getParkedNote());
                        }
                        if (existingNotes.contains(userInput)) {
                            Toast.makeText(App.getContext(), R.string.used_parked_bill_note, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The bill is saved under the field's text, which was replaced above by
                        // the cleaned note. A failed save is reported as a used note.
                        if (getLeftPaneFragment().saveCurrentBill(input.getText().toString())) {

                            getLeftPaneFragment().clearCurrentBill(false);

                            // With more than one parked bill the chooser opens right away;
                            // otherwise the bill is only cleared again.
                            if (AppStorage.BillHandler.allParkedBills().size() > 1) {
                                chooseParkedBillDialog();
                            } else {
                                getLeftPaneFragment().clearCurrentBill(false);
                            }
                            redrawParkButton();

                            // A fresh OrdersFragment is installed as the right pane, so the screen
                            // shows the empty bill.
                            OrdersFragment ofragment = new OrdersFragment();
                            PexesoActivity.getRunningInstance().addClearFragment(ofragment);
                            PexesoActivity.getRunningInstance().setRightPaneFragment(ofragment);
                        } else {
                            Toast.makeText(App.getContext(), R.string.used_parked_bill_note, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Hide keyboard
                        View view = dialog.getView();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        dialog.dismiss();
                    }


                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);

                        new CustomListener(dialog, -1);

                        getLeftPaneFragment().clearCurrentBill(true);

                        if (AppStorage.BillHandler.allParkedBills().size() > 0) {
                            chooseParkedBillDialog();
                        }

                        OrdersFragment ofragment = new OrdersFragment();
                        PexesoActivity.getRunningInstance().addClearFragment(ofragment);
                        PexesoActivity.getRunningInstance().setRightPaneFragment(ofragment);

                        // Hide keyboard
                        View view = dialog.getView();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        dialog.dismiss();
                        redrawParkButton();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        // Back only closes the dialog and keeps the current bill as it is.
                        super.onNeutral(dialog);
                        dialog.dismiss();
                    }
                }

                builder.callback(new CustomListener(null, -1));
                builder.build().show();
            }
        } else {
            Toast.makeText(getPexesoActivity(), R.string.no_billitems_to_park, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists the parked bills in a dialog that cannot be cancelled by touch. Picking one calls
     * onNeutralCardAdapterButton; Cancel clears the current bill with false and refreshes the park
     * count.
     */
    public void chooseParkedBillDialog() {
        parkedBillAdapter = new ParkedBillAdapter(getPexesoActivity(), AppStorage.BillHandler.allParkedBills());

        dialog = new MaterialDialog.Builder(getPexesoActivity())
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .title(R.string.choose_paked_bill)
                .negativeText(R.string.cancel)
                .adapter(parkedBillAdapter, new LinearLayoutManager(PexesoActivity.getRunningInstance()))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        getLeftPaneFragment().clearCurrentBill(false);
                        redrawParkButton();

                        dialog.dismiss();
                    }
                }).build();

        dialog.show();
    }

    /**
     * Loads the chosen parked bill into the left pane, refreshes the count, installs a fresh
     * fragment, and then closes the dialog. Each closing step is guarded on its own, so a null
     * dialog does not stop the others.
     */
    @Override
    public void onNeutralCardAdapterButton(Bill bill) {
        getLeftPaneFragment().loadSavedBill(bill);

        redrawParkButton();

        OrdersFragment ofragment = new OrdersFragment();
        PexesoActivity.getRunningInstance().addClearFragment(ofragment);
        PexesoActivity.getRunningInstance().setRightPaneFragment(ofragment);

        try {
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores screen state on each resume: the number pad in shop mode, the DJ button, the
     * cleared return flag and the left pane buttons, then one hint or banner toast.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (PrefUtils.isShop()) {
            PexesoActivity.getRunningInstance().getLeftPaneFragment().setVisibilityNumberPad(true);
        }

        // With isDJUsed on, the DJ button is visible only in shop mode.
        if (PrefUtils.isDJUsed() && PrefUtils.isShop()) {
            PexesoActivity.djButtonVisibilitysVisibility(true);
        } else if (PrefUtils.isDJUsed() && !PrefUtils.isShop()) {
            PexesoActivity.djButtonVisibilitysVisibility(false);
        }

        PexesoActivity.setReturnBoolean(false);
        getLeftPaneFragment().initButtons();

        // A pending reservation name is shown once and then cleared.
        if (PexesoActivity.getRunningInstance().userName != null) {
            ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.open_reservation) + " ", PexesoActivity.getRunningInstance().userName, -1, 5, true);
            PexesoActivity.getRunningInstance().userName = null;
        } else {
            if (PrefUtils.isTutorial() && PrefUtils.getAppType() != AppType.PERSONAL) {
                char[] x = "123456789".toCharArray();
                Random ran = new Random();

                // The tutorial end dialog appears once per process, because the flag is static.
                if (!ToastManager.tutorialExitShown) {

                    MaterialDialog md = new MaterialDialog.Builder(getActivity())//
                            .title("Tutorial")//
                            .positiveText(R.string.ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .content(R.string.tutorial_end_help).build();
                    ToastManager.tutorialExitShown = true;
                    md.show();
                }
                // nextInt(9) yields 0 to 8, which selects one of the characters '1' to '9'.
                // Example: index 3 selects '4', which shows the carry hint in gastro mode and the
                // move hint otherwise.
                switch (x[ran.nextInt(x.length)]) {
                    case '1':
                        ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.more_item_option), null, -1, 5, true);
                        break;
                    case '2':
                        ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.long_click), App.getStr(R.string.move_tems), R.drawable.long_click, 5, true);
                        break;
                    case '3':
                        ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.click_button), App.getStr(R.string.transfer_hint), R.drawable.transfer_all, 5, true);
                        break;
                    case '4':
                        if (!isGastro()) {
                            ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.long_click), App.getStr(R.string.move_tems), R.drawable.long_click, 5, true);
                        } else {
                            ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.click_button), App.getStr(R.string.cary), R.drawable.new_0012, 5, true);
                        }
                        break;
                    case '5':
                        ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.long_click2), App.getStr(R.string.halfprice_hint), R.drawable.long_click, 5, true);
                        break;
                    case '6':
                        ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.plus_hint), "", R.drawable.plus, 5, true);
                        break;
                    case '7':
                        ToastManager.addToast(getPexesoActivity(), "", App.getStr(R.string.item_click_hint), -1, 5, true);
                        break;
                    case '8':
                        ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.storno_hint), "", R.drawable.cross, 5, true);
                        break;
                    case '9':
                        ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.note_hint_tutorial), "", R.drawable.note, 5, true);
                        break;
                    default:
                        ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.more_item_option), null, -1, 5, true);
                        break;
                }
            } else {
                // The banner is skipped only when the tutorial is on together with the unlimited
                // module. It uses the first commercial entry, and any failure, such as an empty
                // list, is ignored.
                if (!PrefUtils.isTutorial() || !PrefUtils.getModulUnlimited()) {
                try {

                    ToastManager.addToastComercial(getPexesoActivity(), ((Comercial) PexesoActivity.getList().getData().get(0)).getUrl(), ((Comercial) PexesoActivity.getList().getData().get(0)).getBanner(), true);

                } catch (Exception ex) {

                    }
                }
            }
        }

        // Items-return mode again takes over the top bar and shows its help toast.
        if (PrefUtils.getItemsReturnActive()) {
            getPexesoActivity().setTopBar(App.getStr(R.string.items_return), App.getStr(R.string.items_return), App.getStr(R.string.items_return));
            ToastManager.addToast(getPexesoActivity(), App.getStr(R.string.return_help), "", -1, 5, true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reset so the next fragment opens the top level unless its arguments name a group; in
        // shop mode the DJ button is also hidden.
        groupId = -1;
        if (PrefUtils.isDJUsed() && PrefUtils.isShop()) {
            PexesoActivity.djButtonVisibilitysVisibility(false);
        }
    }

    public static void DJAcceptOrder(DJOrder order){
    }


}
