/*
 * Runs the app's main screen: a four-page ViewPager kept in step with a bottom navigation bar, a
 * toolbar whose buttons act on the current page's fragment, and a bottom menu used while items are
 * selected. onCreate binds the views, builds the presenter and pager, then handles any deep link:
 * it either plays one channel decoded from the link's query or loads a playlist through the
 * presenter, which reports back through displayResult or showError. Child screens return through
 * onActivityResult, keyed by the REQUEST_ constants. Channel thumbnails are fetched one at a time
 * on a background AsyncTask from the shared queue listLoadThumb.
 */
package com.synerex.iptv.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import android.support.design.widget.BottomNavigationView;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.bridalio.engine.PlayEngine;
import com.bridalio.util.AsyncTask;
import com.synerex.ads.AdsManager;
import com.synerex.iptv.R;
import com.synerex.iptv.adapter.PagerAdapter;
import com.synerex.iptv.adapter.RecyclerViewAdapter;
import com.synerex.iptv.interfaces.IListAdapter;
import com.synerex.iptv.interfaces.IToolbar;
import com.synerex.iptv.interfaces.Views;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.manager.ActivityNavigation;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.ListChannelHelper;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.model.entity.Thumb;
import com.synerex.iptv.model.entity.User;
import com.synerex.iptv.presenter.MainPresenter;
import com.synerex.iptv.utils.EqualSpacingItemDecoration;
import com.synerex.iptv.utils.FileManager;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.baseview.MainBasesActivity;
import com.synerex.iptv.view.fragment.BaseFragment;
import com.synerex.iptv.view.fragment.FavouriteFragment;
import com.synerex.iptv.view.fragment.FragmentControl;
import com.synerex.iptv.view.fragment.HomeFragment;
import com.synerex.iptv.view.fragment.PreviewFragment;
import com.synerex.iptv.view.fragment.SettingsFragment;
import com.synerex.iptv.view.layout.ActionSheet;
import com.synerex.iptv.view.layout.BottomMenu;
import com.synerex.iptv.view.layout.CreatePlaylistDialog;
import com.synerex.iptv.view.layout.ToolbarLayout;
import com.synerex.mdcdialog.MDCDialog;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mdc.libgeneral.CategoryActivity;
import mdc.libgeneral.NotificationManager;

