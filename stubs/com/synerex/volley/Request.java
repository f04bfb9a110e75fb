// Stand-in for com.synerex.volley, a modified Volley whose listeners are handed the request's tag. Not served:
// this small replacement hands the work on to the served com.android.volley 1.2.1.
package com.synerex.volley;

public abstract class Request<T> extends com.android.volley.Request<T> {
    protected Object mTag;
    private final Response.ErrorListener mErrorListener;

    public Request(int method, String url, Response.ErrorListener listener) {
        super(method, url, null);
        mErrorListener = listener;
    }

    @Override
    public com.android.volley.Request<?> setTag(Object tag) {
        mTag = tag;
        return super.setTag(tag);
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected final com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        return parseNetworkResponse(new NetworkResponse(response)).response;
    }

    public void deliverError(VolleyError error) {
        if (mErrorListener != null)
            mErrorListener.onErrorResponse(mTag, error);
    }

    @Override
    public final void deliverError(com.android.volley.VolleyError error) {
        deliverError(error instanceof VolleyError ? (VolleyError) error : new VolleyError(error));
    }
}
