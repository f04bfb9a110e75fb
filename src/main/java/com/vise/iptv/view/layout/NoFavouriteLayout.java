/*
 * Builds an empty-state panel by inflating the no_playlist layout into this RelativeLayout,
 * binding its child views with ButterKnife, then filling the image, icon and texts according to a
 * type switch. Every constructor runs init, which applies type 0, so a new view already shows the
 * type 0 content. Each setType call resets the visibility and the main image, then picks the icon
 * and the string resources by type.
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

public class NoFavouriteLayout extends RelativeLayout {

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
    /**
     * Stored by init and used by setType to load drawables.
     */
    Context context;
    int type = 0;

    public NoFavouriteLayout(Context context) {
        super(context, null, 0);
        init(context);
    }

    public NoFavouriteLayout(Context context, AttributeSet attrs) {
        super(context, attrs,0 );
        init(context);
    }

    public NoFavouriteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The steps must run in this order: binding needs the inflated children, and setType(0) needs
     * both the bound views and the stored context, so the context is assigned before setType is
     * called.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.no_playlist, this);
        ButterKnife.bind(this);
        this.context = context;
        setType(0);
    }

    public void setTitle(String s) {
        tvTitle.setText(s);
    }
    /**
     * Only 0 selects the first branch; any other value, such as 1 or -5, gets the record icon and
     * the second pair of strings.
     */
    public void setType(int type){
        tvContent2.setVisibility(GONE);
        icon.setVisibility(VISIBLE);
        mainImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.thumb_nofavorites));
        if(type==0){
            icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_fav_channel_off_white));
            tvTitle.setText(getResources().getString(NPFog.d(2105955328)));
            tvContent3.setText(getResources().getString(NPFog.d(2105955329)));
        }else{
            icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_record));
            tvTitle.setText(getResources().getString(NPFog.d(2105955353)));
            tvContent3.setText(getResources().getString(NPFog.d(2105955354)));
        }

    }
}
