// Stand-in for com.baoyz.expandablelistview.BaseSwipeMenuExpandableListAdapter (SwipeMenu-ExpandableListView
// fork, not on Maven Central). No swipe list view is built here: the adapter works in a plain
// ExpandableListView through getGroupView/getChildView; the swipe members stay for subclasses.
package com.baoyz.expandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.baoyz.swipemenulistview.ContentViewWrapper;

public abstract class BaseSwipeMenuExpandableListAdapter extends BaseExpandableListAdapter {

    public abstract boolean isGroupSwipable(int groupPosition);

    public abstract boolean isChildSwipable(int groupPosition, int childPosition);

    public abstract ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);
}
