/*
 * Shows the active orders held in AppStorage.DJHandler as RecyclerView lists and acts on the
 * buttons of each order's dialog. onViewCreated calls loadResources and then initView. In portrait
 * there is one list of every active order. In landscape the orders are split into ASAP, takeaway
 * and on-time lists by their takeaway and delivery-on-time flags. Tapping a row opens
 * DjOrderDialog with this fragment as listener, so its back, cancel and pay buttons land in
 * onBackClick, onStornoClick and onPayClick. Cancel and pay both delete the stored order, call
 * setData(pos) on the adapter of the list holding it, send a tracking status when online, and
 * refresh the activity's order-count indicator.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.DJ.DJOrderForList;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.entity.DJ.DJOrder;
import cz.pelraren.pexeso.core.client.storage.request.DJ.PUTOrderTrackingRequest;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.interfaces.DJOnDialogInterface;
import cz.pelraren.pexeso.core.interfaces.DJOnOdrederInterface;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.ui.activity.DjActivity;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.DJ.DJOrdersAdapter;
import cz.pelraren.pexeso.ui.fragment.dialog.DjOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.LicenceDialog;
import cz.pelraren.shared.Logger;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint(Fragment.class)
public class DjFragment extends Hilt_DjFragment implements DJOnOdrederInterface, DJOnDialogInterface {


    /**
     * Used only by onPayClick when paying each bill. It must stay non-private because
     * DjFragment_MembersInjector assigns it directly.
     */
    @Inject
    VatManagerWrapper vatManager;

    /**
     * Always looked up in loadResources. In portrait it holds every active order; in landscape it
     * holds only orders that are neither takeaway nor delivered on time.
     */
    RecyclerView mAsap = null;
    /**
     * Looked up only in landscape and stays null in portrait, so code that touches it must run in
     * landscape.
     */
    RecyclerView mTakeAway = null;
    /**
     * Set only in landscape and null in portrait. It holds on-time orders of both the takeaway and
     * non-takeaway kind.
     */
    RecyclerView mOnTime = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing true would add it twice.
        return inflater.inflate(R.layout.fragment_dj, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // loadResources must run before initView, because initView attaches layout managers and
        // adapters to the RecyclerView fields that loadResources fills.
        super.onViewCreated(view, savedInstanceState);
        loadResources(view);
        initView();
    }

    private boolean isPort() {
        // Any orientation other than landscape, including an undefined one, counts as portrait, so
        // the single-list layout is chosen then.
        return this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Parses four fixed orders from JSON into the network DJOrder type and hands each one to the
     * running PexesoActivity's handleDJOrder. The orders differ only in the takeaway and
     * delivery_on_time flags, covering all four combinations that decide which landscape list an
     * order falls into. Because it is static and goes through getRunningInstance(), it needs a
     * live PexesoActivity but no fragment instance.
     */
    public static void demodata() {
        Gson gson = new Gson();
        // takeaway false and delivery_on_time false: the combination that onStornoClick and
        // onPayClick route to mAsap in landscape.
        PexesoActivity.getRunningInstance().handleDJOrder(gson.fromJson("{" +
                        "  \"order_id\": \"abcd-123\"," +
                        "  \"restaurant_id\": \"55af539409393f3d00000001\"," +
                        "  \"delivery_time\": \"2017-01-01T10:00:00+01:00\"," +
                        "  \"delivery_on_time\": false," +
                        "  \"takeaway\": false," +
                        "  \"customer\": {" +
                        "    \"name\": \"John Smith\"," +
                        "    \"delivery_address\": \"Vzorová 1/1, Město 10000\"," +
                        "    \"phone_number\": \"+420123456789\"" +
                        "  }," +
                        "  \"orders\": [" +
                        "    {" +
                        "      \"order_id\": \"abcd-123\"," +
                        "      \"name\": \"John Smith\"," +
                        "      \"already_paid\": true," +
                        "      \"payment_method\": \"card\","+
                        "      \"note\": \"\"," +
                        "      \"items\": [" +
                        "        {" +
                        "          \"external_id\": \"152\"," +
                        "          \"count\": 2," +
                        "          \"price\": {" +
                        "            \"amount\": 49," +
                        "            \"currency_code\": \"CZK\"" +
                        "          }," +
                        "          \"additions\": [" +
                        "            {" +
                        "              \"external_id\": \"151\"," +
                        "              \"count\": 1," +
                        "              \"price\": {" +
                        "                \"amount\": 29," +
                        "                \"currency_code\": \"CZK\"" +
                        "              }" +
                        "            }" +
                        "          ]" +
                        "        }," +
                        "        {" +
                        "          \"external_id\": \"150\"," +
                        "          \"count\": 2," +
                        "          \"price\": {" +
                        "            \"amount\": 0," +
                        "            \"currency_code\": \"CZK\"" +
                        "          }" +
                        "        }" +
                        "      ]" +
                        "    }," +
                        "    {" +
                        "      \"order_id\": \"abcd-124\"," +
                        "      \"name\": \"John Doe\"," +
                        "      \"already_paid\": false," +
                        "      \"payment_method\": \"meal_voucher\","+
                        "      \"note\": \"Ten šopák bych prosil bez oliv\"," +
                        "      \"items\": [" +
                        "        {" +
                        "          \"external_id\": \"149\"," +
                        "          \"count\": 1," +
                        "          \"price\": {" +
                        "            \"amount\": 59," +
                        "            \"currency_code\": \"CZK\"" +
                        "          }" +
                        "        }," +
                        "        {" +
                        "          \"external_id\": \"148\"," +
                        "          \"count\": 1," +
                        "          \"price\": {" +
                        "            \"amount\": 39," +
                        "            \"currency_code\": \"CZK\"" +
                        "          }" +
                        "        }" +
                        "      ]" +
                        "    }" +
                        "  ]" +
                        "}", DJOrder.class));


        // takeaway true and delivery_on_time false: the only combination routed to mTakeAway.
        PexesoActivity.getRunningInstance().handleDJOrder(gson.fromJson("{" +
                        "  \"order_id\": \"abcd-123\"," +
                        "  \"restaurant_id\": \"55af539409393f3d00000001\"," +
                        "  \"delivery_time\": \"2017-01-01T10:00:00+01:00\"," +
                        "  \"delivery_on_time\": false," +
                        "  \"takeaway\": true," +
                        "  \"customer\": {" +
                        "    \"name\": \"John Smith\"," +
                        "    \"delivery_address\": \"Vzorová 1/1, Město 10000\"," +
                        "    \"phone_number\": \"+420123456789\"" +
                        "  }," +
                        "  \"orders\": [" +
                        "    {" +
                        "      \"order_id\": \"abcd-123\"," +
                        "      \"name\": \"John Smith\"," +
                        "      \"already_paid\": true," +
                        "      \"payment_method\": \"card\","+
                        "      \"note\": \"\"," +
                        "      \"items\": [" +
                        "        {" +
                        "          \"external_id\": \"152\"," +
                        "          \"count\": 2," +
                        "          \"price\": {" +
                        "            \"amount\": 49," +
                        "            \"currency_code\": \"CZK\"" +
                        "          }," +
                        "          \"additions\": [" +
                        "            {" +
                        "              \"external_id\": \"151\"," +
                        "              \"count\": 1," +
                        "              \"price\": {" +
                        "                \"amount\": 29," +
                        "                \"currency_code\": \"CZK\"" +
                        "              }" +
                        "            }" +
                        "          ]" +
                        "        }," +
                        "        {" +
                        "          \"external_id\": \"150\"," +
                        "          \"count\": 2," +
                        "          \"price\": {" +
                        "            \"amount\": 0," +
                        "            \"currency_code\": \"CZK\"" +
                        "          }" +
                        "        }" +
                        "      ]" +
                        "    }," +
                        "    {" +
                        "      \"order_id\": \"abcd-124\"," +
                        "      \"name\": \"John Doe\"," +
                        "      \"already_paid\": false," +
                        "      \"payment_method\": \"meal_voucher\","+
                        "      \"note\": \"Ten šopák bych prosil bez oliv\"," +
                        "      \"items\": [" +
                        "        {" +
                        "          \"external_id\": \"149\"," +
                        "          \"count\": 1," +
                        "          \"price\": {" +
                        "            \"amount\": 59," +
                        "            \"currency_code\": \"CZK\"" +
                        "          }" +
                        "        }," +
                        "        {" +
                        "          \"external_id\": \"148\"," +
                        "          \"count\": 1," +
                        "          \"price\": {" +
                        "            \"amount\": 39," +
                        "            \"currency_code\": \"CZK\"" +
                        "          }" +
                        "        }" +
                        "      ]" +
                        "    }" +
                        "  ]" +
                        "}", DJOrder.class));


        // takeaway true and delivery_on_time true: routed to mOnTime.
        PexesoActivity.getRunningInstance().handleDJOrder(gson.fromJson("{" +
                        "  \"order_id\": \"abcd-123\"," +
                        "  \"restaurant_id\": \"55af539409393f3d00000001\"," +
                        "  \"delivery_time\": \"2017-01-01T10:00:00+01:00\"," +
                        "  \"delivery_on_time\": true," +
                        "  \"takeaway\": true," +
                        "  \"customer\": {" +
                        "    \"name\": \"John Smith\"," +
                        "    \"delivery_address\": \"Vzorová 1/1, Město 10000\"," +
                        "    \"phone_number\": \"+420123456789\"" +
                        "  }," +
                        "  \"orders\": [" +
                        "    {" +
                        "      \"order_id\": \"abcd-123\"," +
                        "      \"name\": \"John Smith\"," +
                        "      \"already_paid\": true," +
                        "      \"payment_method\": \"card\","+
                        "      \"note\": \"\"," +
                        "      \"items\": [" +
                        "        {" +
                        "          \"external_id\": \"152\"," +
                        "          \"count\": 2," +
                        "          \"price\": {" +
                        "            \"amount\": 49," +
                        "            \"currency_code\": \"CZK\"" +
                        "          }," +
                        "          \"additions\": [" +
                        "            {" +
                        "              \"external_id\": \"151\"," +
                        "              \"count\": 1," +
                        "              \"price\": {" +
                        "                \"amount\": 29," +
                        "                \"currency_code\": \"CZK\"" +
                        "              }" +
                        "            }" +
                        "          ]" +
                        "        }," +
                        "        {" +
                        "          \"external_id\": \"150\"," +
                        "          \"count\": 2," +
                        "          \"price\": {" +
                        "            \"amount\": 0," +
                        "            \"currency_code\": \"CZK\"" +
                        "          }" +
                        "        }" +
                        "      ]" +
                        "    }," +
                        "    {" +
                        "      \"order_id\": \"abcd-124\"," +
                        "      \"name\": \"John Doe\"," +
                        "      \"already_paid\": false," +
                        "      \"payment_method\": \"meal_voucher\","+
                        "      \"note\": \"Ten šopák bych prosil bez oliv\"," +
                        "      \"items\": [" +
                        "        {" +
                        "          \"external_id\": \"149\"," +
                        "          \"count\": 1," +
                        "          \"price\": {" +
                        "            \"amount\": 59," +
                        "            \"currency_code\": \"CZK\"" +
                        "          }" +
                        "        }," +
                        "        {" +
                        "          \"external_id\": \"148\"," +
                        "          \"count\": 1," +
                        "          \"price\": {" +
                        "            \"amount\": 39," +
                        "            \"currency_code\": \"CZK\"" +
                        "          }" +
                        "        }" +
                        "      ]" +
                        "    }" +
                        "  ]" +
                        "}", DJOrder.class));



        // delivery_on_time true and takeaway false: also routed to mOnTime, which holds on-time
        // orders whatever their takeaway flag.
        PexesoActivity.getRunningInstance().handleDJOrder(gson.fromJson("{" +
                        "  \"order_id\": \"abcd-123\"," +
                        "  \"restaurant_id\": \"55af539409393f3d00000001\"," +
                        "  \"delivery_time\": \"2017-01-01T10:00:00+01:00\"," +
                        "  \"delivery_on_time\": true," +
                        "  \"takeaway\": false," +
                        "  \"customer\": {" +
                        "    \"name\": \"John Smith\"," +
                        "    \"delivery_address\": \"Vzorová 1/1, Město 10000\"," +
                        "    \"phone_number\": \"+420123456789\"" +
                        "  }," +
                        "  \"orders\": [" +
                        "    {" +
                        "      \"order_id\": \"abcd-123\"," +
                        "      \"name\": \"John Smith\"," +
                        "      \"already_paid\": true," +
                        "      \"payment_method\": \"card\","+
                        "      \"note\": \"\"," +
                        "      \"items\": [" +
                        "        {" +
                        "          \"external_id\": \"152\"," +
                        "          \"count\": 2," +
                        "          \"price\": {" +
                        "            \"amount\": 49," +
                        "            \"currency_code\": \"CZK\"" +
                        "          }," +
                        "          \"additions\": [" +
                        "            {" +
                        "              \"external_id\": \"151\"," +
                        "              \"count\": 1," +
                        "              \"price\": {" +
                        "                \"amount\": 29," +
                        "                \"currency_code\": \"CZK\"" +
                        "              }" +
                        "            }" +
                        "          ]" +
                        "        }," +
                        "        {" +
                        "          \"external_id\": \"150\"," +
                        "          \"count\": 2," +
                        "          \"price\": {" +
                        "            \"amount\": 0," +
                        "            \"currency_code\": \"CZK\"" +
                        "          }" +
                        "        }" +
                        "      ]" +
                        "    }," +
                        "    {" +
                        "      \"order_id\": \"abcd-124\"," +
                        "      \"name\": \"John Doe\"," +
                        "      \"already_paid\": false," +
                        "      \"payment_method\": \"meal_voucher\","+
                        "      \"note\": \"Ten šopák bych prosil bez oliv\"," +
                        "      \"items\": [" +
                        "        {" +
                        "          \"external_id\": \"149\"," +
                        "          \"count\": 1," +
                        "          \"price\": {" +
                        "            \"amount\": 59," +
                        "            \"currency_code\": \"CZK\"" +
                        "          }" +
                        "        }," +
                        "        {" +
                        "          \"external_id\": \"148\"," +
                        "          \"count\": 1," +
                        "          \"price\": {" +
                        "            \"amount\": 39," +
                        "            \"currency_code\": \"CZK\"" +
                        "          }" +
                        "        }" +
                        "      ]" +
                        "    }" +
                        "  ]" +
                        "}", DJOrder.class));

    }

    /**
     * The takeaway and on-time lists are looked up only in landscape, matching initView, which
     * fills them only there; in portrait both fields keep their null default.
     */
    private void loadResources(View view) {
        mAsap = view.findViewById(R.id.list_asap);
        if (!isPort()) {
            mTakeAway = view.findViewById(R.id.list_take_away);
            mOnTime = view.findViewById(R.id.list_on_time);
        }
    }


    /**
     * Builds the adapters from the current contents of storage. Nothing here listens for later
     * changes, so new or removed orders appear only when this runs again or when an adapter's
     * setData is called.
     */
    private void initView() {
        if (isPort()) {
            //ASAP
            List<DJOrderForList> data = new ArrayList<>();
            // The fully qualified DJOrder is the stored database entity; the imported DJOrder is
            // the network type used by demodata. In portrait the single list takes whatever
            // getAllActive() returns, and the cancel and pay callbacks then always address mAsap.
            for (cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder order : AppStorage.DJHandler.getAllActive()) {
                // Each row pairs the stored order with its bills. onPayClick later walks those
                // bills through getItems(), and the cancel and pay callbacks cast getTitle() back
                // to the stored order.
                data.add(new DJOrderForList(order, order.getBillList()));
            }
            // Portrait fixes the orientation to VERTICAL, whereas the landscape lists read it from
            // their view tags.
            mAsap.setLayoutManager(new LinearLayoutManager(DjActivity.getContext(), RecyclerView.VERTICAL, false));
            mAsap.setAdapter(new DJOrdersAdapter(data, DjActivity.getContext(), this));
        } else {
            //ASAP
            asapView();
            //TAKEAWAY
            takeAwayView();
            //ONTIME
            onTimeView();
        }
    }

    /**
     * Fills the on-time list with the active orders of both getAllActive(false, true) and
     * getAllActive(true, true). These are the two argument pairs whose orders the callbacks route
     * to mOnTime.
     */
    private void onTimeView(){

        List<DJOrderForList> onTimeData = new ArrayList<>();

        // The non-takeaway on-time orders are queried first, so before any sort they appear above
        // the takeaway ones.
        List<cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder> orderOnTimeLater = AppStorage.DJHandler.getAllActive(false, true);
        // Appends the takeaway on-time orders to the list returned by the first query, rather than
        // to a separate list.
        orderOnTimeLater.addAll(AppStorage.DJHandler.getAllActive(true, true));

        for (cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder order : orderOnTimeLater) {
            onTimeData.add(new DJOrderForList(order, order.getBillList()));
        }

        // The view's tag must be a numeric string naming a LinearLayoutManager orientation: 0 for
        // HORIZONTAL, 1 for VERTICAL. A missing tag or a non-numeric one throws here.
        mOnTime.setLayoutManager(new LinearLayoutManager(DjActivity.getContext(), Integer.parseInt(mOnTime.getTag().toString()), false));
        mOnTime.setAdapter(new DJOrdersAdapter(onTimeData, DjActivity.getContext(), this));
    }

    /**
     * Lists the orders from getAllActive(true, false), the argument pair that matches takeaway
     * orders not delivered on time, which the callbacks route to mTakeAway.
     */
    private void takeAwayView(){

        List<DJOrderForList> takeAway = new ArrayList<>();
        for (cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder order : AppStorage.DJHandler.getAllActive(true, false)) {
            takeAway.add(new DJOrderForList(order, order.getBillList()));
        }
        // The orientation again comes from the numeric view tag, as in onTimeView.
        mTakeAway.setLayoutManager(new LinearLayoutManager(DjActivity.getContext(), Integer.parseInt(mTakeAway.getTag().toString()), false));
        mTakeAway.setAdapter(new DJOrdersAdapter(takeAway, DjActivity.getContext(), this));
    }

    /**
     * Lists the orders from getAllActive(false, false), neither takeaway nor on time, which the
     * callbacks route to mAsap in landscape.
     */
    private void asapView(){
        List<DJOrderForList> asap = new ArrayList<>();
        for (cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder order : AppStorage.DJHandler.getAllActive(false, false)) {
            asap.add(new DJOrderForList(order, order.getBillList()));
        }
        // In landscape mAsap's orientation comes from its tag, unlike the fixed VERTICAL used for
        // the same view in portrait.
        mAsap.setLayoutManager(new LinearLayoutManager(DjActivity.getContext(), Integer.parseInt(mAsap.getTag().toString()), false));
        mAsap.setAdapter(new DJOrdersAdapter(asap, DjActivity.getContext(), this));
    }

    @Override
    public void onOrderClick(int pos, DJOrderForList order) {

        // Passes this fragment as listener and pos along, so the cancel and pay callbacks can hand
        // the same position back to the adapter's setData. The dialog is shown through the
        // activity's fragment manager under LicenceDialog.TAG, and the cast requires
        // DjActivity.getContext() to be a DjActivity.
        DjOrderDialog.newInstance(order, this, pos).show(((DjActivity) DjActivity.getContext()).getFragmentManager(), LicenceDialog.TAG);
    }

    @Override
    public void onBackClick(MaterialDialog dialog) {
        // Closes the order dialog without changing storage, the lists or the server.
        dialog.dismiss();
    }

    @Override
    public void onStornoClick(MaterialDialog dialodg, DJOrderForList order, int pos) {
        // Asks for a cancellation reason before anything is changed. Passing false for
        // allowEmptyInput keeps the positive button disabled while the field is empty, so onInput
        // always receives a non-empty reason. Choosing the negative button skips onInput, and the
        // order dialog stays open.
        new MaterialDialog.Builder(DjActivity.getContext()).
                title(R.string.storno_confirm)
                .backgroundColor(App.getColors(R.color.dj_background))
                .positiveText(R.string.ok)
                .titleColor(App.getBlackColor())
                .positiveColor(App.getColors(R.color.dj_primary))
                .negativeColor(App.getColors(R.color.dj_primary))
                .negativeText(R.string.no)
                .input(App.getStr(R.string.reason), "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The CANCELED status and the typed reason are sent only when online. The
                        // local cancellation below runs either way, so a cancel made offline is
                        // not reported from here.
                        if (NetworkingUtils.isOnline()) {
                            // A new APICallManager replaces the shared static field before each
                            // request, and the running PexesoActivity is passed to executeTask
                            // together with the request.
                            PexesoActivity.mAPICallManager = new APICallManager();
                            //API call
                            cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder djOrder = (cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder) order.getTitle();
                            PUTOrderTrackingRequest request = new PUTOrderTrackingRequest(djOrder.getOrderId(), "CANCELED", input.toString());
                            PexesoActivity.mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());
                        }
                        //Cancel order
                        cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder djOrder = (cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder) order.getTitle();
                        // Deletes the stored order first; its bills are walked afterwards through
                        // the same djOrder object.
                        AppStorage.DJHandler.delete(djOrder);
                        //Storno bill
                        for (Bill bill : djOrder.getBillList()) {
                            // Every item of every bill of the order goes to
                            // OrdersFragment.handleStorage with true and the item's own amount.
                            // For example, an order with two bills of three items each makes six
                            // calls.
                            for (BillItem item : AppStorage.BillItemHandler.allItemsByBill(bill.getBillID())) {
                                OrdersFragment.handleStorage(item, true, item.getAmount());
                            }
                        }

                        // Landscape picks the adapter by the flags that split the lists: on-time
                        // orders go to mOnTime whatever the takeaway flag, takeaway orders not on
                        // time go to mTakeAway, and the rest go to mAsap. Portrait has only mAsap.
                        if (!isPort()) {
                            if (djOrder.getTakeaway() && djOrder.getDeliveryOnTime())
                                ((DJOrdersAdapter) mOnTime.getAdapter()).setData(pos);
                            else if (!djOrder.getTakeaway() && djOrder.getDeliveryOnTime())
                                ((DJOrdersAdapter) mOnTime.getAdapter()).setData(pos);
                            else if (djOrder.getTakeaway() && !djOrder.getDeliveryOnTime())
                                ((DJOrdersAdapter) mTakeAway.getAdapter()).setData(pos);
                            else
                                ((DJOrdersAdapter) mAsap.getAdapter()).setData(pos);
                        } else {
                            ((DJOrdersAdapter) mAsap.getAdapter()).setData(pos);
                        }
                        // Shows the number of active orders left after the delete, as text. If
                        // three were active and the delete removes this one, it reads "2".
                        PexesoActivity.setsDjIndicator(String.valueOf(AppStorage.DJHandler.getAllActive().size()));
                        // Closes the order dialog that opened this confirmation, which happens
                        // only after a reason has been confirmed.
                        dialodg.dismiss();
                    }
                }).show();
    }

    @Override
    public void onPayClick(MaterialDialog dialog, DJOrderForList order, int pos) {
        // Bills are paid on a worker thread, while the adapter update, the tracking request and
        // the dialog dismissal below run at once on the calling thread, without waiting for any
        // payment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each payment is posted to the UI thread, and the worker then sleeps 3000 ms
                // before the next bill. With two bills, payments start about three seconds apart,
                // and the order is deleted roughly six seconds after the click.
                for (Bill bill : order.getItems()) {
                    ((DjActivity) DjActivity.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The payment method comes from the first item of the bill. For a
                                // bill with no items, get(0) throws; the catch logs it and the
                                // loop continues with the next bill.
                                BillingUtils.payFromDJ(vatManager, bill, AppStorage.BillItemHandler.allItemsByBill(bill.getBillID()).get(0).getPaymentMethod());
                            } catch (Exception ex) {
                                Logger.logE("DJ", ex);
                            }
                        }
                    });

                    try {
                        // The pause is taken on the worker thread, not the UI thread, so the
                        // screen stays responsive while the bills are paid one by one.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        // An interrupt only prints the trace; the loop still goes on to the next
                        // bill.
                        e.printStackTrace();
                    }
                }
                // Deletion waits until every bill has been posted and the last three-second pause
                // has passed.
                AppStorage.DJHandler.delete((cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder) order.getTitle());

                // Refreshes the indicator with the count of active orders left, once the deletion
                // is done.
                PexesoActivity.setsDjIndicator(String.valueOf(AppStorage.DJHandler.getAllActive().size()));
            }
        }).start();

        // Picks the adapter by the same flag rules as onStornoClick, and picks the status sent
        // when online by the same flags.
        if (!isPort()) {
            cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder djOrder = (cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder) order.getTitle();

            // Orders delivered on time report DISPATCHED, whatever their takeaway flag.
            if (djOrder.getTakeaway() && djOrder.getDeliveryOnTime()) {

                ((DJOrdersAdapter) mOnTime.getAdapter()).setData(pos);

                if (NetworkingUtils.isOnline()) {
                    PexesoActivity.mAPICallManager = new APICallManager();
                    // branchOrder is the same object as djOrder, cast again from getTitle().
                    cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder branchOrder = (cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder) order.getTitle();
                    PUTOrderTrackingRequest request = new PUTOrderTrackingRequest(branchOrder.getOrderId(), "DISPATCHED", null);
                    PexesoActivity.mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());
                }
            } else if (!djOrder.getTakeaway() && djOrder.getDeliveryOnTime()) {

                ((DJOrdersAdapter) mOnTime.getAdapter()).setData(pos);

                if (NetworkingUtils.isOnline()) {
                    PexesoActivity.mAPICallManager = new APICallManager();
                    cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder branchOrder = (cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder) order.getTitle();
                    PUTOrderTrackingRequest request = new PUTOrderTrackingRequest(branchOrder.getOrderId(), "DISPATCHED", null);
                    PexesoActivity.mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());
                }
            } else if (djOrder.getTakeaway() && !djOrder.getDeliveryOnTime()) {

                ((DJOrdersAdapter) mTakeAway.getAdapter()).setData(pos);

                // Takeaway orders not delivered on time are the only case that reports DELIVERED;
                // every other case, portrait included, reports DISPATCHED.
                if (NetworkingUtils.isOnline()) {
                    PexesoActivity.mAPICallManager = new APICallManager();
                    cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder branchOrder = (cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder) order.getTitle();
                    PUTOrderTrackingRequest request = new PUTOrderTrackingRequest(branchOrder.getOrderId(), "DELIVERED", null);
                    PexesoActivity.mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());
                }
            } else {

                ((DJOrdersAdapter) mAsap.getAdapter()).setData(pos);

                // Orders that are neither takeaway nor on time sit in mAsap and report DISPATCHED.
                if (NetworkingUtils.isOnline()) {
                    PexesoActivity.mAPICallManager = new APICallManager();
                    cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder branchOrder = (cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder) order.getTitle();
                    PUTOrderTrackingRequest request = new PUTOrderTrackingRequest(branchOrder.getOrderId(), "DISPATCHED", null);
                    PexesoActivity.mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());
                }
            }
        } else {

            ((DJOrdersAdapter) mAsap.getAdapter()).setData(pos);

            // Portrait has one list, so the row is always in mAsap and the status is DISPATCHED,
            // even for takeaway or on-time orders.
            if (NetworkingUtils.isOnline()) {
                PexesoActivity.mAPICallManager = new APICallManager();
                cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder djOrder = (cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder) order.getTitle();
                PUTOrderTrackingRequest request = new PUTOrderTrackingRequest(djOrder.getOrderId(), "DISPATCHED", null);
                PexesoActivity.mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());
            }
        }

        // The order dialog closes while the payments may still be pending on the worker thread.
        dialog.dismiss();
    }

    /**
     * Each set flag runs its sort on all three adapters, in the order name, date, id, so with
     * several flags set the id sort, if chosen, runs last. It reads mTakeAway and mOnTime, which
     * loadResources sets only in landscape.
     */
    public void sortList(boolean name, boolean date, boolean id) {
        if (name) {
            ((DJOrdersAdapter) mAsap.getAdapter()).SortByName();
            ((DJOrdersAdapter) mTakeAway.getAdapter()).SortByName();
            ((DJOrdersAdapter) mOnTime.getAdapter()).SortByName();
        }
        if (date) {
            ((DJOrdersAdapter) mAsap.getAdapter()).SortByDate();
            ((DJOrdersAdapter) mTakeAway.getAdapter()).SortByDate();
            ((DJOrdersAdapter) mOnTime.getAdapter()).SortByDate();
        }
        if (id) {
            ((DJOrdersAdapter) mAsap.getAdapter()).SortById();
            ((DJOrdersAdapter) mTakeAway.getAdapter()).SortById();
            ((DJOrdersAdapter) mOnTime.getAdapter()).SortById();
        }
    }
}
