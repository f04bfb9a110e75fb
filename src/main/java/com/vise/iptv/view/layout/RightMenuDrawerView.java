package com.vise.iptv.view.layout;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iptvplayer.android.R;
import com.vise.iptv.adapter.RecyclerViewAdapter;
import com.vise.iptv.interfaces.IListAdapter;
import com.vise.iptv.interfaces.IToolbar;
import com.vise.iptv.main.MainApplication;
import com.vise.iptv.model.ListChannelHelper;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.utils.DisplayUtils;
import com.vise.iptv.utils.EqualSpacingItemDecoration;
import com.vise.iptv.utils.Log;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.view.PlaybackActivity;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

/**
 * Right-side drawer with three pages in one ViewFlipper: playlists, channels and favourites. Each
 * page is built the first time it is shown. The toolbar, drawer controls, list clicks and the
 * shared search TextWatcher all switch pages or filter lists through showNextLayout and
 * currentLayout.
 */
public class RightMenuDrawerView extends RelativeLayout implements IToolbar.setOnToolbarButtonClickListener, DrawerControl.OnDrawerControlListener, IListAdapter.setOnItemClickListener, TextWatcher, ListChannelHelper.OnLoadData {

    public static final int ID_SEARCH_FLIPPER = NPFog.d(43472142), ID_TOOLBAR = NPFog.d(43472141), LAYOUT_PLAYLIST = 0,
            LAYOUT_FAVOURITE = NPFog.d(43472141), LAYOUT_CHANNEL = NPFog.d(43472142);
    public int INDEX_PLAYLIST = -1, INDEX_CHANNEL = -1, INDEX_FAVOURITE = -1;
    DrawerControl controlChannel, controlPlaylist, controlFav;
    List<Object> listChannel, listPlaylist, listFav;
    RecyclerViewAdapter adapterChannel, adapterFavourite, adapterPlaylist;
    ListChannelHelper listHelper;
    ViewFlipper flipperContent;
    RecyclerView rvChannel, rvFavourite, rvPlaylist;
    private int width, height;
    int height_search_layout, currentLayout = -1, prevLayout = -1;
    ToolbarLandLayout toolbar;
    private Context context;
    private PlaybackActivity activity;
    int playlist_id, viewType;

    public RightMenuDrawerView(Context context, int width, int height, int playlist_id) {
        super(context);
        this.playlist_id = playlist_id;
        this.context = context;
        // The context must be a PlaybackActivity; any other Activity throws ClassCastException
        // here.
        this.activity = (PlaybackActivity) context;
        this.width = width;
        this.height = height;
        listChannel = new ArrayList<>();
        listFav = new ArrayList<>();
        listPlaylist = new ArrayList<>();
        listHelper = new ListChannelHelper(activity);
        listHelper.setOnLoadData(this);
        addView();
    }

    private void addView() {
        height_search_layout = DisplayUtils.dpToPixels(50);
        // Falls back to 11, the view type for which the span lookups give some items a single
        // span.
        viewType = (int) Tools.getSharedPreferences(MainApplication.getContext(), "1", 11);
        toolbar = new ToolbarLandLayout(context, viewType);
        toolbar.setOnToolbarButtonClickListener(this);
        toolbar.setId(2);
        toolbar.setButtonSelected(LAYOUT_PLAYLIST);

        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(-1, -2);
        addView(toolbar, toolbarParams);
        flipperContent = new ViewFlipper(context);
        LayoutParams rvFlipperParams = new LayoutParams(-1, -1);
        // Below the toolbar (id 2)
        rvFlipperParams.addRule(LayoutParams.BELOW, 2);
        addView(flipperContent, rvFlipperParams);

        // Layouts: 0 = playlists, 1 = channels, 2 = favourites
        if (playlist_id == -1) {
            // With no playlist id, the drawer opens on favourites instead of playlists.
            showNextLayout(2, null);
            toolbar.setButtonSelected(1);
            // Set after showNextLayout so the playlist button has a target page. The page change
            // in showNextLayout would otherwise leave -1 here.
            prevLayout = LAYOUT_PLAYLIST;
        } else if (Playlist.getPlaylistById(playlist_id) == null) {
            showNextLayout(LAYOUT_PLAYLIST, null);
        } else {
            showNextLayout(1, Playlist.getCurrentPlaylist());
        }
    }

    public void notifyChannelsChange(Playlist p){
        // An empty channel list is shown as content 3, the same value added to listChannel when
        // the page is built from an empty playlist. adapterChannel must already exist, so this
        // needs the channel page built first.
        if (p.getChannelList().isEmpty()){
            adapterChannel.setContents(3);
        } else {
            adapterChannel.setContents(p.getChannelList());
        }
        adapterChannel.notifyDataSetChanged();
    }

