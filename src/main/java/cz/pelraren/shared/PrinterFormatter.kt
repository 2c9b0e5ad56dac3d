/*
 * Holds a single method, test, which always returns the fixed string "test".
 */
package cz.pelraren.shared

class PrinterFormatter {

    fun test(): String {
        return "test"
    }
}
