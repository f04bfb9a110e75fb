/*
 * Shows one collapsible group of channels inside a SectionedRecyclerViewAdapter, as a header row
 * followed by channel rows. contents is the list currently shown and filterData keeps the full
 * set, so performFiltering can rebuild contents from filterData on every query; setList refreshes
 * filterData only while no search is running. Tapping the header flips expanded and redraws the
 * whole adapter, which then asks getContentItemsTotal again and gets zero rows while the section
 * is collapsed. Row taps, long taps and info taps are passed to listeners set from outside,
 * together with the section's tag.
 */
package com.synerex.iptv.sectionedrecyclerviewadapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.adapter.RecyclerViewAdapter;
import com.synerex.iptv.interfaces.IListAdapter;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.utils.ImageUtils;
import com.synerex.iptv.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ExpandableChannelSection extends StatelessSection {

    String title;
    /**
     * Rows currently displayed, which after a search is the filtered subset. The constructor
     * stores the caller's list itself rather than a copy.
     */
    List<Channel> contents;
    /**
     * Unfiltered source for searches, a separate list owned by the section; it is never
     * reassigned, only cleared and refilled.
     */
    List<Channel> filterData;
    /**
     * Starts expanded; while false the section reports no content rows and only its header is
     * drawn.
     */
    boolean expanded = true;
    SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Picks the row variant in onBindItemViewHolder, where 11 and 10 are the handled values.
     */
    int type_view =11;
    IListAdapter.setOnItemClickListener onItemClickHandler=null;
    IListAdapter.setOnItemLongClickListener onItemLongClickHander=null;
    String tag;
    Context context;
    /**
     * Last query text, empty after a null or empty query; setList only copies into filterData
     * while this is empty.
     */
    String textSearching = "";
    public List<Channel> getList() {
        return contents;
    }

    /**
     * The old contents list is cleared in place before being replaced, so whatever list it
     * referenced, at first the one given to the constructor, ends up empty. filterData follows the
     * new list only when no filter is running and the last query was empty, which keeps the full
     * set intact while search results are shown.
     */
    public void setList(List<Channel> contents) {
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
     * Rows inflate item_channel and the header inflates item_expandable_header.
     */
    public ExpandableChannelSection(Context context, SectionedRecyclerViewAdapter sectionAdapter, String title, List<Channel> channels) {
        super(new SectionParameters.Builder(R.layout.item_channel)
                .headerResourceId(R.layout.item_expandable_header)
                .build());

        this.context = context;
        this.sectionAdapter = sectionAdapter;
        this.title = title;
        this.contents = channels;
        this.filterData = new ArrayList<>();
        this.filterData.addAll(channels);
    }

    public void setOnItemClickHandler(IListAdapter.setOnItemClickListener onItemClickHandler) {
        this.onItemClickHandler = onItemClickHandler;

    }

    public void setOnItemLongClickHander(IListAdapter.setOnItemLongClickListener onItemLongClickHander) {
        this.onItemLongClickHander = onItemLongClickHander;
    }

    public ExpandableChannelSection setTag(String tag) {
        this.tag = tag;
        return  this;
    }

    @Override
    public int getContentItemsTotal() {
        // With expanded false the adapter gets zero rows here and draws only the header.
        return expanded ? contents.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new RecyclerViewAdapter.ChannelHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecyclerViewAdapter.ChannelHolder channelHolder = (RecyclerViewAdapter.ChannelHolder) holder;
        final Channel channel = contents.get(position);

        ImageUtils.getInstant().loadImage(channel.getLogo(), channelHolder.imgLogo, 1, R.drawable.ic_channels2);
        channelHolder.tvNameH.setText(channel.getName());
        channelHolder.tvNameV.setText(channel.getName());

        // An empty lastUpdate gives a white name; otherwise Tools.checkStreamOnline chooses
        // between channel_active and white. Every branch sets the colour explicitly because
        // holders are reused and would otherwise keep the previous row's colour.
        if (!"".equals(channel.getLastUpdate())) {
            boolean status= Tools.checkStreamOnline(channel.getLastUpdate());
            if(status){
                channelHolder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
                channelHolder.tvNameH.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
            }
            else {

                channelHolder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.white));
                channelHolder.tvNameH.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }
        else{

            channelHolder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.white));
            channelHolder.tvNameH.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        // Selection state comes from the base section, and both the check mark and the activated
        // background follow it.
        channelHolder.imgCheck.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
        channelHolder.rootView.setActivated(isSelected(position));


        // Value 11 hides the favourite button, info row and info button and shows tvNameV; 10 does
        // the reverse and also sets the favourite icon by whether Channel.getFavourites() contains
        // this channel. Any other value changes none of these views.
        if (type_view ==11) {
            channelHolder.imgFav.setVisibility(View.GONE);
            channelHolder.llInfo.setVisibility(View.GONE);
            channelHolder.tvNameV.setVisibility(View.VISIBLE);
            channelHolder.imgInfo.setVisibility(View.GONE);
        } else if (type_view ==10) {
            channelHolder.imgFav.setVisibility(View.VISIBLE);
            channelHolder.llInfo.setVisibility(View.VISIBLE);
            channelHolder.tvNameV.setVisibility(View.GONE);
            channelHolder.imgInfo.setVisibility(View.VISIBLE);
            channelHolder.imgFav.setImageResource(Channel.getFavourites().contains(channel)?R.drawable.btn_fav_channel_on:R.drawable.btn_fav_channel_off);
        }

        // The info button reports code 7 with the Channel object itself and position -1, while a
        // row tap reports the section tag and the position.
        channelHolder.imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ExpandableChannelSection.this.onItemClickHandler != null){
                    ExpandableChannelSection.this.onItemClickHandler.onListItemClick(7,channel, -1);
                }

            }
        });

        channelHolder.imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon view and both drawable ids are handed to PlaylistManager; this listener
                // makes no icon change itself.
                PlaylistManager.sharedInstant().addFavourite(context,channelHolder.imgFav,channel,R.drawable.btn_fav_channel_on,R.drawable.btn_fav_channel_off);
            }
        });

        channelHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ExpandableChannelSection.this.onItemClickHandler != null){
                    // position is the value captured at bind time and indexes into contents.
                    ExpandableChannelSection.this.onItemClickHandler.onListItemClick(-1,ExpandableChannelSection.this.tag,position);
                }
            }
        });
        channelHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns true only when a long-click listener is set, consuming the event;
                // otherwise returning false leaves it unconsumed.
                if(ExpandableChannelSection.this.onItemLongClickHander != null) {
                    ExpandableChannelSection.this.onItemLongClickHander.onListItemLongClick(-1, ExpandableChannelSection.this.tag, position);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void performFiltering(CharSequence constraint) {
        // isSearching stays true for the whole run so that the setList call below does not copy
        // the filtered result into filterData.
        isSearching = true;

        List filteredList = new ArrayList<>();
        textSearching = constraint != null ? constraint.toString() : "";
        // A non-empty query keeps each filterData item whose name contains it, ignoring case: the
        // query "new" matches "City News" because "CITY NEWS" contains "NEW". A Playlist is
        // matched the same way, and the scan stops at the first element of any other type. A null
        // or empty query copies all of filterData.
        if(constraint != null && constraint.length() != 0) {
            for (Object object : this.filterData) {
                if(object instanceof Channel){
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
        // contents is emptied first, so an empty result leaves no rows and sets the EMPTY state,
        // while a non-empty result is installed through setList with the LOADED state.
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

        headerHolder.tvTitle.setText(title);
        // The count is read from contents, so after a search it shows the filtered number; three
        // matches give "3 channel".
        headerHolder.tvContent.setText( contents.size() + " channel");

        if (expanded){
            headerHolder.imgArrow.setImageResource(R.drawable.ico_arrow_down);
        }else {
            headerHolder.imgArrow.setImageResource(R.drawable.ico_arrow_up);
        }

        headerHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A whole-adapter refresh makes the adapter re-read getContentItemsTotal and add
                // or remove this section's rows.
                expanded = !expanded;
                sectionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Does not notify the adapter, so the new state appears on the next refresh.
     */
    public void setExpanded(boolean _expand) {
        this.expanded = _expand;
    }

    /**
     * ButterKnife.bind fills the three annotated fields through the matching ViewBinder class;
     * rootView is the whole header row and receives the expand and collapse tap.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.tv_content)
        TextView tvContent;
        @Bind(R.id.img_arrow)
        ImageView imgArrow;

        View rootView;
        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }
    }

    @Override
    public Object getItemAtPositon(int posotion) {
        // Returns null for any index outside 0 to size-1 instead of throwing.
        if (contents.size() > posotion && posotion>=0){
            return contents.get(posotion);
        }
        return null;
    }

    @Override
    public List<Object> getSelectedObject() {
        // Returns null, not an empty list, when nothing is selected. Each selected index is looked
        // up in contents, so indices refer to the list as currently shown.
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
