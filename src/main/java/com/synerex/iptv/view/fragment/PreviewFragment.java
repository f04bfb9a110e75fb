/*
 * Shows the Personal, Recent and Favourite thumbnails as expandable sections in a two-column grid,
 * with a search box that swaps the grid for a filterable list of all channels. onCreateView binds
 * the views and wires the search box; onActivityCreated builds both adapters and calls update,
 * which chooses between an empty placeholder, the sections and the search results. A tap plays a
 * channel unless a selection is active, a long press starts selection, and deleteObject removes
 * the selected thumbs after confirmation. Typing in the search box clears any selection and
 * filters the search list.
 */
package com.synerex.iptv.view.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.adapter.RecyclerViewAdapter;
import com.synerex.iptv.interfaces.IListAdapter;
import com.synerex.iptv.manager.ActivityNavigation;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.entity.Thumb;
import com.synerex.iptv.sectionedrecyclerviewadapter.ExpandablePreviewSection;
import com.synerex.iptv.sectionedrecyclerviewadapter.Section;
import com.synerex.iptv.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.synerex.iptv.utils.EqualSpacingItemDecoration;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.layout.NoPreviewLayout;
import com.synerex.mdcdialog.MDCDialog;

import java.util.ArrayList;
import java.util.List;

public class PreviewFragment extends BaseFragment implements IListAdapter.setOnItemClickListener, IListAdapter.setOnItemLongClickListener, TextWatcher {

    String tag = FavouriteFragment.class.getSimpleName();
    @Bind(R.id.list_preview)
    RecyclerView recyclerView;
    /**
     * These two are not bound by annotation; initUI looks them up inside layoutSearch.
     */
    EditText edtSearch;
    ImageView ivClear;

    @Bind(R.id.layout_search)
    View layoutSearch;
    @Bind(R.id.no_preview)
    NoPreviewLayout noPreview;

    @Bind(R.id.tv_search_title)
    TextView tvTitle;
    @Bind(R.id.list_searching)
    RecyclerView rvSearch;

    /**
     * Assigned in onCreateView, but the other methods cast getActivity() again instead of using
     * it.
     */
    MainActivity activity;
    ExpandablePreviewSection sectionPersonal;
    ExpandablePreviewSection sectionRecent;
    ExpandablePreviewSection sectionFav;
    /**
     * Created in onActivityCreated, so anything that runs before then sees null; clearSelection
     * checks for this.
     */
    private SectionedRecyclerViewAdapter sectionAdapter;
    private RecyclerViewAdapter searchingAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.i(getClass().getName(), "onCreateView " + ((savedInstanceState != null) ? "savedInstanceState not null" : "savedInstanceState null"));
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        ButterKnife.bind(this, view);

        // Must run after ButterKnife.bind, because it reads layoutSearch.
        initUI();

        activity = (MainActivity) getActivity();

