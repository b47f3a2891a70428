// Stand-in for the drag-select RecyclerView library's adapter, which no registry here serves. It
// keeps the selected positions, tells the listener the count after every change, and saves and
// restores the selection in a Bundle.
package com.afollestad.dragselectrecyclerview;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

public abstract class DragSelectRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String KEY_SELECTED = "drag_selected_indices";

    public interface SelectionListener {
        void onDragSelectionChanged(int count);
    }

    private final ArrayList<Integer> selectedIndices = new ArrayList<>();
    private SelectionListener selectionListener;

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /** Subclasses say which rows may be selected. */
    protected boolean isIndexSelectable(int index) {
        return true;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setActivated(isIndexSelected(position));
    }

    public void toggleSelected(int index) {
        if (index < 0 || index >= getItemCount() || !isIndexSelectable(index)) {
            return;
        }
        if (selectedIndices.contains(index)) {
            selectedIndices.remove(Integer.valueOf(index));
        } else {
            selectedIndices.add(index);
        }
        notifyItemChanged(index);
        fireSelectionChanged();
    }

    public boolean isIndexSelected(int index) {
        return selectedIndices.contains(index);
    }

    public int getSelectedCount() {
        return selectedIndices.size();
    }

    /** The selected positions, lowest first. */
    public Integer[] getSelectedIndices() {
        ArrayList<Integer> sorted = new ArrayList<>(selectedIndices);
        Collections.sort(sorted);
        return sorted.toArray(new Integer[sorted.size()]);
    }

    public void clearSelected() {
        selectedIndices.clear();
        notifyDataSetChanged();
        fireSelectionChanged();
    }

    public void saveInstanceState(Bundle out) {
        if (out != null) {
            out.putIntegerArrayList(KEY_SELECTED, new ArrayList<>(selectedIndices));
        }
    }

    public void restoreInstanceState(Bundle in) {
        if (in == null || in.getIntegerArrayList(KEY_SELECTED) == null) {
            return;
        }
        selectedIndices.clear();
        selectedIndices.addAll(in.getIntegerArrayList(KEY_SELECTED));
        notifyDataSetChanged();
        fireSelectionChanged();
    }

    private void fireSelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onDragSelectionChanged(selectedIndices.size());
        }
    }
}
