/*
 * Keeps only the id of a button's properties; the no-argument constructor leaves it 0.
 */
package cz.pelraren.pexeso.core.backup.screen;

import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;

public class ExportedButtonProperties {
    int mId;
    public ExportedButtonProperties(PexesoButtonProperties properties){
        this.mId = properties.getId();
    }
    public  ExportedButtonProperties(){

    }
}
