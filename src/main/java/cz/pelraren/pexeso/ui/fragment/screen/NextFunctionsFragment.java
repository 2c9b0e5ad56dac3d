/*
 * Builds the screen of further functions: a horizontal history of JAC requests, a grid of today's
 * reservations and a grid of function buttons. Which buttons appear depends on app type,
 * preferences and the logged user's permissions. onCreateView binds the views into static fields,
 * and the static setList and setList2 fill them, so those two only work once a view has been
 * created. onResume rebuilds both grids, unless pending settings changes send the app to
 * InstallActivity instead. History entries come back through onPayClick, which parses each entry's
 * JSON detail by type, resolves the related bill, raises a notification and opens the matching
 * dialog. As CyberDogListener it parses wine replies into a list for WineDialog and opens
 * WineRefilDialog for refill requests.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.AutorizationEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.OrderJACEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.PayJACEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.WaiterCallEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.Comercial;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.bill.Reservation;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.NotificationUtils.NotificationUtils;
import cz.pelraren.pexeso.core.utils.ToastManager;
import cz.pelraren.pexeso.core.utils.cyberDog.CyberDogListener;
import cz.pelraren.pexeso.core.utils.cyberDog.CyberDogWineEntity;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.adapter.JAC.JACHistoryAdapter;
import cz.pelraren.pexeso.ui.adapter.NextFunkctionAdapter;
import cz.pelraren.pexeso.ui.adapter.ReservationAdapter;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.WineDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.WineRefilDialog;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as both the history adapter's listener and the wine device listener, so both kinds of
 * callback arrive at this one instance.
 */
public class NextFunctionsFragment extends PexesoBaseFragment implements JACHistoryAdapter.OnItemClickHistory, CyberDogListener {


