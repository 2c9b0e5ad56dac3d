package cz.pelraren.pexeso.core.print.GPOS;

/**
 * ESC/POS command switches shared with the label commands.
 */
public class EscCommand {

    public enum ENABLE {
        OFF,
        ON
    }
}
