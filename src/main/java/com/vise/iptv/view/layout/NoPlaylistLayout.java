/*
 * Shows a fixed empty-state panel by inflating the no_playlist layout into this RelativeLayout and
 * filling its bound views once, in init, which every constructor calls. Unlike the favourites
 * panel there is no later switch: the second content line is hidden, the add icon is shown, and
 * the title and body come from string resources.
 */
package com.vise.iptv.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;

import np.NPFog;

public class NoPlaylistLayout extends RelativeLayout {

    @BindView(R.id.image)
    ImageView mainImage;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.content2)
    TextView tvContent2;
    @BindView(R.id.content3)
    TextView tvContent3;

    public NoPlaylistLayout(Context context) {
        super(context, null, 0);
        init(context);
    }

    public NoPlaylistLayout(Context context, AttributeSet attrs) {
        super(context, attrs,0 );
        init(context);
    }

    public NoPlaylistLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation has to come before ButterKnife.bind, because binding looks the child views up by
     * id and fails if they are absent; the main image keeps whatever the layout file sets.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.no_playlist, this);
        ButterKnife.bind(this);
        tvContent2.setVisibility(GONE);
        icon.setVisibility(VISIBLE);
        icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_add));
        tvTitle.setText(getResources().getString(NPFog.d(2105955356)));
        tvContent3.setText(getResources().getString(NPFog.d(2105955357)));
    }


}
