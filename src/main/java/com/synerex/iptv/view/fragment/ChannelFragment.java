/*
 * Shows one playlist's channels as an expandable grid grouped by category, with a flat list beside
 * it for text search, and lets the user select channels to preview, copy, delete or rename.
 * onCreateView either reuses an already loaded playlist and calls setupUI at once, or starts an
 * asynchronous load whose onLoadDataSuccess or onLoadDataError callback builds or refreshes the
 * screen. setupUI wires adapters and listeners once and sets isFirstCreate; later reloads go
 * through updateUI, which rebuilds the sections on the existing adapters. Edits made through
 * FileManager return a result array that uploadContent turns into an error report or a server
 * upload. A three-step showcase tour is chained through onClick by changing the id of the
 * showcase's end button.
 */
package com.synerex.iptv.view.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.synerex.iptv.R;
import com.synerex.iptv.adapter.RecyclerViewAdapter;
import com.synerex.iptv.interfaces.IListAdapter;
import com.synerex.iptv.interfaces.IToolbar;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.manager.ActivityNavigation;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.ListChannelHelper;
import com.synerex.iptv.model.entity.Category;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.MenuItem;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.model.entity.Thumb;
import com.synerex.iptv.model.entity.User;
import com.synerex.iptv.sectionedrecyclerviewadapter.ExpandableChannelSection;
import com.synerex.iptv.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.Device;
import com.synerex.iptv.utils.EqualSpacingItemDecoration;
import com.synerex.iptv.utils.FileManager;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.ChannelActivity;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.layout.ActionSheet;
import com.synerex.iptv.view.layout.BottomMenu;
import com.synerex.iptv.view.layout.CreatePlaylistDialog;
import com.synerex.iptv.view.layout.EdittextChannelLayout;
import com.synerex.iptv.view.layout.InfoChannelLayout;
import com.synerex.iptv.view.layout.ToolbarLayout;
import com.synerex.mdcdialog.MDCDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for toolbar buttons, item clicks and long clicks from both
 * lists, load callbacks, bottom-menu buttons, search text changes and showcase buttons.
 */
