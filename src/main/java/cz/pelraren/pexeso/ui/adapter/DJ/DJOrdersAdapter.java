/*
 * Shows delivery orders as an expandable list: each group is a DJOrderForList whose title is a
 * DJOrder, and its children are Bill entries. Group rows show the order id, name and delivery
 * time, reformatted for display when it parses. Tapping a group row reports its flat position and
 * group to the DJOnOdrederInterface listener. The sort methods reorder the current groups in place
 * by name, order id or raw delivery-time text, then hand the list back through setData to refresh.
 */
package cz.pelraren.pexeso.ui.adapter.DJ;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.entity.ExpandableGroup;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.Entity.DJ.DJOrderForList;
import cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.interfaces.DJOnOdrederInterface;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.ui.viewHolder.DjOrderChildViewHolder;
import cz.pelraren.pexeso.ui.viewHolder.DjOrderGroupViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DJOrdersAdapter extends ExpandableRecyclerViewAdapter<DjOrderGroupViewHolder, DjOrderChildViewHolder> {
    private LayoutInflater mInflater = null;
    private DJOnOdrederInterface mListener;
    /**
     * fromSDF parses the delivery time as supplied with an offset. toSDF produces the short
     * hour:minute day.month label, using the 12-hour "hh" field.
     */
    private SimpleDateFormat fromSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    private SimpleDateFormat toSDF = new SimpleDateFormat("hh:mm dd.MM");

    public DJOrdersAdapter(List<? extends ExpandableGroup> groups, Context context, DJOnOdrederInterface mListener) {
        super(groups);
        this.mListener = mListener;
    }

    @Override
    public DjOrderGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {

        mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.item_dj_order_group, parent, false);
        return new DjOrderGroupViewHolder(view, R.id.arrow);
    }

    @Override
    public DjOrderChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.imet_dj_order_child, parent, false);
        return new DjOrderChildViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(DjOrderChildViewHolder holder, final int flatPosition, ExpandableGroup group, int childIndex) {
        // Child items are expected to be Bill objects; the id is shown with an "ID:" prefix.
        Bill item = (Bill) group.getItems().get(childIndex);
        holder.id.setText("ID:"+item.getIdDJ());
        holder.name.setText(item.getName());
        // Child rows hide the time view and show only id, name and confirmed money.
        holder.time.setVisibility(View.GONE);
        holder.price.setText(BillingUtils.convert(item.getConfirmedMoney(),false));


    }

    @Override
    public void onBindGroupViewHolder(DjOrderGroupViewHolder holder, final int flatPosition, final ExpandableGroup group) {
        DJOrder orderName = (DJOrder) group.getTitle();
        Date date = null;
        try {
            // If parsing fails, the trace is printed and date stays null, which selects the
            // fallback below.
            date = fromSDF.parse(orderName.getDeliveryTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dateToShow ;
        if (date!=null)
        {
            dateToShow = toSDF.format(date);
        }
        else
        {
            // An unparseable delivery time is shown exactly as stored.
            dateToShow = orderName.getDeliveryTime();
        }
        holder.id.setText("ID:"+orderName.getOrderId());
        holder.name.setText(orderName.getName());
        holder.time.setText(dateToShow);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // flatPosition is the value captured at bind time. The group is cast to
                        // DJOrderForList, so every group must be of that type.
                        mListener.onOrderClick(flatPosition, (DJOrderForList) group);
                    }
        });
    }

    /**
     * This replaces every group, and the view refreshes from the new list.
     */
    public void setData(List<? extends ExpandableGroup> groups) {
        setGroups(groups);
        notifyDataSetChanged();

    }

    /**
     * Any exception from removeGroupAdvance is printed and not rethrown, so callers get no signal
     * of failure.
     */
    public void setData(int position) {
        try{
            removeGroupAdvance(position);


        }catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * The casts assume every group is a DJOrderForList titled by a DJOrder; any other group throws
     * ClassCastException during the sort.
     */
    public void SortByName() {

        List<? extends ExpandableGroup> groups = getGroups();
        Collections.sort((List<DJOrderForList>) groups, new Comparator<DJOrderForList>() {
                    @Override
                    public int compare(DJOrderForList a, DJOrderForList b) {
                        DJOrder order = (DJOrder) a.getTitle();
                        DJOrder orderb = (DJOrder) b.getTitle();
                        return order.getName().compareToIgnoreCase(orderb.getName());
                    }
                }
        );

        setData(groups);

        notifyDataSetChanged();
    }

    public void SortById() {
        List<? extends ExpandableGroup> groups = getGroups();

        Collections.sort((List<DJOrderForList>) groups, new Comparator<DJOrderForList>() {

                    @Override
                    public int compare(DJOrderForList a, DJOrderForList b) {

                        DJOrder order = (DJOrder) a.getTitle();
                        DJOrder orderb = (DJOrder) b.getTitle();
                        // Ids compare as text, so "10" sorts before "9".
                        return order.getOrderId().compareToIgnoreCase(orderb.getOrderId());
                    }
                }
        );

        setData(groups);

        notifyDataSetChanged();
    }

    public void SortByDate() {
        List<? extends ExpandableGroup> groups = getGroups();

        Collections.sort((List<DJOrderForList>) groups, new Comparator<DJOrderForList>() {

                    @Override
                    public int compare(DJOrderForList a, DJOrderForList b) {

                        DJOrder order = (DJOrder) a.getTitle();
                        DJOrder orderb = (DJOrder) b.getTitle();
                        // This compares the raw delivery-time strings, so the order matches time
                        // only while every value uses the same fixed-width layout and offset.
                        return order.getDeliveryTime().compareToIgnoreCase(orderb.getDeliveryTime());
                    }
                }
        );

        setData(groups);

        notifyDataSetChanged();
    }


}
