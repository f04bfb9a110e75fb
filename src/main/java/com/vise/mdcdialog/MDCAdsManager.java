/*
 * Parses a JSON array of ads and hands them out one at a time in a repeating round-robin.
 * setContext must come before setAdsList when any ad has a view_limit, because the stored lifetime
 * count is read then. It must also come before nextAds, which passes the context on when counting
 * a view.
 */
package com.vise.mdcdialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDCAdsManager {
    /**
     * Shared instance, created on the first shareInstant call.
     */
    private static MDCAdsManager instant;
    private Context context;
    /**
     * Index of the ad that nextAds tries next; setAdsList resets it to 0.
     */
    private int currentAdsIndex;
    private ArrayList<MDCAdsItem> listAdsItem;
    private String tag = "MDCAdsManager", SHARE_FILE;

    public static MDCAdsManager shareInstant() {
        if (instant == null)
            instant = new MDCAdsManager();
        return instant;
    }

    public MDCAdsManager() {
        SHARE_FILE = MDCAdsManager.class.getName();
        listAdsItem = new ArrayList<MDCAdsItem>();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null when the list is empty.
     */
    public MDCAdsItem nextAds() {
        MDCAdsItem nextAds = null;
        try {
            nextAds = listAdsItem.get(currentAdsIndex);
        } catch (IndexOutOfBoundsException e) {
        }
        // The index advances even when the ad cannot be shown, so a blocked ad yields null instead
        // of falling through to the next one. With 3 ads the index runs 0, 1, 2, 0; with none it
        // stays at 0.
        if (currentAdsIndex >= listAdsItem.size() - 1) {
            currentAdsIndex = 0;
        } else {
            currentAdsIndex++;
        }
        // A view is counted only when the item's canShow check passes.
        if (nextAds != null && nextAds.canShow()) {
            nextAds.increaseViewCount(context);
        } else {
            nextAds = null;
        }

        if (nextAds != null) {
            Log.i(tag, "Show Ads: " + nextAds.getId());
            Log.i(tag, "ViewCount: " + nextAds.getViewCount());
            Log.i(tag, "AllViewCount: " + nextAds.getAllViewCount());
            Log.i(tag, "View Per Session: " + nextAds.getViewPerSession());
            Log.i(tag, "View Limit: " + nextAds.getViewLimit());
        }
        return nextAds;
    }

    public void setAdsList(String adsList) throws JSONException {
        // The old list is cleared first, so a JSONException partway leaves only the ads parsed
        // before the bad entry.
        listAdsItem.clear();
        currentAdsIndex = 0;
        JSONArray jsonArray = new JSONArray(adsList);
        int total = jsonArray.length();
        for (int i = 0; i < total; i++) {
            JSONObject jAds = jsonArray.optJSONObject(i);
            MDCAdsItem adsItem = new MDCAdsItem();
            // Missing keys leave fields at their defaults. id is read first, so the view_limit
            // lookup can use it to name the preferences file.
            if (jAds.has("id"))
                adsItem.setId(jAds.getString("id"));
            if (jAds.has("title"))
                adsItem.setTitle(jAds.getString("title"));
            if (jAds.has("message"))
                adsItem.setMessage(jAds.getString("message"));
            if (jAds.has("icon"))
                adsItem.setIconUrl(jAds.getString("icon"));
            if (jAds.has("banner"))
                adsItem.setBannerUrl(jAds.getString("banner"));
            if (jAds.has("link"))
                adsItem.setLink(jAds.getString("link"));
            if (jAds.has("view_per_session"))
                adsItem.setViewPerSession(jAds.getInt("view_per_session"));
            if (jAds.has("view_limit")) {
                adsItem.setViewLimit(jAds.getInt("view_limit"));
                SharedPreferences sp = context.getSharedPreferences(adsItem.getId(), Context.MODE_PRIVATE);
                adsItem.setAllViewCount(sp.getInt("AllViewCount", 0));
            }
            if (jAds.has("button"))
                adsItem.setTextButton(jAds.getString("button"));

            listAdsItem.add(adsItem);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
