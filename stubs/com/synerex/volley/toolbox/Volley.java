// Stand-in for com.synerex.volley, a modified Volley whose listeners are handed the request's tag. Not served:
// this small replacement hands the work on to the served com.android.volley 1.2.1.
package com.synerex.volley.toolbox;

import android.content.Context;

import com.synerex.volley.RequestQueue;

public class Volley {
    public static RequestQueue newRequestQueue(Context context, HurlStack stack) {
        return new RequestQueue(com.android.volley.toolbox.Volley.newRequestQueue(context, stack));
    }
}
