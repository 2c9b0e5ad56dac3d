package cz.pelraren.pexeso.ui.listener.view;

import cz.pelraren.pexeso.ui.view.button.PexesoButton;

import java.util.List;

/**
 * Receives PexesoButton clicks and reloads of a button list, optionally selecting the first button
 * after load. It also toggles whether coordinates are visible.
 */
public interface HierarchyListener {
    void onClick(PexesoButton button);

    void configChanged(List<PexesoButton> list);

    void configChanged(List<PexesoButton> list, boolean selectFirstAfterLoad);

    void setVisibilityOfCoords(boolean isVisible);
}
