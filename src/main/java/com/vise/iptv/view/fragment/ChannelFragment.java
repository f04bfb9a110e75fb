/*
 * Shows the channels of one playlist as expandable category sections in a grid, with a flat search
 * list that is filtered as text is typed in the search header. onCreateView picks the playlist in
 * one of three ways: the unsaved playlist when the intent carries "forceReload", the cached
 * current playlist when its id matches, or a load through ListChannelHelper whose outcome arrives
 * in onLoadDataSuccess or onLoadDataError. setupUI builds listeners and lists once; later loads
 * only rebuild sections through updateUI. A long press starts selection in sectionAdapter, and the
 * bottom menu actions (preview, copy, delete, rename) act on that selection and pass FileManager's
 * two-slot result, an error string and a content string, to uploadContent.
 */
package com.vise.iptv.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.iptvplayer.android.R;
import com.vise.iptv.adapter.RecyclerViewAdapter;
import com.vise.iptv.interfaces.IListAdapter;
import com.vise.iptv.interfaces.IToolbar;
import com.vise.iptv.main.MainApplication;
import com.vise.iptv.manager.ActivityNavigation;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.ListChannelHelper;
import com.vise.iptv.model.entity.Category;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.MenuItem;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.model.entity.Thumb;
import com.vise.iptv.model.entity.User;
import com.vise.iptv.sectionedrecyclerviewadapter.ExpandableChannelSection;
import com.vise.iptv.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.vise.iptv.utils.Constants;
import com.vise.iptv.utils.Device;
import com.vise.iptv.utils.EqualSpacingItemDecoration;
import com.vise.iptv.utils.FileManager;
import com.vise.iptv.utils.Toast;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.view.ChannelActivity;
import com.vise.iptv.view.MainActivity;
import com.vise.iptv.view.layout.ActionSheet;
import com.vise.iptv.view.layout.BottomMenu;
import com.vise.iptv.view.layout.CreatePlaylistDialog;
import com.vise.iptv.view.layout.EdittextChannelLayout;
import com.vise.iptv.view.layout.InfoChannelLayout;
import com.vise.iptv.view.layout.ToolbarLayout;
import com.vise.mdcdialog.MDCDialog;

import java.util.ArrayList;
import java.util.List;

