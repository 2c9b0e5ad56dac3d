/*
 * Eight constants naming fragment change operations, including clear-combined variants and
 * NOTHING.
 */
package cz.pelraren.pexeso.core.database.Enum;

public enum changeFragmentEnum {
    SWITCH,
    REPLACE,
    CLEAR,
    ADD,
    CLEARSWITCH,
    CLEARREPLACE,
    CLEARADD,
    NOTHING,
}
