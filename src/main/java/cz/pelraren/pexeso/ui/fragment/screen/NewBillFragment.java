/*
 * Screen for opening a new bill. It suggests the lowest unused numeric bill name in the top-bar
 * text field, lays out one button per section plus a permanent-table toggle, and keeps the chosen
 * section and permanent flag in static fields that are read through getCurrentSectionId and
 * isNewBillIsPermanent. nameAllowed and nameEmpty check the typed name against the bills of all
 * section screens. The top-bar field is shown while the fragment is resumed and hidden on pause.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.center.CenterPanel;
import cz.pelraren.shared.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewBillFragment extends PexesoBaseFragment {

    private List<Section> mSections;
    /**
     * Static so that the static getters can return them without a fragment instance; both are
     * reset in onCreateView.
     */
    private static int sNewBillSectionId;
    private static boolean sNewBillIsPermanent;
    /**
     * Numeric bill names collected by renderBillSuggestions to find the first free number.
     */
    private List<Integer> mListNumbers = new ArrayList<>();
    static EditText et;
    private Set<String> mBillNames2 = new HashSet<>();
    /**
     * Filled by nameOfBills; mBillNames2 is the per-instance set that nameAllowed fills and
     * checks.
     */
    private static Set<String> mBillNames = new HashSet<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        sNewBillIsPermanent = false;
        // getInt returns 0 for a missing key, so both a missing id and a zero id fall back to
        // section 1. getArguments() must not be null here.
        if (getArguments().getInt("section_id") != 0) {
            sNewBillSectionId = getArguments().getInt("section_id");
        } else {
            sNewBillSectionId = 1;
        }

        CenterPanel.initializeData();
        getLeftPaneFragment().setVisible(false);
        // Must be loaded here because onViewCreated builds one button per section from this list.
        mSections = AppStorage.SectionHandler.getAll();
        getPexesoActivity().getTopBarEditText().setVisibility(View.VISIBLE);

        renderBillSuggestions();
        layout.setBackgroundResource(R.color.bg_global);
        if (PrefUtils.isShop()) {
            layout.setBackgroundResource(R.color.global_white);
        }

        // run() is called directly, so the names are collected on the calling thread before
        // onCreateView returns.
        new nameOfBills().run();

        return layout;
    }

    /**
     * Shows a loading text, then replaces it with the lowest positive bill number that no active
     * bill uses.
     */
    private void renderBillSuggestions() {
        try {

            et = getPexesoActivity().getTopBarEditText();
            et.setText(App.getStr(R.string.loading));
            et.setTextColor(App.getColors(R.color.white));


        } catch (Exception e) {

        }

        {
            // Calling run() directly executes the body on the calling thread, not on a new thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    List<Bill> billList = AppStorage.BillHandler.getAllActive();

                    int i = 1;
                    if (billList == null) {
                        // When no active bills are returned, 666 is recorded and the suggestion
                        // stays at 1.
                        mListNumbers.add(Integer.parseInt("666"));

                    } else {
                        for (Bill b : billList) {
                            String text = b.getName();
                            try {
                                // Non-numeric names throw NumberFormatException in parseInt, which
                                // is logged, and the name is skipped.
                                if (!text.contains("[a-zA-Z]+"))
                                    mListNumbers.add(Integer.parseInt(text));

                            } catch (Exception e) {
                                Logger.log(e);
                            }
                        }

                        // first free bill number
                        while (mListNumbers.contains(i)) i++;
                    }
                    final int i2 = i;
                    // If the fragment's activity is unavailable, the field is taken from the
                    // running activity instead.
                    try {
                        if (et == null) {
                            et = getPexesoActivity().getTopBarEditText();
                        }

                            et.setText(String.valueOf(i2));
                    } catch (Exception e) {
                        try {
                            et = PexesoActivity.getRunningInstance().getTopBarEditText();
                            et.setText(String.valueOf(i2));

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    if (et != null) {
                        // Selects the whole suggestion so that typing replaces it.
                        et.setSelection(0, et.getText().length());

                    }
                }
            }).run();

        }
    }

    @Override
    public void onPause() {
        EditText topBar = getPexesoActivity().getTopBarEditText();
        // Hides the top-bar field that onCreateView and onResume make visible.
        topBar.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public void onResume() {
        EditText topBar = getPexesoActivity().getTopBarEditText();
        if (topBar != null) {
            if (topBar.getVisibility() != View.VISIBLE) {
                topBar.setVisibility(View.VISIBLE);
            }
        }
        // When the DJ feature is used, its button is hidden while this screen is shown.
        if (PrefUtils.isDJUsed()) {
            PexesoActivity.djButtonVisibilitysVisibility(false);
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Point position, size;
        size = new Point(8, 4);
        Point center = new Point(CenterPanel.getCoords().x, CenterPanel.getCoords().y);
        position = new Point(center.x - size.x, center.y);
        // Sections fill two-button columns from right to left. Starting at (cx - 8, cy) with 8x4
        // buttons, section 1 is at (cx - 8, cy), 2 at (cx - 8, cy + 4), 3 at (cx - 16, cy) and 4
        // at (cx - 16, cy + 4).
        for (int i = 1; i < mSections.size() + 1; i++) {
            add(PexesoButtonFactory.newPickSectionButton(getPexesoActivity(), position, size, mSections.get(i - 1)));
            if (i % 2 == 1) {
                position = new Point(position.x, position.y + size.y);
            } else {
                position = new Point(position.x - size.x, position.y - size.y);
            }
        }
        Point nextPos = new Point(center.x, center.y - 4 - 1);
        // The permanent-table toggle is a 4x4 button at (cx, cy - 5).
        add(PexesoButtonFactory.newPickPermanentAccountButton(getPexesoActivity(), nextPos, new Point(4, 4), getString(R.string.permanent_table)));
        // Clicks are re-enabled only after the section and permanent buttons exist.
        PexesoActivity.getRunningInstance().canClick = true;
    }

    @Override
    protected void loadCenter() {
        // The center holds back and keyboard buttons side by side in the top row, with a wide
        // confirm button below them.
        add(PexesoButtonFactory.newBackButton(getActivity(), new Point(0, 0), new Point(4, 4)));
        add(PexesoButtonFactory.newOpenDefaultKeyboardButton(getActivity(), new Point(4, 0), new Point(4, 4)));
        add(PexesoButtonFactory.newConfirmButton(getActivity(), new Point(0, 4), new Point(8, 4)));
    }

    @Override
    protected void loadDefaults() { }
    @Override
    protected int getScreenConfigId() {
        return -1;
    }

    /**
     * Sends a synthetic down and up touch at (0, 0) to the top-bar field, so it reacts as if
     * tapped, then selects all of its text.
     */
    public void openKeyBoard() {
        EditText topBar = getPexesoActivity().getTopBarEditText();
        MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);
        topBar.dispatchTouchEvent(motionEvent);
        MotionEvent motionEvent2 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0);
        topBar.dispatchTouchEvent(motionEvent2);
        topBar.setSelection(0, topBar.getText().length());
    }

    public void setBillSectionId(Action action) {
        // The hierarchy is redrawn after the section id changes.
        sNewBillSectionId = action.getInt("section_id");
        getHierarchyOfButtons().redraw();
    }

    public static int getCurrentSectionId() {
        return sNewBillSectionId;
    }

    public void setPermanent() {
        // Each call flips the flag, so two presses restore the previous state.
        sNewBillIsPermanent = !sNewBillIsPermanent;
        getHierarchyOfButtons().redraw();
    }

    public static boolean isNewBillIsPermanent() {
        return sNewBillIsPermanent;
    }


    /**
     * Returns false when the trimmed top-bar text equals the name of any bill on any section
     * screen.
     */
    public boolean nameAllowed() {
        String name = getPexesoActivity().getTopBarEditText().getText().toString().trim();
        List<Section> sections = AppStorage.SectionHandler.getAll();
        List<Bill> bills;
        if (sections != null) {
            for (Section s : sections) {
                // A section's bill screen id is its id plus 10000; for example, section 2 maps to
                // 10002.
                bills = AppStorage.BillHandler.allBillByScreenId(s.getId() + 10000);
                if (bills != null && !bills.isEmpty()) {
                    for (Bill b : bills) {
                        mBillNames2.add(b.getName());
                    }
                }
            }
        }


        return !mBillNames2.contains(name);


    }


    public boolean nameEmpty() {
        String name = getPexesoActivity().getTopBarEditText().getText().toString().trim();
        // Returns true when the trimmed text is not empty.
        return !(name.equals("") || name.equals(" "));
    }

    /**
     * Collects the names of all bills on every section screen (section id + 10000) into the static
     * mBillNames set.
     */
    class nameOfBills extends Thread {
        @Override
        public void run() {
            super.run();
            List<Section> sections = AppStorage.SectionHandler.getAll();
            List<Bill> bills;
            if (sections != null) {
                for (Section s : sections) {
                    bills = AppStorage.BillHandler.allBillByScreenId(s.getId() + 10000);
                    if (bills != null && !bills.isEmpty()) {
                        for (Bill b : bills) {
                            mBillNames.add(b.getName());
                        }
                    }
                }
            }


        }
    }
}
