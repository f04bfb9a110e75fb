/*
 * A fixed bottom toolbar of delete, add, rename and more buttons, inflated from
 * bottom_action_menu. Each button click is forwarded unchanged to a
 * BottomMenu.OnBottomMenuClickListener, which tells the buttons apart by view id. Every
 * constructor ends in the three-argument one, so init runs on creation and the buttons exist
 * before any show method is called.
 */
package com.vise.iptv.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;

public class BottomActionMenu extends RelativeLayout implements View.OnClickListener {

    @BindView(R.id.btn_delete) ImageButton btnDelete;
    @BindView(R.id.btn_add) ImageButton btnAdd;
    @BindView(R.id.btn_rename) ImageButton btnRename;
    @BindView(R.id.btn_more) ImageButton btnMore;
    Context context;
    BottomMenu.OnBottomMenuClickListener listener;

    public BottomActionMenu(Context context) {
        this(context, null, 0);
    }

    public BottomActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public BottomActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Clears existing children so a repeated init does not stack a second copy of the layout.
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.bottom_action_menu, this);
        // Fills the four @BindView fields from the inflated layout; the setOnClickListener calls
        // below need them set.
        ButterKnife.bind(this);
        btnDelete.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnRename.setOnClickListener(this);
        btnMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before a listener is set are dropped.
        if (listener != null)
            listener.onBottomMenuClick(view);
    }

    public void setOnBottomMenuClickListener(BottomMenu.OnBottomMenuClickListener listener) {
        this.listener = listener;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden button takes no room and the neighbouring
     * buttons can move into its space.
     */
    public void showRename(boolean isShow) {
        btnRename.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showDelete(boolean isShow) {
        btnDelete.setVisibility(isShow ? VISIBLE : GONE);
    }
}
