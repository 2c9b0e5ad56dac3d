/*
 * Lets the user restyle the price-list item button named by the "button_id_in_edit" argument. It
 * shows the item as a small and a normal button, offers colour swatches for the item's group and
 * lists the item's allergen names in a grid. loadCenter creates the back and confirm buttons, and
 * loadDefaults then resolves the item through initFields and lays out the swatches; initFields
 * needs mConfirmButton, so loadCenter must have run first. Size, colour and image callbacks
 * recolour the preview pair, push the chosen preview's style into MyCache and record the choice in
 * the confirm button's action bundle. editButton takes an action carrying "color", "image" and
 * "size_x" and writes them onto the item's buttons on its group screen, through MyCache or
 * AppCache depending on PrefUtils.newCache().
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.Gson;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.AlergensEntity;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.AlergenAdapter;
import cz.pelraren.pexeso.ui.adapter.GalleryAdapter;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.center.CenterPanel;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.shared.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the EditUIComponents callbacks so that swatch, size and image actions can drive this
 * screen.
 */
public class EditPriceListItemFragment extends PexesoBaseFragment implements EditUIComponents
{
	/**
	 * Colour given to whichever preview is selected, so switching between the small and normal
	 * size carries the colour over.
	 */
	private ColorPalette mLastChosenColor;
	/**
	 * mChosenButton points at mSmallButton or mNormalButton, as set by paintButtons, and is the
	 * target of colour and image changes.
	 */
	private PexesoButton mConfirmButton, mNormalButton, mSmallButton, mChosenButton;
	private PriceListItem mPriceListItem;
	/**
	 * Stays 0 when the arguments lack "button_id_in_edit".
	 */
	private int mButtonId;

