// Stand-in for the expandablerecyclerview fork's com.thoughtbot.expandablerecyclerview.entity.ExpandableGroup
// (the fork is not on Maven Central; thoughtbot 1.0 has models.ExpandableGroup with a String title).
package com.thoughtbot.expandablerecyclerview.entity;

import java.util.List;

public class ExpandableGroup<T> {

    private final Object title;
    private final List<T> items;

    public ExpandableGroup(Object title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public Object getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
