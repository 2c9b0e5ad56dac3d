/*
 * Lets the user type a quantity for one bill item, either to cancel part of it or, in add mode, to
 * add more. onCreateView resolves the bill item and its price list item, reads the upper limit and
 * picks the mode. loadCenter lays out the back, item name, confirm and keypad buttons. Each keypad
 * press edits the amount text and then calls redrawTextButtons, which rebuilds the confirm button
 * with the new amount and copies the amount into the activity's text input.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.listener.view.KeyboardButtonListener;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.center.CenterPanel;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.PointO;

public class BillItemActionsFragment extends PexesoBaseFragment implements KeyboardButtonListener {

  public static final String TAG = "BillItemActionsFragment";
  private static final String DEFAULT_AMOUNT = "0";
  private static final int KEYBOARD_BUTTON_SIZE = 3;
  /**
   * Cancel is the default, and only a bill_item_action_add argument equal to 1 switches to
   * ADD_ITEM.
   */
  private Mode mMode = Mode.CANCEL_ITEM;
  private int mBillItemId;
  private PriceListItem mPriceListItem;
  private PexesoButton mConfirmButton;
  /**
   * Fixed id given to every rebuilt confirm button, so each rebuild passes the same id to
   * mHierarchyOfButtons.
   */
  private final int mConfirmButtonId = -1;
  /**
   * Amount typed so far, kept as text; DEFAULT_AMOUNT "0" stands for nothing entered yet.
   */
  private String mAmount = DEFAULT_AMOUNT;
  /**
   * Upper limit in cancel mode, taken from the bill item's amount; it stays 0 if reading the
   * amount throws.
   */
  private double mMaxAmount = 0;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final ViewGroup inflatedView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
    getLeftPaneFragment().setVisible(true);

    final Bundle arguments = getArguments();
    if (arguments != null) {
      mBillItemId = arguments.getInt("bill_item_id", -1);
      if (mBillItemId != -1) {
        // The cache is tried first and storage second, both for the bill item and for its price
        // list item.
        BillItem billItem = AppCache.BillItemHandler.getItem(mBillItemId);
        if (billItem == null) {
          billItem = AppStorage.BillItemHandler.getItem(mBillItemId);
        }

        mPriceListItem = AppCache.PriceListItemHandler.getItem(billItem.getPriceListItemID());
        if (mPriceListItem == null) {
          mPriceListItem = AppStorage.PriceListItemHandler.getItem(billItem.getPriceListItemID());
        }

        try {
          mMaxAmount = billItem.getAmount().doubleValue();
        } catch (final Exception e) {
          // ignore
        }
      }
      // A missing key reads as 0, so the fragment stays in cancel mode.
      if (arguments.getInt("bill_item_action_add") == 1) {
        mMode = Mode.ADD_ITEM;
      }
    }
    inflatedView.setBackgroundResource(R.color.bg_global);
    // Shop mode replaces the global background set just above.
    if (PrefUtils.isShop()) {
      inflatedView.setBackgroundResource(R.color.mdtp_done_disabled_dark);
    }
    return inflatedView;
  }

  @Override
  protected void loadCenter() {
    // LEFT PANEL
    if (mMode == Mode.ADD_ITEM) {
      // In add mode outside shop, the left column splits into a back button and a half-portion
      // button; in every other case a single back button spans (4, 8).
      if (PrefUtils.isShop()) {
        add(PexesoButtonFactory.newBackButton(getPexesoActivity(), new Point(0, 0), new Point(4, 8)));
      } else {
        add(PexesoButtonFactory.newBackButton(getPexesoActivity(), new Point(0, 4), new Point(4, 4)));
        add(PexesoButtonFactory.newHalfPortionButton(getPexesoActivity(), new Point(0, 0), new Point(4, 4), mBillItemId));
      }
    } else {
      add(PexesoButtonFactory.newBackButton(getPexesoActivity(), new Point(0, 0), new Point(4, 8)));
    }
    // CENTRAL PART
    PexesoButton textButton = PexesoButtonFactory.newTextButton(getPexesoActivity(), ColorPalette.SOFT_GRAY, new Point(0, -4), new Point(8, 4), mPriceListItem.getNameOnScreen(),
            App.getStr(R.string.button_item));
    textButton.getStyle().setButtonVisualType(10);
    add(textButton);

    // Builds mConfirmButton before it is added below; later redraws pass CenterPanel.mCoords
    // instead of (0, 0).
    redrawTextButtons(new Point(0, 0));
    final Point keyboardStart = new Point(8, -4);
    add(mConfirmButton);

    final float keyboardAlpha;
    final ColorPalette buttonColor;
    // Shop mode uses dark gray keys at 0.7 alpha, otherwise white keys at 0.15 alpha.
    if (PrefUtils.isShop()) {
      buttonColor = ColorPalette.DARK_GRAY;
      keyboardAlpha = 0.7f;
    } else {
      buttonColor = ColorPalette.WHITE;
      keyboardAlpha = 0.15f;
    }
    // Tablets start the keypad at (-9, -4) instead of keyboardStart and pass false instead of true
    // as the second-to-last flag.
    if (PrefUtils.isTabletLayout()) {
      addAll(PexesoButtonFactory.getKeyboardLayout(getPexesoActivity(), new Point(-9, -4), KEYBOARD_BUTTON_SIZE, true, false, keyboardAlpha, buttonColor, ColorPalette.WHITE, false, false));
    } else {
      addAll(PexesoButtonFactory.getKeyboardLayout(getPexesoActivity(), keyboardStart, KEYBOARD_BUTTON_SIZE, true, false, keyboardAlpha, buttonColor, ColorPalette.WHITE, true, false));
    }
  }

  private void redrawTextButtons(final Point textButtonCenter) {
    // If mAmount does not parse, for example a lone "-", the confirm button gets Integer.MAX_VALUE
    // as its amount.
    double newMaxAmount = Integer.MAX_VALUE;
    try {
      newMaxAmount = Double.parseDouble(mAmount);
    } catch (final NumberFormatException e) {
      // keep the fallback amount
    }
    // The confirm button sits at an offset of (4, 0) from the given point and carries the bill
    // item id and the parsed amount.
    mConfirmButton = PexesoButtonFactory.newConfirmStornoButton(getPexesoActivity(), PointO.add(textButtonCenter, new Point(4, 0)), new Point(4, 8), mBillItemId, newMaxAmount);
    // In add mode the action bundle gets the add flag, and the label changes to the confirm
    // string.
    if (mMode == Mode.ADD_ITEM) {
      mConfirmButton.getStyle().getAction().addToBundle("bill_item_action_add", true);
      mConfirmButton.getStyle().setText(getString(R.string.confirm));
    }
    mConfirmButton.getStyle().setId(mConfirmButtonId);
    mHierarchyOfButtons.update(mConfirmButton);
    getPexesoActivity().setTextToInput(mAmount);
  }

  @Override
  public void onKeyboardClicked(final int buttonValue) {
    // -1 is backspace: "12" becomes "1", and "5" becomes empty and is reset to "0"; the default
    // "0" is left as it is.
    if (buttonValue == -1) {
      if (!DEFAULT_AMOUNT.equals(mAmount)) {
        mAmount = mAmount.substring(0, mAmount.length() - 1);
      }
      if ("".equals(mAmount)) {
        mAmount = "0";
      }
    } else if (buttonValue == -2) {
      if (!DEFAULT_AMOUNT.equals(mAmount)) {
        mAmount = String.valueOf(Integer.parseInt(mAmount) * -1);
      }
      if ("".equals(mAmount)) {
        mAmount = "0";
      }
    } else {
      // A nonzero digit replaces the default. From "0", pressing 5 first clears the text and then
      // appends, giving "5". Pressing 0 on "0" changes nothing, so no leading zeros build up.
      if (DEFAULT_AMOUNT.equals(mAmount) && buttonValue != 0) {
        mAmount = "";
      }
      if (!DEFAULT_AMOUNT.equals(mAmount) || buttonValue != 0 || "".equals(mAmount)) {
        if (DEFAULT_AMOUNT.equals(mAmount)) {
          mAmount = String.valueOf(buttonValue);
        } else {
          mAmount += String.valueOf(buttonValue);
        }
      }
      try {
        // In cancel mode the amount is capped at the bill item's amount: with a limit of 3.0,
        // typing 7 gives "3.0". Text that fails to parse loses its last character.
        if (mMode != Mode.ADD_ITEM) {
          if (Double.parseDouble(mAmount) > mMaxAmount) {
            mAmount = String.valueOf(mMaxAmount);
          }
        }
      } catch (final NumberFormatException e) {
        mAmount = mAmount.substring(0, mAmount.length() - 1);
      }
    }
    // The redraw runs after every key, so the confirm button's amount and the input text follow
    // mAmount.
    redrawTextButtons(CenterPanel.mCoords);
  }

  @Override
  public int getScreenConfigId() {
    return -1;
  }

  @Override
  protected void loadDefaults() {
  }

  public enum Mode {
    CANCEL_ITEM,
    ADD_ITEM
  }
}
