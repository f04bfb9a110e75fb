/*
 * Drives a RecyclerView of playlists, channels, recent-channel thumbnails or recordings, with one
 * row holder per adapter type given at construction. setContents loads either a single Integer
 * state code, drawn as a full-size info row, or a list that is copied into contents, which is
 * displayed, and into filterData, which ChannelFilter searches by name. Filter results replace
 * contents; while a search text is set in home-channel mode, selection positions are mapped back
 * to filterData indexes. Clicks go with the adapter type and position to outside listeners, and
 * the view mode and sort choice are kept in shared preferences.
 */
package com.synerex.iptv.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.interfaces.IListAdapter;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.RecordingItem;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Header;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.model.entity.Thumb;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.Device;
import com.synerex.iptv.utils.DisplayUtils;
import com.synerex.iptv.utils.ImageUtils;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.layout.InfoLayout;
import com.synerex.iptv.view.layout.ProportionalImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Selection state comes from SelectableAdapter; this class changes only how selection is read
 * while a home-channel search is active.
 */
public class RecyclerViewAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {
    /**
     * Layout modes held in type_view: VIEW_LIST shows the info block of a row and hides tvNameV,
     * while VIEW_MODULE hides the info block and shows only tvNameV.
     */
    public static final int VIEW_LIST = 10;
    public static final int VIEW_MODULE = 11;
    /**
     * State codes stored as Integer entries in contents; getItemViewType returns the value itself
     * and createInfoLayout turns it into a state row. HEADER is also the view type of Header
     * entries.
     */
    public static final int LOANDING = 0;
    public static final int NO_CONNECTION = 1;
    public static final int LOGIN_REQUEST = 2;
    public static final int NO_CONTENT = 3;
    public static final int NO_PLAYLIST = 4;
    public static final int HEADER =5;

    /**
     * Adapter types chosen at construction; each selects a holder class and a bind branch.
     * TYPE_PLAYLIST_2 and TYPE_RECENT_LARGE share the values 10 and 11 with VIEW_LIST and
     * VIEW_MODULE.
     */
    public static final int TYPE_PLAYLIST = 6;
    public static final int TYPE_HOME_CHANNEL = 7;
    public static final int TYPE_RECENT = 8;
    public static final int TYPE_PLAYLIST_2 = 10;
    public static final int TYPE_RECENT_LARGE = 11;
    public static final int TYPE_HOME_CHANNEL_2 = 12;
    public static final int TYPE_HOME_CHANNEL_3 = 13;
    public static final int TYPE_RECORDING = 14;


    /**
     * Current layout mode, loaded from preference key "1" in both constructors and flipped by
     * changeView.
     */
    int type_view = VIEW_MODULE;

    /**
     * Last chosen sort, kept under key "107" of share_reference_file; sortBy compares against it
     * to skip a request for the same sort.
     */
    int type_sort = 2;
    /**
     * contents is what the RecyclerView shows, state codes and headers included. filterData keeps
     * the full list from the last setContents so each search starts over from it, and it is the
     * lock that setContents and performFiltering hold while touching it.
     */
    ArrayList<Object> contents, filterData;
    /**
     * One of the TYPE_* constants; onCreateViewHolder and onBindViewHolder branch on it for every
     * row that is neither a state code nor a Header.
     */
    int type_adapter=0;
    /**
     * width and height size each state row built in onBindViewHolder and createInfoLayout.
     */
    int width,height,heightRow;
    Context context;
    ChannelFilter filter;
    boolean bEnableAnimation = false;
    /**
     * True from the start of performFiltering until publishResults, so setContents leaves
     * filterData alone while a filter pass is running.
     */
    boolean isSearching = false;
    /**
     * Turns the favourite button of channel rows into a remove button, and the more button of
     * playlist rows into a plain arrow.
     */
    boolean clickFavBtnToRemoveChannel = false;
    /**
     * In VIEW_LIST mode, hides the favourite and info buttons of home-channel rows.
     */
    boolean bNoIcon = false;
    /**
     * Last filter keyword. setContents, isSelected and sortBy read it to tell a filtered contents
     * from the full list.
     */
    String textSearching = "";

    /**
     * Creates the filter on first use, so repeated calls share one Filter instance.
     */
    public ChannelFilter getFilter() {
        if (filter == null)
            filter = new ChannelFilter();
        return filter;
    }