    private RecyclerView mJacList;
    /**
     * Static, like the views below, so the static setList, setList2 and makeList can reach them.
     * They point at whatever the most recent onCreateView bound and stay null until it has run
     * once.
     */
    private static Context context;
    private static GridView mList;
    private static GridView mList2;
    private static RelativeLayout layout;
    private static LinearLayout layout2;
    /**
     * Bill resolved for the last waiter or cart call in onPayClick; the UI-thread runnable that
     * opens the dialog reads it from this field.
     */
    Bill billJac;
    /**
     * Code picked from the payment type of the last pay entry: "cash" gives 24, "card" gives 23
     * and anything else gives 79. It then selects the notification text.
     */
    int paymentMethod;
    public NextFunctionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG + " lifecycle", "-- onCreate(" + savedInstanceState + ") --");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is true, so inflate returns contentView itself with the screen layout added
        // as its child; the views are looked up inside it.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_next_function, contentView, true);
        context = getPexesoActivity();
        mList = rootView.findViewById(R.id.reservation_grid);
        mJacList = rootView.findViewById(R.id.jac_history);
        // The history is hidden only when JAC is both unused and not set to show; either flag
        // alone is enough to fill it.
        if (!PrefUtils.isJacUsed() && !PrefUtils.isJacShow()){
            mJacList.setVisibility(View.GONE);
        }else {
            setJacHistory();
        }
        // Column width is 30 dp converted to pixels by the shared Coordinator.
        mList.setColumnWidth(Coordinator.i().convertDpToPixel2(30));
        mList2 = rootView.findViewById(R.id.funkcion_grid);
        layout = rootView.findViewById(R.id.reservation_lazout);
        layout2 = rootView.findViewById(R.id.funkcion_lazout);
        // The reservation area shows only on non-handheld devices outside SHOP mode. setList can
        // still turn it INVISIBLE when there are no reservations for today or the type is not
        // GASTRO.
        if (!App.isHandheld()&&PrefUtils.getAppType()!=AppType.SHOP){
            layout.setVisibility(View.VISIBLE);
            setList();
            mList2.setColumnWidth(Coordinator.i().convertDpToPixel2(45));
            if (PrefUtils.getAppType() == AppType.GASTRO){
                // In GASTRO the function grid's container gets full width and layout weight 0.8
                // inside its LinearLayout parent.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.weight = 0.8f;
                layout2.setLayoutParams(params);
            }
        }else {
            layout.setVisibility(View.GONE);
        }

        // The function grid is filled on every device and app type, unlike the reservation grid.
        setList2();
        getLeftPaneFragment().setVisible(false);
        contentView.setBackgroundResource(R.color.bg_global);
        // In shop mode this background replaces the one set on the line above.
        if(PrefUtils.isShop()){
            contentView.setBackgroundResource(R.color.mdtp_done_disabled_dark);

        }



        return rootView;
    }

    /**
     * Rebuilds the history from every stored JAC entity, drops those whose type is "GJE" and
     * reverses the stored order before handing the list to the adapter. A null result from storage
     * gives an empty list.
     */
    public void setJacHistory(){
        List<GeneralJACEntity> list = AppStorage.JACHandler.getAll();
        List<GeneralJACEntity> next = new ArrayList<>();
        if (list != null)
        for (GeneralJACEntity e : list) {
            if(!"GJE".equals(e.getType()))
                next.add(e);
        }
        list = next;
        Collections.reverse(list);
        JACHistoryAdapter adapter;
        adapter = new JACHistoryAdapter(list,this);



        // The layout manager is built on the running activity instance and scrolls horizontally
        // without reversing.
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(PexesoActivity.getRunningInstance(), LinearLayoutManager.HORIZONTAL, false);
        // Any failure while binding is swallowed, so the list keeps whatever adapter it had
        // before.
        try {
            mJacList.setLayoutManager(mLayoutManager);
            mJacList.setAdapter(adapter);
        }catch (Exception e){
        }
    }
    /**
     * Fills the reservation grid with today's reservations and needs layout, mList and context
     * already set by onCreateView. With no data, or with any app type other than GASTRO, the area
     * becomes INVISIBLE, so it keeps its space on screen.
     */
    public static void setList(){
        List<Reservation> list = AppStorage.ReservationHandler.getAllToday();
        if (list==null||list.isEmpty()){
            layout.setVisibility(View.INVISIBLE);
        }else {
            if (PrefUtils.getAppType()!=AppType.GASTRO){
                layout.setVisibility(View.INVISIBLE);
            }else{
                layout.setVisibility(View.VISIBLE);
                List<ColorPalette> palette = new ArrayList<>();
                // Each pass adds three colors, giving at least three more colors than
                // reservations. For 4 reservations the loop runs for i = 0, 3 and 6 (6 < 7) and
                // yields 9 colors.
                for (int i = 0; i < list.size()+3; i+=3) {
                    palette.add(ColorPalette.ITEMS_LIME[0]);
                    palette.add(ColorPalette.ITEMS_LIME[1]);
                    palette.add(ColorPalette.ITEMS_LIME[2]);
                }
                // The adapter gets 4 as a column count together with the palette built above.
                ReservationAdapter adapter = new ReservationAdapter(context,R.layout.item_reservation,list,4,palette);
                mList.setAdapter(adapter);
                // Links every stored reservation, not only today's, to the button properties found
                // for its bill id, then saves it. Reservations with no match are left as they are,
                // and any failure is only logged.
                new Thread(() -> {
                    try {
                        List<Reservation> res = AppStorage.ReservationHandler.getAll();
                        for (Reservation re : res){
                            PexesoButtonProperties buttonProperties = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(re.getBillID());
                            if (buttonProperties!=null){
                                re.setPropertiesID(buttonProperties.getId());
                                AppStorage.ReservationHandler.createOrUpdateReservation(re);
                            }
                        }
                    } catch (Exception e) {
                        Logger.logE(e);
                    }
                }).run();
            }
        }

    }



    /**
     * Replaces the function grid's adapter with a fresh button list. makeList always adds the
     * price-list and licence buttons, so the GONE branch is not reached as long as makeList
     * returns.
     */
    public static void setList2(){
        List<PexesoButton> list = makeList();
        if (list==null||list.isEmpty()){
            layout2.setVisibility(View.GONE);
        }else {
            layout2.setVisibility(View.VISIBLE);
            NextFunkctionAdapter adapter = new NextFunkctionAdapter(context, R.layout.item_next_funkction, list, 4);
            mList2.setAdapter(adapter);
        }
    }
    /**
     * The order of the add calls is the order of the tiles in the grid. Every button is created
     * with AUTO_COORDS and a 4x4 Point, so no position is fixed here.
     */
    private static List<PexesoButton> makeList(){
        List<PexesoButton> argListPexesoButton = new ArrayList<>();
        User loggedUser = PrefUtils.getLoggedUser();
        Boolean isJac = false;

        // The wine status button carries a raw Action(83) rather than an action from
        // ActionFactory.
        if (PrefUtils.isCyberDogUsed()){
            argListPexesoButton.add(PexesoButtonFactory.newRawButton(context,ColorPalette.ITEM_LAVENDER_3, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.ic_zakaznici,context.getString(R.string.wine_status), "",new Action(83)));
        }
        // Statistics appear only in SHOP or GASTRO, and only with permission 6.
        if(PrefUtils.getAppType()==AppType.SHOP||PrefUtils.getAppType()==AppType.GASTRO){
            if (User.hasPermission(6)||User.hasPermission(6))
            argListPexesoButton.add(PexesoButtonFactory.newRawButton(context,ColorPalette.LR_RED_LIGHT, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.ic_statistika,context.getString(R.string.statistics), "",ActionFactory.settingsStats2()));

        }
        // New reservation and the reservation list are GASTRO-only and sit next to each other in
        // the grid.
        if(PrefUtils.getAppType()==AppType.GASTRO){
            argListPexesoButton.add(PexesoButtonFactory.Customers(context,ColorPalette.LR_YELLOW, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.ic_rezervace,context.getString(R.string.new_reservation), "",ActionFactory.new_reservation()));
        }
        if(PrefUtils.getAppType()==AppType.GASTRO){
            argListPexesoButton.add(PexesoButtonFactory.Customers(context,ColorPalette.ITEM_ORANGE_2, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.icon_rezervace,context.getString(R.string.reservations), "",ActionFactory.show_reservations()));
        }
        if(PrefUtils.getAppType()==AppType.GASTRO ||PrefUtils.getAppType()==AppType.SHOP){
            argListPexesoButton.add(PexesoButtonFactory.Customers(context, ColorPalette.LR_PURPLE, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.ic_user, context.getString(R.string.preferences_customers), "", ActionFactory.noveToCustomers()));
        }
        // When nobody is logged in, getPerm throws a NullPointerException, which is only logged;
        // isJac then stays false.
        try {
            isJac = loggedUser.getPerm(8);
        }catch (NullPointerException e){
            Logger.logE(e);
        }
        // The scan button is added only in SHOP mode, and only on devices whose Build.BRAND equals
        // and Build.MODEL contains the fixed strings.
        if (PrefUtils.getAppType()==AppType.SHOP){
            if (Build.BRAND.equals("poynt")&&Build.MODEL.contains("Poynt")){
                argListPexesoButton.add(PexesoButtonFactory.newRawButton(context,ColorPalette.GROUP_TURQUOISE, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.search,context.getString(R.string.scan), "",ActionFactory.setScan()));
            }
        }
        // The items-return button needs a logged user with the storno flag; the outer null check
        // keeps isStorno from being called on null.
        if (PrefUtils.getLoggedUser()!=null)
        if (PrefUtils.getLoggedUser().isStorno())
            argListPexesoButton.add(PexesoButtonFactory.newRawButton(context,ColorPalette.LR_BLUE_DARK, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.ic_vratka,context.getString(R.string.items_return), "",ActionFactory.setItemsReturn()));
        // With no braces, the second if is the whole body here, so both print buttons need GASTRO
        // or SHOP mode and permission 8.
        if(PrefUtils.getAppType()==AppType.GASTRO ||PrefUtils.getAppType()==AppType.SHOP)
            if (User.hasPermission(8)){
                argListPexesoButton.add(PexesoButtonFactory.newRawButton(context,ColorPalette.ORANGE, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.ic_uctenka,context.getString(R.string.print_last_bill), "",ActionFactory.printLastBill()));
                argListPexesoButton.add(PexesoButtonFactory.newRawButton(context,ColorPalette.LR_BLUE_LIGHT, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.ic_objednavka,context.getString(R.string.last_order), "",ActionFactory.printLastOrder()));
            }
        // The price-list button is added unconditionally.
        argListPexesoButton.add(PexesoButtonFactory.newRawButton(context,ColorPalette.LR_GREEN, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.icon_cenk,context.getString(R.string.pricelist), "",ActionFactory.settingsPriceListItems2()));
        if (loggedUser!=null)
        if (loggedUser.isStorage()){

            argListPexesoButton.add(PexesoButtonFactory.newRawButton(context,ColorPalette.YELLOW, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.ic_icons_pexeso_sklad,context.getString(R.string.storage), "",ActionFactory.settingsStorage()));
        }
        // The turnover button reuses ActionFactory.endShift and needs permission 4.
        if (PrefUtils.getLoggedUser()!=null)
            if (PrefUtils.getLoggedUser().getPerm(4))
                argListPexesoButton.add(PexesoButtonFactory.newRawButton(context,ColorPalette.LR_RED, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.ic_rocket_launch,context.getString(R.string.turnover), "",ActionFactory.endShift()));
        if (PrefUtils.isJacUsed()){
            argListPexesoButton.add(PexesoButtonFactory.newRawButton(context,ColorPalette.JAC, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.ic_logodva, context.getString(R.string.jac), "", ActionFactory.setJac()));
        }
        // A licence button is always added; the unlimited-module flag only chooses its icon.
        if (PrefUtils.getModulUnlimited()){
            argListPexesoButton.add(PexesoButtonFactory.Lock(context,ColorPalette.LR_RED, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.ic_licence,context.getString(R.string.licence_word), ""));
        }else {
            argListPexesoButton.add(PexesoButtonFactory.Lock(context,ColorPalette.LR_RED, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.icon_licence_neoveno,context.getString(R.string.licence_word), ""));
        }
        // The testing-menu button appears when the user's name matches either the localized string
        // resource or its fixed literal.
        if (PrefUtils.getLoggedUser()!=null) {
            if (PrefUtils.getLoggedUser().getName().equals(context.getString(R.string.firepos_pracovnik))||PrefUtils.getLoggedUser().getName().equals("FIREPOS PRACOVNIK")) {
                argListPexesoButton.add(PexesoButtonFactory.newRawButton(context,ColorPalette.LR_GREEN, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.icon_cenk,"Automatické testování ", "",ActionFactory.autoTestMenu()));
            }
        }
        if (PrefUtils.isSecondDisplayAllowHistory()){
            argListPexesoButton.add(PexesoButtonFactory.History(context,ColorPalette.LR_PURPLE, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.split,context.getString(R.string.statistics_workshift_table_summary), ""));
        }
        if (PrefUtils.loggedUserIsServiceAccount()){
            argListPexesoButton.add(PexesoButtonFactory.Secret(context,ColorPalette.LR_RED, Coordinator.AUTO_COORDS, new Point(4, 4), R.drawable.chicken,"Secret", ""));
        }
        return argListPexesoButton;
    }
    /**
     * Lays out the fixed center buttons in three variants: personal mode, MC mode, and the
     * default. In the default, settings sits at (0,0) with extent (8,4), and end-shift and back
     * share the row below at x 0 and 4.
     */
    @Override
    protected void loadCenter() {
        if(!isPersonal()){
            if(!isMC()){
                // SDK levels up to JELLY_BEAN_MR2 get the legacy logout icon; newer ones get the
                // power icon.
                int idImg = Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2 ? R.drawable.ic_legacy_logout : R.drawable.ic_off;
                add(PexesoButtonFactory.newSettingsButton(getActivity(), new Point(0, 0), new Point(8, 4)));
                // The end-shift label is shown only when hints are enabled; otherwise the button
                // has an empty caption.
                add(PexesoButtonFactory.newRawButton(this.getActivity(), ColorPalette.LR_BLUE_DARK, new Point(0, 4), new Point(4, 4), idImg, PrefUtils.getShowHints() ? this.context.getString(R.string.shift_end) : "", ActionFactory.endShift()));
                add(PexesoButtonFactory.newBackButton(getActivity(), new Point(4, 4), new Point(4, 4)));
            }else{
                add(PexesoButtonFactory.newBackButton(getActivity(), new Point(0, 0), new Point(8, 4)));
                add(PexesoButtonFactory.newSettingsButton(getActivity(), new Point(0, 4), new Point(8, 4)));
            }
        }else {
            // Personal mode puts back across the top, with analysis at (0,4) and settings at (4,4)
            // below it.
            add(PexesoButtonFactory.newBackButton(getActivity(), new Point(0, 0), new Point(8, 4)));
            add(PexesoButtonFactory.newSettingsButton(getActivity(), new Point(4, 4)));
            add(PexesoButtonFactory.newAnalysisButton(getActivity(), new Point(0, 4)));
        }
    }

    @Override
    public void onBackPressed() {
        // Gastro returns to the section screen and every other type returns to orders;
        // addClearFragment replaces the current fragment.
        if (PrefUtils.isGastro()) PexesoActivity.getRunningInstance().addClearFragment(new SectionFragment());
        else PexesoActivity.getRunningInstance().addClearFragment(new OrdersFragment());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PrefUtils.isDJUsed()){
            PexesoActivity.djButtonVisibilitysVisibility(false);
        }
        // The flag is reset before InstallActivity starts, so the next resume does not launch it
        // again; in that case the grids are not refreshed.
        if (SettingsOldActivity.isChanges()) {
            SettingsOldActivity.setChanges(false);
            PexesoActivity.getRunningInstance().startActivity(new Intent(PexesoActivity.getRunningInstance(), InstallActivity.class));
        } else {
            // The null checks cover a resume before onCreateView has set the static views.
            if (mList2!=null)
            setList2();
            if (layout!=null) {
                // Uses the same visibility rule as onCreateView, then reloads the reservations.
                if (App.isHandheld()||PrefUtils.getAppType()==AppType.SHOP) {
                    layout.setVisibility(View.GONE);
                } else {
                    layout.setVisibility(View.VISIBLE);
                    setList();
                }
            }
            // Clears any existing toasts before a banner toast may be added.
            ToastManager.cancelAllToast();
            // The banner shows outside the tutorial, or in PERSONAL mode, unless the tutorial runs
            // with the unlimited module. For example, tutorial plus PERSONAL plus unlimited passes
            // the outer test but fails the inner one, so no banner appears.
            if (!PrefUtils.isTutorial()||PrefUtils.getAppType()==AppType.PERSONAL) {
                if (!(PrefUtils.isTutorial() && PrefUtils.getModulUnlimited())) {
                    // Uses the first item of the activity's list as a Comercial. Any exception
                    // here, such as an empty list or an item of another type, is swallowed so that
                    // resume carries on.
                    try {
                        ToastManager.addToastComercial(this.getPexesoActivity(), ((Comercial) PexesoActivity.getList().getData().get(0)).getUrl(), ((Comercial) PexesoActivity.getList().getData().get(0)).getBanner(), true);
                    } catch (Exception e) {

                    }
                }
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Dispatches on the entry's type string; types other than the five listed do nothing. Each
     * dialog receives !data.isHandled() && isPreviosHandled, which is true only for an unhandled
     * entry when the caller passes true.
     */
    @Override
    public void onPayClick(GeneralJACEntity data, boolean isPreviosHandled) {
        switch (data.getType()) {
            case "pay":
                Gson gson = new Gson();
                PayJACEntity payJACEntity;
                try {
                    // Malformed JSON breaks out of the switch with no message and no dialog.
                    payJACEntity = gson.fromJson(data.getDetail(), PayJACEntity.class);
                }catch (JsonSyntaxException e){
                    payJACEntity = null;
                    break;
                }
                // Trace: paymentType "card" gives 23, which is neither 79 nor 24, so the body
                // below uses the customer_want_paid_by_card text.
                switch (payJACEntity.getPaymentType()) {
                    case "cash":
                        paymentMethod = 24;
                        break;
                    case "card":
                        paymentMethod = 23;
                        break;
                    default:
                        paymentMethod = 79;
                }
                Bill b;
                // Handled entries are looked up with getBillByGUIDAll and unhandled ones with
                // getBillByGUID.
                if(data.isHandled())
                    b = AppStorage.BillHandler.getBillByGUIDAll(payJACEntity.getGUID());
                else
                    b = AppStorage.BillHandler.getBillByGUID(payJACEntity.getGUID());
                Bill pequestLess = null;
                // The notification and dialog use the enclosing bill found through
                // getIdEnclosedBill, not the bill matched by GUID; without it only an error toast
                // appears.
                if (b != null)
                    pequestLess = AppStorage.BillHandler.getBill(b.getIdEnclosedBill());
                if (pequestLess != null) {
                    String body;
                    if(paymentMethod == 79)
                        body = context.getString(R.string.customer_paid) + " " + pequestLess.getName();
                    else if(paymentMethod == 24)
                        body = context.getString(R.string.customer_want_paid) + " " + pequestLess.getName();
                    else
                        body = context.getString(R.string.customer_want_paid_by_card) + " " + pequestLess.getName();
                    NotificationUtils.notificationMaker(context.getString(R.string.pay_customer), body,null);
                    JACPayDialog.newInstance(data, payJACEntity, pequestLess, !data.isHandled() && isPreviosHandled).show(PexesoActivity.getRunningInstance().getSupportFragmentManager(), JACPayDialog.TAG);
                }
                else{
                    Toast.makeText(App.getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            // Waiter calls and cart calls share the same parsing, lookup and dialog.
            case "waiterCall":
            case "cartCall":
                WaiterCallEntity WCE = new Gson().fromJson(data.getDetail(), WaiterCallEntity.class);
                // The lookup first tries the bill linked to the JAC table, then falls back to the
                // enclosing bill of the one matched by GUID.
                Bill pequest = AppStorage.BillHandler.getByJacId(WCE.getTable());
                if (pequest == null) {
                    Bill b1 = AppStorage.BillHandler.getBillByGUID(WCE.getGUID());
                    if (b1 != null)
                        pequest = AppStorage.BillHandler.getBill(b1.getIdEnclosedBill());
                }
                billJac = pequest;
                if (pequest != null) {
                    String who = pequest.getName();
                    NotificationUtils.notificationMaker(context.getString(R.string.atantion), context.getString(R.string.attention)+" "+who, null);
                    // The dialog is opened on the UI thread and reads the bill from the billJac
                    // field set above.
                    PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                                                                          @Override
                                                                          public void run() {
                                                                              JACWaiterCallDialog.newInstance(data, WCE, billJac, !data.isHandled() && isPreviosHandled).show(PexesoActivity.getRunningInstance().getSupportFragmentManager(), JACWaiterCallDialog.TAG);
                                                                          }
                                                                      }
                    );
                }
                else{
                    Toast.makeText(App.getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            case "authorization":
                AutorizationEntity auto = new Gson().fromJson(data.getDetail(), AutorizationEntity.class);
                // An existing bill for the GUID means the client has already paid, so only a toast
                // is shown and no dialog opens.
                Bill b2 = AppStorage.BillHandler.getBillByGUID(auto.getGUID());
                if (b2 != null) {
                    Toast.makeText(App.getContext(), R.string.client_allready_paid, Toast.LENGTH_SHORT).show();
                } else {
                    NotificationUtils.notificationAutorization(context.getString(R.string.authorization_body)+" "+auto.getName()+" "+auto.getSurname(),null,data);
                    PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The bill for the table may be null and is passed to the dialog as it
                            // is.
                            Bill bill = AppStorage.BillHandler.getByJacId(auto.getTable());
                            JACAutorizationDialog.newInstance(data, auto, bill,
                                    !data.isHandled() && isPreviosHandled).show(PexesoActivity.getRunningInstance().getSupportFragmentManager(), JACAutorizationDialog.TAG);
                        }
                    });

                }
                break;
            case "order":
                OrderJACEntity order = new Gson().fromJson(data.getDetail(), OrderJACEntity.class);
                // Delivery orders skip the bill lookup and open the order dialog without a bill;
                // the break leaves the switch here.
                if(order.isDeliver()){
                    NotificationUtils.notificationMaker(App.getStr(R.string.order_deliver),"SOme",null);
                    JACOrderDialog dialog = new JACOrderDialog();
                    JACOrderDialog.newInstance(false, null, data, order,  null).show(PexesoActivity.getRunningInstance().getSupportFragmentManager(), JACOrderDialog.TAG);
                    break;
                }
                // Resolves the bill the same way as a waiter call: by table first, then the
                // enclosing bill of the one matched by GUID.
                pequest = AppStorage.BillHandler.getByJacId(order.getTable());
                if (pequest == null) {
                    Bill b1 = AppStorage.BillHandler.getBillByGUID(order.getGUID());
                    if (b1 != null)
                        pequest = AppStorage.BillHandler.getBill(b1.getIdEnclosedBill());
                }
                // A toTable of -1 gives "order from <bill>"; any other value adds "to table
                // <name>" when that bill exists. The title stays empty when either bill is
                // missing.
                String title="";
                if(pequest!=null){
                    if(order.getToTable()==-1){
                         title = context.getString(R.string.order_from)+" "+pequest.getName();
                    }else {
                        Bill to = AppStorage.BillHandler.getByJacId(order.getToTable());
                        if(to!=null)
                            title = context.getString(R.string.order_from)+" "+pequest.getName()+" "+context.getString(R.string.to_table)+" "+to.getName();
                    }
                }

                NotificationUtils.notificationMaker(title,"SOME",null);
                JACOrderDialog dialog = new JACOrderDialog();
                // The order dialog opens even when no bill was resolved, with pequest passed as
                // null.
                JACOrderDialog.newInstance(data, order, pequest, !data.isHandled() && isPreviosHandled).show(PexesoActivity.getRunningInstance().getSupportFragmentManager(), JACOrderDialog.TAG);
                break;
        }
    }

    /**
     * Handles wine device replies. A null reply is ignored, and a reply containing "C005" shows
     * only a fixed confirmation toast. A reply that fails to parse is shown raw in a toast;
     * otherwise the parsed list opens in WineDialog on the UI thread.
     */
    @Override
    public void answareForOrder(String s) {
        if (s==null){
            return;
        }
        List<CyberDogWineEntity> list;
        if (s.contains("C005")){
            PexesoActivity.getRunningInstance().runOnUiThread(() -> Toast.makeText(App.getContext(), "Víno zadáno", Toast.LENGTH_SHORT).show());
            return;
        }
        try {
            list = produseMesage(s);
        }catch (Exception e){
            PexesoActivity.getRunningInstance().runOnUiThread(() -> Toast.makeText(App.getContext(), s, Toast.LENGTH_SHORT).show());

            return;
        }
        PexesoActivity.getRunningInstance().runOnUiThread(() -> {
            WineDialog.newInstance(list).show(PexesoActivity.getRunningInstance().getSupportFragmentManager(), WineDialog.TAG);
        });


    }
    /**
     * Parses the wine entity's position string to an int and opens the refill dialog on the UI
     * thread, passing along the calling dialog.
     */
    @Override
    public void makeWineRefile(CyberDogWineEntity wineEntity, boolean app, MaterialDialog dialog){
        PexesoActivity.getRunningInstance().runOnUiThread(() -> {
            WineRefilDialog.newInstance(Integer.parseInt(wineEntity.getPosition()), dialog).show(PexesoActivity.getRunningInstance().getSupportFragmentManager(), WineDialog.TAG);
        });
    }
    /**
     * Takes the text between the first and second 'D', splits it on 'p' and skips the part before
     * the first 'p'. Each remaining part holds two position characters, two type digits and then
     * the amount.
     */
    private List<CyberDogWineEntity> produseMesage(String mesage) throws Exception {

        List<CyberDogWineEntity> cdwl = new ArrayList<>();
        StringBuilder scanType = new StringBuilder();
        String [] cd = mesage.split("D")[1].split("p");
        for (int i = 1 ; i < cd.length ; i++){
            Double val;
            String s = cd[i];
            String pos;
            String typ;
            CyberDogWineEntity wineEntity = new CyberDogWineEntity();
            // Trace: a part "03051.5" gives position "03", type 5 and amount 1.5.
            pos = s.substring(0,2);
            typ = s.substring(2,4);
            val = Double.parseDouble(s.substring(4,s.length()));
            wineEntity.setAmount(val);
            wineEntity.setPosition(pos);
            wineEntity.setType(Integer.parseInt(typ));
            // When several active price-list items share the wine type, the last one is used; its
            // wine place is appended to a comma-separated list.
            List<PriceListItem> pli = AppStorage.PriceListItemHandler.getByActiveByWineType(wineEntity.getType());
            if (pli!=null&&!pli.isEmpty()){
                wineEntity.setPli(pli.get(pli.size()-1));
                scanType.append( wineEntity.getPli().getWinePlace());
                scanType.append(",");
            }
            cdwl.add(wineEntity);

        }
        // If no part matched a price-list item, the builder stays empty and substring throws;
        // answareForOrder catches this and shows the raw reply instead.
        String defType = scanType.toString();
        defType = defType.substring(0,defType.length()-2);
        // The trimmed list of wine places is stored in preferences as the current wine type.
        PrefUtils.setActualWineType(defType);
        return cdwl;
    }

    @Override
    protected void loadDefaults() {
    }

    /**
     * This screen reports the fixed id -1 instead of a stored configuration id.
     */
    @Override
    protected int getScreenConfigId() {
        return -1;
    }

}
