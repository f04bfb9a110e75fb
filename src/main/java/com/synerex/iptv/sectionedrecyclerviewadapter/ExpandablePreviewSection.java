/*
 * Shows one collapsible group of channel preview thumbnails inside a SectionedRecyclerViewAdapter,
 * as a header followed by large preview rows. It keeps the same pair of lists as the channel
 * section: contents is what is shown, and filterData is the unfiltered set that performFiltering
 * searches, refreshed by setList only outside a search. The header carries a select-all check box,
 * shown while the adapter is selecting, which changes each row's selection through the adapter and
 * then redraws once.
 */
package com.synerex.iptv.sectionedrecyclerviewadapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.adapter.RecyclerViewAdapter;
import com.synerex.iptv.interfaces.IListAdapter;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.model.entity.Thumb;
import com.synerex.iptv.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpandablePreviewSection extends StatelessSection {

    String title;
    /**
     * Thumbs currently shown; the constructor keeps the caller's list itself, and setList clears
     * it in place.
     */
    List<Thumb> contents;
    /**
     * Full unfiltered set searched by performFiltering; never reassigned, only cleared and
     * refilled.
     */
    List<Thumb> filterData;
    boolean expanded = true;
    SectionedRecyclerViewAdapter sectionAdapter;
    int type_view =11;
    IListAdapter.setOnItemClickListener onItemClickHandler=null;
    IListAdapter.setOnItemLongClickListener onItemLongClickHander=null;
    String tag;
    Context context;
    String textSearching = "";
    public List<Thumb> getList() {
        return contents;
    }



    /**
     * Clears the old list in place before swapping, and copies the new list into filterData only
     * when no search is running and the last query was empty.
     */
    public void setList(List<Thumb> contents) {
        this.contents.clear();
        this.contents = contents;
        if(!isSearching && "".equals(textSearching)){
            filterData.clear();
            filterData.addAll(contents);
        }
    }

    public int getTypeView() {
        return type_view;
    }

    public void setTypeView(int type_view) {
        this.type_view = type_view;
    }

    /**
     * Rows inflate item_recent_large and the header inflates item_expandable_header_2.
     */
    public ExpandablePreviewSection(Context context,SectionedRecyclerViewAdapter sectionAdapter, String title, List<Thumb> thumbs) {
        super(new SectionParameters.Builder(R.layout.item_recent_large)
                .headerResourceId(R.layout.item_expandable_header_2)
                .build());

        this.context = context;
        this.sectionAdapter = sectionAdapter;
        this.title = title;
        this.contents = thumbs;
        this.filterData = new ArrayList<>();
        this.filterData.addAll(thumbs);
    }
    public void setOnItemClickHandler(IListAdapter.setOnItemClickListener onItemClickHandler) {
        this.onItemClickHandler = onItemClickHandler;
    }

    public void setOnItemLongClickHander(IListAdapter.setOnItemLongClickListener onItemLongClickHander) {
        this.onItemLongClickHander = onItemLongClickHander;
        this.onItemLongClickHander = onItemLongClickHander;
    }

    public ExpandablePreviewSection setTag(String tag) {
        this.tag = tag;
        return  this;
    }



    @Override
    public int getContentItemsTotal() {
        // While collapsed the section has no content rows, only its header.
        return expanded ? contents.size() : 0;
    }


    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new RecyclerViewAdapter.RecentLargeHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecyclerViewAdapter.RecentLargeHolder recentHolder = (RecyclerViewAdapter.RecentLargeHolder) holder;
        final Thumb thumb = contents.get(position);
        final Channel channel = thumb.getChannel();

        recentHolder.tvName.setText(channel.getName());
        // The colour is reset to white on every bind and turned to channel_active only when a
        // bitmap is shown, so a reused holder never keeps the previous colour.
        recentHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.white));
        ImageUtils.getInstant().loadImage(thumb.getChannel().getLogo(), recentHolder.imgIcon,1, R.drawable.ic_channels2);
        // State 0 shows the loading drawable; any other state shows the thumb's bitmap, or the
        // preview placeholder when there is none.
        if(thumb.getState()==0){
            recentHolder.imgPreview.setImageResource(R.drawable.background_loading);
        }
        else
        {
            if(thumb.getBitmap()!=null){
                recentHolder.imgPreview.setImageBitmap(thumb.getBitmap());
                recentHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
            }
            else {
                recentHolder.imgPreview.setImageResource(R.drawable.background_preview_channel);
            }
        }
        // Selection from the base section is shown only through the activated background.
        recentHolder.rootView.setActivated(isSelected(position));


        recentHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ExpandablePreviewSection.this.onItemClickHandler != null){
                    // position is captured at bind time and indexes into contents.
                    ExpandablePreviewSection.this.onItemClickHandler.onListItemClick(-1,ExpandablePreviewSection.this.tag,position);
                }
            }
        });
        recentHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Consumes the long press only when a listener is set; otherwise returning false
                // leaves it unconsumed.
                if(ExpandablePreviewSection.this.onItemLongClickHander != null) {
                    ExpandablePreviewSection.this.onItemLongClickHander.onListItemLongClick(-1, ExpandablePreviewSection.this.tag, position);
                    return true;
                }
                return false;
            }
        });
    }
    @Override
    public void performFiltering(CharSequence constraint) {
        // Held true until the end so that setList below leaves filterData untouched.
        isSearching = true;

        List filteredList = new ArrayList<>();
        textSearching = constraint != null ? constraint.toString() : "";
        // A Thumb is matched on its channel's name, and a Channel or Playlist on its own name, all
        // ignoring case; the scan stops at the first element of any other type. A null or empty
        // query restores a copy of filterData.
        if(constraint != null && constraint.length() != 0) {
            for (Object object : this.filterData) {
                if(object instanceof Thumb){
                    if(((Thumb) object).getChannel().getName().toUpperCase().contains(constraint.toString().toUpperCase())){
                        filteredList.add(object);
                    }
                }
                else if(object instanceof Channel){
                    if(((Channel) object).getName().toUpperCase().contains(constraint.toString().toUpperCase())){
                        filteredList.add(object);
                    }
                }
                else if(object instanceof Playlist){
                    if(((Playlist) object).getName().toUpperCase().contains(constraint.toString().toUpperCase())){
                        filteredList.add(object);
                    }
                }
                else {
                    break;
                }

            }
        }
        else {
            filteredList = new ArrayList<>(this.filterData);
        }
        // An empty result leaves contents empty and sets EMPTY; otherwise setList installs the
        // matches and the state becomes LOADED.
        this.contents.clear();
        if(filteredList.size() > 0){
            setList(filteredList);
            this.setState(State.LOADED);
        }else {
            this.setState(State.EMPTY);
        }
        isSearching = false;
    }
    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerHolder = ( HeaderViewHolder ) holder;

        // The title carries the shown row count, for example "Sports (4)" for four rows.
        headerHolder.tvTitle.setText(title+ " ("+contents.size()+")");
        headerHolder.checkBox.setVisibility(this.sectionAdapter.isSelecting() ? View.VISIBLE : View.GONE);
        // Ticked only when every row is selected; the size check stops an empty section from
        // showing as all selected, since 0 would equal 0.
        headerHolder.checkBox.setChecked(getSelectedItemCount() == contents.size() && contents.size() > 0);
        if (expanded){
            headerHolder.imgArrow.setImageResource(R.drawable.ico_arrow_down);
        }else {
            headerHolder.imgArrow.setImageResource(R.drawable.ico_arrow_up);
        }
        headerHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box has already flipped when onClick runs, so isChecked is the target state.
                // Each row whose selection differs is toggled without notifying, then one full
                // refresh follows: with rows 0 to 2 and only row 1 selected, ticking toggles rows
                // 0 and 2.
                boolean isChecked = ((CheckBox) view).isChecked();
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
            public void onClick(View view) {
                expanded = !expanded;
                // A full refresh makes the adapter re-read getContentItemsTotal for the new
                // expanded state.
                sectionAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Does not notify the adapter; the change appears on the next refresh.
     */
    public void setExpanded(boolean _expand) {
        this.expanded = _expand;
    }
    /**
     * ButterKnife.bind fills the annotated fields through the matching ViewBinder; rootView is the
     * whole header row and takes the expand and collapse tap.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.img_arrow)
        ImageView imgArrow;
        @Bind(R.id.chkAll)
        CheckBox checkBox;
        View rootView;
        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }
    }

    @Override
    public Object getItemAtPositon(int posotion) {
        // Any index outside 0 to size-1 gives null rather than an exception.
        if (contents.size() > posotion && posotion>=0){
            return contents.get(posotion);
        }
        return null;

    }

    @Override
    public List<Object> getSelectedObject() {
        // Returns null when nothing is selected; otherwise it maps each selected index to the
        // Thumb at that index in the currently shown contents.
        List<Integer> selectedItems = getSelectedItems();
        if (!selectedItems.isEmpty()) {
            List<Object> selectedObject = new ArrayList<>();
            for (Integer index : selectedItems) {
                selectedObject.add(contents.get(index));
            }
            return selectedObject;
        }
        return null;
    }


}
