/*
 * Builds and drives a right-side drawer for playback with three pages: playlists, the channels of
 * one playlist, and favourite channels. Each page is a title or search control above a
 * RecyclerView, and all pages sit in a ViewFlipper under a toolbar. A page is created the first
 * time showNextLayout asks for it, and its flipper child index is remembered so later calls only
 * switch children, with a slide animation chosen from the current and target pages. currentLayout
 * and prevLayout track navigation, while toolbar, control, item and search-text events all arrive
 * through the listener interfaces implemented here. The context must be a PlaybackActivity,
 * because the constructor casts it and both item clicks and the close button call into that
 * activity.
 */
package com.synerex.iptv.view.layout;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.synerex.iptv.R;
import com.synerex.iptv.adapter.RecyclerViewAdapter;
import com.synerex.iptv.interfaces.IListAdapter;
import com.synerex.iptv.interfaces.IToolbar;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.model.ListChannelHelper;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.utils.DisplayUtils;
import com.synerex.iptv.utils.EqualSpacingItemDecoration;
import com.synerex.iptv.utils.Log;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.PlaybackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the listener for its own toolbar, each page's DrawerControl, the adapters' item
 * clicks, the channel and favourite search fields, and channel loading, so each event is
 * dispatched here by view id or by currentLayout.
 */
public class RightMenuDrawerView extends RelativeLayout implements IToolbar.setOnToolbarButtonClickListener, DrawerControl.OnDrawerControlListener, IListAdapter.setOnItemClickListener, TextWatcher, ListChannelHelper.OnLoadData {



    /**
     * Each page's grid is placed BELOW ID_SEARCH_FLIPPER. This works because every page is its own
     * RelativeLayout holding exactly one control with that id.
     */
    public static final int ID_SEARCH_FLIPPER = 1;
    public static final int ID_TOOLBAR = 2;

    /**
     * Page identifiers passed to showNextLayout and DrawerControl. They are not flipper child
     * positions, which are kept separately in the INDEX_ fields.
     */
    public static final int LAYOUT_PLAYLIST = 0;
    public static final int LAYOUT_CHANNEL = 1;
    public static final int LAYOUT_FAVOURITE = 2;

    int height_search_layout;
    /**
     * Adapter view type read from shared preferences with default 11. It is given to the toolbar
     * and to the channel and favourite adapters, and it is refreshed when the sort button toggles
     * the view.
     */
    int viewType;
    ToolbarLandLayout toolbar;
    ViewFlipper flipperContent;

    //LAYOUT CHANNEL
    RecyclerView rvChannel;
    RecyclerViewAdapter adapterChannel;

    //LAYOUT FAVOURITE
    RecyclerView rvFavourite;
    RecyclerViewAdapter adapterFavourite;

    //LAYOUT PLAYLIST
    RecyclerView rvPlaylist;
    RecyclerViewAdapter adapterPlaylist;

    //CONTROLS
    DrawerControl controlPlaylist;
    DrawerControl controlChannel;
    DrawerControl controlFav;

    private int width;
    private int height;

    /**
     * Backing lists for the adapters, each filled when its page is built. An empty source is
     * replaced by a single Integer item instead of model objects.
     */
    List<Object> listChannel, listFav, listPlaylist;

    private Context context;
    private PlaybackActivity activity;
    /**
     * Flipper child position of each page, -1 until that page is built. Once set, the page is
     * reused rather than rebuilt.
     */
    public int INDEX_PLAYLIST = -1, INDEX_CHANNEL = -1, INDEX_FAVOURITE = -1;
    /**
     * currentLayout is -1 before the first page is shown. prevLayout holds the page shown before
     * the current one and drives the playlist toolbar button.
     */
    int currentLayout = -1;
    int prevLayout = -1;
    int playlist_id;
    ListChannelHelper listHelper;

