/*
 * Keeps one Volley request queue behind a lazily created singleton, tags every request added
 * through it and can cancel them together. newRequestQueue must run before addRequest, which uses
 * the queue directly; cancelRequest does nothing if no queue exists yet.
 */
package com.vise.ads;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyUtils {
    private static VolleyUtils instant;

    public static VolleyUtils sharedInstant() {
        if(instant == null) instant = new VolleyUtils();

        return instant;
    }

    /**
     * A single shared tag lets cancelRequest drop every pending request added through addRequest
     * with one cancelAll call.
     */
    String tag = VolleyUtils.class.getName();
    private RequestQueue requestQueue;

    public void newRequestQueue(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void addRequest(Request request) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void cancelRequest() {
        if(requestQueue != null)
        requestQueue.cancelAll(tag);
    }
}
