/*
 * Signals that the calculator refused a digit because of its length limits.
 */
package cz.pelraren.pexeso.ui.view.dialog

class TooLongInput : Exception() {
}
