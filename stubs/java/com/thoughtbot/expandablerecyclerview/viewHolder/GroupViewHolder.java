// Stand-in for the expandablerecyclerview fork's com.thoughtbot.expandablerecyclerview.viewHolder.GroupViewHolder
// (not on Maven Central): a group row whose click toggles the group. flags names the view that takes
// the click (0: the whole row).
package com.thoughtbot.expandablerecyclerview.viewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupViewHolder extends RecyclerView.ViewHolder {

    public interface OnGroupClickListener {
        boolean onGroupClick(int flatPos);
    }

    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        this(itemView, 0);
    }

    public GroupViewHolder(View itemView, int flags) {
        super(itemView);
        View target = flags != 0 && itemView.findViewById(flags) != null ? itemView.findViewById(flags) : itemView;
        target.setOnClickListener(v -> {
            if (listener != null) listener.onGroupClick(getAdapterPosition());
        });
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    public void expand() {
    }

    public void collapse() {
    }
}
