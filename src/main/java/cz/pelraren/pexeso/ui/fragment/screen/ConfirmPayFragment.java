/*
 * Shows the last confirmation before a bill is paid. onCreateView reads the pay method, the root
 * and virtual bill ids and whether the virtual bill is being paid, rejects missing values, and
 * works out the price to show. loadCenter then lays out a back button, the final pay button
 * carrying those values, and a text button with the price and a label for the pay method.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;

import java.math.BigDecimal;

public class ConfirmPayFragment extends PexesoBaseFragment {

  public static final String TAG = "ConfirmPayFragment";
  /**
   * Static copy of the target fragment, overwritten each time a view is created.
   */
  public static Fragment FRAGMENT;
  private int mRootBillId;
  private int mVirtualBillId;
  private int mAction;
  private BigDecimal mActualBillPrice;
  private boolean mIsPayedVirtual;

  private Fragment getFragment() {
    return getTargetFragment();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
    // Clears the text input and hides the left pane before the arguments are read.
    getPexesoActivity().setTextToInput("");
    getLeftPaneFragment().setVisible(false);
    final Bundle arguments = getArguments();

    FRAGMENT = getFragment();

    if (arguments != null) {
      mAction = arguments.getInt("pay_method", -1);
      mRootBillId = arguments.getInt("bill_id", -1);
      mVirtualBillId = arguments.getInt("virtual_bill_id", -1);
      mIsPayedVirtual = bool(arguments.getInt("is_payed_virtual"));
    }
    // handle arguments
    if (arguments == null || mRootBillId == -1 || mVirtualBillId == -1 || mAction == -1) {
      // No arguments at all, or any of the three ids missing (read as -1), stops creation with
      // this exception; is_payed_virtual is not checked.
      throw new IllegalArgumentException("Arguments are not valid! billId and payMethod must be set");
    } else {
      // The price comes from the virtual bill when that bill is being paid, otherwise from the
      // root bill.
      if (mIsPayedVirtual) {
        mActualBillPrice = BillingUtils.sumOfBill(mVirtualBillId);
      } else {
        mActualBillPrice = BillingUtils.sumOfBill(mRootBillId);
      }
      // The comparison is on the text, so it matches only a zero with two decimal places; in that
      // case the price held by PayFragment is shown instead.
      if (String.valueOf(mActualBillPrice).equals("0.00")) {
        mActualBillPrice = PayFragment.getPrice();
      }
    }
    view.setBackgroundResource(R.color.bg_global);
    if (PrefUtils.isShop()) {
      view.setBackgroundResource(R.color.mdtp_done_disabled_dark);
    }
    return view;
  }

  @Override
  protected void loadCenter() {
    add(PexesoButtonFactory.newBackButton(getPexesoActivity(), new Point(0, 0), new Point(8, 4)));
    add(PexesoButtonFactory.newFinalPayButton(getPexesoActivity(), mRootBillId, mVirtualBillId, mAction, mIsPayedVirtual));
    // Action 23 labels the price as paid by card, 24 as paid in cash, and any other value as paid
    // by meal ticket.
    final PexesoButton textButton = PexesoButtonFactory.newTextButton(getPexesoActivity(), ColorPalette.WHITE, new Point(0, -4), new Point(8, 4), BillingUtils.convert(mActualBillPrice),
      mAction == 23 ? App.getStr(R.string.paid_with_card) : mAction == 24 ? App.getStr(R.string.paid_with_cash) : App.getStr(R.string.paid_with_meal_ticket));
    textButton.getStyle().setButtonVisualType(10);
    add(textButton);
  }

  @Override
  protected void loadDefaults() {
  }

  @Override
  public int getScreenConfigId() {
    return -1;
  }
}
