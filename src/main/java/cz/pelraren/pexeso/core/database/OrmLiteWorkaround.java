/*
 * Declares onSave and onRestore hooks that each implementing class must provide.
 */
package cz.pelraren.pexeso.core.database;

public interface OrmLiteWorkaround {

    void onSave();

    void onRestore();
}
