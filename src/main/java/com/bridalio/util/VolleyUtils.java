/*
 * Process-wide holder for one Volley RequestQueue. newRequestQueue must be called with a Context
 * before addRequest. Every added request gets the same tag, so cancelRequest cancels them all at
 * once.
 */
package com.bridalio.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyUtils {

    private static VolleyUtils instant;

    private RequestQueue requestQueue;

    String tag = VolleyUtils.class.getName();

    public static VolleyUtils sharedInstant() {
        if (instant == null){
            instant =  new VolleyUtils();
        }
        return instant;
    }

    public void newRequestQueue (Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Throws NullPointerException when newRequestQueue has not run yet.
     */
    public void addRequest(Request request) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void cancelRequest() {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