        return view;
    }

    public void initUI() {
        ivClear = (ImageView) layoutSearch.findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which also swaps the lists. The explicit
                // visibility changes below still apply when the text was already empty.
                if (!(edtSearch.getText().toString().equals(""))) {
                    edtSearch.setText("");
                }
                ivClear.setVisibility(View.GONE);
                rvSearch.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                sectionAdapter.clearSelection();
            }
        });
        edtSearch = (EditText) layoutSearch.findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(this);
        // Kept hidden until update finds something to show.
        edtSearch.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both adapters must exist before update, which uses sectionAdapter and searchingAdapter.
        createExpandableRecyclerView();
        createSearchRecyclerView();

        update();
    }

    public void createExpandableRecyclerView() {
        EqualSpacingItemDecoration itemDecoration;

        sectionAdapter = new SectionedRecyclerViewAdapter();

        // addSection returns a tag, and each section stores it. Item clicks from a section later
        // carry that tag as their object, and onListItemClick turns it back into the section with
        // getSection.
        sectionPersonal = new ExpandablePreviewSection(getActivity(), sectionAdapter, "Personal", Thumb.getPersonalThumbs());
        String tag = sectionAdapter.addSection(sectionPersonal);
        sectionPersonal.setTag(tag);
        sectionPersonal.setOnItemClickHandler(this);
        sectionPersonal.setOnItemLongClickHander(this);

        sectionRecent = new ExpandablePreviewSection(getActivity(), sectionAdapter, "Recent", Thumb.getRecentThumbs());
        tag = sectionAdapter.addSection(sectionRecent);
        sectionRecent.setTag(tag);
        sectionRecent.setOnItemClickHandler(this);
        sectionRecent.setOnItemLongClickHander(this);

        sectionFav = new ExpandablePreviewSection(getActivity(), sectionAdapter, "Favourite", Thumb.getFavThumbs());
        tag = sectionAdapter.addSection(sectionFav);
        sectionFav.setTag(tag);
        sectionFav.setOnItemClickHandler(this);
        sectionFav.setOnItemLongClickHander(this);

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // headers take the full row
                if (sectionAdapter.getSectionItemViewType(pos) == 0) {
                    return 2;
                }
                // While the adapter reports view type 10, items also span both columns and the
                // grid becomes one item per row; otherwise two items share each row.
                if (sectionAdapter.getTypeView() == 10) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        itemDecoration = new EqualSpacingItemDecoration(2, 2);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(sectionAdapter);
    }

    public void createSearchRecyclerView() {
        searchingAdapter = new RecyclerViewAdapter(getActivity(), 11, null, -1, -2);
        searchingAdapter.setOnItemLongClickListener(this);
        searchingAdapter.setOnItemClickListener(this);
        searchingAdapter.setClickFavBtnToRemoveChannel(true);

        // The callback refreshes only while the fragment is still attached, because update casts
        // and queries getActivity().
        PlaylistManager.loadFavourite(getActivity(), new MainActivity.Delegate() {
            @Override
            public void onFinish(Object... objects) {
                if (getActivity() != null) update();
            }
        });

        rvSearch.setHasFixedSize(true);
        rvSearch.setItemAnimator(new DefaultItemAnimator());

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        rvSearch.setLayoutManager(manager);
        rvSearch.setAdapter(searchingAdapter);
    }

    @Override
    public int changeItemView() {
        return 0;
    }

    /**
     * Shows the placeholder like the empty branch of update, but leaves rvSearch and tvTitle as
     * they are.
     */
    public void reset() {
        edtSearch.setVisibility(View.GONE);
        noPreview.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void update() {
        List<Thumb> listThumbAll = Thumb.getAllChannel();
        List<Thumb> listPersonal = Thumb.getPersonalThumbs();
        List<Thumb> listFav = Thumb.getFavThumbs();
        List<Thumb> listRecent = Thumb.getRecentThumbs();

        // The placeholder is chosen only when all three lists are empty and either no refresh is
        // running or there is no connection. For example, with empty lists during a refresh on a
        // working network, the sections stay visible instead of the placeholder.
        if (listPersonal.isEmpty() && listFav.isEmpty() && listRecent.isEmpty() && (!((MainActivity) getActivity()).isRefreshing() || !Tools.checkInternetConnection(getActivity()))) {
            edtSearch.setVisibility(View.GONE);
            noPreview.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            rvSearch.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        } else {
            edtSearch.setVisibility(View.VISIBLE);
            noPreview.setVisibility(View.GONE);

            // Only the view that matches the current query is made visible here; hiding the other
            // one is left to onTextChanged and the clear button.
            if ((edtSearch.getText().toString().equals(""))) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                rvSearch.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
            }
        }
        // The search adapter always receives the full channel list; narrowing it to the query
        // happens in onTextChanged through its filter.
        searchingAdapter.setContents(listThumbAll);
        searchingAdapter.notifyDataSetChanged();


        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the section grid without checking whether any section has content.
     */
    public void setAdapterLoading() {
        edtSearch.setVisibility(View.VISIBLE);
        noPreview.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void sortBy(int type) {

    }

    @Override
    public void clearSelection() {
        if (sectionAdapter == null) return;
        sectionAdapter.clearSelection();
        sectionAdapter.notifyHeaderChanged();
        sectionAdapter.setSelecting(false);
        ((MainActivity) getActivity()).showAltNavigation(0);
    }

    @Override
    public boolean isSelecting() {
        // Selection mode counts as active even with no items selected once setSelecting(true) has
        // been called, as onListItemLongClick does.
        return sectionAdapter.getSelectedItemCount() > 0 || sectionAdapter.isSelecting();
    }

    @Override
    public void addClick() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onListItemClick(int headerPosition, Object object, int dataPosition) {
        // The visible list decides what object is: from the sections it is the section tag string,
        // and from the search list it is the Thumb itself.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            Section section = sectionAdapter.getSection((String) object);
            sectionAdapter.notifyHeaderChangedInSection(section);
            // While a selection is active, a tap toggles the item instead of playing it. For
            // example, after a long press selects one item, a tap on a second item adds it to the
            // selection.
            if (sectionAdapter.getSelectedItemCount() > 0 || sectionAdapter.isSelecting()) {
                sectionAdapter.toggleSelection(section, dataPosition);
            } else {
                Object obj = section.getItemAtPositon(dataPosition);
                if (obj instanceof Thumb) {
                    Thumb thumb = (Thumb) obj;
                    ActivityNavigation.startPlayback(getActivity(), thumb.getChannel());
                }
            }
        } else {
            if (object instanceof Thumb) {
                ActivityNavigation.startPlayback(getActivity(), ((Thumb) object).getChannel());
            }
        }
    }

    @Override
    public boolean onListItemLongClick(int headPosition, Object object, int dataPosition) {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            // A long press starts a selection only when nothing is selected yet; during a
            // selection it changes nothing but still returns true, marking the event handled.
            if (sectionAdapter.getSelectedItemCount() == 0) {
                Section section = sectionAdapter.getSection((String) object);
                sectionAdapter.toggleSelection(section, dataPosition);

                sectionAdapter.notifyHeaderChanged();
                sectionAdapter.setSelecting(true);
                ((MainActivity) getActivity()).showAltNavigation(sectionAdapter.getSelectedItemCount());
            }
        } else {
            // In search mode long presses are not handled, so no selection can start there.
            return false;
        }
        return true;
    }

    @Override
    public MotionEvent dispatchTouchEvent(MotionEvent event) {
        // A touch that starts outside the focused search box clears its focus and hides the
        // keyboard; the event itself is returned unchanged.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            if(getActivity() != null){
                View v = getActivity().getCurrentFocus();
                if(edtSearch != null && edtSearch.isFocused()){
                    Rect outRect = new Rect();
                    edtSearch.getGlobalVisibleRect(outRect);
                    if(!outRect.contains((int)event.getRawX(), (int)event.getRawY())){
                        edtSearch.clearFocus();
                        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }

        return event;
    }

    @Override
    public boolean deleteObject(final MainActivity.Delegate delegate) {
        MDCDialog mdcDialog = new MDCDialog(getActivity(), 5);
        mdcDialog.setTitle("Delete");
        View view = View.inflate(getActivity(), R.layout.message_dialog, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_message);
        tvMsg.setText(getResources().getString(R.string.delete_channels_in_preview_notification));
        mdcDialog.setView(view);
        mdcDialog.setPositiveButton("OK", new MDCDialog.OnMDCDialogClickListener() {
            @Override
            public void onClick(MDCDialog dialog, TextView textView) {
                // The selection is read when OK is pressed, not when the dialog opens; an empty
                // selection returns without calling the delegate.
                List<Object> lstDeleteThumbs = getSelectedObjects();
                if (lstDeleteThumbs == null || lstDeleteThumbs.isEmpty()) return;
                Thumb.deleteThumbList(lstDeleteThumbs);
                // This refreshes the favourite fragment and this fragment through the shared hub.
                FragmentControl.instant().updateFavourite();
                delegate.onFinish();
            }
        });
        mdcDialog.setNegativeButton("Cancel", null);
        mdcDialog.show();

        return true;
    }

    @Override
    public List<Object> getSelectedObjects() {
        return sectionAdapter.getSelectedObject();
    }

    @Override
    public void onBackPress() {
        onSearchFocus(false);
    }

    @Override
    public boolean isSearching() {
        // Search mode is inferred from the clear icon, which onTextChanged shows exactly when the
        // text is non-empty.
        return ivClear != null && ivClear.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onSearchFocus(boolean isFocus) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // For example, typing "abc" sets the title to "Search result for 'abc'", while empty text
        // resets it to "Search result".
        tvTitle.setText(charSequence.toString().equals("") ? "Search result" : "Search result for '" + charSequence.toString() + "'");
        ivClear.setVisibility(charSequence.toString().equals("") ? View.GONE : View.VISIBLE);

        if ((charSequence.toString().equals(""))) {
            tvTitle.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            rvSearch.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            rvSearch.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Any edit to the query cancels an ongoing selection in the sections.
        clearSelection();

        // Filters the full channel list that update last handed to the search adapter.
        searchingAdapter.getFilter().filter(charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public void collapseAll(){
        sectionAdapter.collapseAll();
    }

    public void expandAll(){
        sectionAdapter.expandAll();
    }
}
