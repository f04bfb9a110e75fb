/*
 * A fixed placeholder shown when there are no playlists. It inflates the same layout as the
 * favourites panel and sets an add icon and playlist texts once in init. There is no setter, so
 * nothing changes afterward.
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

public class NoPlaylistLayout extends RelativeLayout {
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

    public NoPlaylistLayout(Context context) {
        super(context, null, 0);
        init(context);
    }

    public NoPlaylistLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    public NoPlaylistLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflation must come before binding, because bind looks up the children just attached to
        // this view.
        LayoutInflater.from(context).inflate(R.layout.no_playlist, this);
        ButterKnife.bind(this);
        // The second content line is hidden, and only the title and third line carry text. The
        // main image keeps whatever the layout defines.
        tvContent2.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);
        icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_add));
        tvTitle.setText(getResources().getString(R.string.no_playlist_title));
        tvContent3.setText(getResources().getString(R.string.no_playlist_content));
    }

}
