/*
 * Image view whose height is always set from its measured width, keeping a 16:9 box whatever the
 * height spec or the image size.
 */
package com.vise.iptv.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ProportionalImageView extends AppCompatImageView {
    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * super.onMeasure runs first so that getMeasuredWidth reflects the width spec; only the height
     * is replaced afterwards.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Keep a 16:9 aspect ratio based on the measured width
        int width = getMeasuredWidth();
        // Multiplying before dividing limits integer truncation: a width of 1080 gives 9720 / 16 =
        // 607, since 607.5 is rounded down.
        setMeasuredDimension(width, ((width * 9) / 16));
    }

}