    /**
     * Matches filterData by a case-insensitive substring of names. Under Android's Filter,
     * performFiltering runs on a worker thread and publishResults on the main thread, so contents
     * is changed only in publishResults.
     */
    public class ChannelFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence keyword) {

            // The flag and keyword are set before any result exists (a null keyword becomes
            // empty), so setContents and isSelected already see the new search text during the
            // pass.
            isSearching = true;
            textSearching = keyword == null ? "" : keyword.toString();

            final FilterResults results = new FilterResults();

            if (keyword == null || keyword.length() == 0)//add all List to Result
            {
                // With no keyword the result is filterData itself, not a copy, and publishResults
                // copies it into contents. An empty filterData gives count 0 and therefore the
                // NO_CONTENT row.
                results.count = filterData.size();
                results.values = filterData;
            }
            else //add match in list
            {
                // Only Channel, Thumb and RecordingItem entries can match. Playlist, Header,
                // String and Integer entries are always left out of a non-empty search.
                ArrayList<Object> filteredResults = new ArrayList<>();

                // Holding the filterData lock stops setContents from clearing or refilling the
                // list in the middle of this scan.
                synchronized (filterData) {
                for (Object object : filterData) {
                    if (object instanceof Channel || object instanceof Thumb) {

                        // A Thumb is matched through its channel's name, so recent entries and
                        // plain channels follow one rule.
                        Channel curChannel = object instanceof Thumb ? ((Thumb) object).getChannel() : (Channel) object;

                        // Both sides are upper-cased, so the keyword "news" matches a channel
                        // named "Daily News", because "DAILY NEWS" contains "NEWS".
                        if (curChannel.getName().toUpperCase().contains(keyword.toString().toUpperCase()))
                            filteredResults.add(object);
                    }
                    else if (object instanceof RecordingItem){
                        if (((RecordingItem)object).getName().toUpperCase().contains(keyword.toString().toUpperCase()))
                            filteredResults.add(object);
                    }
                }
                }
                results.count = filteredResults.size();
                results.values = filteredResults;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // values is filterData for an empty keyword and a fresh list otherwise; either way its
            // items are copied into contents after contents is cleared.
            final List<Object> values = (List<Object>) results.values;

            contents.clear();

            // With no match, contents holds only the NO_CONTENT code, which getItemViewType
            // reports as view type 3 and which is drawn as a state row.
            if (results.count > 0)
                contents.addAll(values);
            else
                contents.add(NO_CONTENT);

            // Clearing the flag lets the next setContents refresh filterData again.
            // notifyDataSetChanged redraws every row because the whole list was replaced.
            isSearching = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Listeners set from outside. Every click and long click checks for null first, so rows still
     * bind and respond without them.
     */
    IListAdapter.setOnItemClickListener onItemClickHandler = null;
    IListAdapter.setOnItemLongClickListener onItemLongClickHander = null;
    /**
     * Set only by the six-argument constructor; the five-argument one leaves it at 0.
     */
    int type_layout = 0;
    /**
     * Reads the saved sort and view mode, then loads source. A null source leaves contents empty,
     * so getItemCount reports 0 until setContents is called.
     */
    public RecyclerViewAdapter(final Context context, int type, int type_layout, Object source, int width, int height)
    {
        this.type_layout = type_layout;
        this.type_adapter = type;
        this.context =context;
        this.width = width;
        this.height = height;
        // heightRow is a seventh of the width; for example, a width of 1050 gives 150.
        heightRow = width /7;
        filterData = new ArrayList<Object>();
        SharedPreferences prefs = MainApplication.getInstant().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE);
        // Falls back to 2 when key "107" has never been written; sortBy is what writes it.
        type_sort = prefs.getInt("107", 2);
        contents = new ArrayList<Object>();
        // The stored value comes back as an Object and is cast to int; VIEW_MODULE is passed as
        // the default for key "1".
        type_view = (int) Tools.getSharedPreferences(MainApplication.getContext(), "1", VIEW_MODULE);
        if(source != null)
            setContents(source);
    }

    /**
     * Same setup as the constructor above, except that type_layout keeps its default of 0.
     */
    public RecyclerViewAdapter(final Context context, int type, Object source, int width, int height)
    {
        this.type_adapter = type;
        this.context =context;
        this.width = width;
        this.height = height;
        heightRow = width /7;
        filterData = new ArrayList<Object>();
        SharedPreferences prefs = MainApplication.getInstant().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE);
        type_sort = prefs.getInt("107", 2);
        contents = new ArrayList<>();
        type_view = (int) Tools.getSharedPreferences(MainApplication.getContext(), "1", VIEW_MODULE);

        if(source != null)
            setContents(source);
    }

    public void setOnItemClickListener(IListAdapter.setOnItemClickListener onItemClickHandler) {
        this.onItemClickHandler = onItemClickHandler;
    }

    public void setOnItemLongClickListener(IListAdapter.setOnItemLongClickListener onItemLongClickHander) {
        this.onItemLongClickHander = onItemLongClickHander;
    }

    public void setClickFavBtnToRemoveChannel(boolean clickFavBtnToRemoveChannel) {
        this.clickFavBtnToRemoveChannel = clickFavBtnToRemoveChannel;
    }

    public void setNoIcon(boolean bNoIcon) {
        this.bNoIcon = bNoIcon;
    }

    /**
     * Toggles between the two layout modes and redraws all rows; the new mode is not written back
     * to preference key "1" here.
     */
    public void changeView()
    {
        type_view = (type_view == VIEW_LIST)?VIEW_MODULE:VIEW_LIST;
        notifyDataSetChanged();
    }

    public int getTypeView()
    {
        return type_view;
    }

    /**
     * Returns the adapter so calls can be chained. Unlike changeView it does not redraw, so the
     * caller must notify.
     */
    public RecyclerViewAdapter setType_view(int type_view) {
        this.type_view = type_view;
        return this;
    }

    public void setEnableAnimation(boolean bEnableAnimation)
    {
        this.bEnableAnimation = bEnableAnimation;
    }

    /**
     * Replaces contents but never notifies RecyclerView, so the caller must call
     * notifyDataSetChanged afterwards. Anything other than an Integer must be an ArrayList, or the
     * cast below throws ClassCastException.
     */
    public void setContents(Object objs) {

        contents.clear();
        // A state code replaces the list on its own and leaves filterData untouched, so a later
        // search still runs over the last real list.
        if (objs instanceof Integer) {
            contents.add(objs);
            return;
        }

        // ArrayList.toArray returns a new array, so later changes to the caller's list do not
        // reach contents or filterData.
        final List<Object> items =new ArrayList<>();

        Object[] objsArray = ((ArrayList<Object>) objs).toArray();

        items.addAll(Arrays.asList(objsArray));

        // Skipped while a filter pass runs, so that pass does not scan a list swapped underneath
        // it; contents is still refilled below.
        if (!isSearching) {
            synchronized (filterData) {
            filterData.clear();
            filterData.addAll(items);
            if (!textSearching.equals("")) {
                // A search text left by an earlier filter is applied again to the new data.
                // VIEW_MODULE equals TYPE_RECENT_LARGE (11), so this narrowing happens only for
                // that adapter type. It keeps only Thumb entries whose channel name contains the
                // text, ignoring case, and drops every other entry.
                if(type_adapter == RecyclerViewAdapter.VIEW_MODULE) {//recent channels
                items.clear();
                for (Object obj : filterData) {
                    if(obj instanceof Thumb) {
                        Thumb thumb = (Thumb) obj;

                        if (thumb.getChannel().getName().toUpperCase().contains(textSearching.toUpperCase()))
                            items.add(obj);
                    }
                }
                }
            }
            }
        }
        contents.addAll(items);
    }

    /**
     * Maps selected positions to entries in contents, or in filterData while a home-channel
     * search is active, and skips positions that are now out of range. Returns null, not an
     * empty list, when nothing is selected.
     */
    public List<Object> getSelectedObjects() {
        List<Integer> selectedItems = getSelectedItems();
        if (selectedItems.size() > 0) {
            List<Object> objects = new ArrayList<>();
            List<Object> source = (type_adapter == TYPE_HOME_CHANNEL && !textSearching.equals("")) ? filterData : contents;
            for (Integer item : selectedItems) {
                if(item >= 0 && item < source.size())
                    objects.add(source.get(item));
            }
            return objects;
        }
        return null;
    }

    /**
     * True only when the first entry is the LOANDING code (0). An empty or null contents, or a
     * loading code in a later slot, gives false.
     */
    public boolean isLoading()
    {
        if(contents != null && !contents.isEmpty())
        {
            Object info = contents.get(0);
            if(info instanceof Integer && (int)info == LOANDING)
                return true;
        }
        return false;

    }

    /**
     * Throws IndexOutOfBoundsException for a position outside contents, as ArrayList.get does.
     */
    public Object getItemAtPositon(int position)
    {
        return contents.get(position);
    }

    /**
     * Removes the first entry equal to object from contents only. filterData keeps the entry and
     * RecyclerView is not notified, so the caller must notify.
     */
    public void removeItem(Object object)
    {
        if(object != null && contents != null)
        {
            contents.remove(object);
        }

    }

    // Integer entries are info states and use their value as view type; other items use -1
    @Override
    public int getItemViewType(int position) {
        Object source = contents.get(position);

        if(source instanceof Integer)
            return (int)source;

        // Header entries map to HEADER (5). Every other object, whether Channel, Thumb, Playlist,
        // RecordingItem or String, shares view type -1 and is told apart by type_adapter.
        if(source instanceof Header)
            return HEADER;

        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View v = null;

        // HEADER is tested first because its value 5 is also at least 0 and would otherwise be
        // given an InfoHolder.
        if(viewType == HEADER)
        {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_header, viewGroup, false);
            vh = new HeaderHolder(v);
            return vh;
        }

        // Non-negative types are state codes. Each gets an InfoHolder whose content is rebuilt on
        // every bind.
        if(viewType >= 0)
        {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_info, viewGroup, false);
            vh = new InfoHolder(v);
            return vh;
        }

        // For view type -1 the holder follows type_adapter. A type_adapter not listed below leaves
        // vh null, and null is returned.
        switch (type_adapter) {

            case TYPE_PLAYLIST:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_playlist, viewGroup, false);
                vh = new PlaylistHolder(v);
                break;

            case TYPE_HOME_CHANNEL:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_channel, viewGroup, false);
                vh = new ChannelHolder(v);
                break;
            case TYPE_RECENT:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recent, viewGroup, false);
                vh = new RecentHolder(v);
                break;
            case TYPE_PLAYLIST_2:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_playlist_2, viewGroup, false);
                vh = new PlaylistHolder2(v);
                break;
            case TYPE_RECENT_LARGE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recent_large, viewGroup, false);
                vh = new RecentLargeHolder(v);
                break;
            case TYPE_HOME_CHANNEL_2:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_channel_check, viewGroup, false);
                vh = new ChannelCheckHolder(v);
                break;
            case TYPE_HOME_CHANNEL_3:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_channel_3, viewGroup, false);
                vh = new ChannelRecentHolder(v);
                break;
            case TYPE_RECORDING:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recording, viewGroup, false);
                vh = new RecordingHolder(v);
                break;
        }

        return vh;
    }

    // While searching channels, selected indexes refer to positions in filterData
    @Override
    public boolean isSelected(int position)
    {
        // Example: filterData holds A, B, C and the search leaves contents as just C. Position 0
        // maps to C, and C's filterData index, 2, is looked up among the selected indexes. A
        // position past the end of contents, or an entry not in filterData, is never selected.
        if(type_adapter == RecyclerViewAdapter.TYPE_HOME_CHANNEL && !textSearching.equals("")) {
            if(contents.size() > position && filterData.indexOf(contents.get(position)) >= 0)
                return super.getSelectedItems().contains(filterData.indexOf(contents.get(position)));
            else
                return false;
        }
        else
            return super.isSelected(position);
    }

    /**
     * Passes the position on unchanged. Unlike isSelected it does no filterData mapping, so during
     * a home-channel search the caller chooses which index to toggle.
     */
    @Override
    public void toggleSelection(int position) {
        super.toggleSelection(position);
    }



    /**
     * Each branch sets text, colour and visibility again because holders are recycled between
     * items. Listeners capture the position at bind time, so they point at the right entry only as
     * long as rows are rebound after every change to contents.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        final Object content = contents.get(position);
        final int viewType = getItemViewType(position);
        Log.w("onBind","position "+String.valueOf(position)+"viewType: "+String.valueOf(viewType)+" -- type "+String.valueOf(type_adapter));
        if(viewType == HEADER)
        {
            Header item = (Header) content;
            HeaderHolder holder = (HeaderHolder) viewHolder;

            holder.tvTitle.setText(item.getmTitle());
            holder.tvContent.setText(item.getmContent());
            return;
        }

        if(viewType >= 0)
        {
            // A new state layout is built on every bind. It replaces whatever the recycled
            // container held and is sized to the adapter's width and height.
            RelativeLayout layout = createInfoLayout(content,width,height);
            InfoHolder holder = (InfoHolder) viewHolder;
            holder.rootView.removeAllViews();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
            holder.rootView.addView(layout,params);
            return;
        }

        switch (type_adapter) {
            case TYPE_HOME_CHANNEL:
                // Non-Channel entries bind nothing here and keep whatever the recycled holder last
                // showed.
                if(content instanceof  Channel) {
                    final Channel channel = (Channel) content;
                    final ChannelHolder holder = (ChannelHolder) viewHolder;

                    ImageUtils.getInstant().loadImage(channel.getLogo(), holder.imgLogo, 1, R.drawable.ic_channels2);
                    holder.tvNameH.setText(channel.getName());
                    holder.tvNameV.setText(channel.getName());

                    // Names get the active colour only when getLastUpdate is non-empty and
                    // Tools.checkStreamOnline accepts it. An empty string skips the check and
                    // paints both names white, which also resets a recycled row.
                    if(!"".equals(channel.getLastUpdate()) && (Tools.checkStreamOnline(channel.getLastUpdate()))) {
                        holder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
                        holder.tvNameH.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
                    }
                    else {
                        holder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.white));
                        holder.tvNameH.setTextColor(ContextCompat.getColor(context, R.color.white));
                    }
                    // isSelected maps the position through filterData during a search, so the
                    // check mark and activated state follow the item rather than its current slot.
                    holder.imgCheck.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
                    holder.rootView.setActivated(isSelected(position));

                    // Each of the two branches below sets all four of imgFav, llInfo, tvNameV and
                    // imgInfo, so a recycled row never keeps the other mode's visibility.
                    if(type_view == VIEW_MODULE)
                    {
                        holder.imgFav.setVisibility(View.GONE);
                        holder.llInfo.setVisibility(View.GONE);
                        holder.tvNameV.setVisibility(View.VISIBLE);
                        holder.imgInfo.setVisibility(View.GONE);
                    }
                    else if(type_view == VIEW_LIST)
                    {
                        holder.llInfo.setVisibility(View.VISIBLE);
                        holder.tvNameV.setVisibility(View.GONE);
                        // INVISIBLE keeps the info button's space in the layout, whereas the GONE
                        // favourite button takes none.
                        if(bNoIcon){
                            holder.imgFav.setVisibility(View.GONE);
                            holder.imgInfo.setVisibility(View.INVISIBLE);
                        }
                        else {
                            holder.imgInfo.setVisibility(View.VISIBLE);
                            if (clickFavBtnToRemoveChannel)
                                holder.imgFav.setVisibility(View.INVISIBLE);
                            else {
                                holder.imgFav.setVisibility(View.VISIBLE);
                                // The icon shows whether Channel.getFavourites() contains this
                                // channel at bind time.
                                holder.imgFav.setImageResource(Channel.getFavourites().contains(channel) ? R.drawable.btn_fav_channel_on : R.drawable.btn_fav_channel_off);
                            }
                        }


                    }

                    // The info button passes TYPE_HOME_CHANNEL and position -1, unlike the row
                    // click below, which passes the row position.
                    holder.imgInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickHandler != null)
                                onItemClickHandler.onListItemClick(TYPE_HOME_CHANNEL, channel, -1);
                        }
                    });

                    holder.imgFav.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Add mode: shows the refresh drawable, then hands the button and both
                            // icon ids to PlaylistManager.addFavourite.
                            if(!clickFavBtnToRemoveChannel) {
                                holder.imgFav.setImageResource(R.drawable.btn_refresh_white);
                                PlaylistManager.sharedInstant().addFavourite(context, holder.imgFav, channel, R.drawable.btn_fav_channel_on, R.drawable.btn_fav_channel_off);
                            }
                            else if(getSelectedItemCount() == 0 && contents.size() > position){

                                    // Remove mode acts only when nothing is selected and the
                                    // bind-time position is still inside contents. It passes no
                                    // view and zero icon ids, removes the entry by equality (so an
                                    // equal entry earlier in the list would be the one removed),
                                    // and redraws all rows so the later positions are rebound.
                                    PlaylistManager.sharedInstant().addFavourite(context, null, (Channel) contents.get(position), 0, 0);
                                    contents.remove(contents.get(position));
                                    notifyDataSetChanged();

                            }
                        }
                    });

                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickHandler != null)
                                onItemClickHandler.onListItemClick(type_adapter, content,position);
                        }
                    });

                    // The long click is consumed only when a handler is set; returning false
                    // leaves it unhandled for the view.
                    holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(final View v) {
                            if (onItemLongClickHander != null) {
                                onItemLongClickHander.onListItemLongClick(type_adapter,context,position);
                                return true;
                            }
                            return false;
                        }
                    });

                }
                break;

            case TYPE_PLAYLIST:
                // The cast is unchecked, so every non-state entry in this mode must be a Playlist.
                final Playlist playlist = (Playlist) content;
                final PlaylistHolder holder = (PlaylistHolder) viewHolder;

                holder.tvName.setText(playlist.getName());
                // Remove mode shows an arrow and clears the background. The more-button listener
                // is attached only outside remove mode, and it reports position -1.
                holder.imgMore.setImageResource(clickFavBtnToRemoveChannel?R.drawable.ico_arrow_right:R.drawable.btn_more);
                if(!clickFavBtnToRemoveChannel) {
                    holder.imgMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickHandler != null)
                                onItemClickHandler.onListItemClick(type_adapter, content, -1);
                        }
                    });
                }
                else
                    holder.imgMore.setBackground(null);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (onItemClickHandler != null)
                            onItemClickHandler.onListItemClick(type_adapter, content,position);
                    }
                });
                // A getType() of 1 picks the cloud drawable; any other value picks the local one.
                holder.imgLogo.setImageResource(playlist.getType() == 1?R.drawable.playlist_cloud:R.drawable.playlist_local);
                holder.rootView.setActivated( isSelected(position) );
                holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        if (onItemLongClickHander != null) {
                            onItemLongClickHander.onListItemLongClick(type_adapter, context, position);
                            return true;
                        }
                        return false;
                    }
                });
                break;

            case TYPE_RECENT:
            {
                // Every non-state entry here must be a Thumb whose getChannel is non-null, because
                // both are used without checks.
                final Thumb thumb = (Thumb) content;
                final Channel chRecent = thumb.getChannel();
                final RecentHolder recentHolder = (RecentHolder) viewHolder;
                recentHolder.tvName.setText(chRecent.getName());
                // White is set first so a recycled row loses the active colour unless this thumb
                // has a bitmap.
                recentHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.white));
                ImageUtils.getInstant().loadImage(chRecent.getLogo(), recentHolder.imgIcon,1, R.drawable.ic_channels2);

                recentHolder.rootView.setActivated(isSelected(position));

                // State 0 shows the loading background. Otherwise the thumb's bitmap is shown and
                // the name turns active, or, when there is no bitmap, the preview placeholder is
                // shown.
                if (thumb.getState() == 0)
                    recentHolder.imgPreview.setImageResource(R.drawable.background_loading);
                else {

                    if (thumb.getBitmap() != null) {
                        recentHolder.imgPreview.setImageBitmap(thumb.getBitmap());
                        recentHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
                    } else
                        recentHolder.imgPreview.setImageResource(R.drawable.background_preview_channel);
                }

                recentHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (onItemClickHandler != null)
                            onItemClickHandler.onListItemClick(type_adapter, content,position);
                    }
                });
                recentHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        if (onItemLongClickHander != null) {
                            onItemLongClickHander.onListItemLongClick(type_adapter, context, position);
                            return true;
                        }
                        return false;
                    }
                });
                break;
            }
            case TYPE_PLAYLIST_2:
            {
                final Playlist playlist2 = (Playlist) content;
                final PlaylistHolder2 playlistHolder = (PlaylistHolder2) viewHolder;
                playlistHolder.tvName.setText(playlist2.getName());
                // The count is taken even for a path containing Constants.URL_SAMPLE, where "-" is
                // shown instead. Examples: 1 gives "1 channel", 3 gives "3 channels" and 0 gives
                // "0 channel", since only counts above 1 take the plural.
                int numberChannel = playlist2.getChannelList().size();
                if(playlist2.getPath().contains(Constants.URL_SAMPLE)) {
                    playlistHolder.tvNumberChannel.setText("-");
                }
                else
                    playlistHolder.tvNumberChannel.setText(numberChannel +  (numberChannel > 1 ? " channels" : " channel"));

                // Only a plain click is wired in this mode; no long-click listener is set.
                playlistHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (onItemClickHandler != null)
                            onItemClickHandler.onListItemClick(type_adapter, content,position);
                    }
                });
                break;
            }
            case TYPE_RECENT_LARGE:
            {
                // Rendered like TYPE_RECENT, but on a RecentLargeHolder whose preview is a
                // ProportionalImageView; the activated state is set after the images.
                final Thumb thumb = (Thumb) content;
                final Channel chRecent = thumb.getChannel();

                final RecentLargeHolder recentLargeHolder = (RecentLargeHolder) viewHolder;
                recentLargeHolder.tvName.setText(chRecent.getName());
                recentLargeHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.white));
                ImageUtils.getInstant().loadImage(thumb.getChannel().getLogo(), recentLargeHolder.imgIcon,1, R.drawable.ic_channels2);

                if (thumb.getState() == 0)
                    recentLargeHolder.imgPreview.setImageResource(R.drawable.background_loading);
                else {
                    if (thumb.getBitmap() != null) {
                        recentLargeHolder.imgPreview.setImageBitmap(thumb.getBitmap());
                        recentLargeHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
                    } else
                        recentLargeHolder.imgPreview.setImageResource(R.drawable.background_preview_channel);
                }

                recentLargeHolder.rootView.setActivated(isSelected(position));

                recentLargeHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (onItemClickHandler != null)
                            onItemClickHandler.onListItemClick(type_adapter, content,position);
                    }
                });

                recentLargeHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        if (onItemLongClickHander != null) {
                            onItemLongClickHander.onListItemLongClick(type_adapter, context, position);
                            return true;
                        }
                        return false;
                    }
                });
                break;
            }
            case TYPE_HOME_CHANNEL_2:
            {
                    // Unlike TYPE_HOME_CHANNEL, the cast is unchecked, offline names are gray
                    // rather than white, the check mark is never changed and no long-click
                    // listener is set.
                    final Channel channel = (Channel) content;
                    ChannelCheckHolder holder2 = (ChannelCheckHolder) viewHolder;
                    ImageUtils.getInstant().loadImage(channel.getLogo(), holder2.imgLogo, 1, R.drawable.ic_channels2);


                    holder2.tvNameV.setText(channel.getName());

                    if(!"".equals(channel.getLastUpdate()) && (Tools.checkStreamOnline(channel.getLastUpdate()))) {
                        holder2.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.channel_active));

                    }
                    else {

                        holder2.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    }
                    holder2.rootView.setActivated(isSelected(position));
                    holder2.tvNameV.setVisibility(View.VISIBLE);


                    holder2.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (onItemClickHandler != null)
                                onItemClickHandler.onListItemClick(type_adapter, content,position);
                        }
                    });

                break;
            }

            case TYPE_HOME_CHANNEL_3:
            {
                    // Like TYPE_HOME_CHANNEL_2, but offline names are white, the check mark
                    // follows isSelected and long clicks are forwarded; the row width was fixed in
                    // the holder's constructor.
                    final Channel channel = (Channel) content;
                    ChannelRecentHolder holder2 = (ChannelRecentHolder) viewHolder;

                    ImageUtils.getInstant().loadImage(channel.getLogo(), holder2.imgLogo, 1, R.drawable.ic_channels2);

                    holder2.tvNameV.setText(channel.getName());

                    if(!"".equals(channel.getLastUpdate()) && (Tools.checkStreamOnline(channel.getLastUpdate()))) {

                        holder2.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.channel_active));

                    }
                    else {

                        holder2.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.white));
                    }
                    holder2.imgCheck.setVisibility(isSelected(position)?View.VISIBLE:View.INVISIBLE);
                    holder2.rootView.setActivated(isSelected(position));
                    holder2.tvNameV.setVisibility(View.VISIBLE);


                    holder2.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (onItemClickHandler != null)
                                onItemClickHandler.onListItemClick(type_adapter, content,position);
                        }
                    });

                    holder2.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(final View v) {
                            if (onItemLongClickHander != null) {
                                onItemLongClickHander.onListItemLongClick(type_adapter, context, position);
                                return true;
                            }
                            return false;
                        }
                    });

                break;
            }

            case TYPE_RECORDING:
            {
                // Every non-state entry here must be a RecordingItem.
                final RecordingItem item = (RecordingItem) content;

                final RecordingHolder recordingHolder = (RecordingHolder) viewHolder;
                // Loads the recording thumbnail with ovelay_thumb as its placeholder; getTime
                // fills the content line shown in list mode.
                ImageUtils.getInstant().loadImage(item.getThumb(), recordingHolder.imgLogo, 0, R.drawable.ovelay_thumb);

                recordingHolder.tvNameH.setText(item.getName());
                recordingHolder.tvNameV.setText(item.getName());
                recordingHolder.tvContentH.setText(item.getTime());

                recordingHolder.imgCheck.setVisibility(isSelected(position)?View.VISIBLE:View.INVISIBLE);
                recordingHolder.rootView.setActivated(isSelected(position));

                // The image container is full width in VIEW_MODULE and 100 dp wide in VIEW_LIST;
                // its existing layout params are changed in place.
                if(type_view == VIEW_MODULE)
                {
                    recordingHolder.llInfoH.setVisibility(View.GONE);
                    recordingHolder.tvNameV.setVisibility(View.VISIBLE);
                    recordingHolder.llImage.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                }
                else if(type_view == VIEW_LIST)
                {
                    recordingHolder.llInfoH.setVisibility(View.VISIBLE);
                    recordingHolder.tvNameV.setVisibility(View.GONE);
                    recordingHolder.llImage.getLayoutParams().width = DisplayUtils.dpToPixels(100);
                }

                recordingHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (onItemClickHandler != null)
                            onItemClickHandler.onListItemClick(type_adapter, content,position);
                    }
                });


                recordingHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        if (onItemLongClickHander != null) {
                            onItemLongClickHander.onListItemLongClick(type_adapter, context, position);
                            return true;
                        }
                        return false;
                    }
                });
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null contents counts as an empty list.
        if (contents == null)
            return 0;
        else
            return contents.size();
    }

    /**
     * The id is the position itself, so it names a slot, not an item: an item that moves to
     * another slot reports a different id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Redraws each slot holding a Thumb equal to item and skips other entry types. Because indexOf
     * returns the first equal entry, duplicates notify the first slot once each and never the
     * later slots.
     */
    public void notifyRecentItemChange(Thumb item)
    {
        if(!contents.isEmpty()) {
            for (Object object : contents) {
                if(object instanceof Thumb)
                {
                    if(object.equals(item))
                    {
                        notifyItemChanged(contents.indexOf(object));
                    }
                }
            }
        }
    }

    /**
     * Holds the container into which onBindViewHolder puts a freshly built state layout on each
     * bind.
     */
    class InfoHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.rootView)RelativeLayout rootView;

        public InfoHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_title)
        TextView tvTitle;

        @Bind(R.id.tv_content)
        TextView tvContent;

        public HeaderHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * rootView is the whole row, kept for the click and long-click listeners and the activated
     * state.
     */
    public static class PlaylistHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.img_logo) public ImageView imgLogo;
        @Bind(R.id.tv_name) public TextView tvName;
        @Bind(R.id.img_more) public ImageView imgMore;
        @Bind(R.id.img_check) public ImageView imgCheck;
        public View rootView;
        public PlaylistHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
            this.rootView = rootView;
        }
    }

    public static class PlaylistHolder2 extends RecyclerView.ViewHolder{
        @Bind(R.id.tv_name) public TextView tvName;
        @Bind(R.id.tv_number_channel) public TextView tvNumberChannel;
        public View rootView;
        public PlaylistHolder2(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
            this.rootView = rootView;
        }
    }

    public static class ChannelHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_logo) public ImageView imgLogo;
        @Bind(R.id.tv_nameH) public TextView tvNameH;
        @Bind(R.id.tv_contentH) public TextView tvContentH;

        @Bind(R.id.tv_nameV) public TextView tvNameV;
        @Bind(R.id.ll_info) public LinearLayout llInfo;
        @Bind(R.id.img_fav) public ImageView imgFav;
        @Bind(R.id.img_check) public ImageView imgCheck;
        @Bind(R.id.img_info) public ImageView imgInfo;

        public View rootView;
        public ChannelHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
            this.rootView = rootView;
        }
    }

    public static class ChannelCheckHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_logo) public ImageView imgLogo;
        @Bind(R.id.tv_nameV) public TextView tvNameV;
        @Bind(R.id.img_check) public ImageView imgCheck;
        public View rootView;
        public ChannelCheckHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
            this.rootView = rootView;
        }
    }

    /**
     * An inner class rather than a static one, because its constructor reads the adapter's context
     * to get the margin.
     */
    public class ChannelRecentHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_logo) public ImageView imgLogo;
        @Bind(R.id.tv_nameV) public TextView tvNameV;
        @Bind(R.id.img_check) public ImageView imgCheck;
        public View rootView;
        public ChannelRecentHolder(final View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
            this.rootView = rootView;

            // Each row is Device.width / 3.5 pixels wide and as tall as its parent, with
            // item_margin on every side; for example, a width of 1400 gives 400 pixels.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(Device.width / 3.5),RelativeLayout.LayoutParams.MATCH_PARENT);
            int margin = context.getResources().getDimensionPixelSize(R.dimen.item_margin);
            layoutParams.setMargins(margin,margin,margin,margin);
            this.rootView.setLayoutParams(layoutParams);
        }
    }

    class RecentHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.img_preview)
        ImageView imgPreview;
        @Bind(R.id.img_icon)
        ImageView imgIcon;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.img_check)
        ImageView imgCheck;

        View rootView;
        public RecentHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
            this.rootView = rootView;
        }
    }

    public static class RecentLargeHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.img_preview)
        public ProportionalImageView imgPreview;
        @Bind(R.id.img_icon)
        public ImageView imgIcon;
        @Bind(R.id.tv_name)
        public TextView tvName;
        @Bind(R.id.img_check)
        ImageView imgCheck;

        public View rootView;
        public RecentLargeHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
            this.rootView = rootView;
        }
    }

    /**
     * onBindViewHolder switches llImage's width and the llInfoH and tvNameV visibility per view
     * mode.
     */
    public static class RecordingHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.img_logo) public ImageView imgLogo;
        @Bind(R.id.img_check) public ImageView imgCheck;

        @Bind(R.id.tv_nameH) public TextView tvNameH;
        @Bind(R.id.tv_contentH) public TextView tvContentH;
        @Bind(R.id.tv_nameV) public TextView tvNameV;
        @Bind(R.id.ll_recording) public LinearLayout llInfoH;
        @Bind(R.id.ll_image) public RelativeLayout llImage;

        public View rootView;
        public RecordingHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
            this.rootView = rootView;
        }
    }

    // Builds the state view for Integer entries; Strings starting with "[BACK]" get a back row
    private RelativeLayout createInfoLayout(Object object, int width, int height)
    {
        // Each state code becomes an InfoLayout built with a mode number and an argument array;
        // only the loading row also receives width and height. Every InfoLayout row spans the full
        // width and is height pixels tall.
        if(object instanceof Integer)
        {
            int number = (int)object;
            if(number == LOANDING){
                InfoLayout loading = new InfoLayout(context,1,new Object[]{width,height,-2894893});
                loading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                return loading;
            }

            if(number == NO_CONNECTION){
                InfoLayout noConnection = new InfoLayout(context,2,new Object[]{-2894893});
                noConnection.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                return noConnection;
            }

            if(number == LOGIN_REQUEST){
                InfoLayout login = new InfoLayout(context,5,new Object[]{-2894893});
                login.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                return login;
            }

            if(number == NO_CONTENT){
                // In TYPE_RECENT the empty state is a bare RelativeLayout without layout params,
                // so the row shows nothing instead of a no-content message.
                if(type_adapter == TYPE_RECENT) {

                    RelativeLayout empty = new RelativeLayout(context);
                    return empty;
                }
                else {
                    InfoLayout empty = new InfoLayout(context, 4, new Object[]{-2894893});
                    empty.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                    return empty;
                }
            }

            if(number == NO_PLAYLIST){
                InfoLayout noPlaylist = new InfoLayout(context,3,new Object[]{-2894893});
                noPlaylist.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                return noPlaylist;
            }

        }
        else if(object instanceof  String)
        {
            String content = (String)object;
            if(content.startsWith("[BACK]")){
                // replace drops every "[BACK]" in the text, not only the prefix; for example,
                // "[BACK]Movies" becomes "Movies".
                content = content.replace("[BACK]","");
                InfoLayout back = new InfoLayout(context,7,new Object[]{-2894893,content});
                back.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                return back;
            }else {
                InfoLayout info = new InfoLayout(context,0,new Object[]{-2894893,object});
                info.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

                return info;
            }
        }
        // Integers other than the five state codes, and objects that are neither Integer nor
        // String, give null.
        return null;
    }

    /**
     * Returns false and does nothing when the sort is unchanged. Otherwise it saves the new sort,
     * reloads the list through setContents and returns true. It does not notify RecyclerView, so
     * the caller must.
     */
    public boolean sortBy(int newSort) {
        if (this.type_sort == newSort)
            return false;

        this.type_sort = newSort;

        SharedPreferences prefs = MainApplication.getInstant().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE);

        // commit writes synchronously, so the choice is stored before the list is reloaded.
        prefs.edit().putInt("107", this.type_sort).commit();

        final List<Object> items = new ArrayList<>();

        // The entries are copied into a new list because setContents clears contents before
        // reading its argument, so passing contents itself would load nothing. With a search text
        // set, the full filterData list is reloaded instead of the filtered contents, and
        // setContents reapplies the search only for TYPE_RECENT_LARGE.
        items.addAll(textSearching.equals("") ? contents : filterData);
        setContents(items);

        return true;
    }
}
