// Stand-in for com.synerex.volley, a modified Volley whose listeners are handed the request's tag. Not served:
// this small replacement hands the work on to the served com.android.volley 1.2.1.
package com.synerex.volley.toolbox;

import com.synerex.volley.Response;
import com.synerex.volley.VolleyError;

import java.util.concurrent.ExecutionException;

public class RequestFuture<T> implements Response.Listener<T>, Response.ErrorListener {
    private final com.android.volley.toolbox.RequestFuture<T> future = com.android.volley.toolbox.RequestFuture.newFuture();

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<>();
    }

    public T get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    @Override
    public void onResponse(Object tag, T response) {
        future.onResponse(response);
    }

    @Override
    public void onErrorResponse(Object tag, VolleyError error) {
        future.onErrorResponse(error);
    }
}
