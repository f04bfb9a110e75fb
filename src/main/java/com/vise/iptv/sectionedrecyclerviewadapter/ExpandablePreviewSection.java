/*
 * Shows channel preview thumbnails as one collapsible section of a sectioned RecyclerView, under a
 * header with a title, a count, an arrow and a select-all checkbox. Rows are bound from contents,
 * while filterData keeps the unfiltered thumbnails that performFiltering searches by channel name.
 * The checkbox follows the shared adapter's selection mode and changes the selection of every row
 * in one pass. Header clicks flip the expanded flag and refresh the whole adapter.
 */
package com.vise.iptv.sectionedrecyclerviewadapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.adapter.RecyclerViewAdapter;
import com.vise.iptv.interfaces.IListAdapter;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.model.entity.Thumb;
import com.vise.iptv.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpandablePreviewSection extends StatelessSection {

    String title;
    Context context;
    List<Thumb> contents;
    List<Thumb> filterData;
    boolean expanded = true;
    int type_view = 11;
    String textSearching = "";
    SectionedRecyclerViewAdapter sectionAdapter;
    IListAdapter.setOnItemClickListener onItemClickHandler = null;
    IListAdapter.setOnItemLongClickListener onItemLongClickHander = null;
    String tag;
    /**
     * Holds the default name colours taken from the first row holder, used to undo the active
     * colour on reused rows.
     */
    ColorStateList nameColors;

    public ExpandablePreviewSection(Context context, SectionedRecyclerViewAdapter sectionAdapter, String title, List<Thumb> list) {
        // Rows inflate item_recent_large and the header inflates item_expandable_header_2, which
        // must contain the views the header holder binds.
        super(new SectionParameters.Builder(R.layout.item_recent_large).headerResourceId(R.layout.item_expandable_header_2).build());
        this.context = context;
        this.sectionAdapter = sectionAdapter;
        this.title = title;
        this.contents = list;
        filterData = new ArrayList<>();
        filterData.addAll(list);
    }

    @Override
    public int getContentItemsTotal() {
        // Returning 0 while collapsed leaves only the header on screen for this section.
        return expanded ? contents.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        RecyclerViewAdapter.RecentLargeHolder holder = new RecyclerViewAdapter.RecentLargeHolder(view);
        // Read once, before any bind recolours the name, so it keeps the layout's own text
        // colours.
        if (nameColors == null)
            nameColors = holder.tvName.getTextColors();
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        // For example, title "News" with 4 thumbnails shows "News (4)", and during a search the
        // count is the number of matches.
        headerHolder.tvTitle.setText(title + " (" + contents.size() + ")");
        headerHolder.checkBox.setVisibility(sectionAdapter.isSelecting() ? View.VISIBLE : View.GONE);
        // Checked only when every row is selected and there is at least one row, so an empty
        // section never looks all-selected.
        headerHolder.checkBox.setChecked(getSelectedItemCount() == contents.size() && contents.size() > 0);

        if (expanded) {
            headerHolder.imgArrow.setImageResource(R.drawable.ico_arrow_down);
        } else {
            headerHolder.imgArrow.setImageResource(R.drawable.ico_arrow_up);
        }

        headerHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's new state is the target, so each row whose selection differs is
                // toggled without notifying, then one refresh redraws all. For example, with three
                // rows, only row 1 selected and the box checked, rows 0 and 2 are toggled.
                boolean isChecked = ((CheckBox) v).isChecked();
                for (int i = 0; i < contents.size(); i++) {
                    if ((!isSelected(i) && isChecked) || (isSelected(i) && !isChecked)) {
                        sectionAdapter.toggleSelectionWithoutNotify(ExpandablePreviewSection.this, i);
                    }
                }
                sectionAdapter.notifyDataSetChanged();
            }
        });

        headerHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                sectionAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder h, final int position) {

        final RecyclerViewAdapter.RecentLargeHolder holder = (RecyclerViewAdapter.RecentLargeHolder) h;
        final Thumb thumb = contents.get(position);
        final Channel channel = thumb.getChannel();

        holder.tvName.setText(channel.getName());
        // Resetting to nameColors first removes the active colour a reused holder may carry from
        // another thumbnail.
        holder.tvName.setTextColor(nameColors);

        ImageUtils.getInstant().loadImage(thumb.getChannel().getLogo(), holder.imgIcon, 1, R.drawable.ic_channels2);
        // State 0 shows the loading background. Otherwise the bitmap is shown with the name in the
        // active colour, or the placeholder preview is shown when there is no bitmap.
        if (thumb.getState() == 0)
            holder.imgPreview.setImageResource(R.drawable.background_loading);
        else {
            if (thumb.getBitmap() != null) {
                holder.imgPreview.setImageBitmap(thumb.getBitmap());
                holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
            } else holder.imgPreview.setImageResource(R.drawable.background_preview_channel);
        }
        // Set on every bind, since a reused holder may still show an earlier row's selection.
        holder.rootView.setActivated(this.isSelected(position));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler gets the section tag and the position captured when this row was
                // bound.
                if (onItemClickHandler != null)
                    onItemClickHandler.onListItemClick(-1, tag, position);
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickHander != null) {
                    onItemLongClickHander.onListItemLongClick(-1, tag, position);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public Object getItemAtPositon(int position) {
        if (contents.size() > position && position >= 0)
            return contents.get(position);
        return null;
    }

    public void setList(List<Thumb> list) {
        // The old contents list is cleared in place before it is replaced, so a list handed in
        // earlier ends up empty.
        this.contents.clear();
        contents = list;
        // Rebuilt only outside a search and with no stored search text, so filter results never
        // replace the unfiltered source.
        if(!isSearching && "".equals(textSearching)){
            filterData.clear();
            filterData.addAll(contents);
        }
    }

    public List<Thumb> getList() {
        return contents;
    }

    @Override
    public List<Object> getSelectedObject() {
        // Positions index contents, so {1, 3} give the second and fourth thumbnails. With nothing
        // selected, the result is null.
        List<Integer> selectedPositions = this.getSelectedItems();
        if (!selectedPositions.isEmpty()) {
            List<Object> itemList = new ArrayList<>();
            for (int selectedPos : selectedPositions) {
                itemList.add(contents.get(selectedPos));
            }
            return itemList;
        } else {
            return null;
        }
    }

    public int getTypeView() {
        return type_view;
    }

    public void setTypeView(int type_view) {
        this.type_view = type_view;
    }

    /**
     * Holds the header's checkbox, title and arrow views, bound by ButterKnife. rootView is the
     * whole header and takes the expand click.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.chkAll)
        CheckBox checkBox;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.img_arrow)
        ImageView imgArrow;
        View rootView;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.rootView = view;
        }
    }

    public void setOnItemClickHandler(IListAdapter.setOnItemClickListener onItemClickHandler) {
        this.onItemClickHandler = onItemClickHandler;
    }


    @Override
    public void performFiltering(CharSequence constraint) {
        // isSearching stays true until the end, so the setList call below keeps filterData as the
        // unfiltered source.
        isSearching = true;
        List filteredList = new ArrayList<>();
        textSearching = constraint == null ? "" : constraint.toString();
        if (constraint == null || constraint.length() == 0) {
            // copy, so clearing contents later does not wipe the unfiltered data
            filteredList = new ArrayList<>(filterData);
        } else {
            // Only Thumb, Channel and Playlist rows are matched, case-insensitively. The loop stops at
            // the first row of any other type.
            for (Object row : filterData) { // "row" could be of any type
                if (row instanceof Thumb) {
                    // A thumb is matched on its channel's name, so "sport" matches a channel named
                    // "Sport HD".
                    if (((Thumb) row).getChannel().getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filteredList.add(row);
                    }
                } else if (row instanceof Channel) {
                    if (((Channel) row).getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filteredList.add(row);
                    }
                } else if (row instanceof Playlist) {
                    if (((Playlist) row).getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filteredList.add(row);
                    }
                } else {
                    break;
                }
            }
        }
        // contents is emptied first, so when nothing matches, the section binds no rows and its
        // state becomes EMPTY.
        contents.clear();
        if(filteredList.size() > 0) {
            setList(filteredList);
            this.setState(Section.State.LOADED);
        } else
            this.setState(Section.State.EMPTY);
        isSearching = false;
    }

    public void setOnItemLongClickHander(IListAdapter.setOnItemLongClickListener onItemLongClickHander) {
        this.onItemLongClickHander = onItemLongClickHander;
    }

    // stores the given flag
    public void setExpanded(boolean expanded) {
        // No refresh happens here, so the adapter must be notified before the change appears.
        this.expanded = expanded;
    }

    public ExpandablePreviewSection setTag(String tag) {
        // Returns this so the call can be chained, and row click handlers receive this tag.
        this.tag = tag;
        return this;
    }
}
