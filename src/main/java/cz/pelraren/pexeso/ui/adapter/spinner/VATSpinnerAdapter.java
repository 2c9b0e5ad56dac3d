/*
 * Feeds a spinner with the VAT rates that the wrapper reports as selectable, reading that list
 * once when the adapter is built. The closed view and the drop-down rows both show each rate as a
 * percent through BillingUtils, and both reuse the passed view when there is one. getVATPosition
 * maps a stored VAT id back to a list index so a caller can preselect the matching row.
 */
package cz.pelraren.pexeso.ui.adapter.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;

import java.util.List;

public class VATSpinnerAdapter extends BaseAdapter
{
	/**
	 * Read once in the constructor, so rates made selectable later appear only in a newly built
	 * adapter.
	 */
	private List<VAT> mVats;
	private Context mContext;

	public VATSpinnerAdapter(Context context, VatManagerWrapper vatManagerWrapper)
	{
		mContext = context;
		mVats = vatManagerWrapper.getAllSelectable();
	}

	@Override
	public int getCount()
	{
		return mVats.size();
	}

	@Override
	public VAT getItem(int index)
	{
		// Indexes at or past the end give null instead of throwing.
		if (index < getCount())
		{
			return mVats.get(index);
		}
		return null;
	}

	@Override
	public long getItemId(int index)
	{
		// An index past the end gives id 0 rather than dereferencing the null that getItem would
		// return.
		if (index < getCount())
		{
			return getItem(index).getId();
		}
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent)

	{
		// Inflates simple_spinner_item only when no recycled view is passed; a reused view already
		// holds the text1 TextView that setText targets.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}

		((TextView) convertView.findViewById(android.R.id.text1)).setText(BillingUtils.convertPercent(getItem(index).getVat()));
		return convertView;
	}

	@Override
	public View getDropDownView(int index, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		final VAT vat = getItem(index);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(BillingUtils.convertPercent(vat.getVat()));
		return convertView;
	}

	/**
	 * Linear scan returning the first index whose id matches; with no match or an empty list it
	 * returns 0, so the first row is selected. With ids [5, 7, 9], vatId 7 gives 1 and vatId 4
	 * gives 0.
	 */
	public int getVATPosition(int vatId)
	{
		int size = mVats.size();
		for (int i = 0; i < size; i++)
		{
			if (mVats.get(i).getId() == vatId)
			{
				return i;
			}
		}
		return 0;
	}
}
