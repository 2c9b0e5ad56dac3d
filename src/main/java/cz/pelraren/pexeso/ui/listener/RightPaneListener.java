package cz.pelraren.pexeso.ui.listener;

/**
 * Lets a right pane be told of a scale change and whether dragging is allowed.
 */
public interface RightPaneListener {
    void scaleChanged();

    void canDrag(boolean value);
}
