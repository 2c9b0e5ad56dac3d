/*
 * Lets the user pick calculator macros from a horizontal strip of groups above a four-column grid,
 * and turns each pick into a bill line handed to CalculatorFragment.addItem. prepare runs from
 * onViewCreated and onResume. It reads the groups and each group's macros from MyCache, uses the
 * static index pos to choose the selected group, and builds both adapters. Group taps come back
 * through clickGroup and item taps through clickItem and longClickItem. A search box narrows the
 * current group's macros by an accent- and case-insensitive match on their notes. Most state is
 * static, so every instance shares it, and the static refreshAdapter and addItem rely on prepare
 * and onCreateView having run first.
 */
package cz.pelraren.pexeso.ui.fragment.screen.Calculator;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBillItems;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorMacro;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.CalculatorActivity;
import cz.pelraren.pexeso.ui.adapter.CalculatorGroupCounterAdapter;
import cz.pelraren.pexeso.ui.adapter.CalculatorMacroCounterAdapter;

import java.math.BigDecimal;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as the listener for both adapters, so taps on a group or a macro land in the callbacks
 * below.
 */
public class CalculatorMacroFragment extends Fragment
        implements CalculatorGroupCounterAdapter.CalculatorGroupCounterListener,
        CalculatorMacroCounterAdapter.CalculatorMacroCounterListener {

    /**
     * After prepare, this points at the same list object as macros, so anything that changes
     * macros in place also changes what this field sees.
     */
    static List<CalculatorMacro> oldMacros = new ArrayList<>();
    static CalculatorMacroCounterAdapter adapterMacro;
    static CalculatorGroupCounterAdapter adapterGroup;
    private static RecyclerView macrosView;
    private static RecyclerView groupView;
    private static List<CalculatorMacro> sLCM;
    /**
     * Index of the selected group within MyCache.getsLCG(). It is shared by all instances, saved
     * and restored under SAVE_GROUP, and read by prepare, the search filter and the static
     * clickGroup.
     */
    private static int pos = 0;
    static int _id = 0; // ID grupy - nastaví se při kliku
    /**
     * A fresh instance made in onCreateView. Here it is used only for makeSound and print, so the
     * static addItem needs onCreateView to have run at least once.
     */
    private static CalculatorFragment calculatorFragment;
    private static String SAVE_GROUP = "save_group";
    private TextView emptyGroup, emptyItem;
    /**
     * The macro list of the selected group. prepare builds the grid adapter from it, and the
     * search filter rebuilds it in place.
     */
    List<CalculatorMacro> macros;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calculator_macro, container, false);
        // Replaced on every view creation. Because the field is static, addItem then works through
        // the newest instance.
        calculatorFragment = new CalculatorFragment();

        groupView = rootView.findViewById(R.id.groups);
        macrosView = rootView.findViewById(R.id.macros);

        emptyGroup = rootView.findViewById(R.id.empty_group);
        emptyItem = rootView.findViewById(R.id.empty_item);

        // The same restore happens again in onViewCreated with the same key and default 0, so pos
        // is set before prepare reads it.
        if (savedInstanceState != null) {
            pos = savedInstanceState.getInt(SAVE_GROUP, 0);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            pos = savedInstanceState.getInt(SAVE_GROUP, 0);
        }

        // Runs before the search listener is attached, so adapterMacro normally exists by the time
        // text changes.
        prepare();

        EditText input = view.findViewById(R.id.search_items);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If prepare failed before creating the adapter, typing does nothing.
                if (adapterMacro == null) return;
                if (macros == null) macros = new ArrayList<>();
                macros.clear();
                // Each keystroke reloads the full group list from AppStorage, so narrowing always
                // starts from every macro of the group at pos, not from the previous result.
                List<CalculatorMacro> cm = AppStorage.CalculatorMacroHandler.getByGroup(MyCache.getsLCG().get(pos).getId());
                macros.addAll(cm);

                // An empty query leaves the full reloaded list, which clears the filter.
                if (s.length() != 0 && macros != null) {
                    // Decomposes accented letters and then strips every non-ASCII character and
                    // lowercases. For example, "Čaj" becomes "C" plus a combining mark, then
                    // "Caj", then "caj".
                    String finalString = Normalizer.normalize(s.toString(), Normalizer.Form.NFD);
                    Pattern pattern = Pattern.compile("[^\\p{ASCII}]");
                    finalString = pattern.matcher(finalString).replaceAll("");
                    finalString = finalString.toLowerCase();
                    System.out.println(finalString);
                    // Removing through the iterator lets entries drop out during the loop without
                    // a ConcurrentModificationException.
                    for (Iterator<CalculatorMacro> iterator = macros.iterator(); iterator.hasNext(); ) {
                        CalculatorMacro cal = iterator.next();
                        String nC = cal.getNote();
                        System.out.println(nC);

                        // Each note is normalized the same way as the query, so "caj" matches a
                        // note "Čaj s citronem".
                        String normalized = Normalizer.normalize(nC, Normalizer.Form.NFD);
                        normalized = pattern.matcher(normalized).replaceAll("");
                        normalized = normalized.toLowerCase();

                        // A substring match anywhere in the normalized note keeps the macro; all
                        // other macros are removed.
                        if (!normalized.contains(finalString)) {
                            iterator.remove();
                        }
                    }
                }

                // Redraws the whole grid, since any number of entries may have been removed or
                // restored.
                adapterMacro.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Returns a new list and leaves data unchanged. Unlike the search box, this match is case- and
     * accent-sensitive, so "caj" does not match "Čaj".
     */
    List<CalculatorMacro> filterCollection(String filter, List<CalculatorMacro> data) {
        List<CalculatorMacro> filteredData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            CalculatorMacro value = data.get(i);
            if (value.getNote().contains(filter))
                filteredData.add(value);
        }
        return filteredData;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the group index is saved; the macro lists are rebuilt from MyCache by prepare.
        outState.putInt(SAVE_GROUP, pos);
    }

    public void prepare() {

        try {
            // With no groups, both lists are hidden and the two empty-state texts are shown
            // instead; otherwise it is the reverse.
            if (MyCache.getsLCG().isEmpty()) {
                groupView.setVisibility(View.GONE);
                macrosView.setVisibility(View.GONE);
                emptyGroup.setVisibility(View.VISIBLE);
                emptyItem.setVisibility(View.VISIBLE);
            } else {
                groupView.setVisibility(View.VISIBLE);
                macrosView.setVisibility(View.VISIBLE);
                emptyGroup.setVisibility(View.GONE);
                emptyItem.setVisibility(View.GONE);
            }

            // Macros are looked up in the cache by the selected group's id, not by its position.
            if (!MyCache.getsLCG().isEmpty())
                macros = MyCache.getsCalculationMacros().get(MyCache.getsLCG().get(pos).getId());
            else
                macros = new ArrayList<>();

            oldMacros = macros;

            // Setup layout manager for the groups
            LinearLayoutManager groupLayoutManager = new LinearLayoutManager(((CalculatorActivity) CalculatorActivity.getContext()), LinearLayoutManager.HORIZONTAL, false);
            groupView.setLayoutManager(groupLayoutManager);
            // The group adapter receives the whole group list and the selected group's id. With an
            // empty group list, get(pos) throws here and the catch below absorbs it, so neither
            // adapter is replaced.
            adapterGroup = new CalculatorGroupCounterAdapter(MyCache.getsLCG(), MyCache.getsLCG().get(pos).getId());
            groupView.setAdapter(adapterGroup);

            // The macros are laid out in a vertical grid of four columns.
            GridLayoutManager gridLayoutManager =
                    new GridLayoutManager(((CalculatorActivity) CalculatorActivity.getContext()), 4, GridLayoutManager.VERTICAL, false);
            macrosView.setLayoutManager(gridLayoutManager);
            adapterMacro = new CalculatorMacroCounterAdapter(macros);
            macrosView.setAdapter(adapterMacro);

        } catch (Exception e) {

        }
    }

    /**
     * The parameter pos shadows the static field, so this.pos is still the previous selection
     * until the last line. Switching from group 0 to group 2 notifies row 2 and then row 0, and
     * only after that stores 2.
     */
    @Override
    public void clickGroup(int id, int pos) {
        // Only the adapter receives the new group's list; the macros field keeps the list from
        // prepare or the last search.
        List<CalculatorMacro> macros = MyCache.getsCalculationMacros().get(id);

        adapterMacro.changeInput(macros);
        adapterMacro.notifyDataSetChanged();
        adapterGroup.notifyItemChanged(pos);
        adapterGroup.notifyItemChanged(this.pos);
        this._id = id;
        this.pos = pos;
    }

    /**
     * Simulates a tap on the row at pos so its click listener runs as for a user tap.
     * findViewHolderForAdapterPosition returns null when that row is not currently laid out.
     */
    public static void clickGroup() {
        groupView.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /**
     * A short tap adds the macro directly, without a note.
     */
    @Override
    public void clickItem(final CalculatorMacro item) {
        addItem(item);
    }

    /**
     * This variant is reached after the note dialog. It always sets storno to false, never reads
     * or clears CalculatorFragment.stornoActive, and attaches the note only in the fixed-price
     * branch.
     */
    void addCalculatorItemWithBill(final CalculatorMacro item, String note) {
        calculatorFragment.makeSound();

        // A macro whose note is "=" or the localized pay text prints the bill instead of adding a
        // line.
        if (item.getNote().equals("=") || item.getNote().equals(App.getStr(R.string.cal_pay))) {
            calculatorFragment.print();
            return;
        }

        // Asks for a quantity. The dialog does not accept empty input, and text that BigDecimal
        // cannot parse, such as "1,5", is logged and adds nothing.
        if (item.isDependAmount()) { // pokud je VSP, otevřeme dialog pro zadání MN
            new MaterialDialog.Builder(((CalculatorActivity) CalculatorActivity.getContext()))
                    .title(R.string.amount2)
                    .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                    .input("0", "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            BigDecimal count = null;
                            try {
                                count = new BigDecimal(input.toString().trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            BigDecimal t = item.getTotal();

                            // Help-currency mode 1 multiplies by getOtherCurrencyRate, mode 2 by
                            // getOtherCurrencyRate3, and any other mode keeps the macro's own
                            // price.
                            switch (CalculatorActivity.getHelpCurrency()) {
                                case 1:
                                    t = t.multiply(PrefUtils.getOtherCurrencyRate());
                                    break;
                                case 2:
                                    t = t.multiply(PrefUtils.getOtherCurrencyRate3());
                                    break;
                            }

                            // Keeps the converted unit price for the label before multiplying. A
                            // unit price of 10 in mode 0 with count 3 gives the label "3 x 10" and
                            // a total of 30.
                            BigDecimal total = t;
                            t = t.multiply(count);


                            CalculatorBillItems bill = new CalculatorBillItems();
                            bill.setItem(count.toString() + " x " + total);
                            bill.setIdVat(item.getIdVat());
                            bill.setTotal(t);
                            bill.setIdItem(item.getId());
                            bill.setIdBill(CalculatorFragment.getBill().getId());
                            bill.setStorno(false);
                            bill.setNote(item.getNote());

                            CalculatorFragment.addItem(bill);
                        }
                    })
                    .show();
        } else if (item.isOptionalPrice()) {
            new MaterialDialog.Builder(((CalculatorActivity) CalculatorActivity.getContext()))
                    .title(R.string.volitelna_cena)
                    .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                    .input("0", "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            BigDecimal count = null;
                            try {
                                count = new BigDecimal(input.toString().trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            // The entered number is itself the price. For a negative macro, an
                            // input of 50 gives a total of -50, while the label still reads "50".
                            BigDecimal total = count;
                            if (item.isNegative()) {
                                total = count.negate();
                            }

                            CalculatorBillItems bill = new CalculatorBillItems();
                            bill.setItem(count.toString());
                            bill.setIdVat(item.getIdVat());
                            bill.setTotal(total);
                            bill.setIdItem(item.getId());
                            bill.setIdBill(CalculatorFragment.getBill().getId());
                            bill.setStorno(false);
                            bill.setNote(item.getNote());

                            if (item.isNegative()) {
                                bill.setNegative(true);
                            }

                            CalculatorFragment.addItem(bill);
                        }
                    })
                    .show();
        } else {
            // A fixed-price macro needs no dialog, so its line is added at once.
            CalculatorBillItems bill = new CalculatorBillItems();
            BigDecimal t = item.getTotal();

            switch (CalculatorActivity.getHelpCurrency()) {
                case 1:
                    t = t.multiply(PrefUtils.getOtherCurrencyRate());
                    break;
                case 2:
                    t = t.multiply(PrefUtils.getOtherCurrencyRate3());
                    break;
            }

            if (item.isNegative()) {
                bill.setNegative(true);
                t = t.negate();
            }
            // The note typed in the long-press dialog is stored apart from the macro's own note.
            bill.setCustomNote(note);
            bill.setItem(t.toString());
            bill.setIdVat(item.getIdVat());
            bill.setTotal(t);
            bill.setIdBill(CalculatorFragment.getBill().getId());
            bill.setStorno(false);
            bill.setNote(item.getNote());
            bill.setIdItem(item.getId());

            CalculatorFragment.addItem(bill);
        }
    }

    /**
     * Empty input is allowed here, so confirming a blank field passes an empty note.
     */
    void showAddNoteToBillItemDialog(final CalculatorMacro item) {
        new MaterialDialog.Builder(((CalculatorActivity) CalculatorActivity.getContext()))
                .title(R.string.note)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("", "", true, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String note = input.toString().trim();

                        addCalculatorItemWithBill(item, note);
                    }
                })
                .show();
    }

    /**
     * A long press asks for a note before the item is added.
     */
    @Override
    public void longClickItem(CalculatorMacro item) {

        showAddNoteToBillItemDialog(item);
    }

    /**
     * Calls MyCache.filForCal, redraws both adapters, then re-taps the current group so the grid
     * reloads that group's list from the cache.
     */
    public static void refreshAdapter() {
        MyCache.filForCal();

        adapterGroup.notifyDataSetChanged();
        adapterMacro.notifyDataSetChanged();

        clickGroup();
    }

    /**
     * Entry point for a plain tap. Unlike addCalculatorItemWithBill, it honours
     * CalculatorFragment.stornoActive, which marks the line as storno and makes it negative.
     */
    public static void addItem(final CalculatorMacro item) {
        calculatorFragment.makeSound();

        if (item.getNote().equals("=") || item.getNote().equals(App.getStr(R.string.cal_pay))) {
            calculatorFragment.print();
            return;
        }

        if (item.isDependAmount()) { // pokud je VSP, otevřeme dialog pro zadání MN
            new MaterialDialog.Builder(((CalculatorActivity) CalculatorActivity.getContext()))
                    .title(R.string.amount2)
                    .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                    .input("0", "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            BigDecimal count = null;
                            try {
                                count = new BigDecimal(input.toString().trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // The sign is applied before conversion and quantity. A negative macro
                            // of 10 in mode 1 with a rate of 2 becomes -20, and a count of 3 then
                            // gives -60 with the label "3 x -20".
                            BigDecimal t = item.getTotal();
                            if (item.isNegative()) {
                                t = item.getTotal().negate();
                            }
                            switch (CalculatorActivity.getHelpCurrency()) {
                                case 1:
                                    t = t.multiply(PrefUtils.getOtherCurrencyRate());
                                    break;
                                case 2:
                                    t = t.multiply(PrefUtils.getOtherCurrencyRate3());
                                    break;
                            }

                            BigDecimal total = t;
                            t = t.multiply(count);


                            CalculatorBillItems bill = new CalculatorBillItems();
                            bill.setItem(count.toString() + " x " + total);
                            bill.setIdVat(item.getIdVat());
                            bill.setTotal(t);
                            bill.setIdItem(item.getId());
                            bill.setIdBill(CalculatorFragment.getBill().getId());
                            // The storno flag is read when the user confirms the dialog, not when
                            // it opens.
                            bill.setStorno(CalculatorFragment.stornoActive);
                            bill.setNote(item.getNote());
                            // A line counts as negative either because the macro is negative or
                            // because storno mode is on.
                            if (item.isNegative() || CalculatorFragment.stornoActive) {
                                bill.setNegative(true);
                            }

                            CalculatorFragment.addItem(bill);
                        }
                    })
                    .show();
        } else if (item.isOptionalPrice()) {
            new MaterialDialog.Builder(((CalculatorActivity) CalculatorActivity.getContext()))
                    .title(R.string.volitelna_cena)
                    .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                    .input("0", "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            BigDecimal count = null;
                            try {
                                count = new BigDecimal(input.toString().trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            // In this path the entered price is stored unchanged, with no negation
                            // for negative macros or storno mode; only the storno flag is copied.
                            CalculatorBillItems bill = new CalculatorBillItems();
                            bill.setItem(count.toString());
                            bill.setIdVat(item.getIdVat());
                            bill.setTotal(count);
                            bill.setIdItem(item.getId());
                            bill.setIdBill(CalculatorFragment.getBill().getId());
                            bill.setStorno(CalculatorFragment.stornoActive);
                            bill.setNote(item.getNote());

                            CalculatorFragment.addItem(bill);
                        }
                    })
                    .show();
        } else {
            CalculatorBillItems bill = new CalculatorBillItems();
            BigDecimal t = item.getTotal();

            switch (CalculatorActivity.getHelpCurrency()) {
                case 1:
                    t = t.multiply(PrefUtils.getOtherCurrencyRate());
                    break;
                case 2:
                    t = t.multiply(PrefUtils.getOtherCurrencyRate3());
                    break;
            }

            // A converted price of 25 with storno active becomes -25, and that signed value is
            // also used as the line's label.
            if (item.isNegative() || CalculatorFragment.stornoActive) {
                t = t.negate();
                bill.setNegative(true);
            }
            bill.setItem(t.toString());
            bill.setIdVat(item.getIdVat());
            bill.setTotal(t);
            bill.setIdBill(CalculatorFragment.getBill().getId());
            bill.setStorno(CalculatorFragment.stornoActive);
            bill.setNote(item.getNote());
            bill.setIdItem(item.getId());

            CalculatorFragment.addItem(bill);
        }
        // Clears storno mode after every pick except printing, which returns earlier and leaves
        // the flag as it was.
        CalculatorFragment.stornoActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds both adapters each time the fragment resumes, so changes made to MyCache
        // elsewhere are shown.
        prepare();
    }
}
