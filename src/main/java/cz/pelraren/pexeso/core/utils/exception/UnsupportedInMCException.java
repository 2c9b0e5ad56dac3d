/*
 * Exception whose localized message says bill items cannot be stored in MC.
 */
package cz.pelraren.pexeso.core.utils.exception;

public class UnsupportedInMCException extends IllegalStateException {
    @Override
    public String getLocalizedMessage() {
        return "Cannot store billItems in MC. See stack for more info.";

    }
}
