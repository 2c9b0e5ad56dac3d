/*
 * Shows a calculator dialog in which the user types a price expression and turns it into a single
 * custom bill item. The dialog is built once and reused. Each showCalculatorDialog call looks up
 * the widgets again and rebinds all listeners, and those listeners feed digits and operators into
 * the shared CalculatorModel and copy its text into the sumX display. On confirm,
 * addCalculatorItem parses the display text rather than the model. It stores a new price list item
 * and a bill item tied to it, hands the bill item to the running PexesoActivity's left pane, then
 * clears the model and closes the dialog. The VAT buttons set selectedVatId, which decides the VAT
 * rate written on that bill item.
 */
package cz.pelraren.pexeso.ui.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.CalculatorActivity;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.utils.SoundPlayer;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.repo.vat.VatManager;
import cz.pelraren.shared.repo.vat.VatWrapper;

import java.math.BigDecimal;

public class CalculatorDialogHandler {

    MaterialDialog calculatorDialog = null;
    /**
     * VAT id of the chosen button, taken from its tag; -1 means none chosen, and addCalculatorItem
     * then uses a zero VAT rate.
     */
    int selectedVatId = -1;
    Context context;
    /**
     * Created once per handler and never cleared by showCalculatorDialog, so typed text carries
     * over between shows until a successful add or a long press on delete clears it.
     */
    CalculatorModel model;

    AppCompatButton vat1X;
    AppCompatButton vat2X;
    AppCompatButton vat3X;
    AppCompatButton vat4X;

    AppCompatButton fcePlusX;
    AppCompatButton fceKratX;
    AppCompatButton fceProcX;
    AppCompatButton fceAdd;

    AppCompatButton jednaX;
    AppCompatButton dvaX;
    AppCompatButton triX;
    AppCompatButton ctyriX;
    AppCompatButton petX;
    AppCompatButton sestX;
    AppCompatButton sedmX;
    AppCompatButton osmX;
    AppCompatButton devetX;
    AppCompatButton nulaX;
    AppCompatButton teckaX;

    AppCompatImageButton delX;
    TextView sumX;

    /**
     * Toggled by a long press on the plus button; see switchAddAndSubstract.
     */
    private boolean isSubstract = false;

    public BigDecimal customPriceItem = BigDecimal.ZERO;

