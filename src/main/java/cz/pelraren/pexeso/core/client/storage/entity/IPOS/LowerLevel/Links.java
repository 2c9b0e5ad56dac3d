/*
 * Groups the nested "print" and "reset" objects of a JSON reply, which Gson maps onto Print and
 * Reset instances.
 */
package cz.pelraren.pexeso.core.client.storage.entity.IPOS.LowerLevel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Links implements Serializable {

    /**
     * Fixes the serialization identifier, so Links objects serialized earlier still read back
     * after compatible changes to the class.
     */
    private static final long serialVersionUID = 3270553975717509487L;

    /**
     * Stays null when the JSON lacks the key, so callers must check before use.
     */
    @SerializedName("print")
    @Expose
    private Print print;
    @SerializedName("reset")
    @Expose
    private Reset reset;

    /**
     *
     * @return
     *         The print
     */
    public Print getPrint() {
        return print;
    }

    /**
     *
     * @param print
     *            The print
     */
    public void setPrint(Print print) {
        this.print = print;
    }

    /**
     *
     * @return
     *         The reset
     */
    public Reset getReset() {
        return reset;
    }

    /**
     *
     * @param reset
     *            The reset
     */
    public void setReset(Reset reset) {
        this.reset = reset;
    }

}
