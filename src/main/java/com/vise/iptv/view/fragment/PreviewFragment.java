/*
 * Shows channel thumbnails in three expandable sections, Personal, Recent and Favourite, on a
 * two-column grid, with a second grid for search results filtered by the text box in the search
 * header. onCreateView inflates and binds the views and wires the clear button and the search box.
 * onActivityCreated then builds both adapters and calls update, which chooses whether the
 * sections, the search results or the empty placeholder are shown. A click either toggles
 * multi-selection or starts playback, a long click enters selection mode, which is reported to
 * MainActivity, and deleting the selection goes through a confirmation dialog and then
 * FragmentControl.updateFavourite.
 */
package com.vise.iptv.view.fragment;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.adapter.RecyclerViewAdapter;
import com.vise.iptv.interfaces.IListAdapter;
import com.vise.iptv.manager.ActivityNavigation;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.entity.Thumb;
import com.vise.iptv.sectionedrecyclerviewadapter.ExpandablePreviewSection;
import com.vise.iptv.sectionedrecyclerviewadapter.Section;
import com.vise.iptv.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.vise.iptv.utils.EqualSpacingItemDecoration;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.view.MainActivity;
import com.vise.iptv.view.layout.NoPreviewLayout;
import com.vise.mdcdialog.MDCDialog;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class PreviewFragment extends BaseFragment implements IListAdapter.setOnItemClickListener,
        IListAdapter.setOnItemLongClickListener, TextWatcher {
    @BindView(R.id.list_preview) RecyclerView recyclerView;
    @BindView(R.id.layout_search) View layoutSearch;
    @BindView(R.id.no_preview) NoPreviewLayout noPreview;
    @BindView(R.id.tv_search_title) TextView tvTitle;
   @BindView(R.id.list_searching) RecyclerView rvSearch;
    /**
     * Not bound by annotation: initUI looks both up inside layoutSearch.
     */
    ImageView ivClear; EditText edtSearch;
    private RecyclerViewAdapter searchingAdapter;

    String tag = "FavouriteFragment"; MainActivity activity;
    private SectionedRecyclerViewAdapter sectionAdapter;
    ExpandablePreviewSection sectionPersonal, sectionRecent, sectionFav;


    /**
     * Runs after onCreateView, so the bound views exist. Both adapters must be built before
     * update, because update uses each of them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        createExpandableRecyclerView();
        createSearchRecyclerView();
        update();
    }

    /**
     * Each section is filled from its own Thumb list at creation time. The tag returned by
     * addSection is stored on the section, and the click handlers below read the item argument as
     * this tag to look the section up again.
     */
    public void createExpandableRecyclerView() {
        sectionAdapter = new SectionedRecyclerViewAdapter();

        List listPersonal =  Thumb.getPersonalThumbs();
         sectionPersonal = new ExpandablePreviewSection(getActivity(), sectionAdapter, "Personal", listPersonal);
        String tagPersonal = sectionAdapter.addSection(sectionPersonal);
        sectionPersonal.setTag(tagPersonal);
        sectionPersonal.setOnItemClickHandler(this);
        sectionPersonal.setOnItemLongClickHander(this);

        List listRecent =  Thumb.getRecentThumbs();
         sectionRecent = new ExpandablePreviewSection(getActivity(), sectionAdapter, "Recent", listRecent);
        String tagRecent = sectionAdapter.addSection(sectionRecent);
        sectionRecent.setTag(tagRecent);
        sectionRecent.setOnItemClickHandler(this);
        sectionRecent.setOnItemLongClickHander(this);

        List listFav =  Thumb.getFavThumbs();
         sectionFav = new ExpandablePreviewSection(getActivity(), sectionAdapter, "Favourite", listFav);
        String tagFav = sectionAdapter.addSection(sectionFav);
        sectionFav.setTag(tagFav);
        sectionFav.setOnItemClickHandler(this);
        sectionFav.setOnItemLongClickHander(this);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // With 2 spans per row, returning 2 fills the row, while returning 1 puts two items side
        // by side.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // headers and list-style items take the full row
                if (sectionAdapter.getSectionItemViewType(position) == 0) {
                    return 2;
                } else {
                    if (sectionAdapter.getTypeView() == 10) return 2;
                    else return 1;
                }
            }
        });

        recyclerView.addItemDecoration(new EqualSpacingItemDecoration(2, 2));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(sectionAdapter);

    }

    public void createSearchRecyclerView() {
        // The adapter starts with no contents; update fills it with every thumb.
        searchingAdapter = new RecyclerViewAdapter(getActivity(), 11, null, -1, -2);
        searchingAdapter.setOnItemLongClickListener(this);
        searchingAdapter.setOnItemClickListener(this);
        searchingAdapter.setClickFavBtnToRemoveChannel(true);
        // The callback may arrive after the fragment has detached, so update runs only while an
        // activity is attached, since update casts it to MainActivity.
        PlaylistManager.loadFavourite(getActivity(), new MainActivity.Delegate() {
            @Override
            public void onFinish(Object... values) {
                if (getActivity() != null) PreviewFragment.this.update();
            }
        });

        rvSearch.setHasFixedSize(true);
        rvSearch.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        rvSearch.setLayoutManager(layoutManager);
        rvSearch.setAdapter(searchingAdapter);
    }


    @Override
    public void onBackPress() {
        onSearchFocus(false);
    }

    public void initUI() {
        // The clear button is found inside the search header rather than in the fragment root.
        ivClear = layoutSearch.findViewById(NPFog.d(2107528319));
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is reset only when there is any, so the text watcher does not fire for an
                // already empty box. The visibility and selection resets below then cover both
                // cases.
                if (!edtSearch.getText().toString().equals("")) edtSearch.setText("");
                ivClear.setVisibility(View.GONE);
                rvSearch.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                sectionAdapter.clearSelection();
            }
        });
        edtSearch = layoutSearch.findViewById(NPFog.d(2107528220));
        edtSearch.addTextChangedListener(this);
        // The box stays hidden until update finds something to show.
        edtSearch.setVisibility(View.GONE);
    }

    @Override
    public void onListItemClick(int position, Object item, int actionId) {
        // Which grid is visible sets the meaning of the arguments. In the section list, item is a
        // section tag and actionId is the position inside that section; in search results, item is
        // the Thumb itself.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            Section section = sectionAdapter.getSection((String) item);
            // The header is refreshed before any toggle so it can reflect the selection state.
            sectionAdapter.notifyHeaderChangedInSection(section);
            // Once any item is selected or selection mode is on, a click toggles that item instead
            // of playing it.
            if (sectionAdapter.getSelectedItemCount() > 0 || sectionAdapter.isSelecting())
                sectionAdapter.toggleSelection(section, actionId);
            else {
                Object obj = section.getItemAtPositon(actionId);
                if (obj instanceof Thumb)
                    if (((Thumb) obj) != null)
                        ActivityNavigation.startPlayback(getActivity(), ((Thumb) obj).getChannel());
            }
        } else {
            if (item instanceof  Thumb) {
                ActivityNavigation.startPlayback(getActivity(), ((Thumb)item).getChannel());
            }
        }
    }

    @Override
    public boolean onListItemLongClick(int position, Object item, int actionId) {
        // Only the section list supports selection; in search results the long click is not
        // consumed.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            // A long click starts selection only when nothing is selected yet. It selects one
            // item, so MainActivity is told a count of 1, and later long clicks are consumed
            // without effect.
            if (sectionAdapter.getSelectedItemCount() == 0) {
                Section section = sectionAdapter.getSection((String) item);
                sectionAdapter.toggleSelection(section, actionId);
                sectionAdapter.notifyHeaderChanged();
                sectionAdapter.setSelecting(true);
                ((MainActivity) getActivity()).showAltNavigation(sectionAdapter.getSelectedItemCount());
            }
            return true;

        }
        return false;
    }

    @Override
    public void clearSelection() {
        // The text watcher is attached in onCreateView, before the adapter exists in
        // onActivityCreated, so an early text change can arrive here with no adapter.
        if (sectionAdapter == null) return;
        sectionAdapter.clearSelection();
        sectionAdapter.notifyHeaderChanged();
        sectionAdapter.setSelecting(false);
        ((MainActivity) getActivity()).showAltNavigation(0);
    }

    @Override
    public List<Object> getSelectedObjects() {
        // Only section items can be selected, so search results never appear here.
        return sectionAdapter.getSelectedObject();
    }

    @Override
    public boolean deleteObject(final MainActivity.Delegate delegate) {
        MDCDialog mdcDialog = new MDCDialog(getActivity(), 5);
        mdcDialog.setTitle("Delete");
        View message = View.inflate(getActivity(), R.layout.message_dialog, null);
        TextView tvMessage = message.findViewById(NPFog.d(2107528777));
        tvMessage.setText(getResources().getString(NPFog.d(2105955743)));
        mdcDialog.setView(message);
        mdcDialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog mdcDialog, TextView view) {
                List lst = getSelectedObjects();
                if (lst != null) {
                    // The delegate is called only when something was actually deleted; Cancel
                    // closes the dialog without calling it.
                    if (!lst.isEmpty()) {
                        Thumb.deleteThumbList(lst);
                        // The favourite and preview fragments are refreshed before the caller is
                        // told the deletion is done.
                        FragmentControl.instant().updateFavourite();
                        delegate.onFinish();
                    }
                }

            }
        });
        mdcDialog.setNegativeButton("Cancel", null);
        mdcDialog.show();
        return true;
    }

    public void collapseAll() {
        // Requires the section adapter, so it must not be called before onActivityCreated.
        sectionAdapter.collapseAll();
    }

    public void expandAll() {
        sectionAdapter.expandAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(getClass().getName(), "onCreateView " + (savedInstanceState != null ? "savedInstanceState not null" : "savedInstanceState null"));

        View root = inflater.inflate(NPFog.d(2107331925), container, false);
 // initUI must follow binding because it searches inside the bound layoutSearch.
 ButterKnife.bind(this,root);
        initUI();
        activity = (MainActivity) getActivity();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onSearchFocus(boolean onFocus) {

    }



    @Override
    public void reset() {

        // Shows only the empty placeholder; the search grid and title keep whatever visibility
        // they had.
        edtSearch.setVisibility(View.GONE);
        noPreview.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * The reverse of reset: the search box and section list are shown and the placeholder is
     * hidden.
     */
    public void setAdapterLoading(){
        edtSearch.setVisibility(View.VISIBLE);
        noPreview.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The title is set even while it is hidden; typing "news" gives "Search result for
        // 'news'".
        tvTitle.setText(s.toString().equals("")?"Search result":"Search result for '" + s.toString() +"'");
        ivClear.setVisibility(s.toString().equals("") ? View.GONE : View.VISIBLE);
        // Empty text returns to the section list; any text swaps it for the search grid.
        if (s.toString().equals("")) {
            tvTitle.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            rvSearch.setVisibility(View.GONE);
        }
        else {
            tvTitle.setVisibility(View.VISIBLE);
            rvSearch.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Every edit ends selection mode, so a selection never spans a change of search text.
        clearSelection();
        // The filter always gets the whole current text, not only the changed part.
        searchingAdapter.getFilter().filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void addClick() {

    }

    @Override
    public int changeItemView() {
        return 0;
    }

    @Override
    public void sortBy(int action) {

    }

    @Override
    public void update() {
        // All four lists are read again on each call, so the counts always reflect the current
        // stored thumbs.
        final ArrayList<Thumb> allThumbs = Thumb.getAllChannel();
        List<Thumb> favThumbs = Thumb.getFavThumbs();
        List<Thumb> personalThumbs = Thumb.getPersonalThumbs();
        List<Thumb> recentThumbs = Thumb.getRecentThumbs();
        // Because && binds tighter than ||, content shows when any section list is non-empty, or
        // when all are empty but the activity is refreshing with a connection. For example, all
        // empty, refreshing and offline shows the placeholder. The MainActivity cast is reached
        // only when all three lists are empty.
        if (!personalThumbs.isEmpty() || !favThumbs.isEmpty() || !recentThumbs.isEmpty()
                || ((MainActivity) getActivity()).isRefreshing() && Tools.checkInternetConnection(getActivity())) {
            edtSearch.setVisibility(View.VISIBLE);
            noPreview.setVisibility(View.GONE);
            // With search text present the search grid is shown instead of the sections.
            if (edtSearch.getText().toString().equals("")) recyclerView.setVisibility(View.VISIBLE);
            else {
                rvSearch.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
            }
        }
        else {
            edtSearch.setVisibility(View.GONE);
            noPreview.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            rvSearch.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }
        // The search adapter always receives every thumb, not just the thumbs in the three
        // sections.
        searchingAdapter.setContents(allThumbs);
        searchingAdapter.notifyDataSetChanged();
        sectionAdapter.notifyDataSetChanged();
    }

    @Override
    public MotionEvent dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down event matters. When the search box has focus and the touch lands
        // outside its on-screen rectangle, focus is cleared and the keyboard hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getActivity() != null) {
                View v = getActivity().getCurrentFocus();
                if (edtSearch != null) {
                    if (edtSearch.isFocused()) {
                        Rect outRect = new Rect();
                        edtSearch.getGlobalVisibleRect(outRect);
                        // touching outside the search box drops focus and hides the keyboard
                        if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                            edtSearch.clearFocus();
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
            }
        }
        // The event is passed back unchanged, so this handler never consumes touches.
        return ev;
    }

    @Override
    public boolean isSelecting() {
        // Uses the same test as onListItemClick to decide whether a click toggles selection.
        return sectionAdapter.getSelectedItemCount() > 0 || sectionAdapter.isSelecting();
    }

    @Override
    public boolean isSearching() {
        // A visible clear button stands for non-empty search text; before initUI there is no
        // search.
        if (ivClear == null) return false;
        else return ivClear.getVisibility() == View.VISIBLE;
    }
}