    public CalculatorDialogHandler(Context context) {
        this.context = context;
        model = new CalculatorModel();
    }
    /**
     * Reads every widget field from the dialog's custom layout, so calculatorDialog must already
     * exist; all the prepare methods below and addCalculatorItem rely on these fields.
     */
    public void initViews() {
        vat1X = (AppCompatButton) calculatorDialog.findViewById(R.id.vat_1) ;
        vat2X = (AppCompatButton) calculatorDialog.findViewById(R.id.vat_2) ;
        vat3X =(AppCompatButton) calculatorDialog.findViewById(R.id.vat_3) ;
        vat4X = (AppCompatButton) calculatorDialog.findViewById(R.id.vat_4) ;

        fcePlusX = (AppCompatButton) calculatorDialog.findViewById(R.id.cal_plus) ;
        fceKratX =  (AppCompatButton) calculatorDialog.findViewById(R.id.cal_krat) ;
        fceProcX = (AppCompatButton) calculatorDialog.findViewById(R.id.cal_procento) ;
        fceAdd = (AppCompatButton) calculatorDialog.findViewById(R.id.cal_print) ;

        jednaX = (AppCompatButton) calculatorDialog.findViewById(R.id.cal_1) ;
        dvaX = (AppCompatButton) calculatorDialog.findViewById(R.id.cal_2) ;
        triX = (AppCompatButton) calculatorDialog.findViewById(R.id.cal_3) ;
        ctyriX = (AppCompatButton) calculatorDialog.findViewById(R.id.cal_4) ;
        petX = (AppCompatButton) calculatorDialog.findViewById(R.id.cal_5) ;
        sestX = (AppCompatButton) calculatorDialog.findViewById(R.id.cal_6) ;
        sedmX = (AppCompatButton) calculatorDialog.findViewById(R.id.cal_7) ;
        osmX = (AppCompatButton) calculatorDialog.findViewById(R.id.cal_8) ;
        devetX = (AppCompatButton) calculatorDialog.findViewById(R.id.cal_9) ;
        nulaX = (AppCompatButton) calculatorDialog.findViewById(R.id.cal_0) ;
        teckaX = (AppCompatButton) calculatorDialog.findViewById(R.id.cal_tecka) ;

        delX = (AppCompatImageButton) calculatorDialog.findViewById(R.id.cal_del) ;

        sumX = (TextView) calculatorDialog.findViewById(R.id.dialog_pay_v2_price);
    }
    /**
     * Builds the dialog only on the first call, then shows it and wires everything;
     * setOnClickListener keeps one listener per view, so rebinding on every call replaces the
     * previous listeners rather than stacking them.
     */
    public void showCalculatorDialog(VatManager vatManager) {
        // create dialog if not set up before
        if ( calculatorDialog == null ){
             calculatorDialog = new MaterialDialog.Builder(this.context)
                    .customView(R.layout.dialog_pay_v2, false)
                    .build();
        }

        calculatorDialog.show();
        // Resets the VAT choice so a rate picked in an earlier session is not applied to the next
        // item.
        selectedVatId = -1;

        // Runs after the dialog is built and shown, and before any step below that touches the
        // button fields.
        initViews();

        /** MAIN CALCULATOR FUNCTIONALITY **/
        fceAdd.setTextSize(20);
        fceAdd.setText(context.getString(R.string.confirm));
        // The confirm button runs the whole parse-and-add path on whatever the display shows.
        fceAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addCalculatorItem(customPriceItem);
            }
        });
        // The VAT buttons need their tags set here before a tap can set selectedVatId.
        prepareVATSystem(vatManager);
        prepareTags();
        prepareListenersForNumbers();
        prepareDeleteButton();

        teckaX.setOnClickListener(view -> {
            addPoint();
            sumX.setText(model.getText());
        });

        fcePlusX.setOnClickListener(view -> {
            model.add();
            sumX.setText(model.getText());
        });

        // Returning false leaves the long press unconsumed.
        fcePlusX.setOnLongClickListener(view -> {
            switchAddAndSubstract();
            return false;
        });

        fceKratX.setOnClickListener(view -> {
            model.multiply();
            sumX.setText(model.getText());
        });

        fceProcX.setOnClickListener(view -> {
            model.percentage();
            sumX.setText(model.getText());
        });
    }

    /**
     * Works from the display text, not the model: it strips one leading sign, picks a parse branch
     * by the operators present, negates if the sign was a minus, then stores the item. Empty text
     * or exactly "0" only shows a toast and keeps the dialog open.
     */
    public void addCalculatorItem(BigDecimal value) {
        String priceTxt = sumX.getText().toString().trim();
        if (!priceTxt.isEmpty() && !priceTxt.equals("0")) {
            BigDecimal parsedValue = BigDecimal.ZERO;
            BigDecimal firstParsedValue = BigDecimal.ZERO;
            BigDecimal result = BigDecimal.ZERO;

            boolean isNegative = false;
            // Only a leading minus makes the final result negative, e.g. "-5" becomes "5", parses
            // to 5, and is negated to -5. A leading "+" or "x" is simply dropped.
            if (priceTxt.startsWith("-")) {
                priceTxt = priceTxt.substring(1, priceTxt.length());
                isNegative = true;
            } else if (priceTxt.startsWith("+")) {
                priceTxt = priceTxt.substring(1, priceTxt.length());
            } else if (priceTxt.startsWith("x")) {
                priceTxt = priceTxt.substring(1, priceTxt.length());
            }

            // its a procento
            if (priceTxt.contains("x") && priceTxt.contains("%")) {
                String[] tmps = priceTxt.replace("%", "").split("x"); // procento mam zpedu , takze chci udelat pocet * cena
                if (tmps.length != 2) {
                    result = new BigDecimal(tmps[0]);
                } else {
                    result = new BigDecimal(tmps[0]).multiply(new BigDecimal(tmps[1]).divide(new BigDecimal("100")));
                }

            } else if (priceTxt.contains("x")) { // its a krat
                String[] tmps = priceTxt.split("x");
                if (tmps.length != 2) {
                    result = new BigDecimal(tmps[0]);
                } else {
                    result = new BigDecimal(tmps[0]).multiply(new BigDecimal(tmps[1]));
                }

            } else if (priceTxt.contains("+") && priceTxt.contains("-")) { // its a plus or minus mmm tricky :D need to solve - after + or + after -
                // The plus is swapped for a plain token before splitting because String.split
                // takes a regex, and a bare "+" there is a dangling quantifier that throws.
                String[] tmpString = priceTxt.replace("+", "rtkekdnawjfnwkja").split("rtkekdnawjfnwkja");
                for (String st : tmpString) {
                    String[] del = st.replace("-", "rtkekdnawjfnwkjadd").split("rtkekdnawjfnwkjadd");
                    if (del.length == 0) {
                        result = result.add(new BigDecimal(st));
                    } else {
                        for (int i = 0; i < del.length; i++) {
                            if (i == 0) {
                                result = result.add(new BigDecimal(del[i]));
                            } else { // second
                                result = result.subtract(new BigDecimal(del[i]));
                            }
                        }
                    }


                }


            } else if (priceTxt.contains("+")) { // its a plus
                String[] tmps = priceTxt.replace("+", "rtkekdnawjfnwkja").split("rtkekdnawjfnwkja");
                for (String st : tmps) {
                    result = result.add(new BigDecimal(st));
                }

            } else if (priceTxt.contains("-")) { // its a minus
                String[] del = priceTxt.replace("-", "rtkekdnawjfnwkja").split("rtkekdnawjfnwkja");
                for (int i = 0; i < del.length; i++) {
                    if (i == 0) {
                        result = new BigDecimal(del[i]);
                    } else { // second
                        result = result.subtract(new BigDecimal(del[i]));
                    }
                }

            } else {
                // A plain number; text that does not parse, such as ".", leaves result at zero
                // because the exception is swallowed.
                try {
                    result = new BigDecimal(priceTxt);
                } catch (Exception e) {

                }
            }

            if (isNegative) {
                try {
                    result = result.negate();
                } catch (Exception e) {

                }
            }
            // The display is cleared before storing, so it is already empty when the dialog
            // closes.
            sumX.setText("");
            // ADD AS NEW PRICE

            PriceListItem priceListItem = new PriceListItem.Builder()
                    .appType(PrefUtils.getAppType())
                    .active(true)
                    .name(context.getString(R.string.set_price))
                    .price(new BigDecimal(Integer.MAX_VALUE))
                    .build();

            AppStorage.PriceListItemHandler.create( priceListItem );

            // The parsed result becomes both the on-demand price and the current price, for one
            // unit with no discount.
            BillItem.Builder builder = new BillItem.Builder()
                    .userID(PrefUtils.getLoggedUserId())
                    .itemID( priceListItem.getId() )
                    .priceOnDemand(result)
                    .discount(BigDecimal.ZERO)
                    .amount(BigDecimal.ONE)
                    .currentPrice(result);

            // The VAT rate comes from the stored VAT record with the selected id; with nothing
            // chosen it is zero.
            if (selectedVatId != -1) {
                builder.currentVat( AppStorage.VATHandler.getVAT(selectedVatId).getVat() );
            } else {
                builder.currentVat(BigDecimal.ZERO);
            }
            BillItem insertedBillItem = builder.build();
            insertedBillItem.setPriceOnDemand(result);
            // The item joins whatever bill PexesoBaseFragment currently holds as the actual bill.
            insertedBillItem.setBillID( PexesoBaseFragment.getmActualBill().getBillID() );
            insertedBillItem.setIsSpace( false );
            insertedBillItem.setAppType( AppType.SHOP );

            PexesoActivity.getRunningInstance().getLeftPaneFragment().addBillItemForceNew(insertedBillItem);

            // These run only on the success path, so a failed add leaves the typed text and the
            // dialog in place.
            model.deleteAll();
            calculatorDialog.dismiss();
            makeSound();

        } else {
            // Reached for empty text or text exactly equal to "0"; the model stays unchanged.
            Toast.makeText(context,
                    R.string.no_value,
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Removes one character and plays the click sound; deleteAllChars below clears silently.
     */
    private void deleteLastChar() {
        model.deleteLastChar();
        sumX.setText( model.getText() );
        makeSound();
    }
    private void deleteAllChars() {
        model.deleteAll();
        sumX.setText( model.getText() );
    }

    /**
     * When the model rejects the digit as too long, only a toast appears; the display and the
     * sound are skipped.
     */
    private void addNumber(String number) {
        try {
            model.addNumber( number );
            sumX.setText( model.getText() );
            makeSound();
        } catch (TooLongInput e) {
            Toast.makeText(context,
                    context.getString(R.string.too_long_calculator_input),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void addPoint() {
        model.addPoint();
        sumX.setText( model.getText() );
        makeSound();
    }

    /**
     * Flips isSubstract and rebinds fceAdd's click listener to model.substract when the flag is
     * set, or to model.add when it is clear; neither listener refreshes sumX.
     */
    private void switchAddAndSubstract() {
        isSubstract = !isSubstract;
        if (isSubstract){
            fceAdd.setOnClickListener( view -> {
                model.substract();
            });
        } else {
            fceAdd.setOnClickListener( view -> {
                model.add();
            });
        }
    }

    /**
     * Maps the 0, 12 and 21 rates to vat1X, vat2X and vat4X. Each button gets the matching wrapper
     * id as its tag and, depending on the isVatName preference, either the wrapper name or its
     * value plus " %" as its label.
     */
    private void prepareVATSystem(VatManager vatManager){
        // Each rate takes the first wrapper returned for that value.
        VatWrapper wrapperVat0 = (VatWrapper) vatManager.getAllWrappersByValue( VatManager.Companion.getVat0() ).get(0);
        VatWrapper wrapperVat12 = (VatWrapper) vatManager.getAllWrappersByValue( VatManager.Companion.getVat12() ).get(0);
        VatWrapper wrapperVat21 = (VatWrapper) vatManager.getAllWrappersByValue( VatManager.Companion.getVat21() ).get(0);

        // checking if vats has name or %

        if (wrapperVat0 != null) {
            vat1X.setTag(wrapperVat0.getId());
            if (PrefUtils.isVatName()) {
                vat1X.setText(wrapperVat0.getName());
            } else {
                vat1X.setText(wrapperVat0.getValue() + " %");
            }

        }

        if (wrapperVat12 != null) {
            vat2X.setTag( wrapperVat12.getId() );
            if (PrefUtils.isVatName()) {
                vat2X.setText(wrapperVat12.getName());
            } else {
                vat2X.setText(wrapperVat12.getValue() + " %");
            }

        }

        // im not using vat 3
        vat3X.setVisibility(View.INVISIBLE);

        if (wrapperVat21 != null) {
            vat4X.setTag( wrapperVat21.getId() );
            if (PrefUtils.isVatName()) {
                vat4X.setText(wrapperVat21.getName());
            } else {
                vat4X.setText(wrapperVat21.getValue() + " %");
            }

        }

        // One listener serves all four buttons: it restores each button's own selector, then gives
        // the tapped one the function selector, so only the latest choice looks highlighted.
        View.OnClickListener vatListener = view -> {
            // change back style
            vat2X.setBackgroundResource(R.drawable.cal_vat2_selector);
            vat3X.setBackgroundResource(R.drawable.cal_vat3_selector);
            vat4X.setBackgroundResource(R.drawable.cal_vat4_selector);
            vat1X.setBackgroundResource(R.drawable.cal_vat1_selector);



            view.setBackgroundResource(R.drawable.cal_funcion_selector);

            // With this preference on, a note dialog opens, and selectedVatId changes only in its
            // input callback; cancelling leaves the earlier choice.
            if (PrefUtils.isNoteCalculatoreEverytime()) {
                (new MaterialDialog.Builder(CalculatorActivity.getContext())
                        .title(R.string.note)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .input("", PrefUtils.getNoteCalculator(), true,
                                new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence input) {
                                        try {
                                            // Tags set above are Integer ids; a button that never
                                            // got a tag unboxes null and throws, and the catch
                                            // keeps the previous selection.
                                            int temp = (int) view.getTag();

                                            selectedVatId = temp;
                                        } catch (Exception e) {

                                        }
                                    }
                                }))
                        .onNegative((dialog, action) -> dialog.dismiss())
                        .show();

            } else {
                // Without the note preference, the tapped button's id is taken at once.
                try {
                    int tag = (int) view.getTag();
                    selectedVatId = tag;
                } catch (Exception e) {

                }

            }
        };

        vat1X.setOnClickListener(vatListener);

        vat2X.setOnClickListener(vatListener);

        vat3X.setOnClickListener(vatListener);

        vat4X.setOnClickListener(vatListener);
    }

    /**
     * Digit buttons carry their digit as a string tag, and the shared listener enters the tag
     * rather than a fixed value. With the isCalculatorStyle preference the top and bottom rows
     * swap tags, so jednaX enters "7" and sedmX enters "1", while the middle row and zero stay the
     * same.
     */
    private void prepareTags() {
        // TAGS FOR NUMBERS BUTTONS
        jednaX.setTag("1");
        dvaX.setTag("2");
        triX.setTag("3");
        ctyriX.setTag("4");
        petX.setTag("5");
        sestX.setTag("6");
        sedmX.setTag("7");
        osmX.setTag("8");
        devetX.setTag("9");
        nulaX.setTag("0");

        if (PrefUtils.isCalculatorStyle()) {
            jednaX.setTag("7");
            dvaX.setTag("8");
            triX.setTag("9");
            sedmX.setTag("1");
            osmX.setTag("2");
            devetX.setTag("3");
        }
    }

    /**
     * The tag is read at click time, so tag changes in prepareTags take effect without rebinding
     * the listener.
     */
    private void prepareListenersForNumbers(){
        View.OnClickListener numbersListeners =  view -> {
            String tag = (String) view.getTag();
            addNumber( tag );
        };

        jednaX.setOnClickListener(numbersListeners);

        dvaX.setOnClickListener(numbersListeners);

        triX.setOnClickListener(numbersListeners);

        ctyriX.setOnClickListener(numbersListeners);

        petX.setOnClickListener(numbersListeners);

        sestX.setOnClickListener(numbersListeners);

        sedmX.setOnClickListener(numbersListeners);

        osmX.setOnClickListener(numbersListeners);

        devetX.setOnClickListener(numbersListeners);

        nulaX.setOnClickListener(numbersListeners);
    }
    /**
     * A tap removes the last character; a long press clears the whole input, and returning false
     * leaves that long press unconsumed.
     */
    private void prepareDeleteButton(){
        delX.setOnClickListener(view -> {
            deleteLastChar();
        });
        delX.setOnLongClickListener(view -> {
            deleteAllChars();
            return false;
        });

    }
    /**
     * All button feedback sounds go through here.
     */
    private void makeSound(){
        SoundPlayer.makeSound();
    }
}
