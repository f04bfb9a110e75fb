/*
 * Extends the AndroidX media route button so that each click is also reported to an optional
 * delegate once the base button has handled it. A caller registers the listener through
 * setDelegate; with no delegate set, clicks behave exactly as in the base button.
 */
package com.vise.iptv.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.mediarouter.app.MediaRouteButton;

public class MyMediaRouteButton extends MediaRouteButton {

    private MyMediaRouteButtonDelegate delegate;
    String tag = "MyMediaRouteButton";

    public MyMediaRouteButton(Context context) {
        super(context);
    }

    public MyMediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyMediaRouteButtonDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(MyMediaRouteButtonDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The base result is captured before the delegate runs, so the delegate sees the click after
     * the button's own handling, and the delegate cannot change the value returned.
     */
    @Override
    public boolean performClick() {
        Log.i(tag, "performClick");
        boolean handled = super.performClick();
        if (null != delegate) {
            delegate.onClick();
        }
        return handled;
    }

    /**
     * Callback with no arguments, fired on every performClick whether or not the base class
     * reported the click as handled.
     */
    public interface MyMediaRouteButtonDelegate {
        void onClick();
    }
}
