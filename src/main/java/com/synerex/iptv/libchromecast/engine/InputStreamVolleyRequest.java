/*
 * Downloads a resource as raw bytes with caching turned off. The response headers are kept in a
 * public field as the response is parsed, and the body bytes then go to the listener together with
 * the request tag. The params map given to the constructor is returned as the request's form
 * parameters.
 */
package com.synerex.iptv.libchromecast.engine;

import com.synerex.volley.AuthFailureError;
import com.synerex.volley.NetworkResponse;
import com.synerex.volley.Request;
import com.synerex.volley.Response;
import com.synerex.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public class InputStreamVolleyRequest extends Request<byte[]> {
    /**
     * Null until parseNetworkResponse has run for this request.
     */
    public Map<String, String> responseHeaders;
    private final Response.Listener<byte[]> mListener;

    private Map<String, String> mParams;

    public InputStreamVolleyRequest(int method, String requestURL, Response.Listener<byte[]> listener,
                                    Response.ErrorListener errorListener, HashMap<String, String> params) {
        super(method, requestURL, errorListener);
        this.setShouldCache(false);
        mListener = listener;
        mParams=params;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // Passes the request's tag along with the bytes, so one listener can tell several requests
        // apart.
        mListener.onResponse(mTag, response);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }
 
    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        responseHeaders = response.headers;
        return Response.success( response.data, HttpHeaderParser.parseCacheHeaders( response ) );
    }

}
