/*
 * Toolbar view whose buttons change with a numeric screen position. init inflates the layout and
 * makes six views forward their clicks to one listener. changeVisible sets which views show for a
 * position, then recomputes the refresh button's visibility and spin. That spin also depends on
 * isRefreshing and on whether any channels exist. The sort icon follows a stored preference, and
 * hideNotify can suppress the notification area.
 */
package com.vise.iptv.view.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.interfaces.IToolbar;
import com.vise.iptv.main.MainApplication;
import com.vise.iptv.model.entity.Thumb;
import com.vise.iptv.utils.Tools;

import mdc.libgeneral.NotificationManager;

import np.NPFog;

public class ToolbarLayout extends RelativeLayout implements View.OnClickListener, IToolbar {
    @BindView(R.id.btn_more)
    public ImageButton btnMore;
    @BindView(R.id.btn_sort)
    public ImageButton btnSort;
    @BindView(R.id.btn_add_playlist)
    public ImageButton btnAddPlaylist;
    @BindView(R.id.btn_refresh)
    ImageButton btnRefresh;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbar;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.v_setting_bg)
    View viewBg;
    @BindView(R.id.rl_notification)
    RelativeLayout rlNotification;
    Context context;
    /**
     * Receives every toolbar click; when it is null, clicks are dropped.
     */
    IToolbar.setOnToolbarButtonClickListener onButtonClick;
    Animation rotation;
    boolean isRefreshing = false;
    /**
     * Last position passed to changeVisible; setBtnRefreshVisibility and setRefreshing read it.
     */
    int currenPos = 0;
    /**
     * When true, position 0 does not reveal the notification area.
     */
    boolean hideNotify = false;
    boolean isAnimating;
    public static final int MODE_MAIN = NPFog.d(43472143);
    public static final int MODE_SELECTING = NPFog.d(-43472144);
    public static final int MODE_SEARCH = NPFog.d(-43472144);

    public ToolbarLayout(Context context) {
        super(context, null, 0);
    }

    public ToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        init(context);
    }

    public ToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        // Inflating must come before binding, because the bound fields are looked up among the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.toolbar, this);
        ButterKnife.bind(this);
        rotation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        // The linear interpolator spins the refresh icon at an even speed, without easing.
        rotation.setInterpolator(new LinearInterpolator());
        btnAddPlaylist.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        btnSort.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        rlNotification.setOnClickListener(this);
    }

    public void changeVisible(int pos) {
        currenPos = pos;
        // Reads the sort mode from preference key "1", defaulting to 11. A value of 10 shows
        // btn_list; any other value shows btn_module.
        int sort = (int) Tools.getSharedPreferences(MainApplication.getContext(), "1", 11);
        int sortIcon = sort != 10 ? R.drawable.btn_module : R.drawable.btn_list;
        switch (pos) {
            // Position 0 shows sort, add (with the add icon) and more. It also shows notifications
            // unless hideNotify is set.
            case 0:
                btnSort.setVisibility(VISIBLE);
                btnSort.setImageDrawable(ContextCompat.getDrawable(context, sortIcon));
                btnAddPlaylist.setVisibility(VISIBLE);
                btnAddPlaylist.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_add));
                btnMore.setVisibility(VISIBLE);
                rlNotification.setClickable(true);
                btnAddPlaylist.setClickable(true);
                tvCancel.setVisibility(GONE);
                viewBg.setVisibility(GONE);
                if (!hideNotify) {
                    rlNotification.setVisibility(VISIBLE);
                }
                break;
            // Position 1 keeps only the more button; refresh is decided below.
            case 1:
                btnSort.setVisibility(GONE);
                btnAddPlaylist.setVisibility(GONE);
                btnMore.setVisibility(VISIBLE);
                tvCancel.setVisibility(GONE);
                viewBg.setVisibility(GONE);
                rlNotification.setVisibility(GONE);
                break;
            // Position 2 reuses the add-playlist button with a search icon.
            case 2:
                btnSort.setVisibility(VISIBLE);
                btnSort.setImageDrawable(ContextCompat.getDrawable(context, sortIcon));
                btnAddPlaylist.setVisibility(VISIBLE);
                btnAddPlaylist.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_search));
                btnAddPlaylist.setClickable(true);
                btnMore.setVisibility(VISIBLE);
                tvCancel.setVisibility(GONE);
                viewBg.setVisibility(GONE);
                rlNotification.setVisibility(GONE);
                break;
            // Position 3 hides every button and shows only the background view.
            case 3:
                btnSort.setVisibility(GONE);
                btnAddPlaylist.setVisibility(GONE);
                btnMore.setVisibility(GONE);
                tvCancel.setVisibility(GONE);
                viewBg.setVisibility(VISIBLE);
                rlNotification.setVisibility(GONE);
                break;
            // Any other position is the selecting mode: only the cancel label shows, and the
            // add-playlist and notification views stop taking clicks.
            default:
                btnSort.setVisibility(GONE);
                btnAddPlaylist.setVisibility(GONE);
                btnAddPlaylist.setClickable(false);
                btnMore.setVisibility(GONE);
                tvCancel.setVisibility(VISIBLE);
                viewBg.setVisibility(GONE);
                rlNotification.setVisibility(GONE);
                rlNotification.setClickable(false);
                break;
        }
        // Refresh visibility must be set first, because setPreviewRefresh animates only a visible
        // button.
        setBtnRefreshVisibility();
        setPreviewRefresh();
        // On position 1, if the refresh button is hidden (no channels and not refreshing), the
        // more button is hidden too.
        if (btnRefresh.getVisibility() == GONE && pos == 1) {
            btnMore.setVisibility(GONE);
        }
    }

    public int getCurrenPos() {
        return currenPos;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * Within this class, only the default case of changeVisible shows the cancel label.
     */
    public boolean isSelecting() {
        return tvCancel.getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (onButtonClick != null) {
            onButtonClick.onToolbarClick(v);
        }
    }

    public void setBtnRefreshVisibility() {
        // With no channels, the button stays hidden unless a refresh is running; otherwise it
        // shows only on position 1.
        if (Thumb.getAllChannel().isEmpty() && !isRefreshing) {
            btnRefresh.setVisibility(GONE);
        } else {
            if (currenPos == 1) {
                btnRefresh.setVisibility(VISIBLE);
            } else {
                btnRefresh.setVisibility(GONE);
            }
        }
    }

    public void setHideNotify(boolean hideNotify) {
        this.hideNotify = hideNotify;
        if (!hideNotify) {
            rlNotification.setVisibility(VISIBLE);
        } else {
            rlNotification.setVisibility(GONE);
        }
    }

    public void setLeftIcon(Drawable drawable) {
        btnAddPlaylist.setImageDrawable(drawable);
    }

    public void setOnToolbarButtonClickListener(IToolbar.setOnToolbarButtonClickListener listener) {
        this.onButtonClick = listener;
    }

    public void setPreviewRefresh() {
        // While the button is refreshing and visible, it is dimmed to 60% opacity and spins;
        // otherwise the spin stops and full opacity returns.
        if (btnRefresh.getVisibility() == VISIBLE && isRefreshing) {
            btnRefresh.setAlpha(0.6f);
            btnRefresh.startAnimation(rotation);
        } else {
            btnRefresh.clearAnimation();
            btnRefresh.setAlpha(1.0f);
        }
    }

    /**
     * Returns this for chaining. The preview updates only on position 1 or when refresh turns on,
     * so turning it off elsewhere leaves the animation state unchanged.
     */
    public ToolbarLayout setRefreshing(boolean refresh) {
        isRefreshing = refresh;
        if (currenPos == 1 || refresh) {
            setPreviewRefresh();
        }
        return this;
    }

    /**
     * Uses the same mapping as changeVisible: 10 gives btn_list, anything else btn_module.
     */
    public void setSortImage(int sort) {
        btnSort.setImageDrawable(ContextCompat.getDrawable(getContext(), sort == 10 ? R.drawable.btn_list : R.drawable.btn_module));
    }

    public void setTitle(String title) {
        tvToolbar.setText(title);
    }

    public void setToolbarText(String string) {
        tvToolbar.setText(string);
    }

    /**
     * The badge views are looked up by id on each call. With no unread items, the badge becomes
     * INVISIBLE, so it keeps its layout space.
     */
    public void updateNumberOfUnreadNotification() {
        int numberOfUnreadNotification = NotificationManager.sharedInstant().getNumberOfUnreadNotification();
        if (numberOfUnreadNotification > 0) {
            ((TextView) findViewById(R.id.tv_number_of_unread_notification)).setText(numberOfUnreadNotification + "");
            findViewById(R.id.rl_number_of_unread_notification).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_number_of_unread_notification).setVisibility(View.INVISIBLE);
        }
    }
}
