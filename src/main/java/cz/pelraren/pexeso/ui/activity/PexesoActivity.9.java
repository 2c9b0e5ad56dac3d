package cz.pelraren.pexeso.ui.activity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.cache.CacheEvent;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.configuration.layout.DeviceConfig;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;
import cz.pelraren.pexeso.core.utils.ToastManager;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.scale.SerialListener;
import cz.pelraren.pexeso.ui.adapter.BillsAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.SubBillsAdapter;
import cz.pelraren.pexeso.ui.base.BaseActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.PexesoDialogBaseFragment;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.pexeso.ui.fragment.screen.BillFragment;
import cz.pelraren.pexeso.ui.fragment.screen.EditGroupFragment;
import cz.pelraren.pexeso.ui.fragment.screen.NextFunctionsFragment;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class PexesoActivity extends Hilt_PexesoActivity implements CacheCallbacks.AppCacheEventListener,
		KeyEvent.Callback, APICallListener,
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
		BillsAdapter.OnItemClick, SubBillsAdapter.OnItemClick,
		JACAutorizationDialog.JACAutorization, JACWaiterCallDialog.JACWaiterCall,
		JACOrderDialog.JACOrder, JACPayDialog.JACPay, JACMessageAdapter.OnItemClick, DJAcceptOrderInterface,
		ServiceConnection, SerialListener {

	/**
	 * When true, the next time the left panel is shown, runLeftPanelConfirmationDialog is run and
	 * this flag is cleared.
	 */
	boolean showLeftPanelConfirmationDialog = false;
	private static boolean swipe = false;
	private static boolean sRasterChanged = false;
	private static boolean sReloadRequired = false;
	public static LeftPaneFragment mLeftPaneFragment;
	private static View mRelativeLayoutRightPanel;
	private static View mRelativeLayoutTopBar;
	private static View mRelativeLayoutTopBar2;
	private EditText mTopBarEditText;
	private static View mRelativeLayoutleftPaneFragment;
	public boolean canClick = true;
	private int widht_panel;

	public static boolean editUI = false;

	public PexesoBaseFragment sSelectionFragment;
	protected PexesoDialogBaseFragment mDialogFragment;

	public ViewGroup mTopBar;
	public ViewGroup mTopBar2;

	protected View mBlankArea;
	protected View mDialogView;
	private Animator mZoomAnimationForDialog;

	private void zoomAnimation(final View startView,
							   final boolean canCancelByTappingOutside) {
		// A new zoom cancels any running one. Its cancel listener nulls the field before it is
		// reassigned below.
		if (this.mZoomAnimationForDialog != null) {
			this.mZoomAnimationForDialog.cancel();
		}
		this.mBlankArea.setAlpha(0.f);
		this.mBlankArea.setVisibility(View.VISIBLE);
		this.mDialogView.setVisibility(View.VISIBLE);
		this.mDialogView.setAlpha(0.f);
		// The pivot sits at the top-left corner so that scaling lines up with the X/Y animators,
		// which move the top-left corner from startBounds to finalBounds.
		this.mDialogView.setPivotX(0.f);
		this.mDialogView.setPivotY(0.f);

		final Point targetSize = Coordinator.convertCoordsToPx(
				this.mDialogFragment.getSizeOfDialog());
		// The frame is 6 px larger than the requested size, and the -3 offsets below keep it
		// centred. A 400x200 request gives a 406x206 view.
		final Point normalizedSize = new Point((int) (targetSize.x + 6), (int
				) (targetSize.y + 6));
		this.mDialogView.setLayoutParams(new RelativeLayout.LayoutParams(normalizedSize.x,
				normalizedSize.y));

		Point center = Coordinator.i().getCenter();
		center = Coordinator.convertCoordsToPx(center);

		this.mDialogView.setX(center.x - (targetSize.x / 2) - 3);
		// Place the dialog above the middle at center.y / 1.5. If that puts the top above the
		// screen, centre it vertically instead. With center.y = 300 and a height of 500, 200 - 250
		// - 3 = -53, so 300 - 250 - 3 = 47 is used.
		int y = (int) (center.y / 1.5) - (targetSize.y / 2) - 3;
		if (y < 0) {
			y = center.y - (targetSize.y / 2) - 3;
		}
		this.mDialogView.setY(y);

		final float startScale;
		final Rect startBounds = new Rect(0, 0, startView.getWidth(),
				startView.getHeight());
		final Rect finalBounds = new Rect(0, 0, normalizedSize.x, normalizedSize.y);
		final float startWidth;
		final float startHeight;
		startBounds.offset((int) startView.getX(), (int) startView.getY());
		finalBounds.offset((int) this.mDialogView.getX(), (int) this.mDialogView.getY());
		// Keep the dialog's aspect ratio in the start bounds by widening or heightening them
		// around the source view. For a 100x100 source and a 400x200 dialog, 2.0 > 1.0, so
		// startScale = 0.5, startWidth = 200, and each side grows by 50.
		if ((float) finalBounds.width() / finalBounds.height() >
				(float) startBounds.width() / startBounds.height()) {

			startScale = (float) startBounds.height() / finalBounds.height();
			startWidth = startScale * finalBounds.width();
			final float deltaWidth = (startWidth - startBounds.width()) / 2;
			startBounds.left -= deltaWidth;
			startBounds.right += deltaWidth;
		} else {
			startScale = (float) startBounds.width() / finalBounds.width();
			startHeight = startScale * finalBounds.height();
			final float deltaHeight = (startHeight - startBounds.height()) / 2;
			startBounds.top -= deltaHeight;
			startBounds.bottom += deltaHeight;
		}
		AnimatorSet set = new AnimatorSet();
		final ObjectAnimator animatorX = ObjectAnimator.ofFloat(this.mDialogView, View.X,
				startBounds.left, finalBounds.left);
		final ObjectAnimator animatorY = ObjectAnimator.ofFloat(this.mDialogView, View.Y, startBounds.top,
				finalBounds.top);
		final ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(this.mBlankArea, View.ALPHA, 0f, 0.5f);
		final ObjectAnimator alphaAnimation2 = ObjectAnimator.ofFloat(this.mDialogView, View.ALPHA, 0f, 1f);
		final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this.mDialogView,
				View.SCALE_X, startScale, 1f);
		final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this.mDialogView,
				View.SCALE_Y, startScale, 1f);
		set.play(animatorX).with(animatorY).with(alphaAnimation).with(alphaAnimation2).with(scaleXAnim).with(scaleYAnim);
		set.setDuration(150);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				PexesoActivity.this.mZoomAnimationForDialog = null;
				mDialogView.setVisibility(View.VISIBLE);
				mDialogView.setAlpha(1);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				PexesoActivity.this.mZoomAnimationForDialog = null;
			}
		});
		set.start();
		this.mZoomAnimationForDialog = set;

		// If outside taps may not dismiss the dialog, they show a toast asking the user to confirm
		// instead.
		if (canCancelByTappingOutside) {
			this.mBlankArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideDialog();
				}
			});
		} else {
			this.mBlankArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(PexesoActivity.this, R.string.must_confirm, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}


	public void hideDialog() {
		// Once the dialog is hidden, calling this again is a no-op. While fading out it is still
		// VISIBLE, because GONE is only set when the fade ends or is cancelled.
		if (mDialogView.getVisibility() != View.VISIBLE) {
			return;
		}
		// Cancelling runs the zoom's onAnimationCancel, which clears the field before the fade-out
		// set replaces it.
		if (mZoomAnimationForDialog != null) {
			mZoomAnimationForDialog.cancel();
		}
		mBlankArea.setOnClickListener(null);
		AnimatorSet set = new AnimatorSet();
		final ObjectAnimator animatorAlpha1 = ObjectAnimator.ofFloat(mDialogView, View.ALPHA, 1f, 0f);
		final ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(mBlankArea, View.ALPHA, 0.5f, 0.0f);
		set.play(animatorAlpha1).with(animatorAlpha);
		set.setDuration(150);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mDialogView.setVisibility(View.GONE);
				mZoomAnimationForDialog = null;
				mBlankArea.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mDialogView.setVisibility(View.GONE);
				mZoomAnimationForDialog = null;
				mBlankArea.setVisibility(View.GONE);
			}
		});
		set.start();
		// This calls the superclass handler directly, so this class's onBackPressed, which itself
		// calls hideDialog, is not re-entered.
		super.onBackPressed();
		mZoomAnimationForDialog = set;
	}

	protected Fragment mRightPaneFragment;

	/**
	 * This overload does not update mRightPaneFragment, and it swallows any failure.
	 */
	public void clearAddFragment(Fragment fragment) {
		try {
			super.clearAddFragment(fragment, R.id.rightPaneFragment);
		} catch (Exception e) {

		}
	}

	/**
	 * The right pane is recorded before the transaction, so it is updated even if the transaction
	 * fails and the error is only logged.
	 */
	public void clearAddFragment(PexesoBaseFragment fragment) {
		try {
			this.mRightPaneFragment = fragment;
			super.clearAddFragment(fragment, R.id.rightPaneFragment);
		} catch (Exception e) {
			Logger.logE("Error while clearAddFragment", e);
		}
	}

	public void addClearFragment(PexesoBaseFragment fragment) {
		this.mRightPaneFragment = fragment;
		super.addClearFragment(fragment, R.id.rightPaneFragment);
	}

	public void replaceFragment(Fragment fragment) {
		this.mRightPaneFragment = fragment;
		super.replaceFragment(fragment, fragment.getClass().getSimpleName(), R.id.rightPaneFragment);
	}

	public void setSwipe() {
		swipe = false;
	}

	@Override
	public void switchFragment(Fragment fragment) {
		this.mRightPaneFragment = fragment;
		super.switchFragment(fragment);
	}

	public PexesoBaseFragment getSectionsFragment() {
		if (this.sSelectionFragment == null) {
			this.sSelectionFragment = new SectionFragment();
		}
		return sSelectionFragment;
	}

	public void addFragment(Fragment fragment, String tag) {
		try {
			// A fragment that is already added is detached and reattached so its view is rebuilt.
			// The right pane reference is not changed in that case.
			if (fragment.isAdded()) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();

				fragmentTransaction.detach(fragment);
				fragmentTransaction.attach(fragment);

				fragmentTransaction.commit();
			} else {
				this.mRightPaneFragment = fragment;
				super.addFragment(fragment, tag, R.id.rightPaneFragment);
			}
		} catch (Exception e) {

		}
	}

	public void setRightPaneFragment(PexesoBaseFragment fragment) {
		this.mRightPaneFragment = fragment;
	}

	/**
	 * The result is cached in a static field, so the fragment manager is only asked while the
	 * field is null.
	 */
	public LeftPaneFragment getLeftPaneFragment() {
		if (mLeftPaneFragment == null) {
			mLeftPaneFragment = (LeftPaneFragment) getSupportFragmentManager().findFragmentById(
					R.id.leftPaneFragment);
		}
		return mLeftPaneFragment;
	}

	public void runLeftPanelConfirmationDialog() {


		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				if (PrefUtils.getLeftPanelSize() != PrefUtils.getLeftPanelSizeBackup()) {
					new MaterialDialog.Builder(PexesoActivity.getRunningInstance())
							.title(R.string.left_panel_size)
							.content(R.string.left_panel_size_question)
							.positiveText(R.string.answer_yes)
							.negativeText(R.string.to_return)
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(MaterialDialog dialog, DialogAction which) {
									PrefUtils.setLeftPanelSizeBackup(PrefUtils.getLeftPanelSize());
								}

							})
							.onNegative(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(MaterialDialog dialog, DialogAction which) {

									PrefUtils.setLeftPanelSize(PrefUtils.getLeftPanelSizeBackup());
									BaseActivity.startPexesoActivity(PexesoActivity.getRunningInstance());
									finish();

								}

							})
							.show();
				}

			}

		};
		// The check runs 2 s later and only asks when the size differs from its backup. "Yes"
		// keeps the new size as the backup. "Return" restores the backup and restarts the
		// activity.
		handler.postDelayed(runnable, 2000);

		// The flag is cleared as soon as the check is scheduled, not when it is answered, so each
		// arming of the flag schedules at most one check.
		showLeftPanelConfirmationDialog = false;
	}

	public void setLeftPaneFragmentVisibleUnvisiblePanel() {
		if (showLeftPanelConfirmationDialog) {
			runLeftPanelConfirmationDialog();
		}
		getLeftPaneFragment().visibleUnvisiblePanel();
	}

	public void setLeftPaneFragmentVisible(boolean visible) {
		if (showLeftPanelConfirmationDialog && visible) {

			runLeftPanelConfirmationDialog();
			if (!getLeftPaneFragment().isVisible()) {
				getLeftPaneFragment().setVisible(visible);
			}


		} else {
			getLeftPaneFragment().setVisible(visible);
		}
	}

	/**
	 * Whatever is stored as the right pane must be a PexesoBaseFragment, or this cast throws.
	 */
	public PexesoBaseFragment getRightPaneFragment() {
		if (mRightPaneFragment == null) {
			mRightPaneFragment = (PexesoBaseFragment) getSupportFragmentManager().findFragmentById(R.id.rightPaneFragment);
		}
		return (PexesoBaseFragment) mRightPaneFragment;
	}

	public View getRightPaneFragmentView() {
		return mRelativeLayoutRightPanel;
	}

	public View getLeftPanelFragmentView() {
		if (mRelativeLayoutleftPaneFragment == null)
			mRelativeLayoutleftPaneFragment = getLeftPaneFragment().getView();

		return mRelativeLayoutleftPaneFragment;

	}

	public View getTopPanel2FragmentView() {
		return mRelativeLayoutTopBar2;
	}

	public View getTopPanelFragmentView() {
		return mRelativeLayoutTopBar;
	}

	/**
	 * Order matters here. An open dialog is closed first, then transfer mode is left, and only
	 * then is the screen in the right pane examined. The click and edit flags are reset on every
	 * back press.
	 */
	@Override
	public void onBackPressed() {
		canClick = true;
		editUI = false;
		ToastManager.cancelAllToast();

		if (isDialogVisible()) {
			hideDialog();
			return;
		}

		if (LeftPaneFragment.sIsInTransferMode) {
			LeftPaneFragment.sIsInTransferMode = false;

			getLeftPaneFragment().setVisible(false);

			clearAddFragment(getSectionsFragment());
			return;
		}

		// This shows the left pane but does not return, so the default back handling still runs.
		if (mRightPaneFragment instanceof EditGroupFragment)
			getLeftPaneFragment().setVisible(true);

		if (mRightPaneFragment instanceof NextFunctionsFragment) {
			if (PrefUtils.isGastro())
				((PexesoActivity) getRunningInstance()).addClearFragment(new SectionFragment());
			else
				((PexesoActivity) getRunningInstance()).addClearFragment(new OrdersFragment());
			return;
		}

		if (mRightPaneFragment instanceof OrdersFragment && isGastro()) {
			processAction(ActionFactory.UI.back());
			return;
		}

		// This applies only to the shop with the left panel on the left. Back returns the left
		// panel to the top-level group, or to group -1 when no top group exists, and then falls
		// through to the default back handling.
		if (mRightPaneFragment instanceof OrdersFragment) {
			if (isShop() && PrefUtils.isLeftPanelLeft()) {
				//Just for shops - back always returns to the top level group
				if (isShop()) {
					Group group = AppStorage.GroupHandler.getTopGroup(OrdersFragment.getSuperGroup());
					if (group == null) {
						getLeftPaneFragment().initPanelButtons(
								AppStorage.GroupHandler.getGroup(-1),
								OrdersFragment.getParkButton());

					} else {
						OrdersFragment.setSuperGroup(group);
						getLeftPaneFragment().initPanelButtons(
								group,
								OrdersFragment.getParkButton());
					}
				}

			}
		}

		super.onBackPressed();
	}

	/**
	 * Any failure while reading the view, such as a null mDialogView, is reported as no dialog
	 * visible.
	 */
	public boolean isDialogVisible() {
		try {
			if (mDialogView.getVisibility() == View.VISIBLE) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	public EditText getTopBarEditText() {
		return mTopBarEditText;
	}

	public static boolean isRasterChanged() {
		return sRasterChanged;
	}

	/**
	 * Setting true also marks a reload as required. Setting false leaves that request pending.
	 */
	public static void setRasterChanged(boolean rasterChanged) {
		if (rasterChanged)
			sReloadRequired = true;

		PexesoActivity.sRasterChanged = rasterChanged;
	}


	public void hideTopBars() {
		mTopBar.setVisibility(View.GONE);
		mTopBar2.setVisibility(View.GONE);
	}

	private static PexesoActivity sInstance;

	public static PexesoActivity getRunningInstance() {
		return sInstance;
	}

	/**
	 * With clearPadding the right pane padding is removed for every app type. Otherwise the left
	 * padding is only applied for SHOP.
	 */
	public void normalizeLeftPanelPadding(boolean clearPadding)

	{
		if (clearPadding) {

			getRightPaneFragmentView()
					.setPadding(0, 0, 0, 0);

			getRightPaneFragmentView().invalidate();
		} else {
			// The base width is widht_panel dp, or 75% of it on phones. A stored left panel size
			// other than 250 dp overrides it. A stored 300 dp becomes 300 dp in pixels, and half
			// of that is applied as padding.
			int padding = (int) Coordinator.i().convertDpToPixel2(
					(float) (DeviceConfig.isTablet() ? this.widht_panel : (this.widht_panel * 0.75)));
			if (DeviceConfig.isTablet()) {
				if (PrefUtils.getLeftPanelSize() != 250) {
					int clear = PrefUtils.getLeftPanelSize();
					clear = Coordinator.i().convertDpToPixel2(clear);
					padding = clear;
				}
			} else {
				if (PrefUtils.getLeftPanelSize() != 250) {
					int clear = PrefUtils.getLeftPanelSize();
					clear = Coordinator.i().convertDpToPixel2(clear);
					padding = clear;
				}
			}

			if (PrefUtils.getAppType() == AppType.SHOP)

				PexesoActivity.getRunningInstance().getRightPaneFragmentView()
						.setPadding(padding / 2, 0, 0, 0);
		}


	}

	@Override
	public void onCacheEvent(final CacheEvent e) {
		// Cache events may arrive off the UI thread, so the view work is posted with
		// runOnUiThread.
		switch (e) {
			case BILL_CREATED:
				if (mRightPaneFragment instanceof SectionFragment) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							BillFragment fragment = ((SectionFragment) mRightPaneFragment).getBillsFragment();
							// For BILL_CREATED the data is a PexesoButton whose action carries
							// "bill_id". The button is added only when that bill belongs to the
							// section being shown.
							int sectionID = AppCache.BillHandler.getBill(((PexesoButton) e.getData()).getStyle()
									.getAction().getInt("bill_id")).getSectionID();
							if (fragment.getSectionId() == sectionID) {
								PexesoButton ppb = (PexesoButton) e.getData();
								// Add only if the button is not attached to a parent yet
								if (ppb.getParent() == null) {
									fragment.add(ppb);
								}
							}
							fragment.redraw();
						}
					});
				}
				break;
			case BILL_CHANGED:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PexesoBaseFragment fragment = ((PexesoBaseFragment) mRightPaneFragment);
						Integer billId = (Integer) e.getData();


						// For BILL_CHANGED the data is the bill id. A null id is ignored. The left
						// pane is re-rendered only if the orders screen shows that same bill.
						if (null != billId && mRightPaneFragment instanceof OrdersFragment)
							if (fragment.getActualBillId() == billId)
								getLeftPaneFragment().renderBill(AppCache.BillHandler.getBill(billId));

					}
				});


				break;

			default:
				break;
		}
	}

	public static void setReloadRequired() {
		sReloadRequired = true;
	}


	// Restarts Wi-Fi every two minutes; interruptions do not stop the loop.
	private void AsyWifiChanger() {

			final Thread tWifi = new Thread(new Runnable() {


				@Override
				public void run() {


					// This initial wait comes before the loop's own wait, so the first off/on
					// cycle happens after 240 s.
					try {
						Thread.sleep(120000);
					} catch (InterruptedException e) {

					}
					while (true) {
						try {

							Thread.sleep(120000);
							toggleWiFi(false);
							toggleWiFi(true);

						} catch (InterruptedException e) {
						}

					}


				}});


			tWifi.start();
	}

	/**
	 * false disables Wi-Fi and true enables it. AsyWifiChanger calls this with false and then true
	 * to cycle the connection.
	 */
	public void toggleWiFi(boolean status) {
		WifiManager wifiManager = null;

		try {
			wifiManager = (WifiManager) App.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (status) {


			wifiManager.setWifiEnabled(true);
		} else {


			wifiManager.setWifiEnabled(false);
		}
	}
}
