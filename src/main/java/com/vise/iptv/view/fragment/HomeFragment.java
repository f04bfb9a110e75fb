/*
 * Shows the home screen: one RecyclerView holding a playlist section above a channel section for
 * the current playlist, plus a search field that filters the channels. onCreateView binds the
 * views with ButterKnife and then calls initUI. initUI finds the search widgets, builds both
 * sections and the adapter in initHome, and asks MainActivity's presenter to load a playlist. The
 * fragment keeps no playlist data of its own. It reads the shared Playlist.playlists list and
 * Playlist.getCurrentPlaylist(), and MainActivity and FragmentControl call back into update,
 * loadChannel and the notify methods to rebuild the sections. Taps, long presses and the add
 * button open ActionSheet menus whose numeric action codes are matched in switch statements.
 * Tapping into the search field shows only the channel section; screenMode tracks when to bring
 * the playlists back.
 */
package com.vise.iptv.view.fragment;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.interfaces.IListAdapter;
import com.vise.iptv.manager.ActivityNavigation;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.MenuItem;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.model.entity.Thumb;
import com.vise.iptv.sectionedrecyclerviewadapter.HomeSection;
import com.vise.iptv.sectionedrecyclerviewadapter.Section;
import com.vise.iptv.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.vise.iptv.utils.Device;
import com.vise.iptv.utils.FileManager;
import com.vise.iptv.utils.SortObject;
import com.vise.iptv.utils.Toast;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.view.MainActivity;
import com.vise.iptv.view.layout.ActionSheet;
import com.vise.iptv.view.layout.InfoChannelLayout;
import com.vise.iptv.view.layout.InfoPlaylistLayout;
import com.vise.iptv.view.layout.NoPlaylistLayout;
import com.vise.iptv.view.layout.ToolbarLayout;
import com.vise.mdcdialog.MDCDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import np.NPFog;

/**
 * Listens for item clicks and long clicks from both HomeSections, and watches the search field's
 * text to drive the adapter's filter.
 */
