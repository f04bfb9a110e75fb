/*
 * An image view whose height follows its measured width at a 16:9 ratio, whatever height the
 * parent offered.
 */
package com.synerex.iptv.view.layout;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Here, we set the height to be proportional to the width (16:9):
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Integer arithmetic truncates: width 320 gives 180, and width 100 gives 900/16 = 56.
        int height = width*9/16;
        // This replaces the height the superclass just measured and keeps the width.
        this.setMeasuredDimension(width, height);
    }
}
