/*
 * A bottom toolbar with fixed delete, add and rename buttons plus a row of text buttons built from
 * a list of MenuItem entries. Nothing is inflated on construction. addMenuButton stores the list
 * and rebuilds the whole view. The show methods work only after addMenuButton has run, because the
 * button fields are bound there. Clicks on fixed and built buttons alike go to one
 * OnBottomMenuClickListener with the clicked view.
 */
package com.vise.iptv.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.model.entity.MenuItem;
import com.vise.iptv.utils.DisplayUtils;

import java.util.List;

public class BottomMenu extends RelativeLayout implements View.OnClickListener {
    @BindView(R.id.btn_delete) ImageButton btnDelete;
    @BindView(R.id.btn_add) ImageButton btnAdd;
    @BindView(R.id.btn_rename) ImageButton btnRename;
    Context context;

    OnBottomMenuClickListener listener;

    List<MenuItem> menuItems;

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

    private void init() {
        // Drops the previous layout and buttons, so calling addMenuButton again replaces the row
        // rather than adding to it.
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.bottom_menu, this);
        ButterKnife.bind(this);
        btnDelete.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnRename.setOnClickListener(this);

        int lastID = 0;
        // A null list fails here, and an empty list leaves only the inflated layout.
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem item = menuItems.get(i);
            Button button = new Button(context);
            // The item's id becomes the view id. This lets the listener identify the item and lets
            // the next button anchor to this one.
            button.setId(item.getId());
            button.setAllCaps(false);
            button.setPadding(DisplayUtils.dpToPixels(10), 0, DisplayUtils.dpToPixels(10), 0);
            button.setCompoundDrawablePadding(DisplayUtils.dpToPixels(5));
            // A transparent background keeps only the text and icon visible, with 10 dp side
            // padding and 5 dp between the icon and the text.
            button.setBackground(ContextCompat.getDrawable(context, R.color.transparent));
            button.setText(item.getName());
            button.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, item.getResID()), null, null, null);
            button.setOnClickListener(this);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            // Chains each button to the right of the previous one; the first button has no anchor
            // and sits at the left edge. For ids 5, 7 and 9, button 7 goes right of 5 and button 9
            // right of 7.
            if (i > 0)
                params.addRule(RelativeLayout.RIGHT_OF, lastID);
            lastID = button.getId();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(button, params);
        }

    }

    public void addMenuButton(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
        init();
    }

    @Override
    public void onClick(View view) {
        if (listener != null)
            listener.onBottomMenuClick(view);
    }

    public void setOnBottomMenuClickListener(OnBottomMenuClickListener listener) {
        this.listener = listener;
    }

    public void showRename(boolean isShow) {
        btnRename.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showDelete(boolean isShow) {
        btnDelete.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showAddButton(boolean isShow) {
        btnAdd.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Shared with BottomActionMenu. The callback receives only the clicked view, so handlers
     * switch on its id.
     */
    public interface OnBottomMenuClickListener {
        void onBottomMenuClick(View view);
    }
}
