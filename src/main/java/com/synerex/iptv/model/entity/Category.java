/*
 * Holds a named group of channels with a visibility flag and a colour value, and builds such
 * groups from a flat channel list. sortStreamsByCategory makes a Category for each channel's
 * group. Because equality compares names only, contains and indexOf find the earlier bucket with
 * the same name. As a result each group name appears once, in order of first appearance.
 */
package com.synerex.iptv.model.entity;

import java.util.ArrayList;
import java.util.List;

public class Category {
    private boolean bShow = true;
    private String mName;
    private int color;

    public Category(String name) {
        mName = name;
    }

    /**
     * Raw list that stays null until addChannel or setChannels supplies one.
     */
    List channels;

    public List getChannels() {
        return channels;
    }

    public Category setChannels(List channels) {
        this.channels = channels;
        return this;
    }

    public void addChannel(Channel c) {
        if (channels == null)
            channels = new ArrayList<>();
        channels.add(c);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Category) {
            Category other = (Category) obj;
            return mName.equals(other.getName());
        }
        return false;
    }

    public boolean isShow() {
        return bShow;
    }

    public void setShow(boolean bShow) {
        this.bShow = bShow;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public static List<Category> sortStreamsByCategory(List<Channel> streams) {

        List<Category> categories = new ArrayList<>();
        if (streams != null)
            for (Channel c : streams) {
                Category category = new Category(c.getGroup());
                // For channels in groups News, Sport, News this yields News with two channels,
                // then Sport with one.
                if (!categories.isEmpty() && categories.contains(category)) {
                    int index = categories.indexOf(category);
                    categories.get(index).addChannel(c);
                } else {
                    category.addChannel(c);
                    categories.add(category);
                }
            }
        return categories;
    }

}
