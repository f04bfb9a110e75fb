/*
 * Hosts the main screen: a ViewPager whose pages 0 to 3 (playlists, preview, favourites, settings)
 * stay in step with a bottom navigation bar, and a toolbar whose buttons act on the current page.
 * Results from child activities (playback, playlist import, login, saving a stream) are routed
 * into the presenter or the fragments. Deep links are opened either as a one-off channel or as a
 * playlist load. Thumbnails come from one AsyncTask at a time, which works through the shared
 * listLoadThumb queue: loadThumbThread and loadAllChannelThumbThread fill the queue, createTask
 * drains it, and each loaded Thumb comes back through updateThumb.
 */
package com.vise.iptv.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.a21buttons.bottomnavigationview.widget.BottomNavigationView;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.activity;
import com.iptvplayer.android.R;
import com.bridalio.engine.PlayEngine;
import com.bridalio.util.AsyncTask;
import com.vise.ads.AdsManager;
import com.vise.iptv.adapter.PagerAdapter;
import com.vise.iptv.adapter.RecyclerViewAdapter;
import com.vise.iptv.interfaces.IListAdapter;
import com.vise.iptv.interfaces.IToolbar;
import com.vise.iptv.interfaces.Views;
import com.vise.iptv.main.MainApplication;
import com.vise.iptv.manager.ActivityNavigation;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.ListChannelHelper;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.model.entity.Thumb;
import com.vise.iptv.model.entity.User;
import com.vise.iptv.presenter.MainPresenter;
import com.vise.iptv.utils.EqualSpacingItemDecoration;
import com.vise.iptv.utils.FileManager;
import com.vise.iptv.utils.Toast;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.view.baseview.MainBasesActivity;
import com.vise.iptv.view.fragment.BaseFragment;
import com.vise.iptv.view.fragment.FavouriteFragment;
import com.vise.iptv.view.fragment.FragmentControl;
import com.vise.iptv.view.fragment.HomeFragment;
import com.vise.iptv.view.fragment.PreviewFragment;
import com.vise.iptv.view.fragment.SettingsFragment;
import com.vise.iptv.view.layout.ActionSheet;
import com.vise.iptv.view.layout.BottomMenu;
import com.vise.iptv.view.layout.CreatePlaylistDialog;
import com.vise.iptv.view.layout.ToolbarLayout;
import com.vise.mdcdialog.MDCDialog;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mdc.libgeneral.CategoryActivity;
import mdc.libgeneral.NotificationManager;

/**
 * Registers itself as the listener for toolbar buttons, bottom navigation, the bottom menu,
 * showcase clicks, ads and notification loading, so every callback below runs on this one instance
 * and shares its fields.
 */
public class MainActivity extends MainBasesActivity implements IToolbar.setOnToolbarButtonClickListener, Views<MainPresenter>, BottomNavigationView.OnNavigationItemSelectedListener, BottomMenu.OnBottomMenuClickListener, AdsManager.AdsDelegate, View.OnClickListener, NotificationManager.NotificationDelegate {

    String tag = "MainActivity";

    /**
     * Request code handed to requestAppPermissions for storage reading; once granted,
     * onPermissionsGranted opens the directory picker.
     */
    private static final int MY_REQUEST_READ_EXTERNAL = 111;
    /**
     * Request codes for startActivityForResult, which onActivityResult dispatches on, so each must
     * stay distinct. REQUEST_URL and REQUEST_FILE differ only in the source type passed to
     * presenter.loadingData: 1 for a URL, 0 for a file.
     */
    public static final int REQUEST_URL = 0;
    public static final int REQUEST_FILE = 1;
    public static final int REQUEST_NEW_PLAYLSIT = 2;
    public static final int REQUEST_ACCOUNT = 3;
    private static final int REQUEST_LOGOUT = 4;
    private static final int REQUEST_PICK_DIRECTORY = 5;

    public static final int REQUEST_PLAYBACK = 6;
    public static final int REQUEST_CHANNEL_ACTIVITY = 7;
    public static final int REQUEST_SAVE_STREAM = 8;
    public static final int REQUEST_NOTIFICATION = 9;

    /**
     * A result code, not a request code: whichever request returns it, onActivityResult switches
     * to the settings page after one second.
     */
    public static final int RESULT_CODE = 10;

    /**
     * Request code used when opening the system screen for overlay permission.
     */
    public static final int Overlay_REQUEST_CODE = 251;

    /**
     * Item layout code shared by the home and favourite lists. It is stored under preference key
     * "1" with a default of 11, and 10 selects the list icon on the sort button.
     */
    int viewType;

    /**
     * Last playlist-creation dialog, kept so that a directory picked through
     * REQUEST_PICK_DIRECTORY can be written into its location field.
     */
    CreatePlaylistDialog dialogCreate = null;

    @BindView(R.id.toolbar)
    ToolbarLayout toolbar;

    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigationView;

    @BindView(R.id.bottom_menu)
    BottomMenu bottomMenu;

    @BindView(R.id.bottom_layout)
    RelativeLayout rvBottomLayout;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    PagerAdapter mPagerAdapter;

    /**
     * Navigation item checked on the previous page change, so that it can be unchecked when the
     * next page is selected.
     */
    MenuItem prevMenuItem;

    private MainPresenter presenter;

    /**
     * Created in init and handed to MainPresenter.
     */
    public ListChannelHelper listChannelHelper;

    /**
     * Deep-link text from the launch intent; onCreate rewrites it in place while parsing it.
     */
    public String browserUrl = null;
    /**
     * Set when a deep-linked playlist matches no path in Playlist.playlists. displayResult then
     * opens it as an unsaved playlist instead of adding it, and clears the flag.
     */
    public boolean bUnsavePlaylist = false;

    /**
     * Makes onStart queue thumbnails for every channel only on the first start of this instance.
     */
    boolean isLoadAll = false;

    /**
     * False between onPause and onResume. While it is false, thumbnail progress and error dialogs
     * are dropped.
     */
    boolean active = true;
    /**
     * The current thumbnail task. A running pass compares itself with this field to learn whether
     * it has been replaced or released.
     */
    AsyncTask taskLoadMultiThumb;

    /**
     * Channel from an iptv deep link, or a channel waiting to be saved. It is static so it
     * survives the round trip through the playback and save-stream screens.
     */
    public static Channel unsavedChannel;

