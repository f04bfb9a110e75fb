/*
 * Holds a block of content with a numeric id, a title, a display color and a visibility flag;
 * plain getters and setters read and change each field.
 */
package com.synerex.iptv.model.entity;

public class Header {
    private int id;
    private String mTitle;
    private String mContent;
    /**
     * Visible by default; only setbShow changes it.
     */
    private boolean bShow = true;
    private int color;

    public Header(int id, String title, String content) {
        this.id = id;
        mTitle = title;
        mContent = content;
    }

    public int getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    public String getmContent() {
        return mContent;
    }

    public String getmTitle() {
        return mTitle;
    }

    public boolean isbShow() {
        return bShow;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setbShow(boolean show) {
        bShow = show;
    }

    /**
     * Unlike the other setters, this one returns this, so a content update can be chained onto the
     * same Header.
     */
    public Header setmContent(String content) {
        mContent = content;
        return this;
    }

    public void setmTitle(String title) {
        mTitle = title;
    }
}
