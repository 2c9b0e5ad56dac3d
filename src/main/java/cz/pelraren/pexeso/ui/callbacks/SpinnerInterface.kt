/*
 * Declares one callback that asks an implementer to set up a spinner.
 */
package cz.pelraren.pexeso.ui.callbacks

interface SpinnerInterface {
    fun setSpinner()
}
