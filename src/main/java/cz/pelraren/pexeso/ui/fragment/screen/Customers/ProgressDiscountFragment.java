/*
 * Shows the stored progressive discounts in a list, or an empty-state text when there are none,
 * and opens ProgressDiscountDialog to add or edit an entry. Every refresh re-reads the whole list
 * from AppStorage and builds a new adapter instead of updating the old one. The dialog reports
 * back through the listener methods, and the adapter calls back through
 * ProgressiveDiscountInterface. Views, adapter, dialog and FragmentManager are held in static
 * fields set in onCreateView, so every callback relies on onCreateView having run first.
 */
package cz.pelraren.pexeso.ui.fragment.screen.Customers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.ProgressDiscount;
import cz.pelraren.pexeso.ui.activity.Customers.ProgressDiscountActivity;
import cz.pelraren.pexeso.ui.adapter.Customers.ProgressiveDiscountAdapter;
import cz.pelraren.pexeso.ui.fragment.dialog.Customers.ProgressDiscountDialog;

import java.util.List;

public class ProgressDiscountFragment extends Fragment implements ProgressDiscountDialog.ProgressDiscountDialogListener,
        ProgressiveDiscountAdapter.ProgressiveDiscountInterface {

    //---region Variables
    private static ListView list;
    private static ProgressiveDiscountAdapter customAdapter;
    private static ProgressDiscountDialog progressDiscountDialog;
    /**
     * Captured in onCreateView and reused by every click handler to show the dialog.
     */
    private static FragmentManager fmm;
    private static TextView empty;
    //---endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The action bar calls sit inside a try, so a null action bar or any other exception
            // leaves inflation unaffected.
            getActivity().getActionBar().setDisplayUseLogoEnabled(false);
            getActivity().getActionBar().setIcon(R.drawable.fake_icon);
        } catch (Exception ex) {
        }
        View view = inflater.inflate(R.layout.settings_progress_discount, container, false);
        list = (ListView) view.findViewById(R.id.progress_discount_listview);
        empty = (TextView) view.findViewById(R.id.empty_list);
        ImageButton addButton = (ImageButton) view.findViewById(R.id.add_button_progress_discount);
        fmm = getFragmentManager();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with null instead of a stored entry, unlike the item clicks below, which
                // pass the entry at the tapped position.
                progressDiscountDialog = ProgressDiscountDialog.newInstance(null);
                progressDiscountDialog.setTargetFragment(ProgressDiscountFragment.this, 0);
                progressDiscountDialog.show(fmm, ProgressDiscountDialog.TAG);

            }
        });
        List<ProgressDiscount> progressDiscountList = AppStorage.getProgressDiscountList();
        // Null and empty are treated alike: the list is hidden and the empty text is shown. The
        // adapter is created only when there is at least one entry.
        if (progressDiscountList == null || progressDiscountList.isEmpty()) {
            list.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            setCustomAdapter();
            list.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
        return view;
    }

    //---region Custom adapter
    private void setCustomAdapter() {
        // Fetches the list again instead of reusing the caller's copy, so the adapter shows
        // whatever storage returns at this moment.
        customAdapter = new ProgressiveDiscountAdapter(ProgressDiscountActivity.context, AppStorage.getProgressDiscountList(), this);
        list.setAdapter(customAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<ProgressDiscount> progressDiscountList = AppStorage.getProgressDiscountList();
                Bundle args = new Bundle();
                args.putSerializable(ProgressDiscountDialog.ARGUMENT, progressDiscountList.get(position));
                // position indexes a freshly fetched list, so it must match the order the adapter
                // was built with. If the list has changed size since then, it can point at another
                // entry or throw IndexOutOfBoundsException.
                progressDiscountDialog = ProgressDiscountDialog.newInstance(progressDiscountList.get(position));
                progressDiscountDialog.setTargetFragment(ProgressDiscountFragment.this, 0);
                progressDiscountDialog.show(fmm, ProgressDiscountDialog.TAG);
            }
        });
    }
    //---endregion

    //---region ProgressDiscountDialogListener
    @Override
    public void onSimpleDialogPositiveProgressDiscountEditClick(MaterialDialog dialogFragment, ProgressDiscount progressDiscount) {
        // Saves first and then reads the list back, so the new or edited entry appears in the
        // rebuilt adapter. The same empty/non-empty switch as in onCreateView follows.
        AppStorage.createOrUpdateProgressDiscount(progressDiscount);
        dialogFragment.dismiss();
        List<ProgressDiscount> progressDiscountList = AppStorage.getProgressDiscountList();
        if (progressDiscountList == null || progressDiscountList.isEmpty()) {
            list.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            setCustomAdapter();
            list.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSimpleDialogDeleteProgressDiscountEditClick(MaterialDialog dialogFragment, ProgressDiscount progressDiscount) {

    }
    //---endregion

    //---region ProgressiveDiscountInterface
    @Override
    public void onItemPhoneAdapterButton(Context context, ProgressDiscount progressDiscount, int position) {
        // Opens the edit dialog for the tapped row, the same way as an item click. The passed
        // progressDiscount is not used; the entry is looked up by position.
        List<ProgressDiscount> progressDiscountList = AppStorage.getProgressDiscountList();
        Bundle args = new Bundle();
        args.putSerializable(ProgressDiscountDialog.ARGUMENT, progressDiscountList.get(position));
        progressDiscountDialog = ProgressDiscountDialog.newInstance(progressDiscountList.get(position));
        progressDiscountDialog.setTargetFragment(this, 0);
        progressDiscountDialog.show(fmm, ProgressDiscountDialog.TAG);

    }

    @Override
    public void onDeletePhoneAdapterButton(Context context, ProgressDiscount progressDiscount, int position) {
        // Only re-reads storage and redraws. This method removes nothing itself, so the list
        // changes only if the entry was deleted before the call.
        List<ProgressDiscount> progressDiscountList = AppStorage.getProgressDiscountList();
        if (progressDiscountList == null || progressDiscountList.isEmpty()) {
            list.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            setCustomAdapter();
            list.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);

        }
    }

    @Override
    public void onMainPhoneAdapterButton(Context context, ProgressDiscount progressDiscount, int position, boolean isChecked) {

    }
    //---endregion
}
