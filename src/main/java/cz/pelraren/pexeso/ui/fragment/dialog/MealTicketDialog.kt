/*
 * Shows a number-pad dialog where the cashier types the amount paid with meal tickets, then either
 * closes the bill or reduces the amount still owed. showMealTicketDialog builds the dialog, binds
 * the pad views into the nullable fields and calls setNumberPad. setNumberPad gives every digit
 * button a tag and routes clicks through addNumber, which appends the tag to the price_to_pay
 * text. Pressing the ticket view parses that text and stores it through payWithMealTickets in
 * LeftPaneFragment. It then compares the stored ticket amount with
 * CalculatorFragment.bill.totalSum, which is shared state.
 */
package cz.pelraren.pexeso.ui.fragment.dialog

import android.text.InputType
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView

import com.afollestad.materialdialogs.MaterialDialog

import cz.pelraren.pexeso.R
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PaymentMethod
import cz.pelraren.pexeso.core.repo.VatManagerWrapper
import cz.pelraren.pexeso.core.utils.billing.BillingUtils
import cz.pelraren.pexeso.core.utils.preference.PrefUtils
import cz.pelraren.pexeso.ui.activity.CalculatorActivity
import cz.pelraren.pexeso.ui.callbacks.SpinnerInterface
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment
import cz.pelraren.pexeso.ui.fragment.screen.Calculator.CalculatorFragment
import cz.pelraren.pexeso.ui.utils.SoundPlayer

import java.math.BigDecimal

/**
 * currencySpinner may be null; in that case spinnerInterface is asked to set up the spinner once
 * the bill is fully paid.
 */