    /**
     * Stores the sizes and the playlist id, then builds the UI at once. The loader listener is
     * registered before addView so any later channel load reports back here.
     */
    public RightMenuDrawerView(Context context, int width, int height, int playlist_id) {
        super(context);
        this.playlist_id = playlist_id;
        this.context = context;
        // Throws ClassCastException if the view is created from any other kind of context.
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
        // The stored preference must be an Integer, because the result is cast directly.
        viewType = (Integer) Tools.getSharedPreferences(MainApplication.getContext(), "1", Integer.valueOf(11));

        toolbar = new ToolbarLandLayout(context, viewType);
        toolbar.setOnToolbarButtonClickListener(this);
        toolbar.setId(ID_TOOLBAR);
        // Button 0 is the default selection; the favourites start path below switches it to button
        // 1.
        toolbar.setButtonSelected(0);
        LayoutParams paramsToolbar = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(toolbar, paramsToolbar);

        flipperContent = new ViewFlipper(context);
        LayoutParams paramsFlipper = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The flipper fills the drawer below the toolbar, which is why the toolbar's id is set
        // before this rule.
        paramsFlipper.addRule(RelativeLayout.BELOW, ID_TOOLBAR);
        addView(flipperContent, paramsFlipper);

        // Picks the first page. An id of -1 opens favourites, and an id with no matching playlist
        // opens the playlist list. Otherwise the channel page is built from
        // Playlist.getCurrentPlaylist(), not from the looked-up object.
        if (playlist_id == -1) {
            showNextLayout(LAYOUT_FAVOURITE, null);
            toolbar.setButtonSelected(1);
            // Showing favourites first leaves prevLayout at -1. Forcing it to LAYOUT_PLAYLIST lets
            // the playlist toolbar button build and open the playlist page; without it that button
            // would do nothing.
            prevLayout = LAYOUT_PLAYLIST;
        } else {
            Playlist playlist = Playlist.getPlaylistById(playlist_id);
            if (playlist == null) {
                showNextLayout(LAYOUT_PLAYLIST, null);
            } else {
                showNextLayout(LAYOUT_CHANNEL, Playlist.getCurrentPlaylist());
            }
        }

    }

