/*
 * A RecyclerView with a grid whose column count follows its measured width: each measure divides
 * the width by the columnWidth attribute read from XML.
 */
package com.vise.iptv.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutofitRecyclerView extends RecyclerView {
    private GridLayoutManager manager;
    private int columnWidth = -1;

    public AutofitRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attributes = new int[]{android.R.attr.columnWidth};
            TypedArray a = context.obtainStyledAttributes(attrs, attributes);
            // The value is -1 when the attribute is absent, and creating the view from code also
            // leaves it at -1, so onMeasure never changes the single starting column.
            columnWidth = a.getDimensionPixelSize(0, -1);
            a.recycle();
        }
        manager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(manager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            // For example, a width of 1080 px and a columnWidth of 300 px give 3 columns. A 200 px
            // width gives 0, which is raised to 1 so the span count stays valid.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            manager.setSpanCount(spanCount);
        }
    }
}
