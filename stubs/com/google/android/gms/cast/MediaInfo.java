// Stand-in for the Google Cast SDK (Google Play services, a host) and a Cast device, which are not served here:
// one plain replacement for the members the cast code calls. A click on the media route button connects a session
// to one stand-in receiver, which takes the media it is given and reports its status.
package com.google.android.gms.cast;

public class MediaInfo {
    public static final int STREAM_TYPE_LIVE = 2;

    /** The stand-in receiver plays the content by its URL alone. */
    private final String contentId;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            return this;
        }

        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
