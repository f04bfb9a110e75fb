/*
 * Shares one Volley request queue and tags every request it adds, so that cancelRequest can drop
 * them all together. The first sharedInstant call also installs a process-wide CookieManager, so
 * cookies carry across requests.
 */
package com.synerex.decrypter;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.net.CookieHandler;
import java.net.CookieManager;

public class VolleyUtils {

    private static VolleyUtils instant;

    public static VolleyUtils sharedInstant() {
        if (instant == null) {
            instant = new VolleyUtils();
            CookieHandler.setDefault(new CookieManager());
        }
        return instant;
    }


    private RequestQueue requestQueue;

    /**
     * Must run before addRequest, which uses requestQueue directly; each call replaces the queue,
     * so requests in an older queue are no longer reached by cancelRequest.
     */
    public void newRequestQueue(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }
    
    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    String tag = VolleyUtils.class.getName();

    public void addRequest(Request request) {
        request.setTag(this.tag);
        requestQueue.add(request);
    }

    public void cancelRequest() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this.tag);
        }
    }
}
