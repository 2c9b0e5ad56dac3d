// Stand-in for the expandablerecyclerview fork's com.thoughtbot.expandablerecyclerview.viewHolder.ChildViewHolder
// (not on Maven Central): a child row.
package com.thoughtbot.expandablerecyclerview.viewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
