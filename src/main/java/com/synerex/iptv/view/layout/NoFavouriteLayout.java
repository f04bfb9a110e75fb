/*
 * A placeholder panel for an empty list. It inflates a shared layout, binds its views, then fills
 * the image, icon and texts for either the no-favourites case or the no-recordings case. Each
 * constructor calls init, which sets the favourites variant; setType can switch the variant later
 * and setTitle can replace only the heading.
 */
package com.synerex.iptv.view.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class NoFavouriteLayout extends RelativeLayout {
    @Bind(R.id.image)
    ImageView mainImage;

    @Bind(R.id.icon)
    ImageView icon;

    @Bind(R.id.title)
    TextView tvTitle;

    @Bind(R.id.content2)
    TextView tvContent2;

    @Bind(R.id.content3)
    TextView tvContent3;
    Context context;
    int type = 0;

    public NoFavouriteLayout(Context context) {
        super(context, null, 0);
        init(context);
    }

    public NoFavouriteLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    public NoFavouriteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    /**
     * A later setType call replaces this title with the resource string for its variant.
     */
    public void setTitle(String str){
        tvTitle.setText(str);
    }
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.no_playlist, this);
        ButterKnife.bind(this);
        // The context is stored before setType because setType reads it to load drawables.
        this.context = context;
        setType(0);
    }

    public void setType(int type) {
        // These views are hidden and shown on every call, so the result does not depend on the
        // previous variant.
        tvContent2.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);
        mainImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.thumb_nofavorites));
        // Only 0 selects favourites; any other value, such as 1 or -1, shows the recording icon
        // and texts.
        if (type == 0) {
            icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_fav_channel_off_white));
            tvTitle.setText(getResources().getString(R.string.no_favourite_title));
            tvContent3.setText(getResources().getString(R.string.no_favourite_content));
        } else {
            icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_record));
            tvTitle.setText(getResources().getString(R.string.no_recording_title));
            tvContent3.setText(getResources().getString(R.string.no_recording_content));
        }
    }

}
