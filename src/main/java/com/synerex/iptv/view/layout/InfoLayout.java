/*
 * Builds a small centered status overlay picked by an integer type code given at construction. The
 * overlay can be a message, a message with a back button, a spinner with "Loading...", a
 * connection error or an empty-list notice. The constructor stores the type and an untyped params
 * array, then addView branches on the type and adds new children placed with RelativeLayout rules.
 * Colors travel in params as boxed ints and message text as a String, so callers must fill the
 * slots that each type reads. Children use the fixed ids 1 and 2 so that later siblings can be
 * placed BELOW or ABOVE them.
 */
package com.synerex.iptv.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.iptv.R;
import com.synerex.iptv.utils.DisplayUtils;

public class InfoLayout extends RelativeLayout {

    /**
     * Codes compared with type in addView to choose which children are built.
     */
    public static final int TYPE_INFO = 0;
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_NO_CONNECTION = 2;
    public static final int TYPE_NO_PLAYLIST = 3;
    public static final int TYPE_NO_SONG = 4;
    public static final int TYPE_LOGIN_REQUEST = 5;
    public static final int TYPE_NO_PINNED_PLAYLIST = 6;
    public static final int TYPE_INFO_WITH_BACK_BTN = 7;

    int type;
    Context context;
    /**
     * Read by index in addView: slot 0 is the text color for most types, slot 1 is the message
     * String for TYPE_INFO and TYPE_INFO_WITH_BACK_BTN, and slot 2 is the color for TYPE_LOADING.
     * A missing slot throws ArrayIndexOutOfBoundsException, and a null or non-Integer color fails
     * on the int cast.
     */
    Object[] params;

    public InfoLayout(Context context, int type, Object[] params) {
        super(context);
        this.type = type;
        this.params = params;
        this.context = context;
        // addView reads type and params, so both fields must be assigned before this call.
        addView();
        // Passing null still marks the view clickable on Android, so taps that land on the overlay
        // are consumed here instead of reaching views underneath.
        setOnClickListener(null);
        setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
    }

    /**
     * This no-argument overload only builds children; the two-argument addView calls inside it go
     * to ViewGroup.addView, not back here.
     */
    private void addView() {
        int padding = DisplayUtils.dpToPixels(10);
        setPadding(padding, padding, padding, padding);
        if (type == TYPE_INFO) {
            TextView info = new TextView(context);
            info.setId(1);
            // params[1] must be a String, or the cast throws ClassCastException.
            info.setText((String) params[1]);
            info.setPadding(DisplayUtils.dpToPixels(20), 0, DisplayUtils.dpToPixels(20), 0);
            info.setTextSize(14);
            info.setGravity(Gravity.CENTER);
            // The (int) cast unboxes an Integer color taken from params[0].
            info.setTextColor((int) params[0]);
            LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(CENTER_IN_PARENT);
            addView(info, p);
        } else if (type == TYPE_INFO_WITH_BACK_BTN) {
            TextView info = new TextView(context);
            // Id 1 is the anchor that the back button's BELOW rule refers to.
            info.setId(1);
            info.setText((String) params[1]);
            info.setPadding(DisplayUtils.dpToPixels(5), 0, DisplayUtils.dpToPixels(5), 0);
            info.setTextSize(15);
            info.setGravity(Gravity.CENTER);
            info.setTextColor((int) params[0]);
            LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(CENTER_IN_PARENT);
            addView(info, p);

            // Uses the same color as the message from params[0] and sits centered under it.
            Button back = new Button(context);
            back.setText(R.string.back);
            back.setTextSize(15);
            back.setTextColor((int) params[0]);
            p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(CENTER_HORIZONTAL);
            p.topMargin = DisplayUtils.dpToPixels(5);
            // BELOW 1 places the button under the message, and the 5-unit top margin separates the
            // two.
            p.addRule(RelativeLayout.BELOW, 1);
            addView(back, p);
        } else if (type == TYPE_LOADING) {
            // Default platform spinner style; id 1 lets the label below anchor to it.
            ProgressBar pb = new ProgressBar(context, null, android.R.attr.progressBarStyle);
            pb.setBackgroundColor(Color.TRANSPARENT);
            pb.setId(1);
            padding = DisplayUtils.dpToPixels(10);
            pb.setPadding(padding, 0, padding, padding);
            LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(CENTER_IN_PARENT);
            addView(pb, p);

            TextView loading = new TextView(context);
            loading.setText("Loading...");
            loading.setTextSize(15);
            // TYPE_LOADING reads its color from params[2], not params[0], so its array needs at
            // least three slots.
            loading.setTextColor((int) params[2]);
            loading.setGravity(Gravity.CENTER);
            p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(CENTER_HORIZONTAL);
            p.topMargin = DisplayUtils.dpToPixels(10);
            p.addRule(RelativeLayout.BELOW, 1);
            addView(loading, p);
        } else if (type == TYPE_NO_CONNECTION) {
            TextView info = new TextView(context);
            info.setId(1);
            info.setText(R.string.error_connection);
            info.setTextSize(15);
            info.setGravity(Gravity.CENTER);
            info.setTextColor((int) params[0]);
            LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(CENTER_IN_PARENT);
            p.topMargin = DisplayUtils.dpToPixels(5);
            addView(info, p);
        } else if (type == TYPE_NO_PLAYLIST) {
            // The text is wrapped in its own RelativeLayout, and that wrapper is what gets
            // centered; inside the wrapper the text is only centered horizontally.
            RelativeLayout subLayout = new RelativeLayout(context);
            TextView noPlaylist = new TextView(context);
            noPlaylist.setId(1);
            noPlaylist.setText("No playlist");
            noPlaylist.setTextSize(20);
            noPlaylist.setGravity(Gravity.CENTER);
            noPlaylist.setTextColor((int) params[0]);
            LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(CENTER_HORIZONTAL);
            p.topMargin = DisplayUtils.dpToPixels(5);
            subLayout.addView(noPlaylist, p);

            p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(CENTER_IN_PARENT);
            addView(subLayout, p);
        } else if (type == TYPE_NO_SONG) {
            TextView noSong = new TextView(context);
            noSong.setId(1);
            noSong.setText("No channel");
            noSong.setTextSize(18);
            noSong.setGravity(Gravity.CENTER);
            noSong.setTextColor((int) params[0]);
            // Only horizontally centered, so this text sits at the top of the padded area rather
            // than in the middle.
            LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(CENTER_HORIZONTAL);
            p.topMargin = DisplayUtils.dpToPixels(5);
            addView(noSong, p);
        } else if(type == TYPE_NO_PINNED_PLAYLIST) {
            Button addPlaylist = new Button(context);
            // Id 2 is the anchor for the heading's ABOVE rule: the button is centered and the
            // heading stacks directly on top of it.
            addPlaylist.setId(2);
            addPlaylist.setText("Pin playlists");
            addPlaylist.setTextColor((int) params[0]);
            LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(CENTER_IN_PARENT);
            addView(addPlaylist, p);

            TextView noPlaylist = new TextView(context);
            noPlaylist.setText("None of playlist pinned");
            noPlaylist.setId(1);
            noPlaylist.setTextSize(20);
            noPlaylist.setGravity(Gravity.CENTER);
            noPlaylist.setTextColor((int) params[0]);
            p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(ABOVE, 2);
            p.addRule(CENTER_HORIZONTAL);
            p.topMargin = DisplayUtils.dpToPixels(5);
            addView(noPlaylist, p);
        }
    }
}
