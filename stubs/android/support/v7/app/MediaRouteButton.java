// Stand-in for the Google Cast SDK (Google Play services, a host) and a Cast device, which are not served here:
// one plain replacement for the members the cast code calls. A click on the media route button connects a session
// to one stand-in receiver, which takes the media it is given and reports its status.
// This is the support library's media route button (mediarouter-v7), which is not served either.
package android.support.v7.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {
    private Runnable routeChooser;

    public MediaRouteButton(Context context) {
        super(context);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Set by CastButtonFactory: what choosing the route does. */
    public void setRouteChooser(Runnable routeChooser) {
        this.routeChooser = routeChooser;
    }

    /** The route is chosen after the click, as from the chooser dialog. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (routeChooser == null) return handled;
        new Handler(Looper.getMainLooper()).post(routeChooser);
        return true;
    }
}
