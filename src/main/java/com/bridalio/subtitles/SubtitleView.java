/*
 * Configures a TextView for subtitle lines: white 20sp text with a black shadow, pinned to the
 * bottom centre.
 */
package com.bridalio.subtitles;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.bridalio.library.R;

/**
 * Subtitle text over the video, at the bottom centre.
 */
public class SubtitleView extends TextView {
    public SubtitleView(Activity activity) {
        super(activity);
        setId(R.id.tv_subtitle);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setTextColor(Color.WHITE);
        setTextSize(20);
        setShadowLayer(3, 1, 1, Color.BLACK);
        // Keeps the text 40 pixels above the view's bottom edge.
        setPadding(0, 0, 0, 40);
    }
}
