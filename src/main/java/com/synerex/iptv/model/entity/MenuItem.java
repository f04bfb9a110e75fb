/*
 * Defines the app's menu actions as integer ids paired with prebuilt MenuItem instances. Each
 * instance holds one of those ids, a display label and a drawable resource id. Code that receives
 * a MenuItem can compare getId() with the ACTION_*_ID constants to decide what to do. The prebuilt
 * instances are static and shared, and the setters change them in place, so any edit is seen by
 * every user of that instance.
 */
package com.synerex.iptv.model.entity;

import com.synerex.iptv.R;

public class MenuItem {

    /**
     * Ids run from 0 to 19. Each prebuilt item below is built from the id constant of the same
     * name.
     */
    public static final int ACTION_SORT_BY_ID = 0;
    public static final int ACTION_SELECT_ID = 1;
    public static final int ACTION_SELECT_ALL_ID = 2;
    public static final int ACTION_SORT_BY_NAME_ID = 3;
    public static final int ACTION_SORT_BY_NUMBER_ID = 4;
    public static final int ACTION_IMPORT_PLAYLIST_FROM_INTERNET_ID = 5;
    public static final int ACTION_CREATE_PLAYLIST_ID = 6;
    public static final int ACTION_IMPORT_PLAYLIST_FROM_DISK_ID = 7;
    public static final int ACTION_INFORMATION_ID = 8;
    public static final int ACTION_RENAME_ID = 9;
    public static final int ACTION_DELETE_ID = 10;
    public static final int ACTION_SHARE_ID = 11;
    public static final int ACTION_REFRESH_ID = 12;
    public static final int ACTION_COLLAPSE_ALL_ID = 13;
    public static final int ACTION_EXPAND_ALL_ID = 14;
    public static final int ACTION_ADD_CHANNEL_ID = 15;
    public static final int ACTION_SYNC_FAV_ID = 16;
    public static final int ACTION_ADD_TO_PREVIEW_ID = 16;
    public static final int ACTION_ADD_TO_FAV_ID = 17;
    public static final int ACTION_OPEN_URL_ID = 18;
    public static final int ACTION_CLEAR_RECENT_ID = 19;


    /**
     * Each constant passes its id, label and an R.drawable icon to the constructor.
     */
    public static final MenuItem ACTION_SORT_BY = new MenuItem(ACTION_SORT_BY_ID, "Sort by", R.drawable.ico_sort_by);
    public static final MenuItem ACTION_SELECT = new MenuItem(ACTION_SELECT_ID, "Select", R.drawable.ico_select);
    public static final MenuItem ACTION_SELECT_ALL = new MenuItem(ACTION_SELECT_ALL_ID, "Select All", R.drawable.ico_select_all);
    public static final MenuItem ACTION_SORT_BY_NAME = new MenuItem(ACTION_SORT_BY_NAME_ID, "Sort by Name", R.drawable.ico_sort_name);
    /**
     * Shown to the user as Sort by Last Update under the SORT_BY_NUMBER id.
     */
    public static final MenuItem ACTION_SORT_BY_NUMBER = new MenuItem(ACTION_SORT_BY_NUMBER_ID, "Sort by Last Update", R.drawable.ico_sort_number);
    public static final MenuItem ACTION_IMPORT_PLAYLIST_FROM_INTERNET = new MenuItem(ACTION_IMPORT_PLAYLIST_FROM_INTERNET_ID, "Import Playlist from Internet", R.drawable.ico_import_playlist);
    public static final MenuItem ACTION_CREATE_PLAYLIST = new MenuItem(ACTION_CREATE_PLAYLIST_ID, "Create New Playlist", R.drawable.ico_create_playlist);
    public static final MenuItem ACTION_IMPORT_PLAYLIST_FROM_DISK = new MenuItem(ACTION_IMPORT_PLAYLIST_FROM_DISK_ID, "Import Playlist from Disk", R.drawable.ico_import_on_disk);
    public static final MenuItem ACTION_INFORMATION = new MenuItem(ACTION_INFORMATION_ID, "Information", R.drawable.ico_info);
    public static final MenuItem ACTION_RENAME = new MenuItem(ACTION_RENAME_ID, "Rename", R.drawable.ico_rename_black);
    public static final MenuItem ACTION_DELETE = new MenuItem(ACTION_DELETE_ID, "Delete", R.drawable.ico_delete);
    public static final MenuItem ACTION_SHARE = new MenuItem(ACTION_SHARE_ID, "Share", R.drawable.ico_share);
    public static final MenuItem ACTION_REFRESH = new MenuItem(ACTION_REFRESH_ID, "Refresh", R.drawable.btn_refresh);
    public static final MenuItem ACTION_COLLAPSE_ALL = new MenuItem(ACTION_COLLAPSE_ALL_ID, "Collapse All", R.drawable.ico_collapsed);
    public static final MenuItem ACTION_EXPAND_ALL = new MenuItem(ACTION_EXPAND_ALL_ID, "Expand All", R.drawable.ico_expand);
    public static final MenuItem ACTION_ADD_CHANNEL = new MenuItem(ACTION_ADD_CHANNEL_ID, "Add Channel", R.drawable.btn_rounded_add);
    public static final MenuItem ACTION_SYNC_FAV = new MenuItem(ACTION_SYNC_FAV_ID, "Sync All Favourites", R.drawable.ic_sync_server);
    public static final MenuItem ACTION_ADD_TO_PREVIEW = new MenuItem(ACTION_ADD_TO_PREVIEW_ID, "Add To Preview", R.drawable.btn_rounded_add);
    public static final MenuItem ACTION_ADD_TO_FAV = new MenuItem(ACTION_ADD_TO_FAV_ID, "Add To Favourite", R.drawable.ic_fav_black);
    public static final MenuItem ACTION_OPEN_URL = new MenuItem(ACTION_OPEN_URL_ID, "Open URL", R.drawable.ic_open_url);
    public static final MenuItem ACTION_CLEAR_RECENT = new MenuItem(ACTION_CLEAR_RECENT_ID, "Clear Recent", R.drawable.ico_remove);

    /**
     * Action id, compared against the ACTION_*_ID values.
     */
    private int id;
    private String name;
    /**
     * Android drawable resource id taken from R.drawable.
     */
    private int resID;

    /**
     * Stores the three values as given, with no check on the id range and none for a null label.
     */
    public MenuItem(int id, String name, int resID) {
        this.id = id;
        this.name = name;
        this.resID = resID;
    }

    public int getId() {
        return id;
    }

    /**
     * Setters return this so calls can be chained. On a prebuilt item they change the shared
     * static instance.
     */
    public MenuItem setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public MenuItem setName(String name) {
        this.name = name;
        return this;
    }

    public int getResID() {
        return resID;
    }

    public MenuItem setResID(int resID) {
        this.resID = resID;
        return this;
    }
}
