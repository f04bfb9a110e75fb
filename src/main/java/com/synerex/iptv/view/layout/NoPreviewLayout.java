/*
 * A placeholder shown when no preview is available. Every constructor runs init, which inflates
 * the preview layout, binds the image and title, and sets a fixed thumbnail and title string. It
 * has no setters, so its content stays fixed after construction.
 */
package com.synerex.iptv.view.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class NoPreviewLayout extends RelativeLayout {
    @Bind(R.id.image)
    ImageView mainImage;

    @Bind(R.id.title)
    TextView tvTitle;

    public NoPreviewLayout(Context context) {
        super(context, null, 0);
        init(context);
    }

    public NoPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    public NoPreviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated into this view before binding, since binding searches these
        // children.
        LayoutInflater.from(context).inflate(R.layout.no_preview, this);
        ButterKnife.bind(this);
        mainImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.thumb_nopreview));
        tvTitle.setText(getResources().getString(R.string.no_preview_title));
    }

}
