package cz.pelraren.pexeso.ui.listener;

import android.graphics.Point;

/**
 * Lets a left pane have its text and visibility set and report its size.
 */
public interface LeftPaneListener {
    void setText(String text);

    void setVisible(boolean visible);

    Point getSize();
}
