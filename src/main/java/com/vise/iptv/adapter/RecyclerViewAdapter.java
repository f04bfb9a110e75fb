/*
 * Feeds a RecyclerView from one mixed list, contents, whose entries can be playlists, channels,
 * Thumb previews, recordings, Header rows or Integer status codes. getItemViewType maps a Header
 * to 5, an Integer to its own value and anything else to -1. onCreateViewHolder and
 * onBindViewHolder then send 5 to the header row, other non-negative values to an info view from
 * createInfoLayout, and -1 to the holder chosen by type_adapter. filterData keeps the unfiltered
 * list: setContents refreshes it, ChannelFilter searches it by name, and publishResults copies the
 * matches into contents. Selection comes from SelectableAdapter, and taps go to two IListAdapter
 * listeners.
 */
package com.vise.iptv.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.interfaces.IListAdapter;
import com.vise.iptv.main.MainApplication;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.RecordingItem;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.Header;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.model.entity.Thumb;
import com.vise.iptv.utils.Constants;
import com.vise.iptv.utils.Device;
import com.vise.iptv.utils.DisplayUtils;
import com.vise.iptv.utils.ImageUtils;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.view.layout.InfoLayout;
import com.vise.iptv.view.layout.ProportionalImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import np.NPFog;

/**
 * Selection state lives in SelectableAdapter. This class reads it through getSelectedItems,
 * getSelectedItemCount and the base isSelected.
 */
