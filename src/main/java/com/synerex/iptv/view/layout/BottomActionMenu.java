/*
 * Provides a bottom bar of four image buttons inflated from bottom_action_menu. Every constructor
 * runs init, which clears the children, inflates the layout into this view, binds the fields
 * through ButterKnife and sends all four clicks to one onClick. That onClick passes the clicked
 * view to a listener whose type is shared with BottomMenu. showRename and showDelete switch a
 * button between VISIBLE and GONE.
 */
package com.synerex.iptv.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class BottomActionMenu extends RelativeLayout implements View.OnClickListener{

    @Bind(R.id.btn_delete) ImageButton btnDelete;
    @Bind(R.id.btn_add) ImageButton btnAdd;
    @Bind(R.id.btn_rename) ImageButton btnRename;
    @Bind(R.id.btn_more) ImageButton btnMore;
    Context context;
    BottomMenu.OnBottomMenuClickListener listener;

    public void setOnBottomMenuClickListener(BottomMenu.OnBottomMenuClickListener listener) {
        this.listener = listener;
    }

    public BottomActionMenu(Context context) {
        super(context, null, 0);
        this.context = context;
        init();
    }

    public BottomActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        init();
    }

    public BottomActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Clearing first keeps a repeated init from stacking a second copy of the layout.
        removeAllViews();
        LayoutInflater.from(context).inflate(
                R.layout.bottom_action_menu, this);
        // Binding has to follow the inflate, because the binder searches this view's children; the
        // fields are null until then.
        ButterKnife.bind(this);
        btnDelete.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnRename.setOnClickListener(this);
        btnMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Callers tell the buttons apart by v.getId(); with no listener set, clicks are dropped.
        if (listener!=null)
            listener.onBottomMenuClick(v);
    }

    public void showRename(boolean show){
        btnRename.setVisibility(show?VISIBLE:GONE);
    }
    public void showDelete(boolean show){
        btnDelete.setVisibility(show?VISIBLE:GONE);
    }
}
