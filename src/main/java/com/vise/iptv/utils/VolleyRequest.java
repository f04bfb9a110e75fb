/*
 * Keeps one shared pair of Volley request queues for the app: a default queue and a second one
 * whose HTTP connections follow redirects themselves. newRequestQueue must run with a Context
 * before any addRequest call, because both queues start out null and adding to a null queue throws
 * NullPointerException. Each request is tagged when it is added, so the cancel methods can drop it
 * by tag. The forms without a tag argument use the class name as the tag.
 */
package com.vise.iptv.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class VolleyRequest {
    String tag = VolleyRequest.class.getName();
    private RequestQueue requestQueue;
    private RequestQueue requestQueueWithRedirect;

    private static VolleyRequest instant;

    public static VolleyRequest sharedInstant() {
        // Created on the first call, and every later call returns the same object. Its queues stay
        // null until newRequestQueue is called on it.
        if (instant == null) instant = new VolleyRequest();
        return instant;
    }

    public void addRequest(Request request) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void addRequest(Request request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void addRequestWithRedirect(Request request, String tag) {
        request.setTag(tag);
        requestQueueWithRedirect.add(request);
    }

    /**
     * Cancels only the requests added through addRequest(Request), since those carry the default
     * tag. It never touches the redirect queue.
     */
    public void cancelRequest() {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public void cancelRequest(String tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public void cancelRequestWithRedirect(String tag) {
        if (requestQueueWithRedirect != null) {
            requestQueueWithRedirect.cancelAll(tag);
        }
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void newRequestQueue(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        // The only difference from the default queue is that each connection gets
        // setInstanceFollowRedirects(true), so HttpURLConnection follows HTTP redirects before the
        // response reaches Volley.
        requestQueueWithRedirect = Volley.newRequestQueue(context, new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                final HttpURLConnection connection = super.createConnection(url);
                connection.setInstanceFollowRedirects(true);
                return connection;
            }
        });
    }
}
