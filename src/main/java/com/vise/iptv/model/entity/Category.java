/*
 * Groups channels under a named category, building the groups from a flat channel list in order of
 * first appearance.
 */
package com.vise.iptv.model.entity;

import java.util.ArrayList;
import java.util.List;

public class Category {

    private int color;
    private boolean bShow = true;
    private String mName;
    /**
     * Stays null until the first addChannel or setChannels call, so getChannels can return null.
     */
    List channels;

    public Category(String name) {
        mName = name;
    }

    public void addChannel(Channel stream) {
        if (channels == null)
            channels = new ArrayList();
        channels.add(stream);
    }

    /**
     * Two categories are equal when their names match, whatever their channels, color or flag are;
     * contains and indexOf in sortStreamsByCategory rely on this.
     */
    public boolean equals(Object obj) {
        return obj instanceof Category && mName.equals(((Category) obj).getName());
    }

    public List getChannels() {
        return channels;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return mName;
    }

    public boolean isShow() {
        return bShow;
    }

    public Category setChannels(List channels) {
        this.channels = channels;
        return this;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setShow(boolean show) {
        bShow = show;
    }

    /**
     * A new Category made for each channel serves as a lookup key. For example, groups A, B, A
     * give [A with two channels, B with one], and a null list gives an empty list.
     */
    public static List<Category> sortStreamsByCategory(List<Channel> list) {
        List<Category> list1 = new ArrayList<Category>();
        if (list != null) {
            for (Channel stream : list) {
                Category category = new Category(stream.getGroup());
                if (!list1.isEmpty() && list1.contains(category)) {
                    list1.get(list1.indexOf(category)).addChannel(stream);
                } else {
                    category.addChannel(stream);
                    list1.add(category);
                }
            }
        }
        return list1;
    }
}
