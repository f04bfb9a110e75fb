/*
 * Plain holder for one setting entry: an id, title, content text, a type code, a default value and
 * a preference name. Each setter returns the same object so calls can be chained.
 */
package com.vise.iptv.model.entity;

public class SettingItem {
    private String title, content, share_pref;
    /**
     * Typed Object so any kind of default can be held; nothing here checks that it matches type.
     */
    private Object defaultValue;
    private int type, id;

    /**
     * Stores every argument as given, with no validation or copying.
     */
    public SettingItem(int id, String title, String content, int type, Object defaultValue, String share_pref) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.type = type;
        this.defaultValue = defaultValue;
        this.share_pref = share_pref;
    }

    public String getContent() {
        return content;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public int getId() {
        return id;
    }

    public String getShare_pref() {
        return share_pref;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public SettingItem setContent(String content) {
        this.content = content;
        return this;
    }

    public SettingItem setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public SettingItem setId(int id) {
        this.id = id;
        return this;
    }

    public SettingItem setShare_pref(String share_pref) {
        this.share_pref = share_pref;
        return this;
    }

    public SettingItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public SettingItem setType(int type) {
        this.type = type;
        return this;
    }
}
