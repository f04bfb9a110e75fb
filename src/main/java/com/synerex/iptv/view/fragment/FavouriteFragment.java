/*
 * Shows two lists that the user switches between in one fragment: favourite channels and recording
 * files, chosen by the rgFilter radio group. update() decides whether the favourites list, the
 * recordings list or the empty placeholder is visible, and refills the matching adapter. Sort,
 * selection, view-type changes, deletion and search filtering all branch on the checked radio
 * button, so they act on the adapter of the list being shown. screenMode tracks search: 0 shows
 * the filter bar and a positive value shows the search box instead. update() runs on the "update
 * channel" local broadcast, after the favourites load started in initUI, and on every tab change.
 */
package com.synerex.iptv.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.adapter.RecyclerViewAdapter;
import com.synerex.iptv.interfaces.IListAdapter;
import com.synerex.iptv.manager.ActivityNavigation;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.RecordingItem;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.User;
import com.synerex.iptv.utils.Device;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.layout.InfoChannelLayout;
import com.synerex.iptv.view.layout.NoFavouriteLayout;
import com.synerex.iptv.view.layout.ToolbarLayout;
import com.synerex.mdcdialog.MDCDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own item-click, long-click, text-change and tab-change listener, so every
 * callback below checks the current tab itself.
 */
