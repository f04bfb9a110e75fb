/*
 * Flattens an ordered set of sections into one RecyclerView row list. Each adapter position is
 * mapped to its section by walking the sections in insertion order and summing the row counts that
 * each reports through getSectionItemsTotal. Every section added gets a private block of six view
 * types, so onCreateViewHolder can tell from a view type alone which section and which kind of row
 * it belongs to, and onBindViewHolder routes binding back to that section. The same walk serves
 * notifications, the list/grid mode pushed into sections that take it, expand/collapse, selection
 * totals and filtering.
 */
package com.synerex.iptv.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * RecyclerView adapter that shows a list of Sections one after another. It also keeps the list/grid
 * view type (10 list, 11 grid) that the sections draw with, the selection across sections, and
 * filters every section at once.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Item view types within a section. Each section gets its own block of VIEW_TYPE_QTY view types.
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_FOOTER = 1;
    public static final int VIEW_TYPE_ITEM_LOADED = 2;
    public static final int VIEW_TYPE_LOADING = 3;
    public static final int VIEW_TYPE_FAILED = 4;
    public static final int VIEW_TYPE_EMPTY = 5;
    /**
     * Size of each section's view-type block. A row's kind is its view type modulo this value, and
     * its section is the one whose block base the view type falls after.
     */
    private static final int VIEW_TYPE_QTY = 6;

    /**
     * Keyed by tag. LinkedHashMap keeps insertion order, which is the order the sections appear on
     * screen. Putting an existing tag replaces its section but keeps its place.
     */
    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    /**
     * Base view type of each section's block, assigned once per section object.
     */
    private final Map<Section, Integer> sectionViewTypes = new HashMap<>();
    /**
     * Next free base. It grows by six per new section and removeAllSections does not reset it, so
     * blocks never overlap: the first section gets 0 to 5, the second 6 to 11.
     */
    private int viewTypeCount = 0;
    /**
     * Current list/grid mode, pushed into sections; starts as grid.
     */
    private int type_view = 11;
    /**
     * Kept for callers only; nothing in this class reads it.
     */
    private boolean selecting = false;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private Filter filter;

    /** Adds a section under a new generated tag, which it returns. */
    public String addSection(Section section) {
        String tag = UUID.randomUUID().toString();
        addSection(tag, section);
        return tag;
    }

    /**
     * A section object added again under another tag keeps its first base, so both tags share one
     * block of view types. The current mode is pushed at once, so a new section matches the ones
     * already shown.
     */
    public void addSection(String tag, Section section) {
        sections.put(tag, section);
        if (!sectionViewTypes.containsKey(section)) {
            sectionViewTypes.put(section, viewTypeCount);
            viewTypeCount += VIEW_TYPE_QTY;
        }
        pushTypeView(section);
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    /**
     * Sends no change notification itself.
     */
    public void removeAllSections() {
        sections.clear();
        sectionViewTypes.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // start is the adapter position of the current section's first row, and the first section
        // whose range holds position decides the type. Example: section A with a header reporting
        // 4 rows (base 0), then B with a header and a footer reporting 4 rows (base 6). Position 5
        // gives start 4 and pos 1, and it is not B's footer (that is 7), so a loaded B returns 6 +
        // 2 = 8. Position 7 returns 7.
        int start = 0;
        for (Section section : sections.values()) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int base = sectionViewTypes.get(section);
                int pos = position - start;
                if (section.hasHeader()) {
                    // The first row of a section that has a header is always that header.
                    if (pos == 0) return base + VIEW_TYPE_HEADER;
                    pos--;
                }
                // The footer is the section's last row, compared on the adapter position and not
                // on pos.
                if (section.hasFooter() && position == start + total - 1) return base + VIEW_TYPE_FOOTER;
                // A loading, failed or empty state yields its own view type only when the section
                // has a layout for that state. Otherwise the row is an item, just as in a loaded
                // section.
                switch (section.getState()) {
                    case LOADING:
                        if (section.getStateResourceId() != null) return base + VIEW_TYPE_LOADING;
                        break;
                    case FAILED:
                        if (section.getStateResourceId() != null) return base + VIEW_TYPE_FAILED;
                        break;
                    case EMPTY:
                        if (section.getStateResourceId() != null) return base + VIEW_TYPE_EMPTY;
                        break;
                }
                return base + VIEW_TYPE_ITEM_LOADED;
            }
            start += total;
        }
        // Reached when no section's range holds position, for example when position equals
        // getItemCount().
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** The view type of a position within its section: 0 header, 1 footer, 2 item, 3 loading, 4 failed, 5 empty. */
    public int getSectionItemViewType(int position) {
        // Strips the block base. View type 8 from the block based at 6 gives 2, a loaded item.
        return getItemViewType(position) % VIEW_TYPE_QTY;
    }

    /**
     * Uses the same walk as getItemViewType and returns the section whose range holds position.
     */
    public Section getSectionForPosition(int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) return section;
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** Position of an item in its section (the header is not counted). */
    private int getPositionInSection(int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int total = section.getSectionItemsTotal();
            // Subtracts the section's start, plus one for a header. With B starting at 4 and
            // having a header, position 5 gives item 0.
            if (position < start + total) return position - start - (section.hasHeader() ? 1 : 0);
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** Adapter position of the first row (header or not) of a section. */
    private int getSectionPosition(Section section) {
        // Compares by identity, so the argument must be the very object that was added.
        int start = 0;
        for (Section s : sections.values()) {
            if (s == section) return start;
            start += s.getSectionItemsTotal();
        }
        throw new IllegalArgumentException("Invalid section");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Finds the block whose base lies at most five below viewType. The blocks are disjoint, so
        // at most one entry matches and the HashMap's iteration order does not matter.
        for (Map.Entry<Section, Integer> entry : sectionViewTypes.entrySet()) {
            int type = viewType - entry.getValue();
            if (type < 0 || type >= VIEW_TYPE_QTY) continue;
            Section section = entry.getKey();
            SectionParameters p = section.parameters;
            switch (type) {
                case VIEW_TYPE_HEADER:
                    return section.getHeaderViewHolder(inflate(p.headerResourceId, parent));
                case VIEW_TYPE_FOOTER:
                    return section.getFooterViewHolder(inflate(p.footerResourceId, parent));
                case VIEW_TYPE_LOADING:
                    // Loading and empty rows use the plain holder, and onBindViewHolder never
                    // binds them.
                    return new Section.EmptyViewHolder(inflate(p.loadingResourceId, parent));
                case VIEW_TYPE_FAILED:
                    return section.getFailedViewHolder(inflate(p.failedResourceId, parent));
                case VIEW_TYPE_EMPTY:
                    return new Section.EmptyViewHolder(inflate(p.emptyResourceId, parent));
                default:
                    // Type 2, the loaded item.
                    return section.getItemViewHolder(inflate(p.itemResourceId, parent));
            }
        }
        throw new IllegalArgumentException("Invalid view type " + viewType);
    }

    private View inflate(int layoutResourceId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent still
        // supplies the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = getSectionForPosition(position);
        // Header, footer and failed rows bind without a position, and items get their index within
        // the section. Loading and empty rows stay as inflated.
        switch (getSectionItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                section.onBindHeaderViewHolder(holder);
                break;
            case VIEW_TYPE_FOOTER:
                section.onBindFooterViewHolder(holder);
                break;
            case VIEW_TYPE_ITEM_LOADED:
                section.onBindItemViewHolder(holder, getPositionInSection(position));
                break;
            case VIEW_TYPE_FAILED:
                section.onBindFailedViewHolder(holder);
                break;
        }
    }

    public void notifyItemChangedInSection(Section section, int position) {
        // position counts items only, so the section's start and its header are added. In a
        // section starting at 4 with a header, item 2 is adapter row 7.
        notifyItemChanged(getSectionPosition(section) + (section.hasHeader() ? 1 : 0) + position);
    }

    public void notifyHeaderChangedInSection(Section section) {
        // A section without a header sends nothing.
        if (section.hasHeader()) notifyItemChanged(getSectionPosition(section));
    }

    /** Redraws the header of every section. */
    public void notifyHeaderChanged() {
        for (Section section : sections.values()) {
            notifyHeaderChangedInSection(section);
        }
    }

    // List (10) or grid (11) view.

    public void setType_view(int type_view) {
        // Also pushes the mode into every current section; sections added later get it in
        // addSection. This sends no notification, so redrawing is left to the caller.
        this.type_view = type_view;
        for (Section section : sections.values()) {
            pushTypeView(section);
        }
    }

    public int getTypeView() {
        return type_view;
    }

    /** Switches between list (10) and grid (11), for the adapter and its sections. */
    public void changeView() {
        // Any value other than 10 becomes 10, and 10 becomes 11.
        setType_view(type_view == 10 ? 11 : 10);
    }

    private void pushTypeView(Section section) {
        // Only these three section types take the mode; any other section is left as it is.
        if (section instanceof HomeSection) {
            ((HomeSection) section).setType_view(type_view);
        } else if (section instanceof ExpandableChannelSection) {
            ((ExpandableChannelSection) section).setTypeView(type_view);
        } else if (section instanceof ExpandablePreviewSection) {
            ((ExpandablePreviewSection) section).setTypeView(type_view);
        }
    }

    // Expand / collapse of the expandable sections.

    public void expandAll() {
        setExpanded(true);
    }

    public void collapseAll() {
        setExpanded(false);
    }

    private void setExpanded(boolean expand) {
        for (Section section : sections.values()) {
            if (section instanceof ExpandableChannelSection) {
                ((ExpandableChannelSection) section).setExpanded(expand);
            } else if (section instanceof ExpandablePreviewSection) {
                ((ExpandablePreviewSection) section).setExpanded(expand);
            }
        }
        // A single full refresh once every section is set, instead of one notification per
        // section.
        notifyDataSetChanged();
    }

    // Selection across sections.

    public void toggleSelection(Section section, int position) {
        // position is the item's index within the section, the same index
        // notifyItemChangedInSection takes.
        section.toggleSelection(position);
        notifyItemChangedInSection(section, position);
    }

    public void toggleSelectionWithoutNotify(Section section, int position) {
        // Changes the selection without redrawing; the caller has to notify.
        section.toggleSelection(position);
    }

    public void clearSelection() {
        for (Section section : sections.values()) {
            section.clearSelection();
        }
        // Selected rows may be in any section, so everything is redrawn.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            count += section.getSelectedItemCount();
        }
        return count;
    }

    /** The selected items of every section, in order (empty when none is selected). */
    public List<Object> getSelectedObject() {
        List<Object> selected = new ArrayList<>();
        for (Section section : sections.values()) {
            List<Object> objects = section.getSelectedObject();
            // A section that returns null adds nothing.
            if (objects != null) selected.addAll(objects);
        }
        return selected;
    }

    public boolean isSelecting() {
        return selecting;
    }

    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
    }

    /** A filter that makes every section keep the items matching the text, then redraws. */
    public Filter getFilter() {
        // Built once per adapter and reused. It works on this adapter's live section map.
        if (filter == null) filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Runs on the Filter's worker thread and only passes the text through, with a null
                // constraint turned into empty text. No section is touched off the UI thread.
                results.values = constraint == null ? "" : constraint;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The sections change their lists here, on the UI thread, while nothing draws them.
                for (Section section : new ArrayList<>(sections.values())) {
                    // Loops over a copy of the sections, so a section that adds or removes
                    // sections while filtering does not break the loop.
                    section.performFiltering((CharSequence) results.values);
                }
                // Any section's row count may have changed, so the whole list is redrawn.
                notifyDataSetChanged();
            }
        };
        return filter;
    }
}
