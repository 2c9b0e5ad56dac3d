/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

public class CentralCounterPrefFragment {

}
