/*
 * Adds two points component by component into a new Point.
 */
package cz.pelraren.pexeso.ui.view.helper;

import android.graphics.Point;

public class PointO {

    public static Point add(Point p1, Point p2) {
        return new Point(p1.x + p2.x, p1.y + p2.y);
    }

}
