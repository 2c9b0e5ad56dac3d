/*
 * Exception whose localized message says an app type could not be resolved, with a short fixed
 * toString.
 */
package cz.pelraren.pexeso.core.utils.exception;

public class UnresolvedAppTypeException extends IllegalStateException {
    @Override
    public String getLocalizedMessage() {
        return "Function call cannot resolve appType. have you implemented all switch statements?";

    }

    @Override
    public String toString() {
        return "Unresolved app type";
    }
}