    /**
     * Queue of thumbnails still to load. Type 2 thumbs are appended and other types go to the
     * front, so they load first; a channel already queued is not added again.
     */
    List<Thumb> listLoadThumb;
    /**
     * Snapshot of listLoadThumb that the pass iterates, so changes to the live queue during a pass
     * don't disturb the iterator.
     */
    List<Thumb> listTmpLoadThumb;

    /**
     * Running count of values passed to updateThumb, used only for the log line.
     */
    int nThumbLoaded = 0;

    /**
     * Maps the URL-safe alphabet back (- to +, _ to /, . to =) and decodes the result as UTF-8
     * text. For example "aGk." becomes "aGk=", which decodes to "hi".
     */
    private String base64Decode(String value) {
        value = value.replace("-", "+");
        value = value.replace("_", "/");
        value = value.replace(".", "=");
        try {
            // Null comes back when the value is not valid Base64. Callers treat null as
            // "no value".
            byte[] valueDecoded = android.util.Base64.decode(value, android.util.Base64.DEFAULT);
            return new String(valueDecoded, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Restores the saved view type, wires the toolbar, bottom menu and navigation listeners, then
     * attaches the pager adapter. It must run after ButterKnife.bind, since every view it touches
     * is a bound field.
     */
    private void setupUI() {
        viewType = (int) Tools.getSharedPreferences(this, "1", 11);
        toolbar.setSortImage(viewType);
        toolbar.setOnToolbarButtonClickListener(this);
        // The toolbar title starts as the title of the navigation item at the pager's current
        // index.
        toolbar.setToolbarText(bottomNavigationView.getMenu().getItem(viewPager.getCurrentItem()).getTitle().toString());

        // The bottom menu starts with no extra items and with the add and rename buttons hidden.
        ArrayList<com.vise.iptv.model.entity.MenuItem> items = new ArrayList<>();
        bottomMenu.addMenuButton(items);
        bottomMenu.showAddButton(false);
        bottomMenu.showRename(false);
        bottomMenu.setOnBottomMenuClickListener(this);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On the first page change no item has been remembered yet, so item 0 is unchecked
                // instead.
                if (prevMenuItem != null) prevMenuItem.setChecked(false);
                else bottomNavigationView.getMenu().getItem(0).setChecked(false);
                MenuItem item = bottomNavigationView.getMenu().getItem(position);
                item.setChecked(true);
                prevMenuItem = bottomNavigationView.getMenu().getItem(position);
                toolbar.setToolbarText(item.getTitle().toString());
                // Switching pages drops any selection mode on the newly current page and resets
                // the toolbar for it.
                setDefaultScreen();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.w(tag, "onPageScrollStateChanged");
            }
        });

        // FragmentControl registers this activity before the adapter is attached to the pager.
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        FragmentControl.instant().addFragment(this);
        viewPager.setAdapter(mPagerAdapter);
        // Keeps pages that are off screen alive instead of destroying them, which the tag lookups
        // in getFragment and the typed getters rely on.
        viewPager.setOffscreenPageLimit(4);

    }

    /**
     * A single ShowcaseView reused for every hint, created on first use.
     */
    ShowcaseView showcase;

    /**
     * Builds the showcase on the first call; later calls retarget it at the new view and show it
     * again. An id other than -1 is given to the end button so that onClick can tell which hint
     * was confirmed. A null title, content or button text leaves the current one in place.
     */
    public void showShowcaseForView(View view, String title, String content, String okText, int id) {
        if (showcase == null) {
            showcase = new ShowcaseView.Builder(this)
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .setTarget(new ViewTarget(view))
                    .setOnClickListener(this)
                    .build();
            showcase.setHideOnTouchOutside(true);
        } else {
            showcase.setShowcase(new ViewTarget(view), true);
            showcase.show();
        }

        if (id != -1)
            showcase.mEndButton.setId(id);
        if (title != null)
            showcase.setContentTitle(title);
        if (content != null)
            showcase.setContentText(content);
        if (okText != null)
            showcase.setButtonText(okText);
    }