public class ChannelFragment extends Fragment implements
        IToolbar.setOnToolbarButtonClickListener,
        IListAdapter.setOnItemLongClickListener,
        ListChannelHelper.OnLoadData,
        IListAdapter.setOnItemClickListener,
        BottomMenu.OnBottomMenuClickListener,
        TextWatcher, View.OnClickListener {
    @Bind(R.id.list_channel)
    RecyclerView recyclerView;
    @Bind(R.id.list_searching)
    RecyclerView rvSearch;
    @Bind(R.id.toolbar)
    ToolbarLayout toolbar;
    @Bind(R.id.bottom_menu)
    BottomMenu bottomMenu;
    @Bind(R.id.layout_search)
    View search_header;
    @Bind(R.id.ll_search)
    LinearLayout llSearchResult;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.btn_add_channel)
    Button btnAddChannel;
    @Bind(R.id.rl_list_channel)
    RelativeLayout rlListChannel;

    /**
     * Kept after the add-to-playlist dialog opens so setCreateDialogPath can push a chosen
     * location into it.
     */
    CreatePlaylistDialog dialogCreate = null;
    /**
     * Looked up in setupUI, so it stays null until the first playlist has been shown.
     */
    ImageView iv_clear_text;
    /**
     * Holds one expandable section per channel category and tracks the current selection that the
     * bottom menu acts on.
     */
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Flat list of every channel in the playlist; its filter is driven by the search field.
     */
    private RecyclerViewAdapter searchAdapter;
    /**
     * Null until setupUI runs, which is why dispatchTouchEvent checks it before use.
     */
    EditText edtSearch;
    /**
     * Working playlist for the screen. It is replaced after each successful load and reset from
     * the store on each load error.
     */
    Playlist playlist;
    /**
     * Set from the intent, or from the unsaved playlist on the forceReload path. onLoadDataError
     * reads it to rebuild the playlist from the store.
     */
    int id;
    /**
     * False until setupUI has run; onLoadDataSuccess reads it to choose between the first full
     * setup and a later updateUI.
     */
    boolean isFirstCreate = false;
    ListChannelHelper listHelper;
    /**
     * onLoadDataError reads this to pick the "load cancelled" or "refresh cancelled" message. It
     * is reset to 0 on success and on a non-empty error, and left as it is when the load is
     * cancelled.
     */
    int isLoading = 0;//0: no loading, 1: load link, 2: refresh link
    /**
     * Created on first use by showShowcaseForView and reused for every later step of the tour.
     */
    public ShowcaseView showcaseView;
    /**
     * Set once the item showcase has actually been shown; after that, the first long click also
     * points the tour at the Preview button.
     */
    public boolean bShowcase = false;
    /**
     * Set when the launching intent carries a forceReload extra, and cleared again in the branch
     * that handles it.
     */
    public boolean forceReload = false;
    /**
     * Only written in this class: 1 when the screen opens on the unsaved playlist, 2 once
     * showSaveDialog has opened.
     */
    public int askToSave = 0; // 0: no dialog, 1: unsaved playlist, 2: save dialog
    /**
     * Builds both adapters and the toolbar before any playlist data is known, then chooses how the
     * playlist is obtained. The already-loaded and forceReload paths call setupUI synchronously.
     * The load path leaves setup to onLoadDataSuccess, so the bound views stay empty until that
     * callback arrives.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel, container, false);
        ButterKnife.bind(this, view);
        // Registers the fragment with FragmentControl; onDestroy removes it again.
        FragmentControl.instant().addFragment(this);
        // The stored view type (key "1", default 11) is given to the toolbar icon and to both
        // adapters, so the grid and the search list start in the same mode that changeViewType
        // later toggles in step.
        int type_view = (int) Tools.getSharedPreferences(getActivity(), "1", 11);
        toolbar.setSortImage(type_view);
        toolbar.setHideNotify(true);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        sectionAdapter.setType_view(type_view);
        searchAdapter = new RecyclerViewAdapter(getActivity(), 7,null, -1, -2);
        searchAdapter.setType_view(type_view);
        searchAdapter.setContents(0);
        listHelper = new ListChannelHelper(getActivity());
        // Load results for this helper come back through onLoadDataSuccess and onLoadDataError.
        listHelper.setOnLoadData(this);
        //setup ui
        if (getActivity().getIntent().hasExtra("forceReload")) forceReload = true;
        // The click on this left icon reaches onToolbarClick like the other toolbar buttons.
        toolbar.setLeftIcon(ContextCompat.getDrawable(getActivity(), R.drawable.btn_back));
        toolbar.setOnToolbarButtonClickListener(this);
        // Normal path: the playlist id comes from the intent, with -1 when the extra is missing.
        if (!forceReload) {
            id =  getActivity().getIntent().getIntExtra("id",-1);
            Playlist pl = Playlist.getPlaylistById(id);
            toolbar.setTitle(pl.getName());
            // A reload is forced only on the first opening of the channel screen since the
            // application started, and only when the big-file preference is on. The flag is
            // cleared right away so later openings can reuse the loaded playlist.
            boolean reload = MainApplication.isFirstLoadChannelActivity && (boolean)Tools.getSharedPreferences(getActivity(), Constants.SHARE_BIG_FILE, false);
            MainApplication.isFirstLoadChannelActivity = false;
            // If the requested playlist is already the current one and no reload is forced, its
            // channels are used directly. Otherwise isLoading is set to 1 and the UI is built when
            // the load reports back.
            if (Playlist.getCurrentId() == id && !reload) {//opened
                playlist = Playlist.getCurrentPlaylist();
                // An empty playlist shows the button: type 0 labels it "Add New Channel", any
                // other type "Refresh", matching the two actions that setupUI gives its click
                // handler.
                if (playlist.getChannelList().isEmpty()) {
                    btnAddChannel.setVisibility(View.VISIBLE);
                    if (playlist.getType() == 0) btnAddChannel.setText("Add New Channel");
                    else btnAddChannel.setText("Refresh");
                }
                setupUI();
            } else {
                isLoading = 1;
                listHelper.getChannelsFromPlaylist(Playlist.getPlaylistById(id), false, true);
            }
        } else {
            // Unsaved-playlist path: the flag is reset and the screen uses Playlist.unsavePlaylist
            // directly, with no load.
            forceReload = false;
            playlist = Playlist.unsavePlaylist;
            id = playlist.getId();
            toolbar.setTitle(playlist.getName());
            if (playlist.getChannelList().isEmpty()) {
                btnAddChannel.setVisibility(View.VISIBLE);
                if (playlist.getType() == 0) btnAddChannel.setText("Add New Channel");
                else btnAddChannel.setText("Refresh");
            }
            // Marks that this playlist has not been saved yet; showSaveDialog later moves the
            // value to 2.
            askToSave = 1;
            setupUI();
        }
        return view;
    }

    /**
     * Offers to keep the unsaved playlist under a name. Save uses the typed name, or the name
     * derived from the path when the field is empty, adds the playlist to the local ones and
     * finishes the activity. Cancel only puts mustReload=1 on the intent the caller passed in and
     * does nothing else here.
     */
    public void showSaveDialog(final Intent intent) {
        askToSave = 2;
        MDCDialog dialog = new MDCDialog(getActivity(), 1);
        dialog.setTitle("Save Playlist");
        // The dialog layout is inflated from the application context, and its URL field is
        // prefilled with the playlist path.
        View playlist_view = View.inflate(getActivity().getApplicationContext(), R.layout.dialog_save_playlist, null);
        final EditText edtName = (EditText) playlist_view.findViewById(R.id.edt_name);
        final EditText url = (EditText) playlist_view.findViewById(R.id.edt_url);
        url.setText(playlist.getPath());
        edtName.setText(Tools.getNameFromPath(playlist.getPath()));
        dialog.setView(playlist_view);
        dialog.setPositiveButton("Save", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog dialog, TextView v) {
                String newName = Tools.getNameFromPath(playlist.getPath());
                if (!edtName.getText().toString().equals("")) newName = edtName.getText().toString();
                playlist.setName(newName);
                Playlist.addLocalPlaylist(playlist);
                getActivity().finish();
            }
        });

        dialog.setNegativeButton("Cancel", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog dialog, TextView v) {
                intent.putExtra("mustReload", 1);
            }
        });
        dialog.show();
    }
    /**
     * Fragment has no touch-dispatch callback, so this runs only when called from outside. It
     * always returns the event it was given, unchanged.
     */
    public MotionEvent dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getActivity()==null) return event;
            // The focused view supplies the context and window token needed to hide the keyboard.
            View v = getActivity().getCurrentFocus();

            // If we've received a touch notification that the user has touched
            // outside the
            // EditText,
            // clear the focus and hide the keyboard.
            if (edtSearch!= null && edtSearch.isFocused()) {
                Rect outRect = new Rect();
                edtSearch.getGlobalVisibleRect(outRect);

                // A touch-down outside the search box's visible rectangle drops the focus and
                // hides the soft keyboard. Touches inside the box leave it as it is.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    edtSearch.clearFocus();

                    final InputMethodManager inputManager = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return event;
    }

    /**
     * Tries the channel-item showcase once the activity exists. showItemShowcase returns at once
     * if the tour has already been shown.
     */
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showItemShowcase();
    }

    /**
     * Needs playlist to be set first. It sets isFirstCreate so later loads call updateUI instead,
     * then wires the add/refresh button, the search header and the bottom menu, and builds both
     * lists.
     */
    public void setupUI() {
        isFirstCreate = true;
        btnAddChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 opens the add-channel dialog. Any other type reloads the playlist from
                // the store with isLoading=2, and the result arrives in onLoadDataSuccess.
                if (playlist.getType() == 0) showDialogAddChannel();
                else  {
                    isLoading = 2;
                    listHelper.getChannelsFromPlaylist(Playlist.getPlaylistById(playlist.getId()), false, true);
                }
            }
        });
        //setup search
        iv_clear_text = (ImageView) search_header.findViewById(R.id.iv_clear);
        // The clear button brings back the category list and empties the field. setText("") also
        // fires onTextChanged, which makes the same visibility changes.
        iv_clear_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlListChannel.setVisibility(View.VISIBLE);
                llSearchResult.setVisibility(View.GONE);
                iv_clear_text.setVisibility(View.GONE);
                edtSearch.setText("");
            }
        });
        search_header.clearFocus();
        edtSearch = (EditText) search_header.findViewById(R.id.edt_search);
        // The fragment's onTextChanged filters the search list and switches between the two
        // panels.
        edtSearch.addTextChangedListener(this);
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });


        //setup bottom menu
        boolean isBound = false;
        // isBound holds only for type 0 playlists whose ext is 0 or whose path contains the sample
        // URL. Rename and Delete are shown only when it holds; the type check at 321 is already
        // covered, because isBound requires type 0.
        if (playlist.getType() == 0 && (playlist.getExt() == 0 || playlist.getPath().contains(Constants.URL_SAMPLE)))
            isBound = true;
        // Preview and Copy to are added for every playlist type.
        List<MenuItem> temp = new ArrayList<>();
        temp.add(new MenuItem(R.id.btn_preview, "Preview", R.drawable.ico_import));
        temp.add(new MenuItem(R.id.btn_copy_to,"Copy to", R.drawable.ico_move_to));
        bottomMenu.addMenuButton(temp);
        if (playlist.getType() != 1 && isBound) {
            bottomMenu.showRename(true);
            bottomMenu.showDelete(true);
        } else {
            bottomMenu.showRename(false);
            bottomMenu.showDelete(false);
        }
        bottomMenu.setOnBottomMenuClickListener(this);
        createChannelList();
        createSearchList();
    }

    /**
     * Passes a chosen location to the add-to-playlist dialog only while it is on screen; otherwise
     * the path is dropped.
     */
    public  void setCreateDialogPath(String path) {
        if (dialogCreate!= null && dialogCreate.isShowing()) {
            dialogCreate.setEdtLocation(path);
        }
    }

    /**
     * Groups the playlist's channels by category and adds one expandable section per category,
     * tagging each section with the value that addSection returns. The grid has
     * Device.numChannelItem columns, and the span lookup decides how many of them each row item
     * uses.
     */
    public void createChannelList() {
        List<Category> categories = Category.sortStreamsByCategory(playlist.getChannelList());
        for (Category category : categories ) {
            ExpandableChannelSection section = new ExpandableChannelSection(getActivity(), sectionAdapter, category.getName(), category.getChannels());
            section.setTag(sectionAdapter.addSection(section));
            section.setOnItemClickHandler(this);
            section.setOnItemLongClickHander(this);
        }
        GridLayoutManager sectionedGridLayoutManager = new GridLayoutManager(getActivity(), Device.numChannelItem);
        // Header rows (type 0) always fill the whole row. Items fill the whole row in view type 10
        // and one column otherwise. For example, with numChannelItem = 3, grid mode puts three
        // channels under each full-width header, while type 10 stacks them one per row.
        sectionedGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch(sectionAdapter.getSectionItemViewType(position)) {
                        case 0: // header
                            return Device.numChannelItem;
                        default:
                            if (sectionAdapter.getTypeView() == 10) return Device.numChannelItem;
                            return 1;
                    }
                }
            });
        // The spacing decoration is added here and nowhere else, and this method is called only
        // from setupUI.
        recyclerView.addItemDecoration(new EqualSpacingItemDecoration(2,2));
        recyclerView.setLayoutManager(sectionedGridLayoutManager);
        recyclerView.setAdapter(sectionAdapter);
    }

    /**
     * Fills the search list with every channel of the playlist, sorted with mode 2, and routes its
     * clicks to the same handlers as the grid.
     */
    public void createSearchList() {
        searchAdapter.setOnItemLongClickListener(this);
        searchAdapter.setOnItemClickListener(this);
        searchAdapter.setContents(playlist.getChannelList());
        searchAdapter.sortBy(2);
        rvSearch.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), Device.numChannelItem);
        // In the search list an item takes one column only when the view type is 11 and the
        // adapter reports item type -1. Every other row spans all numChannelItem columns.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (searchAdapter.getTypeView() == 11 && searchAdapter.getItemViewType(position) == -1)
                    return 1;
                return Device.numChannelItem;
            }
        });
        rvSearch.setLayoutManager(mLayoutManager);
        rvSearch.setAdapter(searchAdapter);
    }

    /**
     * Refreshes an already built screen after a reload. A non-null p replaces the working
     * playlist; onLoadDataSuccess passes null because it has already set it. The toolbar, bottom
     * menu and selection are reset, the sections are rebuilt from scratch, and the add button is
     * shown only when no categories result.
     */
    public void updateUI(Playlist p) {
        if (p != null) playlist = new Playlist(p);
        toolbar.setToolbarText(playlist.getName());
        toolbar.changeVisible(0);
        // Delete and Preview are shown only for type 0 playlists and hidden for every other type.
        if (playlist.getType() == 0) {
            bottomMenu.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
            bottomMenu.findViewById(R.id.btn_preview).setVisibility(View.VISIBLE);
        } else {
            bottomMenu.findViewById(R.id.btn_delete).setVisibility(View.GONE);
            bottomMenu.findViewById(R.id.btn_preview).setVisibility(View.GONE);
        }
        bottomMenu.setVisibility(View.GONE);
        sectionAdapter.clearSelection();
        List<Category> categories = Category.sortStreamsByCategory(playlist.getChannelList());
        // Old sections are removed before the new ones are added; otherwise each reload would add
        // its categories again.
        sectionAdapter.removeAllSections();
        for (Category category : categories ) {
            ExpandableChannelSection section = new ExpandableChannelSection(getActivity(), sectionAdapter, category.getName(), category.getChannels());
            section.setTag(sectionAdapter.addSection(section));
            section.setOnItemClickHandler(this);
            section.setOnItemLongClickHander(this);
        }
        searchAdapter.setContents(playlist.getChannelList());
        btnAddChannel.setVisibility(categories.isEmpty()? View.VISIBLE: View.GONE);
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Unregisters the fragment that onCreateView registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentControl.instant().removeFragment(this);
    }

    /**
     * Handles the toolbar buttons: sort toggles the view type, more opens the action sheet, the
     * add-playlist button goes back, and cancel leaves selection mode.
     */
    @Override
    public void onToolbarClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sort:
                // The icon follows the new type: btn_list when it is 10, btn_module otherwise.
                int type = changeViewType();
                ((ImageView)v).setImageDrawable(ContextCompat.getDrawable(getActivity(), type == 10?R.drawable.btn_list: R.drawable.btn_module));
                break;
            case R.id.btn_more:
                final ActionSheet _menuWindow = new ActionSheet(getActivity());
                // Unlike setupUI, this isBound admits only type 0 with ext 0, so the sample
                // playlist gets no Add Channel entry here.
                boolean isBound = false;
                if (playlist.getType() == 0 && playlist.getExt() == 0) isBound = true;
                if (playlist.getType() != 1 && isBound )_menuWindow.addItems(MenuItem.ACTION_ADD_CHANNEL, MenuItem.ACTION_EXPAND_ALL, MenuItem.ACTION_COLLAPSE_ALL, MenuItem.ACTION_REFRESH);
                else _menuWindow.addItems(MenuItem.ACTION_EXPAND_ALL, MenuItem.ACTION_COLLAPSE_ALL, MenuItem.ACTION_REFRESH);
                _menuWindow.setItemClickListener(new ActionSheet.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int item) {
                        switch (item) {
                            case MenuItem.ACTION_ADD_CHANNEL_ID:
                                showDialogAddChannel();
                                break;
                            case MenuItem.ACTION_EXPAND_ALL_ID:
                                sectionAdapter.expandAll();
                                break;
                            case MenuItem.ACTION_COLLAPSE_ALL_ID:
                                sectionAdapter.collapseAll();
                                break;
                            case MenuItem.ACTION_REFRESH_ID:
                                // Marks the load as a refresh so that a cancellation shows the
                                // refresh message.
                                isLoading = 2;
                                listHelper.getChannelsFromPlaylist(Playlist.getPlaylistById(playlist.getId()), false, true);
                                break;
                        }
                    }
                });
                _menuWindow.showMenu();
                break;
            case R.id.btn_add_playlist:
                getActivity().onBackPressed();
                break;
            case R.id.tv_cancel:
                cancelSelectionMode();
                break;
        }
    }

    /**
     * True while at least one channel is selected in the grid.
     */
    public boolean isSelecting() {
        int count = sectionAdapter.getSelectedItemCount();
        if (count > 0) return true;
        return false;
    }

    /**
     * Does nothing when no channel is selected; otherwise restores the toolbar, hides the bottom
     * menu and clears the selection.
     */
    public void cancelSelectionMode() {
        if (isSelecting()) {
            toolbar.changeVisible(0);
            showAltNavigation(0);
            sectionAdapter.clearSelection();
        }
    }

    /**
     * Toggles both adapters and redraws them, then returns the grid's new type. The two adapters
     * stay in step because onCreateView gave them the same starting value.
     */
    public int changeViewType() {
        sectionAdapter.changeView();
        searchAdapter.changeView();
        notifyChange();
        return sectionAdapter.getTypeView();
    }

    public int getViewType() {
        return sectionAdapter.getTypeView();
    }

    public void notifyChange() {
        searchAdapter.notifyDataSetChanged();
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Turning off dismiss-after-click keeps the dialog open when getChannel returns null, so the
     * user can correct the input. The channel is added to the stored playlist looked up by id, not
     * to the working copy, and the result goes to uploadContent.
     */
    public void showDialogAddChannel() {
        MDCDialog dialog = new MDCDialog(getActivity(), 1);
        dialog.setTitle("Add Channel");
        final EdittextChannelLayout table = new EdittextChannelLayout(getActivity());
        dialog.setView(table);
        dialog.setDismissAfterClick(false);
        dialog.setPositiveButton("Add", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog dialog, TextView v) {
                Channel channel = table.getChannel();
                if (channel == null) return;
                Playlist tempPlaylist = Playlist.getPlaylistById(playlist.getId());
                Object[] re = FileManager.addChanneltoPlaylist(getActivity(), tempPlaylist, channel);
                uploadContent(re);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * In selection mode, a tap toggles a grid item, where data is the section name; taps from the
     * search list pass a Channel and are ignored in that mode. Otherwise the channel is taken
     * directly or looked up in its section. Position -1 opens an info dialog; any other position
     * starts playback.
     */
    public void onListItemClick(int itemView, Object data, int position) {
        if (showcaseView != null) showcaseView.hide();
        if (sectionAdapter.getSelectedItemCount() > 0) {
            if (data instanceof String) {
                sectionAdapter.toggleSelection(sectionAdapter.getSection((String) data), position);
                showAltNavigation(sectionAdapter.getSelectedItemCount());
            }
        } else {
            Channel channel;
            if (data instanceof Channel) channel = (Channel) data;
            else {
                Object item = sectionAdapter.getSection((String) data).getItemAtPositon(position);
                // A looked-up item that is null or not a Channel is ignored.
                if (item == null || !(item instanceof Channel)) return;
                channel = (Channel) item;
            }
            if (position == -1) {
                MDCDialog dialog = new MDCDialog(getActivity(), 4);
                dialog.setTitle("Channel Info");
                View info_view = new InfoChannelLayout(getActivity(), channel, null);
                dialog.setView(info_view);
                dialog.setPositiveButton("OK", null);
                dialog.show();
            } else {
                ActivityNavigation.startPlayback(getActivity(), channel);
                sectionAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onListItemLongClick(int itemView, Object data, int position) {
        if (showcaseView != null) showcaseView.hide();
        if (sectionAdapter.getSelectedItemCount() == 0 && edtSearch.getText().toString().equals("")) {
            edtSearch.clearFocus();
            sectionAdapter.toggleSelection(sectionAdapter.getSection((String) data), position);
            showAltNavigation(sectionAdapter.getSelectedItemCount());
            // Once the item tour has been shown, the first selection also points the showcase at
            // the Preview button.
            if (bShowcase == true)
                ((ChannelActivity)getActivity()).showShowcase(bottomMenu.findViewById(R.id.btn_preview));
            return true;
        }
        return false;
    }

    /**
     * With a count above zero the bottom menu is shown and the toolbar switches to mode -1. Rename
     * is shown for exactly one selection on a type 0 playlist and hidden for two or more; with one
     * selection on another type it keeps its previous visibility. A count of zero hides the menu
     * and restores the toolbar.
     */
    public void showAltNavigation(int count) {
        if (count > 0) {
            bottomMenu.setVisibility(View.VISIBLE);
            toolbar.changeVisible(-1);
            if (count == 1) {
                if (playlist.getType() == 0) bottomMenu.findViewById(R.id.btn_rename).setVisibility(View.VISIBLE);
            } else bottomMenu.findViewById(R.id.btn_rename).setVisibility(View.GONE);
        } else {
            bottomMenu.setVisibility(View.GONE);
            toolbar.changeVisible(0);
        }
    }

    /**
     * Runs the bottom-menu action on the current grid selection. The delegate passed to
     * CreatePlaylistDialog does nothing when it finishes. isSample marks type 0 playlists whose
     * path contains the sample URL; deleting or renaming channels in them needs a logged-in user.
     */
    public void onBottomMenuClick(View arg0) {
        MainActivity.Delegate delegate = new MainActivity.Delegate() {
            @Override
            public void onFinish(Object... objects) {
            }
        };
        final MDCDialog dialog  = new MDCDialog(getActivity(), 4);
        User current = LoginManager.instant().getUser();
        Boolean isSample = false;
        if (playlist.getType() == 0 && playlist.getPath().contains(Constants.URL_SAMPLE)) isSample = true;
        switch (arg0.getId()) {
            case R.id.btn_copy_to:
                dialog.setTitle("Copy To");
                final View dialog_view = View.inflate(getActivity().getApplicationContext(), R.layout.dialog_playlist_view, null);
                final RecyclerView rvPlaylists = (RecyclerView) dialog_view.findViewById(R.id.rvList);
                final TextView tvNoPlaylist = (TextView) dialog_view.findViewById(R.id.tv_no_playlist);
                LinearLayout layout_check = (LinearLayout) dialog_view.findViewById(R.id.layout_check);
                final TextView text_delete = (TextView) dialog_view.findViewById(R.id.text_delete);
                layout_check.setVisibility(View.GONE);
                // First check: there are no local playlists at all. The list built below can still
                // end up empty, which is handled at 616.
                if (Playlist.getLocalPlaylists().isEmpty()) {
                    tvNoPlaylist.setVisibility(View.VISIBLE);
                    rvPlaylists.setVisibility(View.GONE);
                } else {
                    tvNoPlaylist.setVisibility(View.GONE);
                    rvPlaylists.setVisibility(View.VISIBLE);
                    text_delete.setText(getActivity().getResources().getString(R.string.delete_these_channel) + " " +playlist.getName());
                    final RecyclerViewAdapter adapter = new RecyclerViewAdapter(getActivity(), 10,null, -1, -2);
                    adapter.setOnItemClickListener(new IListAdapter.setOnItemClickListener() {
                        @Override
                        public void onListItemClick(int viewType, Object item, int position) {
                            // Copies the selected channels into the chosen playlist. With no
                            // error, a string payload and a logged-in user, that content is
                            // uploaded for the target playlist. Every other result goes to
                            // uploadContent, which reports an error or does nothing when no user
                            // is logged in.
                            Object[] re = FileManager.copyChanneltoPlaylist(getActivity(), (Playlist) item, sectionAdapter.getSelectedObject());
                            User user = LoginManager.instant().getUser();
                            if (re != null && re[0] == null && re[1] instanceof String && user != null) {
                                PlaylistManager.uploadContent((Playlist) item, (String) re[1], user, new MainActivity.Delegate() {
                                    @Override
                                    public void onFinish(Object... objects) {
                                    }
                                });
                            } else uploadContent(re);
                            toolbar.changeVisible(0);
                            dialog.dismiss();
                        }
                    });
                    // Copy targets are limited to playlists of type 0 with ext 0, and the current
                    // playlist is removed from them.
                    List<Playlist> data = new ArrayList<>();
                    for (Playlist p : Playlist.playlists) {
                        if (p.getType() == 0 && p.getExt() == 0) {
                            data.add(p);
                        }
                    }
                    if (data.contains(playlist)) data.remove(playlist);
                    if (data.isEmpty()) {
                        tvNoPlaylist.setVisibility(View.VISIBLE);
                        tvNoPlaylist.setText(getActivity().getResources().getString(R.string.no_other_local_playlist));
                        rvPlaylists.setVisibility(View.GONE);
                    }
                    adapter.setContents(data);
                    rvPlaylists.setHasFixedSize(true);
                    rvPlaylists.setItemAnimator(new DefaultItemAnimator());
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                    RecyclerView.ItemDecoration itemDecoration = new
                            DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
                    Drawable myDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider);
                    ((DividerItemDecoration) itemDecoration).setDrawable(myDrawable);
                    rvPlaylists.setLayoutManager(gridLayoutManager);
                    rvPlaylists.addItemDecoration(new EqualSpacingItemDecoration(2,2));
                    rvPlaylists.setAdapter(adapter);
                }
                dialog.setView(dialog_view);
                dialog.setPositiveButton("OK", null);
                dialog.show();
                break;
            case R.id.btn_delete:
                // Without a logged-in user, the sample playlist asks for a login instead of
                // deleting.
                if (current == null && isSample) {
                    ((ChannelActivity) getActivity()).showLoginConfirm("Delete", null);
                    break;
                }
                // The confirmation appears only if something is selected. OK deletes the selected
                // channels by playlist id and passes the result to uploadContent.
                if (sectionAdapter.getSelectedItemCount() > 0) {
                    dialog.setTitle("Delete");
                    View _view = View.inflate(getActivity(), R.layout.message_dialog, null);
                    TextView text = (TextView) _view.findViewById(R.id.tv_message);
                    text.setText(getResources().getString(R.string.delete_channels_notification));
                    dialog.setView(_view);
                    dialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                        @Override
                        public void onClick(MDCDialog mdcDialog, TextView textView) {
                            List<Object> list = sectionAdapter.getSelectedObject();
                            if (list == null || list.isEmpty() || playlist == null) return;
                            Object[] re = FileManager.deleteChannels(getActivity(), list, playlist.getId());
                            uploadContent(re);
                        }
                    });
                    dialog.setNegativeButton("Cancel",  null);
                    dialog.show();
                }
                break;
            case R.id.btn_rename:
                if (current == null && isSample) {
                    ((ChannelActivity)getActivity()).showLoginConfirm("Rename", null);
                    break;
                }
                dialog.setTitle("Rename");
                View v = View.inflate(getActivity().getApplicationContext(), R.layout.dialog_rename, null);
                final View finalView = v;
                dialog.setView(v);
                // Only the first selected object is renamed, and only if it is a Channel, using
                // the text typed in the dialog.
                dialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                    @Override
                    public void onClick(MDCDialog mdcDialog, TextView textView) {
                        List<Object> list = sectionAdapter.getSelectedObject();
                        if (list == null || list.isEmpty() || !(list.get(0) instanceof Channel)) return;
                        Object[] re = FileManager.renameChannel(getActivity(), ((EditText) finalView.findViewById(R.id.edt_name)).getText().toString(),(Channel) list.get(0), playlist);
                        uploadContent(re);
                    }
                });
                dialog.show();

                break;
            case R.id.btn_add:
                // The new-playlist dialog is kept in dialogCreate so setCreateDialogPath can fill
                // in its location while it is open.
                List<Object> list = sectionAdapter.getSelectedObject();
                dialogCreate = new CreatePlaylistDialog(getActivity(), list, delegate);
                dialogCreate.show();
                break;
            case R.id.btn_preview:
                // Preview adds each selected channel to the personal channels unless its thumb is
                // already among the personal thumbs, then shows a toast and leaves selection mode.
                // For example, with three channels selected and one already personal, two are
                // added.
                if (showcaseView != null && showcaseView.isShowing()) showcaseView.hide();
                list = sectionAdapter.getSelectedObject();
                if (list.isEmpty()) break;
                for (Object obj : list) {
                    if (obj instanceof Channel) {
                        Channel channel = (Channel) obj;
                        Thumb thumb = Thumb.channelToThumb(channel, 0);
                        int index = Thumb.getPersonalThumbs().indexOf(thumb);
                        if (index == -1 || !Thumb.getPersonalThumbs().contains(thumb)) Channel.addPersonalChannel(channel);
                    }
                }
                Toast.show(getActivity(), getActivity().getResources().getString(R.string.add_preview_successful), 0);
                if (sectionAdapter.getSelectedItemCount() > 0) {
                    toolbar.changeVisible(0);
                    showAltNavigation(0);
                    sectionAdapter.clearSelection();
                    sectionAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Does nothing while the grid has no items. Otherwise it filters the search list, and an empty
     * text brings back the grid. Any other text shows the search panel with a title; typing news
     * gives "Search result for 'news'".
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (sectionAdapter.getItemCount() == 0) return;
        searchAdapter.getFilter().filter(s.toString());
        if (s.toString().equals("")) {
            rlListChannel.setVisibility(View.VISIBLE);
            llSearchResult.setVisibility(View.GONE);
            iv_clear_text.setVisibility(View.GONE);
        } else {
            rlListChannel.setVisibility(View.GONE);
            llSearchResult.setVisibility(View.VISIBLE);
            tvTitle.setText("Search result for '" + s.toString() + "'");
            iv_clear_text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Called by the helper with the loaded playlist, or with null from onLoadDataError when no
     * channels were found. A loaded playlist replaces the working one and updates the store entry
     * by id. The showcase is tried only when the playlist has channels; an empty playlist shows
     * the add/refresh button. The first result runs setupUI and later ones updateUI, after which
     * FragmentControl is told and isLoading returns to 0.
     */
    @Override
    public void onLoadDataSuccess(Object data) {
        Playlist p = null;
        if (data != null && data instanceof Playlist ) {
            p = (Playlist)data;
            playlist =  new Playlist (p);
            Playlist.updatePlaylist(playlist.getId());
            if (!p.getChannelList().isEmpty()) {
                btnAddChannel.setVisibility(View.GONE);
                showItemShowcase();
            } else {
                btnAddChannel.setVisibility(View.VISIBLE);
                if (playlist.getType() == 0) btnAddChannel.setText("Add New Channel");
                else  btnAddChannel.setText("Refresh");
            }
        } else  {
            btnAddChannel.setVisibility(View.VISIBLE);
            if (playlist.getType() == 0) btnAddChannel.setText("Add New Channel");
            else  btnAddChannel.setText("Refresh");
        }
        if (!isFirstCreate) setupUI();
        else updateUI(null);
        FragmentControl.instant().updateChannel(false);
        isLoading = 0;
    }

    /**
     * Null errors are ignored; every other error first resets the working playlist from the store
     * by id. The no-channel message is treated as an empty success. An empty string means the load
     * was cancelled, and the message depends on isLoading (1 = load, 2 = refresh). Any other text
     * is shown in an error dialog. uploadContent also sends FileManager errors here.
     */
    @Override
    public void onLoadDataError(String error) {
        if (error == null) return;
        playlist =  new Playlist(Playlist.getPlaylistById(id));
        if (error.equals(getActivity().getResources().getString(R.string.no_channel_found))) {
            onLoadDataSuccess(null);
        } else if (error.equals("")) {
            if (isLoading == 1) {
                Toast.show(getActivity(), getActivity().getResources().getString(R.string.load_playlist_cancelled), 0);
            } else if (isLoading == 2) {
                Toast.show(getActivity(), getActivity().getResources().getString(R.string.refresh_playlist_cancelled), 0);
            }
        } else {
            MDCDialog dialog = new MDCDialog(getActivity(), 5);
            dialog.setTitle("Error");
            View _view = View.inflate(getActivity(), R.layout.message_dialog, null);
            TextView text = (TextView) _view.findViewById(R.id.tv_message);
            text.setText(error);
            dialog.setView(_view);
            dialog.setPositiveButton("OK", null);
            dialog.show();
            isLoading = 0;
        }
    }

    /**
     * Advances the showcase tour. Each step gives the end button the id of the next step, so
     * sample_channel leads to the sort button, sort leads to the more button, and more hides the
     * tour.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showcase_sample_channel:
                showShowcaseForView(toolbar.btnSort,
                        getActivity().getResources().getString(R.string.showcase_channel_sort_title),
                        getActivity().getResources().getString(R.string.showcase_channel_sort_text),
                        "Next", R.id.showcase_sort);
                break;
            case R.id.showcase_sort:
                showShowcaseForView(toolbar.btnMore,
                        getActivity().getResources().getString(R.string.showcase_channel_more_title),
                        getActivity().getResources().getString(R.string.showcase_channel_more_text),
                        "Close", R.id.showcase_more);
                break;
            case R.id.showcase_more:
                if (showcaseView != null) showcaseView.hide();
                break;
        }
    }

    /**
     * Returns unless preference "4" is still true, which is its default. View type 10 is switched
     * away first, with the module icon set. After one second the tour targets the grid's second
     * child. The preference is cleared and bShowcase set only if that child exists, so a list not
     * yet laid out lets a later call try again.
     */
    public void showItemShowcase() {
        if (getActivity() == null || !(boolean) Tools.getSharedPreferences(getActivity(), "4", true)) return;
        if (sectionAdapter.getTypeView() == 10) {
            changeViewType();
            if (toolbar.btnSort != null) {
                toolbar.btnSort.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.btn_module));
            }
        }
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                if (getActivity() == null) return;
                View v = recyclerView.getChildAt(1);
                if (v != null) {
                    showShowcaseForView(v,
                            getActivity().getResources().getString(R.string.showcase_channel_item_title),
                            getActivity().getResources().getString(R.string.showcase_channel_item_text),
                            "Next", R.id.showcase_sample_channel);
                    Tools.setSharedPreferences(getActivity(), "4", false);
                    bShowcase = true;
                }
            }
        }, 1000);
    }

    /**
     * Expects the FileManager result layout: index 0 holds an error string or null, index 1 the
     * content. A null array is ignored and an error goes to onLoadDataError. String content is
     * uploaded for the current playlist only when a user is logged in; otherwise nothing happens.
     * For example, {null, content} with a user uploads, and {message, x} opens the error dialog.
     */
    public void uploadContent(Object... objs) {
        if (objs == null) return;
        if (objs[0] != null) { //error
            onLoadDataError((String) objs[0]);
        } else if (objs[1] instanceof String) {
            User current = LoginManager.instant().getUser();
            if (current == null) return;
            PlaylistManager.uploadContent(playlist, (String) objs[1], current, new MainActivity.Delegate() {
                @Override
                public void onFinish(Object... objects) {
                }
            });
        }
    }

    /**
     * The showcase is built on the first call and only retargeted and shown again on later calls.
     * Passing -1 for nReturn keeps the end button's current id. A null title, text or button label
     * leaves the previous value in place.
     */
    public void showShowcaseForView(View v, String title, String text, String button, int nReturn) {
        if (showcaseView == null) {
            showcaseView = new ShowcaseView.Builder(getActivity())
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .setTarget(new ViewTarget(v))
                    .setOnClickListener(this)
                    .build();
        } else {
            showcaseView.setShowcase(new ViewTarget(v), true);
            showcaseView.show();
        }
        showcaseView.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);
        showcaseView.setHideOnTouchOutside(true);
        if (nReturn != -1)showcaseView.getChildAt(0).setId(nReturn); // the end button, its only child (mEndButton is private)
        if (title !=null) showcaseView.setContentTitle(title);
        if (text !=null) showcaseView.setContentText(text);
        if (button !=null) showcaseView.setButtonText(button);
    }
}
