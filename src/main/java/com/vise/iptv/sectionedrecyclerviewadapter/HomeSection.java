/*
 * Supplies one section of a sectioned RecyclerView that shows either playlists (type_adapter 6) or
 * channels (type_adapter 7), together with header, footer, failed, loading and empty layouts.
 * setList stores the items, sorting channel lists by name and, for sort type 2, by last online
 * time. It also copies them into filterData, which performFiltering later narrows by name without
 * overwriting. Clicks on rows, row buttons and the two recent-item lists in the playlist header
 * all reach the listeners given to setOnItemClickListener and setOnItemLongClickListener.
 */
package com.vise.iptv.sectionedrecyclerviewadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.adapter.RecyclerViewAdapter;
import com.vise.iptv.interfaces.IListAdapter;
import com.vise.iptv.main.MainApplication;
import com.vise.iptv.manager.ActivityNavigation;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.model.entity.Thumb;
import com.vise.iptv.utils.ImageUtils;
import com.vise.iptv.utils.SortObject;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.view.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import np.NPFog;

public class HomeSection extends Section implements IListAdapter.setOnItemLongClickListener, IListAdapter.setOnItemClickListener {

    /**
     * Items bound by onBindItemViewHolder; starts as an immutable empty list until setList
     * replaces it.
     */
    List<Object> contents;
    Context context;
    String tag;
    int type_adapter, type_sort;
    RecyclerViewAdapter recentAdapter;
    RecyclerViewAdapter noPreviewAdapter;
    /**
     * Layout mode for channel rows: 11 shows only the vertical name, and 10 adds the favourite and
     * info buttons.
     */
    int type_view = 11;
    String textSearch = "";
    String title = "Group"; // Section Header
    /**
     * Holds the total passed to setList, which callers may set independently of the list size.
     */
    int numChannel = 0;
    /**
     * Final receiver of item clicks, including those forwarded from the recent adapters; while
     * null, clicks are dropped.
     */
    IListAdapter.setOnItemClickListener onItemClickHandler = null;
    IListAdapter.setOnItemLongClickListener onItemLongClickHander = null;
    RecyclerView rvList = null;

    public static final int SORT_BY_NAME = NPFog.d(43472142);
    public static final int SORT_BY_LAST_ONLINE =  NPFog.d(43472141);

    public HomeSection(Context context, int type_adapter) {
        super(new SectionParameters.Builder(
                type_adapter == 7 ? R.layout.item_channel : R.layout.item_playlist)
                .headerResourceId(type_adapter == 7 ? R.layout.item_header : R.layout.section_ex3_header)
                .footerResourceId(R.layout.section_ex3_footer)
                .failedResourceId(R.layout.section_ex3_failed)
                .loadingResourceId(R.layout.section_ex3_loading)
                .emptyResourceId(R.layout.section_ex3_empty)
                .build());

        this.type_adapter = type_adapter;
        this.contents = Collections.emptyList();
        this.context = context;
        // Sort order comes from the shared-preference key "107" and defaults to 2, which setList
        // treats as sorting by last online time.
        this.type_sort = MainApplication.getInstant().getSharedPreferences("share_reference_file",0).getInt("107",2);
        // Must exist before any setList call, because setList refills it whenever no search is
        // running.
        filterData = new ArrayList<>();

        //List Recent Channel
        recentAdapter = new RecyclerViewAdapter(context, 8, null, -1, -2);
        recentAdapter.setContents(Thumb.getRecentThumbs());
        // This section is the click target of both recent adapters, and onListItemClick and
        // onListItemLongClick pass those clicks on to the outer handlers.
        recentAdapter.setOnItemClickListener(this);
        recentAdapter.setOnItemLongClickListener(this);

        noPreviewAdapter = new RecyclerViewAdapter(context, 13, null, -1, -2);
        // The no-preview list always uses view mode 11, independent of this section's own
        // type_view.
        noPreviewAdapter.setType_view(11);
        noPreviewAdapter.setContents(Channel.getRecents());
        noPreviewAdapter.setOnItemClickListener(this);
        noPreviewAdapter.setOnItemLongClickListener(this);
    }

    public void changeHeader(String titleName){
        title = titleName;
    }

    public void changeView (){
        // Mode 10 becomes 11, and any other value, 11 included, becomes 10.
        this.type_view = type_view == 10 ? 11 : 10;
    }

    @Override
    public int getContentItemsTotal() {
        return contents.size();
    }

