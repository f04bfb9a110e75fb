/*
 * Shows the home screen as one grid with two sections: the saved playlists, then the current
 * playlist's channels, capped at MAX_CHANNEL items, with a search box that filters through the
 * shared adapter. The data comes from static state on Playlist and Channel, read again whenever
 * the notify and update methods are called. Taps are routed by the reporting section's view type
 * to playback, info dialogs or option sheets, and a long press on a channel selects it and opens
 * an action sheet. Focusing the search reduces the adapter to the channel section alone, and
 * screenMode counts how many focus releases are needed before both sections return.
 */
package com.synerex.iptv.view.fragment;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.interfaces.IListAdapter;
import com.synerex.iptv.manager.ActivityNavigation;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.MenuItem;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.model.entity.Thumb;
import com.synerex.iptv.sectionedrecyclerviewadapter.HomeSection;
import com.synerex.iptv.sectionedrecyclerviewadapter.Section;
import com.synerex.iptv.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.synerex.iptv.utils.Device;
import com.synerex.iptv.utils.FileManager;
import com.synerex.iptv.utils.SortObject;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.layout.ActionSheet;
import com.synerex.iptv.view.layout.InfoChannelLayout;
import com.synerex.iptv.view.layout.InfoPlaylistLayout;
import com.synerex.iptv.view.layout.NoPlaylistLayout;
import com.synerex.iptv.view.layout.ToolbarLayout;
import com.synerex.mdcdialog.MDCDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends BaseFragment implements IListAdapter.setOnItemClickListener, IListAdapter.setOnItemLongClickListener, TextWatcher {

    /**
     * Upper bound on channels handed to the channel section; longer lists are cut with subList, so
     * a 250-channel playlist shows its first 100.
     */
    public static final int MAX_CHANNEL = 100;
    @Bind(R.id.rv_home)
    RecyclerView rvHome;
    @Bind(R.id.no_playlist)
    NoPlaylistLayout noplaylist;
    /**
     * Not bound by ButterKnife: initUI looks these up inside search_header, so they stay null
     * until onCreateView has run.
     */
    ImageView ivClear;
    EditText edtSearch;
    @Bind(R.id.layout_search)
    View search_header;
    /**
     * Created in initHome and used by every click, search, selection and notify path; the methods
     * that use it without a null check need onCreateView to have run first.
     */
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Section of type 6 holds playlists and type 7 holds channels; each keeps the tag returned by
     * addSection, so onSearchFocus can add it back under the same key after removing all sections.
     */
    HomeSection playlistSection, channelSection;
    /**
     * Set to 2 when search gains focus and decremented each time focus is released; starting from
     * 2, the first release leaves 1 and changes nothing, and the second reaches 0 and restores
     * both sections.
     */
    private int screenMode = 0;


    /**
     * Binding must come before initUI, because initUI reads search_header to find the clear button
     * and the search field.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle bundle) {
        // Logs only whether a saved state was passed; the bundle's contents are not used to
        // restore anything.
        Log.i(getClass().getName(), "onCreateView " + (bundle != null ? "savedInstanceState not null" : "savedInstanceState null"));
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    /**
     * Wires the search header, sets visibility, builds the sections, and then may ask the
     * activity's presenter to load a playlist. The clear listener reads edtSearch only when
     * clicked, after the lookup below has set it.
     */
    public void initUI() {
        ivClear = (ImageView) search_header.findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text goes through onTextChanged, which hides the clear icon and
                // resets the filter; a focused box then re-applies the channel-only layout.
                edtSearch.setText("");
                if (edtSearch.isFocused()) {
                    onSearchFocus(true);
                }
            }
        });
        edtSearch = (EditText) search_header.findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(this);
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                onSearchFocus(b);
            }
        });
        // Must follow the edtSearch lookup, since setVisibility changes that field's visibility.
        setVisibility();
        initHome();
        // A playlist is loaded only if some exist and the activity has no browserUrl; the current
        // playlist is preferred, else the first one. Otherwise browserUrl is set to null, so the
        // skip applies to this one call only.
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

    /**
     * Picks between the empty-state layout and the list plus search box based only on whether
     * Playlist.playlists is empty.
     */
    public void setVisibility() {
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

    /**
     * Builds both sections from the static playlist state and attaches a new adapter and grid
     * manager to rvHome. The channel section starts LOADING when there is no current playlist or
     * its channel list is null, EMPTY for an empty list, and LOADED with at most MAX_CHANNEL
     * channels otherwise.
     */
    public void initHome() {
        playlistSection = new HomeSection(getActivity(), 6);
        // The section gets a copy of the static list, so later changes to Playlist.playlists
        // appear only after notifyPlaylistChanged sets a new copy.
        List<?> list1 = new ArrayList<>(Playlist.playlists);
        playlistSection.setList(list1, list1.size());
        playlistSection.setState(Section.State.LOADED);
        playlistSection.setHasFooter(false);
        playlistSection.setOnItemClickListener(this);

        channelSection = new HomeSection(getActivity(), 7);
        List<Channel> list2;

        Playlist current = Playlist.getCurrentPlaylist();

        if (current == null || current.getChannelList() == null) {
            channelSection.setState(Section.State.LOADING);
        } else {
            channelSection.changeHeader(current.getName());
            if (current.getChannelList().isEmpty()) {
                channelSection.setState(Section.State.EMPTY);
            } else {
                // The copy keeps the playlist's own list unchanged; subList is then a view over
                // that copy, for example 150 channels give a list of 100.
                list2 = new ArrayList<>(current.getChannelList());
                if (list2.size() > MAX_CHANNEL) {
                    list2 = list2.subList(0, MAX_CHANNEL);
                }
                channelSection.setState(Section.State.LOADED);
                // Here the count passed is the capped size, unlike loadChannel, which passes the
                // full size.
                channelSection.setList(list2, list2.size());
            }
        }
        channelSection.setHasFooter(true);
        channelSection.setOnItemClickListener(this);
        channelSection.setOnItemLongClickListener(this);

        sectionAdapter = new SectionedRecyclerViewAdapter();
        sectionAdapter.setType_view(((MainActivity) getActivity()).getViewType());
        // Each addSection returns a tag that is stored on its section; onSearchFocus uses the tags
        // to put sections back after removeAllSections.
        playlistSection.setTag(sectionAdapter.addSection(playlistSection));
        channelSection.setTag(sectionAdapter.addSection(channelSection));
        if (Playlist.getCurrentPlaylist() != null) {
            channelSection.changeHeader(Playlist.getCurrentPlaylist().getName());
        }
        // The grid has Device.numChannelItem columns, and getSpanSize decides how many of them
        // each position takes.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), Device.numChannelItem);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only positions whose section item view type is 2 and whose section is a
                // HomeSection get narrower spans. Channel sections (type 7) take one column each,
                // or the full row when the adapter view type is 10, and other HomeSections take 2.
                // All remaining positions fill the row. With 4 columns, channels show four per row
                // and playlists two per row.
                if (sectionAdapter.getSectionItemViewType(position) == 2 && sectionAdapter.getSectionForPosition(position) instanceof HomeSection) {
                    if (((HomeSection) sectionAdapter.getSectionForPosition(position)).getTypeAdapter() == 7) {
                        if (sectionAdapter.getTypeView() == 10) {
                            return Device.numChannelItem;
                        } else {
                            return 1;
                        }
                    } else {
                        return 2;
                    }
                }
                return Device.numChannelItem;
            }
        });
        // The manager is set before the adapter, so span lookups are in place when the first items
        // are laid out.
        rvHome.setLayoutManager(manager);
        rvHome.setAdapter(sectionAdapter);
    }

    /**
     * When playlists exist but none is current (id -1), this asks the presenter to load the first
     * playlist instead of filling the section. Otherwise it fills the channel section from the
     * current playlist, sorted by name and capped at MAX_CHANNEL, or marks it EMPTY. The adapter
     * is refreshed in every branch.
     */
    public void loadChannel() {
        if (!Playlist.playlists.isEmpty() && Playlist.getCurrentId() == -1) {
            ((MainActivity) getActivity()).getPresenter().loadExistPlaylist(Playlist.playlists.get(0));
        } else {
            List<Channel> list2;
            if (Playlist.getCurrentPlaylist() == null) {
                channelSection.setState(Section.State.EMPTY);
            } else {
                list2 = Playlist.getCurrentPlaylist().getChannelList();
                if (list2 == null || list2.isEmpty()) {
                    channelSection.setState(Section.State.EMPTY);
                } else {
                    // The sort runs before the copy, so the playlist's own channel list is
                    // reordered by name, not only the list shown here.
                    Collections.sort(list2, new SortObject.SortByName());
                    list2 = new ArrayList<>(list2);
                    // The size is taken before capping and passed to setList as the total, so 150
                    // channels give 100 items with a count of 150.
                    int size = list2.size();
                    if (size > MAX_CHANNEL) {
                        list2 = list2.subList(0, MAX_CHANNEL);
                    }
                    channelSection.setList(list2, size);
                    channelSection.setState(Section.State.LOADED);

                }
            }
        }
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Handles taps from every section, choosing the branch by viewType: 6 for playlists, 7 or 13
     * for channels, 8 for thumbs. item_position picks the action, with a negative position on a
     * playlist opening its options and -1 on a channel opening its info.
     */
    @Override
    public void onListItemClick(int viewType, Object object, int item_position) {
        // Read before any branch clears the selection, so a channel tap during selection toggles
        // the item instead of opening it.
        boolean isSelecting = sectionAdapter.getSelectedItemCount() > 0;
        // Only a Playlist of type 0 counts as local; any other tap, channels included, shows the
        // error dialog and stops when there is no internet connection.
        boolean isLocal = false;
        if (object instanceof Playlist) {
            if (((Playlist) object).getType() == 0)
                isLocal = true;
        }
        if (!Tools.checkInternetConnection(getActivity()) && !isLocal) {
            MDCDialog dialog = new MDCDialog(getActivity(), 5);
            dialog.setTitle("Error");
            View layout = View.inflate(getActivity(), R.layout.message_dialog, null);
            TextView tvMessage = (TextView) layout.findViewById(R.id.tv_message);
            tvMessage.setText(getActivity().getResources().getString(R.string.no_internet_connection));
            dialog.setView(layout);
            dialog.setPositiveButton("OK", null);
            dialog.show();
            return;
        }
        switch (viewType) {
            case 6:
                // A playlist tap first ends any selection, resetting the activity's alternative
                // navigation and releasing search focus once.
                if (sectionAdapter.getSelectedItemCount() > 0) {
                    sectionAdapter.clearSelection();
                    ((MainActivity) getActivity()).showAltNavigation(0);
                    onSearchFocus(false);
                }
                if (object instanceof Playlist) {
                    Playlist playlist = (Playlist) object;
                    if (item_position >= 0) {
                        ActivityNavigation.showChannel(getActivity(), playlist.getId(), false);
                    } else {
                        showPlaylistOption(playlist);
                    }
                }
                break;

            case 7:
            case 13:
                // With no selection, a channel tap opens info or starts playback; during selection
                // it toggles the item and passes the new count to the activity, and
                // onSearchFocus(true) keeps the channel-only layout.
                if (!isSelecting) {
                    if (object instanceof Channel) {
                        if (item_position == -1) {
                            MDCDialog dialog = new MDCDialog(getActivity(), 4);
                            dialog.setTitle("Channel Info");
                            InfoChannelLayout infoChannelLayout = new InfoChannelLayout(getActivity(), (Channel) object, null);
                            dialog.setView(infoChannelLayout);
                            dialog.setPositiveButton("OK", null);
                            dialog.show();
                        } else {
                            ActivityNavigation.startPlayback(getActivity(), (Channel) object);
                            // After playback starts, the recent adapter and the playlist section's
                            // header are refreshed.
                            notifyRecentChanged();
                        }
                    }
                } else {
                    sectionAdapter.toggleSelection(channelSection, item_position);
                    ((MainActivity) getActivity()).showAltNavigation(sectionAdapter.getSelectedItemCount());
                    onSearchFocus(true);
                }
                break;

            case 8:
                // Like a playlist tap, a thumb tap ends any selection before it acts.
                if (sectionAdapter.getSelectedItemCount() > 0) {
                    sectionAdapter.clearSelection();
                    onSearchFocus(false);
                    ((MainActivity) getActivity()).showAltNavigation(0);
                }
                // A Thumb whose channel is null is ignored.
                if (object instanceof Thumb) {
                    Channel channel = ((Thumb) object).getChannel();
                    if (channel != null) {
                        ActivityNavigation.startPlayback(getActivity(), channel);
                    }
                }
                break;
        }
    }

    /**
     * Accepted only for section type 7 when nothing is selected yet; otherwise it returns false
     * and does nothing. The long-pressed channel becomes the only selected item, and the items on
     * the action sheet depend on the channel's playlist id and the section's view type.
     */
    @Override
    public boolean onListItemLongClick(final int viewType, final Object object, final int item_position) {
        boolean isSelecting = sectionAdapter.getSelectedItemCount() != 0;
        if (isSelecting || viewType != 7) {
            return false;
        }
        sectionAdapter.toggleSelection(channelSection, item_position);
        // Taken now: closing the sheet clears the selection before the delete dialog's OK.
        final List<Object> selectedObjects = sectionAdapter.getSelectedObject();
        final Channel channel = (Channel) object;
        ActionSheet actionSheet = new ActionSheet(getActivity());
        // A negative playlist id adds a delete entry. View type 11 adds info, and also
        // add-to-favourites unless the channel is already a favourite; any other view type offers
        // only preview, plus delete when the id is negative.
        if (channel.getPlaylistId() < 0) {
            if (channelSection.getType_view() == 11) {
                if (!Channel.getFavourites().contains(channel)) {
                    actionSheet.addItems(MenuItem.ACTION_ADD_TO_PREVIEW, MenuItem.ACTION_ADD_TO_FAV, MenuItem.ACTION_INFORMATION, MenuItem.ACTION_DELETE);
                } else {
                    actionSheet.addItems(MenuItem.ACTION_ADD_TO_PREVIEW, MenuItem.ACTION_INFORMATION, MenuItem.ACTION_DELETE);
                }
            } else {
                actionSheet.addItems(MenuItem.ACTION_ADD_TO_PREVIEW, MenuItem.ACTION_DELETE);
            }
        } else {
            if (channelSection.getType_view() == 11) {
                if (!Channel.getFavourites().contains(channel)) {
                    actionSheet.addItems(MenuItem.ACTION_ADD_TO_PREVIEW, MenuItem.ACTION_ADD_TO_FAV, MenuItem.ACTION_INFORMATION);
                } else {
                    actionSheet.addItems(MenuItem.ACTION_ADD_TO_PREVIEW, MenuItem.ACTION_INFORMATION);
                }
            } else {
                actionSheet.addItems(MenuItem.ACTION_ADD_TO_PREVIEW);
            }
        }
        actionSheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {
                                             @Override
                                             public void onItemClick(int action) {
                                                 switch (action) {
                                                     case MenuItem.ACTION_ADD_TO_PREVIEW_ID:
                                                         // A Thumb built from the channel is checked against
                                                         // the personal thumbs; only a new one adds the
                                                         // channel as personal and has the activity load its
                                                         // thumb, and a duplicate shows the error toast.
                                                         Thumb thumb = Thumb.channelToThumb(channel, 0);
                                                         if (!Thumb.getPersonalThumbs().contains(thumb)) {
                                                             Channel.addPersonalChannel(channel);
                                                             Toast.show(getActivity(), getActivity().getResources().getString(R.string.add_preview_successful), 0);
                                                             ((MainActivity) getActivity()).loadThumbThread(thumb);
                                                         } else {
                                                             Toast.show(getActivity(), getActivity().getResources().getString(R.string.add_preview_error), 0);
                                                         }
                                                         // The selection is cleared and the channel's item
                                                         // redrawn whatever the outcome, then the preview
                                                         // screen is told to update.
                                                         clearSelection();
                                                         sectionAdapter.notifyItemChangedInSection(channelSection, item_position);
                                                         FragmentControl.instant().updatePreview();
                                                         break;
                                                     case MenuItem.ACTION_INFORMATION_ID:
                                                         MDCDialog dialog = new MDCDialog(getActivity(), 4);
                                                         dialog.setTitle("Channel Info");
                                                         // Uses object rather than the channel field; both
                                                         // refer to the long-pressed item.
                                                         InfoChannelLayout infoChannelLayout = new InfoChannelLayout(getActivity(), (Channel) object, null);
                                                         dialog.setView(infoChannelLayout);
                                                         dialog.setPositiveButton("OK", null);
                                                         dialog.show();
                                                         break;
                                                     case MenuItem.ACTION_DELETE_ID:
                                                         final MDCDialog deleteDialog = new MDCDialog(getActivity(), 5);
                                                         deleteDialog.setTitle("Delete");
                                                         View view = View.inflate(getActivity(), R.layout.message_dialog, null);
                                                         TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
                                                         tvMessage.setText(getResources().getString(R.string.delete_a_channel_notification));
                                                         deleteDialog.setView(view);
                                                         deleteDialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                                                             @Override
                                                             public void onClick(MDCDialog dialog, TextView textView) {
                                                                 // Deletes the channels captured when the sheet
                                                                 // opened from the long-pressed channel's playlist.
                                                                 // If the third result is a Playlist, the activity
                                                                 // uploads it along with all results, and the channel
                                                                 // screens are updated.
                                                                 if (selectedObjects != null && !selectedObjects.isEmpty()) {
                                                                     Object[] results = FileManager.deleteChannels(getActivity(), selectedObjects, channel.getPlaylistId());
                                                                     if (results[2] instanceof Playlist) {
                                                                         ((MainActivity) getActivity()).uploadContent((Playlist) results[2], results);
                                                                     }
                                                                     FragmentControl.instant().updateChannel(false);
                                                                 }
                                                                 clearSelection();
                                                                 dialog.dismiss();
                                                             }
                                                         });
                                                         deleteDialog.setNegativeButton("Cancel", null);
                                                         deleteDialog.show();
                                                         break;
                                                     case MenuItem.ACTION_ADD_TO_FAV_ID:
                                                         // Adds the channel as a favourite with zero for both
                                                         // numeric arguments, then tells the favourites
                                                         // screen to update; the selection is left to the
                                                         // sheet's dismiss listener.
                                                         PlaylistManager.sharedInstant().addFavourite(getActivity(), null, channel, 0, 0);
                                                         FragmentControl.instant().updateFavourite();
                                                         break;
                                                 }
                                             }
                                         }
        );
        // Any dismissal of the sheet clears the long-press selection.
        actionSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                clearSelection();
            }
        });

        actionSheet.showMenu();
        return true;
    }

    /**
     * Opens the option sheet for one playlist. playlist is the cast object, or null if object is
     * not a Playlist; info and rename check the type again. Every action ends by clearing the
     * selection, except share with no logged-in user, which returns before that.
     */
    private void showPlaylistOption(final Object object) {
        final Playlist playlist = object instanceof Playlist ? (Playlist) object : null;
        ActionSheet actionSheet = new ActionSheet(getActivity());
        actionSheet.addItems(MenuItem.ACTION_INFORMATION, MenuItem.ACTION_RENAME, MenuItem.ACTION_SHARE, MenuItem.ACTION_DELETE);
        actionSheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int actionId) {
                switch (actionId) {
                    case MenuItem.ACTION_DELETE_ID: {
                        final MDCDialog dialog = new MDCDialog(getActivity(), 5);
                        dialog.setTitle("Delete");
                        View view = View.inflate(getActivity(), R.layout.message_dialog, null);
                        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
                        tvMessage.setText(getResources().getString(R.string.delete_playlist_notification, playlist.getName()));
                        dialog.setView(view);
                        dialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                            @Override
                            public void onClick(MDCDialog dialog, TextView textView) {
                                // After the delete: if the deleted playlist was current and others
                                // remain, the channel section shows LOADING under the first
                                // playlist's name while the presenter loads it. If no playlists
                                // remain, the recent channels are cleared and the recent screen
                                // updated.
                                PlaylistManager.deletePlaylist(getActivity(), playlist);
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
                    }
                    case MenuItem.ACTION_RENAME_ID: {
                        final MDCDialog dialog = new MDCDialog(getActivity(), 4);
                        dialog.setTitle("Rename");
                        // The rename view is inflated with the application context, not the
                        // activity.
                        View view = View.inflate(getActivity().getApplicationContext(), R.layout.dialog_rename, null);
                        final EditText edtName = (EditText) view.findViewById(R.id.edt_name);
                        edtName.setText(playlist.getName());
                        dialog.setView(view);
                        dialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
                            @Override
                            public void onClick(MDCDialog dialog, TextView button) {
                                String newName = edtName.getText().toString();
                                if (object instanceof Playlist) {
                                    // Rename is skipped for an empty name or one equal to the
                                    // current name; the dialog adds no cancel button.
                                    if (!newName.equals("") && !newName.equals(((Playlist) object).getName())) {
                                        FileManager.renamePlaylist(getActivity(), (Playlist) object, newName);
                                    }
                                }
                            }
                        });
                        dialog.show();
                        break;
                    }
                    case MenuItem.ACTION_INFORMATION_ID: {
                        if (object instanceof Playlist) {
                            final MDCDialog dialog = new MDCDialog(getActivity(), 4);
                            dialog.setTitle(((Playlist) object).getName());
                            dialog.setView(new InfoPlaylistLayout(getActivity(), (Playlist) object));
                            dialog.setPositiveButton("OK", null);
                            dialog.show();
                        }
                        break;
                    }
                    case MenuItem.ACTION_SHARE_ID: {
                        // Sharing needs a logged-in user; without one, a dialog offers the login
                        // screen, opened with the value 3.
                        if (LoginManager.instant().getUser() == null) {
                            final MDCDialog dialog = new MDCDialog(getActivity(), 1);
                            dialog.setTitle("Share");
                            View view = View.inflate(getActivity(), R.layout.message_dialog, null);
                            TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
                            tvMessage.setText("Please login to share this playlist");
                            dialog.setView(view);
                            dialog.setPositiveButton("Login", new MDCDialog.OnMDCDialogClickListener() {
                                @Override
                                public void onClick(MDCDialog dialog, TextView button) {
                                    ActivityNavigation.showLogin(getActivity(), 3);
                                }
                            });
                            dialog.setNegativeButton("Cancel", null);
                            dialog.show();
                            return;

                        } else {
                            // The progress dialog stays up until the upload callback runs, which
                            // dismisses it before checking the result.
                            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setIndeterminate(false);
                            progressDialog.setMessage("Loading...");
                            progressDialog.show();
                            // The callback gets an error in result[0], or the share link in
                            // result[1] when there is no error; an error is passed to the activity
                            // and the flow stops.
                            PlaylistManager.uploadPlaylistToServer(getActivity(), playlist, new MainActivity.Delegate() {
                                @Override
                                public void onFinish(Object... result) {
                                    progressDialog.dismiss();
                                    if (result[0] != null) {
                                        ((MainActivity) getActivity()).showError(result[0]);
                                        return;
                                    }
                                    final String link = (String) result[1];
                                    final MDCDialog dialog = new MDCDialog(getActivity(), 4);
                                    dialog.setTitle("Share Link");
                                    View view = View.inflate(getActivity(), R.layout.dialog_share, null);
                                    dialog.setView(view);
                                    EditText edtLink = (EditText) view.findViewById(R.id.edt_link_share);
                                    Button btnCopy = (Button) view.findViewById(R.id.btn_copy);
                                    Button btnShare = (Button) view.findViewById(R.id.btn_share);
                                    edtLink.setText(link);
                                    btnCopy.setOnClickListener(new View.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       dialog.dismiss();
                                                                       // Copies the link to the clipboard as plain text
                                                                       // when the clipboard service is available; the toast
                                                                       // shows either way.
                                                                       ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                                                       ClipData clip = ClipData.newPlainText("text", link);
                                                                       if (clipboard != null) {
                                                                           clipboard.setPrimaryClip(clip);
                                                                       }
                                                                       Toast.show(getActivity(), "Link copied", 0);
                                                                   }
                                                               }
                                    );

                                    btnShare.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        dialog.dismiss();
                                                                        // Sends the link as plain text through an
                                                                        // ACTION_SEND intent, leaving the choice of target
                                                                        // to the system.
                                                                        Intent sharingIntent = new Intent();
                                                                        sharingIntent.setAction(Intent.ACTION_SEND);
                                                                        sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
                                                                        sharingIntent.setType("text/plain");
                                                                        startActivity(sharingIntent);
                                                                    }
                                                                }

                                    );
                                    dialog.show();
                                }
                            });
                        }
                        break;
                    }
                }
                clearSelection();
            }
        });
        actionSheet.showMenu();
    }

    /**
     * Shows the given name over a LOADING channel section and redraws, for use while a playlist's
     * channels are being loaded.
     */
    public void channelsRefresh(String name) {
        channelSection.changeHeader(name);
        channelSection.setState(Section.State.LOADING);
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the playlist section's list with a new copy; when no playlists remain, only
     * visibility changes and the section keeps its old list.
     */
    public void notifyPlaylistChanged() {
        setVisibility();
        if (!Playlist.playlists.isEmpty()) {
            List<?> list = new ArrayList<>(Playlist.playlists);
            playlistSection.setState(Section.State.LOADED);
            playlistSection.setList(list, list.size());
            sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears selection and rebuilds the channel section from the current playlist, using the same
     * LOADING, EMPTY and capped LOADED rules as initHome. With no current playlist, it returns
     * after the visibility update and leaves the section as it was.
     */
    public void notifyChannelChanged() {
        clearSelection();
        setVisibility();
        Playlist currentPlaylist = Playlist.getCurrentPlaylist();
        if (currentPlaylist == null) {
            return;
        }
        channelSection.changeHeader(Playlist.getCurrentPlaylist().getName());
        if (!Playlist.playlists.isEmpty() && currentPlaylist != null) {
            List<Channel> list2;
            if (currentPlaylist.getChannelList() == null) {
                channelSection.setState(Section.State.LOADING);
            } else if (currentPlaylist.getChannelList().isEmpty()) {
                channelSection.setState(Section.State.EMPTY);
            } else {
                list2 = new ArrayList<>(Playlist.getCurrentPlaylist().getChannelList());
                if (list2.size() > MAX_CHANNEL) {
                    list2 = list2.subList(0, MAX_CHANNEL);
                }
                channelSection.setState(Section.State.LOADED);
                channelSection.setList(list2, list2.size());
            }
            sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the recent adapter held by the playlist section, and its header only when the
     * activity is not selecting. Nothing happens before initHome has run or when the section has
     * no recent adapter.
     */
    public void notifyRecentChanged() {
        if (playlistSection == null || playlistSection.getRecentAdapter() == null)
            return;
        playlistSection.getRecentAdapter().notifyDataSetChanged();
        if (!((MainActivity) getActivity()).isSelecting())
            sectionAdapter.notifyHeaderChangedInSection(playlistSection);
    }

    public void notifyRecentPreviewChanged() {
        if (playlistSection == null || playlistSection.getRecentAdapter() == null)
            return;
        // Same refresh as notifyRecentChanged, but only when the shared preference with key "108"
        // is true, read with false as the default.
        if ((Boolean) Tools.getSharedPreferences(getActivity(), "108", false)) {
            playlistSection.getRecentAdapter().notifyDataSetChanged();
            if (!((MainActivity) getActivity()).isSelecting())
                sectionAdapter.notifyHeaderChangedInSection(playlistSection);
        }
    }

    /**
     * Empties the static playlist list and shows the empty-state layout; the sections and adapter
     * are not rebuilt here.
     */
    @Override
    public void reset() {
        Playlist.playlists.clear();
        noplaylist.setVisibility(View.VISIBLE);
        rvHome.setVisibility(View.GONE);
        edtSearch.setVisibility(View.GONE);
    }

    /**
     * Runs the refreshes in this order: visibility, playlist section, recent header, then
     * channels. The channel step may instead ask the presenter to load a playlist when none is
     * current.
     */
    @Override
    public void update() {
        setVisibility();
        notifyPlaylistChanged();
        notifyRecentChanged();
        loadChannel();
    }

    @Override
    public void sortBy(int sortKey) {
        // Sorting is left to the channel section; the playlist section keeps its order.
        channelSection.sortBy(sortKey);
        sectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearSelection() {
        // The guard makes this harmless before initHome has created the adapter.
        if (sectionAdapter != null) {
            sectionAdapter.clearSelection();
        }
    }

    @Override
    public boolean isSelecting() {
        return sectionAdapter.getSelectedItemCount() > 0;
    }

    /**
     * Switches the view in both the channel section and the adapter, redraws, and returns the
     * adapter's new view type, which getSpanSize reads to size channel items.
     */
    @Override
    public int changeItemView() {
        channelSection.changeView();
        sectionAdapter.changeView();
        sectionAdapter.notifyDataSetChanged();
        return sectionAdapter.getTypeView();
    }

    /**
     * On a touch down outside the focused search box, drops its focus and hides the keyboard.
     * Clearing focus fires the focus listener, which calls onSearchFocus(false). The event itself
     * is returned unchanged.
     */
    @Override
    public MotionEvent dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getActivity() != null) {
                View v = getActivity().getCurrentFocus();
                if (edtSearch != null && edtSearch.isFocused()) {
                    if (v != null) {
                        Rect outR = new Rect();
                        edtSearch.getGlobalVisibleRect(outR);
                        // Raw screen coordinates are tested against the box's global visible
                        // rectangle, so both are in screen space.
                        if (!outR.contains((int) (ev.getRawX()), (int) ev.getRawY())) {
                            edtSearch.clearFocus();
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null)
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
            }
        }
        return ev;
    }

    /**
     * Returns null rather than an empty list when nothing is selected.
     */
    @Override
    public List<Object> getSelectedObjects() {
        if (sectionAdapter.getSelectedItemCount() > 0) {
            return sectionAdapter.getSelectedObject();
        }
        return null;
    }

    @Override
    public void onBackPress() {
        onSearchFocus(false);
    }

    @Override
    public boolean deleteObject(MainActivity.Delegate delegate) {
        return false;
    }

    @Override
    public boolean isSearching() {
        return false;
    }

    /**
     * Does nothing without a current playlist with a name, or without a toolbar. Focus sets
     * screenMode to 2 and shows only the channel section under its stored tag. Losing focus
     * decrements screenMode and restores both sections only when it reaches 0.
     */
    @Override
    public void onSearchFocus(boolean focus) {
        ToolbarLayout toolbarLayout = ((MainActivity) getActivity()).getToolbar();
        Playlist currentPlaylist = Playlist.getCurrentPlaylist();
        if (currentPlaylist == null || currentPlaylist.getName() == null || toolbarLayout == null) {
            return;
        }
        if (focus) {
            toolbarLayout.changeVisible(-1);
            screenMode = 2;
            if (channelSection != null) {
                // The channel section is re-added under the tag it got in initHome, so the
                // adapter's section keys stay the same across searches.
                sectionAdapter.removeAllSections();
                sectionAdapter.addSection(channelSection.getTag(), channelSection);
                toolbarLayout.setToolbarText(currentPlaylist.getName());
                rvHome.scrollToPosition(0);
                sectionAdapter.notifyDataSetChanged();
                // The search header and the hidden bottom layout are applied only when nothing is
                // selected, so a selection made during search keeps its current header.
                if (sectionAdapter.getSelectedItemCount() == 0) {
                    channelSection.changeHeader("Search channels");
                    ((MainActivity) getActivity()).getRvBottomLayout().setVisibility(View.GONE);
                }
            }
        } else {
            --screenMode;
            if (screenMode == 0) {
                toolbarLayout.changeVisible(0);
                if (playlistSection != null) {
                    sectionAdapter.removeAllSections();
                    // Adding the sections back in the original order puts playlists above channels
                    // again.
                    sectionAdapter.addSection(playlistSection.getTag(), playlistSection);
                    sectionAdapter.addSection(channelSection.getTag(), channelSection);
                    // Clearing the text re-filters the adapter with an empty string through
                    // onTextChanged, before notifyChannelChanged rebuilds the channel list and
                    // header.
                    edtSearch.setText("");
                    edtSearch.clearFocus();
                    notifyChannelChanged();
                    toolbarLayout.setToolbarText("Playlist");
                    ((MainActivity) getActivity()).getRvBottomLayout().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows the add menu. The internet import, disk import and create entries open their screens
     * with the values 0, 1 and 2, and Open URL opens a dialog that can either save or play a typed
     * URL.
     */
    @Override
    public void addClick() {
        ActionSheet actionSheet = new ActionSheet(getActivity());
        actionSheet.addItems(MenuItem.ACTION_OPEN_URL, MenuItem.ACTION_CREATE_PLAYLIST, MenuItem.ACTION_IMPORT_PLAYLIST_FROM_DISK, MenuItem.ACTION_IMPORT_PLAYLIST_FROM_INTERNET);
        actionSheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int actionId) {
                switch (actionId) {
                    case MenuItem.ACTION_IMPORT_PLAYLIST_FROM_INTERNET_ID:
                        ActivityNavigation.showAddInternetPlaylist(getActivity(), 0);
                        break;
                    case MenuItem.ACTION_IMPORT_PLAYLIST_FROM_DISK_ID:
                        ActivityNavigation.showAddLocalPlaylist(getActivity(), 1);
                        break;
                    case MenuItem.ACTION_CREATE_PLAYLIST_ID:
                        ActivityNavigation.showCreatePlaylist(getActivity(), 2);
                        break;
                    case MenuItem.ACTION_OPEN_URL_ID:
                        final MDCDialog dialog = new MDCDialog(getActivity(), 1);
                        dialog.setTitle("Open URL");
                        View view = View.inflate(getActivity(), R.layout.dialog_open_link, null);
                        final EditText etUrl = (EditText) view.findViewById(R.id.edt_name);
                        TextView btnSave = (TextView) view.findViewById(R.id.btn_save);
                        // Save builds an unsaved Channel whose id is the MD5 of the URL, with
                        // playlist id -1 and the URL as its name. It stores the channel on
                        // MainActivity, closes the dialog, and opens the save screen with the URL.
                        btnSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String url = etUrl.getText().toString();
                                Channel channel = new Channel();
                                channel.setId(Tools.md5(url)).setUrl(url).setPlaylistId(-1).setName(url).setLastUpdate("");
                                MainActivity.unsavedChannel = channel;
                                dialog.dismiss();
                                ActivityNavigation.showSaveStream(getActivity(), 8, null, url, false);
                            }
                        });
                        dialog.setView(view);
                        dialog.setCancelable(true);
                        // Play ignores an empty URL; otherwise it stores a channel marked not
                        // saved on MainActivity and starts playback directly.
                        dialog.setPositiveButton("Play", new MDCDialog.OnMDCDialogClickListener() {
                            @Override
                            public void onClick(MDCDialog dialog, TextView button) {
                                String url = etUrl.getText().toString();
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
                }
            }
        });
        actionSheet.showMenu();
    }

    /**
     * On every edit, the clear icon is shown only for non-empty text, and the full current text is
     * passed to the adapter's filter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ivClear.setVisibility(s.toString().equals("") ? View.GONE : View.VISIBLE);
        sectionAdapter.getFilter().filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
