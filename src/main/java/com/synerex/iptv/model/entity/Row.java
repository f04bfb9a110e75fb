/*
 * Holds a header title, an integer type tag and an untyped data payload for one row, with a getter
 * and setter for each.
 */
package com.synerex.iptv.model.entity;

/**
 * One header row. What dataList holds depends on type, so callers cast it to match.
 */
public class Row {
    private String headerTitle;
    private int type;
    /**
     * Stored as Object with no check against type, so a mismatched cast fails only where a caller
     * reads it.
     */
    private Object dataList;

    public Row(int type, String headerTitle, Object dataList) {
        this.type = type;
        this.headerTitle = headerTitle;
        this.dataList = dataList;
    }

    public Object getDataList() {
        return dataList;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public int getType() {
        return type;
    }

    /**
     * Each setter returns this, so calls can be chained, as in
     * row.setType(1).setHeaderTitle(title).
     */
    public Row setDataList(Object dataList) {
        this.dataList = dataList;
        return this;
    }

    public Row setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
        return this;
    }

    public Row setType(int type) {
        this.type = type;
        return this;
    }
}