    @Override
    public void onToolbarClick(View v) {
        if (currentLayout == 1) controlChannel.setDefaultLayout();
        switch (v.getId()) {
            case R.id.btn_favourite:
                showNextLayout(2, null);
                break;
            case R.id.btn_playlist:
                // Returns to the page shown before favourites. When prevLayout is favourites
                // nothing happens.
                if (prevLayout != 2 && prevLayout != -1) {
                    showNextLayout(prevLayout, null);
                }
                break;
            case R.id.iv_sort:
                // Both adapters toggle together so channels and favourites keep the same view
                // type. viewType is kept for pages built later through setType_view.
                if (currentLayout == 1 && adapterChannel != null) {
                    adapterChannel.changeView();
                    if (adapterFavourite != null) adapterFavourite.changeView();
                    viewType = adapterChannel.getTypeView();
                    toolbar.setButtonViewType(viewType);
                }
                if (currentLayout == 2 && adapterFavourite != null) {
                    adapterFavourite.changeView();
                    if (adapterChannel != null) adapterChannel.changeView();
                    viewType = adapterFavourite.getTypeView();
                    toolbar.setButtonViewType(viewType);
                }
                break;
            case R.id.iv_close:
                // Hides the soft keyboard before the drawer closes so it does not stay open over
                // playback.
                InputMethodManager closeManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                closeManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                activity.closeNavigationDrawer();
                break;
        }
    }

