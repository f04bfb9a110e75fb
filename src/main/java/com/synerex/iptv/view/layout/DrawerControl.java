/*
 * A toolbar that flips between two pages, a search bar and a title bar, and reports every click to
 * an optional listener. initView adds the search page first, so ID_SEARCH_VIEW and ID_TTITLE_VIEW
 * act both as child indexes and as view ids. The type chosen at construction decides which icons
 * show and whether search and close switch pages. showNext does the switch, with or without slide
 * animations.
 */
package com.synerex.iptv.view.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.synerex.iptv.R;

public class DrawerControl extends ViewFlipper implements View.OnClickListener {
    /**
     * initView and onClick handle type values 0, 1 and 2. Any other value keeps the inflated icon
     * defaults and turns off page switching.
     */
    int type;
    Context context;
    RelativeLayout searchView;
    public static final int ID_SEARCH_VIEW = 0;
    RelativeLayout titleView;
    public static final int ID_TTITLE_VIEW = 1;

    ImageView ivSearch;
    ImageView ivClear;
    ImageView ivBack;
    ImageView ivCloseSeach;
    EditText edtSearch;
    TextView tvTitle;



    OnDrawerControlListener listener;

    public void setOnDrawerControlListener(OnDrawerControlListener listener) {
        this.listener = listener;
    }

    public DrawerControl(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        initView();
    }

    public void hideSearch() {
        edtSearch.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
    }

    /**
     * Goes back to the title page, without animation, only when the search text is empty and the
     * search page is showing. A query that is still typed keeps search open.
     */
    public void setDefaultLayout() {
        if (edtSearch.getText().toString().equals("")) {
            if (getDisplayedChild() == ID_SEARCH_VIEW)
                showNext(ID_TTITLE_VIEW, false);
        }
    }

    public EditText getSearchView() {
        return edtSearch;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        searchView = (RelativeLayout) inflater.inflate(R.layout.drawer_search, null, false);
        // These ids equal the pages' child indexes only because of the order of the two addView
        // calls. Swapping those calls would send every showNext call to the wrong page.
        searchView.setId(ID_SEARCH_VIEW);
        View include = searchView.findViewById(R.id.include_search);
        edtSearch = (EditText) include.findViewById(R.id.edt_search);
        ivClear = (ImageView) include.findViewById(R.id.iv_clear);
        ivCloseSeach = (ImageView) searchView.findViewById(R.id.iv_close);
        ivCloseSeach.setOnClickListener(this);
        addView(searchView);

        titleView = (RelativeLayout) inflater.inflate(R.layout.drawer_toolbar, null, false);
        titleView.setId(ID_TTITLE_VIEW);
        ivBack = (ImageView) titleView.findViewById(R.id.iv_back);
        ivSearch = (ImageView) titleView.findViewById(R.id.iv_search);
        tvTitle = (TextView) titleView.findViewById(R.id.tv_title);
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        addView(titleView);

        // The flipper starts on the search page. setDefaultLayout moves it to the title page once
        // the search box is known to be empty.
        setDisplayedChild(ID_SEARCH_VIEW);

        // Type 0 hides the back icon, type 1 makes the search icon visible, and type 2 hides the
        // close icon.
        switch (type) {
            case 0:
                ivBack.setVisibility(View.GONE);
                break;

            case 1:
                ivSearch.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivCloseSeach.setVisibility(View.GONE);
                break;
        }
    }

    public ImageView getIvClear() {
        return ivClear;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setSearchHint(String hint) {
        edtSearch.setHint(hint);
    }

    @Override
    public void onClick(View v) {
        // The listener gets every click, including taps on back and the title that this class does
        // not handle itself, and it gets them before any page switch.
        if (listener != null)
            listener.onDrawerControlClick(v, type);
        switch (v.getId()) {
            case R.id.iv_search:
                if (type == 0 || type == 1) {
                    showNext(ID_SEARCH_VIEW, true);
                    edtSearch.requestFocus();
                }
                break;
            case R.id.iv_close:
                if (type == 0 || type == 1) {
                    showNext(ID_TTITLE_VIEW, true);
                    // Clearing the text after flipping back means a later setDefaultLayout call
                    // sees an empty query.
                    edtSearch.setText("");
                }
                break;
        }
    }

    /**
     * This is an overload of ViewFlipper's showNext that takes a target page. Animations set here
     * stay in place, so later calls with animate false still use the last pair.
     */
    public void showNext(int id, boolean animate) {
        if (animate) {
            // An id other than the two page constants keeps whatever animations were set before.
            if (id == ID_SEARCH_VIEW) {
                setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
                setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
            } else if (id == ID_TTITLE_VIEW) {
                setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
                setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
            }
        }
        setDisplayedChild(id);
    }

    public interface OnDrawerControlListener {
        void onDrawerControlClick(View v, int type);
    }
}
