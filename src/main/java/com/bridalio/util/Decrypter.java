/*
 * Resolves a channel link in two stages. decryptLink reads options embedded in the link text and
 * fetches the page they point to through Volley, following 301, 302 and 303 redirects. It then
 * posts that page body and its response headers to a remote decrypting service, which returns the
 * final link as JSON. connectToILiveToServer blocks the calling thread for up to 120 seconds while
 * it waits on a RequestFuture. Two static fields carry state between calls: newLocation, the
 * redirect target, and iLiveToHeaderResponse, the headers of the last parsed response. Calls
 * running at the same time overwrite each other's values.
 */
package com.bridalio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decrypter class is used for resolving encrypted channel links
 * through the decrypting server.
 */
public class Decrypter {
    /**
     * Base address of the service, ending in /livemedia/. The server part comes from the
     * iptv.server system property when it is set, and from a built-in default otherwise.
     */
    public static final String HOST = System.getProperty("iptv.server", "https://media-service.example") + "/livemedia/";
    static String tag = Decrypter.class.getName();
    /**
     * JSON key and expected value in the decrypting service's reply. Any Result other than
     * RESULT_SUCCESS makes connectToMDCServerForDecrypting return null.
     */
    public static final String RESULT = "Result";
    public static final String RESULT_SUCCESS = "Success";
    public static final String RESULT_FAIL = "Failed";
    public static final String REASON = "Reason";
    /**
     * Headers of the most recent response parsed by connectToILiveToServer, which decryptLink
     * forwards to the decrypting service. It is only reassigned when a later response is parsed,
     * so after a failed request it still holds the earlier headers.
     */
    private static Map<String, String> iLiveToHeaderResponse;

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. A null ConnectivityManager counts as offline.
     */
    private static boolean checkInternetConnection(Context mContext) {
        ConnectivityManager conMgr = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr != null && conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends one request and waits for its body. Only spaces in the URL are encoded, as %20. The
     * method string must be non-null: any value other than GET is sent as POST. Returns the body
     * as a String, or null for a null URL, an error response, an interruption or a timeout. A
     * redirect that reaches deliverError also leaves the result null, with the target stored in
     * newLocation.
     */
    public static Object connectToILiveToServer(String kenh, Map<String, String> headerMap, String method, Map<String, String> paramsMap) {
        if(kenh == null) return null;
        kenh = kenh.replaceAll(" ", "%20");
        // every method other than GET is sent as POST
        int methodBuilder = method.equals("GET") ? Request.Method.GET : Request.Method.POST;
        // The future serves as both the success and the error listener, so get() either returns
        // the body or throws an ExecutionException that wraps the VolleyError.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest stringRequest = new StringRequest(methodBuilder, kenh, future, future) {

            @Override
            public void deliverError(VolleyError volleyError) {
                // The super call comes last so newLocation is set before the future completes
                // with the error. On 301, 302 or 303 the Location header is stored in newLocation,
                // and decryptLink reads it to request again.
                if(volleyError != null && volleyError.networkResponse != null) {
                    int statusCode = volleyError.networkResponse.statusCode;
                    if(HttpURLConnection.HTTP_MOVED_PERM == statusCode || statusCode == HttpURLConnection.HTTP_MOVED_TEMP || statusCode == HttpURLConnection.HTTP_SEE_OTHER) {
                        // Get new location from header
                        String _newLocation = volleyError.networkResponse.headers.get("Location");
                        Log.i(tag, "Location: " + _newLocation);
                        newLocation = _newLocation;
                    }
                }
                super.deliverError(volleyError);
            }

            // Copies paramsMap into a new map on each call. paramsMap must be non-null or putAll
            // throws.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.putAll(paramsMap);
                return params;
            }

            // Hands Volley a fresh copy of headerMap, so the caller's map is never the one Volley
            // holds.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> mHeader = new HashMap<>();
                mHeader.putAll(headerMap);
                return mHeader;
            }

