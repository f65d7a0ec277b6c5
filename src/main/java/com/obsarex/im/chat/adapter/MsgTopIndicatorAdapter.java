/*
 * Draws a vertical strip of count plain views that share the parent's height, and colors the
 * selected one with the primary color.
 */
package com.obsarex.im.chat.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.im.chat.R;

/**
 * The pinned bar's indicator: one segment a pinned message, the shown one highlighted.
 */
public class MsgTopIndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int count;
    /**
     * Starts at 0, so the first segment is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public MsgTopIndicatorAdapter(int count) {
        this.count = count;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every segment, since both the old and the new highlighted rows change.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        // Height is the parent's height divided by count, with a minimum of 4 px. For example, 120
        // px over 3 gives 40, while 120 px over 50 gives 2, which becomes 4. A parent not yet laid
        // out has height 0, which also gives 4.
        int height = parent.getHeight() / Math.max(count, 1);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(height, 4)));
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setBackgroundResource(position == selectedPosition ? R.color.colorPrimary : R.color.color_divider);
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
