/*
 * Builds the payment terminal choices from a string array resource, dropping the "SumUp" entry
 * unless preferences.moduleSumUp is true.
 */
package cz.pelraren.shared

import android.content.res.Resources

import cz.pelraren.shared.repo.Preferences

object PaymentUtils {

    fun filterTerminalTypeValues(resources: Resources, preferences: Preferences): Array<String> {
        return resources.getStringArray(R.array.payment_terminal_values).filter { it != "SumUp" || preferences.moduleSumUp }.toTypedArray()
    }
}
