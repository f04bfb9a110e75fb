/*
 * Shows a playlist's details as a scrolling table of label and value rows. The constructor stores
 * the playlist and calls init(), which inflates dialog_channel_info into this view and binds
 * linearLayout through ButterKnife. It then asks addRow() for the row list and builds one
 * horizontal row per entry. Each value TextView takes the entry's resource id, and setInfo() uses
 * that id to choose which playlist field to show.
 */
package com.vise.iptv.view.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.model.entity.Item;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.utils.Constants;
import com.vise.iptv.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class InfoPlaylistLayout extends ScrollView {

	Context			context;
	Playlist		playlist;
	private static int	ROW_WIDTH	= FrameLayout.LayoutParams.MATCH_PARENT;
	private static int	ROW_HEIGHT	= FrameLayout.LayoutParams.WRAP_CONTENT;
	private List<Item>	rows;
	@BindView(R.id.ll_info)
	LinearLayout		linearLayout;


	public InfoPlaylistLayout(Context context, Playlist playlist) {
		super(context);
		this.context = context;
		this.playlist = playlist;
		init(context);
	}

	/**
	 * List order is display order; Share URL needs a non-empty alt path and a logged-in user, and
	 * Total channel appears only for type 0 playlists whose path lacks Constants.URL_SAMPLE.
	 * getAltPath() must not return null here, or equals throws.
	 */
	private void addRow() {
		rows = new ArrayList<>();

		rows.add(new Item(R.id.tv_playlist_type, "Type"));
		rows.add(new Item(R.id.tv_playlist_path, "Path"));

		if (!playlist.getAltPath().equals("") && LoginManager.instant().getUser() != null) {
			rows.add(new Item(R.id.tv_playlist_alt_path, "Share URL"));
		}

		rows.add(new Item(R.id.tv_playlist_ext, "Extension"));

		if (playlist.getType() == 0 && !playlist.getPath().contains(Constants.URL_SAMPLE)) {
			rows.add(new Item(R.id.tv_playlist_total_channel, "Total channel"));
		}

		rows.add(new Item(R.id.tv_playlist_date, "Date created"));
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.dialog_channel_info, this);
		ButterKnife.bind(this);
		addRow();

		// The 6dp vertical padding and the 40dp minimum height apply to every row, so short values
		// still give rows of equal height.
		int pdLength = DisplayUtils.dpToPixels(6);
		int minHeight = DisplayUtils.dpToPixels(40);

		int i = 0;
		for (i = 0; i < rows.size(); i++) {
			Item item = rows.get(i);

			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setMinimumHeight(minHeight);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(0, pdLength, 0, pdLength);

			FrameLayout.LayoutParams rowLayoutParams = new FrameLayout.LayoutParams(ROW_WIDTH, ROW_HEIGHT);
			linearLayout.addView(row, rowLayoutParams);

			TextView title = new TextView(context);
			title.setText(item.getTitle());
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			title.setTypeface(null, Typeface.BOLD);
			title.setTextColor(ContextCompat.getColor(context, R.color.table_header));

			int tblTitlewidth = context.getResources().getDimensionPixelSize(R.dimen.table_title_width);
			row.addView(title, new FrameLayout.LayoutParams(tblTitlewidth, FrameLayout.LayoutParams.WRAP_CONTENT));

			TextView content = new TextView(context);
			content.setId(item.getId());
			content.setText("N/A");
			content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// Must follow setId, since setInfo() switches on the id; every id added by addRow()
			// has a case there, so the N/A placeholder is always replaced.
			setInfo(content);
			content.setTextColor(ContextCompat.getColor(context, R.color.table_content));
			row.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

			// Separators go between rows only: with five rows, four 1-pixel lines are added and
			// none follows the last.
			if (i < (rows.size() - 1)) {
				View separator = new View(context);
				separator.setBackgroundResource(R.color.table_separator);

				FrameLayout.LayoutParams lineLayoutParams = new FrameLayout.LayoutParams(ROW_WIDTH, 1);
				linearLayout.addView(separator, lineLayoutParams);
			}
		}
	}



	public void setInfo(TextView textView) {
		switch (textView.getId()) {
			case R.id.tv_playlist_type:
				// Type 0 shows as Local; any other type value shows as Internet.
				textView.setText(playlist.getType() == 0 ? "Local" : "Internet");
				break;

			case R.id.tv_playlist_total_channel:
				textView.setText(playlist.getChannelList().size() + "");
				break;

			case R.id.tv_playlist_date:
				// Only the %20 sequence becomes a space, so a%20b shows as a b while other percent
				// codes stay as they are.
				textView.setText(playlist.getDate().replace("%20", " "));
				break;

			case R.id.tv_playlist_path:
				textView.setText(playlist.getPath());
				break;

			case R.id.tv_playlist_alt_path:
				textView.setText(playlist.getAltPath());
				break;

			case R.id.tv_playlist_ext:
				// Ext 1 maps to XSPF, 2 to JSPF, and any other value falls back to M3U.
				String ext = "M3U";

				if (playlist.getExt() == 1) {
					ext = "XSPF";
				} else if (playlist.getExt() == 2) {
					ext = "JSPF";
				}

				textView.setText(ext);
				break;
		}
	}
}
