/*
 * Shows a list of channels as one collapsible section of a sectioned RecyclerView, under a header
 * with a title, a count and an arrow. Rows are bound from contents, while filterData keeps the
 * unfiltered channels that performFiltering searches and rebuilds contents from. A header click
 * flips the expanded flag and refreshes the whole shared adapter. Row, info and favourite clicks
 * go to the handlers set by the owner, along with the section tag or the channel.
 */
package com.vise.iptv.sectionedrecyclerviewadapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.adapter.RecyclerViewAdapter;
import com.vise.iptv.interfaces.IListAdapter;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.utils.ImageUtils;
import com.vise.iptv.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ExpandableChannelSection extends StatelessSection {

    String title;
    Context context;
    List<Channel> contents;
    List<Channel> filterData;
    boolean expanded = true;
    int type_view = 11;
    /**
     * Holds the last search text. While it is non-empty, setList leaves filterData untouched, so
     * an empty search can restore the full list.
     */
    String textSearching = "";
    SectionedRecyclerViewAdapter sectionAdapter;
    IListAdapter.setOnItemClickListener onItemClickHandler = null;
    IListAdapter.setOnItemLongClickListener onItemLongClickHander = null;
    String tag;

    public ExpandableChannelSection(Context context, SectionedRecyclerViewAdapter sectionAdapter, String title, List<Channel> list) {
        // Rows inflate item_channel and the header inflates item_expandable_header, so the two
        // holder types below must match those layouts.
        super(new SectionParameters.Builder(R.layout.item_channel).headerResourceId(R.layout.item_expandable_header).build());
        this.context = context;
        this.sectionAdapter = sectionAdapter;
        this.title = title;
        this.contents = list;
        filterData = new ArrayList<>();
        filterData.addAll(list);
    }

    @Override
    public int getContentItemsTotal() {
        // Returning 0 while collapsed makes the adapter lay out only this section's header.
        return expanded ? contents.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new RecyclerViewAdapter.ChannelHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        headerHolder.tvTitle.setText(title);
        // The count is taken from contents, so during a search it shows the matches; for example,
        // 3 matches give "3 channel".
        headerHolder.tvContent.setText(contents.size() + " channel");
        if(expanded)
            headerHolder.imgArrow.setImageResource(R.drawable.ico_arrow_down);
        else
            headerHolder.imgArrow.setImageResource(R.drawable.ico_arrow_up);
        headerHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each header click flips the flag, and a full adapter refresh is needed because
                // this section's row count changes.
                expanded = !expanded;
                sectionAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder h, final int position) {
        final RecyclerViewAdapter.ChannelHolder holder = (RecyclerViewAdapter.ChannelHolder) h;
        final Channel channel = contents.get(position);

        ImageUtils.getInstant().loadImage(channel.getLogo(), holder.imgLogo, 1, R.drawable.ic_channels2);
        holder.tvNameH.setText(channel.getName());
        holder.tvNameV.setText(channel.getName());
        // The name gets the active colour only when Tools.checkStreamOnline accepts the
        // last-update value; otherwise it is set to white, which also resets reused rows.
        if(channel.getLastUpdate() != "" && Tools.checkStreamOnline(channel.getLastUpdate())){
            holder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
            holder.tvNameH.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
        }else {
            holder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tvNameH.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        // The check icon and the activated state both follow the inherited selection and are set
        // on every bind, since holders are reused.
        holder.imgCheck.setVisibility(this.isSelected(position) ? View.VISIBLE : View.GONE);

        holder.rootView.setActivated(this.isSelected(position));
        // Value 11 shows only tvNameV, and 10 shows the favourite, info button and info block
        // instead. Any other value leaves these views as the reused holder last had them.
        if (type_view == 11) {
            holder.imgFav.setVisibility(View.GONE);
            holder.llInfo.setVisibility(View.GONE);
            holder.tvNameV.setVisibility(View.VISIBLE);
            holder.imgInfo.setVisibility(View.GONE);
        } else if (type_view == 10) {
            holder.imgFav.setVisibility(View.VISIBLE);
            holder.llInfo.setVisibility(View.VISIBLE);
            holder.tvNameV.setVisibility(View.GONE);
            holder.imgInfo.setVisibility(View.VISIBLE);

            if (Channel.getFavourites().contains(channel))
                holder.imgFav.setImageResource(R.drawable.btn_fav_channel_on);
            else holder.imgFav.setImageResource(R.drawable.btn_fav_channel_off);
        }
        holder.imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info button reports code 7 with the channel itself and position -1, unlike
                // row clicks, which report the tag and the position.
                if (onItemClickHandler != null)
                    onItemClickHandler.onListItemClick(7, channel, -1);
            }
        });
        holder.imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistManager.sharedInstant()
                        .addFavourite(context, holder.imgFav, channel, R.drawable.btn_fav_channel_on, R.drawable.btn_fav_channel_off);
            }
        });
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
                // The long press is consumed only when a handler is set.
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
        // Out-of-range positions, negatives included, return null instead of throwing.
        if (contents.size() > position && position >= 0)
            return contents.get(position);
        return null;
    }

    public void setList(List<Channel> list) {
        // The old contents list is cleared in place before it is replaced, so a list handed in
        // earlier ends up empty.
        this.contents.clear();
        contents = list;
        // filterData is rebuilt only outside a search and with no stored search text, so filter
        // results never replace the unfiltered source.
        if(!isSearching && "".equals(textSearching)){
            filterData.clear();
            filterData.addAll(contents);
        }
    }

    public List<Channel> getList() {
        return contents;
    }

    @Override
    public List<Object> getSelectedObject() {
        // Selected positions index contents, so {0, 2} give the first and third channels. With
        // nothing selected, the result is null.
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
    public void setTypeView(int type_view) {this.type_view = type_view; }
    /**
     * Holds the header's title, count and arrow views, bound by ButterKnife. rootView is the whole
     * header and takes the expand click.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title) TextView tvTitle;
        @BindView(R.id.tv_content) TextView tvContent;
        @BindView(R.id.img_arrow) ImageView imgArrow;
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
        textSearching = constraint != null ? constraint.toString() : "";
        if (constraint == null || constraint.length() == 0) {
            // copy, so clearing contents later does not wipe the unfiltered data
            filteredList = new ArrayList<>(filterData);
        } else {
            // Matching is a case-insensitive substring test on the name, so "bb" matches "BBC
            // One". The loop stops at the first row that is neither a Channel nor a Playlist.
            for (Object row : filterData) { // "row" could be of any type
                if (row instanceof Channel) {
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

    /**
     * Returns this so the call can be chained, and row click handlers receive this tag.
     */
    public ExpandableChannelSection setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
