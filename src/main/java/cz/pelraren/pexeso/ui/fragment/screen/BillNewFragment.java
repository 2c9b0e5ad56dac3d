/*
 * Shows every bill of one section as a button in a frame layout. newInstance stores the section as
 * a parcelable argument, and onCreateView reads it into a static field. It then takes the
 * section's bills from AppCache, loads each bill's button properties from AppStorage, and builds
 * and redraws one PexesoButton per bill. Last, it shows both top panels and hides the left pane of
 * the running activity.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;

import java.util.List;

public class BillNewFragment extends Fragment {

    /**
     * These are static, so all instances share them; a fragment created without the argument
     * reuses the section last set by any instance.
     */
    private static List<Bill> billList;
    private static Section section;

    public static final String ARGUMENT = "billFragmentId";

    public BillNewFragment() {

    }

    public static BillNewFragment newInstance(final Section section) {
        final BillNewFragment fragment = new BillNewFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARGUMENT, section);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_bill_new, container, false);

        final Bundle args = getArguments();
        if (args != null) {
            handleArguments(args);
        }

        final FrameLayout layout = view.findViewById(R.id.fragmnet_bill_frame_layout);

        if (section != null) {
            billList = AppCache.BillHandler.allBills(section.getId());
            if (billList != null) {
                for (final Bill bill : billList) {
                    // Button properties are looked up by bill id with type 7, and each button is
                    // redrawn before it joins the layout.
                    final PexesoButtonProperties pexesoButtonProperties = AppStorage.ButtonPropertiesHandler.getButtonPropertiesByItemId(bill.getBillID(), 7);
                    final PexesoButton pexesoButton = new PexesoButton(PexesoActivity.context, pexesoButtonProperties);
                    pexesoButton.redraw();
                    layout.addView(pexesoButton);
                }
            }
        }

        // These panel changes run whether or not a section or any bills were found.
        PexesoActivity.getRunningInstance().getTopPanel2FragmentView().setVisibility(View.VISIBLE);
        PexesoActivity.getRunningInstance().getTopPanelFragmentView().setVisibility(View.VISIBLE);
        PexesoActivity.getRunningInstance().getLeftPaneFragment().setVisible(false);

        return view;
    }

    private void handleArguments(final Bundle bundle) {
        if (bundle.containsKey(ARGUMENT)) {
            section = getArguments().getParcelable(ARGUMENT);
        }
    }
}
