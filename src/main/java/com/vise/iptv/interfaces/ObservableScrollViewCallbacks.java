/*
 * Callbacks for a scrolling view: the vertical offset with first-scroll and dragging flags, a
 * finger-down event, and the end of a touch with its ScrollState.
 */
package com.vise.iptv.interfaces;

import com.vise.iptv.constant.ScrollState;

public interface ObservableScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);


    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
