/*
 * Keeps a list of ad items parsed from a JSON array and hands them out one at a time in rotating
 * order. setAdsList replaces the list and resets the cursor. nextAds reads the item at the cursor,
 * advances the cursor with wraparound, and returns the item only if it may still be shown, passing
 * the context to record the view. setContext must come before either method, because stored view
 * totals are read and written through that context. Every caller shares the state through one
 * instance that is created on first use.
 */
package com.synerex.mdcdialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDCAdsManager {
    private String tag = MDCAdsManager.class.getSimpleName();
    private String SHARE_FILE = MDCAdsManager.class.getName();
    private ArrayList<MDCAdsItem> listAdsItem = new ArrayList<>();
    /**
     * The index nextAds reads from next. setAdsList resets it to 0.
     */
    private int currentAdsIndex;
    private static MDCAdsManager instant;

    private Context context;

    public static MDCAdsManager shareInstant() {
        if (instant == null) {
            instant = new MDCAdsManager();
        }
        return instant;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The list is cleared before parsing. If response is not a JSON array the constructor throws
     * JSONException and the list is left empty.
     */
    public void setAdsList(String response) throws JSONException {
        listAdsItem.clear();
        currentAdsIndex = 0;

        JSONArray jsonArray = new JSONArray(response);
        int count = jsonArray.length();

        for (int i = 0; i < count; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            MDCAdsItem item = new MDCAdsItem();

            // Each key is optional. A missing key leaves that property of the item at its default.
            if (jsonObject.has("id")) {
                item.setId(jsonObject.getString("id"));
            }
            if (jsonObject.has("title")) {
                item.setTitle(jsonObject.getString("title"));
            }
            if (jsonObject.has("message")) {
                item.setMessage(jsonObject.getString("message"));
            }
            if (jsonObject.has("icon")) {
                item.setIconUrl(jsonObject.getString("icon"));
            }
            if (jsonObject.has("banner")) {
                item.setBannerUrl(jsonObject.getString("banner"));
            }
            if (jsonObject.has("link")) {
                item.setLink(jsonObject.getString("link"));
            }
            if (jsonObject.has("view_per_session")) {
                item.setViewPerSession(jsonObject.getInt("view_per_session"));
            }
            // The stored total is loaded only for items with a view_limit. It is read from the
            // preferences file named by the item's id under AllViewCount, defaulting to 0.
            if (jsonObject.has("view_limit")) {
                item.setViewLimit(jsonObject.getInt("view_limit"));
                SharedPreferences sharedPreferences = context.getSharedPreferences(item.getId(), Context.MODE_PRIVATE);
                item.setAllViewCount(sharedPreferences.getInt("AllViewCount", 0));
            }
            if (jsonObject.has("button")) {
                item.setTextButton(jsonObject.getString("button"));
            }
            listAdsItem.add(item);
        }
    }

    public MDCAdsItem nextAds() {
        MDCAdsItem nextItem = null;
        MDCAdsItem item = null;

        try {
            // An empty list, or an index past the end, gives a null item instead of an exception.
            item = listAdsItem.get(currentAdsIndex);
        } catch (IndexOutOfBoundsException e) {
            item = null;
        }
        // Wraparound example: with 3 items, index 2 goes to 0 and index 0 goes to 1. With an empty
        // list, size minus one is -1, so the index stays at 0.
        if (currentAdsIndex >= listAdsItem.size() - 1) {
            currentAdsIndex = 0;
        } else {
            currentAdsIndex += 1;
        }
        // An item that cannot be shown is not replaced by the next one. The cursor has already
        // moved, so this call returns null.
        if (item != null && item.canShow()) {
            nextItem = item;
            nextItem.increaseViewCount(context);
        }

        if (nextItem != null) {
            Log.i(tag, "Show Ads: " + nextItem.getId());
            Log.i(tag, "ViewCount: " + nextItem.getViewCount());
            Log.i(tag, "AllViewCount: " + nextItem.getAllViewCount());
            Log.i(tag, "View Per Session: " + nextItem.getViewPerSession());
            Log.i(tag, "View Limit: " + nextItem.getViewLimit());
        }

        return nextItem;
    }
}
