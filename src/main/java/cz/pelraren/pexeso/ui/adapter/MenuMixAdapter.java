/*
 * Binds a list of price-list items to list rows. Each row shows the item's on-screen name, and its
 * background depends on whether the item is marked deleted.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;

import java.util.List;

public class MenuMixAdapter extends BaseAdapter {
	
	/* Activity data */
	private Activity mActivity;
	/**
	 * Holds the caller's list by reference, so changes made to it elsewhere show on the next
	 * redraw.
	 */
	private List<PriceListItem> mData;
	private LayoutInflater inflater = null;
	
	/**
	 * Creates adapter for price list items.
	 */
	public MenuMixAdapter(Activity activity, List<PriceListItem> data) {
		mActivity = activity;
		mData = data;
		// Fetched once here so that getView can inflate rows without another system-service
		// lookup.
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public PriceListItem getItem(int position) {
		return this.mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids move when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View vi=convertView;
        // Reuses a recycled row when one is given and inflates a new one only when none is. The
        // child views are looked up again on every call.
        if(convertView==null)
            vi = inflater.inflate(R.layout.storage_item_pricelist, null);
        
        TextView tvName = (TextView)vi.findViewById(R.id.reservation_stat_name);
		TextView tvDate = (TextView)vi.findViewById(R.id.reservation_stat_date);
		LinearLayout container = (LinearLayout)vi.findViewById(R.id.reservation_item);

		PriceListItem itemPos = new PriceListItem();
		itemPos = getItem(position);

		// The background is set in both branches because a recycled row may still carry the
		// previous item's color.
		if(itemPos.isDeleted()) {
			vi.setBackgroundResource(R.color.item_red_1);
		} else {
			vi.setBackgroundResource(R.color.white);
		}
		
		tvName.setText(itemPos.getNameOnScreen());
		tvDate.setText("1");
		return vi;
	}

}
