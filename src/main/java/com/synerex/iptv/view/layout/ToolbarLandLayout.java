/*
 * Landscape toolbar that inflates its layout, binds four controls and acts as their shared click
 * handler. Playlist and favourite work as a pair of tabs: one is marked selected, starting with
 * playlist, and either a tap or setButtonSelected moves the mark. Every click, including close and
 * sort, then goes to the listener set through setOnToolbarButtonClickListener, which must be set
 * before the first tap. The sort icon is chosen from the view type given at construction.
 */
package com.synerex.iptv.view.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.interfaces.IToolbar;

public class ToolbarLandLayout extends RelativeLayout implements View.OnClickListener, IToolbar {
    @Bind(R.id.iv_close)
    ImageView ivClose;
    @Bind(R.id.iv_sort)
    ImageView ivSort;
    @Bind(R.id.btn_playlist)
    Button btnPlaylist;
    @Bind(R.id.btn_favourite)
    Button btnFavourite;
    setOnToolbarButtonClickListener onButtonClick;

    public void setOnToolbarButtonClickListener(setOnToolbarButtonClickListener onButtonClick) {
        this.onButtonClick = onButtonClick;
    }

    public ToolbarLandLayout(Context context, int buttonViewType) {
        super(context);
        init(context, buttonViewType);
    }

    /**
     * setButtonViewType runs after binding because it writes to ivSort.
     */
    private void init(Context context, int buttonViewType) {
        LayoutInflater.from(context).inflate(R.layout.toolbar_land, this);
        ButterKnife.bind(this);
        setButtonViewType(buttonViewType);
        btnPlaylist.setSelected(true);
        ivClose.setOnClickListener(this);
        ivSort.setOnClickListener(this);
        btnPlaylist.setOnClickListener(this);
        btnFavourite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_favourite) {
            btnFavourite.setSelected(true);
            btnPlaylist.setSelected(false);
        } else if (v.getId() == R.id.btn_playlist) {
            btnFavourite.setSelected(false);
            btnPlaylist.setSelected(true);
        }
        // Selection is updated before the listener runs, so the listener reads the new tab state.
        onButtonClick.onToolbarClick(v);
    }

    public void setButtonSelected(int buttonType) {
        // 1 selects the favourite button, anything else the playlist button
        if (buttonType == 1) {
            btnFavourite.setSelected(true);
            btnPlaylist.setSelected(false);
        } else {
            btnFavourite.setSelected(false);
            btnPlaylist.setSelected(true);
        }
    }

    /**
     * 10 shows the list icon and 11 the module icon; any other value leaves the icon from the
     * layout unchanged.
     */
    public void setButtonViewType(int buttonType) {
        switch (buttonType) {
            case 10:
                ivSort.setImageResource(R.drawable.btn_list);
                break;
            case 11:
                ivSort.setImageResource(R.drawable.btn_module);
                break;
        }
    }
}