    // showLayout: 0 = playlists, 1 = channels, 2 = favourites
    public void showNextLayout(int showLayout, Object option) {
        // Transition directions treat playlists as leftmost and favourites as rightmost. Moving
        // toward favourites pushes in from the right; moving back pushes in from the left. Pairs
        // not listed here keep the last animations set.
        if (currentLayout == 2 && (showLayout == 1 || showLayout == LAYOUT_PLAYLIST)) {
            flipperContent.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
            flipperContent.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
        } else if (currentLayout == LAYOUT_PLAYLIST && showLayout == 1) {
            flipperContent.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
            flipperContent.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
        } else if (currentLayout == 1 && showLayout == LAYOUT_PLAYLIST) {
            flipperContent.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
            flipperContent.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
        } else if ((currentLayout == LAYOUT_PLAYLIST && showLayout == 2) || (currentLayout == 1 && showLayout == 2)) {
            flipperContent.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
            flipperContent.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
        }

        // Resets the channel control before leaving channels for favourites. onToolbarClick does
        // the same for every toolbar click made from the channel page.
        if (currentLayout == 1 && showLayout == 2) {
            controlChannel.setDefaultLayout();
        }

        // The view-type button is hidden on playlists because only the channel and favourite
        // adapters change view.
        if (showLayout != LAYOUT_PLAYLIST) {
            toolbar.findViewById(R.id.iv_sort).setVisibility(VISIBLE);
        } else {
            toolbar.findViewById(R.id.iv_sort).setVisibility(INVISIBLE);
        }

        switch (showLayout) {
            case 2:
                // The page is built once and reused. INDEX_FAVOURITE, INDEX_CHANNEL and
                // INDEX_PLAYLIST store flipper child positions, which depend on the order pages
                // were first opened. Never assume a fixed index; use these fields.
                if (INDEX_FAVOURITE == -1) {
                    RelativeLayout allFavouriteLayout = new RelativeLayout(context);
                    controlFav = new DrawerControl(context, showLayout);
                    // Id 1 is the anchor for rvParams' BELOW rule. Each page uses id 1 for its
                    // control, but the rule only resolves among siblings in the page's own
                    // RelativeLayout, so the ids do not clash.
                    controlFav.setId(1);
                    controlFav.setOnDrawerControlListener(this);
                    int search_layout_height = (int) context.getResources().getDimension(R.dimen.search_height);
                    LayoutParams playlistControlParams = new LayoutParams(-1, search_layout_height);
                    playlistControlParams.setMargins(DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5));
                    controlFav.setDisplayedChild(0);
                    controlFav.getSearchView().addTextChangedListener(this);
                    allFavouriteLayout.addView(controlFav, playlistControlParams);

                    controlFav.setSearchHint("Search favourite...");

                    adapterFavourite = new RecyclerViewAdapter(context, 7, null, -1, -2);
                    // An empty favourites list is shown through the single entry 3 instead of an
                    // empty list.
                    if (!Channel.getFavourites().isEmpty()) {
                        listFav.addAll(Channel.getFavourites());
                    } else {
                        listFav.add(3);
                    }
                    adapterFavourite.setContents(listFav);
                    adapterFavourite.setOnItemClickListener(this);
                    adapterFavourite.setNoIcon(true);
                    adapterFavourite.setType_view(viewType);
                    final int spanLookup = 3;
                    GridLayoutManager manager = new GridLayoutManager(context, spanLookup);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // In view type 11, items with a negative view type take 1 of the 3
                            // spans, so three fit per row. Every other item takes all 3 spans, a
                            // full-width row.
                            if (adapterFavourite.getTypeView() == 11 && adapterFavourite.getItemViewType(position) < 0) {
                                return 1;
                            }
                            return spanLookup;
                        }
                    });
                    rvFavourite = new RecyclerView(context);
                    int value = DisplayUtils.dpToPixels(5);
                    rvFavourite.setPadding(value, value, value, value);
                    rvFavourite.setHasFixedSize(true);
                    rvFavourite.setLayoutManager(manager);
                    rvFavourite.setAdapter(adapterFavourite);
                    LayoutParams rvParams = new LayoutParams(-1, -1);
                    rvParams.addRule(LayoutParams.BELOW, 1);
                    allFavouriteLayout.addView(rvFavourite, rvParams);

                    flipperContent.addView(allFavouriteLayout);
                    INDEX_FAVOURITE = flipperContent.getChildCount() - 1;
                }
                if (currentLayout != showLayout) flipperContent.setDisplayedChild(INDEX_FAVOURITE);
                break;
            case 1:
                Playlist selectedPlaylist = null;
                if (option instanceof Playlist) {
                    selectedPlaylist = (Playlist) option;
                    Log.i("Open playlist ID: " + selectedPlaylist.getId() + " Name: " + selectedPlaylist.getName());
                }
                // The channel page can only be built from a Playlist. Later calls with a null
                // option show the existing page unchanged.
                if (INDEX_CHANNEL == -1 && selectedPlaylist != null) {
                    RelativeLayout allChannelLayout = new RelativeLayout(context);
                    controlChannel = new DrawerControl(context, showLayout);
                    controlChannel.setId(1);
                    controlChannel.setDisplayedChild(1);
                    controlChannel.setTitle(selectedPlaylist.getName());
                    controlChannel.setOnDrawerControlListener(this);

                    controlChannel.getSearchView().addTextChangedListener(this);
                    int search_layout_height = (int) context.getResources().getDimension(R.dimen.search_height);
                    LayoutParams channelControlParams = new LayoutParams(-1, search_layout_height);
                    channelControlParams.setMargins(DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5));
                    allChannelLayout.addView(controlChannel, channelControlParams);

                    controlChannel.setSearchHint("Search channel...");
                    adapterChannel = new RecyclerViewAdapter(context, 7, null, -1, -2);
                    if (!selectedPlaylist.getChannelList().isEmpty()) {
                        listChannel.addAll(selectedPlaylist.getChannelList());
                    } else {
                        listChannel.add(3);
                    }
                    adapterChannel.setContents(listChannel);
                    adapterChannel.setOnItemClickListener(this);
                    adapterChannel.setNoIcon(true);
                    adapterChannel.setType_view(viewType);
                    final int spanLookup = 3;
                    GridLayoutManager manager = new GridLayoutManager(context, spanLookup);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Same span rule as the favourites grid: one of 3 spans in view type
                            // 11 for negative view types, otherwise the whole row.
                            if (adapterChannel.getTypeView() == 11 && adapterChannel.getItemViewType(position) < 0) {
                                return 1;
                            }
                            return spanLookup;
                        }
                    });
                    rvChannel = new RecyclerView(context);
                    int value = DisplayUtils.dpToPixels(5);
                    rvChannel.setPadding(value, value, value, value);
                    rvChannel.setHasFixedSize(true);
                    rvChannel.setLayoutManager(manager);
                    rvChannel.addItemDecoration(new EqualSpacingItemDecoration(2, 2));
                    rvChannel.setAdapter(adapterChannel);
                    LayoutParams rvParams = new LayoutParams(-1, -1);
                    rvParams.addRule(LayoutParams.BELOW, 1);
                    allChannelLayout.addView(rvChannel, rvParams);

                    flipperContent.addView(allChannelLayout);
                    INDEX_CHANNEL = flipperContent.getChildCount() - 1;
                    playlist_id = selectedPlaylist.getId();
                } else if (selectedPlaylist != null && selectedPlaylist.getId() != playlist_id) {
                    controlChannel.setTitle(selectedPlaylist.getName());
                    adapterChannel.setContents(0);
                    adapterChannel.notifyDataSetChanged();
                    listHelper.getChannelsFromPlaylist(selectedPlaylist, false, false);
                    playlist_id = selectedPlaylist.getId();
                }
                if (currentLayout != showLayout) flipperContent.setDisplayedChild(INDEX_CHANNEL);
                break;
            case LAYOUT_PLAYLIST:
                if (INDEX_PLAYLIST == -1) {
                    RelativeLayout allPlaylistLayout = new RelativeLayout(context);

                    controlPlaylist = new DrawerControl(context, showLayout);
                    controlPlaylist.setId(1);
                    int search_layout_height = (int) context.getResources().getDimension(R.dimen.search_height);
                    LayoutParams playlistControlParams = new LayoutParams(-1, search_layout_height);
                    playlistControlParams.setMargins(DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5));
                    allPlaylistLayout.addView(controlPlaylist, playlistControlParams);

                    controlPlaylist.setDisplayedChild(1);
                    controlPlaylist.setTitle(context.getString(NPFog.d(2105955345)));
                    controlPlaylist.hideSearch();
                    controlPlaylist.setOnDrawerControlListener(this);

                    adapterPlaylist = new RecyclerViewAdapter(context, 6, null, -1, -2);
                    // With no playlists, the single entry 4 is shown instead of an empty list.
                    if (!Playlist.playlists.isEmpty()) {
                        listPlaylist.addAll(Playlist.playlists);
                    } else {
                        listPlaylist.add(4);
                    }
                    adapterPlaylist.setContents(listPlaylist);
                    adapterPlaylist.setOnItemClickListener(this);
                    adapterPlaylist.setClickFavBtnToRemoveChannel(true);
                    final int spanLookup = 1;
                    GridLayoutManager manager = new GridLayoutManager(context, spanLookup);
                    rvPlaylist = new RecyclerView(context);
                    int value = DisplayUtils.dpToPixels(5);
                    rvPlaylist.setPadding(value, value, value, value);
                    rvPlaylist.setHasFixedSize(true);
                    rvPlaylist.setLayoutManager(manager);
                    rvPlaylist.addItemDecoration(new EqualSpacingItemDecoration(5, 2));
                    rvPlaylist.setAdapter(adapterPlaylist);
                    LayoutParams rvParams = new LayoutParams(-1, -1);
                    rvParams.addRule(LayoutParams.BELOW, 1);
                    allPlaylistLayout.addView(rvPlaylist, rvParams);

                    flipperContent.addView(allPlaylistLayout);
                    INDEX_PLAYLIST = flipperContent.getChildCount() - 1;
                }
                if (currentLayout != showLayout) flipperContent.setDisplayedChild(INDEX_PLAYLIST);
                break;
        }
        // currentLayout and prevLayout change only on a real page change. Showing the page that is
        // already visible keeps prevLayout, so the playlist button still has the same page to
        // return to.
        if (currentLayout != showLayout) {
            prevLayout = currentLayout;
            currentLayout = showLayout;
        }
    }

    @Override
    public void onDrawerControlClick(View view, int rightCommandId) {
        switch (view.getId()) {
            case R.id.iv_back:
                showNextLayout(LAYOUT_PLAYLIST, null);
                break;
            case R.id.iv_close:
                // Only when rightCommandId is 1: the channel filter is cleared with an empty
                // string and the keyboard is hidden.
                if (rightCommandId == 1) {
                    adapterChannel.getFilter().filter("");
                    InputMethodManager closeManager = (InputMethodManager) ((Activity) context)
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    closeManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                break;

        }
    }

    @Override
    public void onListItemClick(int viewType, Object item, int index) {
        switch (viewType) {
            case 6:
                // A playlist was picked: open its channels
                showNextLayout(1, item);
                // After a playlist is picked, the playlist control is set back to its child 1.
                controlPlaylist.setDisplayedChild(1);
                break;
            default:
                if (item instanceof Channel){
                    Channel channel = (Channel) item;
                    activity.playNextChannel(channel);
                }
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * One TextWatcher serves both search fields. Text is routed by the page currently shown, not
     * by the field it was typed into.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (currentLayout == 1) {
            adapterChannel.getFilter().filter(s);
        } else if (currentLayout == 2) {
            adapterFavourite.getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onLoadDataSuccess(Object p) {
        // The loaded object is cast to Playlist, so listHelper must report a Playlist here.
        notifyChannelsChange(((Playlist) p));
    }

    @Override
    public void onLoadDataError(String msg) {

    }
}