    @Override
    public RecyclerView.ViewHolder getFailedViewHolder(View view) {
        return new FailedViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        // Only playlist sections use the header holding the recent-items list, and every other
        // type gets the title header.
        if (type_adapter == 6){
            return new HeaderPlaylistHolder(view);
        }

        return new HeaderViewHolder(view);
    }

    @Override
    public Object getItemAtPositon(int position) {
        // Out-of-range positions give null rather than an IndexOutOfBoundsException.
        if (position < 0 || position >= contents.size()) {
            return null;
        }
        return contents.get(position);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        switch (type_adapter) {
            case 6:
                return new PlaylistHolder(view);
            case 7:
                return new RecyclerViewAdapter.ChannelHolder(view);
        }
        // Types other than 6 and 7 have no item holder.
        return null;
    }

    public RecyclerViewAdapter getRecentAdapter(){
        return recentAdapter;
    }

    @Override
    public List<Object> getSelectedObject() {
        // Maps the selected positions to their items in contents, returning null rather than an
        // empty list when nothing is selected.
        List<Integer> list = getSelectedItems();
        if (!list.isEmpty()) {
            List<Object> contents = new ArrayList<>();
            for (Integer i : list) {
                contents.add(this.contents.get(i));
            }
            return contents;
        }
        return null;
    }

    public String getTag() {
        return tag;
    }

    public int getTypeAdapter() {
        return type_adapter;
    }

    public int getType_sort() {
        return type_sort;
    }

    public int getType_view() {
        return type_view;
    }

    public void notifyRecentItemChange(Thumb thumb){
        if (recentAdapter != null){
            recentAdapter.notifyRecentItemChange(thumb);
        }
    }