	/**
	 * mGrid holds the gallery images and mGrid2 the allergen names of the edited item.
	 */
	GridView mGrid;
	GridView mGrid2;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup layout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_edit_screen_element, layout, true);


		mGrid=(GridView)view.findViewById(R.id.image_grid);
		mGrid2=(GridView)view.findViewById(R.id.image_grid2);

		mGrid.setAdapter(new GalleryAdapter(getPexesoActivity(), R.layout.item_gallery));
		getLeftPaneFragment().setVisible(false);
		PexesoActivity.getRunningInstance().getRightPaneFragmentView().invalidate();
		PexesoActivity.getRunningInstance().normalizeLeftPanelPadding(true);
		layout.setBackgroundResource(R.color.bg_global);
		// Shop mode replaces the global background set on the line above.
		if(PrefUtils.isShop()){
			layout.setBackgroundResource(R.color.mdtp_done_disabled_dark);
		}

		Bundle args = getArguments();
		if (args == null)
		{
			args = new Bundle();
		}
		if (args.containsKey("button_id_in_edit"))
		{
			mButtonId = args.getInt("button_id_in_edit", -1);
		}
		return layout;
	}

	private void initFields()
	{
		// May be null; the fallbacks below then use the activity's current button properties.
		PexesoButtonProperties bp = AppStorage.ScreenConfigHandler.getButtonProperties(mButtonId);
		try
		{
			// First looks in AppCache by the "item_id" stored in the button's action. Any
			// exception here, including one from a null bp, leads to the catch block, which
			// repeats the same storage fallbacks.
			mPriceListItem = AppCache.PriceListItemHandler.getItem(bp.getAction().getInt("item_id"));
			if (mPriceListItem == null)
			{
				//load bp
				if (bp == null)
				{
					bp = PexesoActivity.getmButtonPropeties();
				}
				// Second attempt: look the item up in storage by the properties' describing
				// property id.
				mPriceListItem = AppStorage.PriceListItemHandler.getItem(bp.getDescribingPropertyId());
				//emergency try
				if (mPriceListItem == null)
				{
					// Last resort: take the first price-list item linked to this button id.
					List<PriceListItem> piList = AppStorage.PriceListItemHandler.getPriceItemsByProperties(mButtonId);
					if (piList != null && !piList.isEmpty())
					{
						mPriceListItem = piList.get(0);
					}
				}
			}
		}
		catch (Exception ex)
		{
			//load bp
			if (bp == null)
			{
				bp = PexesoActivity.getmButtonPropeties();
			}
			mPriceListItem = AppStorage.PriceListItemHandler.getItem(bp.getDescribingPropertyId());
			//emergency try
			if (mPriceListItem == null)
			{
				List<PriceListItem> piList = AppStorage.PriceListItemHandler.getPriceItemsByProperties(mButtonId);
				if (piList != null && !piList.isEmpty())
				{
					mPriceListItem = piList.get(0);
				}
			}
		}

		// When no item is found, the fragment goes back without creating the preview buttons, and
		// loadDefaults checks mPriceListItem to stop there too.
		if (mPriceListItem == null)
		{
			PexesoActivity.getMat();
			LeftPaneFragment fragment = new LeftPaneFragment();
			fragment.setVisible(true);
			onBackPressed();
			return;
		}

		// Both previews sit on the panel's top row, with the small one at x = cx - 10 and the
		// normal one at cx - 6. Action codes 4 and 5 match the size codes that paintButtons takes.
		// Price-on-demand items show no price text.
		Point xPoss = new Point(CenterPanel.getCoords().x - 4 - 1 - 5, CenterPanel.getCoords().y);
		mSmallButton = PexesoButtonFactory.newItemButton(getPexesoActivity(), bp.getBackgroundColorRAW(),
				bp.getImage(), bp.getText(), mPriceListItem.isPriceOnDemand() ? "" : BillingUtils.convert(mPriceListItem.getPrice()),
				xPoss, PexesoButton.getButtonSizeSmall(), ActionFactory.changeSelection(4));
		Point xPos = new Point(CenterPanel.getCoords().x - 5 - 1, CenterPanel.getCoords().y);
		mNormalButton = PexesoButtonFactory.newItemButton(getPexesoActivity(), bp.getBackgroundColorRAW(),
				bp.getImage(), bp.getText(), !mPriceListItem.isPriceOnDemand() ? BillingUtils.convert(mPriceListItem.getPrice()) : "",
				xPos, PexesoButton.getButtonSizeNormal(), ActionFactory.changeSelection(5));
		add(mSmallButton);
		add(mNormalButton);

		mLastChosenColor = bp.getBackgroundColorRAW();
		// The initial highlight follows the stored size: 5 for the normal size, 4 for anything
		// else.
		if (bp.getSize().equals(PexesoButton.getButtonSizeNormal()))
		{
			paintButtons(5);
		}
		else
		{
			paintButtons(4);
		}
		//set default values
		Action intentAction = mConfirmButton.getStyle().getAction();
		intentAction.addToBundle("id_of_button", mButtonId);
		intentAction.addToBundle("color", bp.getBackgroundColorRAW().name());
		intentAction.addToBundle("image", bp.getImage());
		// Only the x of the size is stored; editButton rebuilds a square size from it.
		intentAction.addToBundle("size_x", bp.getSize().x);

		List<String> alergenList = new ArrayList<String>();
		Gson gson = new Gson();
		// Allergens are stored as JSON. A null result leaves the list empty; otherwise each true
		// flag adds one localized label, in the fixed order below.
		AlergensEntity alergensEntity = gson.fromJson(mPriceListItem.getAlergens(), AlergensEntity.class);

		if (alergensEntity != null) {

			if (alergensEntity.isLepek()) {
				alergenList.add(App.getStr(R.string.lepek));
			}
			if (alergensEntity.isKorys()) {
				alergenList.add(App.getStr(R.string.korysi));
			}
			if (alergensEntity.isVejce()) {
				alergenList.add(App.getStr(R.string.vejce));
			}
			if (alergensEntity.isRyby()) {
				alergenList.add(App.getStr(R.string.eggs));
			}
			if (alergensEntity.isArasidy()) {
				alergenList.add(App.getStr(R.string.arasidy));
			}
			if (alergensEntity.isSoja()) {
				alergenList.add(App.getStr(R.string.soja));
			}
			if (alergensEntity.isMleko()) {
				alergenList.add(App.getStr(R.string.milk));
			}

			if (alergensEntity.isSkorabky()) {
				alergenList.add(App.getStr(R.string.plody));
			}

			if (alergensEntity.isCeler()) {
				alergenList.add(App.getStr(R.string.celer));
			}

			if (alergensEntity.isHorcice()) {
				alergenList.add(App.getStr(R.string.mustard));
			}


			if (alergensEntity.isSezam()) {
				alergenList.add(App.getStr(R.string.sezam));
			}

			if (alergensEntity.isSira()) {
				alergenList.add(App.getStr(R.string.sira));
			}


			if (alergensEntity.isLupina()) {
				alergenList.add(App.getStr(R.string.lupina));
			}

			if (alergensEntity.isMekkys()) {
				alergenList.add(App.getStr(R.string.makkysi));
			}
		}
		    // The allergen grid is filled even when the list is empty.
		    mGrid2.setAdapter(new AlergenAdapter(getPexesoActivity(), R.layout.item_gallery, alergenList));


	}

	@Override
	protected void loadCenter()
	{
		add(PexesoButtonFactory.newBackButton(getPexesoActivity(), new Point(0, 0), new Point(4, 8)));
		mConfirmButton = PexesoButtonFactory.newConfirmButton(getPexesoActivity(), new Point(4, 0), new Point(4, 8));
		add(mConfirmButton);


	}

	@Override
	protected void loadDefaults()
	{
		initFields();
		// initFields already went back when no item could be found
		if (mPriceListItem == null)
		{
			return;
		}
		Group g = mPriceListItem.getGroup();
		// Swatches come from the group's colour, or from GROUP_TURQUOISE when the item has no
		// group.
		ColorPalette[] colors = ColorPalette.getColorsForItem((g == null ? ColorPalette.GROUP_TURQUOISE : g.getColor()));
		int i = 0;
		for (ColorPalette color : colors)
		{
			Point xPos;
			i++;
			// The first five swatches fill the row at cy + 9, stepping left by 5: i = 1 gives x =
			// cx + 3 and i = 5 gives cx - 17. Swatches 6 to 10 repeat those x positions on the row
			// at cy + 17.
			if (i < 6)
			{
				xPos = new Point(CenterPanel.getCoords().x + 8 - i * 5, CenterPanel.getCoords().y + 8 + 1);
			}
			else
			{
				xPos = new Point(CenterPanel.getCoords().x + 8 - (i - 5) * 5, CenterPanel.getCoords().y + 16 + 1);
			}
			// Each swatch is a 5x4 blank button whose action carries its colour to
			// setSelectedColor.
			add(PexesoButtonFactory.newRawButton(getActivity(), color, xPos, new Point(5, 4), -1, " ", ActionFactory.changeColor(color)));
		}
	}

	@Override
	public void setSelectedSize(Action action)
	{
		// Code 5 selects the normal preview; any other value selects the small one.
		int sizeInt = action.getInt("default_size");
		paintButtons(sizeInt);
		mConfirmButton.getStyle().getAction().addToBundle("size_x", sizeInt);
	}

	/**
	 * Highlights the preview for the given size with mLastChosenColor, marks the other with
	 * BLUE_DARK and makes the highlighted one mChosenButton.
	 */
	private void paintButtons(int size)
	{
		if (size == 5)
		{
			mNormalButton.getStyle().setBackgroundColor(mLastChosenColor);
			mSmallButton.getStyle().setBackgroundColor(ColorPalette.BLUE_DARK);
			mChosenButton = mNormalButton;
		}
		else
		{
			mSmallButton.getStyle().setBackgroundColor(mLastChosenColor);
			mNormalButton.getStyle().setBackgroundColor(ColorPalette.BLUE_DARK);
			mChosenButton = mSmallButton;
		}

		mSmallButton.redraw();
		mNormalButton.redraw();

		try
		{
			// Failures of the cache update are ignored; the repainted previews stay as they are.
			MyCache.ScreenConfigHandler.updateButtonPropertiesPLI(mChosenButton.getStyle());
		}
		catch (Exception e) {}
	}

	@Override
	public void setSelectedColor(Action action)
	{
		// The colour name is mapped through recognizeType and applied only to the currently chosen
		// preview.
		ColorPalette result = ColorPalette.recognizeType(action.getString("color"));
		mChosenButton.getStyle().setBackgroundColor(result);
		mChosenButton.redraw();
		mLastChosenColor = result;
		//set default values
		mConfirmButton.getStyle().getAction().addToBundle("color", result.name());
		//and update the cached button properties
		try
		{
			MyCache.ScreenConfigHandler.updateButtonPropertiesPLI(mChosenButton.getStyle());
		}
		catch (Exception e) {}
	}

	@Override
	public void setImage(Action action)
	{
		try
		{
			// If the action lacks an int "image", every preview and bundle update below is
			// skipped, but the cache update after this block still runs.
			int id = action.getInt("image");
			mSmallButton.getStyle().setImage(id);
			mSmallButton.redraw();
			mNormalButton.getStyle().setImage(id);
			mChosenButton.getStyle().setImage(id);
			mNormalButton.redraw();
			mConfirmButton.getStyle().getAction().addToBundle("image", id);
		}
		catch (Exception e) {}
		//now update the cached button properties
		try
		{
			MyCache.ScreenConfigHandler.updateButtonPropertiesPLI(mChosenButton.getStyle());
		}
		catch (Exception e) {}
	}

	@Override
	public void editButton(Action action)
	{
		// Does nothing without an action or a resolved item.
		if (action == null) return;
		if (mPriceListItem == null) return;
		if (PrefUtils.newCache())
		{
			// Group screens are numbered from 20000; for example, group 3 maps to screen 20003.
			int groupScreenId = mPriceListItem.getGroupID() + 20000;
			ScreenEntity screen = MyCache.ScreenConfigHandler.getScreenn(groupScreenId);
			if (screen == null) return;
			List<PexesoButtonProperties> properties = new ArrayList<>();
			for (PexesoButton button : screen.getButtonList())
			{
				if (button == null || mPriceListItem == null || button.getStyle() == null) break;
				// Only buttons that describe this item and have visual type 6 take the new colour,
				// image and size.
				if (button.getStyle().getDescribingPropertyId() == mPriceListItem.getId())
				{
					if (button.getStyle().getButtonVisualType() == 6)
					{
						try
						{
							// ColorPalette.valueOf throws for an unknown name; the exception is
							// logged, and the remaining setters for that button are skipped.
							button.getStyle().setBackgroundColor(ColorPalette.valueOf(action.getString("color")));
							button.getStyle().setImage(action.getInt("image"));
							// The size is square: a "size_x" of 5 gives a 5x5 button.
							button.getStyle().setSize(new Point(action.getInt("size_x"), action.getInt("size_x")));
						}
						catch (Exception e)
						{
							Logger.log(e);
						}
					}
				}
				// Every visited style goes into the list, so the whole screen's properties are
				// handed to updateScreenAsync, not just the edited ones.
				properties.add(button.getStyle());
			}
			MyCache.ScreenConfigHandler.updateScreenAsync(groupScreenId, properties);

			// Items flagged as best sellers also trigger a reload of that cached screen.
			if (mPriceListItem.isMbestSellers())
			{
				MyCache.ScreenConfigHandler.bestReload2();
			}
		}
		else
		{
			// The older cache path derives the screen id from the item through
			// PexesoScreenConfig.getScreenId.
			int groupScreenId = PexesoScreenConfig.getScreenId(mPriceListItem);
			PexesoScreenConfig screen = AppCache.ScreenConfigHandler.getScreen(groupScreenId);
			if (screen == null) return;
			List<PexesoButtonProperties> properties = new ArrayList<>();
			for (PexesoButtonProperties pr : screen.getPropertiesNonPersistent())
			{
				if (pr == null || mPriceListItem == null) break;
				if (pr.getDescribingPropertyId() == mPriceListItem.getId())
				{
					if (pr.getButtonVisualType() == 6)
					{
						try
						{
							pr.setBackgroundColor(ColorPalette.valueOf(action.getString("color")));
							pr.setImage(action.getInt("image"));
							pr.setSize(new Point(action.getInt("size_x"), action.getInt("size_x")));
						}
						catch (Exception e)
						{
							Logger.log(e);
						}
					}
				}
				properties.add(pr);
			}
			AppCache.ScreenConfigHandler.updateScreenAsync(groupScreenId, properties);
		}
	}

	@Override
	protected int getScreenConfigId()
	{
		return -1;
	}
}
