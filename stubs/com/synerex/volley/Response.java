// Stand-in for com.synerex.volley, a modified Volley whose listeners are handed the request's tag. Not served:
// this small replacement hands the work on to the served com.android.volley 1.2.1.
package com.synerex.volley;

import com.android.volley.Cache;

public class Response<T> {
    public interface Listener<T> {
        void onResponse(Object tag, T response);
    }

    public interface ErrorListener {
        void onErrorResponse(Object tag, VolleyError error);
    }

    final com.android.volley.Response<T> response;

    private Response(com.android.volley.Response<T> response) {
        this.response = response;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<>(com.android.volley.Response.success(result, cacheEntry));
    }
}
