/*
 * Provides a two-page ViewFlipper header: page 0 is a search bar inflated from drawer_search, and
 * page 1 is a title bar with back and search icons. Clicks on the close, back, search and title
 * views are first passed to the drawer listener along with the type. After that, the search icon
 * flips to the search page and focuses the field, and close flips back and clears the text.
 * showNext picks the slide direction from the target page. The type set at construction hides the
 * back icon for 0 and shows the search icon for 1.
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

public class AddChannelTitleLayout extends ViewFlipper implements View.OnClickListener {
    Context context;
    /**
     * Each constant is both the view id and the child index, because searchView is added first and
     * titleView second; showNext passes them straight to setDisplayedChild.
     */
    public static final int ID_SEARCH_VIEW=0;
    public static final int ID_TTITLE_VIEW =1;
    RelativeLayout titleView;
    RelativeLayout searchView;
    ImageView ivBack;
    ImageView ivSearch;
    ImageView ivCloseSeach;
    ImageView ivClear;
    EditText edtSearch;
    TextView tvTitle;
    DrawerControl.OnDrawerControlListener listener;

    public void setOnDrawerControlListener(DrawerControl.OnDrawerControlListener listener) {
        this.listener = listener;
    }


    /**
     * Only 0 and 1 change icon visibility in initView or flip pages in onClick; for any other
     * value, clicks are only passed to the listener.
     */
    int type;

    public AddChannelTitleLayout(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        initView();
    }

    /**
     * Hides the field on the search page and the icon that opens it, so the search page can no
     * longer be reached by a click.
     */
    public void hideSearch() {
        edtSearch.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
    }

    public EditText getSearchView() {
        return edtSearch;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        searchView = (RelativeLayout) inflater.inflate(R.layout.drawer_search, null, false);
        searchView.setId(ID_SEARCH_VIEW);
        View includeView = searchView.findViewById(R.id.include_search);
        edtSearch = (EditText) includeView.findViewById(R.id.edt_search);
        ivClear = (ImageView) includeView.findViewById(R.id.iv_clear);
        ivCloseSeach = (ImageView) searchView.findViewById(R.id.iv_close);
        ivCloseSeach.setOnClickListener(this);
        addView(searchView);
        titleView = (RelativeLayout) inflater.inflate(R.layout.layout_add_channel, null, false);
        titleView.setId(ID_TTITLE_VIEW);
        ivBack = (ImageView) titleView.findViewById(R.id.iv_back);
        ivSearch = (ImageView) titleView.findViewById(R.id.iv_search);
        tvTitle = (TextView) titleView.findViewById(R.id.tv_title);
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        addView(titleView);
        // Child 0 is the search page, so the header starts on the search bar rather than the
        // title.
        setDisplayedChild(0);
        switch (type){
            case 0:
                ivBack.setVisibility(GONE);
                break;
            case 1:
                ivSearch.setVisibility(VISIBLE);
                break;
        }
    }

    public ImageView getIvClear() {
        return ivClear;
    }

    public void setTitle(String text){
        tvTitle.setText(text);
    }
    public void setSearchHint(String hint){
        edtSearch.setHint(hint);
    }
    @Override
    public void onClick(View v) {
        // The listener gets every click, including back and title, which have no case below, and
        // it runs before any page flip.
        if (listener!=null)
            listener.onDrawerControlClick(v,type);
        switch (v.getId()){
            case R.id.iv_close:
                switch (type){
                    case 0:
                    case 1:
                        showNext(ID_TTITLE_VIEW);
                        // The text is cleared after flipping back, so the search field is empty
                        // when next shown.
                        edtSearch.setText("");
                        break;
                }
                break;
            case R.id.iv_search:
                switch (type){
                    case 0:
                    case 1:
                        showNext(ID_SEARCH_VIEW);
                        edtSearch.requestFocus();
                        break;
                }
                break;
        }

    }


    /**
     * The id is used as the child index; search slides in from the right and pushes the title out
     * to the left, and returning to the title reverses both.
     */
    public void showNext(int id) {
        if (id==ID_SEARCH_VIEW) {
            setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
            setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
        } else if (id==ID_TTITLE_VIEW  ) {
            setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
            setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
        }
        setDisplayedChild(id);
    }
}
