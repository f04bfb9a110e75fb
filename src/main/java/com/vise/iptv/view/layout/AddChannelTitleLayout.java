/*
 * A two-page title bar built on ViewFlipper. Page 0 is a search bar from drawer_search, and page 1
 * is a title bar from layout_add_channel. The constructor's type decides which buttons show.
 * Clicks on the back, search, title and search-close views all reach onClick. onClick reports the
 * view and type to the drawer listener, then the search button flips to the search page and
 * focuses the field, and the close button flips back to the title and empties the field.
 */
package com.vise.iptv.view.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iptvplayer.android.R;

import np.NPFog;

public class AddChannelTitleLayout extends ViewFlipper implements View.OnClickListener {
    Context context;

    ImageView ivSearch;
    ImageView ivBack;
    ImageView ivClear;
    ImageView ivCloseSeach;

    EditText edtSearch;
    TextView tvTitle;
    RelativeLayout titleView;
    RelativeLayout searchView;

    DrawerControl.OnDrawerControlListener listener;

    /**
     * Mode set by the caller. 0 hides the back button and 1 forces the search button visible. The
     * mode is also passed to the listener on each click, and it gates the page flips in onClick,
     * where any other value flips nothing.
     */
    int type;

    public static final int ID_TTITLE_VIEW = NPFog.d(43472142);
    public static final int ID_SEARCH_VIEW = NPFog.d(43472143);

    public AddChannelTitleLayout(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        searchView = (RelativeLayout) inflater.inflate(R.layout.drawer_search, null, false);
        // Child index and view id agree here: the search page is child 0, so setDisplayedChild(0)
        // and showNext(0) show it.
        searchView.setId(0);
        View view = searchView.findViewById(NPFog.d(2107528297));
        edtSearch = view.findViewById(NPFog.d(2107528220));
        ivClear = view.findViewById(NPFog.d(2107528319));

        ivCloseSeach = searchView.findViewById(NPFog.d(2107528318));
        ivCloseSeach.setOnClickListener(this);
        addView(searchView);



        titleView = (RelativeLayout) inflater.inflate(R.layout.layout_add_channel, null, false);
        titleView.setId(1);
        ivBack = titleView.findViewById(NPFog.d(2107528289));
        ivSearch = titleView.findViewById(NPFog.d(2107528334));
        tvTitle = titleView.findViewById(NPFog.d(2107528808));

        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        addView(titleView);

        // Starts on the search page, not the title page.
        this.setDisplayedChild(0);

        switch (type) {
            case 0:
                ivBack.setVisibility(GONE);
                break;
            case 1:
                ivSearch.setVisibility(VISIBLE);
                break;
        }

    }

    public void hideSearch() {
        edtSearch.setVisibility(GONE);
        ivSearch.setVisibility(GONE);
    }

    public ImageView getIvClear(){
        return this.ivClear;
    }

    public EditText getSearchView(){
        return this.edtSearch;
    }

    public void setOnDrawerControlListener(DrawerControl.OnDrawerControlListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setSearchHint(String hint) {
        edtSearch.setHint(hint);
    }

    /**
     * This parameter is the target page, not the type field. 0 slides search in from the right and
     * 1 slides the title in from the left. Any other value keeps the previous animations, and
     * ViewAnimator wraps the index, so 2 shows child 0.
     */
    public void showNext(int type) {
        if (type == 0){
            setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
            setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
        } else if (type == 1){
            setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
            setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
        }
        this.setDisplayedChild(type);
    }

    @Override
    public void onClick(View view) {
        // The listener hears every click, including a click on the title text, before any page
        // flip happens.
        if (listener != null)
            listener.onDrawerControlClick(view, type);

        switch (view.getId()) {
            case R.id.iv_close:
                switch (type) {
                    case 0:
                    case 1:
                        showNext(1);
                        // Emptying the field after leaving search means the next search starts
                        // blank.
                        edtSearch.setText("");
                        break;
                }
                break;
            case R.id.iv_search:
                switch (type) {
                    case 0:
                    case 1:
                        showNext(0);
                        edtSearch.requestFocus();
                        break;
                }
                break;

        }


    }
}
