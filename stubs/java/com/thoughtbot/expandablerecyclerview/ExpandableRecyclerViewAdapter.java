// Stand-in for the expandablerecyclerview fork's com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
// (not on Maven Central). thoughtbot 1.0 has the same class name but binds its own models/viewholders
// types, so its AAR must stay off the classpath when this is built. Groups and their children are laid
// out flat; a group click expands or collapses it.
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.entity.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewHolder.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewHolder.GroupViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupViewHolder.OnGroupClickListener {

    private static final int GROUP = 2;
    private static final int CHILD = 1;

    private List<? extends ExpandableGroup> groups;
    /** Expanded groups, kept by identity so reordering the list keeps their state. */
    private final Set<ExpandableGroup> expanded = new HashSet<>();

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public List<? extends ExpandableGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        expanded.retainAll(groups);
        notifyDataSetChanged();
    }

    /** Removes the group shown at this flat position. */
    public void removeGroupAdvance(int flatPos) {
        ExpandableGroup group = groups.get(unflatten(flatPos)[0]);
        expanded.remove(group);
        groups.remove(group);
        notifyDataSetChanged();
    }

    /** {group index, child index or -1} for a flat position. */
    private int[] unflatten(int flatPos) {
        int pos = 0;
        for (int g = 0; g < groups.size(); g++) {
            if (pos == flatPos) return new int[]{g, -1};
            pos++;
            if (expanded.contains(groups.get(g))) {
                int count = groups.get(g).getItemCount();
                if (flatPos < pos + count) return new int[]{g, flatPos - pos};
                pos += count;
            }
        }
        throw new IndexOutOfBoundsException("position " + flatPos);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (ExpandableGroup g : groups) {
            count += 1 + (expanded.contains(g) ? g.getItemCount() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return unflatten(position)[1] == -1 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] p = unflatten(position);
        ExpandableGroup group = groups.get(p[0]);
        if (p[1] == -1) {
            onBindGroupViewHolder((GVH) holder, position, group);
            if (expanded.contains(group)) ((GVH) holder).expand();
            else ((GVH) holder).collapse();
        } else {
            onBindChildViewHolder((CVH) holder, position, group, p[1]);
        }
    }

    @Override
    public boolean onGroupClick(int flatPos) {
        return toggleGroup(flatPos);
    }

    /** Returns true when the group is expanded after the call. */
    public boolean toggleGroup(int flatPos) {
        if (flatPos < 0) return false;
        ExpandableGroup group = groups.get(unflatten(flatPos)[0]);
        boolean nowExpanded = !expanded.remove(group);
        if (nowExpanded) expanded.add(group);
        notifyDataSetChanged();
        return nowExpanded;
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        return expanded.contains(group);
    }
}
