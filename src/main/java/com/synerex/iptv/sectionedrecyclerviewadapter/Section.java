package com.synerex.iptv.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a SectionedRecyclerViewAdapter: an optional header, then its items (or, while its
 * state is not LOADED and it has a layout for that state, one loading/failed/empty view), then an
 * optional footer. It keeps the selection of its items by position in the section.
 */
public abstract class Section {

    public enum State {LOADING, LOADED, FAILED, EMPTY}

    private State state = State.LOADED;
    private boolean hasHeader;
    private boolean hasFooter;
    final SectionParameters parameters;
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    /** Set while performFiltering refills the section, so the full copy is kept. */
    protected boolean isSearching = false;

    public Section(SectionParameters sectionParameters) {
        this.parameters = sectionParameters;
        this.hasHeader = sectionParameters.headerResourceId != null;
        this.hasFooter = sectionParameters.footerResourceId != null;
    }

    public final void setState(State state) {
        this.state = state;
    }

    public final State getState() {
        return state;
    }

    public final void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    final boolean hasHeader() {
        return hasHeader;
    }

    final boolean hasFooter() {
        return hasFooter;
    }

    /** The layout of the current state, or null when the items are shown. */
    final Integer getStateResourceId() {
        switch (state) {
            case LOADING:
                return parameters.loadingResourceId;
            case FAILED:
                return parameters.failedResourceId;
            case EMPTY:
                return parameters.emptyResourceId;
            default:
                return null;
        }
    }

    /** Number of rows this section puts in the adapter, header and footer included. */
    final int getSectionItemsTotal() {
        int contentItems = getStateResourceId() != null ? 1 : getContentItemsTotal();
        return contentItems + (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0);
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new EmptyViewHolder(view);
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new EmptyViewHolder(view);
    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder getFailedViewHolder(View view) {
        return new EmptyViewHolder(view);
    }

    public void onBindFailedViewHolder(RecyclerView.ViewHolder holder) {
    }

    // Selection of items, by position in the section.

    public boolean isSelected(int position) {
        return selectedItems.get(position, false);
    }

    void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
    }

    void clearSelection() {
        selectedItems.clear();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /** The selected positions, in ascending order. */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /** The item at a position in the section, or null. */
    public abstract Object getItemAtPositon(int position);

    /** The selected items, or null when none is selected. */
    public abstract List<Object> getSelectedObject();

    /** Keeps the items that match constraint (all of them when it is empty). */
    public abstract void performFiltering(CharSequence constraint);

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View view) {
            super(view);
        }
    }
}