public class FavouriteFragment extends BaseFragment implements
        IListAdapter.setOnItemClickListener,
        IListAdapter.setOnItemLongClickListener,
        TextWatcher, RadioGroup.OnCheckedChangeListener {

    @Bind(R.id.list_favourites)
    RecyclerView rv_favourites;
    @Bind(R.id.list_recording)
    RecyclerView rv_recoding;
    @Bind(R.id.layout_search)
    View layoutSearch;
    @Bind(R.id.no_favourite)
    NoFavouriteLayout noFavourite;
    @Bind(R.id.tv_search_title)
    TextView tvTitle;
    @Bind(R.id.rg_filter)
    RadioGroup rgFilter;
    @Bind(R.id.rb_fav)
    RadioButton rbFav;
    @Bind(R.id.rb_recording)
    RadioButton rbRecording;
    @BindColor(R.color.rb_check)
    int colorCheck;
    @BindColor(R.color.rb_uncheck)
    int colorUncheck;
    /**
     * These two are found inside layoutSearch by initUI rather than bound, so they stay null until
     * initUI has run, which is why isSearching and dispatchTouchEvent test for null.
     */
    EditText edtSearch;
    ImageView ivClear;

    /**
     * adapterFav feeds rv_favourites and adapterRecoding feeds rv_recoding; both start with null
     * contents and get their items from update().
     */
    RecyclerViewAdapter adapterFav, adapterRecoding;
    String tag = FavouriteFragment.class.getSimpleName();

    /**
     * Set to 2 when the search box gains focus and lowered by onSearchFocus(false); clearSelection
     * sets it straight to 0.
     */
    private int screenMode = 0;
    /**
     * Refreshes the visible list whenever an "update channel" local broadcast arrives while this
     * fragment's view exists.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update channel")) {
                update();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        Log.i(this.getClass().getName(), "onCreateView " + ((savedInstanceState != null) ? "savedInstanceState not null" : "savedInstanceState null"));
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        ButterKnife.bind(this, view);
        // Registered once per view creation and unregistered in onDestroyView, so each create and
        // destroy pair stays balanced.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter("update channel"));
        // initUI has to run after ButterKnife.bind because it reads layoutSearch, tvTitle,
        // rgFilter and both RecyclerViews.
        initUI();
        return view;
    }

    public void initUI() {
        ivClear = (ImageView) layoutSearch.findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text here also triggers onTextChanged through the watcher, which
                // hides the clear icon and resets the filter.
                if(!edtSearch.getText().toString().equals(""))
                    edtSearch.setText("");
                // A focused box re-enters search mode (screenMode becomes 2). An unfocused box
                // runs the empty-query path directly, so the title, icon and filter reset even if
                // the text was already empty.
                if(edtSearch.isFocused())
                    onSearchFocus(true);
                else {
                    onTextChanged("",0,0,0);
                }

            }
        });
        // Search title and box start hidden, and the filter bar shows in their place until search
        // focus changes screenMode.
        tvTitle.setVisibility(View.GONE);

        edtSearch = (EditText) layoutSearch.findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(this);
        edtSearch.setVisibility(View.GONE);
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onSearchFocus(hasFocus);
            }
        });

        //setup favourite list
        adapterFav = new RecyclerViewAdapter(getActivity(), 7, null, -1, -2);
        adapterFav.setOnItemLongClickListener(this);
        adapterFav.setOnItemClickListener(this);
        adapterFav.setClickFavBtnToRemoveChannel(true);
        rv_favourites.setHasFixedSize(true);

        rv_favourites.setItemAnimator(new DefaultItemAnimator());
        // Device.numChannelItem sets the column count, and getSpanSize decides how many of those
        // columns each item fills.
        GridLayoutManager lm = new GridLayoutManager(getActivity(), Device.numChannelItem);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only when typeView is 11 do items of view type -1 take one column each. With
                // numChannelItem 4, four such items then share a row, and every other item fills a
                // whole row.
                if (adapterFav.getTypeView() == 11 && adapterFav.getItemViewType(position) == -1)
                    return 1;
                else return Device.numChannelItem;
            }
        });
        rv_favourites.setLayoutManager(lm);
        rv_favourites.setAdapter(adapterFav);

        //setup recoding list
        adapterRecoding = new RecyclerViewAdapter(getActivity(), 14, null, -1, -2);
        adapterRecoding.setOnItemLongClickListener(this);
        adapterRecoding.setOnItemClickListener(this);
        adapterRecoding.setClickFavBtnToRemoveChannel(true);
        rv_recoding.setHasFixedSize(true);

        rv_recoding.setItemAnimator(new DefaultItemAnimator());
        // The recordings grid has a fixed two columns and uses the same rule: type -1 items sit
        // two per row when typeView is 11, and all others take the full row.
        GridLayoutManager lmR = new GridLayoutManager(getActivity(), 2);
        lmR.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapterRecoding.getTypeView() == 11 && adapterRecoding.getItemViewType(position) == -1)
                    return 1;
                else return 2;
            }
        });
        rv_recoding.setLayoutManager(lmR);
        rv_recoding.setAdapter(adapterRecoding);

        // The listener is attached before check() so that selecting rb_fav can style the button
        // and call update(), which needs both adapters built above.
        rgFilter.setOnCheckedChangeListener(this);
        rgFilter.check(R.id.rb_fav);
        rgFilter.setVisibility(View.VISIBLE);

        // When the favourites load reports completion through the delegate, update() runs again so
        // the list reflects the loaded channels.
        PlaylistManager.loadFavourite(getActivity(), new MainActivity.Delegate() {
            @Override
            public void onFinish(Object... objects) {
                update();
            }
        });
    }

    @Override
    public void reset() {
        // Shows the placeholder and hides the search box and favourites list, but leaves
        // rv_recoding, screenMode and the adapters unchanged.
        edtSearch.setVisibility(View.GONE);
        rgFilter.setVisibility(View.VISIBLE);
        noFavourite.setVisibility(View.VISIBLE);
        rv_favourites.setVisibility(View.GONE);
    }

    @Override
    public void update() {
        List<RecordingItem> items = RecordingItem.getRecordingChannels();
        Channel.getFavourites();

        // screenMode 0 shows the filter bar; any positive mode shows the search box instead.
        edtSearch.setVisibility(screenMode == 0 ? View.GONE : View.VISIBLE);
        rgFilter.setVisibility(screenMode == 0 ? View.VISIBLE : View.GONE);

        // Only the list for the checked tab is made visible. The other list is always hidden, and
        // the placeholder appears when the chosen source is empty.
        if (rgFilter.getCheckedRadioButtonId() == R.id.rb_fav) {
            if (Channel.getFavourites().isEmpty()) {
                noFavourite.setVisibility(View.VISIBLE);
                rv_favourites.setVisibility(View.GONE);
                rv_recoding.setVisibility(View.GONE);

                // setType(0) picks the placeholder variant for favourites, and setType(1) below
                // picks the one for recordings.
                noFavourite.setType(0);
            } else {
                noFavourite.setVisibility(View.GONE);
                rv_favourites.setVisibility(View.VISIBLE);
                rv_recoding.setVisibility(View.GONE);

                adapterFav.setContents(Channel.getFavourites());
                adapterFav.notifyDataSetChanged();
            }
        } else {
            // A null recording list is handled the same way as an empty one and shows the
            // placeholder.
            if (items == null || items.isEmpty()) {
                noFavourite.setVisibility(View.VISIBLE);
                noFavourite.setType(1);
                rv_favourites.setVisibility(View.GONE);
                rv_recoding.setVisibility(View.GONE);
            } else {
                noFavourite.setVisibility(View.GONE);
                rv_recoding.setVisibility(View.VISIBLE);
                rv_favourites.setVisibility(View.GONE);

                adapterRecoding.setContents(items);
                adapterRecoding.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void sortBy(int type) {
        // Sorts and redraws only the adapter of the checked tab; the hidden list keeps its order.
        if (rgFilter.getCheckedRadioButtonId() == R.id.rb_fav) {
            adapterFav.sortBy(type);
            adapterFav.notifyDataSetChanged();
        } else {
            adapterRecoding.sortBy(type);
            adapterRecoding.notifyDataSetChanged();
        }

    }

    @Override
    public void clearSelection() {
        // Clears selection in both adapters and leaves search mode by forcing screenMode to 0.
        // Unlike onSearchFocus, this does not change the toolbar or the search text.
        adapterFav.clearSelection();
        adapterRecoding.clearSelection();
        edtSearch.setVisibility(View.GONE);
        rgFilter.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
        // After both clears the count passed to showAltNavigation is 0.
        screenMode = 0;
        ((MainActivity) getActivity()).showAltNavigation(adapterFav.getSelectedItemCount());
    }

    @Override
    public boolean isSelecting() {
        // True when the checked tab's adapter has at least one item selected; selection in the
        // other tab is ignored.
        if (rgFilter.getCheckedRadioButtonId() == R.id.rb_fav) {
            return adapterFav.getSelectedItemCount() > 0;
        } else return adapterRecoding.getSelectedItemCount() > 0;
    }

    @Override
    public void addClick() {
    }

    @Override
    public int changeItemView() {
        // Switches the visible list's view type and returns the new type. That is the value the
        // span lookups in initUI compare with 11.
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The receiver is removed before super.onDestroyView, so no broadcast can call update() on
        // views that are being torn down.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onListItemClick(int type, Object object, int position) {
        // While anything is selected, a tap toggles that item's selection instead of opening it,
        // and the new count goes to the activity's alternate navigation.
        if (rgFilter.getCheckedRadioButtonId() == R.id.rb_fav) {
            if (adapterFav.getSelectedItemCount() > 0) {
                adapterFav.toggleSelection(position);
                ((MainActivity) getActivity()).showAltNavigation(adapterFav.getSelectedItemCount());
            } else {
                // Any object that is not a Channel is ignored. Position -1 opens an info dialog,
                // and any other position starts playback.
                if (object instanceof Channel) {
                    //play Channel
                    if (position == -1) {
                        //show dialog info
                        MDCDialog mdcDialog = new MDCDialog(getActivity(), 4);
                        mdcDialog.setTitle("Channel Info");
                        mdcDialog.setView(new InfoChannelLayout(getActivity(), (Channel) object, null));
                        mdcDialog.setPositiveButton("OK", null);
                        mdcDialog.show();
                    } else
                        ActivityNavigation.startPlayback(getActivity(), (Channel) object);
                }
            }
        } else {
            if (adapterRecoding.getSelectedItemCount() > 0) {
                adapterRecoding.toggleSelection(position);
                ((MainActivity) getActivity()).showAltNavigation(adapterRecoding.getSelectedItemCount());
            } else {
                if (object instanceof RecordingItem) {
                    //play Channel
                    Channel ch = ((RecordingItem) object).castToChannel();
                    if (position == -1) {
                        //show dialog info
                        MDCDialog mdcDialog = new MDCDialog(getActivity(), 4);
                        mdcDialog.setTitle("File Info");
                        mdcDialog.setView(new InfoChannelLayout(getActivity(), ch, null));
                        mdcDialog.setPositiveButton("OK", null);
                        mdcDialog.show();
                    } else
                        ActivityNavigation.startPlayback(getActivity(), ch);
                }
            }
        }
    }

    @Override
    public boolean onListItemLongClick(int type, Object object, int position) {
        if (rgFilter.getCheckedRadioButtonId() == R.id.rb_fav) {
            // A long press always toggles selection on the checked tab and returns true, so the
            // event counts as handled.
            adapterFav.toggleSelection(position);
            ((MainActivity) getActivity()).showAltNavigation(adapterFav.getSelectedItemCount());
        } else {
            adapterRecoding.toggleSelection(position);
            ((MainActivity) getActivity()).showAltNavigation(adapterRecoding.getSelectedItemCount());
        }
        return true;
    }

    @Override
    public MotionEvent dispatchTouchEvent(MotionEvent ev) {
        // On touch-down outside the focused search box, the raw touch point is compared with the
        // box's global visible rectangle and the soft keyboard is hidden using the focused view's
        // window token. The event is returned unchanged on every path.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getActivity() != null) {
                View v = getActivity().getCurrentFocus();
                if (edtSearch != null && edtSearch.isFocused()) {
                    Rect outRect = new Rect();
                    edtSearch.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        InputMethodManager imm = (InputMethodManager) v.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return ev;
                }
            }

        }
        return ev;
    }

    public void syncFavToServer() {
        // Without a logged-in user, a prompt offers login (opened with request value 3) and no
        // sync happens. With a user, the sync is left to PlaylistManager.
        User user = LoginManager.instant().getUser();
        if (user == null){
            MDCDialog dialog = new MDCDialog(getActivity(), 1);
            dialog.setTitle("Share");
            View view = View.inflate(getActivity(), R.layout.message_dialog, null);
            ((TextView) view.findViewById(R.id.tv_message)).setText("Please login to share this playlist");
            dialog.setView(view);
            dialog.setPositiveButton("Login", new MDCDialog.OnMDCDialogClickListener() {
                @Override
                public void onClick(MDCDialog mdcDialog, TextView tvClick) {
                    ActivityNavigation.showLogin(getActivity(), 3);
                }
            });
            dialog.setNegativeButton("Cancel", null);
            dialog.show();
            return;
        }
        PlaylistManager.sharedInstant().syncFavourite(getActivity(), user);

    }

    public void rename(String name, MainActivity.Delegate delegate) {
        // Renames only the first selected object as a Channel and refreshes the first selected
        // position in adapterFav, so it needs at least one favourite selected.
        if (getSelectedObjects() == null)
            return;

        Channel.renameFavouriteChannel((Channel) getSelectedObjects().get(0), name);
        adapterFav.notifyItemChanged((Integer) adapterFav.getSelectedItems().get(0));
        delegate.onFinish();

    }

    @Override
    public boolean deleteObject(final MainActivity.Delegate delegate) {
        MDCDialog mdcDialog = new MDCDialog(getActivity(), 5);
        mdcDialog.setTitle("Delete");
        View view = View.inflate(getActivity(), R.layout.message_dialog, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvMessage.setText(getResources().getString(R.string.delete_channels_in_favourite_notification));
        mdcDialog.setView(view);

        mdcDialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog mdcDialog, TextView view) {
                // The selection is read when OK is tapped, not when the dialog opens.
                List<Object> channels = getSelectedObjects();
                if (rgFilter.getCheckedRadioButtonId() == R.id.rb_fav) {
                    if (channels == null)
                        return;
                    List<Channel> cs = new ArrayList<>();
                    for (Object o : channels) {
                        cs.add((Channel) o);
                    }
                    // Favourites are copied into a typed Channel list and removed in a single
                    // PlaylistManager call.
                    PlaylistManager.sharedInstant().deleteListChannel(getActivity(), cs);
                } else {
                    // Recording files are deleted one at a time. The first failure shows a toast,
                    // clears selection and returns before delegate.onFinish, and files deleted
                    // before it stay deleted.
                    for (Object o : channels) {
                        RecordingItem i = (RecordingItem) o;
                        File file = new File(i.getPath());
                        if (!file.delete()) {
                            Toast.show(getActivity(), "Delete " + i.getName() + ".mp4 error!", 0);
                            ((MainActivity) getActivity()).showAltNavigation(0);
                            clearSelection();
                            return;
                        } else {
                            // After each successful file delete, the item is removed from the
                            // shared recording list and the adapter is reloaded from it, so the
                            // list shrinks one item per step.
                            RecordingItem.getRecordingChannels().remove(i);
                            adapterRecoding.setContents(RecordingItem.getRecordingChannels());
                            adapterRecoding.notifyDataSetChanged();
                        }
                    }
                }
                // Reached only when every delete succeeded: selection is cleared, navigation count
                // reset to 0, and the caller told to finish.
                clearSelection();
                ((MainActivity) getActivity()).showAltNavigation(0);
                delegate.onFinish();
            }
        });
        mdcDialog.setNegativeButton("Cancel", null);
        mdcDialog.show();
        return true;
    }

    @Override
    public List<Object> getSelectedObjects() {
        // Returns the selection of the checked tab only.
        if (rgFilter.getCheckedRadioButtonId() == R.id.rb_fav) {
            return adapterFav.getSelectedObjects();
        } else
            return adapterRecoding.getSelectedObjects();
    }

    @Override
    public void onBackPress() {
        // Back counts as one focus loss, so it lowers screenMode by a single step.
        onSearchFocus(false);
    }

    @Override
    public void onSearchFocus(boolean hasFocus) {
        ToolbarLayout toolbarLayout = ((MainActivity) getActivity()).getToolbar();
        if (hasFocus) {
            screenMode = 2;
            toolbarLayout.changeVisible(-1);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            // Each focus loss or back press lowers a positive mode by one. Only the step that
            // lands exactly on 0 restores the toolbar and clears the query.
            if (screenMode > 0 && --screenMode == 0){
                toolbarLayout.changeVisible(2);
                ivClear.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                if(!edtSearch.getText().toString().equals(""))
                    edtSearch.setText("");
                // clearFocus may fire onFocusChange(false) again, but screenMode is already 0, so
                // the guard above skips a second pass.
                edtSearch.clearFocus();
            }
        }

        // Box and filter bar visibility always come from the final screenMode, on both the
        // focus-gained and focus-lost paths.
        edtSearch.setVisibility(screenMode > 0 ? View.VISIBLE : View.GONE);
        rgFilter.setVisibility(screenMode > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both buttons go back to the unchecked style before the checked one is highlighted, and
        // then update() switches the visible list to the new tab.
        resetRadioButton(rbFav);
        resetRadioButton(rbRecording);
        RadioButton rb = (RadioButton) group.findViewById(checkedId);
        rb.setBackgroundResource(R.drawable.bg_radio_button_selected);
        rb.setTextColor(colorCheck);
        rb.setTypeface(Typeface.DEFAULT_BOLD);
        update();
    }

    private void resetRadioButton(RadioButton rb) {
        rb.setBackgroundColor(Color.TRANSPARENT);
        rb.setTextColor(colorUncheck);
        rb.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public boolean isSearching() {
        // The clear icon is visible only while the query is non-empty, so an empty focused search
        // box does not count as searching.
        return ivClear != null && ivClear.getVisibility() == View.VISIBLE;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: typing "abc" sets the title to "Search result for 'abc'" and shows the clear
        // icon, while an empty query shows just "Search result".
        tvTitle.setText(s.toString().equals("") ? "Search result" : "Search result for '" + s.toString() + "'");
        ivClear.setVisibility(s.toString().equals("") ? View.GONE : View.VISIBLE);

        // Only the checked tab's adapter is filtered, and its selection is cleared first so no
        // selection carries into the filtered list. The other adapter keeps its earlier filter.
        if(rgFilter.getCheckedRadioButtonId() == R.id.rb_recording){
            adapterRecoding.clearSelection();
            adapterRecoding.getFilter().filter(s.toString());
        } else {
            adapterFav.clearSelection();
            adapterFav.getFilter().filter(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