public class MainActivity extends MainBasesActivity implements
        IToolbar.setOnToolbarButtonClickListener, Views<MainPresenter>,
        android.support.design.widget.BottomNavigationView.OnNavigationItemSelectedListener,
        BottomMenu.OnBottomMenuClickListener, AdsManager.AdsDelegate, View.OnClickListener, NotificationManager.NotificationDelegate {
    String tag = MainActivity.class.getSimpleName();
    /**
     * Request codes for startActivityForResult; onActivityResult tells results apart by these
     * values, so each must stay distinct. RESULT_CODE is different: it is compared with the result
     * code a child returns, and when it is seen the pager moves to page 3 after one second.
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
    public static final int RESULT_CODE = 10;

    /**
     * Passed to requestAppPermissions in pickDirectory; onPermissionsGranted opens the file picker
     * whatever request code it receives.
     */
    private static final int MY_REQUEST_READ_EXTERNAL = 111;
    public static final int Overlay_REQUEST_CODE = 251;

    /**
     * The five bound fields are assigned directly by MainActivity$$ViewBinder during
     * ButterKnife.bind in onCreate, so they must not become private, and they are null before
     * binding and after unbind.
     */
    @Bind(R.id.bottom_navigation)
    BottomNavigationView bottomNavigationView;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.toolbar)
    ToolbarLayout toolbar;
    @Bind(R.id.bottom_menu)
    BottomMenu bottomMenu;
    @Bind(R.id.bottom_layout)
    RelativeLayout rvBottomLayout;

    /**
     * Holds the most recent create-playlist dialog so that a directory chosen through
     * REQUEST_PICK_DIRECTORY can be written into its location field.
     */
    CreatePlaylistDialog dialogCreate = null;

    PagerAdapter mPagerAdapter;

    private MainPresenter presenter;

    public ListChannelHelper listChannelHelper;

    /**
     * Bottom-navigation item checked by the last page change; while it is still null, the page
     * listener unchecks item 0 instead.
     */
    MenuItem prevMenuItem;

    /**
     * Item layout mode, read from preference "1" with a default of 11 and written back whenever a
     * sort or view change switches it; a value of 10 puts the list icon on the sort button.
     */
    int viewType;

    /**
     * Channel from a deep link, or one waiting to be saved. It is static so it survives from
     * onCreate until the playback and save-stream results arrive, and each of those handlers sets
     * it back to null.
     */
    public static Channel unsavedChannel;

    ShowcaseView showcase;

    /**
     * listLoadThumb is the queue of thumbs waiting to be fetched: type 2 thumbs join at the end
     * and all others at the front. listTmpLoadThumb is the background task's working copy of that
     * queue.
     */
    List<Thumb> listLoadThumb, listTmpLoadThumb;
    AsyncTask taskLoadMultiThumb;
    public String browserUrl = null;
    /**
     * Set when a deep-linked playlist path matches no known playlist; displayResult then opens the
     * result as unsaved instead of adding it, and clears the flag.
     */
    public boolean bUnsavePlaylist = false;
    /**
     * Makes sure the full thumbnail load starts only on the first onStart.
     */
    boolean isLoadAll = false;
    /**
     * True between onResume and onPause; while false, error dialogs are skipped and thumbnail
     * progress is not applied to the UI.
     */
    boolean active = true;
    int nThumbLoaded = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getInstant();
        MainApplication.mainActivityCreated = true;
        setContentView(R.layout.activity_main);
        // Binding must come before init, because setupUI reads the bound toolbar, pager and menus.
        ButterKnife.bind(this);
        listLoadThumb = new ArrayList<>();
        listTmpLoadThumb = new ArrayList<>();
        init();
        // Users who have not purchased get the "PIP" preference reset to false on every launch.
        if (!LoginManager.instant().bPurchased) {
            Tools.setSharedPreferences(this, "PIP", false);
        }
        showShowcaseForAddPlaylist();
        NotificationManager.sharedInstant().setDelegate(this);

        Intent intentNew = getIntent();
        if (intentNew.hasExtra("deepLink")) {
            browserUrl = intentNew.getStringExtra("deepLink");
            Log.i("BrowserURL", browserUrl);
            if (browserUrl.contains("iptv://?")) {
                Log.i("ChannelLink", browserUrl.substring(7));
                browserUrl = browserUrl.replace("iptv://?", "");
                unsavedChannel = new Channel();
                unsavedChannel.setId("0").setSaved(false);
                for (String s : browserUrl.split("&")) {
                    if (s.contains("name=")) {
                        // base64Decode returns null for malformed input, so a bad name falls back
                        // to "Unknown"; a bad or missing url leaves getUrl null and leads to the
                        // toast below.
                        String name = base64Decode(s.replace("name=", ""));
                        if (name == null)
                            name = "Unknown";
                        unsavedChannel.setName(name);
                    }
                    if (s.contains("url=")) {
                        unsavedChannel.setUrl(base64Decode(s.replace("url=", "")));
                    }
                }
                if (unsavedChannel.getUrl() != null)
                    ActivityNavigation.startPlayback(this, unsavedChannel);
                else
                    Toast.show(this, "Wrong URL!", 0);
            } else {
                // The third loadingData argument is 0 for file links and 1 for any other URL, the
                // same values the REQUEST_FILE and REQUEST_URL results use.
                int local = 0;
                if (browserUrl.contains("file:/")) {
                    if (browserUrl.contains("storage"))
                        browserUrl = "/" + browserUrl.substring(browserUrl.indexOf("storage"));
                    browserUrl = browserUrl.replaceAll("%20", " ");
                    local = 0;
                } else local = 1;
                boolean exist = false;
                String name =Tools.getNameFromPath(browserUrl);
                // If the path matches a stored playlist, that playlist's name is used and
                // bUnsavePlaylist stays false, so displayResult adds the playlist normally.
                // presenter already exists here because init ran earlier in onCreate.
                for (Playlist playlist : Playlist.playlists) {
                    if (playlist.getPath().equals(browserUrl)) {
                        name = playlist.getName();
                        presenter.loadingData(name, browserUrl, local);
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    presenter.loadingData(name, browserUrl, local);
                    bUnsavePlaylist = true;
                }
            }
        }

    }

    // URL-safe base64 where '.' stands for the '=' padding
    private String base64Decode(String data) {
        // Example of the character mapping: "ab-c_d." becomes "ab+c/d=" before standard decoding.
        data = data.replace("-", "+").replace("_", "/").replace(".", "=");
        try {
            byte[] constraintsBytes = Base64.decode(data, Base64.DEFAULT);
            return new String(constraintsBytes, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
        }
        return null;
    }

    /**
     * Opens the system screen where the user can allow this package to draw over other apps, and
     * returns under Overlay_REQUEST_CODE. Errors from launching it are ignored, and on versions
     * before M it does nothing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(i, Overlay_REQUEST_CODE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Before M there is no runtime overlay permission, so the check reports true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(this);
        } else return true;
    }

    /**
     * The full thumbnail load (series -1) starts only on the first onStart; isLoadAll stops later
     * starts from restarting it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if ( ! isLoadAll) {
            loadAllChannelThumbThread(-1);
            isLoadAll = true;
        }
    }

    /**
     * Once storage permission is granted, opens the directory picker at currentPath; its result
     * arrives as REQUEST_PICK_DIRECTORY and fills the create dialog's location.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        ActivityNavigation.openFilePicker(MainActivity.this, REQUEST_PICK_DIRECTORY, currentPath, 0);
    }

    /**
     * The presenter must be attached before setupUI and before onCreate's deep-link code calls
     * presenter.loadingData.
     */
    public void init() {
        listChannelHelper = new ListChannelHelper(this);
        presenter = new MainPresenter(listChannelHelper);
        presenter.attachView(this);

        setupUI();
    }

    /**
     * Does nothing until MainApplication has loaded SkuDetails; the purchase result is not handled
     * in this class.
     */
    public void startBillingProduct() {
        final SkuDetails skuDetails = MainApplication.getInstant().skuDetails;
        if (skuDetails != null) {
            BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails).build();
            MainApplication.getInstant().billingClient.launchBillingFlow(this, purchaseParams);
        }
    }

    private void setupUI() {
        viewType = (int) Tools.getSharedPreferences(MainActivity.this, "1", 11);
        toolbar.setSortImage(viewType);
        toolbar.setOnToolbarButtonClickListener(this);
        // Bottom-navigation items line up with pager positions, so the current item's index picks
        // the toolbar title.
        toolbar.setToolbarText(bottomNavigationView.getMenu().getItem(viewPager.getCurrentItem()).getTitle().toString());

        ArrayList<com.synerex.iptv.model.entity.MenuItem> items = new ArrayList<>();
        bottomMenu.addMenuButton(items);
        bottomMenu.showAddButton(false);
        bottomMenu.showRename(false);
        bottomMenu.setOnBottomMenuClickListener(this);

        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        // Keeps the bottom navigation and toolbar title in step when the user swipes between
        // pages, and leaves any selection mode through setDefaultScreen.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.w(tag, "onPageScrollStateChanged");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    // Before the first page change no item has been recorded, so the initially
                    // checked item 0 is unchecked instead.
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }
                MenuItem menuItem = bottomNavigationView.getMenu().getItem(position);
                menuItem.setChecked(true);
                prevMenuItem = bottomNavigationView.getMenu().getItem(position);
                toolbar.setToolbarText(menuItem.getTitle().toString());
                setDefaultScreen();
            }
        });

        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());

        // Registers this activity with FragmentControl; onDestroy removes it again.
        FragmentControl.instant().addFragment(this);
        viewPager.setAdapter(mPagerAdapter);

        // With four pages, a limit of 4 keeps every page's fragment in place, so the tag lookups
        // in getFragment and the getXxxFragment helpers can find pages that are not next to the
        // current one.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        toolbar.updateNumberOfUnreadNotification();
    }
    /**
     * Lets the current page's fragment replace the touch event first; a null result means the
     * original event is dispatched unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        BaseFragment fragment = getFragment(viewPager.getCurrentItem());
        if (fragment != null) {
            MotionEvent touchEvent = fragment.dispatchTouchEvent(ev);
            if (touchEvent != null)
                return super.dispatchTouchEvent(touchEvent);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Setting taskLoadMultiThumb to null makes a running thumbnail loop stop at its next item,
     * because the loop compares the field with its own task. If the user confirmed exit, the
     * process is killed after normal teardown.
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
     * Order of checks: a showing guide is closed first. Then, in normal mode, an exit prompt
     * appears, which is blocked while PIP is open. While a selection or search bar is showing, the
     * current fragment is told to go back instead.
     */
    @Override
    public void onBackPressed() {
        if (showcase != null && showcase.isShowing()) {
            showcase.hide();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();

        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which is
        // how the current page is found here.
        Fragment currentFrag = fm.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
        if (currentFrag != null) {
            // getCurrenPos is -1 after showAltNavigation or the search button call
            // changeVisible(-1). The final else pairs with this outer condition, because the inner
            // if already has its own else.
            if (toolbar.getCurrenPos() != -1 || !(currentFrag instanceof BaseFragment))
                if (MainApplication.getInstant().bPIP) {
                    Toast.show(this, "Please close PIP Screen before exit app!", 0);
                } else {
                    // exit
                    MDCDialog mdcDialog = new MDCDialog(this, 5);
                    mdcDialog.setTitle("Exit");
                    mdcDialog.setMessage(getResources().getString(R.string.exit_notification));
                    mdcDialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                        @Override
                        public void onClick(MDCDialog dialog, TextView btn) {
                            // isExit is read in onDestroy, which then kills the process.
                            MainApplication.isExit = true;
                            finish();
                        }
                    });
                    mdcDialog.setNegativeButton("Cancel", null);
                    mdcDialog.show();
                }
            else {
                ((BaseFragment) currentFrag).onBackPress();
                ((BaseFragment) currentFrag).clearSelection();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public int getViewType() {
        return viewType;
    }

    public RelativeLayout getRvBottomLayout() {
        return rvBottomLayout;
    }

    /**
     * Any positive type switches to the selection bottom menu and hides the toolbar's normal
     * buttons with -1. Zero or a negative type restores the navigation bar and the toolbar state
     * for the current page. The bottom container is made visible in both cases.
     */
    public void showAltNavigation(int type) {
        rvBottomLayout.setVisibility(View.VISIBLE);
        if (type > 0) {
            toolbar.changeVisible(-1);
            bottomNavigationView.setVisibility(View.GONE);
            bottomMenu.setVisibility(View.VISIBLE);
        } else {
            toolbar.changeVisible(viewPager.getCurrentItem());
            bottomMenu.setVisibility(View.GONE);
            bottomNavigationView.setVisibility(View.VISIBLE);
        }
    }

    public ToolbarLayout getToolbar() {
        return toolbar;
    }

    /**
     * Returns false before the views are bound.
     */
    public boolean isSelecting() {
        if (toolbar != null) {
            return toolbar.isSelecting();
        }
        return false;
    }

    public boolean isRefreshing() {
        if (toolbar != null) {
            return toolbar.isRefreshing();
        }
        return false;
    }

    /**
     * A result without a data intent is ignored entirely, including RESULT_CODE. Playback,
     * channel-screen and save-stream results are handled first. RESULT_CODE then schedules the
     * jump to page 3. Every other case runs only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) return;
        if (requestCode == MainActivity.REQUEST_PLAYBACK) {
            if (resultCode == RESULT_OK) {
                Handler handler = new Handler();
                // After a 400 ms delay, offers to save a channel that was played from a deep link.
                // unsavedChannel is cleared afterwards; accepting the prompt sets it again for the
                // save result.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only a channel from a deep link that has not been saved gets the prompt;
                        // a missing or empty name is shown as "this URL".
                        if (unsavedChannel != null && !unsavedChannel.isSaved()) {
                            // dialog save
                            MDCDialog mdcDialog = new MDCDialog(MainActivity.this, 1);
                            mdcDialog.setTitle("Save Channel");

                            View view = View.inflate(MainActivity.this.getApplicationContext(), R.layout.dialog_save_stream, null);
                            TextView tvMessage = view.findViewById(R.id.tv_message);
                            String name = null;
                            if (unsavedChannel.getName() != null && !unsavedChannel.getName().equals("")) {
                                name = unsavedChannel.getName();
                            }
                            // From N on, Html.fromHtml needs an explicit mode flag; older versions
                            // use the one-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                tvMessage.setText(Html.fromHtml(getResources().getString(R.string.save_notification, name != null ? "<b>" + name + "</b>" : "this URL"), Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                tvMessage.setText(Html.fromHtml(getResources().getString(R.string.save_notification, name != null ? "<b>" + name + "</b>" : "this URL")));
                            }
                            TextView tvUrl = view.findViewById(R.id.tv_url);
                            final String url = unsavedChannel.getUrl();
                            final Channel channel = unsavedChannel;
                            tvUrl.setText(unsavedChannel.getUrl());
                            mdcDialog.setView(view);
                            final String finalName = name;
                            mdcDialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                                @Override
                                public void onClick(MDCDialog dialog, TextView btn) {
                                    unsavedChannel = channel;
                                    // The save screen returns under REQUEST_SAVE_STREAM, and that
                                    // branch plays the channel if it was saved.
                                    ActivityNavigation.showSaveStream(MainActivity.this, MainActivity.REQUEST_SAVE_STREAM, finalName, url, true);
                                }
                            });
                            mdcDialog.setNegativeButton("Cancel", null);
                            mdcDialog.show();
                        }
                        unsavedChannel = null;
                    }
                }, 400);

                // After a successful playback, users who have not purchased see an interstitial
                // ad.
                if (!LoginManager.instant().bPurchased)
                    AdsManager.getInstant().showInterstitial(this);
            }
            // This runs for any playback result that carries data. It queues the most recent
            // channel, index 0 of the recents, as a type 1 thumb at the front of the queue, so the
            // list must hold at least one channel here.
            loadThumbThread(Thumb.channelToThumb((Channel) Channel.getRecents().get(0), 1));
        }
        if (requestCode == MainActivity.REQUEST_CHANNEL_ACTIVITY) {
            // Channels whose thumbnails are still loading are queued again when the channel screen
            // returns.
            if (!Thumb.getAllLoadingChannel().isEmpty())
                loadThumbThread(Thumb.getAllLoadingChannel());
            // The channel screen changed the layout mode: the home and favourites pages both
            // switch, the home page's new type is stored in preference "1", and the sort icon
            // follows it.
            if (data.hasExtra("changeView")) {
                viewType = getHomeFragment().changeItemView();
                getFavouriteFragment().changeItemView();
                SharedPreferences sp_common_setting = MainApplication.getContext().getSharedPreferences("share_reference_file",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp_common_setting.edit();
                editor.putInt("1", viewType);
                editor.apply();
                toolbar.setSortImage(viewType);
            }
            if (data.hasExtra("mustReload")) {
                presenter.loadExistPlaylist(Playlist.getCurrentPlaylist());
            }
        } else if (requestCode == MainActivity.REQUEST_SAVE_STREAM) {
            // The pending channel is taken and cleared whatever the result, and it is played only
            // on RESULT_OK with a non-empty URL.
            Channel channel = unsavedChannel;
            unsavedChannel = null;
            if (channel != null && !"".equals(channel.getUrl()))
                if (resultCode == RESULT_OK)
                    ActivityNavigation.startPlayback(this, channel);
        }

        // This check applies to every request code and runs before the RESULT_OK check below; the
        // one-second delay lets the returning screen settle before the pager moves to page 3.
        if (resultCode == RESULT_CODE) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(3);
                }
            }, 1000);
        }

        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_ACCOUNT:
                // After a login, favourites are fetched first; only when they arrive is the
                // preview adapter reset, all thumbnails reloaded and the favourites page
                // refreshed. FragmentControl.logIn is called at once, without waiting for the
                // fetch.
                if (data.hasExtra("login_success")) {
                    final Delegate delegateGetFavourite = new Delegate() {
                        @Override
                        public void onFinish(Object... args) {
                            getPreviewFragment().setAdapterLoading();
                            loadAllChannelThumbThread(-1);
                            FragmentControl.instant().updateFavourite();
                        }
                    };
                    PlaylistManager.loadFavourite(MainActivity.this, delegateGetFavourite);
                    FragmentControl.instant().logIn();
                }
                break;
            case REQUEST_LOGOUT:
                if (data.hasExtra("logout")) {
                    String logoutType = data.getStringExtra("logout");
                    // "sync_data" keeps the account and reloads favourites just as after a login;
                    // any other logout value logs out, then refreshes the settings page's account
                    // view and the home page's playlist list.
                    if (logoutType.equals("sync_data")) {
                        final Delegate deleGetFav = new Delegate() {
                            @Override
                            public void onFinish(Object... args) {
                                getPreviewFragment().setAdapterLoading();
                                loadAllChannelThumbThread(-1);
                                FragmentControl.instant().updateFavourite();
                            }
                        };
                        PlaylistManager.loadFavourite(MainActivity.this, deleGetFav);
                    } else {
                        LoginManager.instant().logOut();
                        SettingsFragment frag = getSettingsFragment();
                        if (frag != null) {
                            frag.updateAccount();
                        }
                        getHomeFragment().notifyPlaylistChanged();
                    }
                }
                break;
            case REQUEST_PICK_DIRECTORY:
                if (data.hasExtra("file_path")) {
                    String path = data.getStringExtra("file_path");
                    if (dialogCreate != null) {
                        dialogCreate.setEdtLocation(path);
                    }
                }
                break;
            case REQUEST_URL:
                String url = data.getStringExtra("m3u_url");
                String url_name = data.getStringExtra("m3u_name");
                // An empty name is replaced by one derived from the URL. Source type 1 marks a
                // remote playlist, as in the deep-link path.
                if (url_name.equals("")) {
                    url_name = Tools.getNameFromPath(url);
                }
                presenter.loadingData(url_name, url, 1);
                break;
            case REQUEST_FILE:
                String file_path = data.getStringExtra("m3u_file_path");
                String file_name = data.getStringExtra("m3u_file_name");
                // The file name is also checked for null, and falls back to the name derived from
                // the path.
                if (file_name == null || file_name.equals("")) {
                    file_name = Tools.getNameFromPath(file_path);
                }

                presenter.loadingData(file_name, file_path, 0);
                break;
            case REQUEST_NEW_PLAYLSIT:
                String name = data.getStringExtra("m3u_file_name");
                String path = data.getStringExtra("m3u_file_path");
                // Builds the new file path from folder and name, for example "/sdcard/lists" and
                // "news" give "/sdcard/lists/news.m3u". The playlist is created on the server only
                // when the file was created and a user is logged in.
                final Playlist playlistNew = FileManager.createNewLocalPlaylist(this, path + "/" + name + ".m3u", null);
                final User user = LoginManager.instant().getUser();
                if (playlistNew != null && user != null) {
                    PlaylistManager.createNewPlaylistInServer(this, playlistNew, user);
                }
                getHomeFragment().notifyPlaylistChanged();
                break;
        }
    }

    @Override
    public MainPresenter getPresenter() {
        return presenter;
    }

    /**
     * Skipped while the activity is paused. err must be a String, because it is cast directly. The
     * channel views are told to update with false after the dialog is shown.
     */
    @Override
    public void showError(Object err) {
        if (! active)
            return;
        String msg = (String) err;
        MDCDialog mdcDialog = new MDCDialog(this, 5);
        mdcDialog.setTitle("Error");
        mdcDialog.setMessage(msg);
        mdcDialog.setPositiveButton("OK", null);
        mdcDialog.show();

        FragmentControl.instant().updateChannel(false);
    }

    /**
     * Anything other than a Playlist is ignored. A deep-linked playlist that matched no saved path
     * is opened from a copy kept in Playlist.unsavePlaylist and is not added; other playlists are
     * added to the local list before the channel screen opens.
     */
    @Override
    public void displayResult(Object object) {
        if (object instanceof Playlist) {
            Playlist playlist = (Playlist) object;
            BaseFragment currentFrag = (BaseFragment) getFragment(viewPager.getCurrentItem());
            if (currentFrag != null) {
                currentFrag.clearSelection();
            }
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
     * finalFragment is captured once so that the action sheet's later callback acts on the page
     * that was current when the button was tapped.
     */
    @Override
    public void onToolbarClick(View v) {
        final BaseFragment finalFragment = getFragment(viewPager.getCurrentItem());
        switch (v.getId()) {
            case R.id.btn_add_playlist:
                // On the first page the add button hides the guide and forwards to the fragment.
                // On other pages it hides the toolbar buttons and focuses the favourites page's
                // search, provided page 2 is a FavouriteFragment.
                if (viewPager.getCurrentItem() == 0) {
                    if (showcase != null && ! (boolean) Tools.getSharedPreferences(this, "2", false)) {
                        showcase.hide();
                    }
                    if (finalFragment != null)
                        finalFragment.addClick();
                } else {
                    toolbar.changeVisible(-1);
                    if (getFragment(2) != null && getFragment(2) instanceof FavouriteFragment)
                        getFragment(2).onSearchFocus(true);
                }
                break;

            case R.id.btn_refresh:
                // The refresh button toggles. When idle it starts a full load. While refreshing it
                // cancels the task, stops the spinner, passes every thumb still queued through
                // updateThumb as it is, and empties the queue.
                if (!toolbar.isRefreshing()) {
                    loadAllChannelThumbThread(-1);
                } else {
                    if (taskLoadMultiThumb != null) {
                        taskLoadMultiThumb.cancel(true);
                    }
                    toolbar.setRefreshing(false);
                    for (Thumb thumb : listLoadThumb) {
                        updateThumb(thumb);
                    }
                    listLoadThumb.clear();
                }
                break;

            case R.id.btn_sort:
                // Both list pages switch layout, and page 2's returned type becomes the stored
                // viewType. Type 10 shows the list icon; any other value shows the module icon.
                if (finalFragment != null) {
                    getFragment(0).changeItemView();
                    viewType = getFragment(2).changeItemView();
                    SharedPreferences sp_common_setting = MainApplication.getContext().getSharedPreferences("share_reference_file",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp_common_setting.edit();
                    editor.putInt("1", viewType);
                    editor.apply();
                    ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(this, viewType == 10 ? R.drawable.btn_list : R.drawable.btn_module));
                }
                break;
            case R.id.btn_more:
                final ActionSheet actionSheet = new ActionSheet(this);
                // Each page gets its own actions; page 3 gets no items.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        actionSheet.addItems(com.synerex.iptv.model.entity.MenuItem.ACTION_SORT_BY_NAME,
                                com.synerex.iptv.model.entity.MenuItem.ACTION_SORT_BY_NUMBER,
                                com.synerex.iptv.model.entity.MenuItem.ACTION_CLEAR_RECENT);
                        break;
                    case 1:
                        actionSheet.addItems(com.synerex.iptv.model.entity.MenuItem.ACTION_EXPAND_ALL,
                                com.synerex.iptv.model.entity.MenuItem.ACTION_COLLAPSE_ALL);
                        break;
                    case 2:
                        actionSheet.addItems(com.synerex.iptv.model.entity.MenuItem.ACTION_SYNC_FAV);
                        break;
                }
                actionSheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        // Actions that only make sense on one page check the fragment's type
                        // first, so a mismatched page ignores them.
                        if (finalFragment != null) {
                            switch (id) {
                                case com.synerex.iptv.model.entity.MenuItem.ACTION_SYNC_FAV_ID:
                                    if (finalFragment instanceof FavouriteFragment)
                                        ((FavouriteFragment) finalFragment).syncFavToServer();
                                    break;
                                case com.synerex.iptv.model.entity.MenuItem.ACTION_SORT_BY_NAME_ID:
                                    finalFragment.sortBy(1);
                                    break;
                                case com.synerex.iptv.model.entity.MenuItem.ACTION_SORT_BY_NUMBER_ID:
                                    finalFragment.sortBy(2);
                                    break;
                                case com.synerex.iptv.model.entity.MenuItem.ACTION_CLEAR_RECENT_ID:
                                    clearRecent();
                                    break;

                                case com.synerex.iptv.model.entity.MenuItem.ACTION_EXPAND_ALL_ID:
                                    if (finalFragment instanceof PreviewFragment)
                                        ((PreviewFragment) finalFragment).expandAll();
                                    break;
                                case com.synerex.iptv.model.entity.MenuItem.ACTION_COLLAPSE_ALL_ID:
                                    if (finalFragment instanceof PreviewFragment)
                                        ((PreviewFragment) finalFragment).collapseAll();
                                    break;
                            }
                        }
                    }
                });
                actionSheet.showMenu();
                break;
            case R.id.rl_notification:
                Intent intentNotification = new Intent(MainActivity.this, CategoryActivity.class);
                startActivityForResult(intentNotification, REQUEST_NOTIFICATION);
                break;
            case R.id.tv_cancel:
                setDefaultScreen();
                break;
        }
    }


    /**
     * Finds a pager page by its adapter tag. For example, position 2 gives
     * "android:switcher:<pager id>:2". Returns null if that page is not created yet or is not a
     * BaseFragment.
     */
    public BaseFragment getFragment(int pos) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pos);
        if (fragment instanceof BaseFragment)
            return (BaseFragment) fragment;
        return null;
    }

    /**
     * Each helper returns null until its page exists or when the page at that position has a
     * different type.
     */
    public HomeFragment getHomeFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 0);
        if (fragment != null && fragment instanceof HomeFragment)
            return (HomeFragment) fragment;
        return null;
    }

    public PreviewFragment getPreviewFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 1);
        if (fragment != null && fragment instanceof PreviewFragment)
            return (PreviewFragment) fragment;
        return null;
    }

    public FavouriteFragment getFavouriteFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 2);
        if (fragment != null && fragment instanceof FavouriteFragment)
            return (FavouriteFragment) fragment;
        return null;
    }

    public SettingsFragment getSettingsFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 3);
        if (fragment != null && fragment instanceof SettingsFragment)
            return (SettingsFragment) fragment;
        return null;
    }

    /**
     * Refreshes pages 0 to 2; the settings page at 3 is left out.
     */
    public void loadData() {
        BaseFragment fragment;
        for (int i = 0; i < 3; i++) {
            fragment = getFragment(i);
            if (fragment != null)
                fragment.update();
        }
    }

    @Override
    public void onAdsClick(AdsManager ads, boolean isFullscreen) {

    }

    @Override
    public void onCloseBtnClick(AdsManager ads) {

    }

    @Override
    public void onNextAds(AdsManager ads) {

    }

    @Override
    public void onRewardedVideoLoaded() {
    }

    @Override
    public void onRewardedVideoGained() {
    }

    @Override
    public String getVersionName() {
        return null;
    }

    /**
     * Returns this activity; clearRecent uses it to inflate views and read resources.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Leaves selection mode on the current page unless it is searching, and resets the toolbar for
     * the current page in every case.
     */
    public void setDefaultScreen() {
        BaseFragment currentFrag = getFragment(viewPager.getCurrentItem());
        if (currentFrag != null && !currentFrag.isSearching()) {
            currentFrag.onBackPress();
            currentFrag.clearSelection();
            bottomNavigationView.setVisibility(View.VISIBLE);
            bottomMenu.setVisibility(View.GONE);
        }
        toolbar.changeVisible(viewPager.getCurrentItem());
    }


    /**
     * With no logged-in user it opens the login screen, otherwise the account screen; their
     * results arrive as REQUEST_ACCOUNT and REQUEST_LOGOUT.
     */
    public void showAccountManagement() {
        if (LoginManager.instant().getUser() == null) {
            ActivityNavigation.showLogin(this, REQUEST_ACCOUNT);
        } else {
            ActivityNavigation.showAcount(this, REQUEST_LOGOUT);
        }
    }

    /**
     * Maps each navigation item to its pager page; returning true lets the bar mark the item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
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
     * Moves to the UI thread with runOnUiThread before updating the toolbar's unread count.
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
     * Handles the bottom menu shown in selection mode. Each action is given a delegate that
     * returns the screen to normal mode when it finishes.
     */
    @Override
    public void onBottomMenuClick(View clickedView) {
        final Delegate delegate = new Delegate() {
            @Override
            public void onFinish(Object... objects) {
                setDefaultScreen();
            }
        };

        final BaseFragment finalFragment = getFragment(viewPager.getCurrentItem());
        switch (clickedView.getId()) {
            case R.id.btn_add:
                // listSelected stays null when there is no current page, and the create dialog
                // receives it as it is.
                List listSelected = null;
                if (finalFragment != null) {
                    listSelected = finalFragment.getSelectedObjects();
                }
                dialogCreate = new CreatePlaylistDialog(this, listSelected, delegate);
                dialogCreate.show();
                break;

            // Opens a "Copy to" dialog that lists local playlists. Tapping one copies the
            // favourites page's selected channels into it, uploads the result, opens that playlist
            // and closes the dialog.
            case R.id.btn_preview:
                final MDCDialog mdcDialogCopy = new MDCDialog(this, 4);
                mdcDialogCopy.setTitle("Copy to");

                View view = View.inflate(this.getApplicationContext(), R.layout.dialog_playlist_view, null);
                final RecyclerView rvList = view.findViewById(R.id.rvList);
                final TextView noPlaylist = view.findViewById(R.id.tv_no_playlist);
                if (Playlist.getLocalPlaylists().isEmpty()) {
                    noPlaylist.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.GONE);
                } else {
                    noPlaylist.setVisibility(View.GONE);
                    rvList.setVisibility(View.VISIBLE);
                    final RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, 10,
                            null, -1, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    adapter.setOnItemClickListener(new IListAdapter.setOnItemClickListener() {
                        @Override
                        public void onListItemClick(int position, Object object, int idClick) {
                            // copyChanneltoPlaylist returns an array that uploadContent reads: an
                            // error message at index 0, or content at index 1.
                            Object[] objs = FileManager.copyChanneltoPlaylist(MainActivity.this, (Playlist) object, getFavouriteFragment().getSelectedObjects());
                            uploadContent((Playlist) object, objs);
                            ActivityNavigation.showChannel(MainActivity.this, ((Playlist) object).getId(), false);
                            toolbar.changeVisible(0);
                            mdcDialogCopy.dismiss();
                        }
                    });
                    List<Playlist> lists = Playlist.getLocalPlaylists();
                    if (Playlist.getLocalPlaylists().isEmpty()) {
                        noPlaylist.setVisibility(View.VISIBLE);
                        noPlaylist.setText(getResources().getString(R.string.no_other_local_playlist));
                        rvList.setVisibility(View.GONE);
                    }

                    adapter.setContents(lists);
                    rvList.setHasFixedSize(true);
                    rvList.setItemAnimator(new DefaultItemAnimator());
                    // A one-column grid gives a plain vertical list.
                    RecyclerView.LayoutManager manager = new GridLayoutManager(this, 1);
                    final DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                    dividerDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
                    rvList.setLayoutManager(manager);
                    rvList.addItemDecoration(new EqualSpacingItemDecoration(2, 2));
                    rvList.setAdapter(adapter);
                }
                mdcDialogCopy.setView(view);
                mdcDialogCopy.setPositiveButton("OK", null);
                mdcDialogCopy.show();
                break;

            case R.id.btn_rename:
                final MDCDialog mdcDialog = new MDCDialog(this, 4);
                mdcDialog.setTitle("Rename");
                final View viewRe = View.inflate(getApplicationContext(), R.layout.dialog_rename, null);
                mdcDialog.setView(viewRe);
                mdcDialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                    @Override
                    public void onClick(MDCDialog dialog, TextView btn) {
                        // Rename applies only on the favourites page; on other pages OK just
                        // closes the dialog.
                        if (finalFragment != null && finalFragment instanceof FavouriteFragment) {
                            EditText edt_name = viewRe.findViewById(R.id.edt_name);
                            String to = edt_name.getText().toString();
                            ((FavouriteFragment) finalFragment).rename(to, delegate);
                        }
                    }
                });

                mdcDialog.setNegativeButton("Cancel", null);
                mdcDialog.show();

                break;
            case R.id.btn_delete:
                if (finalFragment != null) {
                    finalFragment.deleteObject(delegate);
                }
                break;

        }
    }

    /**
     * objects must hold at least two entries. A non-null first entry is shown as an error.
     * Otherwise, if the second entry is a String, it is uploaded to the playlist for the logged-in
     * user, and the upload's completion is ignored.
     */
    public void uploadContent(Playlist playlist, Object... objects) {
        if (objects[0] != null) {
            showError((String) objects[0]);
        } else if (objects[1] instanceof String) {
            User user = LoginManager.instant().getUser();
            if (user != null) {
                PlaylistManager.uploadContent(playlist, (String) objects[1], user, new Delegate() {
                    @Override
                    public void onFinish(Object... objects) {

                    }
                });
            }
        }
    }

    /**
     * Requests read access to storage first; the directory picker opens from onPermissionsGranted.
     */
    public void pickDirectory() {
        super.requestAppPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, R.string.need_permission, MY_REQUEST_READ_EXTERNAL);
    }


    /**
     * Replaces the queue with one group of thumbs: 0 personal, 1 recent, 2 favourites, and any
     * other value (the callers here pass -1) every channel. A non-empty queue turns on the spinner
     * and starts a new task. An empty queue turns the spinner off and refreshes the preview page.
     */
    public void loadAllChannelThumbThread(int series) {
        listLoadThumb.clear();
        switch (series) {
            case 0:
                listLoadThumb.addAll(Thumb.getPersonalThumbs());
                break;
            case 1:
                listLoadThumb.addAll(Thumb.getRecentThumbs());
                break;
            case 2:
                listLoadThumb.addAll(Thumb.getFavThumbs());
                break;
            default:
                listLoadThumb = Thumb.getAllChannel();
                break;
        }
        com.synerex.iptv.utils.Log.w("Total thumb loading: " + listLoadThumb.size());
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
     * Skips a thumb whose channel is already queued; channelsToThumbList maps the queued thumbs to
     * their channels. Type 2 joins at the end and other types jump to the front. A new task starts
     * only when none exists or the last one has finished; a running task works from the copy it
     * took at its start.
     */
    public void loadThumbThread(Thumb thumb) {
        if (!Thumb.channelsToThumbList(listLoadThumb).contains(thumb.getChannel())) {
            if (thumb.getType() == 2)
                listLoadThumb.add(thumb);
            else
                listLoadThumb.add(0, thumb);
        }

        if (taskLoadMultiThumb == null || taskLoadMultiThumb.isComplete()) {
            toolbar.setRefreshing(true);
            createTask();
        }
    }

    /**
     * channelList is built once before the loop, so each thumb is checked only against what was
     * queued before this call.
     */
    public void loadThumbThread(List<Thumb> thumbs) {
        List<Channel> channelList = Thumb.channelsToThumbList(listLoadThumb);
        for (Thumb thumb : thumbs) {
            if (!channelList.contains(thumb.getChannel())) {
                if (thumb.getType() == 2)
                    listLoadThumb.add(thumb);
                else
                    listLoadThumb.add(0, thumb);
            }
        }

        if (taskLoadMultiThumb == null || taskLoadMultiThumb.isComplete()) {
            toolbar.setRefreshing(true);
            createTask();
        }
    }

    /**
     * The channel list and the queue share indices, so the channel's index points to its thumb.
     * The extra equality check confirms this before removing.
     */
    public void removeChannelFromListLoadThumb(Channel channel) {
        int pos = Thumb.channelsToThumbList(listLoadThumb).indexOf(channel);

        if (pos >= 0 && pos < listLoadThumb.size() && listLoadThumb.get(pos).getChannel().equals(channel)) {
            listLoadThumb.remove(pos);
        }
    }

    /**
     * Cancels any running task and starts a new one. The background loop copies the queue and
     * loads each thumb that is still queued, so thumbs removed meanwhile are skipped. Each result
     * is posted as progress. When the loop ends, channels that are still loading are queued again,
     * or the spinner stops if there are none.
     */
    public void createTask() {
        if (taskLoadMultiThumb != null) {
            taskLoadMultiThumb.cancel(true);
        }
        taskLoadMultiThumb = new AsyncTask(this) {

            @Override
            protected void onProgressUpdate(Object... values) {
                // Progress that arrives while paused is dropped without updating the UI.
                if (active)
                    updateThumb(values);
            }
        };
        taskLoadMultiThumb.setRunImmediately(true);
        taskLoadMultiThumb.setOnCompleteTaskListener(new AsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int code, Activity context, Object result) {
                List<Thumb> thumbs = new ArrayList<>();
                thumbs.addAll(Thumb.getAllLoadingChannel());
                if (thumbs.isEmpty()) {
                    toolbar.setRefreshing(false);
                    // When nothing is still loading and the personal, recent and favourite groups
                    // are all empty, the refresh button is adjusted and the preview page
                    // refreshed.
                    if (Thumb.getPersonalThumbs().isEmpty() && Thumb.getRecentThumbs().isEmpty() && Thumb.getFavAvailable().isEmpty()) {
                        toolbar.setBtnRefreshVisibility();
                        if (getPreviewFragment() != null)
                            getPreviewFragment().update();
                    }
                } else {
                    // The queue is cleared and refilled with the channels still loading, which
                    // starts another task through loadThumbThread.
                    listLoadThumb.clear();
                    loadThumbThread(thumbs);
                }
            }
        });
        final AsyncTask task = taskLoadMultiThumb;
        taskLoadMultiThumb.start(null, new AsyncTask.ITask() {
            @Override
            public Object executeTask(Object argumment) {
                // executeTask runs in the background, so it walks a copy of the queue; checking
                // listLoadThumb.contains skips thumbs that removeChannelFromListLoadThumb or a
                // refresh cancel took out meanwhile.
                listTmpLoadThumb.clear();
                listTmpLoadThumb.addAll(listLoadThumb);
                for (Iterator<Thumb> iter = listTmpLoadThumb.iterator(); iter.hasNext(); ) {

                    Thumb thumb = iter.next();
                    if (listLoadThumb.contains(thumb)) {
                        if (taskLoadMultiThumb != task) { // task was released or replaced while this loop is still running
                            break;
                        }
                        Thumb thumbLoaded = loadThumb(thumb);
                        task.updateProgress(thumbLoaded);
                    }
                    // Each visited thumb is removed from the copy, whether it was loaded or
                    // skipped.
                    iter.remove();
                }
                return true;
            }
        });
    }

    /**
     * Counts every call for the log, even when values[0] is not a Thumb. A type 1 thumb refreshes
     * the recent lists through FragmentControl; any other type refreshes the preview page.
     */
    public void updateThumb(Object... values) {
        nThumbLoaded++;
        Log.w("Thumb Loaded: ", "" + nThumbLoaded);

        if (values[0] instanceof Thumb) {
            Thumb.updateThumb((Thumb) values[0]);
            if (((Thumb) values[0]).getType() == 1) {
                FragmentControl.instant().updateRecent();
            } else {
                if (getPreviewFragment() != null) {
                    getPreviewFragment().update();
                }
            }
        }
    }

    /**
     * Called from the background loop. PlayEngine.getThumbnail gives a pixel buffer, width and
     * height. ARGB_8888 uses 4 bytes per pixel, so a 320 by 180 frame needs 230400 bytes in the
     * buffer. State 1 is set even when no frame came back and the bitmap is null.
     */
    public Thumb loadThumb(Thumb thumb) {
        Log.i("", "load thumb url: " + thumb.getChannel().getUrl());
        Object[] results = PlayEngine.getThumbnail(thumb.getChannel().getUrl());
        Bitmap bitmap = null;
        if (results != null) {
            ByteBuffer frame = (ByteBuffer) results[0];
            bitmap = Bitmap.createBitmap(((int) results[1]), (int) results[2], Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(frame);
        }

        thumb.setState(1);
        thumb.setBitmap(bitmap);

        return thumb;
    }

    /**
     * Cancels thumbnail work, logs out, clears playlist data, then resets the fragments and the
     * settings page; the settings page must exist at this point.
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
     * Shows the add-playlist guide one second later, only when there are no playlists and
     * preference "2" is still false; setting "2" to true keeps it from showing on later launches.
     */
    private void showShowcaseForAddPlaylist() {
        if (Playlist.playlists.isEmpty()
            && ! (boolean) Tools.getSharedPreferences(this,"2", false)) {
            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showShowcaseForView(toolbar.btnAddPlaylist,
                            "Create or Import M3U Playlist",
                            "Create a new playlist or import an existing playlist from local disk or the Internet",
                            "Take A Sample", R.id.showcase_add_playlist);
                    Tools.setSharedPreferences(MainActivity.this, "2", true);
                }
            }, 1000);
        }
    }

    /**
     * Keeps one guide instance. The first call builds it with this activity as click listener;
     * later calls move it to the new view and show it again. An id of -1 leaves the button id
     * unchanged, and null texts keep the current ones.
     */
    public void showShowcaseForView(View view, String mainTitle, String mainBody,
                                    String exButton, int id) {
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
            showcase.getChildAt(0).setId(id); // the end button, its only child (mEndButton is private)
        if (mainTitle != null)
            showcase.setContentTitle(mainTitle);
        if (mainBody != null)
            showcase.setContentText(mainBody);
        if (exButton != null)
            showcase.setButtonText(exButton);
    }

    /**
     * Only the guide's button, which carries the showcase_add_playlist id, reacts: it opens the
     * add-internet-playlist screen, whose result returns as REQUEST_URL, and hides the guide.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.showcase_add_playlist) {
            ActivityNavigation.showAddInternetPlaylist(MainActivity.this, REQUEST_URL);
            showcase.hide();
        }
    }

    /**
     * Asks for confirmation first; OK clears the recent channels and refreshes every recent list
     * through FragmentControl.
     */
    public void clearRecent() {
        // dialog notification
        MDCDialog mdcDialog = new MDCDialog(this, 5);
        mdcDialog.setTitle("Clear Recent");
        mdcDialog.setCancelable(true);
        View view = View.inflate(getActivity(), R.layout.message_dialog, null);
        TextView tv_message = view.findViewById(R.id.tv_message);
        tv_message.setText(getActivity().getResources().getString(R.string.clear_recent_warning));
        mdcDialog.setView(view);
        mdcDialog.setPositiveButton(
                "OK", new MDCDialog.OnMDCDialogClickListener() {
                    @Override
                    public void onClick(MDCDialog dialog, TextView btn) {
                        Channel.clearRecent();
                        FragmentControl.instant().updateRecent();
                    }
                });
        mdcDialog.setNegativeButton("Cancel", null);
        mdcDialog.show();
    }

    /**
     * Callback that async operations here run when they finish; each caller decides what the
     * objects hold, and the callers in this class ignore them.
     */
    public interface Delegate {
        void onFinish(Object... objects);
    }
}