    /**
     * Shows newLayout, creating the page on first use. object is read only for LAYOUT_CHANNEL,
     * where a Playlist chooses whose channels appear. Asking for the page already current skips
     * the child switch and leaves currentLayout and prevLayout unchanged.
     */
    public void showNextLayout(int newLayout, Object object) {
        // set transaction animation
        if ((currentLayout == LAYOUT_CHANNEL || currentLayout == LAYOUT_PLAYLIST) && (newLayout == LAYOUT_FAVOURITE)) {
            // back from left
            flipperContent.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
            flipperContent.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
        } else if (currentLayout == LAYOUT_FAVOURITE && (newLayout == LAYOUT_CHANNEL || newLayout == LAYOUT_PLAYLIST)) {
            // back from right
            flipperContent.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
            flipperContent.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
        } else if (currentLayout == LAYOUT_PLAYLIST && newLayout == LAYOUT_CHANNEL) {
            // come from right
            flipperContent.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
            flipperContent.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
        } else if (currentLayout == LAYOUT_CHANNEL && newLayout == LAYOUT_PLAYLIST) {
            // come from left
            flipperContent.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
            // Any other pair, such as the first call from -1 or a repeat of the current page,
            // keeps whatever animations were last set on the flipper.
            flipperContent.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
        }
        // Leaving channels for favourites resets the channel control to its default layout. This
        // relies on controlChannel existing whenever currentLayout is LAYOUT_CHANNEL.
        if (currentLayout == LAYOUT_CHANNEL && newLayout == LAYOUT_FAVOURITE) {
            controlChannel.setDefaultLayout();
        }

        // The sort button works only on the grid pages, so it is made INVISIBLE on the playlist
        // page, which keeps its space in the toolbar.
        if (newLayout != LAYOUT_PLAYLIST) {
            toolbar.findViewById(R.id.iv_sort).setVisibility(View.VISIBLE);
        } else {
            toolbar.findViewById(R.id.iv_sort).setVisibility(View.INVISIBLE);
        }

        switch (newLayout) {
            case LAYOUT_PLAYLIST: {
                // Built once: a title control with its search hidden, above a single-column list
                // of playlists.
                if (INDEX_PLAYLIST == -1) {
                    RelativeLayout mainView = new RelativeLayout(context);

                    //show search view
                    controlPlaylist = new DrawerControl(context, newLayout);
                    controlPlaylist.setId(ID_SEARCH_FLIPPER);
                    LayoutParams paramsControl = new LayoutParams(LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.search_height));
                    paramsControl.setMargins(DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5));
                    mainView.addView(controlPlaylist, paramsControl);
                    controlPlaylist.setDisplayedChild(1);
                    controlPlaylist.setTitle(context.getString(R.string.playlist_group));
                    controlPlaylist.hideSearch();
                    controlPlaylist.setOnDrawerControlListener(this);

                    //grid view for playlist
                    adapterPlaylist = new RecyclerViewAdapter(context, 6, null, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    if (!Playlist.playlists.isEmpty()) {
                        listPlaylist.addAll(Playlist.playlists);
                    } else {
                        // With no playlists, the adapter gets one Integer item instead of Playlist
                        // objects.
                        listPlaylist.add(4);
                    }
                    adapterPlaylist.setContents(listPlaylist);
                    adapterPlaylist.setOnItemClickListener(this);
                    adapterPlaylist.setClickFavBtnToRemoveChannel(true);
                    GridLayoutManager manager = new GridLayoutManager(context, 1);
                    rvPlaylist = new RecyclerView(context);
                    int padding = DisplayUtils.dpToPixels(5);
                    rvPlaylist.setPadding(padding, padding, padding, padding);
                    rvPlaylist.setHasFixedSize(true);
                    rvPlaylist.setLayoutManager(manager);
                    rvPlaylist.addItemDecoration(new EqualSpacingItemDecoration(5, 2));
                    rvPlaylist.setAdapter(adapterPlaylist);

                    LayoutParams paramGrid = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    paramGrid.addRule(RelativeLayout.BELOW, ID_SEARCH_FLIPPER);
                    mainView.addView(rvPlaylist, paramGrid);


                    flipperContent.addView(mainView);
                    // The page was just appended, so its position is the last child index.
                    INDEX_PLAYLIST = flipperContent.getChildCount() - 1;
                }
                // Switches the flipper only when arriving from a different page.
                if (currentLayout != newLayout) {
                    flipperContent.setDisplayedChild(INDEX_PLAYLIST);
                }
                break;
            }
            case LAYOUT_CHANNEL: {

                // Any object that is not a Playlist, including null from the toolbar or back
                // paths, leaves ply null, so the existing channel page is simply shown again.
                Playlist ply = null;
                if (object instanceof Playlist) {
                    ply = (Playlist) object;
                    Log.i("Open playlist ID: " + ply.getId() + " Name: " + ply.getName());
                }

                // The channel page can only be built when a playlist is supplied.
                if (INDEX_CHANNEL == -1 && ply != null) {
                    //show search view
                    RelativeLayout mainView = new RelativeLayout(context);
                    controlChannel = new DrawerControl(context, newLayout);
                    controlChannel.setId(ID_SEARCH_FLIPPER);
                    controlChannel.setDisplayedChild(1);
                    controlChannel.setTitle(ply.getName());
                    controlChannel.setOnDrawerControlListener(this);
                    // Each edit reaches onTextChanged, which filters whichever page is current.
                    controlChannel.getSearchView().addTextChangedListener(this);

                    LayoutParams paramsControl = new LayoutParams(LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.search_height));
                    paramsControl.setMargins(DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5));
                    mainView.addView(controlChannel, paramsControl);

                    controlChannel.setSearchHint("Search channel...");

                    //grid view for channels
                    adapterChannel = new RecyclerViewAdapter(context, 7, null, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    if (!ply.getChannelList().isEmpty()) {
                        listChannel.addAll(ply.getChannelList());
                    } else {
                        // An empty playlist puts one Integer item into the list instead of
                        // channels.
                        listChannel.add(3);
                    }
                    adapterChannel.setContents(listChannel);
                    adapterChannel.setOnItemClickListener(this);
                    adapterChannel.setNoIcon(true);
                    adapterChannel.setType_view(viewType);

                    final GridLayoutManager manager = new GridLayoutManager(context, 3);
                    // Three-column grid. When the adapter's type view is 11, items with a negative
                    // view type take one column each, so three fit in a row; every other item
                    // spans all three columns.
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (adapterChannel.getTypeView() == 11 && adapterChannel.getItemViewType(position) < 0)
                                return 1;
                            return 3;
                        }
                    });
                    rvChannel = new RecyclerView(context);
                    int padding = DisplayUtils.dpToPixels(5);
                    rvChannel.setPadding(padding, padding, padding, padding);
                    rvChannel.setHasFixedSize(true);
                    rvChannel.setLayoutManager(manager);
                    rvChannel.addItemDecoration(new EqualSpacingItemDecoration(2, 2));
                    rvChannel.setAdapter(adapterChannel);
                    LayoutParams paramsChannel = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    paramsChannel.addRule(RelativeLayout.BELOW, ID_SEARCH_FLIPPER);
                    mainView.addView(rvChannel, paramsChannel);
                    flipperContent.addView(mainView);
                    // Records the flipper position and then the id of the playlist shown, so a
                    // later call with the same playlist reuses the page without reloading.
                    INDEX_CHANNEL = flipperContent.getChildCount() - 1;
                    // update current playlist ID
                    playlist_id = ply.getId();

                } else if (ply != null && ply.getId() != playlist_id) {
                    // notify item change
                    controlChannel.setTitle(ply.getName());
                    // For a different playlist, the grid is cleared and retitled at once, then
                    // filled when the helper calls onLoadDataSuccess, which runs
                    // notifyChannelsChange. playlist_id is updated right away, so reopening the
                    // same playlist before the load returns starts no second load.
                    adapterChannel.setContents(0);
                    adapterChannel.notifyDataSetChanged();
                    // reload channels of the playlist
                    listHelper.getChannelsFromPlaylist(ply, false, false);
                    // update current playlist ID
                    playlist_id = ply.getId();
                }

                if (currentLayout != newLayout) {
                    flipperContent.setDisplayedChild(INDEX_CHANNEL);
                }

                break;
            }
            case LAYOUT_FAVOURITE: {

                // Favourites page: the control shows child 0 with its search field above a grid.
                // Unlike the other pages, this grid adds no spacing decoration.
                if (INDEX_FAVOURITE == -1) {
                    //show LAYOUT_FAVOURITE view
                    RelativeLayout mainView = new RelativeLayout(context);
                    controlFav = new DrawerControl(context, newLayout);
                    controlFav.setId(ID_SEARCH_FLIPPER);
                    controlFav.setOnDrawerControlListener(this);

                    LayoutParams paramsControl = new LayoutParams(LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.search_height));
                    paramsControl.setMargins(DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5), DisplayUtils.dpToPixels(5));
                    controlFav.setDisplayedChild(0);
                    controlFav.getSearchView().addTextChangedListener(this);
                    mainView.addView(controlFav, paramsControl);
                    controlFav.setSearchHint("Search favourite...");


                    //grid view for LAYOUT_FAVOURITE
                    adapterFavourite = new RecyclerViewAdapter(context, 7, null, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                    // listFav is filled only here, when the page is first built.
                    if (!Channel.getFavourites().isEmpty()) {
                        listFav.addAll(Channel.getFavourites());
                    } else {
                        listFav.add(3);
                    }
                    adapterFavourite.setContents(listFav);
                    adapterFavourite.setOnItemClickListener(this);
                    adapterFavourite.setNoIcon(true);
                    adapterFavourite.setType_view(viewType);

                    final GridLayoutManager manager = new GridLayoutManager(context, 3);
                    // Same span rule as the channel grid, checked against the favourites adapter.
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (adapterFavourite.getTypeView() == 11 && adapterFavourite.getItemViewType(position) < 0)
                                return 1;
                            return 3;
                        }
                    });
                    rvFavourite = new RecyclerView(context);
                    int padding = DisplayUtils.dpToPixels(5);
                    rvFavourite.setPadding(padding, padding, padding, padding);
                    rvFavourite.setHasFixedSize(true);
                    rvFavourite.setLayoutManager(manager);
                    rvFavourite.setAdapter(adapterFavourite);

                    LayoutParams paramGrid = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    paramGrid.addRule(RelativeLayout.BELOW, ID_SEARCH_FLIPPER);
                    mainView.addView(rvFavourite, paramGrid);

                    flipperContent.addView(mainView);
                    INDEX_FAVOURITE = flipperContent.getChildCount() - 1;
                }

                if (currentLayout != newLayout) {
                    flipperContent.setDisplayedChild(INDEX_FAVOURITE);
                }
                break;
            }
        }

        // Example: moving from favourites (2) to playlist (0) sets prevLayout to 2 and
        // currentLayout to 0. A repeated call for 0 changes neither value.
        if (currentLayout != newLayout) {
            prevLayout = currentLayout;
            currentLayout = newLayout;
        }

    }

    /**
     * Replaces the channel grid's contents with the playlist's channels, or with the Integer 3
     * when it has none, then redraws. adapterChannel is used directly, so the channel page must
     * already exist.
     */
    public void notifyChannelsChange(Playlist ply) {
        if (ply.getChannelList().isEmpty()) {
            adapterChannel.setContents(3);
        } else {
            adapterChannel.setContents(ply.getChannelList());
        }
        adapterChannel.notifyDataSetChanged();
    }

    /**
     * Resets the channel control first whenever the channel page is showing, so any toolbar button
     * leaves that control in its default state.
     */
    @Override
    public void onToolbarClick(View v) {
        // toolbar click listener
        if (currentLayout == LAYOUT_CHANNEL) {
            controlChannel.setDefaultLayout();
        }
        switch (v.getId()) {
            case R.id.btn_favourite: {
                showNextLayout(LAYOUT_FAVOURITE, null);
                break;
            }
            case R.id.btn_playlist: {
                // Returns to whichever of playlist or channel was shown last. Example: start on
                // playlists, open favourites (prevLayout 0), then press playlist to show page 0,
                // which sets prevLayout to 2. Pressing it again then does nothing.
                if (prevLayout != LAYOUT_FAVOURITE && prevLayout != -1) {
                    showNextLayout(prevLayout, null);
                }
                break;
            }
            case R.id.iv_close: {
                // Hides the soft keyboard before asking the activity to close the drawer.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                activity.closeNavigationDrawer();
                break;
            }
            case R.id.iv_sort: {
                // Toggling on either page toggles both adapters, so the channel and favourite
                // grids stay in the same mode. The new type is read back into viewType and shown
                // on the toolbar.
                if (currentLayout == LAYOUT_CHANNEL) {
                    if (adapterChannel != null) {
                        adapterChannel.changeView();// update view
                        if (adapterFavourite != null)// update fav view
                            adapterFavourite.changeView();
                        viewType = adapterChannel.getTypeView();
                        toolbar.setButtonViewType(viewType);
                    }
                }
                if (currentLayout == LAYOUT_FAVOURITE) {
                    if (adapterFavourite != null) {
                        adapterFavourite.changeView();// update view
                        if (adapterChannel != null)// update channel view
                            adapterChannel.changeView();
                        viewType = adapterFavourite.getTypeView();
                        toolbar.setButtonViewType(viewType);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDrawerControlClick(View v, int layoutIndex) {
        // iv_back goes to the playlist page no matter which page's control sent it.
        switch (v.getId()) {
            case R.id.iv_back:
                showNextLayout(LAYOUT_PLAYLIST, null);
                break;
            case R.id.iv_close:
                // Closing the channel search clears the filter with an empty query and hides the
                // keyboard. For other pages this button does nothing here.
                if (layoutIndex == LAYOUT_CHANNEL) {
                    adapterChannel.getFilter().filter("");
                    InputMethodManager imm = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
        }
    }

    @Override
    public void onListItemClick(int adapterType, Object item, int pos) {
        // 6 is the type the playlist adapter was created with, so its items open the channel page
        // for that playlist; the playlist control is then set back to child 1.
        switch (adapterType) {
            case 6: {
                // playlist item clicked
                showNextLayout(LAYOUT_CHANNEL, item);
                controlPlaylist.setDisplayedChild(1);
                break;
            }
            default: {
                // Channel and favourite items ask the activity to play the channel. Items that are
                // not Channel objects, such as the Integer added for an empty list, are ignored.
                if (item instanceof Channel) {
                    Channel channel = (Channel) item;
                    activity.playNextChannel(channel);
                }
                break;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence query, int i, int i1, int i2) {
        // Both search fields share this watcher, so the query goes to whichever page is showing.
        // Text typed while the playlist page is current is ignored.
        if (currentLayout == LAYOUT_CHANNEL) {
            adapterChannel.getFilter().filter(query);
        } else if (currentLayout == LAYOUT_FAVOURITE) {
            adapterFavourite.getFilter().filter(query);
        }
    }

    /**
     * Only onTextChanged is needed for live filtering, so the other two TextWatcher callbacks stay
     * empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Called by ListChannelHelper after getChannelsFromPlaylist. The result is cast to Playlist,
     * so the helper must deliver one.
     */
    @Override
    public void onLoadDataSuccess(Object object) {
        Playlist playlist = (Playlist) object;
        notifyChannelsChange(playlist);
    }

    /**
     * Load errors are ignored, which leaves the channel grid as it was cleared when the playlist
     * changed.
     */
    @Override
    public void onLoadDataError(String error) {

    }
}
