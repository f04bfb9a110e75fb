/*
 * Shows a playlist's details as a scrolling two-column table with one row per attribute. init
 * inflates the dialog layout into this ScrollView, binds its inner LinearLayout and asks addRow
 * for the rows to show. Each row pairs a bold title with a value TextView whose id equals the
 * row's id, and setInfo picks the value by switching on that id. One-pixel separators sit between
 * rows.
 */
package com.synerex.iptv.view.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.model.entity.Item;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows information about a playlist as a table
 */
public class InfoPlaylistLayout extends ScrollView {
    /**
     * Shared row size: full width, with height taken from the content.
     */
    private static int ROW_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static int ROW_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

    Context context;
    /**
     * Read by addRow and setInfo; it must be non-null, and so must its alt path, which addRow
     * calls equals on.
     */
    Playlist playlist;
    @Bind(R.id.ll_info)
    LinearLayout linearLayout;

    /**
     * Filled by addRow before the loop in init reads it; list order is display order.
     */
    private List<Item> rows;

    public InfoPlaylistLayout(Context context, Playlist playlist) {
        super(context);
        this.context = context;
        this.playlist = playlist;
        init(context);
    }

    /**
     * Create list of tableView information
     *
     * @param context Context
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_channel_info, this);
        // Must come before the loop, because rows are added to linearLayout, which stays null
        // until bound.
        ButterKnife.bind(this);
        addRow();

        int padding = DisplayUtils.dpToPixels(6);
        int minimumHeight = DisplayUtils.dpToPixels(40);

        for (int i = 0; i < rows.size(); i++) {
            Item row = rows.get(i);

            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setMinimumHeight(minimumHeight);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ll.setPadding(0, padding, 0, padding);

            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ROW_WIDTH, ROW_HEIGHT);
            linearLayout.addView(ll, frameLayoutParams);

            //create title text view
            TextView title = new TextView(context);
            title.setText(row.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTypeface(null, Typeface.BOLD);
            title.setTextColor(ContextCompat.getColor(context, R.color.table_header));
            ll.addView(title, new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.table_title_width), ViewGroup.LayoutParams.WRAP_CONTENT));

            //create content text view
            TextView info = new TextView(context);
            // The id ties the cell to its row so setInfo can choose the value, so it must be set
            // before setInfo runs.
            info.setId(row.getId());
            // Fallback text that stays when setInfo's switch matches no id.
            info.setText("N/A");
            info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            setInfo(info);
            info.setTextColor(ContextCompat.getColor(context, R.color.table_content));
            ll.addView(info, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Separators go only between rows: six rows get five separators, and none follows the
            // last row.
            if (i < rows.size() - 1) {
                View separator = new View(context);
                separator.setBackgroundResource(R.color.table_separator);
                // One pixel high and as wide as a row.
                FrameLayout.LayoutParams separatorParams = new FrameLayout.LayoutParams(ROW_WIDTH, 1);
                linearLayout.addView(separator, separatorParams);
            }
        }
    }

    /**
     * Add item to tableView
     */
    private void addRow() {
        rows = new ArrayList<>();
        rows.add(new Item(R.id.tv_playlist_type, "Type"));
        rows.add(new Item(R.id.tv_playlist_path, "Path"));
        // The Share URL row appears only when the alt path is non-empty and a user is logged in.
        if (!playlist.getAltPath().equals("") && LoginManager.instant().getUser() != null)
            rows.add(new Item(R.id.tv_playlist_alt_path, "Share URL"));
        rows.add(new Item(R.id.tv_playlist_ext, "Extension"));
        // type 0 is a local playlist
        if (playlist.getType() == 0 && !playlist.getPath().contains(Constants.URL_SAMPLE)) {
            rows.add(new Item(R.id.tv_playlist_total_channel, "Total channel"));
        }
        rows.add(new Item(R.id.tv_playlist_date, "Date created"));
    }

    /**
     * Set information for each tableView cell
     *
     * @param info TextView
     */
    public void setInfo(TextView info) {
        // An id not listed below leaves the cell text unchanged.
        switch (info.getId()) {
            case R.id.tv_playlist_type:
                // Any type other than 0 is shown as Internet.
                info.setText(playlist.getType() == 0 ? "Local" : "Internet");
                break;
            case R.id.tv_playlist_path:
                info.setText(playlist.getPath());
                break;
            case R.id.tv_playlist_alt_path:
                info.setText(playlist.getAltPath());
                break;
            case R.id.tv_playlist_ext:
                // M3U is the default: ext 1 maps to XSPF, 2 maps to JSPF, and every other value
                // stays M3U.
                String ext = "M3U";
                if (playlist.getExt() == 1)
                    ext = "XSPF";
                else if (playlist.getExt() == 2)
                    ext = "JSPF";
                info.setText(ext);
                break;
            case R.id.tv_playlist_total_channel:
                // Number of entries in the channel list, turned into text by string concatenation.
                info.setText(playlist.getChannelList().size() + "");
                break;
            case R.id.tv_playlist_date:
                // Encoded spaces are restored, so "a%20b" becomes "a b".
                info.setText(playlist.getDate().replace("%20", " "));
                break;
        }
    }
}