class MealTicketDialog(
    private val currencySpinner: AppCompatSpinner?,
    private val spinnerInterface: SpinnerInterface
) {
    /**
     * Pad views start as null and are bound in showMealTicketDialog, so setNumberPad must run only
     * after that binding.
     */
    var jedna: AppCompatButton? = null
    var dva: AppCompatButton? = null
    var tri: AppCompatButton? = null
    var ctyri: AppCompatButton? = null
    var pet: AppCompatButton? = null
    var sest: AppCompatButton? = null
    var sedm: AppCompatButton? = null
    var osm: AppCompatButton? = null
    var devet: AppCompatButton? = null
    var nula: AppCompatButton? = null
    var tecka: AppCompatButton? = null
    var del: AppCompatImageButton? = null
    /**
     * Holds the amount being typed, and the ticket handler parses this text.
     */
    var sum2: AppCompatTextView? = null
    var ret: AppCompatTextView? = null


    fun showMealTicketDialog(vatManager: VatManagerWrapper) {
        // With autoDismiss(false), button presses do not close the dialog, so the ticket handler
        // dismisses it itself; the back key can still cancel it, but a touch outside cannot.
        val dialog: MaterialDialog = MaterialDialog.Builder(CalculatorActivity.context)
            .customView(R.layout.dialog_calculator_meal_tickets, false)
            .inputType(InputType.TYPE_CLASS_NUMBER)
            .autoDismiss(false)
            .cancelable(true)
            .canceledOnTouchOutside(false)
            .show()

        // These hard casts require each id to exist in the layout with exactly this view type, or
        // they throw.
        jedna = dialog.findViewById(R.id.cal_1) as AppCompatButton
        dva = dialog.findViewById(R.id.cal_2) as AppCompatButton
        tri = dialog.findViewById(R.id.cal_3) as AppCompatButton
        ctyri = dialog.findViewById(R.id.cal_4) as AppCompatButton
        pet = dialog.findViewById(R.id.cal_5) as AppCompatButton
        sest = dialog.findViewById(R.id.cal_6) as AppCompatButton
        sedm = dialog.findViewById(R.id.cal_7) as AppCompatButton
        osm = dialog.findViewById(R.id.cal_8) as AppCompatButton
        devet = dialog.findViewById(R.id.cal_9) as AppCompatButton
        nula = dialog.findViewById(R.id.cal_0) as AppCompatButton
        tecka = dialog.findViewById(R.id.cal_tecka_tecka) as AppCompatButton
        del = dialog.findViewById(R.id.cal_del) as AppCompatImageButton
        sum2 = dialog.findViewById(R.id.price_to_pay) as AppCompatTextView

        setNumberPad()

        val ticket = dialog.findViewById(R.id.ticket)


        ticket?.setOnClickListener { v: View? ->

            val paidByTicket = BigDecimal(sum2?.text.toString().trim())
            Log.d(
                "Calculator",
                "paidByTicket ${paidByTicket}"
            )
            // The result of payWithMealTickets is not used; the check below reads the stored
            // ticket amount back from LeftPaneFragment instead.
            dialog.dismiss()
            payWithMealTickets(paidByTicket)
            // Example: with a total of 200, a ticket amount of 250 saves the bill as paid by
            // TICKET, while 120 leaves 80 to pay.
            if (LeftPaneFragment.getPaidWithTickets().compareTo(
                    CalculatorFragment.bill.totalSum
                ) >= 0
            ) {
                CalculatorFragment.saveEverythink(
                    vatManager,
                    PaymentMethod.TICKET,
                    true,
                    null
                )
                CalculatorActivity.setHelpCurrency(0)
                // If no spinner was passed in, the callback sets one up; otherwise position 1 is
                // selected.
                if (currencySpinner == null) spinnerInterface.setSpinner()
                currencySpinner?.setSelection(1)
            } else {

                // The calculator's pay dialog is updated to show only the part of the bill that
                // the tickets do not cover.
                CalculatorFragment.calculatorPayDialog.setSum(
                    CalculatorFragment.bill.totalSum
                        .subtract(LeftPaneFragment.getPaidWithTickets()))
            }
        }


    }

    /**
     * addNumber receives each button's tag, not its visible text, so the text and the tag have to
     * be changed together.
     */
    private fun setNumberPad() {
        // calculator style: top row shows 7-8-9, bottom row 1-2-3
        if (PrefUtils.isCalculatorStyle()) {
            if (jedna != null) {
                jedna?.text = "7"
            }
            if (jedna != null) {
                jedna?.tag = "7"
            }
            if (dva != null) {
                dva?.text = "8"
            }
            if (dva != null) {
                dva?.tag = "8"
            }
            if (tri != null) {
                tri?.text = "9"
            }
            if (tri != null) {
                tri?.tag = "9"
            }
            if (ctyri != null) {
                ctyri?.text = "4"
            }
            if (ctyri != null) {
                ctyri?.tag = "4"
            }
            if (pet != null) {
                pet?.text = "5"
            }
            if (pet != null) {
                pet?.tag = "5"
            }
            if (sest != null) {
                sest?.text = "6"
            }
            if (sest != null) {
                sest?.tag = "6"
            }
            if (sedm != null) {
                sedm?.text = "1"
            }
            if (sedm != null) {
                sedm?.tag = "1"
            }
            if (osm != null) {
                osm?.text = "2"
            }
            if (osm != null) {
                osm?.tag = "2"
            }
            if (devet != null) {
                devet?.text = "3"
            }
            if (devet != null) {
                devet?.tag = "3"
            }
        } else {
            // In the default layout only tags are set; the button text stays as the layout defines
            // it.
            if (jedna != null) {
                jedna?.tag = "1"
            }
            if (dva != null) {
                dva?.tag = "2"
            }
            if (tri != null) {
                tri?.tag = "3"
            }
            if (ctyri != null) {
                ctyri?.tag = "4"
            }
            if (pet != null) {
                pet?.tag = "5"
            }
            if (sest != null) {
                sest?.tag = "6"
            }
            if (sedm != null) {
                sedm?.tag = "7"
            }
            if (osm != null) {
                osm?.tag = "8"
            }
            if (devet != null) {
                devet?.tag = "9"
            }
        }
        if (nula != null) {
            nula?.tag = "0"
        }
        if (tecka != null) {
            tecka?.tag = "."
        }

        val listener =
            View.OnClickListener { v: View -> addNumber(v.tag as String) }
        if (jedna != null) {
            jedna?.setOnClickListener(listener)
        }
        if (dva != null) {
            dva?.setOnClickListener(listener)
        }
        if (tri != null) {
            tri?.setOnClickListener(listener)
        }
        if (ctyri != null) {
            ctyri?.setOnClickListener(listener)
        }
        if (pet != null) {
            pet?.setOnClickListener(listener)
        }
        if (sest != null) {
            sest?.setOnClickListener(listener)
        }
        if (sedm != null) {
            sedm?.setOnClickListener(listener)
        }
        if (osm != null) {
            osm?.setOnClickListener(listener)
        }
        if (devet != null) {
            devet?.setOnClickListener(listener)
        }
        if (nula != null) {
            nula?.setOnClickListener(listener)
        }
        if (tecka != null) {
            tecka?.setOnClickListener(listener)
        }
        if (del != null) {
            del?.setOnClickListener(
                View.OnClickListener click@{ v: View? ->
                    val old: String = sum2?.getText().toString().trim()
                    var amount: String = old
                    if (amount.isNullOrEmpty()) return@click
                    try {
                        amount =
                            old.substring(0, old.length - 1)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (sum2 != null) {
                        sum2?.setText(amount)
                    }
                }
            )
        }
        // A long press clears the whole entry; returning false leaves the event unconsumed, so the
        // release can also trigger the click handler, which then returns early on the empty text.
        val deleteAction =
            View.OnLongClickListener { v: View? ->
                if (sum2 != null) {
                    sum2?.setText("")
                }
                false
            }
        if (del != null) {
            del?.setOnLongClickListener(deleteAction)
        }
    }

    /**
     * Appends one pad key to the entry and plays a key sound.
     */
    private fun addNumber(number: String) {
        val old: String = sum2?.getText().toString().trim()
        // A second decimal point is rejected, so "12.5" stays unchanged when "." is pressed again.
        if (number == "." && old.contains(number)) return
        sum2?.setText(old + number)
        // The change is not recalculated for "."; the next digit triggers it, for example "12"
        // then "5" recalculates with 125.
        if (number != ".") setNewReturn(BigDecimal(old + number))
        SoundPlayer.makeSound()
    }

    /**
     * Computes given minus the part of the bill not yet covered by tickets; with a total of 200,
     * 50 already paid by tickets and 180 given, the result is 30.
     */
    private fun setNewReturn(given: BigDecimal) {
        val returnValue = given
            .subtract(
                CalculatorFragment.bill.totalSum
                    .subtract(LeftPaneFragment.getPaidWithTickets())
            )
        ret?.setText(
            BillingUtils.convertWithoutRoundingBase(
                returnValue
            )
        )
    }

    /**
     * Stores the ticket amount in LeftPaneFragment and returns true when it covers the whole bill;
     * with a total of 200, an amount of 200 gives 0, which is 0 or less, so the result is true.
     */
    fun payWithMealTickets(amountInMealTickets: BigDecimal): Boolean {

        LeftPaneFragment.setPaidWithTickets(amountInMealTickets)
        return CalculatorFragment.bill.totalSum.subtract(amountInMealTickets)
            .compareTo(BigDecimal.ZERO) <= 0
    }
}
