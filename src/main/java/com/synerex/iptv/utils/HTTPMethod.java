/*
 * Lists the request methods that addRequestProperties maps onto HttpURLConnection.
 */
package com.synerex.iptv.utils;

enum  HTTPMethod {
    GET,
    PUT,
    DELETE,
    POST;

    HTTPMethod() {
    }
}
