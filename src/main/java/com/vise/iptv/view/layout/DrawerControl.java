/*
 * Provides a two-page toolbar that flips between a search bar and a title bar. initView inflates
 * both pages, adds the search page as child 0 and the title page as child 1, and chooses which
 * icons show based on the type. Each click goes first to the optional listener; then the close and
 * search icons flip between the pages with a slide animation. setDefaultLayout returns to the
 * title page when the search text is empty.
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

public class DrawerControl extends ViewFlipper implements View.OnClickListener {
    public static final int ID_SEARCH_VIEW = NPFog.d(43472143), ID_TTITLE_VIEW = NPFog.d(43472142);

    /**
     * Receives every click handled by onClick, along with this control's type, before the control
     * flips pages itself.
     */
    public interface OnDrawerControlListener{
        void onDrawerControlClick(View view, int type);
    }
    RelativeLayout titleView, searchView;
    ImageView ivBack, ivSearch, ivClear, ivCloseSeach;
    TextView tvTitle;
    EditText edtSearch;
    OnDrawerControlListener listener;

    Context context;
    /**
     * The mode is chosen at construction: 0 hides the back icon, 1 shows the search icon, and 2
     * hides the close icon. Only modes 0 and 1 let clicks flip pages.
     */
    int type;

    public DrawerControl(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The order of the addView calls fixes the child indexes used elsewhere: the search page
        // is 0 and the title page is 1.
        searchView = (RelativeLayout) inflater.inflate(R.layout.drawer_search, null, false);
        searchView.setId(0);
        View vClear= searchView.findViewById(NPFog.d(2107528297));
        edtSearch = (EditText) vClear.findViewById(NPFog.d(2107528220));
        ivClear = (ImageView) vClear.findViewById(NPFog.d(2107528319));
        ivCloseSeach= (ImageView) searchView.findViewById(NPFog.d(2107528318));
        ivCloseSeach.setOnClickListener(this);
        addView(searchView);

        titleView = (RelativeLayout) inflater.inflate(R.layout.drawer_toolbar, null, false);
        titleView.setId(1);
        ivBack= (ImageView) titleView.findViewById(NPFog.d(2107528289));
        ivSearch= (ImageView) titleView.findViewById(NPFog.d(2107528334));
        tvTitle= (TextView) titleView.findViewById(NPFog.d(2107528808));
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        addView(titleView);

        // The control starts on the search page. Callers return to the title page with showNext or
        // setDefaultLayout.
        setDisplayedChild(0);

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

    /**
     * Moving to child 0 slides in from the right, and moving to child 1 slides in from the left.
     * With isAnim false, whatever animations were set earlier stay in place.
     */
    public void showNext(int child, boolean isAnim) {
        if (isAnim){
            if (child == 0) {
                setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
                setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
            } else if (child == 1) {
                setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
                setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
            }
        }
        setDisplayedChild(child);
    }

    @Override
    public void onClick(View v) {
        // The listener is told before any flip, so getDisplayedChild still reports the page that
        // was shown when the click happened.
        if (listener != null)
            listener.onDrawerControlClick(v, type);
        switch (v.getId()) {
            case R.id.iv_close:
                if (type == 0 || type == 1) {
                    showNext(1,true);
                    edtSearch.setText("");
                }
                break;
            case R.id.iv_search:
                if (type == 0 || type == 1) {
                    showNext(0,true);
                    edtSearch.requestFocus();
                }
                break;
        }
    }

    public void setOnDrawerControlListener(OnDrawerControlListener listener) {
        this.listener = listener;
    }

    public EditText getSearchView() {
        return edtSearch;
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    public void setSearchHint(String hint){
        edtSearch.setHint(hint);
    }

    /**
     * Hides the search field and icon but leaves the displayed page unchanged.
     */
    public void hideSearch(){
        edtSearch.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
    }

    /**
     * Leaves the search page only when its text is empty, so an active query stays visible. This
     * switch is not animated.
     */
    public void setDefaultLayout(){
        if (edtSearch.getText().toString().equals("")) {
            if (getDisplayedChild() == 0) {
                showNext(1,false);
            }
        }
    }

}
