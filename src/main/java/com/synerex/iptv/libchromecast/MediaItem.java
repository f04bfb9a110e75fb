package com.synerex.iptv.libchromecast;

/**
 * What is cast: the URL and its MIME type, and the title, subtitle, studio and image the receiver
 * shows.
 */
public class MediaItem {
    private String url;
    private String title;
    private String subtitle;
    private String image;
    private String mime;
    private String studio;

    public MediaItem(String url, String title, String subtitle, String image, String mime, String studio) {
        this.url = url;
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
        this.mime = mime;
        this.studio = studio;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    public String getMime() {
        return mime;
    }

    public String getStudio() {
        return studio;
    }
}