    /**
     * Points at the add-playlist button one second after launch, but only when there are no
     * playlists and preference key "2" is unset. The key is set as soon as the hint shows, so it
     * appears only once.
     */
    private void showShowcaseForAddPlaylist() {
        boolean showcased = (boolean) Tools.getSharedPreferences(this, "2", false);
        if (Playlist.playlists.isEmpty() && !showcased) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showShowcaseForView(toolbar.btnAddPlaylist, "Create or Import M3U Playlist", "Create a new playlist or import an existing playlist from local disk or the Internet", "Take A Sample", R.id.showcase_add_playlist);
                    Tools.setSharedPreferences(MainActivity.this, "2", true);
                }
            }, 1000);
        }
    }

    /**
     * Clicks on the showcase end button arrive here. The add-playlist hint opens the screen for
     * importing from a URL, then hides itself.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.showcase_add_playlist: {
                ActivityNavigation.showAddInternetPlaylist(this, REQUEST_URL);
                showcase.hide();
            }
            break;
        }
    }

    public int getViewType() {
        return this.viewType;
    }

    public ToolbarLayout getToolbar() {
        return toolbar;
    }

    public RelativeLayout getRvBottomLayout() {
        return rvBottomLayout;
    }

    /**
     * Lets the current page's fragment see each touch first. If it returns an event, that event is
     * dispatched in place of the original; a null return keeps the original.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        BaseFragment fragment = getFragment(viewPager.getCurrentItem());
        if (fragment != null) {
            MotionEvent event = fragment.dispatchTouchEvent(ev);
            if (event != null) {
                return super.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onToolbarClick(View view) {
        BaseFragment fragment = getFragment(viewPager.getCurrentItem());
        switch (view.getId()) {
            // Toggles the item layout on home (page 0) and favourites (page 2) together. The
            // favourite page's new type becomes viewType, is saved under key "1" and picks the
            // button icon, with 10 showing the list icon. Nothing happens when the current page
            // has no fragment.
            case R.id.btn_sort: {
                if (fragment == null) break;
                getFragment(0).changeItemView();
                int newType = getFragment(2).changeItemView();
                viewType = newType;
                MainApplication.getContext().getSharedPreferences("share_reference_file", 0).edit()
                        .putInt("1", viewType).apply();
                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(this, newType == 10 ? R.drawable.btn_list : R.drawable.btn_module));
            }
            break;
            // The action sheet's items depend on the current page; page 3 gets none.
            case R.id.btn_more: {
                ActionSheet sheet = new ActionSheet(this);
                switch (viewPager.getCurrentItem()) {
                    case 0://Playlist
                        sheet.addItems(com.vise.iptv.model.entity.MenuItem.ACTION_SORT_BY_NAME, com.vise.iptv.model.entity.MenuItem.ACTION_SORT_BY_NUMBER, com.vise.iptv.model.entity.MenuItem.ACTION_CLEAR_RECENT);
                        break;
                    case 1://preview
                        sheet.addItems(com.vise.iptv.model.entity.MenuItem.ACTION_EXPAND_ALL, com.vise.iptv.model.entity.MenuItem.ACTION_COLLAPSE_ALL);
                        break;
                    case 2://fav
                        sheet.addItems(com.vise.iptv.model.entity.MenuItem.ACTION_SYNC_FAV);
                        break;
                }
                // Ids 3 and 4 map to sort modes 1 and 2 on the current fragment. Ids 13, 14 and 16
                // act only when the current fragment has the matching type, and 19 clears recents
                // from any page that has a fragment.
                sheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        if (fragment == null) return;
                        switch (id) {
                            case 3:
                                fragment.sortBy(1);
                                break;
                            case 4:
                                fragment.sortBy(2);
                                break;
                            case 13://Collapse All
                                if (fragment instanceof PreviewFragment) {
                                    ((PreviewFragment) fragment).collapseAll();
                                }
                                break;
                            case 14://Expand all
                                if (fragment instanceof PreviewFragment) {
                                    ((PreviewFragment) fragment).expandAll();
                                }
                                break;
                            case 16://Sync fav
                                if (fragment instanceof FavouriteFragment) {
                                    ((FavouriteFragment) fragment).syncFavToServer();
                                }
                                break;
                            case 19://clear recent
                                clearRecent();
                                break;
                        }
                    }
                });
                sheet.showMenu();
            }
            break;
            // On the playlist page, this hides the first-run hint if it hasn't been recorded as
            // shown, then forwards to the fragment. On other pages it puts the toolbar into state
            // -1 and gives search focus to the favourite fragment.
            case R.id.btn_add_playlist: {
                if (viewPager.getCurrentItem() == 0) {
                    if (showcase != null) {
                        boolean showcased = (boolean) Tools.getSharedPreferences(this, "2", false);
                        if (!showcased) {
                            showcase.hide();
                        }
                    }
                    if (fragment != null) fragment.addClick();
                } else {
                    toolbar.changeVisible(-1);
                    if (getFragment(2) != null && getFragment(2) instanceof FavouriteFragment)
                        getFragment(2).onSearchFocus(true);
                }
            }
            break;
            // Works as a toggle. When idle, it starts loading every channel's thumbnail. While
            // refreshing, it cancels the task, stops the spinner and pushes each still-queued
            // thumb through updateThumb before emptying the queue.
            case R.id.btn_refresh: {
                if (!toolbar.isRefreshing()) {
                    loadAllChannelThumbThread(-1);
                } else {
                    if (taskLoadMultiThumb != null)
                        taskLoadMultiThumb.cancel(true);
                    toolbar.setRefreshing(false);
                    for (Thumb thumb : listLoadThumb) {
                        updateThumb(thumb);
                    }
                    listLoadThumb.clear();
                }
            }
            break;
            // Cancel leaves selection mode through setDefaultScreen.
            case R.id.tv_cancel:
                setDefaultScreen();
                break;
            // Opens the notification categories screen, with REQUEST_NOTIFICATION as the request
            // code.
            case R.id.rl_notification: {
                startActivityForResult(new Intent(this, CategoryActivity.class), REQUEST_NOTIFICATION);
            }
            break;
        }
    }

    /**
     * Handles the bottom menu shown in selection mode. Each action that completes returns to the
     * default screen through callback.
     */
    @Override
    public void onBottomMenuClick(View view) {
        final Delegate callback = new Delegate() {
            @Override
            public void onFinish(Object... objects) {
                setDefaultScreen();
            }
        };
        final BaseFragment finalFragment = getFragment(viewPager.getCurrentItem());
        switch (view.getId()) {
            case R.id.btn_add:
                // Passes the current selection, or null when there is no fragment, so the new
                // playlist starts with those items.
                dialogCreate = new CreatePlaylistDialog(this, finalFragment != null ? finalFragment.getSelectedObjects() : null, callback);
                dialogCreate.show();
                break;
            case R.id.btn_delete:
                if (finalFragment != null) finalFragment.deleteObject(callback);
                break;
            case R.id.btn_rename:
                // Rename applies only on the favourite page; on other pages OK does nothing.
                final MDCDialog mdcDialogRename = new MDCDialog(this, 4);
                mdcDialogRename.setTitle("Rename");
                final View renameView = View.inflate(getApplicationContext(), R.layout.dialog_rename, null);
                mdcDialogRename.setView(renameView);

                mdcDialogRename.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                    @Override
                    public void onClick(MDCDialog mdcDialog, TextView mdcView) {
                        if (finalFragment != null && finalFragment instanceof FavouriteFragment) {
                            ((FavouriteFragment) finalFragment).rename(((EditText) renameView.findViewById(R.id.et_name)).getText().toString(), callback);
                        }
                    }
                });
                mdcDialogRename.setNegativeButton("Cancel", null);
                mdcDialogRename.show();
                break;
            // Lists local playlists in a "Copy to" dialog. Picking one copies the favourite page's
            // selected channels into it, uploads the result, opens that playlist, resets the
            // toolbar and dismisses the dialog.
            case R.id.btn_preview: {
                final MDCDialog mdcDialog = new MDCDialog(this, 4);
                mdcDialog.setTitle("Copy to");
                View dialogView = View.inflate(getApplicationContext(), R.layout.dialog_playlist_view, null);

                RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
                final TextView textView = dialogView.findViewById(R.id.tv_empty);
                // With no local playlists, only the empty text shows and no adapter is set.
                if (Playlist.getLocalPlaylists().isEmpty()) {
                    textView.setVisibility(View.VISIBLE);

                    recyclerView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    RecyclerViewAdapter viewAdapter = new RecyclerViewAdapter(MainActivity.this, 10, null, -1, -2);
                    viewAdapter.setOnItemClickListener(new IListAdapter.setOnItemClickListener() {
                        @Override
                        public void onListItemClick(int position, Object object, int adapterId) {
                            Playlist playlist = (Playlist) object;
                            // copyChanneltoPlaylist's result carries an error message or null at
                            // index 0, and at index 1 the content that uploadContent sends to the
                            // server.
                            Object[] result = FileManager.copyChanneltoPlaylist(MainActivity.this, playlist, getFavouriteFragment().getSelectedObjects());
                            uploadContent(playlist, result);
                            ActivityNavigation.showChannel(MainActivity.this, playlist.getId(), false);
                            toolbar.changeVisible(0);
                            mdcDialog.dismiss();
                        }
                    });
                    List<Playlist> playlistList = Playlist.getLocalPlaylists();
                    // Checks emptiness again on a freshly fetched list; if it is empty here, the
                    // notification string is shown as the empty text.
                    if (playlistList.isEmpty()) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(getResources().getString(R.string.empty_playlist_notification));
                        recyclerView.setVisibility(View.GONE);
                    }

                    viewAdapter.setContents(playlistList);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                    // A one-column grid lays the playlists out as a vertical list with equal
                    // spacing.
                    GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 1);
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                    dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.addItemDecoration(new EqualSpacingItemDecoration(2, 2));
                    recyclerView.setAdapter(viewAdapter);
                }

                mdcDialog.setView(dialogView);
                // OK has no listener; only a click on a playlist copies anything.
                mdcDialog.setPositiveButton("OK", null);
                mdcDialog.show();
            }
            break;
        }
    }

    /**
     * Asks for confirmation, then clears the stored recents and has FragmentControl refresh the
     * recent views.
     */
    public void clearRecent() {
        final MDCDialog mdcDialog = new MDCDialog(this, 5);
        mdcDialog.setTitle("Clear Recent");
        mdcDialog.setCancelable(true);

        View dialogView = View.inflate(getActivity(), R.layout.message_dialog, null);
        TextView alertText = dialogView.findViewById(R.id.message);
        alertText.setText(getActivity().getResources().getString(R.string.msg_clear_recent));

        mdcDialog.setView(dialogView);
        mdcDialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog mdcDialog, TextView view) {
                Channel.clearRecent();
                FragmentControl.instant().updateRecent();
            }
        });
        mdcDialog.setNegativeButton("Cancel", null);
        mdcDialog.show();
    }

    /**
     * Called after requestAppPermissions succeeds. The request code is ignored, and the picker
     * opens at currentPath; its result returns as REQUEST_PICK_DIRECTORY.
     */
    @Override
    public void onPermissionsGranted(final int requestCode) {
        ActivityNavigation.openFilePicker(this, REQUEST_PICK_DIRECTORY, currentPath, 0);
    }

    /**
     * Starts directory picking. The picker itself opens only from the permission-granted callback.
     */
    public void pickDirectory(){
        super.requestAppPermissions(new
                String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, R.string.need_permission, MY_REQUEST_READ_EXTERNAL);
    }

    @Override
    public MainPresenter getPresenter() {
        return presenter;
    }

    /**
     * Finds page 3 by its tag "android:switcher:" + pager id + ":3". Returns null when that page
     * hasn't been created or holds another fragment type.
     */
    public SettingsFragment getSettingsFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 3);
        if (fragment instanceof SettingsFragment) {
            return (SettingsFragment) fragment;
        }
        return null;
    }

    /**
     * Same tag lookup for page 0; null when it is absent or not a HomeFragment.
     */
    public HomeFragment getHomeFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 0);
        if (fragment instanceof HomeFragment) {
            return (HomeFragment) fragment;
        }
        return null;
    }

    /**
     * Same tag lookup for page 2; callers such as the copy dialog and onActivityResult use the
     * result without a null check.
     */
    public FavouriteFragment getFavouriteFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 2);
        if (fragment instanceof FavouriteFragment) {
            return (FavouriteFragment) fragment;
        }
        return null;
    }

    /**
     * Same tag lookup for page 1; null when it is absent or not a PreviewFragment.
     */
    public PreviewFragment getPreviewFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 1);
        if (fragment instanceof PreviewFragment) {
            return (PreviewFragment) fragment;
        }
        return null;
    }

    /**
     * General lookup behind most page actions here. For position 1 the tag is "android:switcher:"
     * + R.id.viewpager + ":1". Returns null for a page not yet created or not a BaseFragment, so
     * callers must check.
     */
    public BaseFragment getFragment(int position) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        if (fragment instanceof BaseFragment) {
            return (BaseFragment) fragment;
        }
        return null;
    }

    @Override
    public String getVersionName() {
        return null;
    }

    /**
     * Gives callers that hold only the Views interface this activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onAdsClick(AdsManager ads, boolean complete) {

    }

    /**
     * Presenter callback for loaded data, where only a Playlist is handled. A deep-linked playlist
     * not yet saved is wrapped as Playlist.unsavePlaylist and opened in unsaved mode. Any other
     * playlist is first added to the local playlists.
     */
    @Override
    public void displayResult(Object data) {
        if (data instanceof Playlist) {
            Playlist playlist = (Playlist) data;
            final BaseFragment fragment = getFragment(viewPager.getCurrentItem());
            // Clears the current page's selection before the channel screen opens.
            if (fragment != null) fragment.clearSelection();

            if (bUnsavePlaylist) {
                Playlist.unsavePlaylist = new Playlist(playlist);
                ActivityNavigation.showChannel(this, playlist.getId(), true);
                bUnsavePlaylist = false;
            } else {
                Playlist.addLocalPlaylist(playlist);
                ActivityNavigation.showChannel(this, playlist.getId(), false);
            }
        }
    }

    /**
     * Binds the views, builds the presenter and UI, then handles a link passed in the "deepLink"
     * extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity.onCreate(this);
        super.onCreate(savedInstanceState);
        // Records on the application singleton that the main screen has been created.
        MainApplication.getInstant().mainActivityCreated = true;
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The queues are created before init and before onStart's first thumbnail load, which
        // reads them.
        listLoadThumb = new ArrayList<>();
        listTmpLoadThumb = new ArrayList<>();
        init();

        // Disabled: the purchase state is read, but PIP is never reset here
        if (!LoginManager.instant().bPurchased && false) {
            Tools.setSharedPreferences(this, "PIP", false);
        }

        showShowcaseForAddPlaylist();

        // Notification loads report back through loadNotificationDone.
        NotificationManager.sharedInstant().setDelegate(this);

        if (getIntent().hasExtra("deepLink")) {
            this.browserUrl = getIntent().getStringExtra("deepLink");
            Log.i("BrowserURL", this.browserUrl);
            if (this.browserUrl.contains("iptv://?")) {
                Log.i("ChannelLink", this.browserUrl.substring(7));
                this.browserUrl = this.browserUrl.replace("iptv://?", "");
                unsavedChannel = new Channel();
                // Id "0" and the unsaved state mark a temporary channel that onActivityResult
                // later offers to save.
                unsavedChannel.setId("0").setSaved(false);
                String[] arrays = this.browserUrl.split("&");
                for (String i : arrays) {
                    if (i.contains("name=")) {
                        String name = base64Decode(i.replace("name=", ""));
                        if (name == null) {
                            name = "Unknown";
                        }
                        unsavedChannel.setName(name);
                    }
                    if (i.contains("url=")) {
                        unsavedChannel.setUrl(base64Decode(i.replace("url=", "")));
                    }
                }
                // Plays only when a url was set; otherwise an error toast is shown.
                if (unsavedChannel.getUrl() != null) {
                    ActivityNavigation.startPlayback(this, unsavedChannel);
                } else {
                    Toast.show(MainActivity.this, "Wrong URL!", 0);
                }
            } else {

                int type = 1;
                if (this.browserUrl.contains("file:/")) {
                    if (this.browserUrl.contains("storage"))
                        this.browserUrl = "/" + this.browserUrl.substring(this.browserUrl.indexOf("storage"));
                    this.browserUrl = this.browserUrl.replaceAll("%20", " ");
                    type = 0;
                }
                // A playlist whose path matches exactly keeps its saved name and loads normally.
                // Otherwise the load is flagged as unsaved for displayResult.
                String name = Tools.getNameFromPath(this.browserUrl);
                boolean isExist = false;
                for (Playlist playlist : Playlist.playlists) {
                    if (playlist.getPath().equals(this.browserUrl)) {
                        name = playlist.getName();
                        presenter.loadingData(name, this.browserUrl, type);
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    presenter.loadingData(name, this.browserUrl, type);
                    bUnsavePlaylist = true;
                }
            }
        }
    }

    /**
     * The order matters here. The presenter must exist before setupUI, and attachView connects the
     * presenter to this activity for its displayResult and showError callbacks.
     */
    public void init() {
        listChannelHelper = new ListChannelHelper(this);
        presenter = new MainPresenter(listChannelHelper);
        presenter.attachView(this);
        setupUI();
    }

    /**
     * Leaves selection mode unless the current page is searching: the fragment backs out and
     * clears its selection, and the navigation bar replaces the bottom menu. Either way, the
     * toolbar resets to the current page's state.
     */
    public void setDefaultScreen() {
        final BaseFragment finalFragment = getFragment(viewPager.getCurrentItem());
        if (finalFragment != null && !finalFragment.isSearching()) {
            finalFragment.onBackPress();
            finalFragment.clearSelection();
            bottomNavigationView.setVisibility(View.VISIBLE);
            bottomMenu.setVisibility(View.GONE);
        }
        toolbar.changeVisible(viewPager.getCurrentItem());
    }

    /**
     * Nulling the task reference makes a running pass stop at its next thumb. When isExit was set
     * by the exit dialog, the process is killed after cleanup.
     */
    @Override
    protected void onDestroy() {
        taskLoadMultiThumb = null;
        FragmentControl.instant().removeFragment(this);
        super.onDestroy();
        if (MainApplication.isExit) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * The badge update is posted to the UI thread, since this callback may arrive on another
     * thread.
     */
    @Override
    public void loadNotificationDone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toolbar.updateNumberOfUnreadNotification();
            }
        });
    }

    /**
     * Back first hides a visible showcase. In toolbar state -1 (selection or search) it backs the
     * page out. Otherwise it asks to exit, and refuses while picture-in-picture is open. Nothing
     * happens if the current page has no fragment yet.
     */
    @Override
    public void onBackPressed() {
        if (showcase != null && showcase.isShowing()) {
            showcase.hide();
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
        if (fragment != null) {
            if (toolbar.getCurrenPos() == -1 && fragment instanceof BaseFragment) {
                BaseFragment home = (BaseFragment) fragment;
                home.onBackPress();
                home.clearSelection();
            } else {
                if (MainApplication.getInstant().bPIP) {
                    Toast.show(this, "Please close PIP Screen before exit app!", 0);
                    return;
                }
                final MDCDialog mdcDialog = new MDCDialog(this, 5);
                mdcDialog.setTitle("Exit");
                mdcDialog.setMessage(getResources().getString(R.string.msg_exit));

                mdcDialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                    @Override
                    public void onClick(MDCDialog mdcDialog, TextView view) {
                        // isExit makes onDestroy kill the process once the activity finishes.
                        MainApplication.isExit = true;
                        finish();
                    }
                });
                mdcDialog.setNegativeButton("Cancel", null);
                mdcDialog.show();
            }
        }
    }

    /**
     * Maps the four navigation items to pages 0 to 3. onPageSelected then updates the checked item
     * and title as well.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_playlist:
                viewPager.setCurrentItem(0);
                break;
            case R.id.action_preview:
                viewPager.setCurrentItem(1);
                break;
            case R.id.action_favourite:
                viewPager.setCurrentItem(2);
                break;
            case R.id.action_settings:
                viewPager.setCurrentItem(3);
                break;
        }
        toolbar.setToolbarText(item.getTitle().toString());
        return true;
    }

    /**
     * Results with null data are ignored entirely, including RESULT_CODE and OK results. Playback
     * and channel-screen results are handled first, then RESULT_CODE, then OK results for the
     * import, account and picker requests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (requestCode == REQUEST_PLAYBACK) {
            if (resultCode == RESULT_OK) {
                // After 400 ms the user is offered a chance to save a channel that was played
                // without being saved. The temporary channel is cleared either way; accepting the
                // prompt sets it again for the save result.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != unsavedChannel && !unsavedChannel.isSaved()) {
                            final String url1 = unsavedChannel.getUrl();
                            final Channel channel = unsavedChannel;
                            final MDCDialog mdcDialog = new MDCDialog(MainActivity.this, 1);
                            mdcDialog.setTitle("Save Channel");
                            final View dialogView = View.inflate(getApplicationContext(), R.layout.dialog_save_stream, null);
                            TextView txtSaveNotification = dialogView.findViewById(R.id.message);

                            String name = null;
                            if (unsavedChannel.getName() != null && !unsavedChannel.getName().equals("")){
                                name = unsavedChannel.getName();
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                String text = getResources().getString(R.string.save_notification, name != null ? "<b>" + name + "</b>" : "this URL");
                                txtSaveNotification.setText(ApiCompat.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                String text = getResources().getString(R.string.save_notification, name != null ? "<b>" + name + "</b>" : "this URL");
                                txtSaveNotification.setText(Html.fromHtml(text));
                            }

                            final String finalName = name;

                            final TextView url = dialogView.findViewById(R.id.tv_url);
                            url.setText(unsavedChannel.getUrl());

                            mdcDialog.setView(dialogView);
                            mdcDialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                                @Override
                                public void onClick(MDCDialog mdcDialog, TextView mdcView) {
                                    unsavedChannel = channel;
                                    ActivityNavigation.showSaveStream(MainActivity.this, REQUEST_SAVE_STREAM, finalName, url1, true);
                                }
                            });
                            mdcDialog.setNegativeButton("Cancel", null);
                            mdcDialog.show();
                        }
                        unsavedChannel = null;
                    }
                }, 400);

                // Disabled: the purchase state is read, but no interstitial is shown
                if (!LoginManager.instant().bPurchased && false) {
                    AdsManager.getInstant().showInterstitial(this);
                }
            }
            // Whatever the playback result, the first recent channel's thumbnail is queued as type
            // 1, so updateThumb refreshes the recents.
            loadThumbThread(Thumb.channelToThumb((Channel) Channel.getRecents().get(0), 1));
        }

        // Queues any thumbs still loading. "changeView" toggles the home and favourite layouts the
        // same way the sort button does, and "mustReload" reloads the current playlist through the
        // presenter.
        if (requestCode == REQUEST_CHANNEL_ACTIVITY) {
            if (!Thumb.getAllLoadingChannel().isEmpty()) {
                loadThumbThread(Thumb.getAllLoadingChannel());
            }
            if (data.hasExtra("changeView")) {
                viewType = getHomeFragment().changeItemView();
                getFavouriteFragment().changeItemView();
                MainApplication.getContext().getSharedPreferences("share_reference_file", 0).edit()
                        .putInt("1", viewType).apply();
                toolbar.setSortImage(viewType);
            }
            if (data.hasExtra("mustReload")) {
                presenter.loadExistPlaylist(Playlist.getCurrentPlaylist());
            }

        } else if (requestCode == REQUEST_SAVE_STREAM) {
            // The temporary channel is taken and cleared before use, so it is consumed once. It
            // plays only when the save screen returned RESULT_OK.
            Channel channel = MainActivity.unsavedChannel;
            MainActivity.unsavedChannel = null;
            if (channel != null && !"".equals(channel.getUrl())) {
                if (resultCode == RESULT_OK) {
                    ActivityNavigation.startPlayback(this, channel);
                }
            }
        }

        // RESULT_CODE from any request switches to the settings page after one second.
        if (resultCode == RESULT_CODE) {
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(3);
                }
            }, 1000);
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // An empty name falls back to one derived from the path.
                case REQUEST_URL: {
                    String path = data.getStringExtra("m3u_url");
                    String name = data.getStringExtra("m3u_name");
                    if (name.equals("")) {
                        name = Tools.getNameFromPath(path);
                    }
                    presenter.loadingData(name, path, 1);
                }
                break;
                case REQUEST_FILE: {
                    String path = data.getStringExtra("m3u_file_path");
                    String name = data.getStringExtra("m3u_file_name");
                    // Here a null name also falls back to the name derived from the path.
                    if (name == null || name.equals("")) {
                        name = Tools.getNameFromPath(path);
                    }
                    presenter.loadingData(name, path, 0);
                }
                break;
                // Creates "<dir>/<name>.m3u" locally, mirrors it on the server when a user is
                // logged in, and refreshes the home list. A dir of "/sdcard/IPTV" and a name of
                // "Sports" give "/sdcard/IPTV/Sports.m3u".
                case REQUEST_NEW_PLAYLSIT: {
                    String filePath = data.getStringExtra("m3u_file_path");
                    String name = data.getStringExtra("m3u_file_name");
                    Playlist currentPlaylist = FileManager.createNewLocalPlaylist(this, filePath + "/" + name + ".m3u", null);
                    User user = LoginManager.instant().getUser();
                    if (currentPlaylist != null && user != null) {
                        PlaylistManager.createNewPlaylistInServer(this, currentPlaylist, user);
                    }
                    getHomeFragment().notifyPlaylistChanged();
                }
                break;
                // After a login, favourites are fetched; once they arrive, the preview shows its
                // loading state, every thumbnail reloads and the favourite views refresh. logIn is
                // signalled at once, without waiting for the fetch.
                case REQUEST_ACCOUNT: {
                    if (data.hasExtra("login_success")) {
                        PlaylistManager.loadFavourite(this, new Delegate() {
                            @Override
                            public void onFinish(Object... connector) {
                                getPreviewFragment().setAdapterLoading();
                                loadAllChannelThumbThread(-1);
                                FragmentControl.instant().updateFavourite();
                            }
                        });
                        FragmentControl.instant().logIn();
                    }
                }
                break;
                // A "sync_data" logout only reloads favourites, the same way a login does. Any
                // other value logs out, refreshes the settings page's account section and
                // refreshes the home list.
                case REQUEST_LOGOUT: {
                    if (data.hasExtra("logout")) {
                        String logoutType = data.getStringExtra("logout");
                        if (logoutType.equals("sync_data")) {
                            PlaylistManager.loadFavourite(this, new Delegate() {
                                @Override
                                public void onFinish(Object... objects) {
                                    getPreviewFragment().setAdapterLoading();
                                    loadAllChannelThumbThread(-1);
                                    FragmentControl.instant().updateFavourite();
                                }
                            });
                        } else {
                            LoginManager.instant().logOut();
                            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 3);
                            if (fragment != null && fragment instanceof SettingsFragment) {
                                ((SettingsFragment) fragment).updateAccount();
                            }
                            getHomeFragment().notifyPlaylistChanged();
                        }
                    }
                }
                break;
                // The chosen directory goes into the open create dialog, if there is one.
                case REQUEST_PICK_DIRECTORY:{
                    if (data.hasExtra("file_path")) {
                        String fileName = data.getStringExtra("file_path");
                        if (dialogCreate != null) {
                            dialogCreate.setEdtLocation(fileName);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onNextAds(AdsManager adsManager) {

    }

    @Override
    public void onCloseBtnClick(AdsManager adsManager) {

    }

    @Override
    public void onRewardedVideoLoaded() {

    }

    @Override
    public void onRewardedVideoGained() {

    }

    /**
     * Finds the channel's index in the channel list built from the queue and removes that thumb
     * only after confirming it holds the same channel. This relies on channelsToThumbList keeping
     * queue order.
     */
    public void removeChannelFromListLoadThumb(Channel channel) {
        int index = Thumb.channelsToThumbList(listLoadThumb).indexOf(channel);
        if (index >= 0 && index < listLoadThumb.size()) {
            Thumb thumb = listLoadThumb.get(index);
            if (thumb.getChannel().equals(channel))
                listLoadThumb.remove(index);
        }
    }

    /**
     * Queues every channel's thumbnail on the first start only; later starts leave the queue
     * alone.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!isLoadAll) {
            loadAllChannelThumbThread(-1);
            isLoadAll = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Marks the screen inactive, so thumbnail progress and error dialogs are dropped until
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    /**
     * Reactivates the screen and refreshes the unread badge each time it returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        toolbar.updateNumberOfUnreadNotification();
    }

    public boolean isSelecting() {
        return toolbar != null && toolbar.isSelecting();
    }

    public boolean isRefreshing() {
        return toolbar != null && toolbar.isRefreshing();
    }

    /**
     * A positive typeView enters selection mode: toolbar state -1, with the bottom menu in place
     * of the navigation bar. Zero or a negative value restores the page's toolbar and the
     * navigation bar.
     */
    public void showAltNavigation(int typeView) {
        rvBottomLayout.setVisibility(View.VISIBLE);
        if (typeView > 0) {
            toolbar.changeVisible(-1);
            bottomNavigationView.setVisibility(View.GONE);
            bottomMenu.setVisibility(View.VISIBLE);
        } else {
            toolbar.changeVisible(viewPager.getCurrentItem());
            bottomMenu.setVisibility(View.GONE);
            bottomNavigationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives a loaded Thumb, either as task progress or directly when a refresh is cancelled,
     * and stores it. Type 1 then refreshes the recents; other types refresh the preview page if it
     * exists. Values that aren't a Thumb are only counted.
     */
    public void updateThumb(Object... objects) {
        Log.w("Thumb Loaded: ", "" + ++nThumbLoaded);
        if (objects[0] instanceof Thumb) {
            Thumb.updateThumb((Thumb) objects[0]);
            if (((Thumb) objects[0]).getType() == 1) {
                FragmentControl.instant().updateRecent();
            } else if (getPreviewFragment() != null) {
                getPreviewFragment().update();
            }
        }
    }

    /**
     * Skipped while paused. Otherwise it shows the message, which must be a String, and calls
     * FragmentControl.updateChannel(false).
     */
    @Override
    public void showError(Object data) {
        if (!active) return;
        final MDCDialog mdcDialog = new MDCDialog(this, 5);
        mdcDialog.setTitle("Error");
        mdcDialog.setMessage((String) data);
        mdcDialog.setPositiveButton("OK", null);
        mdcDialog.show();
        FragmentControl.instant().updateChannel(false);
    }

    /**
     * results[0] is an error message or null. With no error and a String at results[1], that
     * content is uploaded for the logged-in user; nothing happens when no one is logged in, and
     * completion is ignored.
     */
    public void uploadContent(final Playlist playlist, Object... results) {
        if (results[0] != null) {
            showError((String) results[0]);
        } else {
            if (results[1] instanceof String) {
                User user = LoginManager.instant().getUser();
                if (user != null)
                    PlaylistManager.uploadContent(playlist, (String)results[1], user, new Delegate() {
                        @Override
                        public void onFinish(Object... objects) {

                        }
                    });
            }
        }
    }

    /**
     * Launches the purchase flow only once the application holds SkuDetails; otherwise nothing
     * happens.
     */
    public void startBillingProduct() {
        SkuDetails skuDetails = MainApplication.getInstant().skuDetails;
        if (skuDetails != null) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            MainApplication.getInstant().billingClient.launchBillingFlow(this, flowParams);
        }
    }

    /**
     * Opens the login screen when no one is logged in, or the account screen otherwise. Their
     * results return as REQUEST_ACCOUNT or REQUEST_LOGOUT.
     */
    public void showAccountManagement() {
        User user = LoginManager.instant().getUser();
        if (user == null) {
            ActivityNavigation.showLogin(MainActivity.this, MainActivity.REQUEST_ACCOUNT);
        } else {
            ActivityNavigation.showAcount(MainActivity.this, MainActivity.REQUEST_LOGOUT);
        }
    }

    /**
     * Queues the thumb unless its channel is already queued: type 2 at the back, other types at
     * the front. If a task is still running nothing more happens; otherwise the spinner starts and
     * a new task is created.
     */
    public void loadThumbThread(Thumb thumb) {
        if (!Thumb.channelsToThumbList(listLoadThumb).contains(thumb.getChannel())) {
            if (thumb.getType() == 2) {
                listLoadThumb.add(thumb);
            } else
                listLoadThumb.add(0, thumb);
        }
        if (taskLoadMultiThumb != null && !taskLoadMultiThumb.isComplete()) return;
        toolbar.setRefreshing(true);
        createTask();
    }

    /**
     * Refreshes each of pages 0 to 2 that exists; the settings page is not included.
     */
    public void loadData() {
        for (int i = 0; i < 3; i++) {
            if (getFragment(i) == null) continue;
            getFragment(i).update();
        }
    }

    /**
     * Stops thumbnail loading, logs out, clears the playlist data and resets the fragments, and
     * finally resets the settings page, which must already exist.
     */
    public void resetData() {
        if (taskLoadMultiThumb != null) {
            taskLoadMultiThumb.cancel(true);
            toolbar.setRefreshing(false);
        }
        LoginManager.instant().logOut();

        PlaylistManager.clearData();

        FragmentControl.instant().reset();

        getSettingsFragment().reset();
    }

    /**
     * PlayEngine.getThumbnail yields a pixel buffer, a width and a height, and the buffer is
     * copied into an ARGB_8888 bitmap. For a 320x180 frame the buffer must hold 320*180*4 = 230400
     * bytes. A null result still marks the thumb as state 1, with a null bitmap.
     */
    public Thumb loadThumb(Thumb thumb) {
        Log.i("", "load thumb url: " + thumb.getChannel().getUrl());
        Object[] data = PlayEngine.getThumbnail(thumb.getChannel().getUrl());
        Bitmap imageBitmap = null;
        if (data != null) {
            ByteBuffer buffer = (ByteBuffer) data[0];
            imageBitmap = Bitmap.createBitmap((int) data[1], (int) data[2], Bitmap.Config.ARGB_8888);
            imageBitmap.copyPixelsFromBuffer(buffer);
        }
        thumb.setState(1);
        thumb.setBitmap(imageBitmap);
        return thumb;
    }

    /**
     * Batch form of loadThumbThread(Thumb) with the same ordering rules.
     */
    public void loadThumbThread(List<Thumb> thumbs) {
        // Queue membership is checked against a channel list built once, from the queue as it was
        // before this call.
        List<Channel> listParent = Thumb.channelsToThumbList(listLoadThumb);
        for (Thumb thumb : thumbs) {
            if (!listParent.contains(thumb.getChannel())) {
                if (thumb.getType() == 2) {
                    listLoadThumb.add(thumb);
                } else
                    listLoadThumb.add(0, thumb);
            }
        }
        if (taskLoadMultiThumb != null && !taskLoadMultiThumb.isComplete()) return;
        toolbar.setRefreshing(true);
        createTask();
    }

    /**
     * Cancels any previous task, then starts one whose executeTask walks a snapshot of the queue,
     * loads each thumb still present in the live queue and publishes it through onProgressUpdate.
     * On completion, thumbs still reported as loading are requeued for another pass; when none
     * remain, the spinner stops.
     */
    public void createTask() {
        if (taskLoadMultiThumb != null) taskLoadMultiThumb.cancel(true);
        taskLoadMultiThumb = new AsyncTask(this) {
            @Override
            protected void onProgressUpdate(Object... values) {
                // Progress that arrives while paused is discarded, so those thumbs reach neither
                // Thumb.updateThumb nor the views.
                if (active) updateThumb(values);
            }
        };
        taskLoadMultiThumb.setRunImmediately(true);
        taskLoadMultiThumb.setOnCompleteTaskListener(new AsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int taskId, Activity activity, Object data) {
                List<Thumb> listNew = new ArrayList<>();
                listNew.addAll(Thumb.getAllLoadingChannel());
                // The refresh button's visibility changes, and the preview updates, only once the
                // personal, recent and available favourite thumbs are all empty.
                if (listNew.isEmpty()) {
                    toolbar.setRefreshing(false);
                    if (Thumb.getPersonalThumbs().isEmpty()) {
                        if (Thumb.getRecentThumbs().isEmpty()) {
                            if (Thumb.getFavAvailable().isEmpty()) {
                                toolbar.setBtnRefreshVisibility();
                                if (getPreviewFragment() != null) {
                                    getPreviewFragment().update();
                                }
                            }
                        }
                    }
                } else {
                    // The queue is replaced by the thumbs still loading, and loadThumbThread
                    // starts the next pass if no task is running.
                    listLoadThumb.clear();
                    loadThumbThread(listNew);
                }
            }
        });

        // Local reference to this task, used inside executeTask for publishing progress and for
        // the identity check.
        final AsyncTask task = taskLoadMultiThumb;
        taskLoadMultiThumb.start(null, new AsyncTask.ITask() {
            @Override
            public Object executeTask(Object param) {
                listTmpLoadThumb.clear();
                listTmpLoadThumb.addAll(listLoadThumb);
                Iterator<Thumb> iterator = listTmpLoadThumb.iterator();
                while (iterator.hasNext()) {
                    Thumb thumb = iterator.next();
                    // Thumbs removed from the live queue in the meantime, for example by
                    // removeChannelFromListLoadThumb, are skipped.
                    if (listLoadThumb.contains(thumb)) {
                        // A task reference released (set to null in onDestroy) or replaced ends
                        // the pass early.
                        if (taskLoadMultiThumb != task) {
                            break;
                        }
                        task.updateProgress(loadThumb(thumb));
                    }
                    // Each snapshot entry is removed after its turn, whether it was loaded or
                    // skipped.
                    iterator.remove();
                }

                return true;
            }
        });
    }

    /**
     * Replaces the queue with the thumbs for one page (0 personal, 1 recent, 2 favourite), or with
     * every channel for any other value such as -1. When the result is empty, the spinner stops
     * and the preview refreshes; otherwise a new task starts, and createTask cancels any running
     * one.
     */
    public void loadAllChannelThumbThread(int viewPagerPosition) {
        listLoadThumb.clear();
        switch (viewPagerPosition) {
            case 0: //HomeFragment
                listLoadThumb.addAll(Thumb.getPersonalThumbs());
                break;
            case 1: //PreviewFragment
                listLoadThumb.addAll(Thumb.getRecentThumbs());
                break;
            case 2: //FavouriteFragment
                listLoadThumb.addAll(Thumb.getFavThumbs());
                break;
            default:
                listLoadThumb = Thumb.getAllChannel();
                break;
        }
        com.vise.iptv.utils.Log.w("Total thumb loading: " + listLoadThumb.size());
        if (!listLoadThumb.isEmpty()) {
            toolbar.setRefreshing(true);
            createTask();
        } else {
            toolbar.setRefreshing(false);
            if (getPreviewFragment() != null) {
                getPreviewFragment().update();
            }
        }
    }

    /**
     * Opens the system overlay-permission screen for this package on Android 6.0 and later.
     * Failure to start it is swallowed, and older versions need no request.
     */
    public void requestDrawOverlayPermission() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        try {
            startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), Overlay_REQUEST_CODE);
        } catch (Exception e) {
        }
    }

    public boolean checkDrawOverlayPermission() {
        //Check for overlay permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            //Android 6.0+ require permission
            return ApiCompat.canDrawOverlays(this);
        else
            return true;
    }

    /**
     * Completion callback passed to dialogs and to PlaylistManager calls here. What the arguments
     * mean depends on the caller, and each implementation in this class ignores them.
     */
    public interface Delegate {
        void onFinish(Object... connector);
    }
}
