/*
 * Data holder for one settings entry, pairing a numeric id and type with title and content text, a
 * default value of any type and the string share_pref. Each setter returns this, so calls can be
 * chained.
 */
package com.synerex.iptv.model.entity;

public class SettingItem {
    private int id;
    private String title;
    private String content;
    private int type;
    private String share_pref;
    /**
     * Typed as Object, so whoever reads it through getDefaultValue must cast it to the type the
     * entry expects. Nothing here checks that type.
     */
    private Object defaultValue;

    public Object getDefaultValue() {
        return defaultValue;
    }

    public SettingItem setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public SettingItem(int id, String title, String content, int type, Object defaultValue, String share_pref) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.type = type;
        this.defaultValue = defaultValue;
        this.share_pref = share_pref;
    }

    public int getId() {
        return id;
    }

    public SettingItem setId(int id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public SettingItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public SettingItem setContent(String content) {
        this.content = content;
        return this;
    }

    public int getType() {
        return type;
    }

    public SettingItem setType(int type) {
        this.type = type;
        return this;
    }

    public String getShare_pref() {
        return share_pref;
    }

    public SettingItem setShare_pref(String share_pref) {
        this.share_pref = share_pref;
        return this;
    }
}
