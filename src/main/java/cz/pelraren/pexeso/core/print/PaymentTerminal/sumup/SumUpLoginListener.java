/*
 * Callbacks for the outcome of a SumUp login attempt.
 */
package cz.pelraren.pexeso.core.print.PaymentTerminal.sumup;

import android.content.Context;

public interface SumUpLoginListener {
    public void successful(Context context);
    public void failed();
}
