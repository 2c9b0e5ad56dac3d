/*
 * Backs an ExpandableListView of price-list groups with their items as children, in either a
 * price-list editing mode or a discount mode. The constructor finds the special-price group by
 * name, inserts a synthetic main group with id -1 at the front, then calls loadItems. loadItems
 * reorders the groups in place (main first, the rest by name, best-seller last) and fills
 * mPriceListMap, keyed by group id, from storage. Ticking an item's checkbox saves its active
 * state and rewrites the matching button in the cached screen configuration. notifyDataSetChanged
 * always reloads every group of this app type before redrawing, so each refresh rebuilds the map.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.AlergensEntity;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.client.qerko.WebSocketHandler;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Enum.Mode;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.settings.SettingsPriceListActivity;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.utils.ViewHolder;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class NewPLEAdapter extends BaseExpandableListAdapter {

	/**
	 * loadItems gives every group in mTopGroups an entry here. getChildrenCount and getChild rely
	 * on that entry existing for each group position.
	 */
	private Map<Integer, List<PriceListItem>> mPriceListMap = new ConcurrentHashMap<Integer, List<PriceListItem>>();
	private List<Group> mTopGroups; // List to hold top level categories(Groups)
	private ExpandableListView mListView;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private Mode mMode;
	/**
	 * The first group named with the special-price string, found in the constructor; it stays null
	 * when no group has that name. In DISCOUNT_VIEW its children are replaced by all
	 * special-priced items.
	 */
	private Group mActiveGroup;
	/**
	 * Set by loadItems whenever it meets a best-seller group. A later reload that finds none keeps
	 * the earlier value.
	 */
	private Group bestGroup;

	public NewPLEAdapter(Context context, List<Group> groupsList, Mode mode) {

		// Load data
		mContext = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (Group g : groupsList) {
			if (g.getName().equals(
					App.getStr(R.string.preferences_item_special_price))) {
				mActiveGroup = g;
				break;
			}
		}
		mTopGroups = groupsList;
		// Mutates the caller's list, so groupsList must be modifiable. loadItems later recognises
		// this group by its id of -1.
		mTopGroups.add(
				0,
				new Group.Builder().active(true)
						.name(context.getString(R.string.group_main))
						.groupID(-1).appType(PrefUtils.getAppType()).build());

		mMode = mode;
		loadItems();
	}

	public NewPLEAdapter(SettingsPriceListActivity activity,
			List<Group> groupsList, Mode mode) {
		this((Context) activity, groupsList, mode);
		// groupsList is the same object that loadItems cleared and refilled, so it already holds
		// the reordered groups.
		this.mTopGroups = groupsList;
		// mListView is set only by this constructor. Under the Context-only constructor the expand
		// button's calls fail, and the catch blocks there absorb the failure.
		mListView = activity.getExpandableListView();

	}

	private void loadItemsAll() {

		// Groups loaded from storage include no synthetic group, so loadItems builds a fresh main
		// group with id -1 when none is present.
		mTopGroups = AppStorage.GroupHandler.getAllGroupsThisAppType();
		loadItems();
	}

	private void loadItems() {

		final List<Group> SNDList = new ArrayList<Group>();

		Group BESTGROUP = null;
		Group mainGRUP = null;

		for (Group gr : mTopGroups) {

			// The best-seller test runs before the id test, so a best-seller group is never taken
			// as the main group.
			if (gr.ismBestSellerGroup()) {
				BESTGROUP = gr;
				bestGroup = gr;
				continue;
			} else if (gr.getGroupID() == -1) {
				mainGRUP = gr;
				continue;
			} else {
				SNDList.add(gr);
				continue;
			}
		}

		// Clears and refills the same list object rather than replacing it, which is why the list
		// handed to the constructor ends up reordered.
		mTopGroups.clear();

		if (mainGRUP == null) {
			Group mainGroup;
			mainGroup = new Group.Builder().active(true)
					.name(App.getContext().getResources().getString(R.string.group_main))
					.groupID(-1).appType(PrefUtils.getAppType()).build();
			mainGRUP = mainGroup;
		}

		mTopGroups.add(mainGRUP);

		// Sorts by name ignoring case, so "bar", "Alpha", "coffee" become Alpha, bar, coffee.
		Collections.sort(SNDList, new Comparator() {
			@Override
			public int compare(Object arg0, Object arg1) {
				Group callLogsDto1 = (Group) arg0;
				Group callLogsDto2 = (Group) arg1;
				return callLogsDto1.getName().compareToIgnoreCase(
						callLogsDto2.getName());
			}
		});

		mTopGroups.addAll(SNDList);

		if (BESTGROUP != null) {
			mTopGroups.add(BESTGROUP);
		}

		// Each group gets a fresh empty list, which drops children from any earlier load.
		for (Group c : mTopGroups) {

			mPriceListMap.put(c.getGroupID(), new ArrayList<PriceListItem>());
		}
		List<PriceListItem> plist = new ArrayList<PriceListItem>();
		List<PriceListItem> items = AppStorage.PriceListItemHandler
				.getAllItems(0);
		for (PriceListItem item : items) {
			// Every loaded item goes into AppCache, including items whose group is not listed and
			// so never appears in the map.
			AppCache.PriceListItemHandler.addItem(item);
			List<PriceListItem> uuIDl = mPriceListMap.get(item.getGroupID());
			if (uuIDl != null) {

				// In discount view, special-priced items are gathered from all groups for the
				// active group's list.
				if (item.isSpecialPriceOn() && mMode == Mode.DISCOUNT_VIEW) {
					plist.add(item);
				}

				uuIDl.add(item);
				mPriceListMap.put(item.getGroupID(), uuIDl);
			}
		}

		if (bestGroup != null) {

			// The best-seller children come from a separate query and replace whatever was filed
			// under that group's id.
			List<PriceListItem> uuIDl = AppStorage.PriceListItemHandler
					.getBestSellers();
			mPriceListMap.put(bestGroup.getGroupID(), uuIDl);

		}

		if (mMode == Mode.DISCOUNT_VIEW) {

			// Requires mActiveGroup to be non-null whenever the mode is DISCOUNT_VIEW.
			mPriceListMap.put(mActiveGroup.getGroupID(), plist);
		}

		return;

	}

	@Override
	public int getGroupCount() {
		return mTopGroups == null ? 0 : mTopGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mPriceListMap.get(mTopGroups.get(groupPosition).getGroupID())
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mTopGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mPriceListMap.get(mTopGroups.get(groupPosition).getGroupID())
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The synthetic main group reports id -1.
		return ((Group) getGroup(groupPosition)).getGroupID();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return ((PriceListItem) getChild(groupPosition, childPosition)).getId();
	}

	@Override
	public boolean hasStableIds() {
		// Group ids and item ids come from stored entities rather than positions, so they survive
		// reordering.
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View currentView, ViewGroup parentView) {

		View groupItemView = currentView;
		if (groupItemView == null) {
			groupItemView = mLayoutInflater.inflate(
					R.layout.list_item_group_items, parentView, false);
		}

		final Group g = (Group) getGroup(groupPosition);

		ImageButton expand_btn = (ImageButton) ViewHolder.get(groupItemView,
				R.id.img_btn_expand);

		// The expand arrow shows only for groups that have children. Its icon and its click action
		// both use the isExpanded value from when the view was bound.
		if (getChildrenCount(groupPosition) > 0) {
			expand_btn.setVisibility(View.VISIBLE);
			if (isExpanded) {
				expand_btn
						.setImageResource(R.drawable.ic_navigation_expand_less);
			} else {
				expand_btn
						.setImageResource(R.drawable.ic_navigation_expand_more);
			}

			expand_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Exceptions thrown by collapse or expand are ignored, including the one
					// raised when mListView is null.
					if (isExpanded)
						try {
							mListView.collapseGroup(groupPosition);
						} catch (Exception e) {
							;
						}

					else
						try {
							mListView.expandGroup(groupPosition);
						} catch (Exception e) {
							;
						}

				}
			});

		} else {
			expand_btn.setVisibility(View.INVISIBLE);
		}

		TextView group_name = (TextView) ViewHolder.get(groupItemView,
				R.id.groupName);
		group_name.setText(g.getName());

		// Inactive groups get a different text color from active ones. Both cases are set because
		// the view may be recycled.
		if (!g.isActive()) {

			group_name.setTextColor(Color.parseColor("#a0a0a0"));
		} else {
			group_name.setTextColor(Color.parseColor("#000000"));
		}

		// Both buttons are hidden first because a recycled view may have shown them. Only the edit
		// button can be shown again below.
		ViewHolder.get(groupItemView, R.id.btn_delete).setVisibility(
				View.INVISIBLE);

		ViewHolder.get(groupItemView, R.id.btn_edit).setVisibility(
				View.INVISIBLE);

		if (mMode == Mode.PRICE_LIST_ITEM_VIEW) {

			final ImageButton edit_gr = (ImageButton) ViewHolder.get(
					groupItemView, R.id.btn_edit);

			// Matches the main group by name, so any group whose name equals that string also gets
			// no edit button.
			if (!g.getName().equals(mContext.getString(R.string.group_main))) {
				edit_gr.setVisibility(View.VISIBLE);

				edit_gr.setOnClickListener(v -> {

					editPriceItem(g);
				});
			}
		}

		return groupItemView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View currentView, ViewGroup parentView) {

		View childItemView = currentView;
		if (childItemView == null) {
			childItemView = mLayoutInflater.inflate(R.layout.items_list_new_item,
					parentView, false);
		}

		Group groupForTheItem = (Group) getGroup(groupPosition);

		// derive the current child from the group pos and child pos
		final PriceListItem item = (PriceListItem) getChild(groupPosition,
				childPosition);

		// The VAT may be null, in which case the header leaves out the VAT part.
		VAT vat = AppStorage.VATHandler.getVAT(item.getVatID());

		CheckBox in_menu_box = (CheckBox) childItemView
				.findViewById(R.id.checkbox_item_pli);

		TextView item_name_bill = (TextView) childItemView
				.findViewById(R.id.edit_item_name_bill);

		TextView tv_head = (TextView) childItemView
				.findViewById(R.id.edit_item_details_bill);

		// The header is built as price, then optional VAT, optional special price, the
		// discountable flag, optional dependency and day-limit notes, and finally the allergen
		// status. Each part except the last ends with ", ".
		StringBuilder header = new StringBuilder();
		header.append(App.getStr(R.string.price));

		if (item.isPriceOnDemand()) {

			header.append(App.getStr(R.string.depend));
		} else {

			header.append(BillingUtils.convert(item.getPrice()));
		}

		if (item.isActive()) {
			in_menu_box.setChecked(true);
		} else {
			in_menu_box.setChecked(false);
		}
		
		
		// Saving is done in a click listener, so the setChecked calls above do not trigger a save
		// while binding.
		in_menu_box.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					find = false;

					// The item is saved here with its new state and saved again near the end of
					// this block, after its button properties id may have changed.
					item.setActive(((CheckBox) v).isChecked());

					AppStorage.PriceListItemHandler
							.createOrUpdate(item, false);

				// The rest of this handler, including the second save, the menu update and the
				// cache refresh, runs only when the item's screen is found in MyCache.
				ScreenEntity screenEmtity = MyCache.ScreenConfigHandler
						.getScreenn(item.getScreenID());	

				List<PexesoButtonProperties> config = new ArrayList<PexesoButtonProperties>();

				if(screenEmtity != null){
					
		
				List<PexesoButton> b = screenEmtity.getButtonList();
				for (PexesoButton pexesoButton : b) {

					// Buttons without a style are left out of config, and config replaces the
					// screen's button list at the end.
					if (pexesoButton.getStyle() != null) {
						// A button matches when its describing id equals the item id and its
						// visual type is 6. The matched style is then refreshed from the item's
						// current fields.
						if (pexesoButton.getStyle()
								.getDescribingPropertyId() == item.getId()
								&& pexesoButton.getStyle().
								getButtonVisualType() == 6) {

							if (item.isPriceOnDemand()) {
								pexesoButton.getStyle()
										.setRelativeText("");
							}

							pexesoButton.getStyle().setVisible(
									item.isActive());

							pexesoButton.getStyle().setDescription(
									"");

							pexesoButton.getStyle().setmOnlyInDays(
									item.ismOnlyInDays());

							pexesoButton.getStyle().setmDny(
									item.getmDny());

							pexesoButton.getStyle().setmTimeFrom(
									item.getmTimeFrom());

							pexesoButton.getStyle().setmTimeTo(
									item.getmTimeTo());

							pexesoButton.getStyle()
									.setButtonVisualType(6);
							 // Both prices are negated, and a null special price falls back to the
							 // regular price. For example, a price of 50 with no special price
							 // gives -50.0 for both.
							 Action a = ActionFactory.Account
							.setPrice(
									item.getId(),
									item.getPrice().doubleValue() * -1.0d,
									item.isSpecialPriceOn(),
									(item.getSpecialPrice() == null ? item
											.getPrice() : item
											.getSpecialPrice()).doubleValue() * -1.0d,
									item.getVatID());
								
								 pexesoButton.getStyle()
								.setAction(a);
							 
							pexesoButton
									.getStyle()
									.setRelativeText(
											BillingUtils.convert(item
													.getPrice()));

							pexesoButton.getStyle().setText(
									item.getNameOnScreen());

							
							 pexesoButton.getStyle().setDescribingPropertyId(item.getId());
							 item.setButtonPropertiesId(pexesoButton.getId());
							
							find = true;

						}

						// Every styled button, matched or not, is kept in config.
						config.add(pexesoButton.getStyle());

					}
				}
				
				// When no button on the screen matched, the code tries stored properties by item
				// id and type 6, then by the item's stored properties id, then the last one with
				// the item's name, and finally creates a new button.
				if(!find){
					PexesoButtonProperties propertyes = AppStorage.ScreenConfigHandler
							.getButtonPropertiesByBillId(item.getId(), 6);

					if (propertyes != null) {

						config.add(propertyes);

					} else {

						propertyes = AppStorage.ScreenConfigHandler
								.getButtonProperties(item.getButtonPropertiesId());

						if (propertyes != null) {

							config.add(propertyes);
							AppStorage.ScreenConfigHandler
									.updateButtonProperties(propertyes);

						} else {

							List<PexesoButtonProperties> sameProperties = AppStorage.ScreenConfigHandler
									.getButtonPropertiByName(
											item.getNameOnScreen(), 6);

							try {
								// An empty result makes get(-1) throw, which falls through to
								// creating a new button.
								propertyes = sameProperties
										.get(sameProperties.size() - 1);

							} catch (Exception e) {

								Random rand = new Random();
								boolean random = rand.nextBoolean();

								// Names longer than 12 characters always get the normal size;
								// shorter ones get small or normal at random.
								if (item.getNameOnBill().length() > 12) {
									random = false;
								}

								ColorPalette color;
								// Any failure reading the group's color falls back to a fully
								// random color.
								try {
									color = ColorPalette
											.getRandomItemColor(item

													.getGroup().getColor());
								} catch (Exception x) {
									color = ColorPalette.randomColor();
								}

								PexesoButton button = PexesoButtonFactory
										.newItemButton(
												App.getContext(),
												color,
												-1,
												Coordinator.AUTO_COORDS,
												random ? PexesoButton
														.getButtonSizeSmall()
														: PexesoButton
																.getButtonSizeNormal(),
												item);

								button.getStyle()
										.setDescribingPropertyId(
												item.getId());

								item.setButtonPropertiesId(button
										.getStyle().getButtonPropertiesId());

								AppStorage.ScreenConfigHandler
										.createButtonProperties(button
												.getStyle());

								propertyes = button.getStyle();

							}

							if (propertyes != null) {

								config.add(propertyes);
								AppStorage.ScreenConfigHandler
										.updateButtonProperties(propertyes);

							}
						}
					}
				}

				AppStorage.PriceListItemHandler
						.createOrUpdate(item, false);

				// When this preference check is true, a menu update request is also sent through
				// the WebSocket handler.
				if (PrefUtils.isQerkoUsed()
						) {

					WebSocketHandler.sendUpdateMenusRequest();
				}

				// Replaces the cached screen's buttons with config, then reloads the best sellers.
				MyCache.ScreenConfigHandler.updateScreenn(item.getScreenID(), config);
				MyCache.ScreenConfigHandler.bestReload();
				}

			}
		});

		in_menu_box
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					}
				});

		// Items shown under the best-seller group get no checkbox.
		if (groupForTheItem.ismBestSellerGroup()) {

			in_menu_box.setVisibility(View.GONE);
		} else {
			in_menu_box.setVisibility(View.VISIBLE);
		}

		header.append(", ");

		// VAT appears only when the VAT record exists and the VAT-payer preference is true.
		if (vat != null && PrefUtils.getVatPayer() == true) {

			header.append(App.getStr(R.string.vat));
			header.append(": ");
			header.append(BillingUtils.convertPercent(vat.getVat()));
			header.append(", ");
		}

		if (item.isSpecialPriceOn()) {
			header.append(App.getStr(R.string.special_price));
			header.append(": ");
			// The special price is appended as its raw value, not passed through
			// BillingUtils.convert as the base price is.
			header.append(item.getSpecialPrice());
			header.append(", ");
		}

		if (item.isDiscountable()) {

			header.append(App.getStr(R.string.discountable));

		} else {

			header.append(App.getStr(R.string.not_discaoutable));
		}
		header.append(", ");

		if (item.ismDependPrice()) {

			header.append(App.getStr(R.string.depend_of_amount));
			header.append(", ");
		}

		if (item.ismOnlyInDays()) {

			header.append(App.getStr(R.string.not_show_permanently));
			header.append(", ");
		}

		// Gson returns null for a null string, so an item with no allergen JSON takes the
		// no-allergen branch. Unparsable JSON lands in the catch with the same result. The
		// allergen-free text is left out in shop mode.
		try {

			String alergens = item.getAlergens();
			AlergensEntity alergen = new AlergensEntity();

			Gson gson = new Gson();
			alergen = gson.fromJson(alergens, AlergensEntity.class);

			boolean check = false;

			if (alergen != null
					&& (alergen.isArasidy() || alergen.isCeler()
							|| alergen.isHorcice() || alergen.isKorys()
							|| alergen.isLepek() || alergen.isLupina()
							|| alergen.isMekkys() || alergen.isMleko()
							|| alergen.isRyby() || alergen.isSezam()
							|| alergen.isSira() || alergen.isSkorabky()
							|| alergen.isSoja() || alergen.isVejce())) {
				check = true;
			}

			if (check) {
				header.append(App.getStr(R.string.includ_aler));
			} else {
				if (!PrefUtils.isShop()) {
					header.append(App.getStr(R.string.alergenless));
				}
			}
		} catch (Exception e) {

			if (!PrefUtils.isShop()) {
				header.append(App.getStr(R.string.alergenless));
			}
		}

		tv_head.setText(header.toString());

		item_name_bill.setText(item.getNameOnBill());

		ImageButton btn_delete_pli = (ImageButton) ViewHolder.get(
				childItemView, R.id.btn_delete);

		// Any mode other than these two makes binding throw.
		switch (mMode) {

		case PRICE_LIST_ITEM_VIEW:

			// Without permission 2 the button is hidden and given a no-op listener, so a listener
			// left on a recycled view cannot fire.
			if (!User.hasPermission(2)) {

				btn_delete_pli.setVisibility(View.INVISIBLE);
				btn_delete_pli.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

					}
				});

			} else {

				btn_delete_pli.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						// In storage mode, deletion is refused with a toast instead of the dialog.
						if (PrefUtils.isStorage()) {

							Toast.makeText(
									App.getContext(),
									R.string.preferences_pricelist_item_when_storage,
									Toast.LENGTH_LONG).show();

						} else {

							showDeleteItemDialog(item);
						}
					}
				});
			}

			// The else branch makes the button visible in both permission cases. Without
			// permission it keeps the no-op listener.
			if (groupForTheItem.ismBestSellerGroup()
					&& item.isMbestSellers() == true) {

				btn_delete_pli.setVisibility(View.INVISIBLE);
				btn_delete_pli.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

					}
				});
			} else {
				btn_delete_pli.setVisibility(View.VISIBLE);
			}

			break;

		case DISCOUNT_VIEW:

			btn_delete_pli.setVisibility(View.GONE);

			break;
		
		default:
			throw new IllegalStateException("Unhandled view type");
		}

		// Runs for every mode, so in discount view a best-seller item's button changes from GONE
		// to INVISIBLE.
		if (groupForTheItem.ismBestSellerGroup() && item.isMbestSellers()) {

			btn_delete_pli.setVisibility(View.INVISIBLE);
			btn_delete_pli.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

				}
			});
		}

		return childItemView;
	}

	/**
	 * A single flag shared by every checkbox listener of this adapter. Each click resets it before
	 * scanning the screen.
	 */
	boolean find = false;

	/**
	 * Casts mContext, so it only works when the adapter was built with a
	 * SettingsPriceListActivity. The edit button that calls it appears only in
	 * PRICE_LIST_ITEM_VIEW.
	 */
	private void editPriceItem(Group g) {

		((SettingsPriceListActivity) mContext).showGroupDialog(
				((SettingsPriceListActivity) mContext), g, false, false);

	}

	/**
	 * Indents the name by eight spaces. In discount view the special price is shown with a percent
	 * sign, so "Tea" with special price 10 gives "        Tea (10%)".
	 */
	private String formatItem(PriceListItem item) {
		StringBuilder str = new StringBuilder();
		str.append("        ");
		str.append(item.getNameOnBill()).append(" ");
		if (!item.isPriceOnDemand()) {
			str.append("(");
			switch (mMode) {
			case PRICE_LIST_ITEM_VIEW:
				str.append(BillingUtils.convert(item.getPrice()));
				break;
			case DISCOUNT_VIEW:
				str.append(item.getSpecialPrice().toString()).append("%");
				break;
			}
			str.append(")");
		}
		return str.toString();
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	@Override
	public void notifyDataSetChanged() {
		// Reloading before super makes every redraw, including the one after a delete, bind to
		// freshly stored data.
		loadItemsAll();
		super.notifyDataSetChanged();
	}

	private void showDeleteItemDialog(final PriceListItem item) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setMessage(
				mContext.getString(R.string.settings_delete_question) + " "
						+ item.getNameOnBill() + "?")
				.setPositiveButton(mContext.getString(R.string.delete_short),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Derives the screen from the group, so group 7 maps to screen
								// 20007.
								int Screen_ID = item.getGroupID() + 20000;

								ScreenEntity screenEmtity = MyCache.ScreenConfigHandler
										.getScreenn(Screen_ID);

								if (screenEmtity != null) {

								List<PexesoButton> b = screenEmtity.getButtonList();
								List<PexesoButton> buttons = new ArrayList<PexesoButton>();

								for (PexesoButton pexesoButton : b) {

									// Buttons whose style lookup throws are dropped along with the
									// button describing the deleted item. The others are rebuilt
									// from their styles.
									try {
										if (pexesoButton.getStyle()
												.getDescribingPropertyId() != item
												.getId()) {

											PexesoButton a = new PexesoButton(
													App.getContext(),
													pexesoButton.getStyle());

											buttons.add(a);
										}

									} catch (Exception e) {

										;
									}
								}

								MyCache.ScreenConfigHandler.updateScreenAsync(
										Screen_ID, buttons);
								}
									// The item is deleted whether or not the screen was found.
									AppStorage.PriceListItemHandler
									.delete(item, true);
									MyCache.ScreenConfigHandler
									.bestReload2();
								notifyDataSetChanged();
							}
						})
				.setNegativeButton(
						mContext.getString(R.string.settings_delete_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// User cancelled the dialog
							}
						});
		// Create and show the AlertDialog
		builder.create().show();
	}

}
