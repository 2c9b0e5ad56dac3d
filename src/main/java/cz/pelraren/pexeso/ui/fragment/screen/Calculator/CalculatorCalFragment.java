/*
 * A calculator keypad screen that inflates digit, operator, delete, decimal point and four VAT
 * buttons, and forwards each press to a CalculatorFragment held in a static field. setCalView
 * wires every listener and runs from onViewCreated and again on each onResume, so keypad order,
 * VAT labels, VAT visibility and the note prompt follow the current preferences whenever the
 * screen returns. Digit buttons carry their digit as a String tag and VAT buttons carry a VAT id
 * as a tag, and the listeners read those tags rather than the button text. Long-pressing the plus
 * key swaps it between plus and minus.
 */
package cz.pelraren.pexeso.ui.fragment.screen.Calculator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.Utils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.CalculatorActivity;
import cz.pelraren.pexeso.ui.fragment.dialog.CalculatorPayDialog;

import java.util.List;

public class CalculatorCalFragment extends Fragment {

    /**
     * Static and replaced by a new instance each time onCreateView runs, so every listener calls
     * whichever instance was created last.
     */
    private static CalculatorFragment calculatorFragment;
    private AppCompatButton vat2, vat1, vat3, vat4, jedna, dva, tri, ctyri, pet, sest, sedm, osm, devet, nula, tecka;
    private AppCompatButton fceProc, fceKrat;
    /**
     * Static so addSubstract can read and change its label and listener.
     */
    private static AppCompatButton fcePlus;
    private AppCompatImageButton del;
    private static CalculatorPayDialog calculatorPayDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_calculator_cal, container, false);
        // Overwrites the shared static instance on each view inflation.
        calculatorFragment = new CalculatorFragment();

        vat1 = view.findViewById(R.id.vat_1);
        vat2 = view.findViewById(R.id.vat_2);
        vat3 = view.findViewById(R.id.vat_3);
        vat4 = view.findViewById(R.id.vat_4);
        fcePlus = view.findViewById(R.id.cal_plus);
        fceKrat = view.findViewById(R.id.cal_krat);
        fceProc = view.findViewById(R.id.cal_procento);
        jedna = view.findViewById(R.id.cal_1);
        dva = view.findViewById(R.id.cal_2);
        tri = view.findViewById(R.id.cal_3);
        ctyri = view.findViewById(R.id.cal_4);
        pet = view.findViewById(R.id.cal_5);
        sest = view.findViewById(R.id.cal_6);
        sedm = view.findViewById(R.id.cal_7);
        osm = view.findViewById(R.id.cal_8);
        devet = view.findViewById(R.id.cal_9);
        nula = view.findViewById(R.id.cal_0);
        tecka = view.findViewById(R.id.cal_tecka);
        del = view.findViewById(R.id.cal_del);

        // Full-size parameters with weight 0.66666 replace the delete button's layout parameters,
        // so its share of the row comes from this weight rather than from the layout file.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.66666f);

        // Converts 1 dp to whole pixels with rounding: at density 2.75 this gives (int)(2.75 +
        // 0.5) = 3 px on every side.
        float scale = getContext().getResources().getDisplayMetrics().density;
        int l = (int) (1 * scale + 0.5f);
        layoutParams.setMargins(l, l, l, l); // left, top, right, bottom
        del.setLayoutParams(layoutParams);

        // The print button in the shared layout is hidden on this screen.
        view.findViewById(R.id.cal_print).setVisibility(View.GONE);

        return view;
    }

    /**
     * Used only after addSubstract has toggled the key; setCalView installs its own lambda that
     * also appends a plus sign.
     */
    View.OnClickListener plus = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            calculatorFragment.addChar("+");
        }
    };

    View.OnClickListener minus = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            calculatorFragment.addChar("-");
        }
    };

    /**
     * Decides the state from the current label: "+" switches to the minus listener and "-" label,
     * and any other text switches back to plus.
     */
    public void addSubstract() {
        if (fcePlus.getText().toString().equals("+")) {
            fcePlus.setOnClickListener(minus);
            fcePlus.setText("-");
        } else {
            fcePlus.setOnClickListener(plus);
            fcePlus.setText("+");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Listeners are wired before the superclass call; setCalView needs the views found in
        // onCreateView.
        setCalView();
        super.onViewCreated(view, savedInstanceState);
    }

    private void setCalView() {
        // Calculator style puts 7 8 9 on the top row and 1 2 3 on the bottom, so the buttons named
        // for one to three and seven to nine are relabeled; prepareTags sets matching tags so the
        // entered digit agrees with the label.
        if (PrefUtils.isCalculatorStyle()) {
            jedna.setText("7");
            dva.setText("8");
            tri.setText("9");
            ctyri.setText("4");
            pet.setText("5");
            sest.setText("6");
            sedm.setText("1");
            osm.setText("2");
            devet.setText("3");
        }

        //      LISTENERS
        prepareTags();
        prepareListenersForNumbers();
        del.setOnClickListener(v -> calculatorFragment.deleteLastChar());
        // Returns false, so the long press is not consumed and the framework may still deliver the
        // normal click on release.
        del.setOnLongClickListener(v -> {
            calculatorFragment.deleteAllChars();
            return false;
        });
        tecka.setOnClickListener(v -> calculatorFragment.addPoint());
        fcePlus.setOnClickListener(v -> calculatorFragment.addChar("+"));
        fcePlus.setOnLongClickListener(v -> {
            addSubstract();
            return false;
        });
        fceKrat.setOnClickListener(v -> calculatorFragment.addChar("x"));
        fceProc.setOnClickListener(v -> calculatorFragment.addChar("%"));

        prepareVATs();
    }


    /**
     * Tags first follow the button names, then the calculator style swaps the top and bottom rows;
     * the middle row and zero keep their tags in both layouts.
     */
    private void prepareTags() {
        jedna.setTag("1");
        dva.setTag("2");
        tri.setTag("3");
        ctyri.setTag("4");
        pet.setTag("5");
        sest.setTag("6");
        sedm.setTag("7");
        osm.setTag("8");
        devet.setTag("9");
        nula.setTag("0");

        if (PrefUtils.isCalculatorStyle()) {
            jedna.setTag("7");
            dva.setTag("8");
            tri.setTag("9");
            sedm.setTag("1");
            osm.setTag("2");
            devet.setTag("3");
        }
    }

    private void prepareListenersForNumbers() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the digit from the tag, so relabeled keys send the digit they show.
                String numb = (String) v.getTag();
                calculatorFragment.addNumber(numb);
            }
        };
        jedna.setOnClickListener(listener);
        dva.setOnClickListener(listener);
        tri.setOnClickListener(listener);
        ctyri.setOnClickListener(listener);
        pet.setOnClickListener(listener);
        sest.setOnClickListener(listener);
        sedm.setOnClickListener(listener);
        osm.setOnClickListener(listener);
        devet.setOnClickListener(listener);
        nula.setOnClickListener(listener);
    }

    private void prepareVATs() {
        // A null list leaves the VAT buttons with their current text and tags, but listeners are
        // still attached below.
        List<VAT> vatList = AppStorage.VATHandler.getAll(true);
        if (vatList != null) {
            // The name branch has no guard, so it expects at least four entries; the rate branch
            // catches a shorter list and keeps whatever labels were set before the failing index.
            if (PrefUtils.isVatName()) {
                vat1.setText(vatList.get(0).getName());
                vat2.setText(vatList.get(1).getName());
                vat3.setText(vatList.get(2).getName());
                vat4.setText(vatList.get(3).getName());
            } else {
                try {
                    vat1.setText(vatList.get(0).getVat() + " %");
                    vat2.setText(vatList.get(1).getVat() + " %");
                    vat3.setText(vatList.get(2).getVat() + " %");
                    vat4.setText(vatList.get(3).getVat() + " %");
                } catch (Exception ig) {
                }
            }

            // Each tag is set in its own try block so a short list still tags the leading buttons;
            // buttons past the end keep any earlier tag.
            try {
                vat1.setTag(vatList.get(0).getId());
            } catch (Exception ig) {
            }
            try {
                vat2.setTag(vatList.get(1).getId());
            } catch (Exception ig) {
            }
            try {
                vat3.setTag(vatList.get(2).getId());
            } catch (Exception ig) {
            }
            try {
                vat4.setTag(vatList.get(3).getId());
            } catch (Exception ig) {
            }
        }
        // A long press always asks for a note, whatever the every-time preference says, prefilled
        // with the stored note and allowing empty input.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new MaterialDialog.Builder(CalculatorActivity.getContext())
                        .title(R.string.note)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .input("", PrefUtils.getNoteCalculator(), true, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                try {
                                    // If the button never got a tag, the cast of null throws, the
                                    // exception is swallowed and no VAT is selected.
                                    int vatId = (int) view.getTag();
                                    String note = input.toString().trim();
                                    calculatorFragment.vatSelected(vatId, note);
                                } catch (Exception ee) {
                                }
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                return false;
            }
        };
        // A short press asks for a note only when the every-time preference is on; otherwise it
        // selects the VAT without a note.
        View.OnClickListener vatClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (PrefUtils.isNoteCalculatoreEverytime()) {
                    new MaterialDialog.Builder(CalculatorActivity.getContext())
                            .title(R.string.note)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .input("", PrefUtils.getNoteCalculator(), true, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                    try {
                                        int vatId = (int) view.getTag();
                                        String note = input.toString().trim();
                                        calculatorFragment.vatSelected(vatId, note);
                                    } catch (Exception ee) {
                                    }
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    try {
                        int vatId = (int) view.getTag();
                        calculatorFragment.vatSelected(vatId);
                    } catch (Exception ignored) {
                    }
                }
            }
        };
        vat1.setOnClickListener(vatClick);
        vat2.setOnClickListener(vatClick);
        vat3.setOnClickListener(vatClick);
        vat4.setOnClickListener(vatClick);
        vat1.setOnLongClickListener(longClickListener);
        vat2.setOnLongClickListener(longClickListener);
        vat3.setOnLongClickListener(longClickListener);
        vat4.setOnLongClickListener(longClickListener);
        // For a non-payer only the first button stays visible, relabeled as next, and it still
        // carries the first VAT id from its tag.
        if (!PrefUtils.getVatPayer()) {
            vat2.setVisibility(View.GONE);
            vat3.setVisibility(View.GONE);
            vat4.setVisibility(View.GONE);
            vat1.setText(R.string.next);
        } else {
            vat2.setVisibility(View.VISIBLE);
            vat3.setVisibility(View.VISIBLE);
            vat4.setVisibility(View.VISIBLE);
            vat1.setVisibility(View.VISIBLE);
        }

        // Runs after the payer check, so it can turn GONE buttons into INVISIBLE ones that keep
        // their space in the row.
        if (Utils.isAfter2024()){
                if (!PrefUtils.isModuleVat12()){
                    vat2.setVisibility(View.INVISIBLE);
                    vat3.setVisibility(View.INVISIBLE);
                }else{
                    // With the module enabled, the second button is repointed to the fifth list
                    // entry and labeled "12 %"; a list of four or fewer entries, or a null list,
                    // leaves it as set above.
                    try {
                        vat2.setTag(vatList.get(4).getId());
                        vat2.setText("12 %");
                    } catch (Exception ig) {}
                    vat3.setVisibility(View.INVISIBLE);
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rewires the whole keypad so preference or VAT list changes made on other screens take
        // effect on return.
        setCalView();
    }
}
