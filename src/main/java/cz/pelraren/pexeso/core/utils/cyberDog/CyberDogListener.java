/*
 * Callback contract; Connection delivers every server reply line, possibly null, to
 * answareForOrder.
 */
package cz.pelraren.pexeso.core.utils.cyberDog;

import com.afollestad.materialdialogs.MaterialDialog;

public interface CyberDogListener {
    void answareForOrder(String order);
    void makeWineRefile(CyberDogWineEntity cde, boolean isWine, MaterialDialog md);
}