public class HomeFragment extends BaseFragment implements IListAdapter.setOnItemClickListener,
        IListAdapter.setOnItemLongClickListener, TextWatcher {
    public static final int MAX_CHANNEL = NPFog.d(43472235);
    /**
     * Search-mode counter. onSearchFocus(true) sets it to 2 and each onSearchFocus(false) lowers
     * it by one. The home layout comes back only when it reaches exactly 0. For example, losing
     * focus takes it from 2 to 1, and a following back press takes it to 0 and restores the
     * playlists.
     */
    private int screenMode = 0;
    @BindView(R.id.no_playlist)
    NoPlaylistLayout noplaylist;
    @BindView(R.id.layout_search)
    View search_header;
    /**
     * Not bound by ButterKnife: initUI looks this up inside search_header, so it stays null until
     * initUI has run.
     */
    EditText edtSearch;
    ImageView ivClear;
    @BindView(R.id.rv_home)
    RecyclerView rvHome;
    /**
     * Both sections are created in initHome. Their tags are kept so onSearchFocus can remove and
     * re-add them to the adapter.
     */
    HomeSection playlistSection;
    HomeSection channelSection;
    private SectionedRecyclerViewAdapter sectionAdapter;

    /**
     * The object is cast to Playlist, or null if it is not one; the only caller in this class
     * passes a Playlist. The menu offers information, rename, share and delete, and the listener
     * matches their action codes 8, 9, 11 and 10.
     */
    private void showPlaylistOption(Object object) {
        Playlist playlist = object instanceof Playlist ? (Playlist) object : null;
        ActionSheet menu = new ActionSheet(getActivity());
        menu.addItems(MenuItem.ACTION_INFORMATION,
                MenuItem.ACTION_RENAME,
                MenuItem.ACTION_SHARE,
                MenuItem.ACTION_DELETE);
        menu.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int action) {
                switch (action) {
                    case 11: // share
                        // Sharing needs a logged-in user. Without one, a dialog offers to open the
                        // login screen (request code 3) instead of uploading.
                        if (LoginManager.instant().getUser() == null) {
                            final MDCDialog dialog = new MDCDialog(getActivity(), 1);
                            dialog.setTitle("Share");
                            View view = View.inflate(getActivity(),R.layout.message_dialog,null);
                            ((TextView)view.findViewById(R.id.tv_message)).setText("Please login to share this playlist");
                            dialog.setView(view);
                            dialog.setPositiveButton("Login", new MDCDialog.OnMDCDialogClickListener() {
                                @Override
                                public void onClick(MDCDialog dialog, TextView tvBtn) {
                                    ActivityNavigation.showLogin(getActivity(), 3);
                                }
                            });
                            dialog.setNegativeButton("Cancel", null);
                            dialog.show();
                            // the selection is kept while the login prompt is shown
                            return;
                        } else {
                            // The progress dialog stays up until the upload callback fires.
                            // onFinish receives an error in values[0] and the share link as a
                            // String in values[1].
                            final ProgressDialog progress = new ProgressDialog(getActivity());
                            progress.setIndeterminate(false);
                            progress.setMessage("Loading...");
                            progress.show();
                            PlaylistManager.uploadPlaylistToServer(getActivity(), playlist, new MainActivity.Delegate() {
                                @Override
                                public void onFinish(Object... values) {
                                    progress.dismiss();
                                    // A non-null first value counts as failure: it goes to
                                    // MainActivity.showError and no share dialog is built.
                                    if (values[0] != null) {
                                        ((MainActivity) getActivity()).showError(values[0]);
                                        return;
                                    }
                                    final String shareUrl = (String) values[1];
                                    final MDCDialog dialog = new MDCDialog(getActivity(), 4);
                                    dialog.setTitle("Share Link");
                                    View view = View.inflate(getActivity(), R.layout.dialog_share, null);
                                    dialog.setView(view);
                                    EditText edtLink = view.findViewById(R.id.edt_link);
                                    Button btnShare = view.findViewById(R.id.btn_share);
                                    Button btnCopy = view.findViewById(R.id.btn_copylink);
                                    edtLink.setText(shareUrl);
                                    // Copy puts the link on the clipboard as plain text. The null
                                    // check guards the service lookup, and the toast is shown
                                    // either way.
                                    btnCopy.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                            ClipData clip = ClipData.newPlainText("text", shareUrl);
                                            if (clipboard != null) {
                                                clipboard.setPrimaryClip(clip);
                                            }
                                            Toast.show(getActivity(), "Link copied", 0);
                                        }
                                    });
                                    // Share hands the link to any app that accepts ACTION_SEND
                                    // with text/plain.
                                    btnShare.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            Intent sendIntent = new Intent();
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                                            sendIntent.setType("text/plain");
                                            startActivity(sendIntent);
                                        }
                                    });
                                    dialog.show();
                                }
                            });
                        }
                        break;

                    case 10: // delete
                        // The confirmation text comes from a format resource filled with the
                        // playlist's name.
                        MDCDialog dialog = new MDCDialog(getActivity(), 5);
                        dialog.setTitle("Delete");
                        View view = View.inflate(getActivity(), R.layout.message_dialog, null);
                        TextView mess = ((TextView) view.findViewById(R.id.tv_message));
                        mess.setText(getResources().getString(NPFog.d(2105955741), playlist.getName()));
                        dialog.setView(view);
                        dialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                            @Override
                            public void onClick(MDCDialog dialog, TextView tvBtn) {
                                PlaylistManager.deletePlaylist(getActivity(), playlist);
                                // These checks read Playlist.playlists after deletePlaylist
                                // returns. If the deleted playlist was the current one and others
                                // remain, the header switches to the first one's name in LOADING
                                // state and the presenter loads it. If none remain, the recent
                                // list is cleared and refreshed. Deleting a non-current playlist
                                // while others remain changes nothing here.
                                if (playlist.getId() == Playlist.getCurrentId() && !Playlist.playlists.isEmpty()) {
                                    channelsRefresh(Playlist.playlists.get(0).getName());
                                    ((MainActivity) getActivity()).getPresenter().loadExistPlaylist(Playlist.playlists.get(0));
                                } else if (Playlist.playlists.isEmpty()) {
                                    Channel.clearRecent();
                                    FragmentControl.instant().updateRecent();
                                }
                            }
                        });
                        dialog.setNegativeButton("Cancel", null);
                        dialog.show();
                        break;

                    case 9: // rename
                        dialog = new MDCDialog(getActivity(), 4);
                        dialog.setTitle("Rename");
                        // The rename field starts out holding the current name.
                        view = View.inflate(getActivity().getApplicationContext(), R.layout.dialog_rename, null);
                        final EditText edtName = ((EditText) view.findViewById(R.id.edt_name));
                        edtName.setText(playlist.getName());
                        dialog.setView(view);
                        dialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                            @Override
                            public void onClick(MDCDialog dialog, TextView tvBtn) {
                                String newName = edtName.getText().toString();
                                // Renames only when the text is non-empty and differs from the old
                                // name. Typing "News" over a playlist already called "News" does
                                // nothing.
                                if (object instanceof Playlist && !newName.equals("") && !newName.equals(((Playlist) object).getName())) {
                                    FileManager.renamePlaylist(getActivity(), (Playlist) object, newName);
                                }
                            }
                        });
                        dialog.show();
                        break;

                    case 8: // information
                        // The info dialog is built only for a real Playlist, so a null object
                        // shows nothing.
                        if (object instanceof Playlist) {
                            dialog = new MDCDialog(getActivity(), 4);
                            dialog.setTitle(((Playlist) object).getName());
                            dialog.setView(new InfoPlaylistLayout(getActivity(), (Playlist) object));
                            dialog.setPositiveButton("OK", null);
                            dialog.show();
                        }
                        break;
                }
                // Runs after every action except share without a login, which returns early. It
                // also runs for unknown codes, and it runs as soon as a dialog is shown, not when
                // the dialog closes.
                clearSelection();
            }
        });
        menu.showMenu();
    }

    /**
     * Must run after ButterKnife.bind, because it reads the bound search_header and rvHome.
     */
    public void initUI() {
        ivClear = search_header.findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires onTextChanged with "", which hides this icon and resets
                // the filter. Calling onSearchFocus(true) then sets screenMode back to 2, so the
                // channel-only view stays.
                edtSearch.setText("");
                if (edtSearch.isFocused()) onSearchFocus(true);
            }
        });

        // Looked up before setVisibility, which changes this field's visibility.
        edtSearch = search_header.findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(this);
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onSearchFocus(hasFocus);
            }
        });
        setVisibility();
        // Builds sectionAdapter. Methods such as isSelecting and onTextChanged read it without a
        // null check, so they need this to have run.
        initHome();
        // When playlists exist and no browserUrl is pending, the presenter loads the current
        // playlist, or the first one if none is current. Otherwise the pending URL is cleared
        // without loading anything, so it suppresses the auto-load only once.
        if (!Playlist.playlists.isEmpty() && ((MainActivity) getActivity()).browserUrl == null) {
            if (Playlist.getCurrentPlaylist() == null) {
                ((MainActivity) getActivity()).getPresenter().loadExistPlaylist(Playlist.playlists.get(0));
            } else {
                ((MainActivity) getActivity()).getPresenter().loadExistPlaylist(Playlist.getCurrentPlaylist());
            }
        } else {
            ((MainActivity) getActivity()).browserUrl = null;
        }
    }

    @Override
    public void onBackPress() {
        // Leaving search this way lowers screenMode. From 1 it reaches 0 and the playlists are
        // shown again.
        onSearchFocus(false);
    }

    public void initHome() {
        // The numbers 6 and 7 passed here are the same ones the span lookup compares with
        // getTypeAdapter() and onListItemClick compares with viewHolderType.
        playlistSection = new HomeSection(getActivity(), 6);
        // The section gets a copy of the shared list. Later changes to Playlist.playlists show up
        // only through notifyPlaylistChanged.
        List<Object> playlists = new ArrayList<>(Playlist.playlists);
        playlistSection.setList(playlists, playlists.size());
        playlistSection.setState(Section.State.LOADED);
        playlistSection.setHasFooter(false);
        playlistSection.setOnItemClickListener(this);

        channelSection = new HomeSection(getActivity(), 7);
        Playlist selectedPlaylist = Playlist.getCurrentPlaylist();
        // A null channel list means loading hasn't finished (LOADING), an empty one gives EMPTY,
        // and otherwise at most the first 100 are shown. With 250 channels, 100 are listed and 100
        // is passed as the total.
        if (selectedPlaylist != null && selectedPlaylist.getChannelList() != null) {
            channelSection.changeHeader(selectedPlaylist.getName());
            if (selectedPlaylist.getChannelList().isEmpty()) {
                channelSection.setState(Section.State.EMPTY);
            } else {
                List<Object> channels = new ArrayList<>(selectedPlaylist.getChannelList());
                if (channels.size() > 100) {
                    channels = channels.subList(0, 100);
                }
                channelSection.setState(Section.State.LOADED);
                channelSection.setList(channels, channels.size());
            }
        } else {
            channelSection.setState(Section.State.LOADING);
        }
        // Only the channel section registers a long-click listener, so onListItemLongClick is only
        // called for channel items.
        channelSection.setHasFooter(true);
        channelSection.setOnItemClickListener(this);
        channelSection.setOnItemLongClickListener(this);

        sectionAdapter = new SectionedRecyclerViewAdapter();
        sectionAdapter.setType_view(((MainActivity) getActivity()).getViewType());
        // addSection returns the tag. It is stored on the section so onSearchFocus can re-add the
        // section under the same tag after removeAllSections.
        String sectionTag = sectionAdapter.addSection(playlistSection);
        playlistSection.setTag(sectionTag);
        sectionTag = sectionAdapter.addSection(channelSection);
        channelSection.setTag(sectionTag);
        if (Playlist.getCurrentPlaylist() != null) {
            channelSection.changeHeader(Playlist.getCurrentPlaylist().getName());
        }
        // The grid is Device.numChannelItem spans wide. With 4 spans, grid mode puts four channels
        // or two playlists in a row. In view type 10 each channel takes all 4 spans, one per row.
        GridLayoutManager glmChannels = new GridLayoutManager(getActivity(), Device.numChannelItem);
        glmChannels.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // channel items fill the row in list view, playlist items take two spans, headers and footers the full row
                if (sectionAdapter.getSectionItemViewType(position) == 2 && sectionAdapter.getSectionForPosition(position) instanceof HomeSection) {
                    if (((HomeSection) sectionAdapter.getSectionForPosition(position)).getTypeAdapter() == 7) {
                        return sectionAdapter.getTypeView() == 10 ? Device.numChannelItem : 1;
                    } else return 2;
                } else return Device.numChannelItem;
            }
        });
        rvHome.setLayoutManager(glmChannels);
        rvHome.setAdapter(sectionAdapter);
    }

    /**
     * Tapping anywhere outside the focused search field takes its focus away and hides the
     * keyboard. Losing focus also fires the focus listener, which calls onSearchFocus(false). The
     * event is returned unchanged.
     */
    @Override
    public MotionEvent dispatchTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN && getActivity() != null) {
            View v = getActivity().getCurrentFocus();
            if (edtSearch != null && edtSearch.isFocused() && v != null) {
                Rect outRect = new Rect();
                edtSearch.getGlobalVisibleRect(outRect);
                // Checks the tap's raw screen coordinates against the field's visible rectangle. A
                // tap inside the field keeps the focus.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    edtSearch.clearFocus();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        return event;
    }

    @Override
    public void addClick() {
        // The menu offers open URL, create playlist, import from disk and import from internet,
        // handled below as codes 18, 6, 7 and 5. Each import or create screen is opened with its
        // own request code.
        ActionSheet menu = new ActionSheet(getActivity());
        menu.addItems(MenuItem.ACTION_OPEN_URL,
                MenuItem.ACTION_CREATE_PLAYLIST,
                MenuItem.ACTION_IMPORT_PLAYLIST_FROM_DISK,
                MenuItem.ACTION_IMPORT_PLAYLIST_FROM_INTERNET);
        menu.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int action) {
                switch (action) {
                    case 6: // create playlist
                        ActivityNavigation.showCreatePlaylist(getActivity(), 2);
                        break;

                    case 7: // import from disk
                        ActivityNavigation.showAddLocalPlaylist(getActivity(), 1);
                        break;

                    case 5: // import from internet
                        ActivityNavigation.showAddInternetPlaylist(getActivity(), 0);
                        break;

                    case 18: // open url
                        final MDCDialog dialog = new MDCDialog(getActivity(), 1);
                        dialog.setTitle("Open URL");
                        View view = View.inflate(getActivity(), R.layout.dialog_open_link, null);
                        final EditText etUrl = ((EditText) view.findViewById(R.id.edt_name));
                        TextView btnSave = ((TextView) view.findViewById(R.id.btn_save));
                        btnSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Save builds an unsaved channel for the typed text and parks it
                                // in MainActivity.unsavedChannel before opening the save-stream
                                // screen. Its id is the MD5 of the URL, and its playlist id is -1.
                                String url = etUrl.getText().toString();
                                Channel channel = new Channel();
                                // A playlist id of -1 puts the channel in onListItemLongClick's
                                // playlistId < 0 branch, whose menus include delete.
                                channel.setId(Tools.md5(url)).setUrl(url).setPlaylistId(-1).setName(url).setLastUpdate("");
                                MainActivity.unsavedChannel = channel;
                                dialog.dismiss();
                                ActivityNavigation.showSaveStream(getActivity(), 8, null, url, false);
                            }
                        });
                        dialog.setView(view);
                        dialog.setCancelable(true);
                        dialog.setPositiveButton("Play", new MDCDialog.OnMDCDialogClickListener() {
                            @Override
                            public void onClick(MDCDialog dialog, TextView tvBtn) {
                                String url = etUrl.getText().toString();
                                // Play does nothing for an empty field. Otherwise it plays the URL
                                // directly as an unsaved channel, with the same MD5 id and -1
                                // playlist id.
                                if (!url.equals("")) {
                                    Channel channel = new Channel();
                                    channel.setId(Tools.md5(url)).setUrl(url).setPlaylistId(-1).setName(url).setSaved(false);
                                    MainActivity.unsavedChannel = channel;
                                    ActivityNavigation.startPlayback(getActivity(), channel);
                                }
                            }
                        });
                        dialog.setNegativeButton("Cancel", null);
                        dialog.show();
                        break;
                }
            }
        });

        menu.showMenu();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is shown only while there is text. Every keystroke sends the whole
        // current text to the adapter's filter.
        ivClear.setVisibility(s.toString().equals("") ? View.GONE : View.VISIBLE);
        sectionAdapter.getFilter().filter(s.toString());
    }

    /**
     * Required by TextWatcher; all the work happens in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Puts the header into LOADING for the named playlist while the presenter fetches it.
     * loadChannel or notifyChannelChanged later replaces that state.
     */
    public void channelsRefresh(String name) {
        channelSection.changeHeader(name);
        channelSection.setState(Section.State.LOADING);
        sectionAdapter.notifyDataSetChanged();
    }

    public void loadChannel() {
        // When playlists exist but none is current (id -1), this only asks the presenter to load
        // the first one and leaves the section untouched.
        if (!Playlist.playlists.isEmpty() && Playlist.getCurrentId() == -1) {
            ((MainActivity) getActivity()).getPresenter().loadExistPlaylist(Playlist.playlists.get(0));
        } else {
            if (Playlist.getCurrentPlaylist() != null) {
                List<Channel> channels = Playlist.getCurrentPlaylist().getChannelList();
                if (channels != null && !channels.isEmpty()) {
                    // Sorts the list returned by getChannelList() in place by name, before copying
                    // it.
                    Collections.sort(channels, new SortObject.SortByName());
                    List<Object> items = new ArrayList<>(channels);
                    // The full count is kept before trimming. With 250 channels the section shows
                    // 100 items but is told the total is 250.
                    int totalItem = items.size();
                    if (items.size() > 100) {
                        items = items.subList(0, 100);
                    }
                    channelSection.setList(items, totalItem);
                    channelSection.setState(Section.State.LOADED);
                } else {
                    channelSection.setState(Section.State.EMPTY);
                }
            } else {
                channelSection.setState(Section.State.EMPTY);
            }
            // Runs for every case except the first branch, including both EMPTY cases.
            sectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(int viewHolderType, Object object, int parentPosition) {
        // Playlists of type 0 are the only items that skip the connectivity check. Everything
        // else, including channels and thumbs, gets the error dialog and no action while offline.
        boolean isLink = false;
        if (object instanceof Playlist) {
            if (((Playlist) object).getType() == 0) {
                isLink = true;
            }
        }
        if (!Tools.checkInternetConnection(getActivity()) && !isLink) {
            final MDCDialog dialog = new MDCDialog(getActivity(), 5);
            dialog.setTitle("Error");
            View view = View.inflate(getActivity(), R.layout.message_dialog, null);
            TextView message = ((TextView) view.findViewById(R.id.tv_message));
            message.setText(getActivity().getResources().getString(NPFog.d(2105955359)));
            dialog.setView(view);
            dialog.setPositiveButton("OK", null);
            dialog.show();
            return;
        }

        switch (viewHolderType) {
            case 6: // playlist
                // Tapping a playlist ends any channel selection: the selection is cleared, the
                // alternate navigation is reset to 0, and search mode is left.
                if (sectionAdapter.getSelectedItemCount() > 0) {
                    sectionAdapter.clearSelection();
                    ((MainActivity) getActivity()).showAltNavigation(0);
                    onSearchFocus(false);
                }
                if (object instanceof Playlist) {
                    Playlist playlist = (Playlist) object;
                    // A non-negative position opens the playlist's channel screen. A negative one
                    // opens the options menu from showPlaylistOption instead.
                    if (parentPosition >= 0) {
                        ActivityNavigation.showChannel(getActivity(), playlist.getId(), false);
                    } else {
                        showPlaylistOption(playlist);
                    }
                }
                break;

            case 7: // channel
            case 13:
                // With no selection active, position -1 shows the channel's info and any other
                // position starts playback and refreshes the recent list. While a selection
                // exists, a tap toggles the item instead.
                if (sectionAdapter.getSelectedItemCount() == 0) {
                    if (object instanceof Channel) {
                        if (parentPosition == -1) {
                            final MDCDialog dialog = new MDCDialog(getActivity(), 4);
                            dialog.setTitle("Channel Info");
                            dialog.setView(new InfoChannelLayout(getActivity(), (Channel) object, null));
                            dialog.setPositiveButton("OK", null);
                            dialog.show();
                        } else {
                            ActivityNavigation.startPlayback(getActivity(), (Channel) object);
                            notifyRecentChanged();
                        }
                    }
                } else {
                    sectionAdapter.toggleSelection(channelSection, parentPosition);
                    ((MainActivity) getActivity()).showAltNavigation(sectionAdapter.getSelectedItemCount());
                    onSearchFocus(true);
                }
                break;

            case 8: // thumb
                if (sectionAdapter.getSelectedItemCount() > 0) {
                    sectionAdapter.clearSelection();
                    onSearchFocus(false);
                    ((MainActivity) getActivity()).showAltNavigation(0);
                }
                if (object instanceof Thumb) {
                    Thumb thumb = (Thumb) object;
                    // A thumb without a channel is ignored after any selection has been cleared.
                    if (thumb.getChannel() != null) {
                        ActivityNavigation.startPlayback(getActivity(), thumb.getChannel());
                    }
                }
                break;
        }
    }

    @Override
    public boolean onListItemLongClick(int viewHolderType, final Object object, int parentPosition) {
        // Long press only starts a selection when nothing is selected yet and the item is a
        // channel. Otherwise it returns false and leaves the event unconsumed.
        if (sectionAdapter.getSelectedItemCount() == 0 && viewHolderType == 7) {
            sectionAdapter.toggleSelection(channelSection, parentPosition);
            // Copies the selection right after the toggle, so it holds just this channel. The copy
            // stays valid after the dismiss listener clears the adapter's selection.
            final List<Object> selectedChannels = new ArrayList<>(sectionAdapter.getSelectedObject());
            final Channel channel = (Channel) object;
            ActionSheet menu = new ActionSheet(getActivity());
            // The menu is built from two flags. Channels with a negative playlist id, such as
            // those made by Open URL, also get delete. View type 11 adds information, plus
            // add-to-favourites when the channel isn't already a favourite. For example, id -1 in
            // type 11 and not a favourite gives four entries, while id 3 in another view type
            // gives only preview.
            if (channel.getPlaylistId() < 0) {
                if (channelSection.getType_view() == 11) {
                    if (!Channel.getFavourites().contains(channel)) {
                        menu.addItems(MenuItem.ACTION_ADD_TO_PREVIEW, MenuItem.ACTION_ADD_TO_FAV, MenuItem.ACTION_INFORMATION, MenuItem.ACTION_DELETE);
                    } else {
                        menu.addItems(MenuItem.ACTION_ADD_TO_PREVIEW, MenuItem.ACTION_INFORMATION, MenuItem.ACTION_DELETE);
                    }
                } else {
                    menu.addItems(MenuItem.ACTION_ADD_TO_PREVIEW, MenuItem.ACTION_DELETE);
                }
            } else {
                if (channelSection.getType_view() == 11) {
                    if (!Channel.getFavourites().contains(channel)) {
                        menu.addItems(MenuItem.ACTION_ADD_TO_PREVIEW, MenuItem.ACTION_ADD_TO_FAV, MenuItem.ACTION_INFORMATION);
                    } else {
                        menu.addItems(MenuItem.ACTION_ADD_TO_PREVIEW, MenuItem.ACTION_INFORMATION);
                    }
                } else {
                    menu.addItems(MenuItem.ACTION_ADD_TO_PREVIEW);
                }
            }

            menu.setItemClickListener(new ActionSheet.MenuItemClickListener() {
                @Override
                public void onItemClick(int action) {
                    switch (action) {
                        case 10: // delete
                            final MDCDialog dialog = new MDCDialog(getActivity(), 5);
                            dialog.setTitle("Delete");
                            View view = View.inflate(getActivity(), R.layout.message_dialog, null);
                            TextView message = ((TextView) view.findViewById(R.id.tv_message));
                            message.setText(getResources().getString(NPFog.d(2105955713)));
                            dialog.setView(view);
                            dialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                                @Override
                                public void onClick(MDCDialog dialog, TextView tvBtn) {
                                    List<Object> deletedChannels = selectedChannels;
                                    if (deletedChannels != null && !deletedChannels.isEmpty()) {
                                        // Deletes from the copied list within the pressed
                                        // channel's playlist. When the third result element is a
                                        // Playlist, it is uploaded along with the whole result
                                        // array.
                                        Object[] result = FileManager.deleteChannels(getActivity(), deletedChannels, channel.getPlaylistId());
                                        if (result[2] instanceof Playlist) {
                                            ((MainActivity) getActivity()).uploadContent((Playlist) result[2], result);
                                        }
                                        FragmentControl.instant().updateChannel(false);
                                    }
                                    clearSelection();
                                    dialog.dismiss();
                                }
                            });
                            dialog.setNegativeButton("Cancel", null);
                            dialog.show();
                            break;

                        case 16: // add to preview
                            // Whether the channel is already in the preview list is decided by
                            // Thumb's contains check against the personal thumbs.
                            Thumb thumb = Thumb.channelToThumb(channel, 0);
                            if (!Thumb.getPersonalThumbs().contains(thumb)) {
                                Channel.addPersonalChannel(channel);
                                Toast.show(getActivity(), getActivity().getResources().getString(NPFog.d(2105955647)), 0);
                                ((MainActivity) getActivity()).loadThumbThread(thumb);
                            } else {
                                Toast.show(getActivity(), getActivity().getResources().getString(NPFog.d(2105955616)), 0);
                            }
                            // Both branches clear the selection, redraw the pressed item and
                            // refresh the preview fragment.
                            clearSelection();
                            sectionAdapter.notifyItemChangedInSection(channelSection, parentPosition);
                            FragmentControl.instant().updatePreview();
                            break;

                        case 17: // add to favourites
                            // No selection clearing here; the sheet's dismiss listener below
                            // handles it.
                            PlaylistManager.sharedInstant().addFavourite(getActivity(), null, channel, 0, 0);
                            FragmentControl.instant().updateFavourite();
                            break;

                        case 8: // information
                            final MDCDialog dialogEditChannel = new MDCDialog(getActivity(), 4);
                            dialogEditChannel.setTitle("Channel Info");
                            dialogEditChannel.setView(new InfoChannelLayout(getActivity(), (Channel) object, null));
                            dialogEditChannel.setPositiveButton("OK", null);
                            dialogEditChannel.show();
                            break;
                    }
                }
            });

            // However the sheet closes, the channel selected by the long press is released.
            menu.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    clearSelection();
                }
            });

            menu.showMenu();
            // Consumes the long press, so it is not also treated as a click by whatever dispatches
            // it.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSearchFocus(boolean isFocus) {
        // Nothing happens, and screenMode stays as it is, unless there is a named current playlist
        // and a toolbar.
        ToolbarLayout toolbar = ((MainActivity) getActivity()).getToolbar();
        Playlist pl = Playlist.getCurrentPlaylist();
        if (pl != null && pl.getName() != null && toolbar != null) {
            if (isFocus) {
                toolbar.changeVisible(-1);
                screenMode = 2;
                if (channelSection != null) {
                    // Search shows only the channel section, re-added under its saved tag, with
                    // the list scrolled to the top.
                    sectionAdapter.removeAllSections();
                    sectionAdapter.addSection(channelSection.getTag(), channelSection);
                    toolbar.setToolbarText(pl.getName());
                    rvHome.scrollToPosition(0);
                    sectionAdapter.notifyDataSetChanged();
                    // The search header text and hidden bottom bar apply only outside selection
                    // mode, so an active selection keeps its own layout.
                    if (sectionAdapter.getSelectedItemCount() == 0) {
                        channelSection.changeHeader("Search channels");
                        ((MainActivity) getActivity()).getRvBottomLayout().setVisibility(View.GONE);
                    }
                }
            } else {
                // Starting from 2, the first false call only lowers the count to 1, and the second
                // restores the layout. A false call at 0 takes the count to -1, and no restore
                // happens until focus sets it to 2 again.
                screenMode--;
                if (screenMode == 0) {
                    toolbar.changeVisible(0);
                    if (playlistSection != null) {
                        sectionAdapter.removeAllSections();
                        sectionAdapter.addSection(playlistSection.getTag(), playlistSection);
                        sectionAdapter.addSection(channelSection.getTag(), channelSection);
                        // Clearing the text fires onTextChanged with "", which resets the filter
                        // before the channel list is rebuilt.
                        edtSearch.setText("");
                        edtSearch.clearFocus();
                        notifyChannelChanged();
                        toolbar.setToolbarText("Playlist");
                        ((MainActivity) getActivity()).getRvBottomLayout().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public void setVisibility() {
        // With no playlists, the placeholder replaces the list and the search field is hidden.
        // Otherwise the reverse.
        if (Playlist.playlists.isEmpty()) {
            noplaylist.setVisibility(View.VISIBLE);
            rvHome.setVisibility(View.GONE);
            edtSearch.setVisibility(View.GONE);
        } else {
            noplaylist.setVisibility(View.GONE);
            rvHome.setVisibility(View.VISIBLE);
            edtSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void update() {
        // Full refresh: visibility, playlist list, recent header, then channels through
        // loadChannel, which may hand off to the presenter.
        setVisibility();
        notifyPlaylistChanged();
        notifyRecentChanged();
        loadChannel();
    }

    public void notifyPlaylistChanged() {
        setVisibility();
        // With an empty list, only visibility changes. The section keeps its old list, hidden
        // behind the placeholder.
        if (!Playlist.playlists.isEmpty()) {
            List<Object> playlists = new ArrayList<>(Playlist.playlists);
            playlistSection.setState(Section.State.LOADED);
            playlistSection.setList(playlists, playlists.size());
            sectionAdapter.notifyDataSetChanged();
        }
    }

    public void notifyRecentChanged() {
        // The recent list has its own adapter inside the playlist section's header. The header is
        // rebound only while MainActivity reports no selection in progress.
        if (playlistSection != null && playlistSection.getRecentAdapter() != null) {
            playlistSection.getRecentAdapter().notifyDataSetChanged();
            if (!((MainActivity) getActivity()).isSelecting())
                sectionAdapter.notifyHeaderChangedInSection(playlistSection);
        }
    }

    public void notifyRecentPreviewChanged() {
        if (playlistSection != null && playlistSection.getRecentAdapter() != null) {
            // Same as notifyRecentChanged, but only when the boolean preference "108" is true. It
            // reads as false when unset.
            if((Boolean) Tools.getSharedPreferences(getActivity(), "108", Boolean.valueOf(false))) {
                playlistSection.getRecentAdapter().notifyDataSetChanged();
                if (!((MainActivity) getActivity()).isSelecting())
                    sectionAdapter.notifyHeaderChangedInSection(playlistSection);
            }
        }
    }

    public void notifyChannelChanged() {
        // Clears the selection first, because the section's items are about to be replaced.
        clearSelection();
        setVisibility();
        Playlist playlist = Playlist.getCurrentPlaylist();
        // With no current playlist, it returns after visibility is updated, and the header and
        // items keep their old state.
        if (playlist == null) return;
        channelSection.changeHeader(Playlist.getCurrentPlaylist().getName());
        if (!Playlist.playlists.isEmpty() && playlist != null) {
            if (playlist.getChannelList() == null) {
                channelSection.setState(Section.State.LOADING);
            } else if (playlist.getChannelList().isEmpty()) {
                channelSection.setState(Section.State.EMPTY);
            } else {
                // Trims like initHome: 250 channels show 100, with 100 as the total, unlike
                // loadChannel, which passes the full count.
                List<Object> channels = new ArrayList<>(Playlist.getCurrentPlaylist().getChannelList());
                if (channels.size() > 100) {
                    channels = channels.subList(0, 100);
                }
                channelSection.setState(Section.State.LOADED);
                channelSection.setList(channels, channels.size());
            }
            sectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void sortBy(int sortWay) {
        // Only the channel section is sorted. The redraw follows because the section itself does
        // not notify the adapter.
        channelSection.sortBy(sortWay);
        sectionAdapter.notifyDataSetChanged();
    }

    @Override
    public List<Object> getSelectedObjects() {
        // Returns null, not an empty list, when nothing is selected.
        if (sectionAdapter.getSelectedItemCount() > 0) {
            return sectionAdapter.getSelectedObject();
        } else return null;
    }

    @Override
    public void clearSelection() {
        // Null-checked because the callbacks can run before initHome has created the adapter.
        if (sectionAdapter != null) sectionAdapter.clearSelection();
    }

    @Override
    public boolean isSelecting() {
        // Reads the adapter without a null check, so it needs initHome to have run.
        return sectionAdapter.getSelectedItemCount() > 0;
    }

    @Override
    public boolean deleteObject(MainActivity.Delegate delegate) {
        return false;
    }

    @Override
    public void reset() {
        // Empties the shared static list, so every other reader of Playlist.playlists sees it
        // empty too. The sections are not rebuilt here.
        Playlist.playlists.clear();
        noplaylist.setVisibility(View.VISIBLE);
        rvHome.setVisibility(View.GONE);
        edtSearch.setVisibility(View.GONE);
    }

    @Override
    public boolean isSearching() {
        return false;
    }

    @Override
    public int changeItemView() {
        // Switches both the channel section and the adapter to the next view mode. The span lookup
        // reads getTypeView(), so after the redraw channels fill whole rows in mode 10. The new
        // mode is returned to the caller.
        channelSection.changeView();
        sectionAdapter.changeView();
        sectionAdapter.notifyDataSetChanged();
        return sectionAdapter.getTypeView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(this.getClass().getName(), "onCreateView " + (savedInstanceState!=null? "savedInstanceState not null":"savedInstanceState null"));
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must come before initUI, which reads the bound views.
        ButterKnife.bind(this, view);
        initUI();
        return view;
    }
}
