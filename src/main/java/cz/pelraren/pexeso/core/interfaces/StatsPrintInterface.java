/*
 * Callback reporting that printing finished, with a boolean result.
 */
package cz.pelraren.pexeso.core.interfaces;

public interface StatsPrintInterface {
	void onPrintFinish(boolean accept);
}
