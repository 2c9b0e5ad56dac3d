/*
 * Supplies autocomplete suggestions of price-list items for a text field. The filter walks the
 * cached accent-free item list and matches the typed text against bill name, screen name, EAN and
 * PLU, or only EAN when the input parses as an integer. When the running activity reports an open
 * group, only items of that group are tested. Each match is looked up by id through the cache
 * before being added, and publishResults swaps the adapter contents for the matches. Rows show
 * screen name, price and the currency given at construction, tinted with the item's group colour,
 * while a chosen suggestion is written into the field as its bill name.
 */
package cz.pelraren.pexeso.ui.adapter.spinner;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.shared.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WhispererAdapter extends ArrayAdapter<PriceListItem>
{
	/**
	 * ArrayAdapter keeps the list it is given, so getView indexes the same list that clear and add
	 * change in publishResults.
	 */
	private List<PriceListItem> items = null;
	/**
	 * Replaced by a fresh list on every non-null query and returned as the filter results.
	 */
	private List<PriceListItem> suggestions;
	private final Context context;
	private String currency = null;

	public WhispererAdapter(Context context, List<PriceListItem> array, String currency)
	{
		super(context, R.layout.items_whisperer, array);
		this.context = context;
		this.items = array;
		this.currency = currency;
		suggestions = new ArrayList<PriceListItem>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		// A new row is inflated on every call; convertView is not reused.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.items_whisperer, parent, false);

		// A null entry yields the inflated row with no text filled in.
		if (items.get(position) != null)
		{
			TextView nameTextView = (TextView) rowView.findViewById(R.id.items_whisperer_item_name);
			TextView priceTextView = (TextView) rowView.findViewById(R.id.items_whisperer_item_price);
			TextView currencyTextView = (TextView) rowView.findViewById(R.id.items_whisperer_item_currency);

			priceTextView.setText(items.get(position).getPrice() + "");
			nameTextView.setText(items.get(position).getNameOnScreen());
			currencyTextView.setText(currency);

			// White is the fallback background. The try then sets the group colour first and the
			// white text after it, so if the group lookup throws NullPointerException the row
			// keeps a white background, keeps the layout's text colours, and the error is logged.
			rowView.setBackgroundColor(Color.WHITE);
			try
			{
				rowView.setBackgroundColor(AppStorage.GroupHandler.getGroup(items.get(position).getGroupID()).getColor().getColor());
				nameTextView.setTextColor(Color.WHITE);
				priceTextView.setTextColor(Color.WHITE);
				currencyTextView.setTextColor(Color.WHITE);
			}
			catch (NullPointerException e)
			{
				Logger.log(e);
			}
		}
		return rowView;
	}

	Filter nameFilter = new Filter()
	{
		@Override
		public String convertResultToString(Object resultValue)
		{
			// Text placed in the input field when a suggestion is picked.
			return ((PriceListItem) (resultValue)).getNameOnBill();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults filterResults = new FilterResults();
			synchronized (suggestions)
			{
				// A null constraint clears suggestions and returns results with count 0 and values
				// null, which publishResults treats as a reset.
				if (constraint != null)
				{
					suggestions = new ArrayList<PriceListItem>();
					List<PriceListItem> allItems = AppCache.PriceListItemHandler.getItemsWithoutDiacritics();
					for (PriceListItem item : allItems)
					{
						// The open-group state is read from the running activity for each item;
						// when a group is open, items of other groups are skipped before any text
						// test.
						if (PexesoActivity.getRunningInstance().isGroupOpen)
						{
							if (item.getGroupID() == PexesoActivity.getRunningInstance().isGroupOpenId)
							{
								// Input that parses as an int, such as "859", is matched only as a
								// substring of the EAN; "85a", "12.5" or a value past int range
								// falls through to the four-field match.
								if (isNumeric(constraint.toString()))
								{
									if (lowDiacriticless(item.getEAN()).contains(constraint.toString()))
									{
										suggestions.add(AppCache.PriceListItemHandler.getItem(item.getId()));
									}
								}
								else
								{
									String nameOnBill = lowDiacriticless(item.getNameOnBill());
									String nameOnScreen = lowDiacriticless(item.getNameOnScreen());
									String EAN = null;
									String plu = null;
									// lowDiacriticless throws on a null field; catching it leaves
									// EAN or PLU null, and the null checks below then skip that
									// field.
									try
									{
										EAN = lowDiacriticless(item.getEAN());
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									try
									{
										plu = lowDiacriticless(item.getPlu());
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}

									// Both sides are lowercased and stripped of accents, so the
									// query "kava" matches a bill name "Káva"; a hit in any one of
									// the four fields is enough.
									if (nameOnBill.contains(lowDiacriticless(constraint.toString()))
											|| nameOnScreen.contains(lowDiacriticless(constraint.toString()))
											|| (EAN != null && EAN.contains(lowDiacriticless(constraint.toString())))
											|| (plu != null && plu.contains(lowDiacriticless(constraint.toString()))))
									{
										suggestions.add(AppCache.PriceListItemHandler.getItem(item.getId()));
									}
								}

							}
						}
						else
						{
							// With no group open, the same matching rules apply to every cached
							// item.
							if (isNumeric(constraint.toString()))
							{
								if (lowDiacriticless(item.getEAN()).contains(constraint.toString()))
								{
									suggestions.add(AppCache.PriceListItemHandler.getItem(item.getId()));
								}
							}
							else
							{
								String nameOnBill = lowDiacriticless(item.getNameOnBill());
								String nameOnScreen = lowDiacriticless(item.getNameOnScreen());
								String EAN = null;
								String plu = null;
								try
								{
									EAN = lowDiacriticless(item.getEAN());
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								try
								{
									plu = lowDiacriticless(item.getPlu());
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}

								if (nameOnBill.contains(lowDiacriticless(constraint.toString()))
										|| nameOnScreen.contains(lowDiacriticless(constraint.toString()))
										|| (EAN != null && EAN.contains(lowDiacriticless(constraint.toString())))
										|| (plu != null && plu.contains(lowDiacriticless(constraint.toString()))))
								{
									suggestions.add(AppCache.PriceListItemHandler.getItem(item.getId()));
								}
							}
						}
					}

					filterResults.values = suggestions;
					filterResults.count = suggestions.size();
					return filterResults;
				}
				else
				{
					suggestions.clear();
					return new FilterResults();
				}
			}
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// Empties the adapter, then either invalidates it for a reset result or adds each
			// match in turn.
			notifyDataSetChanged();
			clear();

			// Only the null-constraint result has values null; a query with no matches returns an
			// empty list, so nothing is added and the adapter stays empty.
			if (results.count == 0 && results.values == null)
			{
				notifyDataSetInvalidated();
			}
			else
			{
				for (PriceListItem pliObj : (ArrayList<PriceListItem>) results.values)
				{
					add(pliObj);
				}
			}
		}
	};

	@Override
	public Filter getFilter()
	{
		return nameFilter;
	}

	/**
	 * True only when Integer.parseInt accepts the whole string: an optional sign and digits within
	 * int range. "123" and "-4" give true; "", "12.5" and "99999999999" give false.
	 */
	boolean isNumeric(String str)
	{
		try
		{
			int d = Integer.parseInt(str);
		}
		catch (Exception nfe)
		{
			return false;
		}
		return true;
	}

	/**
	 * Lowercases before stripping accents; a null argument throws NullPointerException.
	 */
	private String lowDiacriticless(String text)
	{
		return StringUtils.stripAccents(text.toLowerCase());
	}
}
