// Stand-in for the Google Cast SDK (Google Play services, a host) and a Cast device, which are not served here:
// one plain replacement for the members the cast code calls. A click on the media route button connects a session
// to one stand-in receiver, which takes the media it is given and reports its status.
package com.google.android.gms.common.images;

import android.net.Uri;

/** The stand-in receiver shows no images, so none is kept. */
public class WebImage {
    public WebImage(Uri url) {
    }
}
