/*
 * A bottom navigation view that always shows the label of every item, whether or not it is
 * selected.
 */
package com.vise.iptv.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ExtendedBottomNavigationView extends BottomNavigationView {

    private final Context context;
    private Typeface fontFace = null;

    public ExtendedBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // LABELED keeps labels visible on all items, overriding the default auto mode, which hides
        // unselected labels when there are more than three items.
        this.setLabelVisibilityMode(LABEL_VISIBILITY_LABELED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
