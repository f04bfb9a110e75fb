/*
 * A toolbar view that inflates its own layout, binds its children and forwards clicks on six of
 * them to one listener. changeVisible takes a screen position and picks which buttons show for it,
 * then recomputes the refresh button. setBtnRefreshVisibility decides whether the refresh button
 * shows, and setPreviewRefresh spins and dims it while a refresh runs. currenPos, isRefreshing and
 * hideNotify are shared by these methods. Set them before or through changeVisible so that it sees
 * current values. The unread-notification badge is updated separately from the notification
 * manager's count.
 */
package com.synerex.iptv.view.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.interfaces.IToolbar;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.model.entity.Thumb;
import com.synerex.iptv.utils.Tools;

import mdc.libgeneral.NotificationManager;

public class ToolbarLayout extends RelativeLayout implements View.OnClickListener, IToolbar {
    public static final int MODE_MAIN = 0;
    public static final int MODE_SELECTING = -1;
    public static final int MODE_SEARCH = -1;

    @Bind(R.id.btn_add_playlist) public ImageButton btnAddPlaylist;
    @Bind(R.id.btn_sort) public ImageButton btnSort;
    @Bind(R.id.btn_more) public ImageButton btnMore;
    @Bind(R.id.btn_refresh) ImageButton btnRefresh;
    @Bind(R.id.tv_toolbar_title) TextView tvToolbar;
    @Bind(R.id.tv_cancel) TextView tvCancel;
    @Bind(R.id.v_setting_bg) View viewBg;
    @Bind(R.id.rl_notification) RelativeLayout rlNotification;

    /**
     * Receives every click that reaches onClick. It stays null until set, and while it is null
     * clicks are dropped.
     */
    IToolbar.setOnToolbarButtonClickListener onButtonClick;
    boolean isAnimating;
    Animation rotation;
    boolean isRefreshing = false;
    /**
     * The last position given to changeVisible. Position 1 is the only one at which the refresh
     * button can become visible.
     */
    int currenPos = 0;
    boolean hideNotify = false;

    Context context;

    /**
     * This constructor sets neither context nor any bound view and never calls init. Only the two
     * attribute constructors inflate the layout and bind it.
     */
    public ToolbarLayout(Context context) {
        super(context);
    }

    public ToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public ToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root adds the toolbar children to this layout.
        // ButterKnife.bind must come after it, because the ids only exist once the children are
        // inflated.
        LayoutInflater.from(context).inflate(R.layout.toolbar, this);
        ButterKnife.bind(this);

        rotation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        // A linear interpolator keeps the spin at a constant speed, so a repeating rotation does
        // not slow at the end of each turn.
        rotation.setInterpolator(new LinearInterpolator());

        // All six clickable children share this class's onClick, which passes the clicked view to
        // the listener.
        btnAddPlaylist.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        btnSort.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        rlNotification.setOnClickListener(this);
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * The preview is refreshed when position 1 is current or refreshing starts. Visibility is not
     * recomputed here. For example, at position 2 with refreshing set to true, setPreviewRefresh
     * finds the button GONE and just clears the animation. Returns this so calls can be chained.
     */
    public ToolbarLayout setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
        if(currenPos == 1 || isRefreshing)
            setPreviewRefresh();

