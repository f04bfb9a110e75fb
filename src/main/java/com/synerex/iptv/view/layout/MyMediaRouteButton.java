/*
 * A media route (cast) button that keeps the support-library click behaviour and then tells an
 * optional delegate, so a screen can react to each click.
 */
package com.synerex.iptv.view.layout;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;
import android.util.Log;

public class MyMediaRouteButton extends MediaRouteButton{
    String tag = MyMediaRouteButton.class.getSimpleName();

    public MyMediaRouteButtonDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(MyMediaRouteButtonDelegate delegate) {
        this.delegate = delegate;
    }

    private MyMediaRouteButtonDelegate delegate;

    public MyMediaRouteButton(Context context) {
        super(context);
    }

    public MyMediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMediaRouteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public boolean performClick() {
        Log.i(tag, "performClick");
        // The superclass runs first, so its route handling happens before the delegate is called,
        // and its boolean is returned unchanged.
        boolean wasNotHandled = super.performClick();
        // The delegate may be null, in which case a click only logs and runs the superclass
        // behaviour.
        if (delegate!=null)
            delegate.onClick();
        return wasNotHandled;
    }
    public interface  MyMediaRouteButtonDelegate{
        void onClick();
    }
}
