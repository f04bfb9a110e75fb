// Stand-in for the Google Cast SDK (Google Play services, a host) and a Cast device, which are not served here:
// one plain replacement for the members the cast code calls. A click on the media route button connects a session
// to one stand-in receiver, which takes the media it is given and reports its status.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

/** The stand-in receiver shows no metadata, so none is kept. */
public class MediaMetadata {
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";
    public static final String KEY_STUDIO = "studio";

    public MediaMetadata(int mediaType) {
    }

    public void putString(String key, String value) {
    }

    public void addImage(WebImage image) {
    }
}
