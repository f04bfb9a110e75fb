// Stand-in for com.synerex.volley, a modified Volley whose listeners are handed the request's tag. Not served:
// this small replacement hands the work on to the served com.android.volley 1.2.1.
package com.synerex.volley;

public class NetworkResponse extends com.android.volley.NetworkResponse {
    NetworkResponse(com.android.volley.NetworkResponse response) {
        super(response.statusCode, response.data, response.notModified, response.networkTimeMs, response.allHeaders);
    }
}
