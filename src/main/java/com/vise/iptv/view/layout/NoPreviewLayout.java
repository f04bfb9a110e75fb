/*
 * Shows a panel for when no preview is available, inflating the no_preview layout into this
 * RelativeLayout and binding only an image and a title. Every constructor runs init, which sets
 * the preview placeholder drawable and a title from a string resource; this class offers no way to
 * change them afterwards.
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

public class NoPreviewLayout extends RelativeLayout {

    @BindView(R.id.image)
    ImageView mainImage;
    @BindView(R.id.title)
    TextView tvTitle;

    public NoPreviewLayout(Context context) {
        super(context, null, 0);
        init(context);
    }

    public NoPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs,0 );
        init(context);
    }

    public NoPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Bind after inflating, so that both required ids are present among the inflated children.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.no_preview, this);
        ButterKnife.bind(this);
        mainImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.thumb_nopreview));
        tvTitle.setText(getResources().getString(NPFog.d(2105955355)));
    }

}