            // This runs on a Volley worker thread before delivery, so the headers are stored
            // before future.get returns the body.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // save header for later use
                iLiveToHeaderResponse = response.headers;
                return super.parseNetworkResponse(response);
            }
        };

        // VolleyUtils.newRequestQueue must have run first. The request gets VolleyUtils' shared
        // tag, so cancelRequest can cancel it.
        VolleyUtils.sharedInstant().addRequest(stringRequest);
        String response = null;
        try {
            // Waits at most 120 seconds. Each exception is only logged and leaves response null.
            response = future.get(120, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Posts the fetched page as Content, the original link text as Link and the page headers as a
     * JSON string in Header to decrypter_v7.php under HOST. Returns the reply's Link field only
     * when Result is Success and Link is present. Being offline, a non-String reply, malformed
     * JSON, a missing Result key or any other Result all give null.
     */
    public static Object connectToMDCServerForDecrypting(Context mContext, String mEncryptedString, String mRealUrl, String mHeaders) {
        Object mResponse = null;
        if(!checkInternetConnection(mContext)) return null;
        String serverPath =  HOST + "tool/" + "decrypter_v7.php";
        CLog.i(tag, "Server path = " + serverPath);

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("Link", mRealUrl));
        params.add(new BasicNameValuePair("Content", mEncryptedString));
        params.add(new BasicNameValuePair("Base64", "0"));
        params.add(new BasicNameValuePair("Header", mHeaders));
        params.add(new BasicNameValuePair("Platform", "Android"));
        params.add(new BasicNameValuePair("AppId", "YOUR_APP_ID"));
        mResponse = ConnectionManager.connectToServer(serverPath, params, 120, 120);
        CLog.i(tag, "Response Decrypt Link = " + mResponse);

        String mDecryptedLink = null;
        if (mResponse instanceof String) {
            JSONObject mJSONObject;
            try {
                mJSONObject = new JSONObject((String) mResponse);
                if (!mJSONObject.getString(RESULT).equals(RESULT_SUCCESS)) {
                    return null;
                } else
                    if (mJSONObject.has("Link")) {
                        mDecryptedLink = mJSONObject.getString("Link");
                        return mDecryptedLink;
                    }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Redirect target captured by deliverError. decryptLink clears it before its first request and
     * keeps requesting while it is set.
     */
    private static String newLocation;

    /**
     * Parses space-separated options from the link text. decryptUrl= is required and names the
     * page to fetch. requestHeader= and decryptParams= carry name::value pairs, and decryptMethod=
     * defaults to GET. Each value runs from just after its key to the next space or the end of the
     * string. For example, "decryptUrl=P decryptMethod=POST extra" gives pageURL P and method
     * POST. Returns the decrypted link, or null when offline, when the input is null, when
     * decryptUrl= is absent, or when fetching or decrypting fails.
     */
    public static String decryptLink(Context mContext, String mEncryptedLink){
        CLog.i(tag, "Decrypt link = " + mEncryptedLink);
        if(!checkInternetConnection(mContext)) return null;
        if(mEncryptedLink != null) {
            String mDecryptedLink = null;
            int paramsIdx = -1;
            String pageURL = null;
            paramsIdx = mEncryptedLink.indexOf("decryptUrl=");
            int endIdx = mEncryptedLink.indexOf(" ", paramsIdx);
            if(endIdx == -1) {
                endIdx = mEncryptedLink.length();
            }
            if(paramsIdx != -1) {
                pageURL = mEncryptedLink.substring(paramsIdx + "decryptUrl=".length(), endIdx);
                CLog.i(tag, "pageURL = " + pageURL);
            } else {
                return null;
            }
            Map<String, String> headerMap = new HashMap<>();
            // Put in first, so a User-Agent pair in requestHeader= replaces it.
            headerMap.put("User-Agent", "Mozila/5.0");
            paramsIdx = mEncryptedLink.indexOf("requestHeader=");
            if(paramsIdx >= 0) {
                endIdx = mEncryptedLink.indexOf(" ", paramsIdx);
                if(endIdx == -1) {
                    endIdx = mEncryptedLink.length();
                }
                String headerStr = mEncryptedLink.substring(paramsIdx + "requestHeader=".length(), endIdx);
                // Splits on "::" into alternating names and values: "Referer::R::Cookie::C" gives
                // two headers. An odd number of pieces drops every custom header.
                String[] headers = headerStr.split("\\::");
                if(headers.length % 2 == 0) {
                    for (int i = 0; i < headers.length; i++) {
                        if(i % 2 == 0) { // name of header
                            // i+1 stays in range because the length is even and i is even.
                            headerMap.put(headers[i], headers[i+1]);
                        }
                    }
                }
            }
            // 1.1. Request method
            String httpMethod = "GET";
            paramsIdx = mEncryptedLink.indexOf("decryptMethod=");
            if(paramsIdx >= 0) {
                endIdx = mEncryptedLink.indexOf(" ", paramsIdx);
                if(endIdx == -1) {
                    endIdx = mEncryptedLink.length();
                }
                httpMethod = mEncryptedLink.substring(paramsIdx + "decryptMethod=".length(), endIdx);
            }
            // 1.2. Request Parameters
            Map<String, String> paramsMap = new HashMap<>();
            paramsIdx = mEncryptedLink.indexOf("decryptParams=");
            if(paramsIdx >= 0) {
                endIdx = mEncryptedLink.indexOf(" ", paramsIdx);
                if(endIdx == -1) {
                    endIdx = mEncryptedLink.length();
                }
                String parameter = mEncryptedLink.substring(paramsIdx + "decryptParams=".length(), endIdx);
                // Same "::" pairing as the headers. Each value is URL-decoded as UTF-8 before it
                // is stored.
                String[] params = parameter.split("\\::");
                if(params.length % 2 == 0) {
                    for (int i = 0; i < params.length; i++) {
                        if(i % 2 == 0) { // name of parameter
                            String value = null;
                            try {
                                // A malformed percent escape throws IllegalArgumentException,
                                // which is swallowed. Only that pair is skipped; the others are
                                // kept.
                                value = URLDecoder.decode(params[i+1], "utf-8");
                            } catch (UnsupportedEncodingException e) {
                            } catch (IllegalArgumentException e) {
                            }
                            if (value != null) {
                                paramsMap.put(params[i], value);
                            }
                        }
                    }
                }
            }
            // Cleared before the first request, so a redirect left over from an earlier call is
            // not followed.
            newLocation = null;
            Object response = connectToILiveToServer(pageURL, headerMap, httpMethod, paramsMap);
            // follow redirects reported by the request
            while (newLocation != null) {
                String temp = newLocation;
                newLocation = null;
                Log.i(tag, "_newLocation=" + temp);
                response = connectToILiveToServer(temp, headerMap, httpMethod, paramsMap);
            }

            if (response instanceof HttpResponse) {
                String page = "";
                HttpResponse httpResponse = (HttpResponse) response;
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    try {
                        page = EntityUtils.toString(httpEntity, "UTF-8");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // get header
                Header[] headers = httpResponse.getAllHeaders();
                JSONObject headerJO = new JSONObject();
                for (Header header : headers) {
                    try {
                        headerJO.put(header.getName(), header.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mDecryptedLink = (String) connectToMDCServerForDecrypting(mContext, page, mEncryptedLink, headerJO.toString());
                return mDecryptedLink;
            } else if(response instanceof String) {
                JSONObject headerJO = null;
                if(iLiveToHeaderResponse != null) {
                    headerJO = new JSONObject(iLiveToHeaderResponse);
                } else {
                    headerJO = new JSONObject();
                }

                mDecryptedLink = (String) connectToMDCServerForDecrypting(mContext, (String) response, mEncryptedLink, headerJO.toString());
                return mDecryptedLink;
            }
        }
        // Also reached when the fetch gives null, for example after an error response or a
        // timeout.
        return null;
    }
}