public class ChannelFragment extends Fragment implements
        IToolbar.setOnToolbarButtonClickListener,
        IListAdapter.setOnItemLongClickListener,
        ListChannelHelper.OnLoadData,
        IListAdapter.setOnItemClickListener,
        BottomMenu.OnBottomMenuClickListener,
        TextWatcher, View.OnClickListener {

    /**
     * Despite its name, this is true once setupUI has run. onLoadDataSuccess reads it to choose
     * between the full setupUI and updateUI, which only rebuilds the sections.
     */
    boolean isFirstCreate = false;
    @BindView(R.id.toolbar)
    ToolbarLayout toolbar;

    /**
     * Holds the grouped channel list. It is hidden while the search text is non-empty and shown
     * again when the text is cleared.
     */
    @BindView(R.id.rl_list_channel)
    RelativeLayout rlListChannel;
    @BindView(R.id.list_channel)
    RecyclerView recyclerView;

    @BindView(R.id.btn_add_channel)
    Button btnAddChannel;

    @BindView(R.id.bottom_menu)
    BottomMenu bottomMenu;

    //------view search
    @BindView(R.id.layout_search)
    View search_header;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.list_searching)
    RecyclerView rvSearch;

    /**
     * Shown in place of rlListChannel while a search is active, so only one of the two lists is
     * visible at a time.
     */
    @BindView(R.id.ll_search)
    LinearLayout llSearchResult;

    /**
     * Flat list of every channel in the playlist. onTextChanged filters it through its Filter, and
     * the toolbar's view-type toggle keeps its layout in step with sectionAdapter.
     */
    private RecyclerViewAdapter searchAdapter;
    /**
     * Holds one ExpandableChannelSection per category and owns the selection state. isSelecting,
     * the bottom menu actions and showAltNavigation all read the selected items from here.
     */
    private SectionedRecyclerViewAdapter sectionAdapter;
    //------

    //search
    EditText edtSearch;
    /**
     * Visible only while the search text is non-empty. Its click listener is attached in setupUI.
     */
    ImageView iv_clear_text;

    /**
     * The playlist being shown. onLoadDataSuccess, onLoadDataError and updateUI replace it with a
     * new Playlist built from another instance, and the menu actions read its id, type, ext and
     * path.
     */
    Playlist playlist;
    /**
     * Kept after the create dialog is shown so that setCreateDialogPath can fill in its location
     * while it is still on screen.
     */
    CreatePlaylistDialog dialogCreate = null;

    /**
     * Taken from the intent extra "id", or -1 when the extra is missing. It is not assigned on the
     * forceReload path, and onLoadDataError uses it to rebuild playlist when askToSave is 0.
     */
    int id;
    /**
     * 0 when idle, 1 for the initial load started in onCreateView, 2 for a refresh started from
     * the add button or the action sheet. onLoadDataError uses it to pick the toast for an empty
     * error string.
     */
    int isLoading = 0;

    /**
     * Loads a playlist's channels and reports back to this fragment through OnLoadData.
     */
    ListChannelHelper listHelper;
    /**
     * Created on the first showShowcaseForView call and reused for each later step of the
     * walkthrough.
     */
    public ShowcaseView showcaseView;
    /**
     * Set once the first showcase step has been shown. After that, a long press that starts
     * selection points the activity's showcase at the delete button.
     */
    public boolean bShowcase = false;

    /**
     * Set from the intent extra and cleared again within onCreateView, so it only steers the first
     * build.
     */
    public boolean forceReload = false;
    /**
     * 0 when the playlist was looked up by id, 1 when showing the unsaved playlist, 2 once the
     * save dialog has been opened. Only 0 lets onLoadDataError reset playlist from the stored
     * copy.
     */
    public int askToSave = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_channel, container, false);
        // Binding must come before any @BindView field is touched below, or those fields would
        // still be null.
        ButterKnife.bind(this, v);
        // Registers this fragment with FragmentControl; onDestroy removes it again.
        FragmentControl.instant().addFragment(this);

        // The stored view type, default 11, is passed to both adapters so the grouped list and the
        // search list start in the same layout. With type 10 each channel takes a full grid row;
        // other values place one channel per cell.
        int type_view = (int) Tools.getSharedPreferences(getActivity(), "1", 11);

        toolbar.setSortImage(type_view);
        toolbar.setHideNotify(true);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        sectionAdapter.setType_view(type_view);

        searchAdapter = new RecyclerViewAdapter(getActivity(), 7, null, -1, -2);
        searchAdapter.setType_view(type_view);
        searchAdapter.setContents(0);

        // The helper reports results back here; only the non-cached branch below and the refresh
        // actions start a load.
        listHelper = new ListChannelHelper(getActivity());
        listHelper.setOnLoadData(this);

        /*
         * force reload
         * */
        if (getActivity().getIntent().hasExtra("forceReload")) {
            forceReload = true;
        }

        // The left toolbar button, R.id.btn_add_playlist in onToolbarClick, is shown as a back
        // arrow and acts as back.
        toolbar.setLeftIcon(ContextCompat.getDrawable(getActivity(), R.drawable.btn_back));
        toolbar.setOnToolbarButtonClickListener(this);

        /*
        * neu force reload
        * */
        if (forceReload) {
            forceReload = false;
            // The unsaved playlist is used directly with no load. askToSave 1 keeps
            // onLoadDataError from replacing it with a stored playlist by id.
            playlist = Playlist.unsavePlaylist;
            toolbar.setTitle(playlist.getName());

            // With no channels, the button offers "Add New Channel" for type 0 playlists and
            // "Refresh" for every other type, the same rule that onLoadDataSuccess applies.
            if (playlist.getChannelList().isEmpty()) {
                btnAddChannel.setVisibility(View.VISIBLE);
                if (playlist.getType() == 0) {
                    btnAddChannel.setText("Add New Channel");
                } else {
                    btnAddChannel.setText("Refresh");
                }
            }
            askToSave = 1;
            setupUI();
        } else {
            // A missing extra gives -1, which is then passed to Playlist.getPlaylistById
            // unchanged.
            id = getActivity().getIntent().getIntExtra("id", -1);
            Playlist selected = Playlist.getPlaylistById(id);

            toolbar.setTitle(selected.getName());

            // A forced update applies only on the first entry to this screen, and only when the
            // big-file preference is true. The flag is cleared right after, so later entries with
            // the same id reuse the cached current playlist.
            boolean forceUpdate = MainApplication.isFirstLoadChannelActivity && (boolean) Tools.getSharedPreferences(getActivity(), Constants.SHARE_BIG_FILE, false);

            MainApplication.isFirstLoadChannelActivity = false;
            // Reuses the in-memory current playlist when it is the requested one. Otherwise it
            // marks the initial load with isLoading 1 and waits for the helper; setupUI then runs
            // from onLoadDataSuccess because isFirstCreate is still false.
            if (Playlist.getCurrentId() == id && !forceUpdate) {
                playlist = Playlist.getCurrentPlaylist();
                if (playlist.getChannelList().isEmpty()) {
                    btnAddChannel.setVisibility(View.VISIBLE);
                    if (playlist.getType() == 0) {
                        btnAddChannel.setText("Add New Channel");
                    } else {
                        btnAddChannel.setText("Refresh");
                    }
                }
                setupUI();
            } else {
                isLoading = 1;
                listHelper.getChannelsFromPlaylist(Playlist.getPlaylistById(id), false, true);
            }
        }
        return v;
    }

    /*
     * nhan vao icon view type
     * */
    public int changeViewType() {
        // Both adapters are toggled together so the grouped and search lists never show different
        // layouts. The new type is returned so the toolbar can switch its icon.
        sectionAdapter.changeView();
        searchAdapter.changeView();

        notifyChange();
        return sectionAdapter.getTypeView();
    }

    /**
     * Refreshes both lists, as needed after a view-type change, since each adapter draws its rows
     * differently per type.
     */
    public void notifyChange() {
        searchAdapter.notifyDataSetChanged();
        sectionAdapter.notifyDataSetChanged();
    }

    public int getViewType() {
        return sectionAdapter.getTypeView();
    }

    @Override
    public void onLoadDataSuccess(Object object) {
        // A null or non-Playlist result is handled as an empty playlist. That branch reads the
        // existing playlist field, which onLoadDataError sets before it calls here with null.
        if (object != null && object instanceof Playlist) {
            playlist = new Playlist((Playlist) object);
            Playlist.updatePlaylist(playlist.getId());
            if (!playlist.getChannelList().isEmpty()) {
                btnAddChannel.setVisibility(View.GONE);
                // The walkthrough is only attempted when there are channels to point at.
                showItemShowcase();
            } else {
                btnAddChannel.setVisibility(View.VISIBLE);
                if (playlist.getType() == 0) {
                    btnAddChannel.setText("Add New Channel");
                } else {
                    btnAddChannel.setText("Refresh");
                }
            }
        } else {
            btnAddChannel.setVisibility(View.VISIBLE);
            if (playlist.getType() == 0) {
                btnAddChannel.setText("Add New Channel");
            } else {
                btnAddChannel.setText("Refresh");
            }
        }
        // The first successful load builds listeners and lists. A later refresh keeps the built
        // views and only rebuilds sections from the current playlist through updateUI(null).
        if (!isFirstCreate) {
            setupUI();
        } else {
            updateUI(null);
        }
        FragmentControl.instant().updateChannel(false);
        // Marks the load as finished, so a later empty error string shows no loading-specific
        // toast.
        isLoading = 0;
    }

    public void setupUI() {
        // Set first, so every later load result takes the updateUI path instead of building the
        // lists again.
        isFirstCreate = true;
        /*
         * add new channel cho local playlist
         * */
        btnAddChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playlist.getType() == 0) {
                    showDialogAddChannel();
                } else {
                    isLoading = 2;
                    listHelper.getChannelsFromPlaylist(Playlist.getPlaylistById(playlist.getId()), false, true);
                }
            }
        });


        iv_clear_text = search_header.findViewById(R.id.iv_clear_text);
        // Restores the grouped list and clears the text. setText("") also fires onTextChanged,
        // which makes the same visibility changes when sections exist.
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
        // edtSearch is only assigned here, so it stays null until setupUI runs; dispatchTouchEvent
        // checks for that.
        edtSearch = search_header.findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(this);
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // True for type 0 playlists whose ext is 0 or whose path contains the sample URL. The
        // bottom menu uses it to decide whether rename and delete are offered.
        boolean isSampleList =  (playlist.getType() == 0) && (playlist.getExt() == 0 ||
                playlist.getPath().contains(Constants.URL_SAMPLE));

        /*
         * add action cho bottom menu
         * */
        List<MenuItem> listMenu = new ArrayList<>();
        listMenu.add(new MenuItem(R.id.btn_preview, "Preview", R.drawable.ico_import));
        listMenu.add(new MenuItem(R.id.btn_copy_to, "Copy to", R.drawable.ico_move_to));
        bottomMenu.addMenuButton(listMenu);
        // Rename and delete buttons exist only for playlists where isSampleList holds; other
        // playlists get just Preview and Copy to.
        if (playlist.getType() != 1 && isSampleList) {
            bottomMenu.showRename(true);
            bottomMenu.showDelete(true);
        } else {
            bottomMenu.showRename(false);
            bottomMenu.showDelete(false);
        }
        bottomMenu.setOnBottomMenuClickListener(this);

        // Both lists are built after the listeners above are in place, and only from here, so
        // their layout managers and decorations are set up once.
        createChannelList();
        createSearchList();
    }

    /*
     * tao listview voi sectionAdapter
     * */
    public void createChannelList() {
        // Channels are grouped by category, one expandable section per category. The value
        // returned by addSection becomes the section's tag, and that tag string is what click
        // callbacks pass back as the object for sectionAdapter.getSection.
        List<Category> categoryList = Category.sortStreamsByCategory(playlist.getChannelList());
        for (Category item : categoryList) {
            ExpandableChannelSection channelSection = new ExpandableChannelSection(getActivity(), sectionAdapter, item.getName(), item.getChannels());
            channelSection.setTag(sectionAdapter.addSection(channelSection));

            channelSection.setOnItemClickHandler(this);
            channelSection.setOnItemLongClickHander(this);
        }

        // Example with numChannelItem 3 and type 11: each section header (item view type 0) takes
        // all 3 spans and channels fill one span each, giving three per row. With type 10 every
        // row takes all 3 spans, giving one channel per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), Device.numChannelItem);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (sectionAdapter.getSectionItemViewType(position) == 0)
                    return Device.numChannelItem;
                if (sectionAdapter.getTypeView() == 10) {
                    return Device.numChannelItem;
                } else {
                    return 1;
                }
            }
        });
        // Decorations accumulate on each call, which holds here only because createChannelList
        // runs just once, from setupUI.
        recyclerView.addItemDecoration(new EqualSpacingItemDecoration(2, 2));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(sectionAdapter);
    }


    public void createSearchList() {
        searchAdapter.setOnItemLongClickListener(this);
        searchAdapter.setOnItemClickListener(this);
        // The search list is loaded with the whole playlist; filtering later narrows what it
        // shows.
        searchAdapter.setContents(playlist.getChannelList());
        searchAdapter.sortBy(2);

        rvSearch.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), Device.numChannelItem);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only in type 11 do items whose view type is -1 take a single cell. Every other
                // item, and every item in other view types, takes the full row.
                if (searchAdapter.getTypeView() == 11 && searchAdapter.getItemViewType(position) == -1)
                    return 1;
                else
                    return Device.numChannelItem;
            }
        });
        rvSearch.setLayoutManager(layoutManager);
        rvSearch.setAdapter(searchAdapter);
    }

    public boolean isSelecting() {
        // Selection mode is defined solely by sectionAdapter having at least one selected item;
        // the search list never holds a selection.
        if (sectionAdapter.getSelectedItemCount() > 0) {
            return true;
        }
        return false;
    }

    //click
    @Override
    public void onToolbarClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_playlist:
                getActivity().onBackPressed();
                break;
            case R.id.tv_cancel:
                cancelSelectionMode();
                break;
            case R.id.btn_sort:
                // The icon follows the type just set: btn_list when the new type is 10, btn_module
                // otherwise.
                int type_view = changeViewType();
                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(getActivity(), type_view == 10 ? R.drawable.btn_list : R.drawable.btn_module));
                break;
            case R.id.btn_more:
                ActionSheet actionSheet = new ActionSheet(getActivity());
                // Unlike setupUI, this check uses only ext 0 and ignores the sample path, so the
                // add-channel entry is offered only for those local playlists.
                boolean isSampleList = (playlist.getType() == 0) && (playlist.getExt() == 0);
                if (playlist.getType() != 1 && isSampleList) {
                    actionSheet.addItems(MenuItem.ACTION_ADD_CHANNEL, MenuItem.ACTION_EXPAND_ALL, MenuItem.ACTION_COLLAPSE_ALL, MenuItem.ACTION_REFRESH);
                } else {
                    actionSheet.addItems(MenuItem.ACTION_EXPAND_ALL, MenuItem.ACTION_COLLAPSE_ALL, MenuItem.ACTION_REFRESH);
                }
                actionSheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int item) {
                        // Case numbers are the item codes the ActionSheet reports. 15 opens the
                        // add dialog, 14 expands and 13 collapses all sections, and 12 reloads the
                        // stored playlist as a refresh.
                        switch (item) {
                            case 15:
                                showDialogAddChannel();
                                break;
                            case 14:
                                sectionAdapter.expandAll();
                                break;
                            case 13:
                                sectionAdapter.collapseAll();
                                break;
                            case 12:
                                // Marks a user refresh, so an empty error string from the helper
                                // shows the offline-refresh toast.
                                isLoading = 2;
                                listHelper.getChannelsFromPlaylist(Playlist.getPlaylistById(playlist.getId()), false, true);
                                break;
                        }
                    }
                });
                actionSheet.showMenu();
                break;
        }
    }

    /*
     * show dialog chuc nang
     * */
    @Override
    public void onBottomMenuClick(View view) {

        // A no-op callback given to CreatePlaylistDialog; nothing here waits on its result.
        MainActivity.Delegate delegate = new MainActivity.Delegate() {
            @Override
            public void onFinish(Object... outputs) {
            }
        };

        // One dialog is created up front and only used by the branches that show it.
        MDCDialog dialog = new MDCDialog(getActivity(), 4);
        List<Object> listItem;
        User user = LoginManager.instant().getUser();

        // Here, only the sample path decides whether an anonymous user is sent to the login prompt
        // before deleting or renaming.
        boolean isSampleList = (playlist.getType() == 0) && (playlist.getPath().contains(Constants.URL_SAMPLE));
        switch (view.getId()) {
            case R.id.btn_add:
                // The current selection is handed to the create dialog, which is kept in
                // dialogCreate so a chosen path can be filled in later.
                listItem = sectionAdapter.getSelectedObject();
                dialogCreate = new CreatePlaylistDialog(getActivity(), listItem, delegate);
                dialogCreate.show();
                break;
            case R.id.btn_copy_to:
                dialog.setTitle("Copy To");
                View contentView = View.inflate(getActivity().getApplicationContext(), R.layout.dialog_playlist_view, null);

                RecyclerView rvPlaylistDialog = contentView.findViewById(R.id.list_dialog);
                TextView tvEmpty = contentView.findViewById(R.id.empty_text);
                LinearLayout ll = contentView.findViewById(R.id.ll);
                TextView tv_title = contentView.findViewById(R.id.toolbar_title);
                ll.setVisibility(View.GONE);
                if (Playlist.getLocalPlaylists().isEmpty()) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    rvPlaylistDialog.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                    rvPlaylistDialog.setVisibility(View.VISIBLE);
                    tv_title.setText(getActivity().getResources().getString(R.string.copy_to) + " " + playlist.getName());

                    RecyclerViewAdapter adapter = new RecyclerViewAdapter(getActivity(), 10, null, -1, -2);
                    // Picking a target copies the selected channels into it. The result goes to
                    // uploadContentTo for that target, and then the toolbar is reset and the
                    // dialog closed.
                    adapter.setOnItemClickListener(new IListAdapter.setOnItemClickListener() {
                        @Override
                        public void onListItemClick(int type, Object item, int position) {
                            Playlist list = (Playlist) item;
                            Object[] output = FileManager.copyChanneltoPlaylist(getActivity(), list, sectionAdapter.getSelectedObject());
                            uploadContentTo(list, output);
                            toolbar.changeVisible(0);
                            dialog.dismiss();
                        }
                    });

                    List<Object> listContent = new ArrayList<>();
                    // Only type 0, ext 0 playlists can receive copies. The current playlist is
                    // removed by equality, so if no other playlist qualifies the empty message
                    // replaces the list.
                    for (Playlist item : Playlist.playlists) {
                        if (item.getType() == 0 && item.getExt() == 0)
                            listContent.add(item);
                    }
                    if (listContent.contains(playlist)) {
                        listContent.remove(playlist);
                    }
                    if (listContent.isEmpty()) {
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(getActivity().getResources().getString(R.string.is_empty_playlist_copy));
                        rvPlaylistDialog.setVisibility(View.GONE);
                    }
                    adapter.setContents(listContent);
                    rvPlaylistDialog.setHasFixedSize(true);
                    rvPlaylistDialog.setItemAnimator(new DefaultItemAnimator());

                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
                    DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
                    mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
                    rvPlaylistDialog.setLayoutManager(layoutManager);
                    rvPlaylistDialog.addItemDecoration(new EqualSpacingItemDecoration(2, 2));
                    rvPlaylistDialog.setAdapter(adapter);
                }
                dialog.setView(contentView);

                dialog.setPositiveButton("OK", null);
                dialog.show();
                break;
            case R.id.btn_preview:
                // The showcase is hidden first so it does not cover the confirmation toast.
                if (showcaseView != null && showcaseView.isShowing()) {
                    showcaseView.hide();
                }
                //dann vao favourite lit
                List<Object> listChannel = sectionAdapter.getSelectedObject();
                // With nothing selected, the action ends silently with no toast and no change.
                if (listChannel.isEmpty()) {
                    return;
                }
                // Only Channel objects are used. A channel is added to the personal list only when
                // no equal thumb is already there, so previewing the same channel twice adds it
                // once.
                for (Object object : listChannel) {
                    if (object instanceof Channel) {
                        Channel channel = (Channel) object;
                        Thumb thumb = Thumb.channelToThumb(channel, 0);

                        int index = Thumb.getPersonalThumbs().indexOf(thumb);
                        if (!Thumb.getPersonalThumbs().contains(thumb)) {
                            Channel.addPersonalChannel(channel);
                        }
                    }
                }
                Toast.show(getActivity(), getActivity().getResources().getString(R.string.preview), 0);
                // After a preview, selection mode ends: the bottom menu is hidden, the toolbar
                // restored and the rows redrawn without marks.
                if (sectionAdapter.getSelectedItemCount() > 0) {
                    toolbar.changeVisible(0);
                    showAltNavigation(0);
                    sectionAdapter.clearSelection();
                    sectionAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_delete:
                // An anonymous user on a sample-path playlist gets a login prompt instead of the
                // delete dialog.
                if (user == null && isSampleList) {
                    ((ChannelActivity) getActivity()).showLoginConfirm("Delete", null);
                } else {
                    if (sectionAdapter.getSelectedItemCount() > 0) {
                        dialog.setTitle("Delete");
                        View contentDelete = View.inflate(getActivity(), R.layout.message_dialog, null);
                        TextView tvMessage = contentDelete.findViewById(R.id.tv_message);
                        tvMessage.setText(getResources().getString(R.string.msg_delete_alert));
                        dialog.setView(contentDelete);
                        dialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                            @Override
                            public void onClick(MDCDialog dialog, TextView button) {
                                // The selection is read again when OK is pressed, then deleted
                                // through FileManager. The two-slot result goes to uploadContent,
                                // which reports an error or uploads the new content.
                                List<Object> listChannel = sectionAdapter.getSelectedObject();
                                if (listChannel != null && !listChannel.isEmpty() && playlist != null) {
                                    Object[] output = FileManager.deleteChannels(getActivity(), listChannel, playlist.getId());
                                    uploadContent(output);
                                }
                            }
                        });
                        dialog.setNegativeButton("Cancel", null);
                        dialog.show();
                    }
                }
                break;
            case R.id.btn_rename:
                // Same login gate as delete. Rename is only visible when exactly one item is
                // selected (see showAltNavigation), so the first selected object is the one
                // renamed.
                if (user == null && isSampleList) {
                    ((ChannelActivity) getActivity()).showLoginConfirm("Rename", null);
                } else {
                    dialog.setTitle("Rename");
                    View finalView = View.inflate(getActivity().getApplicationContext(), R.layout.dialog_rename, null);
                    dialog.setView(finalView);

                    dialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                        @Override
                        public void onClick(MDCDialog dialog, TextView button) {
                            Object[] output;
                            List<Object> listChannel = sectionAdapter.getSelectedObject();
                            if (listChannel != null && !listChannel.isEmpty() && listChannel.get(0) instanceof Channel) {
                                EditText edtRename = finalView.findViewById(R.id.edtName);
                                String newName = edtRename.getText().toString();
                                // The text is passed as typed, empty or not, along with the
                                // selected channel and the current playlist.
                                output = FileManager.renameChannel(getActivity(), newName, (Channel) listChannel.get(0), playlist);
                                uploadContent(output);
                            }
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    /*
     * show dialog end showcase
     * */
    @Override
    public void onClick(View v) {
        // Each walkthrough step sets its end button id in showShowcaseForView, so the id seen here
        // says which step finished: sample channel leads to sort, sort leads to more, and more
        // closes the walkthrough.
        switch (v.getId()) {
            case R.id.showcase_sample_channel:
                showShowcaseForView(toolbar.btnSort, getActivity().getResources().getString(R.string.showcase_sort_title), getActivity().getResources().getString(R.string.showcase_sort_1), "Next", R.id.showcase_sort);
                break;
            case R.id.showcase_sort:
                showShowcaseForView(toolbar.btnMore, getActivity().getResources().getString(R.string.showcase_more_title), getActivity().getResources().getString(R.string.showcase_more), "Close", R.id.showcase_more);
                break;
            case R.id.showcase_more:
                if (showcaseView != null) {
                    showcaseView.hide();
                }
                break;
        }
    }

    /*
     * click item channel
     * */
    @Override
    public void onListItemClick(int type, Object object, int position) {
        // Any tap dismisses the walkthrough before the tap is handled.
        if (showcaseView != null) {
            showcaseView.hide();
        }
        // During selection a tap toggles the item, but only when the object is a section tag
        // string. The bottom menu is then refreshed with the new count.
        if (sectionAdapter.getSelectedItemCount() > 0) {
            //trong qua trinh select
            if (object instanceof String) {
                sectionAdapter.toggleSelection(sectionAdapter.getSection((String) object), position);
                showAltNavigation(sectionAdapter.getSelectedItemCount());
            }
        } else {
            // Outside selection mode a section tag is resolved to the channel at that position
            // within its section.
            if (!(object instanceof Channel)) {
                String tag = (String) object;
                object = sectionAdapter.getSection(tag).getItemAtPositon(position);
            }
            if (object != null && object instanceof Channel) {
                Channel channel = (Channel) object;
                // A Channel delivered with position -1 opens its info dialog; any other position
                // starts playback.
                if (position == -1) {
                    //show info
                    MDCDialog dialog = new MDCDialog(getActivity(), 4);
                    dialog.setTitle("Channel Info");
                    View v = new InfoChannelLayout(getActivity(), channel, null);
                    dialog.setView(v);
                    dialog.setPositiveButton("OK", null);
                    dialog.show();
                } else {
                    ActivityNavigation.startPlayback(getActivity(), channel);
                    sectionAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /*
     * click vao item channel
     * */
    @Override
    public boolean onListItemLongClick(int type, Object object, int position) {
        if (showcaseView != null) {
            showcaseView.hide();
        }
        // Selection starts only when nothing is selected and the search box is empty. When it
        // starts, true is returned to consume the press; otherwise false is returned and nothing
        // changes.
        if (sectionAdapter.getSelectedItemCount() == 0 && edtSearch.getText().toString().equals("")) {
            edtSearch.clearFocus();
            //trong qua trinh select, hien menu select
            sectionAdapter.toggleSelection(sectionAdapter.getSection((String) object), position);
            showAltNavigation(sectionAdapter.getSelectedItemCount());

            // Once the walkthrough has run, the next showcase step targets the delete button that
            // selection has just revealed.
            if (bShowcase) {
                ((ChannelActivity) getActivity()).showShowcase(bottomMenu.findViewById(R.id.btn_delete));
            }
            return true;
        }
        return false;
    }

    /*
     * bat text search
     * */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With no sections there is nothing to search, so the visible list is left as it is.
        if (sectionAdapter.getItemCount() == 0)
            return;

        // Filters on every change. Typing "news" hides the grouped list and titles the results
        // "Search result for 'news'"; deleting back to "" brings the grouped list back.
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
     * Not a Fragment callback; it acts on whatever event its caller passes. On ACTION_DOWN outside
     * the focused search box it drops focus and hides the keyboard through the focused view's
     * window token. The event is returned unchanged.
     */
    public MotionEvent dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getActivity() != null) {
            View v = getActivity().getCurrentFocus();
            if (edtSearch != null && edtSearch.isFocused()) {
                Rect outRect = new Rect();
                edtSearch.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    edtSearch.clearFocus();

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return ev;
    }

    @Override
    public void onLoadDataError(String error) {
        // A null error is ignored completely, leaving playlist and isLoading untouched.
        if (error == null) return;
        // Unless the playlist is unsaved, playlist is reset to a copy of the stored playlist for
        // id before any branch.
        // onLoadDataSuccess(null) below reads playlist.getType(), so it depends on this
        // assignment.
        if (askToSave == 0)
            playlist = new Playlist(Playlist.getPlaylistById(id));
        // An empty-playlist message is not an error. It routes to onLoadDataSuccess(null), which
        // shows the add or refresh button and finishes the load.
        if (error.equals(getActivity().getResources().getString(R.string.is_empty_playlist))) {
            onLoadDataSuccess(null);
            return;
        }
        // An empty error string gives a toast chosen by isLoading: the cached-file message after
        // the initial load, or the offline message after a refresh. It returns before isLoading is
        // reset.
        if (error.equals("")) {
            if (isLoading == 1) {
                Toast.show(getActivity(), getActivity().getResources().getString(R.string.file_cache), 0);
            } else if (isLoading == 2) {
                Toast.show(getActivity(), getActivity().getResources().getString(R.string.is_refresh_offline_mode), 0);
            }
            return;
        } else {
            // Any other message is shown as-is in an error dialog, after which the load counts as
            // finished.
            MDCDialog dialog = new MDCDialog(getActivity(), 5);
            dialog.setTitle("Error");
            View msgView = View.inflate(getActivity(), R.layout.message_dialog, null);

            TextView tvMsg = msgView.findViewById(R.id.tv_message);
            tvMsg.setText(error);

            dialog.setView(msgView);
            dialog.setPositiveButton("OK", null);
            dialog.show();
        }
        isLoading = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from FragmentControl, matching the registration in onCreateView.
        FragmentControl.instant().removeFragment(this);
    }


    public void showShowcaseForView(View view, String sectionTitle, String sectionDes, String buttonText, int bottonID) {
        // The first call builds the view with this fragment as click listener, so end-button
        // clicks reach onClick. Later calls retarget and re-show the same instance.
        if (showcaseView == null) {
            showcaseView = new ShowcaseView.Builder(getActivity())
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .setTarget(new ViewTarget(view))
                    .setOnClickListener(ChannelFragment.this)
                    .build();
        } else {
            showcaseView.setShowcase(new ViewTarget(view), true);
            showcaseView.show();
        }

        showcaseView.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);
        showcaseView.setHideOnTouchOutside(true);
        // The step id is given to the end button so onClick can tell which step was closed. -1
        // leaves the current id.
        if (bottonID != -1)
            showcaseView.mEndButton.setId(bottonID);
        // A null title, text or button label keeps whatever the previous step set.
        if (sectionTitle != null)
            showcaseView.setContentTitle(sectionTitle);
        if (sectionDes != null)
            showcaseView.setContentText(sectionDes);
        if (buttonText != null)
            showcaseView.setButtonText(buttonText);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tried here and again after each successful load with channels. The preference gate in
        // showItemShowcase keeps it to one showing.
        showItemShowcase();
    }

    public void showItemShowcase() {
        if (getActivity() == null) return;
        // Preference "4" defaults to true and is set to false only after the showcase has actually
        // appeared.
        boolean firstLoad = (boolean) Tools.getSharedPreferences(getActivity(), "4", true);
        if (!firstLoad) return;

        // Type 10 is switched to the other layout before the walkthrough, and the sort icon is
        // updated to match.
        if (sectionAdapter.getTypeView() == 10) {
            changeViewType();
            if (toolbar.btnSort != null)
                toolbar.btnSort.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.btn_module));
        }

        //recycler view
        Handler handler = new Handler();
        // Waits a second so the RecyclerView has laid out its rows. If the second child does not
        // exist yet, nothing is shown and the preference stays true, so a later call can try
        // again.
        handler.postDelayed(new Runnable() {
            public void run() {
                //hien showcase o trong recycler view
                if (getActivity() == null) return;
                View view = recyclerView.getChildAt(1);
                if (view != null) {
                    showShowcaseForView(view, getActivity().getResources().getString(R.string.showcase_sample_channel_title), getActivity().getResources().getString(R.string.showcase_sample_channel), "Next", R.id.showcase_sample_channel);
                    Tools.setSharedPreferences(getActivity(), "4", false);
                    bShowcase = true;
                }
            }
        }, 1000);
    }

    /*
     * hien thi thanh cong cu
     * */
    public void showAltNavigation(int size) {
        // Any selection shows the bottom menu and switches the toolbar state. For example, with
        // two items selected rename is hidden; going back to one shows it again for type 0
        // playlists. For other types with one item, rename keeps whatever visibility it had.
        if (size > 0) {
            bottomMenu.setVisibility(View.VISIBLE);
            toolbar.changeVisible(-1);

            if (size == 1) {
                if (playlist.getType() == 0) {
                    bottomMenu.findViewById(R.id.btn_rename).setVisibility(View.VISIBLE);
                }
            } else {
                bottomMenu.findViewById(R.id.btn_rename).setVisibility(View.GONE);
            }
        } else {
            bottomMenu.setVisibility(View.GONE);
            toolbar.changeVisible(0);
        }
    }

    public void cancelSelectionMode() {
        // Does nothing outside selection mode; otherwise it restores the toolbar, hides the bottom
        // menu and clears the marks.
        if (isSelecting()) {
            toolbar.changeVisible(0);
            showAltNavigation(0);
            sectionAdapter.clearSelection();
        }
    }

    /*
     * show dialog add channel
     * */
    public void showDialogAddChannel() {
        MDCDialog dialog = new MDCDialog(getActivity(), 1);
        dialog.setTitle("Add Channel");
        EdittextChannelLayout table = new EdittextChannelLayout(getActivity());
        dialog.setView(table);
        dialog.setPositiveButton("Add", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog dialog, TextView button) {
                // A null channel from the form leaves the dialog open; it is dismissed only after
                // the channel has been added.
                Channel channel = table.getChannel();
                if (channel != null) {
                    // The channel is added to the stored playlist looked up by id rather than to
                    // the displayed copy. The FileManager result then goes through uploadContent.
                    Playlist mPlaylist = Playlist.getPlaylistById(playlist.getId());
                    Object[] output = FileManager.addChanneltoPlaylist(getActivity(), mPlaylist, channel);
                    uploadContent(output);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public void showSaveDialog(Intent intent) {
        // Set before the dialog appears, so from now on onLoadDataError no longer replaces
        // playlist from the stored copy.
        askToSave = 2;
        MDCDialog dialog = new MDCDialog(getActivity(), 1);
        dialog.setTitle("Save Playlist");
        View v = View.inflate(getActivity().getApplicationContext(), R.layout.dialog_save_playlist, null);

        EditText edtName = v.findViewById(R.id.edtName);
        EditText edtPath = v.findViewById(R.id.edtPath);
        edtPath.setText(playlist.getPath());
        edtName.setText(Tools.getNameFromPath(playlist.getPath()));

        dialog.setView(v);
        dialog.setPositiveButton("Save", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog dialog, TextView button) {
                // A blank name field falls back to the name derived from the path. The playlist is
                // then added to the local playlists and the activity finished.
                String name = Tools.getNameFromPath(playlist.getPath());
                if (!edtName.getText().toString().equals("")) {
                    name = edtName.getText().toString();
                }
                playlist.setName(name);
                Playlist.addLocalPlaylist(playlist);
                getActivity().finish();
            }
        });
        dialog.setNegativeButton("Cancel", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog dialog, TextView button) {
                // Cancel only marks the caller's intent with "mustReload" 1. What happens next is
                // up to the code holding that intent.
                intent.putExtra("mustReload", 1);
            }
        });
        dialog.show();
    }

    public void setCreateDialogPath(String path) {
        // Only fills the location while the create dialog is showing; otherwise the path is
        // dropped.
        if (dialogCreate != null && dialogCreate.isShowing()) {
            dialogCreate.setEdtLocation(path);
        }
    }

    public void uploadContent(Object... output) {
        if (output == null) return;
        // A non-empty error goes through the same handling as a failed load. That resets a saved
        // playlist from the stored copy for id and may show a dialog, so nothing is uploaded.
        if (output[0] != null) {
            onLoadDataError((String) output[0]);
            return;
        }
        // Slot 1 holds the new content string. It is uploaded for the displayed playlist only when
        // a user is logged in, and the upload callback ignores its result; without a user the
        // change stays local.
        if (output[1] instanceof String) {
            User user = LoginManager.instant().getUser();
            if (user != null)
                PlaylistManager.uploadContent(playlist, (String) output[1], user, new MainActivity.Delegate() {
                    @Override
                    public void onFinish(Object... outputs) {
                    }
                });
        }
    }

    private void uploadContentTo(Playlist target, Object... output) {
        // An error, a null result or a missing content string falls back to uploadContent, so
        // errors are handled against the displayed playlist. Only a clean result is uploaded to
        // the target.
        if (output == null || output[0] != null || !(output[1] instanceof String)) {
            uploadContent(output);
            return;
        }
        User user = LoginManager.instant().getUser();
        if (user != null)
            PlaylistManager.uploadContent(target, (String) output[1], user, new MainActivity.Delegate() {
                @Override
                public void onFinish(Object... outputs) {
                }
            });
    }

    public void updateUI(Playlist newPlaylist) {
        // Null keeps the current playlist, which is how onLoadDataSuccess calls it after a
        // refresh.
        if (newPlaylist != null)
            playlist = new Playlist(newPlaylist);
        toolbar.setToolbarText(playlist.getName());
        toolbar.changeVisible(0);
        // Delete and preview are shown only for type 0 playlists. The bottom menu is hidden and
        // selection cleared, because rebuilt sections would not match the old marks.
        if (playlist.getType() == 0) {
            bottomMenu.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
            bottomMenu.findViewById(R.id.btn_preview).setVisibility(View.VISIBLE);
        } else {
            bottomMenu.findViewById(R.id.btn_delete).setVisibility(View.GONE);
            bottomMenu.findViewById(R.id.btn_preview).setVisibility(View.GONE);
        }
        bottomMenu.setVisibility(View.GONE);

        sectionAdapter.clearSelection();
        List<Category> categoryList = Category.sortStreamsByCategory(playlist.getChannelList());

        // All sections are dropped and rebuilt the same way createChannelList builds them, keeping
        // the existing layout manager and decorations. The search list gets the new channels too.
        sectionAdapter.removeAllSections();
        for (Category item : categoryList) {
            ExpandableChannelSection channelSection = new ExpandableChannelSection(getActivity(), sectionAdapter, item.getName(), item.getChannels());
            channelSection.setTag(sectionAdapter.addSection(channelSection));

            channelSection.setOnItemClickHandler(this);
            channelSection.setOnItemLongClickHander(this);
        }
        searchAdapter.setContents(playlist.getChannelList());
        // The add button appears only when the playlist has no categories left.
        btnAddChannel.setVisibility(categoryList.isEmpty() ? View.VISIBLE : View.GONE);

        //notify
        sectionAdapter.notifyDataSetChanged();
    }
}
