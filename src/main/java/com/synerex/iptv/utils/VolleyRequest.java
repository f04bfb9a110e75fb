/*
 * Holds one shared pair of Volley request queues: a default queue and a queue whose HTTP
 * connections follow redirects. newRequestQueue must run before any addRequest call, because both
 * queues start null and the add methods use them without a check. The cancel methods do check for
 * null instead. Requests are tagged as they are added, and each tag can later be cancelled only on
 * the queue that request went to.
 */
package com.synerex.iptv.utils;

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

    private static VolleyRequest instant = null;

    public static VolleyRequest sharedInstant ()
    {
        if (instant == null)
            instant = new VolleyRequest();

        return instant;
    }

    public void newRequestQueue(Context context)
    {
        requestQueue = Volley.newRequestQueue(context);

        // The HurlStack subclass turns on redirect following for each connection it opens. Only
        // requests sent through addRequestWithRedirect get this behaviour.
        requestQueueWithRedirect = Volley.newRequestQueue(context, new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                HttpURLConnection connection = super.createConnection(url);
                connection.setInstanceFollowRedirects(true);
                return connection;
            }
        });
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Tags the request with the class name held in tag, which is the tag the no-argument
     * cancelRequest cancels.
     */
    public void addRequest(Request request)
    {
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void addRequest(Request request, String tag)
    {
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void addRequestWithRedirect (Request request, String tag)
    {
        request.setTag(tag);
        requestQueueWithRedirect.add(request);
    }

    public void cancelRequest()
    {
        if (requestQueue != null)
            requestQueue.cancelAll(tag);
    }

    /**
     * Cancels only on the default queue; requests added with addRequestWithRedirect need
     * cancelRequestWithRedirect.
     */
    public void cancelRequest(String tag)
    {
        if (requestQueue != null)
            requestQueue.cancelAll(tag);
    }
    
    public void cancelRequestWithRedirect(String tag)
    {
        if (requestQueueWithRedirect != null)
            requestQueueWithRedirect.cancelAll(tag);
    }
    
}
