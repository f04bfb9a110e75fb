/*
 * Drives one section of a sectioned list that shows either playlists (adapter type 6) or channels
 * (type 7); the constructor picks the item and header layouts from that type. Callers feed rows
 * through setList, which sorts channel lists and keeps a copy in filterData. performFiltering
 * later rebuilds the visible contents from that copy, so a search never loses the unfiltered rows.
 * Row taps, long presses and icon taps are relayed to the listeners set from outside, including
 * those from the two recent-items adapters in the playlist header. The sort order comes from
 * shared preferences, and type_view switches channel rows between a compact and a detailed layout.
 */
package com.synerex.iptv.sectionedrecyclerviewadapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.adapter.RecyclerViewAdapter;
import com.synerex.iptv.interfaces.IListAdapter;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.manager.ActivityNavigation;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.model.entity.Thumb;
import com.synerex.iptv.utils.ImageUtils;
import com.synerex.iptv.utils.SortObject;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeSection extends Section implements IListAdapter.setOnItemLongClickListener, IListAdapter.setOnItemClickListener {
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_LAST_ONLINE = 2;
    Context context;
    int type_adapter;
    /**
     * The constructor overwrites this from preferences, so this initial value is never what a new
     * section uses.
     */
    int type_sort = SORT_BY_NAME;
    /**
     * 11 is the compact channel row, showing only the name, and 10 is the detailed row with the
     * favourite icon, the info icon and the info block.
     */
    int type_view = 11;
    //Filter
    String textSearch = "";
    /**
     * Shown in the channel header; a non-empty search replaces it with a caption quoting the
     * query.
     */
    String title = "Group";
    int numChannel = 0;
    String tag;
    /**
     * The rows currently displayed; after a search it holds only the matches, while filterData
     * keeps the full list.
     */
    List<Object> contents;
    IListAdapter.setOnItemClickListener onItemClickHandler = null;
    IListAdapter.setOnItemLongClickListener onItemLongClickHander = null;
    RecyclerView rvList = null;
    /**
     * The full list from the last setList call made outside a search; performFiltering always
     * searches this list rather than contents.
     */
    List<Object> filterData;
    /**
     * recentAdapter shows recent thumbnails and noPreviewAdapter shows recent channels; the
     * playlist header picks one of them on each bind.
     */
    RecyclerViewAdapter recentAdapter;
    RecyclerViewAdapter noPreviewAdapter;
    public void setOnItemClickListener(IListAdapter.setOnItemClickListener onItemClickHandler) {
        this.onItemClickHandler = onItemClickHandler;
    }
    public void setOnItemLongClickListener(IListAdapter.setOnItemLongClickListener onItemLongClickHander) {
        this.onItemLongClickHander = onItemLongClickHander;
    }

    public HomeSection setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public int getType_sort() {
        return type_sort;
    }

    public String getTag() {
        return tag;
    }

    public void changeView(){
        // 10 becomes 11 and any other value becomes 10, so a section holding some other value
        // switches to the detailed layout on the first call.
        type_view = (type_view == 10) ? 11 : 10;
    }

    public HomeSection setType_view(int type_view) {
        this.type_view = type_view;
        return this;
    }

    public int getType_view() {
        return type_view;
    }

    public RecyclerViewAdapter getRecentAdapter() {
        return recentAdapter;
    }

    public int getTypeAdapter(){
        return type_adapter;
    }
    /**
     * Type 7 gets channel rows with a plain title header; any other type gets playlist rows with
     * the header that hosts the recent strip.
     */
    public HomeSection(Context context, int type_adapter) {
        super(new SectionParameters.Builder(type_adapter == 7 ? R.layout.item_channel : R.layout.item_playlist)
                .headerResourceId(type_adapter == 7 ? R.layout.item_header : R.layout.section_ex3_header)
                .footerResourceId(R.layout.section_ex3_footer)
                .failedResourceId(R.layout.section_ex3_failed)
                .loadingResourceId(R.layout.section_ex3_loading)
                .emptyResourceId(R.layout.section_ex3_empty)
                .build());

        this.type_adapter = type_adapter;
        contents = Collections.emptyList();
        this.context = context;
        SharedPreferences pre = MainApplication.getInstant().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE);
        // Key "107" holds the saved sort choice; when it is absent, channels are ordered by last
        // online time.
        type_sort = pre.getInt("107",SORT_BY_LAST_ONLINE);
        filterData = new ArrayList<>();
        recentAdapter = new RecyclerViewAdapter(context, 8, null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recentAdapter.setContents(Thumb.getRecentThumbs());
        // The section registers itself on both recent adapters, so their taps reach the same
        // outside listeners as the section's own rows.
        recentAdapter.setOnItemClickListener(this);
        recentAdapter.setOnItemLongClickListener(this);

        noPreviewAdapter = new RecyclerViewAdapter(context, 13, null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noPreviewAdapter.setType_view(11);
        noPreviewAdapter.setContents(Channel.getRecents());
        noPreviewAdapter.setOnItemClickListener(this);
        noPreviewAdapter.setOnItemLongClickListener(this);
    }

    /**
     * Only lists with two or more items whose first element is a Channel are copied and sorted; a
     * single channel, a playlist list or null is stored as given.
     */
    public void setList(final List contents, final int numChannel) {
        this.numChannel = numChannel;
        if(contents !=null && contents.size() > 1 && contents.get(0) instanceof Channel) {
            List listData = new ArrayList<>();
            listData.addAll(contents);
            // Sorting by name first and then by last online relies on Collections.sort being
            // stable, so channels that the second comparator treats as equal stay in name order.
            Collections.sort(listData, new SortObject.SortByName());
            switch (type_sort) {
                case SORT_BY_LAST_ONLINE:
                    Collections.sort(listData, new SortObject.SortByLastOnline());
                    break;
            }
            // Sorting a copy leaves the caller's list untouched and in its original order.
            this.contents = listData;
        }
        else{
            // The identity check matters when sortBy passes contents back in: clearing that list
            // would empty the very list about to be stored.
            if(this.contents != contents) this.contents.clear();
            this.contents = contents;
        }
        // During a search the saved copy must stay the full list, so only updates made outside a
        // search refresh filterData.
        if(!isSearching){
            filterData.clear();
            filterData.addAll(this.contents);
        }
    }

    public void changeHeader(String title) {
        this.title = title;
    }

    @Override
    public int getContentItemsTotal() {
        // Counts the displayed rows, so after a search only the matches are counted.
        return contents.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        // Types other than 6 and 7 get no holder here.
        switch (type_adapter){
            case 7:
                return new RecyclerViewAdapter.ChannelHolder(view);
            case 6:
                return new PlaylistHolder(view);
        }
        return null;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Object content = contents.get(position);
        switch (type_adapter){
            case 6:
                final Playlist playlist = (Playlist) content;
                PlaylistHolder playviewHolder = (PlaylistHolder) holder;
                playviewHolder.tvName.setText(playlist.getName());
                playviewHolder.imgCheck.setVisibility(isSelected(position)?View.VISIBLE:View.INVISIBLE);
                // The more icon reports position -1, so the listener can tell a menu request from
                // a row tap, which passes the real position.
                playviewHolder.imgMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickHandler != null) {
                            onItemClickHandler.onListItemClick(type_adapter,content,-1);
                        }
                    }
                });
                playviewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickHandler != null) {
                            onItemClickHandler.onListItemClick(type_adapter,content,position);
                        }
                    }
                });
                // Playlist type 1 gets the cloud icon; any other type gets the local icon.
                playviewHolder.imgLogo.setImageResource(playlist.getType()==1 ? R.drawable.playlist_cloud : R.drawable.playlist_local);
                playviewHolder.rootView.setActivated(isSelected(position));
                playviewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The long press is consumed only when an outside listener received it;
                        // without one the view falls back to its normal handling.
                        if(onItemLongClickHander != null){
                            onItemLongClickHander.onListItemLongClick(type_adapter,content,position);
                            return true;
                        }
                        return false;
                    }
                });
                break;
            case 7:
                final Channel channel = (Channel) content;
                final RecyclerViewAdapter.ChannelHolder channelHolder = (RecyclerViewAdapter.ChannelHolder) holder;
                ImageUtils.getInstant().loadImage(channel.getLogo(), channelHolder.imgLogo, 1, R.drawable.ic_channels2);
                channelHolder.tvNameH.setText(channel.getName());
                channelHolder.tvNameV.setText(channel.getName());
                // Both name views are coloured because either one may be visible, depending on
                // type_view.
                if(channel.getLastUpdate()!="" && Tools.checkStreamOnline(channel.getLastUpdate())) {
                    channelHolder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
                    channelHolder.tvNameH.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
                }
                else{
                    channelHolder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.white));
                    channelHolder.tvNameH.setTextColor(ContextCompat.getColor(context, R.color.white));
                }
                channelHolder.imgCheck.setVisibility(isSelected(position)?View.VISIBLE:View.GONE);
                channelHolder.rootView.setActivated(isSelected(position));
                // Compact view (11) shows only the vertical name; detailed view (10) shows the
                // favourite icon, the info icon and the info block instead. Any other value leaves
                // visibility as the recycled holder last had it.
                if(type_view == 11){
                    channelHolder.imgFav.setVisibility(View.GONE);
                    channelHolder.llInfo.setVisibility(View.GONE);
                    channelHolder.tvNameV.setVisibility(View.VISIBLE);
                    channelHolder.imgInfo.setVisibility(View.GONE);
                }
                else if(type_view == 10){
                    channelHolder.imgFav.setVisibility(View.VISIBLE);
                    channelHolder.llInfo.setVisibility(View.VISIBLE);
                    channelHolder.tvNameV.setVisibility(View.GONE);
                    channelHolder.imgInfo.setVisibility(View.VISIBLE);

                    // The favourite icon is reset on every bind, because holders are reused for
                    // different channels.
                    if(Channel.getFavourites().contains(channel)) {
                        channelHolder.imgFav.setImageResource( R.drawable.btn_fav_channel_on );
                    }
                    else{
                        channelHolder.imgFav.setImageResource( R.drawable.btn_fav_channel_off );
                    }
                }
                channelHolder.imgFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PlaylistManager.sharedInstant().addFavourite(context, channelHolder.imgFav, channel, R.drawable.btn_fav_channel_on,R.drawable.btn_fav_channel_off);

                    }
                });
                channelHolder.imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Like the playlist more icon, the info icon reports position -1 rather
                        // than the row position.
                        if(onItemClickHandler != null) onItemClickHandler.onListItemClick(type_adapter,content,-1);
                    }
                });
                channelHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onItemClickHandler != null) onItemClickHandler.onListItemClick(type_adapter,content,position);
                    }
                });
                channelHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if(onItemLongClickHander != null){
                            onItemLongClickHander.onListItemLongClick(type_adapter,content,position);
                            return true;
                        }
                        return false;
                    }
                });
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        // Type 6 headers host the recent strip; every other type, including 7, gets the title
        // header.
        if(type_adapter == 6) return new HeaderPlaylistHolder(view);
        else return new HeaderViewHolder(view);
    }

    public void notifyRecentItemChange(Thumb thumb){
        if(recentAdapter!=null) recentAdapter.notifyRecentItemChange(thumb);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final RecyclerView.ViewHolder viewHolder = holder;
        switch (type_adapter){
            case 6:
                HeaderPlaylistHolder headerHolder = (HeaderPlaylistHolder) viewHolder;
                // A grid with a single horizontal row, so recent items scroll sideways inside the
                // header.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
                // Preference "108" selects the thumbnail strip when true and the channel-only
                // strip when false or unset; the chosen adapter's contents are reloaded on every
                // header bind.
                if((boolean) Tools.getSharedPreferences(context, "108", false)){
                    recentAdapter.setContents(Thumb.getRecentThumbs());
                    headerHolder.rvList.setHasFixedSize(true);
                    headerHolder.rvList.setLayoutManager(gridLayoutManager);
                    headerHolder.rvList.setAdapter(recentAdapter);
                }
                else{
                    noPreviewAdapter.setContents(Channel.getRecents());
                    headerHolder.rvList.setHasFixedSize(true);
                    headerHolder.rvList.setLayoutManager(gridLayoutManager);
                    headerHolder.rvList.setAdapter(noPreviewAdapter);
                }
                break;
            case 7:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                headerViewHolder.tvTitle.setText(title);
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        final Context context = this.context;
        final RecyclerView.ViewHolder viewHolder = holder;
        FooterViewHolder footerHolder = (FooterViewHolder) viewHolder;
        // See all appears only when the section state is LOADED and is hidden in every other
        // state.
        footerHolder.btnSeeAll.setVisibility((getState() == State.LOADED)?View.VISIBLE:View.GONE);
        footerHolder.btnSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the channel screen for the current playlist; if the context is not an
                // Activity, the tap does nothing.
                if(context instanceof Activity) ActivityNavigation.showChannel((Activity) context, Playlist.getCurrentId(),false);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getFailedViewHolder(View view) {
        return new FailedViewHolder(view);
    }

    @Override
    public void onBindFailedViewHolder(RecyclerView.ViewHolder holder) {
        final RecyclerView.ViewHolder viewHolder = holder;
        final FailedViewHolder failedHolder = (FailedViewHolder)viewHolder;
        failedHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap retries loading only when there is a connection, the context is
                // MainActivity and a current playlist exists; otherwise the tap is ignored.
                if (!Tools.checkInternetConnection(context)) {
                    return;
                }
                if(context instanceof MainActivity) {
                    if(Playlist.getCurrentPlaylist()!=null )((MainActivity)context).getPresenter().loadExistPlaylist(Playlist.getCurrentPlaylist());
                }
            }
        });
    }

    @Override
    public Object getItemAtPositon(int position) {
        // An out-of-range position gives null instead of throwing; this includes negatives such as
        // the -1 sent by icon taps.
        return (position >= 0 && contents.size()>position)? contents.get(position):null;
    }

    @Override
    public List<Object> getSelectedObject() {
        List<Integer> selectedItems = getSelectedItems();
        // Returns null rather than an empty list when nothing is selected. Selected indices are
        // mapped through contents, so they refer to the rows shown now, whether filtered or not.
        if(!selectedItems.isEmpty()){
            List<Object> selectData = new ArrayList<Object>();
            for(Integer i : selectedItems){
                selectData.add(contents.get(i));
            }
            return selectData;
        }
        return null;
    }

    public void sortBy(int type)
    {

        // The list is re-sorted only when the order actually changes. Example: switching from 2 to
        // 1 leaves a channel list sorted by name alone, because setList's name sort is no longer
        // followed by the last-online sort.
        if(type_sort != type){
            type_sort = type;
            setList(contents,contents.size());
        }
    }

    //Listener : ListItemClick , ListItemLongClick
    @Override
    public void onListItemClick(int type, Object content, int position) {
        // Relays clicks from the recent adapters, which have this section registered as their
        // listener.
        if(onItemClickHandler != null){
            onItemClickHandler.onListItemClick(type,content,position);
        }
    }
    @Override
    public boolean onListItemLongClick(int type, Object content, int position) {

        if(onItemLongClickHander != null){
            // Returns the outside listener's answer, or false when none is set, so the press is
            // not consumed.
            return onItemLongClickHander.onListItemLongClick(type,content,position);
        }
        return false;
    }

    @Override
    public void performFiltering(CharSequence constraint) {
        // isSearching stays true until the end of this method, so the setList call below leaves
        // filterData as the full, unfiltered list.
        isSearching = true;
        textSearch = constraint.toString();
        List<Object> listSearch = new ArrayList<>();
        List<Object> listData = new ArrayList<>();
        // An empty query restores every row from filterData and leaves the header unchanged.
        if (constraint == null || constraint.length() == 0) {
            listSearch.addAll(filterData);
        } else {
            // Iterate in the original List and add it to filter list...
            for (Object item : filterData) {
                // Matching is a case-insensitive substring test on the name, so "news" matches
                // "World News"; the scan stops at the first item that is not a Channel.
                if(item instanceof Channel){
                    Channel channel = (Channel) item;
                    if (channel.getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        listData.add(item);
                    }
                }
                else break;
            }
            listSearch.addAll(listData);
            // Only a non-empty query sets the header, so clearing the query later leaves this
            // caption in place.
            changeHeader("Search result for '"+ constraint.toString() +"'");
        }
        // Clearing first means that when nothing matches, no rows remain and the section switches
        // to EMPTY instead of LOADED.
        contents.clear();
        if(listSearch.size()>0){
            setState(State.LOADED);
            setList(listSearch,listSearch.size());
        }
        else setState(State.EMPTY);

        isSearching = false;
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final Button btnSeeAll;
        FooterViewHolder(View view) {
            super(view);
            btnSeeAll = (Button) view.findViewById(R.id.btn_see_all);
            this.rootView = view;
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        private TextView tvTitle;
        private TextView tvContent;
        HeaderViewHolder(View view) {
            super(view);
            tvTitle = (TextView)view.findViewById(R.id.tv_title);

            this.rootView = view;
        }
    }
    private class HeaderPlaylistHolder extends RecyclerView.ViewHolder {
        View rootView;
        public RecyclerView rvList;
        public RecyclerView rvListNoPreview;
        HeaderPlaylistHolder(View view) {
            super(view);
            rvList = (RecyclerView)view.findViewById(R.id.rvList);

            this.rootView = view;
        }
    }

    private class FailedViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;

        FailedViewHolder(View view) {
            super(view);
            // The clickable root is looked up by id inside the failed layout instead of being the
            // item view itself.
            rootView = view.findViewById(R.id.rootView);
        }
    }

    /**
     * ButterKnife.bind in the constructor fills the annotated fields, which are package-private so
     * the binder can assign them.
     */
    public static class PlaylistHolder extends RecyclerView.ViewHolder {
        View rootView;
        @Bind(R.id.img_logo)
        ImageView imgLogo;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.img_more)
        ImageView imgMore;
        @Bind(R.id.img_check)
        ImageView imgCheck;
        public PlaylistHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }
}