    @Override
    public void onBindFailedViewHolder(RecyclerView.ViewHolder holder) {
        FailedViewHolder failedViewHolder = (FailedViewHolder) holder;

        failedViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection the retry tap does nothing.
                if (!Tools.checkInternetConnection(context)){
                    return;
                }

                // Reloading goes through MainActivity's presenter, so it only happens when the
                // section lives in MainActivity and a current playlist exists.
                if (context instanceof MainActivity){
                    if (Playlist.getCurrentPlaylist()!= null){
                        ((MainActivity) context).getPresenter().loadExistPlaylist(Playlist.getCurrentPlaylist());
                    }
                }
            }
        });
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        FooterViewHolder footerHolder = (FooterViewHolder) holder;

        // The see-all button shows only once the section state is LOADED.
        footerHolder.btnSeeAll.setVisibility(getState() == State.LOADED ? View.VISIBLE : View.GONE);
        footerHolder.btnSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof Activity){
                    // Opens the channel screen for the current playlist id.
                    ActivityNavigation.showChannel((Activity) context,Playlist.getCurrentId(),false);
                }
            }
        });
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        switch (type_adapter) {
            case 6:
                HeaderPlaylistHolder headerHolder = (HeaderPlaylistHolder) holder;

                // A one-row grid laid out horizontally, so recent items scroll sideways inside the
                // header.
                GridLayoutManager layoutManager = new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false);
                // Preference "108" picks between the thumbnail adapter and the no-preview adapter
                // for the recent list.
                boolean isPreviewSetting = (boolean) Tools.getSharedPreferences(context,"108",false);
                if (isPreviewSetting){
                    // Contents are reloaded on every header bind, so the row picks up recents
                    // added since the last bind.
                    recentAdapter.setContents(Thumb.getRecentThumbs());
                    headerHolder.rvList.setHasFixedSize(true);
                    headerHolder.rvList.setLayoutManager(layoutManager);
                    headerHolder.rvList.setAdapter(recentAdapter);
                }else {
                    noPreviewAdapter.setContents(Channel.getRecents());
                    headerHolder.rvList.setHasFixedSize(true);
                    headerHolder.rvList.setLayoutManager(layoutManager);
                    headerHolder.rvList.setAdapter(noPreviewAdapter);
                }

                break;

            case 7:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // The title is whatever changeHeader last set, for example the search label from
                // performFiltering.
                headerViewHolder.tvTitle.setText(title);
                break;
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Object content = contents.get(position);

        switch (type_adapter) {
            case 6:
                Playlist playlist = (Playlist) content;
                PlaylistHolder playlistHolder = (PlaylistHolder) holder;
                playlistHolder.tvName.setText(playlist.getName());

                // Playlists use INVISIBLE, so the row keeps the check mark's space, while channel
                // rows use GONE.
                playlistHolder.imgCheck.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);

                playlistHolder.imgMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickHandler != null){
                            // Position -1 tells the handler the more button was tapped, not the
                            // row itself.
                            onItemClickHandler.onListItemClick(type_adapter,content,-1);
                        }
                    }
                });

                playlistHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickHandler != null){
                            onItemClickHandler.onListItemClick(type_adapter,content,position);
                        }
                    }
                });

                // Playlist type 1 gets the cloud icon, and every other type gets the local one.
                playlistHolder.imgLogo.setImageResource(playlist.getType() == 1 ? R.drawable.playlist_cloud:R.drawable.playlist_local);
                playlistHolder.rootView.setActivated(isSelected(position));

                playlistHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The long click is consumed only when a handler exists; otherwise it
                        // returns false and the view is left to treat the press as not handled.
                        if (onItemLongClickHander != null){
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
                ImageUtils.getInstant().loadImage(channel.getLogo(), channelHolder.imgLogo, 1,R.drawable.ic_channels2);
                channelHolder.tvNameH.setText(channel.getName());
                channelHolder.tvNameV.setText(channel.getName());

                // Names turn to the active colour only when the last update is non-empty and
                // Tools.checkStreamOnline accepts it; otherwise they are reset to white, which
                // also clears colour left on a recycled holder.
                if (!"".equals(channel.getLastUpdate()) && Tools.checkStreamOnline(channel.getLastUpdate())){
                    channelHolder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
                    channelHolder.tvNameH.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
                }
                else {
                    channelHolder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.white));
                    channelHolder.tvNameH.setTextColor(ContextCompat.getColor(context, R.color.white));
                }

                channelHolder.imgCheck.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
                channelHolder.rootView.setActivated(isSelected(position));

                // type view
                if (type_view == 11){
                    channelHolder.imgFav.setVisibility(View.GONE);
                    channelHolder.llInfo.setVisibility(View.GONE);
                    channelHolder.tvNameV.setVisibility(View.VISIBLE);
                    channelHolder.imgInfo.setVisibility(View.GONE);
                }else if (type_view == 10){
                    channelHolder.imgFav.setVisibility(View.VISIBLE);
                    channelHolder.llInfo.setVisibility(View.VISIBLE);
                    channelHolder.tvNameV.setVisibility(View.GONE);
                    channelHolder.imgInfo.setVisibility(View.VISIBLE);
                    // The favourite icon reflects whether the channel is in
                    // Channel.getFavourites() at bind time.
                    channelHolder.imgFav.setImageResource(Channel.getFavourites().contains(channel) ? R.drawable.btn_fav_channel_on : R.drawable.btn_fav_channel_off);
                }

                channelHolder.imgFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The channel, its favourite button and the on and off icons are handed to
                        // PlaylistManager.addFavourite.
                        PlaylistManager.sharedInstant().addFavourite(context,
                                channelHolder.imgFav,
                                channel,
                                R.drawable.btn_fav_channel_on,
                                R.drawable.btn_fav_channel_off);
                    }
                });

                channelHolder.imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickHandler != null){
                            // As with the playlist more button, -1 marks a tap on the info button.
                            onItemClickHandler.onListItemClick(type_adapter,content,-1);
                        }
                    }
                });

                channelHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickHandler != null){
                            onItemClickHandler.onListItemClick(type_adapter,content,position);
                        }
                    }
                });

                channelHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onItemLongClickHander != null){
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
    public void onListItemClick(int type, Object object, int position) {
        // Clicks from the recent adapters arrive here and are passed on unchanged to the outer
        // handler.
        if (onItemClickHandler != null){
            onItemClickHandler.onListItemClick(type,object,position);
        }
    }

    @Override
    public boolean onListItemLongClick(int type, Object object, int position) {
        if (onItemLongClickHander != null){
            return onItemLongClickHander.onListItemLongClick(type,object,position);
        }
        return false;
    }

    List<Object> filterData;

    @Override
    public void performFiltering(CharSequence charSequence) {
        // Keeps setList from replacing filterData with the filtered result, so later searches
        // still start from the full list.
        isSearching = true;
        textSearch = charSequence.toString();
        List<Object> filteredList = new ArrayList<>();
        List<Object> channels = new ArrayList<>();
        // An empty query restores the full list from filterData and leaves the header title
        // unchanged.
        if (charSequence == null || charSequence.length() == 0) {
            filteredList.addAll(filterData);
        } else {
            for (Object channel : filterData) {
                if (channel instanceof Channel) {
                    // Matching is a case-insensitive substring test, so "news" matches a channel
                    // named "World News HD".
                    if (((Channel) channel).getName().toUpperCase().contains(charSequence.toString().toUpperCase())) {
                        channels.add(channel);
                    }
                }else {
                    // Scanning stops at the first item that is not a Channel, so a playlist
                    // section yields no matches.
                    break;
                }
            }

            filteredList.addAll(channels);
            changeHeader("Search result for '" + charSequence.toString() + "'");
        }

        // Old contents are emptied before the filtered list is installed.
        contents.clear();

        // No matches switches the section to its EMPTY layout, and at least one match switches it
        // to LOADED.
        if (filteredList.size() > 0){
            setState(State.LOADED);
            setList(filteredList,filteredList.size());
        }else {
            setState(State.EMPTY);
        }

        isSearching = false;
    }

    public void setList(List contents, int total) {
        this.numChannel = total;
        // Sorting applies only to lists of more than one item whose first element is a Channel;
        // other lists are stored as given.
        if (contents != null && contents.size() > 1 && contents.get(0) instanceof Channel) {
            List listShowChannel = new ArrayList<>();
            listShowChannel.addAll(contents);
            // Names are sorted first, and Collections.sort is stable, so channels with equal
            // last-online values stay in name order after the second sort.
            Collections.sort(listShowChannel, new SortObject.SortByName());
            if (type_sort == 2 ) {
               Collections.sort(listShowChannel, new SortObject.SortByLastOnline());
            }
            // The sorted copy becomes contents, so the caller's list keeps its original order.
            this.contents = listShowChannel;
        }else {
            // the new list may be the current one (e.g. when re-sorting), so it must not be cleared then
            if (this.contents != contents) {
                this.contents.clear();
            }
            // The caller's list is stored itself, so later clear calls on contents also empty that
            // list.
            this.contents = contents;
        }

        // Outside a search, filterData becomes a fresh copy of the current items and serves as the
        // base for later filters.
        if (!isSearching){
            filterData.clear();
            filterData.addAll(this.contents);
        }
    }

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

    public HomeSection setType_view(int type_view) {
        this.type_view = type_view;
        return this;
    }

    public void sortBy(int type_sort){
        // Re-sorts only when the order actually changes, and the new order is not written back to
        // preference "107".
        if (this.type_sort != type_sort){
            this.type_sort = type_sort;
            // Passes the current contents back through setList, so channel lists are re-sorted
            // into a new list.
            setList(contents,contents.size());
        }
    }

    private class FailedViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;

        FailedViewHolder(View view) {
            super(view);
            // The failed layout's clickable area is looked up by id, not taken as the whole view.
            this.rootView = view.findViewById(NPFog.d(2107529072));
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        private final Button btnSeeAll;
        private final View rootView;

        FooterViewHolder(View view) {
            super(view);
            // The footer's see-all button, whose visibility and click are set in
            // onBindFooterViewHolder.
            this.btnSeeAll = (Button) view.findViewById(NPFog.d(2107528598));
            this.rootView = view;
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle, tvContent;
        View rootView;

        HeaderViewHolder(View view) {
            super(view);
            this.tvTitle = (TextView) view.findViewById(NPFog.d(2107528808));
            this.rootView = view;
        }
    }

    private class HeaderPlaylistHolder extends RecyclerView.ViewHolder {
        public RecyclerView rvList, rvListNoPreview;
        View rootView;

        HeaderPlaylistHolder(View view) {
            super(view);
            // Only rvList is looked up, and it receives either recent adapter in
            // onBindHeaderViewHolder.
            this.rvList = (RecyclerView) view.findViewById(NPFog.d(2107529100));
            this.rootView = view;
        }
    }

    public static class PlaylistHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_logo)
        ImageView imgLogo;

        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.img_more)
        ImageView imgMore;

        @BindView(R.id.img_check)
        ImageView imgCheck;
        View rootView;

        public PlaylistHolder(View view) {
            super(view);
            // ButterKnife fills the four @BindView fields through
            // HomeSection$PlaylistHolder_ViewBinding, which fails if any view is missing from the
            // layout.
            ButterKnife.bind(this, view);
            this.rootView = view;
        }
    }
}
