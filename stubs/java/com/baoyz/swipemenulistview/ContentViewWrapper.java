// Stand-in for com.baoyz.swipemenulistview.ContentViewWrapper (SwipeMenuListView / SwipeMenu-ExpandableListView
// fork, not on Maven Central): a row view and whether it was recycled.
package com.baoyz.swipemenulistview;

import android.view.View;

public class ContentViewWrapper {

    private final View view;
    private final boolean reUsable;

    public ContentViewWrapper(View view, boolean reUsable) {
        this.view = view;
        this.reUsable = reUsable;
    }

    public View getView() {
        return view;
    }

    public boolean isReUsable() {
        return reUsable;
    }
}
