/*
 * A RecyclerView adapter base. The row count comes from the list passed at construction, and every
 * row inflates the same layout. Binding first delegates to the subclass through onBindItem, then
 * attaches a click handler that reports the row's current position to the listener given to
 * setClickListener. refresh redraws all rows after the caller has changed the shared list.
 */
package com.tool.vector.messenger.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One row of the item layout for each entry of the list; subclasses fill a row in onBindItem.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {
    /**
     * Held by reference, so changes the caller makes to this list appear after refresh.
     */
    private final List<?> list;
    private final int layoutId;
    private OnItemClickListener clickListener;

    public BaseAdapter(List<?> list, int layoutId) {
        this.list = list;
        this.layoutId = layoutId;
    }

    public abstract void onBindItem(ViewHolder holder, int position);

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Redraws every row. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The subclass fills the row first. The click handler is then set again on every bind,
        // replacing the one from the row's previous position.
        onBindItem(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read when the click happens, not when the row was bound, so
                    // it stays correct after items move. It is RecyclerView.NO_POSITION while the
                    // row is being removed.
                    clickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View findView(int id) {
            return itemView.findViewById(id);
        }
    }
}
