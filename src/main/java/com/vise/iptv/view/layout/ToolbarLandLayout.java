/*
 * A landscape toolbar inflated from toolbar_land, with close, sort, playlist and favourite
 * controls. The playlist and favourite buttons act as a two-way tab: taps and setButtonSelected
 * select one and deselect the other, and playlist starts selected. A tap on any of the four
 * controls updates selection first, then goes to the setOnToolbarButtonClickListener callback.
 */
package com.vise.iptv.view.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.interfaces.IToolbar;

public class ToolbarLandLayout extends RelativeLayout implements View.OnClickListener, IToolbar {
	@BindView(R.id.iv_close)
	ImageView ivClose;
	@BindView(R.id.iv_sort)
	ImageView ivSort;
	@BindView(R.id.btn_playlist)
	Button btnPlaylist;
	@BindView(R.id.btn_favourite)
	Button btnFavourite;
	
	setOnToolbarButtonClickListener onButtonClick;

	/**
	 * buttonViewType picks the sort icon through setButtonViewType.
	 */
	public ToolbarLandLayout(Context context, int buttonViewType) {
		super(context);
		init(context, buttonViewType);
	}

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

	/**
	 * Selection changes before the callback, so the listener sees the new state. onButtonClick
	 * must be set before the first tap.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_favourite) {
			btnFavourite.setSelected(true);
			btnPlaylist.setSelected(false);
		} else if (v.getId() == R.id.btn_playlist) {
			btnFavourite.setSelected(false);
			btnPlaylist.setSelected(true);
		}

		onButtonClick.onToolbarClick(v);
	}

	/**
	 * A value of 1 selects favourite; any other value selects playlist.
	 */
	public void setButtonSelected(int buttonType) {
		if (buttonType == 1) {
			btnFavourite.setSelected(true);
			btnPlaylist.setSelected(false);
		} else {
			btnFavourite.setSelected(false);
			btnPlaylist.setSelected(true);
		}
	}

	/**
	 * 10 shows the list icon and 11 the module icon; other values leave the current image
	 * unchanged.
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

	public void setOnToolbarButtonClickListener(setOnToolbarButtonClickListener listener) {
		onButtonClick = listener;
	}
}
