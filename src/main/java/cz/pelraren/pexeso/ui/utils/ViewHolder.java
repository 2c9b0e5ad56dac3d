/*
 * Caches child views found by id in a SparseArray kept as the given view's tag, so findViewById
 * runs once per id. The tag must hold nothing else, or the cast fails with ClassCastException. A
 * null result is not treated as cached and is looked up again next time.
 */
package cz.pelraren.pexeso.ui.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }

        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }

        return (T) childView;
    }
}
