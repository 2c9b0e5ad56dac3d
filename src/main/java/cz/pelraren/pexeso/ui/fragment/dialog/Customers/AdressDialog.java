/*
 * Shows a customer's addresses as a themed MaterialDialog list and forwards button presses and row
 * actions to an AdressDialogListener. newInstance puts the customer in the arguments, and onCreate
 * copies it into a static field and sets the static listener. onCreateDialog and the adapter
 * callbacks then read both of them. onCreateDialog builds the dialog, keeps it in the static
 * matdit so row callbacks can dismiss it, and recolors it from the user's color preference.
 * Deleting a row edits the customer's own address list before the listener is told.
 */
package cz.pelraren.pexeso.ui.fragment.dialog.Customers;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_adresa;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.adapter.Customers.AdressNewAdapter;
import cz.pelraren.pexeso.ui.fragment.screen.Customers.CustomersDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class AdressDialog extends DialogFragment implements AdressNewAdapter.AdressAdapterCallbackInterface {
	public static String TAG = "PhonesDialog";
	public static String ARGUMENT = "AdressDialog";
	/**
	 * The last dialog built by onCreateDialog. It is static, so every instance shares it, and the
	 * row callbacks use it to dismiss or report the dialog.
	 */
	private static MaterialDialog matdit;
	/**
	 * The customer read from the arguments in onCreate. It is static and shared by all instances,
	 * and onCreateDialog and every callback need it to be non-null.
	 */
	private static Zakaznik zakaznik;
	/**
	 * Static instantiator of the dialog, passing the customer to retain during rotation.
	 *
	 * @param zakaznik the customer whose addresses are shown
	 */
	public static AdressDialog newInstance(Zakaznik zakaznik) {
		AdressDialog frag = new AdressDialog();
		Bundle args = new Bundle();
		// The customer travels in the arguments Bundle as a Serializable, so it is available again
		// when the fragment is recreated.
		args.putSerializable(ARGUMENT, zakaznik);
		frag.setArguments(args);

		return frag;
	}

	private View dialogView;
	private static AdressDialogListener mListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCancelable(true);
		// Keeps the fragment instance across configuration changes, and onDestroyView checks this
		// flag.
		setRetainInstance(true);
		Bundle args = getArguments();
		if (args != null) {
			handleArguments(args);
		}

		try {
			// The listener is a newly created CustomersDetailFragment cast to the interface.
			// Because the field is static, the latest onCreate decides where the callbacks of all
			// instances go.
			mListener = (AdressDialogListener) new CustomersDetailFragment();
		} catch (ClassCastException e) {
			throw new ClassCastException(getTargetFragment().toString()
					+ " must implement " + AdressDialogListener.class.getName());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		if (getDialog() == null) {
			return;
		}

		getDialog().setCanceledOnTouchOutside(true);
	}

	@Override
	public void onDestroyView() {
		if (getDialog() != null && getRetainInstance()) {
			// Clearing the dismiss message stops the retained dialog from being dismissed when its
			// view is torn down during a configuration change.
			getDialog().setDismissMessage(null);
		}

		super.onDestroyView();
	}

	/**
	 * Dialog theme default, light and dark
	 *
	 * @param light light theme, dark otherwise
	 * @return theme
	 */
	private int getTheme(boolean light) {
		// Picks the newest platform dialog theme available: DeviceDefault from API 14, Holo from
		// API 11, and plain Theme_Dialog below that, where the light flag has no effect. It is
		// only called with true here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (light) {
				return android.R.style.Theme_DeviceDefault_Light_Dialog;
			} else {
				return android.R.style.Theme_DeviceDefault_Dialog;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (light) {
				return android.R.style.Theme_Holo_Light_Dialog;
			} else {
				return android.R.style.Theme_Holo_Dialog;
			}
		} else {
			return android.R.style.Theme_Dialog;
		}
	}

	private void handleArguments(Bundle args) {

		if (args.containsKey(ARGUMENT)) {
			zakaznik = (Zakaznik) getArguments().getSerializable(ARGUMENT);
		}
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), getTheme(true));
		MaterialDialog.Builder builder = new MaterialDialog.Builder(ctw);


		// The adapter gets a copy of the address list, which is empty when the customer has none.
		// The button callbacks instead pass the customer's own list, which may be null.
		List<Zakaznik_adresa> zakaznik_adresa = new ArrayList<Zakaznik_adresa>();
		if (zakaznik.getAddress_list() != null) {
			zakaznik_adresa.addAll(zakaznik.getAddress_list());
		}

		builder.title(R.string.addressMnc)
				.adapter(new AdressNewAdapter(ctw, zakaznik_adresa), new LinearLayoutManager(ctw))
				.titleColorRes(R.color.white)
				.backgroundColorRes(R.color.purpel)
				.positiveColorRes(R.color.white)
				.negativeColorRes(R.color.white)
				.neutralColorRes(R.color.white)
				.positiveText(R.string.ok)
				.negativeText(R.string.cancel)
				.neutralText(R.string.newAdress)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog materialDialog) {
						// Each button reports to the listener with the customer and its list, then
						// dismisses the dialog.
						mListener.onSimpleDialogPositiveAdressClick(materialDialog, zakaznik, zakaznik.getAddress_list());
						materialDialog.dismiss();
					}

					@Override
					public void onNegative(MaterialDialog materialDialog) {
						mListener.onSimpleDialogNegativeAdressClick(materialDialog, zakaznik, zakaznik.getAddress_list());
						materialDialog.dismiss();
					}

					@Override
					public void onNeutral(MaterialDialog materialDialog) {
						mListener.onSimpleDialogNeutralAdressClick(materialDialog, zakaznik, zakaznik.getAddress_list());
						materialDialog.dismiss();
					}
				});
		// Set the colors from user preference
		int theme = PrefUtils.getColors();
		// This switch runs after the chained setup, so its background and neutral colors replace
		// the ones set above. Any value other than 1 to 5 falls into the case 0 palette.
		switch (theme) {
			case 0:
			default:
				builder.backgroundColorRes(R.color.vp_box_main);
				builder.titleColorRes(R.color.white);
				builder.contentColorRes(R.color.white);
				builder.positiveColorRes(R.color.white);
				builder.negativeColorRes(R.color.white);
				builder.neutralColorRes(R.color.vp_box_dark);
				break;
			case 1:
				builder.backgroundColorRes(R.color.bw_box_main);
				builder.titleColorRes(R.color.white);
				builder.contentColorRes(R.color.white);
				builder.positiveColorRes(R.color.white);
				builder.negativeColorRes(R.color.white);
				builder.neutralColorRes(R.color.bw_box_dark);
				break;
			case 2:
				builder.backgroundColorRes(R.color.awis_box_main);
				builder.titleColorRes(R.color.white);
				builder.contentColorRes(R.color.white);
				builder.positiveColorRes(R.color.white);
				builder.negativeColorRes(R.color.white);
				builder.neutralColorRes(R.color.awis_box_dark);
				break;
			case 3:
				builder.backgroundColorRes(R.color.coffe_box_main);
				builder.titleColorRes(R.color.white);
				builder.contentColorRes(R.color.white);
				builder.positiveColorRes(R.color.white);
				builder.negativeColorRes(R.color.white);
				builder.neutralColorRes(R.color.coffe_box_dark);
				break;
			case 4:
				builder.backgroundColorRes(R.color.fresh_box_main);
				builder.titleColorRes(R.color.white);
				builder.contentColorRes(R.color.white);
				builder.positiveColorRes(R.color.white);
				builder.negativeColorRes(R.color.white);
				builder.neutralColorRes(R.color.fresh_box_dark);
				break;
			case 5:
				builder.backgroundColorRes(R.color.wine_box_main);
				builder.titleColorRes(R.color.white);
				builder.contentColorRes(R.color.white);
				builder.positiveColorRes(R.color.white);
				builder.negativeColorRes(R.color.white);
				builder.neutralColorRes(R.color.wine_box_dark);
				break;
		}


		// Stored so the adapter callbacks can dismiss this dialog or pass it along.
		return matdit = builder.build();
	}


	@Override
	public void onDeleteAdressAdapterButton(Context mContext, Zakaznik_adresa zakaznik_adresa, int position) {
		// Removing the main address promotes the first remaining one. With [A main, B, C],
		// deleting position 0 leaves [B, C] with B as main, and deleting the only address leaves
		// an empty list. Removing a non-main entry leaves the main flag alone. The position
		// indexes the customer's list, not the adapter's copy.
		if (zakaznik.getAddress_list().get(position).getHlavni()) {
			zakaznik.getAddress_list().remove(position);
			if (!zakaznik.getAddress_list().isEmpty()) {
				zakaznik.getAddress_list().get(0).setHlavni(true);
			}
		} else {
			zakaznik.getAddress_list().remove(position);
		}
		mListener.onDeleteAdressItem(matdit, zakaznik);
	}

	@Override
	public void onItemAdressAdapterButton(Context mContext, Zakaznik_adresa zakaznik_adresa, int position)  {
		// Reports the chosen position, then closes the dialog.
		mListener.onSimpleDialogItemAdressClick(zakaznik, zakaznik.getAddress_list(), position);
		matdit.dismiss();
	}

	@Override
	public void onNeutralAdressAdapterButton(int position) {
		// Sends the same report as a row tap, but the dialog stays open.
		mListener.onSimpleDialogItemAdressClick(zakaznik, zakaznik.getAddress_list(), position);
	}


	/**
	 * Listener for the address dialog dismissal/actions
	 */
	public interface AdressDialogListener {
		void onSimpleDialogPositiveAdressClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_adresa> zakaznik_adresa);

		void onSimpleDialogNegativeAdressClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_adresa> zakaznik_adresa);

		void onSimpleDialogNeutralAdressClick(MaterialDialog dialog, Zakaznik zakaznik, List<Zakaznik_adresa> zakaznik_adresa);

		/**
		 * which is the row position in the customer's address list.
		 */
		void onSimpleDialogItemAdressClick(Zakaznik zakaznik, List<Zakaznik_adresa> zakaznik_adresa, int which);

		/**
		 * Called after the address has already been removed from the customer's list.
		 */
		void onDeleteAdressItem(MaterialDialog dialog, Zakaznik zakaznik);

	}
}
