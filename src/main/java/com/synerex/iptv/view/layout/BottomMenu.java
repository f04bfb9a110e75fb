/*
 * Provides a bottom bar with three fixed image buttons plus one text button per MenuItem. The
 * constructors only store the context; nothing is inflated and the button fields stay null until
 * addMenuButton runs init. Because of that, showDelete, showRename and showAddButton must come
 * after addMenuButton. init clears the children, inflates bottom_menu, binds the fields, then adds
 * generated buttons chained left to right. Fixed and generated buttons all send their clicks to
 * the same listener.
 */
package com.synerex.iptv.view.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.model.entity.MenuItem;
import com.synerex.iptv.utils.DisplayUtils;

import java.util.List;

public class BottomMenu extends RelativeLayout implements View.OnClickListener {
    @Bind(R.id.btn_delete) ImageButton btnDelete;
    @Bind(R.id.btn_add) ImageButton btnAdd;
    @Bind(R.id.btn_rename) ImageButton btnRename;
    Context context;
    List<MenuItem> menuItems;
    OnBottomMenuClickListener listener;

    public void setOnBottomMenuClickListener(OnBottomMenuClickListener listener) {
        this.listener = listener;
    }

    public BottomMenu(Context context) {
        super(context, null, 0);
        this.context = context;
    }

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;

    }

    public BottomMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Each call rebuilds everything from scratch. An empty list leaves only the fixed buttons; a
     * null list throws NullPointerException in init's loop after the layout has been inflated.
     */
    public void addMenuButton(List<MenuItem> menus) {
        this.menuItems = menus;
        init();
    }

    public void showDelete(boolean show) {
        btnDelete.setVisibility(show ? VISIBLE : GONE);
    }

    public void showRename(boolean show) {
        btnRename.setVisibility(show ? VISIBLE : GONE);
    }

    private void init() {
        removeAllViews();
        LayoutInflater.from(context).inflate(
                R.layout.bottom_menu, this);
        ButterKnife.bind(this);
        btnDelete.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnRename.setOnClickListener(this);
        // Each generated button after the first is placed RIGHT_OF the previous one by its id.
        // With item ids 5, 7 and 9, button 7 sits right of 5 and 9 right of 7, while button 5 has
        // no horizontal rule.
        int lastViewId = 0;
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem item = menuItems.get(i);
            Button btnMenu = new Button(context);
            btnMenu.setId(item.getId());
            btnMenu.setAllCaps(false);
            btnMenu.setPadding(DisplayUtils.dpToPixels(10), 0, DisplayUtils.dpToPixels(10), 0);
            btnMenu.setCompoundDrawablePadding(DisplayUtils.dpToPixels(5));
            // A transparent color resource is used as the background drawable, so only the text
            // and icon show.
            btnMenu.setBackground(ContextCompat.getDrawable(context, R.color.transparent));
            btnMenu.setText(item.getName());
            // Unlike the int overload in ActionSheet, this call resolves getResID() through
            // ContextCompat.getDrawable, so the id must name a real drawable resource.
            btnMenu.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, item.getResID()), null, null, null);
            btnMenu.setOnClickListener(this);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                lp.addRule(RelativeLayout.RIGHT_OF, lastViewId);
            }
            lastViewId = btnMenu.getId();
            // Every generated button is centered vertically in the bar.
            lp.addRule(CENTER_VERTICAL);
            addView(btnMenu, lp);
        }
    }

    public void showAddButton(boolean show){
        btnAdd.setVisibility(show?VISIBLE:GONE);
    }

    @Override
    public void onClick(View v) {
        // Fixed and generated buttons come here alike; listeners tell them apart by the view id,
        // which for generated buttons is the MenuItem id.
        if (listener != null)
            listener.onBottomMenuClick(v);
    }

    public interface OnBottomMenuClickListener {
        public void onBottomMenuClick(View v);
    }
}