        return this;
    }

    public void setToolbarText(String text) {
        tvToolbar.setText(text);
    }

    public void setSortImage(int type) {
        // A type of 10 selects the list drawable, and any other value selects the module drawable.
        btnSort.setImageDrawable(ContextCompat.getDrawable(getContext(), type == 10 ? R.drawable.btn_list : R.drawable.btn_module));
    }

    public void setHideNotify(boolean hideNotify) {
        this.hideNotify = hideNotify;
        // This only toggles the badge area directly. changeVisible later rereads hideNotify, and
        // only position 0 shows the area again.
        if(!hideNotify)
            rlNotification.setVisibility(View.VISIBLE);
        else
            rlNotification.setVisibility(View.GONE);
    }

    public int getCurrenPos() {
        return currenPos;
    }

    public void setLeftIcon(Drawable icon) {
        btnAddPlaylist.setImageDrawable(icon);
    }

    public void setOnToolbarButtonClickListener(IToolbar.setOnToolbarButtonClickListener onButtonClick) {
        this.onButtonClick = onButtonClick;
    }

    @Override
    public void onClick(View v) {
        if(onButtonClick != null) {
            onButtonClick.onToolbarClick(v);
        }
    }

    public void setTitle(String title) {
        tvToolbar.setText(title);
    }

    /**
     * The sort type is read from shared preferences with 11 as the default when nothing is stored,
     * so by default the module icon is shown.
     */
    public void changeVisible(int position) {
        currenPos = position;
        // Stored sort type: 10 = list, otherwise module
        int sortType = (Integer) Tools.getSharedPreferences(MainApplication.getContext(), "1", Integer.valueOf(11));
        // Position 0 shows sort, add, more and notification. Position 1 shows only more. Position
        // 2 is like 0 but with a search icon and no notification. Position 3 shows only the
        // background view. Any other value shows Cancel alone, which isSelecting reports as
        // selecting mode.
        switch (position) {
            case 0:
                btnSort.setVisibility(VISIBLE);
                btnSort.setImageDrawable(ContextCompat.getDrawable(context, sortType == 10 ? R.drawable.btn_list : R.drawable.btn_module));
                btnAddPlaylist.setVisibility(VISIBLE);
                btnAddPlaylist.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_add));
                btnMore.setVisibility(VISIBLE);
                // Clickability is restored here because the default case turns it off on both
                // views.
                rlNotification.setClickable(true);
                btnAddPlaylist.setClickable(true);
                tvCancel.setVisibility(GONE);
                viewBg.setVisibility(GONE);
                if(!hideNotify)
                    rlNotification.setVisibility(VISIBLE);
                break;
            case 1:
                btnSort.setVisibility(GONE);
                btnAddPlaylist.setVisibility(GONE);
                btnMore.setVisibility(VISIBLE);
                tvCancel.setVisibility(GONE);
                viewBg.setVisibility(GONE);
                rlNotification.setVisibility(GONE);
                break;
            case 2:
                btnSort.setVisibility(VISIBLE);
                btnSort.setImageDrawable(ContextCompat.getDrawable(context, sortType == 10 ? R.drawable.btn_list : R.drawable.btn_module));
                btnAddPlaylist.setVisibility(VISIBLE);
                btnAddPlaylist.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_search));
                btnAddPlaylist.setClickable(true);
                btnMore.setVisibility(VISIBLE);
                tvCancel.setVisibility(GONE);
                viewBg.setVisibility(GONE);
                rlNotification.setVisibility(GONE);
                break;
            case 3:
                btnSort.setVisibility(GONE);
                btnAddPlaylist.setVisibility(GONE);
                btnMore.setVisibility(GONE);
                tvCancel.setVisibility(GONE);
                viewBg.setVisibility(VISIBLE);
                rlNotification.setVisibility(GONE);
                break;
            default:
                btnSort.setVisibility(GONE);
                btnAddPlaylist.setVisibility(GONE);
                // The add button and notification area are made unclickable as well as hidden.
                // Cases 0 and 2 turn the add button's clickability back on.
                btnAddPlaylist.setClickable(false);
                btnMore.setVisibility(GONE);
                tvCancel.setVisibility(VISIBLE);
                viewBg.setVisibility(GONE);
                rlNotification.setVisibility(GONE);
                rlNotification.setClickable(false);
                break;
        }
        // Visibility must be settled first, because setPreviewRefresh only animates when it reads
        // the button as VISIBLE.
        setBtnRefreshVisibility();
        setPreviewRefresh();

        // At position 1 with no channels and no refresh running, the more button is hidden too, so
        // no action buttons remain.
        if(btnRefresh.getVisibility() == GONE && position == 1)
            btnMore.setVisibility(GONE);
    }

    public void setBtnRefreshVisibility() {
        // With an empty channel list and no refresh running, the button is GONE at every position.
        // Otherwise it shows only at position 1. For example, an empty list during a refresh at
        // position 1 gives VISIBLE.
        if (Thumb.getAllChannel().isEmpty() && !isRefreshing)
            btnRefresh.setVisibility(GONE);
        else if (currenPos == 1)
            btnRefresh.setVisibility(VISIBLE);
        else
            btnRefresh.setVisibility(GONE);
    }

    public void setPreviewRefresh() {
        // The button is dimmed to 0.6 alpha while it spins. Any other state stops the animation
        // and restores full opacity.
        if (btnRefresh.getVisibility() == View.VISIBLE && isRefreshing) {
            btnRefresh.setAlpha(0.6f);
            btnRefresh.startAnimation(rotation);
        } else {
            btnRefresh.clearAnimation();
            btnRefresh.setAlpha(1f);
        }
    }

    /**
     * Cancel is made visible only by the default case of changeVisible, so any unlisted position
     * counts as selecting.
     */
    public boolean isSelecting() {
        return (tvCancel.getVisibility() == View.VISIBLE);
    }

    public void updateNumberOfUnreadNotification() {
        int numberOfUnreadNotification = NotificationManager.sharedInstant().getNumberOfUnreadNotification();
        // A count above zero is written into the badge and shown. Zero or less makes the badge
        // INVISIBLE, which keeps its layout space.
        if(numberOfUnreadNotification > 0) {
            TextView tvNumberOfUnreadNotification = (TextView) findViewById(R.id.tv_number_of_unread_notification);
            tvNumberOfUnreadNotification.setText(numberOfUnreadNotification + "");
            findViewById(R.id.rl_number_of_unread_notification).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.rl_number_of_unread_notification).setVisibility(INVISIBLE);
        }
    }
}
