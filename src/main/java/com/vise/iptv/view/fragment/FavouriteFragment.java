/*
 * Shows two lists on one screen, favourite channels and recorded files, switched by a radio group.
 * Each action the host calls (delete, sort, select, view-mode change, search filter) checks which
 * radio button is checked and then acts on adapterFav or adapterRecoding only. update() re-reads
 * the favourites and recordings and shows either the checked list or the empty-state layout; it
 * runs after favourites load, on every tab change and on each local "update channel" broadcast.
 * screenMode tracks search state: focus sets it to 2, and each loss of focus lowers it by one.
 */
package com.vise.iptv.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.adapter.RecyclerViewAdapter;
import com.vise.iptv.interfaces.IListAdapter;
import com.vise.iptv.manager.ActivityNavigation;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.RecordingItem;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.User;
import com.vise.iptv.utils.Device;
import com.vise.iptv.utils.Toast;
import com.vise.iptv.view.MainActivity;
import com.vise.iptv.view.layout.InfoChannelLayout;
import com.vise.iptv.view.layout.NoFavouriteLayout;
import com.vise.iptv.view.layout.ToolbarLayout;
import com.vise.mdcdialog.MDCDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class FavouriteFragment extends BaseFragment implements IListAdapter.setOnItemClickListener, IListAdapter.setOnItemLongClickListener, TextWatcher, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.rb_fav)
    RadioButton rbFav;
    @BindView(R.id.rb_recording)
    RadioButton rbRecording;

    @BindColor(R.color.rb_check)
    int colorCheck;
    @BindColor(R.color.rb_uncheck)
    int colorUncheck;

    @BindView(R.id.list_favourites)
    RecyclerView rv_favourites;

    @BindView(R.id.list_recording)
    RecyclerView rv_recoding;

    @BindView(R.id.rg_filter)
    RadioGroup rgFilter;
    /**
     * Both adapters stay alive for the fragment's whole life; only the one for the checked radio
     * button is shown and acted on.
     */
    RecyclerViewAdapter adapterFav, adapterRecoding;

    @BindView(R.id.layout_search)
    View layoutSearch;
    @BindView(R.id.no_favourite)
    NoFavouriteLayout noFavourite;

    @BindView(R.id.tv_search_title)
    TextView tvTitle;

    /**
     * Looked up inside the search layout in initUI rather than bound, because they live in the
     * included layout_search view.
     */
    EditText edtSearch;
    ImageView ivClear;

    String tag = "FavouriteFragment";
    /**
     * 0 means normal mode with the radio group shown; 1 or 2 means search mode with the search box
     * shown instead.
     */
    private int screenMode = 0;

    public FavouriteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(getClass().getName(), "onCreateView " + (savedInstanceState != null ? "savedInstanceState not null" : "savedInstanceState null"));
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        // Binding must happen before initUI, which reads the bound views straight away.
        ButterKnife.bind(this, view);
        // Registered on each view creation and removed in onDestroyView, so a recreated view has
        // one receiver at a time.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter("update channel"));
        initUI();
        return view;
    }

    /**
     * Builds both lists and the search box, then loads favourites. The order matters: edtSearch
     * and both adapters must exist before rgFilter.check runs, because that call fires
     * onCheckedChanged and so update().
     */
    public void initUI() {
        ivClear = (ImageView) layoutSearch.findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clears the query. A focused box stays in search mode; otherwise onTextChanged is
                // called with an empty query to reset the title, hide this icon and remove the
                // filter.
                if (!edtSearch.getText().toString().equals(""))
                    edtSearch.setText("");
                if (edtSearch.isFocused())
                    onSearchFocus(true);
                else
                    onTextChanged("", 0, 0, 0);
            }
        });

        tvTitle.setVisibility(View.GONE);
        edtSearch = (EditText) layoutSearch.findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(this);
        edtSearch.setVisibility(View.GONE);
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                onSearchFocus(b);
            }
        });

        // The numeric arguments are adapter settings whose meaning lives in RecyclerViewAdapter.
        adapterFav = new RecyclerViewAdapter(getActivity(), 7, null, -1, -2);
        adapterFav.setOnItemLongClickListener(this);
        adapterFav.setOnItemClickListener(this);
        adapterFav.setClickFavBtnToRemoveChannel(true);

        rv_favourites.setHasFixedSize(true);
        rv_favourites.setItemAnimator(new DefaultItemAnimator());
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), Device.numChannelItem);
        // Span per row: only when the adapter's type view is 11 and the row's view type is -1 does
        // an item take one column. With numChannelItem 4 that gives four items per row; any other
        // row spans all 4 and fills the width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapterFav.getTypeView() == 11) {
                    int itemViewType = adapterFav.getItemViewType(position);
                    if (itemViewType == -1)
                        return 1;
                }
                return Device.numChannelItem;
            }
        });
        rv_favourites.setLayoutManager(layoutManager);
        rv_favourites.setAdapter(adapterFav);

        adapterRecoding = new RecyclerViewAdapter(getActivity(), 14, null, -1, -2);
        adapterRecoding.setOnItemLongClickListener(this);
        adapterRecoding.setOnItemClickListener(this);
        adapterRecoding.setClickFavBtnToRemoveChannel(true);

        rv_recoding.setHasFixedSize(true);
        rv_recoding.setItemAnimator(new DefaultItemAnimator());
        // Recordings use a fixed two-column grid with the same span rule: one column per item in
        // type view 11, otherwise a full row.
        final GridLayoutManager layoutManager2 = new GridLayoutManager(getActivity(), 2);
        layoutManager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapterRecoding.getTypeView() == 11) {
                    int itemViewType = adapterRecoding.getItemViewType(position);
                    if (itemViewType == -1)
                        return 1;
                }
                return 2;
            }
        });
        rv_recoding.setLayoutManager(layoutManager2);
        rv_recoding.setAdapter(adapterRecoding);

        // Listener is set before the check, so the initial check runs the styling and the first
        // update().
        rgFilter.setOnCheckedChangeListener(this);
        rgFilter.check(R.id.rb_fav);
        rgFilter.setVisibility(View.VISIBLE);

        // Runs update() again once favourites have loaded, since the first update may have seen an
        // empty list.
        PlaylistManager.loadFavourite(getActivity(), new MainActivity.Delegate() {
            @Override
            public void onFinish(Object... object) {
                update();
            }
        });

    }

    /**
     * Restores one radio button to the unchecked look; onCheckedChanged calls it for both buttons
     * before styling the checked one.
     */
    private void resetRadioButton(RadioButton radioButton) {
        radioButton.setBackgroundColor(Color.TRANSPARENT);
        radioButton.setTextColor(colorUncheck);
        radioButton.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void update() {
        // Both lists are read on every update, though only the one for the checked tab is shown.
        List<RecordingItem> channels = RecordingItem.getRecordingChannels();
        List<Channel> listFav = Channel.getFavourites();
        // In normal mode (screenMode 0) the radio group shows and the search box is hidden; in
        // search mode it is the other way round.
        edtSearch.setVisibility(screenMode == 0 ? View.GONE : View.VISIBLE);
        rgFilter.setVisibility(screenMode == 0 ? View.VISIBLE : View.GONE);
        if (rgFilter.getCheckedRadioButtonId() == R.id.rb_fav) {
            // Empty favourites show the empty-state layout with type 0 and hide both lists.
            if (Channel.getFavourites().isEmpty()) {
                noFavourite.setVisibility(View.VISIBLE);
                rv_favourites.setVisibility(View.GONE);
                rv_recoding.setVisibility(View.GONE);
                noFavourite.setType(0);
            } else {
                noFavourite.setVisibility(View.GONE);
                rv_favourites.setVisibility(View.VISIBLE);
                rv_recoding.setVisibility(View.GONE);
                adapterFav.setContents(Channel.getFavourites());
                adapterFav.notifyDataSetChanged();
            }
        } else {
            // A null or empty recording list shows the empty-state layout with type 1 instead of
            // the recordings grid.
            if (channels == null || channels.isEmpty()) {
                noFavourite.setVisibility(View.VISIBLE);
                noFavourite.setType(1);
                rv_recoding.setVisibility(View.GONE);
                rv_favourites.setVisibility(View.GONE);
            } else {
                noFavourite.setVisibility(View.GONE);
                rv_recoding.setVisibility(View.VISIBLE);
                rv_favourites.setVisibility(View.GONE);
                adapterRecoding.setContents(channels);
                adapterRecoding.notifyDataSetChanged();
            }
        }
    }

    /**
     * Refreshes the lists whenever a local "update channel" broadcast arrives; the filter
     * registered in onCreateView only lets that action through.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "update channel": {
                    update();
                    break;
                }
            }
        }
    };

    @Override
    public void reset() {
        edtSearch.setVisibility(View.GONE);
        rgFilter.setVisibility(View.VISIBLE);
        noFavourite.setVisibility(View.VISIBLE);
        rv_favourites.setVisibility(View.GONE);
    }

    @Override
    public boolean deleteObject(final MainActivity.Delegate delegate) {

        // Returns true right away; the deletion itself runs only when the user presses OK in this
        // confirmation dialog.
        final MDCDialog dialog = new MDCDialog(getActivity(), 5);
        dialog.setTitle("Delete");
        View dialogView = View.inflate(getActivity(), R.layout.message_dialog, null);
        ((TextView) dialogView.findViewById(R.id.tv_message)).setText(getResources().getString(R.string.confirm_delete));
        dialog.setView(dialogView);
        dialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog dialog, TextView dialogPositiveTv) {
                // Favourites are converted to Channel objects and removed through PlaylistManager
                // in one call.
                List<Object> items = getSelectedObjects();
                if (rgFilter.getCheckedRadioButtonId() == R.id.rb_fav) {
                    if (items == null)
                        return;
                    List<Channel> listChannels = new ArrayList<>();
                    for (Object o : items)
                        listChannels.add((Channel) o);
                    PlaylistManager.sharedInstant().deleteListChannel(getActivity(), listChannels);
                } else {
                    // Recordings are removed one file at a time. Each deleted file is dropped from
                    // the shared recording list and the grid is refreshed. On the first failure a
                    // toast names the file and the loop stops, so later items stay and the
                    // delegate is not called; files already deleted stay deleted.
                    for (Object object : items) {
                        File file = new File(((RecordingItem) object).getPath());
                        if (file.delete()) {
                            RecordingItem.getRecordingChannels().remove(object);
                            adapterRecoding.setContents(RecordingItem.getRecordingChannels());
                            adapterRecoding.notifyDataSetChanged();
                        } else {
                            Toast.show(getActivity(), "Delete " + ((RecordingItem) object).getName() + ".mp4 error!", 0);
                            ((MainActivity) getActivity()).showAltNavigation(0);
                            clearSelection();
                            return;
                        }
                    }
                }
                // Success path: the selection is dropped, the alternate navigation gets a count of
                // 0, and only then is the caller's delegate notified.
                clearSelection();
                ((MainActivity) getActivity()).showAltNavigation(0);
                delegate.onFinish();
            }
        });
        dialog.setNegativeButton("Cancel", null);
        dialog.show();
        // True means the confirmation dialog has been shown, not that anything has been deleted
        // yet.
        return true;
    }

    @Override
    public void clearSelection() {
        // Clears selection in both adapters and returns to normal mode by setting screenMode to 0
        // directly, whichever tab is checked.
        adapterFav.clearSelection();
        adapterRecoding.clearSelection();
        edtSearch.setVisibility(View.GONE);
        rgFilter.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
        // Passes adapterFav's count to the activity, even when the recordings tab is checked.
        screenMode = 0;
        ((MainActivity) getActivity()).showAltNavigation(adapterFav.getSelectedItemCount());
    }

    @Override
    public void onBackPress() {
        onSearchFocus(false);
    }

    @Override
    public boolean isSearching() {
        // Search counts as active only while the clear icon shows. onTextChanged shows it for a
        // non-empty query, and it is hidden when screenMode drops back to 0.
        if (ivClear == null)
            return false;
        return ivClear.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isSelecting() {
        // Selection mode means at least one item is selected in the list of the checked tab.
        return rgFilter.getCheckedRadioButtonId() == R.id.rb_fav ? adapterFav.getSelectedItemCount() > 0 : adapterRecoding.getSelectedItemCount() > 0;
    }


    @Override
    public void onSearchFocus(boolean b) {
        ToolbarLayout toolbarLayout = ((MainActivity) getActivity()).getToolbar();
        if (b) {
            screenMode = 2;
            toolbarLayout.changeVisible(-1);
            tvTitle.setVisibility(View.VISIBLE);
        } else if (screenMode > 0 && --screenMode == 0) {
            toolbarLayout.changeVisible(2);
            ivClear.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            if (!edtSearch.getText().toString().equals(""))
                edtSearch.setText("");
            edtSearch.clearFocus();
        }
        // The final visibility comes from screenMode alone, so it stays right whether or not the
        // branch above ran.
        edtSearch.setVisibility(screenMode > 0 ? View.VISIBLE : View.GONE);
        rgFilter.setVisibility(screenMode > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int changeItemView() {
        // Changes the view mode of the visible adapter only and returns its new type view, so the
        // caller can show the current mode.
        if (rgFilter.getCheckedRadioButtonId() == R.id.rb_fav) {
            adapterFav.changeView();
            adapterFav.notifyDataSetChanged();
            return adapterFav.getTypeView();
        } else {
            adapterRecoding.changeView();
            adapterRecoding.notifyDataSetChanged();
            return adapterRecoding.getTypeView();
        }
    }

    @Override
    public List<Object> getSelectedObjects() {
        // Returns the selection from whichever list is checked, so delete and rename act on the
        // visible tab.
        return rgFilter.getCheckedRadioButtonId() == R.id.rb_fav ? adapterFav.getSelectedObjects() : adapterRecoding.getSelectedObjects();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Pairs the registration in onCreateView; it runs before super so the receiver cannot call
        // update() after the view is gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void addClick() {

    }

    @Override
    public void sortBy(int type) {
        // Sorts only the visible adapter; the other list keeps its order until it is sorted
        // itself.
        if (rgFilter.getCheckedRadioButtonId() == R.id.rb_fav) {
            adapterFav.sortBy(type);
            adapterFav.notifyDataSetChanged();
        } else {
            adapterRecoding.sortBy(type);
            adapterRecoding.notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: typing "news" sets the title to "Search result for 'news'"; an empty query
        // shows "Search result" and hides the clear icon.
        tvTitle.setText(s.toString().equals("") ? "Search result" : "Search result for '" + s.toString() + "'");
        ivClear.setVisibility(s.toString().equals("") ? View.GONE : View.VISIBLE);
        // Filters only the list of the checked tab and clears its selection before each new filter
        // pass.
        if (rgFilter.getCheckedRadioButtonId() == R.id.rb_recording) {
            adapterRecoding.clearSelection();
            adapterRecoding.getFilter().filter(s.toString());
        } else {
            adapterFav.clearSelection();
            adapterFav.getFilter().filter(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public MotionEvent dispatchTouchEvent(MotionEvent event) {
        // On each touch-down while the search box has focus, a touch outside its on-screen bounds
        // hides the soft keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getActivity() != null) {
            View v = getActivity().getCurrentFocus();
            if (edtSearch != null && edtSearch.isFocused()) {
                Rect outRect = new Rect();
                edtSearch.getGlobalVisibleRect(outRect);
                // Raw coordinates are used because getGlobalVisibleRect gives the box's bounds in
                // screen space.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is handed back as it was; this method only hides the keyboard.
        return event;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Both buttons are reset first, so only the newly checked one keeps the bold, highlighted
        // style.
        resetRadioButton(rbFav);
        resetRadioButton(rbRecording);
        RadioButton radioButton = (RadioButton) radioGroup.findViewById(checkId);
        radioButton.setBackgroundResource(R.drawable.bg_radio_button_selected);
        radioButton.setTextColor(colorCheck);
        radioButton.setTypeface(Typeface.DEFAULT_BOLD);
        // Switching tabs refreshes the screen so the list for the newly checked tab is shown.
        update();
    }

    @Override
    public void onListItemClick(int listPosition, Object object, int position) {
        if (rgFilter.getCheckedRadioButtonId() == R.id.rb_fav) {
            // While anything is selected, a click toggles that row and reports the new count to
            // the activity instead of opening it.
            if (adapterFav.getSelectedItemCount() > 0) {
                adapterFav.toggleSelection(position);
                ((MainActivity) getActivity()).showAltNavigation(adapterFav.getSelectedItemCount());
            } else if (object instanceof Channel) {
                // A position of -1 opens the channel info dialog; any other position starts
                // playback of the channel.
                if (position == -1) {
                    MDCDialog dialog = new MDCDialog(getActivity(), 4);
                    dialog.setTitle("Channel Info");
                    dialog.setView(new InfoChannelLayout(getActivity(), (Channel) object, null));
                    dialog.setPositiveButton("OK", null);
                    dialog.show();
                } else
                    ActivityNavigation.startPlayback(getActivity(), (Channel) object);
            }
        } else {
            if (adapterRecoding.getSelectedItemCount() > 0) {
                adapterRecoding.toggleSelection(position);
                ((MainActivity) getActivity()).showAltNavigation(adapterRecoding.getSelectedItemCount());
            } else if (object instanceof RecordingItem) {
                // A recording is converted to a Channel so it can use the same info dialog and
                // playback path as a favourite.
                Channel channel = ((RecordingItem) object).castToChannel();
                if (position == -1) {
                    MDCDialog dialog = new MDCDialog(getActivity(), 4);
                    dialog.setTitle("File Info");
                    dialog.setView(new InfoChannelLayout(getActivity(), channel, null));
                    dialog.setPositiveButton("OK", null);
                    dialog.show();
                } else
                    ActivityNavigation.startPlayback(getActivity(), channel);
            }
        }
    }

    @Override
    public boolean onListItemLongClick(int listPosition, Object object, int position) {
        if (rgFilter.getCheckedRadioButtonId() == R.id.rb_fav) {
            // A long click always toggles selection in the checked tab's list, which is how
            // selection mode starts.
            adapterFav.toggleSelection(position);
            ((MainActivity) getActivity()).showAltNavigation(adapterFav.getSelectedItemCount());
        } else {
            adapterRecoding.toggleSelection(position);
            ((MainActivity) getActivity()).showAltNavigation(adapterRecoding.getSelectedItemCount());
        }
        // Returning true consumes the long click, so no ordinary click follows it.
        return true;
    }

    public void rename(String text, MainActivity.Delegate delegate) {
        // Renames the first selected favourite, then refreshes only that row, using the adapter
        // position stored first in adapterFav's selection.
        if (getSelectedObjects() == null)
            return;
        Channel.renameFavouriteChannel((Channel) getSelectedObjects().get(0), text);
        adapterFav.notifyItemChanged((Integer) adapterFav.getSelectedItems().get(0));
        delegate.onFinish();
    }

    public void syncFavToServer() {
        User user = LoginManager.instant().getUser();
        // Without a signed-in user a dialog offers login instead of syncing; with one, the
        // favourites are sent through PlaylistManager for that user.
        if (user == null) {
            MDCDialog dialog = new MDCDialog(getActivity(), 1);
            dialog.setTitle("Share");
            View dialogView = View.inflate(getActivity(), R.layout.message_dialog, null);
            ((TextView) dialogView.findViewById(R.id.tv_message)).setText("Please login to share this playlist");
            dialog.setView(dialogView);
            dialog.setPositiveButton("Login", new MDCDialog.OnMDCDialogClickListener() {
                public void onClick(MDCDialog dialog, TextView dialogPositiveTv) {
                    ActivityNavigation.showLogin(getActivity(), 3);
                }
            });
            dialog.setNegativeButton("Cancel", null);
            dialog.show();
        } else {
            PlaylistManager.sharedInstant().syncFavourite(getActivity(), user);
        }
    }
}