public class RecyclerViewAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

    /**
     * These values come from a method call, so they are not compile-time constants and cannot
     * label switch cases. The switches in this class use number literals.
     */
    public static final int TYPE_RECENT_LARGE = NPFog.d(43472132);
    public static final int TYPE_PLAYLIST_2 = NPFog.d(43472133);
    public static final int TYPE_RECENT = NPFog.d(43472135);
    public static final int TYPE_PLAYLIST = NPFog.d(43472137);
    public static final int TYPE_HOME_CHANNEL = NPFog.d(43472136);

    public static final int TYPE_HOME_CHANNEL_3 = NPFog.d(43472130);
    public static final int TYPE_HOME_CHANNEL_2 = NPFog.d(43472131);
    public static final int TYPE_RECORDING = NPFog.d(43472129);
    public static final int NO_CONNECTION = NPFog.d(43472142);

    public static final int HEADER = NPFog.d(43472138);
    public static final int LOGIN_REQUEST = NPFog.d(43472141);
    public static final int NO_CONTENT = NPFog.d(43472140);
    public static final int NO_PLAYLIST = NPFog.d(43472139);
    public static final int LOANDING = NPFog.d(43472143);

    /**
     * Aliases: VIEW_MODULE holds the same value as TYPE_RECENT_LARGE, and VIEW_LIST the same as
     * TYPE_PLAYLIST_2.
     */
    public static final int VIEW_MODULE = TYPE_RECENT_LARGE;
    public static final int VIEW_LIST = TYPE_PLAYLIST_2;

    /**
     * Created on the first getFilter call and reused after that.
     */
    ChannelFilter filter;

    Context context;
    int type_layout = 0;
    /**
     * Pixel size of each info view. createInfoLayout receives it, and onBindViewHolder adds the
     * view at exactly width by height.
     */
    int width;
    int height;
    int heightRow;
    /**
     * Chooses the row kind for entries whose view type is -1: 6 PlaylistHolder, 10
     * PlaylistHolder2, 7 ChannelHolder, 8 RecentHolder, 11 RecentLargeHolder, 12
     * ChannelCheckHolder, 13 ChannelRecentHolder, 14 RecordingHolder.
     */
    int type_adapter;
    /**
     * Display mode read by adapters 7 and 14: 11 shows the name-only layout and 10 the row with
     * details. The constructors replace this starting value with what Tools returns for preference
     * key "1".
     */
    int type_view = 11;
    /**
     * Sort choice, stored under key "107" of share_reference_file. The constructors load it with 2
     * as the default, and sortBy writes it.
     */
    int type_sort = 2;
    /**
     * The rows on screen, indexed by adapter position. Every position-based method here indexes
     * this list.
     */
    ArrayList<Object> contents;
    /**
     * Unfiltered copy of the last data given to setContents, and the list ChannelFilter searches.
     * performFiltering reads it on the Filter worker thread while setContents may swap the
     * reference on the caller's thread. volatile makes the new reference visible to that thread.
     */
    volatile ArrayList<Object> filterData;
    boolean bEnableAnimation = false;
    /**
     * True from the start of performFiltering until publishResults. While it is set, setContents
     * leaves filterData as it is, so the running pass reads a stable source.
     */
    boolean isSearching = false;
    /**
     * When true, adapter 6 shows an arrow with no action in place of the more button, and a tap on
     * the favourite icon in adapter 7 takes the channel out of the list.
     */
    boolean clickFavBtnToRemoveChannel = false;
    /**
     * Hides the favourite and info icons of adapter 7 rows in mode 10.
     */
    boolean bNoIcon = false;
    /**
     * Last search text, where the empty string means no search. It stays set after publishResults,
     * so later setContents, sortBy, isSelected and getSelectedObjects calls still treat the list
     * as searched.
     */
    String textSearching = "";

    /**
     * While a listener is null, taps do nothing and long presses return false, so the press is not
     * consumed.
     */
    IListAdapter.setOnItemClickListener onItemClickHandler = null;
    IListAdapter.setOnItemLongClickListener onItemLongClickHander = null;

    /**
     * Same setup as the five-argument constructor, plus type_layout. MainApplication must already
     * be reachable, because preferences are read here.
     */
    @SuppressWarnings("unchecked")
    public RecyclerViewAdapter(Context context, int type_adapter, int type_layout, Object contents, int width, int height)
    {
        super();
        this.type_layout = type_layout;
        this.type_adapter = type_adapter;
        this.context = context;

        this.width = width;
        this.height = height;
        this.heightRow = width/7;
        // Starts empty, so a filter run before any data finds nothing and publishResults shows
        // status row 3.
        this.filterData = new ArrayList<>();

        SharedPreferences spf = MainApplication.getInstant().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE);
        type_sort = spf.getInt("107", 2);

        // Must exist before setContents, which clears this list and then fills it.
        this.contents = new ArrayList<>();
        type_view = (int) Tools.getSharedPreferences(MainApplication.getContext(), "1", 11);
        // With null contents the adapter starts empty: getItemCount is 0 and filterData stays
        // empty.
        if (contents != null)
        {
            setContents(contents);
        }
    }
    /**
     * Leaves type_layout at 0. Otherwise it runs the same steps as the six-argument constructor,
     * in the same order.
     */
    @SuppressWarnings("unchecked")
    public RecyclerViewAdapter(Context context, int type_adapter, Object contents, int width, int height)
    {
        super();
        this.type_adapter = type_adapter;
        this.context = context;

        this.width = width;
        this.height = height;
        this.heightRow = width/7;
        this.filterData = new ArrayList<>();

        SharedPreferences spf = MainApplication.getInstant().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE);
        type_sort = spf.getInt("107", 2);

        this.contents = new ArrayList<>();
        type_view = (int) Tools.getSharedPreferences(MainApplication.getContext(), "1", 11);
        if (contents != null)
        {
            setContents(contents);
        }
    }
    /**
     * Flips between the two modes and redraws every row: 11 becomes 10, 10 becomes 11, and any
     * other value becomes 10. The new mode is not written back to preferences.
     */
    public void changeView()
    {
        type_view = (type_view == 10) ? 11 : 10;
        notifyDataSetChanged();
    }

    /**
     * One ChannelFilter per adapter, so repeated filter calls go through the same instance.
     */
    public ChannelFilter getFilter()
    {
        if (filter == null) filter = new ChannelFilter();
        return filter;
    }

    /**
     * Reads contents directly, so a position outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public Object getItemAtPositon(int pos) {
        return contents.get(pos);
    }

    @Override
    public int getItemCount()
    {
        return contents == null ? 0 : contents.size();
    }

    /**
     * Ids are positions, so an item's id changes when rows before it are added or removed.
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Example: contents [Header, Channel, 3] gives 5, -1 and 3. Integer entries are status codes.
     * Any entry that is neither an Integer nor a Header, Strings included, gets -1 and is drawn
     * according to type_adapter.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = contents.get(position);
        if (item instanceof Integer)
        {
            return (int) item;
        }
        else if (item instanceof Header)
        {
            return 5;
        }
        return -1;
    }


    /**
     * Maps selected positions to items, through filterData for adapter 7 during a search, and
     * skips positions outside that list. Returns null,
     * not an empty list, when nothing is selected.
     */
    public List<Object> getSelectedObjects()
    {
        List<Integer> ids = getSelectedItems();
        if (ids.size() > 0)
        {
            List<Object> re = new ArrayList<>();
            List<Object> source = (type_adapter == 7 && !textSearching.equals("")) ? filterData : contents;
            // Positions outside the source are dropped: with selection [0, 5] and a source of
            // three items, only the item at 0 is returned.
            for (int i:ids)
            {
                if (i >= 0 && i < source.size())
                {
                    re.add(source.get(i));
                }
            }
            return re;
        }
        return null;
    }

    public int getTypeView() {
        return type_view;
    }
    /**
     * True only when the first row is the Integer status 0, which createInfoLayout draws as
     * InfoLayout kind 1 at the adapter's width and height. setContents(0) produces this state.
     */
    public boolean isLoading() {
        if (contents != null && !contents.isEmpty())
        {
            Object o = contents.get(0);
            return o instanceof Integer && (int)o == 0;
        }
        return false;
    }

    /**
     * During an adapter-7 search, selection indices refer to filterData, so the visible position
     * is mapped through indexOf, which finds the first equal entry. Example: filterData [A, B, C]
     * is filtered to contents [C]; position 0 maps to 2, and the row is selected when 2 is in the
     * selection. A row missing from filterData is never selected.
     */
    @Override
    public boolean isSelected(int position) {
        if (type_adapter == 7 && !textSearching.equals("")) {
            if (contents.size() > position && filterData.indexOf(contents.get(position)) >= 0)
            {
                return getSelectedItems().contains(filterData.indexOf(contents.get(position)));
            }
            return false;
        }
        return super.isSelected(position);
    }

    /**
     * Redraws each row whose Thumb equals the given one. indexOf returns the first equal entry, so
     * the notified position is that of the first match.
     */
    public void notifyRecentItemChange(Thumb thumb) {
        if (!contents.isEmpty())
        {
            for (Object object:contents)
            {
                if (object instanceof Thumb && object.equals(thumb))
                {
                    notifyItemChanged(contents.indexOf(object));
                }
            }
        }
    }

    /**
     * Every listener set here captures this bind's position and content, so a tap reports the
     * position the row had when it was last bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        Object content = contents.get(position);
        final int type = getItemViewType(position);
        Log.w("onBind", "position " + String.valueOf(position) + "viewType: " + String.valueOf(type) + " -- type " + String.valueOf(type_adapter));
        // Header rows only set their two texts and get no listeners.
        if (type == 5)
        {
            Header item = (Header) content;
            HeaderHolder _holder = (HeaderHolder) holder;
            _holder.tvTitle.setText(item.getmTitle());
            _holder.tvContent.setText(item.getmContent());
        }
        else if (type >= 0)
        {
            // Status rows are rebuilt on every bind. The container is emptied first because a
            // recycled holder still carries the view from its previous row.
            RelativeLayout infoLayout = createInfoLayout(content, width, height);
            InfoHolder _holder = (InfoHolder) holder;
            _holder.rootView.removeAllViews();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            _holder.rootView.addView(infoLayout, layoutParams);
        }
        else
        {
            // Each case casts to the model and holder class that onCreateViewHolder pairs with the
            // same type_adapter.
            switch (type_adapter)
            {
                case 6:
                {
                    Playlist item = (Playlist) content;
                    PlaylistHolder _holder = (PlaylistHolder) holder;
                    _holder.tvName.setText(item.getName());
                    // Normal mode shows the more button with its original background and a tap
                    // that reports position -1. Remove mode shows an arrow icon with no background
                    // and no tap action.
                    _holder.imgMore.setImageResource(!clickFavBtnToRemoveChannel ? R.drawable.btn_more : R.drawable.ico_arrow_right);
                    if (!clickFavBtnToRemoveChannel)
                    {
                        // Restores the background saved when the holder was made, because remove
                        // mode may have cleared it on this recycled holder.
                        _holder.imgMore.setBackground(_holder.moreBackground);
                        _holder.imgMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onItemClickHandler != null)
                                {
                                    // Position -1 lets the listener tell a more-button tap from a
                                    // row tap, which carries the real position.
                                    onItemClickHandler.onListItemClick(type_adapter, content, -1);
                                }
                            }
                        });
                    }
                    else
                    {
                        _holder.imgMore.setBackground(null);
                        _holder.imgMore.setOnClickListener(null);
                    }

                    _holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickHandler != null)
                            {
                                onItemClickHandler.onListItemClick(type_adapter, content, position);
                            }
                        }
                    });

                    // Playlist type 1 gets the cloud icon, and every other type gets the local
                    // icon.
                    _holder.imgLogo.setImageResource((item.getType() == 1) ? R.drawable.playlist_cloud : R.drawable.playlist_local);

                    _holder.rootView.setActivated(isSelected(position));
                    _holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (onItemLongClickHander != null)
                            {
                                // Long presses pass the context, not the item, as the second
                                // argument. They are consumed only when a listener is set.
                                onItemLongClickHander.onListItemLongClick(type_adapter, context, position);
                                return true;
                            }
                            return false;
                        }
                    });

                    break;
                }

                case 10:
                {
                    Playlist item = (Playlist) content;
                    PlaylistHolder2 _holder = (PlaylistHolder2) holder;

                    _holder.tvName.setText(item.getName());

                    // The channel count is taken even for the sample playlist, whose text is "-".
                    // Otherwise 0 gives "0 channel", 1 gives "1 channel" and 2 gives "2 channels".
                    int size = item.getChannelList().size();
                    if (item.getPath().contains(Constants.URL_SAMPLE))
                    {
                        _holder.tvNumberChannel.setText("-");
                    }
                    else
                    {
                        _holder.tvNumberChannel.setText(size + ((size <= 1) ? " channel" : " channels"));
                    }

                    _holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickHandler != null)
                            {
                                onItemClickHandler.onListItemClick(type_adapter, content, position);

                            }
                        }
                    });

                    break;
                }

                case 7:
                {
                    // Anything other than a Channel in adapter 7 is skipped, so its holder keeps
                    // whatever the previous bind put there.
                    if (content instanceof Channel)
                    {
                        Channel item = (Channel) content;
                        ChannelHolder _holder = (ChannelHolder) holder;

                        ImageUtils.getInstant().loadImage(item.getLogo(), _holder.imgLogo, 1, R.drawable.ic_channels2);

                        _holder.tvNameH.setText(item.getName());
                        _holder.tvNameV.setText(item.getName());

                        // The name turns channel_active only when lastUpdate is set and
                        // Tools.checkStreamOnline accepts it. Otherwise both name views are white.
                        if (item.getLastUpdate() == "" || !Tools.checkStreamOnline(item.getLastUpdate()))
                        {
                            _holder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.white));
                            _holder.tvNameH.setTextColor(ContextCompat.getColor(context, R.color.white));
                        }
                        else
                        {
                            _holder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
                            _holder.tvNameH.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
                        }
                        // The check mark and the activated state both come from isSelected, so
                        // during a search they follow the filterData mapping.
                        _holder.imgCheck.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);

                        _holder.rootView.setActivated(isSelected(position));

                        // Mode 11 shows only the vertical name, and mode 10 shows the info row
                        // with its icons. For any other mode, visibilities stay as the recycled
                        // holder had them.
                        if (type_view == 11)
                        {
                            _holder.imgFav.setVisibility(View.GONE);
                            _holder.llInfo.setVisibility(View.GONE);
                            _holder.tvNameV.setVisibility(View.VISIBLE);
                            _holder.imgInfo.setVisibility(View.GONE);
                        }
                        else if (type_view == 10)
                        {
                            _holder.llInfo.setVisibility(View.VISIBLE);
                            _holder.tvNameV.setVisibility(View.GONE);

                            // INVISIBLE keeps the info icon's space in the row, while GONE removes
                            // the favourite icon's space.
                            if (bNoIcon)
                            {
                                _holder.imgFav.setVisibility(View.GONE);
                                _holder.imgInfo.setVisibility(View.INVISIBLE);
                            }
                            else
                            {
                                _holder.imgInfo.setVisibility(View.VISIBLE);
                                // In remove mode the favourite icon is hidden but still takes up
                                // its space.
                                if (clickFavBtnToRemoveChannel)
                                {
                                    _holder.imgFav.setVisibility(View.INVISIBLE);
                                }
                                else
                                {
                                    _holder.imgFav.setVisibility(View.VISIBLE);
                                    // The icon shows whether Channel.getFavourites() contains this
                                    // channel, checked again on each bind.
                                    _holder.imgFav.setImageResource(Channel.getFavourites().contains(item) ? R.drawable.btn_fav_channel_on : R.drawable.btn_fav_channel_off);
                                }
                            }
                        }

                        // Info taps report the channel with position -1.
                        _holder.imgInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onItemClickHandler != null)
                                {
                                    onItemClickHandler.onListItemClick(7, item, -1);
                                }
                            }
                        });

                        _holder.imgFav.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                // Remove mode acts only when no rows are selected. It looks the
                                // row up at tap time by the bound position, guarded in case the
                                // list has shrunk since. It then calls addFavourite with no view
                                // and zero icons, removes the first equal entry from contents and
                                // redraws every row.
                                if (clickFavBtnToRemoveChannel)
                                {
                                    if (getSelectedItemCount() == 0)
                                    {
                                        if (contents.size() > position)
                                        {
                                            PlaylistManager.sharedInstant().addFavourite(context, null, (Channel) contents.get(position), 0, 0);
                                            contents.remove(contents.get(position));
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                                else
                                {
                                    // Placeholder icon while the favourite state is being updated
                                    _holder.imgFav.setImageResource(R.drawable.btn_refresh_white);
                                    // Hands the icon view and both the on and off icons to
                                    // PlaylistManager.addFavourite.
                                    PlaylistManager.sharedInstant().addFavourite(context, _holder.imgFav, item, R.drawable.btn_fav_channel_on, R.drawable.btn_fav_channel_off);
                                }
                            }
                        });

                        _holder.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onItemClickHandler != null)
                                {
                                    onItemClickHandler.onListItemClick(type_adapter, content, position);
                                }
                            }
                        });

                        _holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (onItemLongClickHander != null)
                                {
                                    onItemLongClickHander.onListItemLongClick(type_adapter, context, position);
                                    return true;
                                }
                                return false;
                            }
                        });
                    }

                    break;
                }

                case 8:
                {
                    // Adapter 8 rows show the channel's name and logo, with a preview chosen by
                    // state. State 0 shows the loading image; a bitmap shows itself and turns the
                    // name channel_active; otherwise the default preview image is shown.
                    Thumb item = (Thumb) content;
                    Channel channel = item.getChannel();
                    RecentHolder _holder = (RecentHolder) holder;

                    _holder.tvName.setText(channel.getName());
                    ImageUtils.getInstant().loadImage(channel.getLogo(), _holder.imgIcon, 1, R.drawable.ic_channels2);
                    _holder.rootView.setActivated(isSelected(position));

                    // Resets the name to the colors saved when the holder was made, so a recycled
                    // row that was active does not keep channel_active.
                    _holder.tvName.setTextColor(_holder.nameColors);
                    if (item.getState() == 0)
                    {
                        _holder.imgPreview.setImageResource(R.drawable.background_loading);
                    }
                    else if (item.getBitmap() != null)
                    {
                        _holder.imgPreview.setImageBitmap(item.getBitmap());
                        _holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
                    }
                    else
                    {
                        _holder.imgPreview.setImageResource(R.drawable.background_preview_channel);
                    }

                    _holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickHandler != null)
                            {
                                onItemClickHandler.onListItemClick(type_adapter, content, position);
                            }
                        }
                    });

                    _holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (onItemLongClickHander != null)
                            {
                                onItemLongClickHander.onListItemLongClick(type_adapter, context, position);
                                return true;
                            }
                            return false;
                        }
                    });

                    break;
                }

                case 11:
                {
                    // Same steps as adapter 8, on a RecentLargeHolder. The check mark is never
                    // touched here.
                    Thumb item = (Thumb) content;
                    Channel channel = item.getChannel();
                    RecentLargeHolder _holder = (RecentLargeHolder) holder;
                    _holder.tvName.setText(channel.getName());

                    ImageUtils.getInstant().loadImage(item.getChannel().getLogo(), _holder.imgIcon, 1, R.drawable.ic_channels2);
                    _holder.tvName.setTextColor(_holder.nameColors);
                    if (item.getState() == 0)
                    {
                        _holder.imgPreview.setImageResource(R.drawable.background_loading);
                    }
                    else if (item.getBitmap() != null)
                    {
                        _holder.imgPreview.setImageBitmap(item.getBitmap());
                        _holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
                    }
                    else
                    {
                        _holder.imgPreview.setImageResource(R.drawable.background_preview_channel);
                    }
                    _holder.rootView.setActivated(isSelected(position));

                    _holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickHandler != null)
                            {
                                onItemClickHandler.onListItemClick(type_adapter, content, position);
                            }
                        }
                    });

                    _holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (onItemLongClickHander != null)
                            {
                                onItemLongClickHander.onListItemLongClick(type_adapter, context, position);
                                return true;
                            }
                            return false;
                        }
                    });

                    break;
                }

                case 12:
                {
                    // Adapter 12 rows use gray for an idle name, mark selection only through the
                    // activated state, and have no long-press listener.
                    Channel item = (Channel) content;
                    ChannelCheckHolder _holder = (ChannelCheckHolder) holder;

                    ImageUtils.getInstant().loadImage(item.getLogo(), _holder.imgLogo, 1, R.drawable.ic_channels2);
                    _holder.tvNameV.setText(item.getName());

                    if (item.getLastUpdate() == "" || !Tools.checkStreamOnline(item.getLastUpdate()))
                    {
                        _holder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    }
                    else
                    {
                        _holder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
                    }

                    _holder.rootView.setActivated(isSelected(position));
                    _holder.tvNameV.setVisibility(View.VISIBLE);

                    _holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickHandler != null)
                            {
                                onItemClickHandler.onListItemClick(type_adapter, content, position);
                            }
                        }
                    });

                    break;
                }

                case 13:
                {
                    // Adapter 13 rows match adapter 12, but they use white for idle names, show
                    // the check mark on selected rows and accept long presses.
                    Channel item = (Channel) content;
                    ChannelRecentHolder _holder = (ChannelRecentHolder) holder;

                    ImageUtils.getInstant().loadImage(item.getLogo(), _holder.imgLogo, 1, R.drawable.ic_channels2);

                    _holder.tvNameV.setText(item.getName());


                    if (item.getLastUpdate() == "" || !Tools.checkStreamOnline(item.getLastUpdate()))
                    {
                        _holder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.white));
                    }
                    else
                    {
                        _holder.tvNameV.setTextColor(ContextCompat.getColor(context, R.color.channel_active));
                    }

                    _holder.imgCheck.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);

                    _holder.rootView.setActivated(isSelected(position));
                    _holder.tvNameV.setVisibility(View.VISIBLE);

                    _holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickHandler != null)
                            {
                                onItemClickHandler.onListItemClick(type_adapter, content, position);
                            }
                        }
                    });

                    _holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (onItemLongClickHander != null)
                            {
                                onItemLongClickHander.onListItemLongClick(type_adapter, context, position);
                                return true;
                            }
                            return false;
                        }
                    });

                    break;
                }

                case 14:
                {
                    // Recordings show the thumb image, the name in both name views, and the time
                    // under the horizontal name.
                    RecordingItem item = (RecordingItem) content;
                    RecordingHolder _holder = (RecordingHolder) holder;

                    ImageUtils.getInstant().loadImage(item.getThumb(), _holder.imgLogo, 0, R.drawable.ovelay_thumb);

                    _holder.tvNameH.setText(item.getName());
                    _holder.tvNameV.setText(item.getName());
                    _holder.tvContentH.setText(item.getTime());

                    _holder.imgCheck.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);

                    _holder.rootView.setActivated(isSelected(position));

                    // Mode 11 stretches the image box to full width, and mode 10 fixes it at 100
                    // dp beside the info row. The width is written into the existing layout params
                    // object.
                    if (type_view == 11)
                    {
                        _holder.llInfoH.setVisibility(View.GONE);
                        _holder.tvNameV.setVisibility(View.VISIBLE);
                        _holder.llImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    else if (type_view == 10)
                    {
                        _holder.llInfoH.setVisibility(View.VISIBLE);
                        _holder.tvNameV.setVisibility(View.GONE);
                        _holder.llImage.getLayoutParams().width = DisplayUtils.dpToPixels(100);
                    }

                    _holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickHandler != null)
                            {
                                onItemClickHandler.onListItemClick(type_adapter, content, position);
                            }
                        }
                    });

                    _holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (onItemLongClickHander != null)
                            {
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
    }

    /**
     * Makes the holder for a view type by the same rules onBindViewHolder uses, so each cast there
     * finds the class made here. 5 gives the header, other non-negative values the info container,
     * and -1 the layout of type_adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;

        if (viewType == 5)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
            holder = new HeaderHolder(v);
        }
        else if (viewType >= 0)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info, parent, false);
            holder = new InfoHolder(v);
        }
        else
        {
            switch (type_adapter)
            {
                case 13:
                {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_3, parent, false);
                    holder = new ChannelRecentHolder(v);
                    break;
                }
                case 6:
                {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
                    holder = new PlaylistHolder(v);
                    break;
                }

                case 10:
                {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist_2, parent, false);
                    holder = new PlaylistHolder2(v);
                    break;
                }

                case 7:
                {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
                    holder = new ChannelHolder(v);
                    break;
                }

                case 14:
                {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recording, parent, false);
                    holder = new RecordingHolder(v);
                    break;
                }

                case 8:
                {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent, parent, false);
                    holder = new RecentHolder(v);
                    break;
                }

                case 11:
                {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_large, parent, false);
                    holder = new RecentLargeHolder(v);
                    break;
                }

                case 12:
                {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_check, parent, false);
                    holder = new ChannelCheckHolder(v);
                    break;
                }
            }
        }
        return holder;
    }

    @Override
    public void toggleSelection(int position)
    {
        super.toggleSelection(position);
    }

    /**
     * Removes the first entry equal to item, from contents only: filterData keeps it. No notify
     * call is made, so the caller has to notify the RecyclerView.
     */
    public void removeItem(Object item)
    {
        if (item != null && contents != null)
        {
            contents.remove(item);
        }
    }

    /**
     * Takes effect on the next bind; no redraw is triggered here.
     */
    public void setClickFavBtnToRemoveChannel(boolean bClick) {
        this.clickFavBtnToRemoveChannel = bClick;
    }

    /**
     * An Integer becomes the only row, a status code, and filterData is left alone. Anything else
     * must be an ArrayList, or the cast throws ClassCastException. Its items are copied, so later
     * changes to the caller's list do not reach contents. No notify call is made.
     */
    public void setContents(Object contents) {
        this.contents.clear();
        if (contents instanceof Integer)
        {
            this.contents.add(contents);
        }
        else {
            Object[] arrObjs = ((ArrayList)contents).toArray();
            List<Object> objs = new ArrayList<>();
            objs.addAll(Arrays.asList(arrObjs));
            // Outside a filter pass, filterData becomes a fresh copy. For adapter 11 with a search
            // text, only Thumbs whose channel name contains the text, ignoring case, stay: text
            // "bb" with names BBC and CNN keeps BBC. During a pass, the items are shown unfiltered
            // and filterData is kept.
            if (!isSearching) {
                filterData = new ArrayList<>(objs);
                if (!textSearching.equals("") && type_adapter == 11) {
                    objs.clear();
                    for (Object content : filterData) {
                        if (content instanceof Thumb && ((Thumb)content).getChannel().getName().toUpperCase()
                                .contains(textSearching.toUpperCase())){
                            objs.add(content);
                        }
                    }
                }
            }
            this.contents.addAll(objs);
        }
    }

    public void setEnableAnimation(boolean enableAnimation) {
        bEnableAnimation = enableAnimation;
    }

    public void setNoIcon(boolean bClick) {
        this.bNoIcon = bClick;
    }

    public void setOnItemClickListener(IListAdapter.setOnItemClickListener handler) {
        onItemClickHandler = handler;
    }
    public void setOnItemLongClickListener(IListAdapter.setOnItemLongClickListener handler) {
        onItemLongClickHander = handler;
    }

    public RecyclerViewAdapter setType_view(int type_view) {
        this.type_view = type_view;
        return this;
    }

    /**
     * Returns false and changes nothing when given the current choice: with type_sort 2, sortBy(2)
     * is false and sortBy(1) is true. Otherwise it saves the choice with commit, which writes
     * before returning, and reloads contents through setContents. No reordering is applied in this
     * method, and the caller must notify.
     */
    public boolean sortBy(int type) {
        if (type_sort == type)
        {
            return false;
        }
        type_sort = type;
        SharedPreferences spf = MainApplication.getInstant().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE);
        spf.edit().putInt("107", type_sort).commit();
        List<Object> list = new ArrayList<>();
        // Copies first because setContents clears contents before reading its argument, so passing
        // contents itself would empty the source. With a search text, the unfiltered filterData is
        // used, and setContents applies the text again only for adapter 11.
        list.addAll(textSearching.equals("") ? contents : filterData);
        setContents(list);
        return true;
    }

    // Integer contents are status codes shown as an info view, strings as a label
    private RelativeLayout createInfoLayout(Object content, int width, int height)
    {
        RelativeLayout result = null;

        // Integer codes: 0 gives InfoLayout kind 1 with width and height; 1 gives kind 2; 2 gives
        // kind 5; 4 gives kind 3; 3 gives kind 4, except in adapter 8, where it gives an empty
        // RelativeLayout. Any other code returns null.
        int id = -1;
        if (content instanceof Integer)
        {
            id = (int) content;
            if (id == 0)
            {
                result = new InfoLayout(context, 1, new Object[]{width, height, -2894893});
                // These params are replaced when onBindViewHolder adds the view with its own
                // width-by-height params.
                result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            }
            else if (id == 1)
            {
                result = new InfoLayout(context, 2, new Object[]{-2894893});
                result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            }
            else if (id == 2)
            {
                result = new InfoLayout(context, 5, new Object[]{-2894893});
                result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            }
            else if (id == 4)
            {
                result = new InfoLayout(context, 3, new Object[]{-2894893});
                result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            }
            else if (id == 3)
            {
                if (type_adapter == 8)
                {
                    result = new RelativeLayout(context);
                }
                else {
                    result = new InfoLayout(context, 4, new Object[]{-2894893});
                    result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                }
            }
        }
        else if (content instanceof String)
        {
            String title = (String) content;
            // A [BACK] prefix selects kind 7 with the rest of the text, so "[BACK]Movies" shows
            // "Movies". replace removes every occurrence, not only the leading one.
            if (title.startsWith("[BACK]"))
            {
                title = title.replace("[BACK]", "");
                result = new InfoLayout(context, 7, new Object[]{-2894893, title});
                result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            }
            else {
                result = new InfoLayout(context, 0, new Object[]{-2894893, content});
                result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            }
        }
        return result;
    }


    /**
     * Holder for adapter 12. ButterKnife fills the annotated fields from the row, and rootView is
     * the whole row, which receives taps and the activated state.
     */
    public static class ChannelCheckHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_logo) public ImageView imgLogo;
        @BindView(R.id.tv_nameV) public TextView tvNameV;
        @BindView(R.id.img_check) public ImageView imgCheck;

        public View rootView;

        public ChannelCheckHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }

    /**
     * Holder for adapter 7. It carries the views of both layouts, name-only and detail row, so
     * type_view can switch between them by visibility.
     */
    public static class ChannelHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_logo) public ImageView imgLogo;
        @BindView(R.id.tv_nameH) public TextView tvNameH;
        @BindView(R.id.tv_contentH) public TextView tvContentH;
        @BindView(R.id.tv_nameV) public TextView tvNameV;
        @BindView(R.id.ll_info) public LinearLayout llInfo;
        @BindView(R.id.img_fav) public ImageView imgFav;
        @BindView(R.id.img_check) public ImageView imgCheck;
        @BindView(R.id.img_info) public ImageView imgInfo;

        public View rootView;

        public ChannelHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }

    /**
     * Non-static because it reads the adapter's context. Each row is sized to the device width
     * divided by 3.5 and the parent's full height, with item_margin on every side. A width of 1080
     * px gives 308 px after the int cast.
     */
    public class ChannelRecentHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_logo) public ImageView imgLogo;
        @BindView(R.id.tv_nameV) public TextView tvNameV;
        @BindView(R.id.img_check) public ImageView imgCheck;

        public View rootView;

        public ChannelRecentHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
            RelativeLayout.LayoutParams rr = new RelativeLayout.LayoutParams((int) (Device.width/3.5), RelativeLayout.LayoutParams.MATCH_PARENT);
            int margin = context.getResources().getDimensionPixelSize(R.dimen.item_margin);
            rr.setMargins(margin,margin,margin,margin);
            rootView.setLayoutParams(rr);
        }
    }

    /**
     * Holder for adapter 6. It keeps the more button's inflated background so a bind can put it
     * back after remove mode has cleared it.
     */
    public static class PlaylistHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_logo) public ImageView imgLogo;
        @BindView(R.id.tv_name) public TextView tvName;
        @BindView(R.id.img_more) public ImageView imgMore;
        @BindView(R.id.img_check) public ImageView imgCheck;

        public View rootView;
        Drawable moreBackground;

        public PlaylistHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
            moreBackground = imgMore.getBackground();
        }
    }

    /**
     * Holder for adapter 10, with text views only; the row itself takes taps.
     */
    public static class PlaylistHolder2 extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name) public TextView tvName;
        @BindView(R.id.tv_number_channel) public TextView tvNumberChannel;

        public View rootView;

        public PlaylistHolder2(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }

    /**
     * Holder for adapter 14. llImage is the image box whose width onBindViewHolder changes with
     * type_view.
     */
    public static class RecordingHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_logo) public ImageView imgLogo;
        @BindView(R.id.tv_nameH) public TextView tvNameH;
        @BindView(R.id.tv_contentH) public TextView tvContentH;
        @BindView(R.id.tv_nameV) public TextView tvNameV;
        @BindView(R.id.ll_recording) public LinearLayout llInfoH;
        @BindView(R.id.img_check) public ImageView imgCheck;
        @BindView(R.id.ll_image) public RelativeLayout llImage;

        public View rootView;

        public RecordingHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }

    /**
     * Holder for adapter 8. nameColors keeps the inflated name colors, so each bind can reset the
     * name before it may mark it active.
     */
    class RecentHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_preview) ImageView imgPreview;
        @BindView(R.id.img_icon) ImageView imgIcon;
        @BindView(R.id.tv_name) TextView tvName;
        @BindView(R.id.img_check) ImageView imgCheck;

        View rootView;
        ColorStateList nameColors;

        public RecentHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
            nameColors = tvName.getTextColors();
        }
    }

    /**
     * Holder for adapter 11, with a ProportionalImageView preview. nameColors serves the same
     * reset as in RecentHolder.
     */
    public static class RecentLargeHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_preview) public ProportionalImageView imgPreview;
        @BindView(R.id.img_icon) public ImageView imgIcon;
        @BindView(R.id.tv_name) public TextView tvName;
        @BindView(R.id.img_check) ImageView imgCheck;

        public View rootView;
        ColorStateList nameColors;

        public RecentLargeHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
            nameColors = tvName.getTextColors();
        }
    }

    /**
     * Holder for status rows. rootView is the container whose single child onBindViewHolder
     * replaces on each bind.
     */
    class InfoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rootView) RelativeLayout rootView;

        public InfoHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for Header rows, with a title and a content text.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title) TextView tvTitle;
        @BindView(R.id.tv_content) TextView tvContent;

        public HeaderHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    /**
     * Searches filterData and swaps contents for the result. Filter runs performFiltering on a
     * worker thread and then publishResults on the thread that created the filter, in that order
     * for each request.
     */
    public class ChannelFilter extends Filter
    {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence search) {
            // Set before anything else, so a setContents call during this pass leaves filterData
            // untouched.
            RecyclerViewAdapter.this.isSearching = true;
            textSearching = search == null ? "" : search.toString();
            Filter.FilterResults results = new Filter.FilterResults();
            // With no text, the result is the filterData list itself at its full size.
            if (search == null || search.length() == 0) {
                results.values = RecyclerViewAdapter.this.filterData;
                results.count = RecyclerViewAdapter.this.filterData.size();
            } else {
                List<Object> filterList = new ArrayList<>();
                for (Object object : RecyclerViewAdapter.this.filterData) {
                    // Channels match on their own name, Thumbs on their channel's name and
                    // RecordingItems on their name, each as a substring ignoring case. Headers,
                    // Integers, Strings and other entries are dropped. Example: "news" matches
                    // "World NEWS".
                    if (object instanceof Channel || object instanceof Thumb) {
                        Channel item;
                        if (object instanceof Thumb) {
                            item = ((Thumb)object).getChannel();
                        }
                        else {
                            item = (Channel) object;
                        }
                        if (item.getName().toUpperCase().contains(search.toString().toUpperCase())) {
                            filterList.add(object);
                        }
                    }
                    else if (object instanceof RecordingItem)
                    {
                        if (((RecordingItem)object).getName().toUpperCase().contains(search.toString().toUpperCase()))
                        {
                            filterList.add(object);
                        }
                    }
                }
                results.values = filterList;
                results.count = filterList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults filterResults) {
            // addAll copies the result, so contents never becomes the filterData list itself.
            List<Object> filterResult = (List)filterResults.values;
            contents.clear();
            if (filterResults.count > 0) {
                contents.addAll(filterResult);
            } else {
                // No matches, or an empty filterData, leave the single status row 3.
                contents.add(3);
            }
            // Clearing the flag lets the next setContents refresh filterData again.
            isSearching = false;
            RecyclerViewAdapter.this.notifyDataSetChanged();
        }

    }
}
