package com.synerex.iptv.model.entity;

/**
 * One row of an information or edit layout: the id its value view gets and the row's title.
 */
public class Item {
    private final int id;
    private final String title;

    public Item(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
