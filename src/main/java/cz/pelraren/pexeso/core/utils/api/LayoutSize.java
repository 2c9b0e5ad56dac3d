/*
 * Names the layout sizes small, medium and large, plus NONE, each holding a lowercase string that
 * toString returns.
 */
package cz.pelraren.pexeso.core.utils.api;

public enum LayoutSize {
    SMALL("small"),
    MEDIUM("medium"),
    LARGE("large"),
    NONE("none")
    ;

    private String type;

    LayoutSize(String value) {
        type = value;
    }

    /**
     * Matches exact lowercase strings only; null, "none", a different case or any other value give
     * NONE.
     */
    public static LayoutSize recognizeType(String s) {
        if (s == null) {
            return NONE;
        }
        if (s.equals(SMALL.toString())) {
            return SMALL;
        }
        if (s.equals(MEDIUM.toString())) {
            return MEDIUM;
        }
        if (s.equals(LARGE.toString())) {
            return LARGE;
        }
        return NONE;
    }

    @Override
    public String toString() {
        return type;
    }
}
