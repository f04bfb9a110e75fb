/*
 * Loads a playlist's text either by an HTTP GET through Volley or from a local file, parses it as
 * M3U on a background task and reports the outcome through OnLoadData. getChannelsFromPlaylist
 * chooses the URL, shows a loading indicator when the host is a MainBasesActivity, and queues the
 * request under TAG after cancelling any earlier one. Every success path starts ParseTask, whose
 * onPostExecute hides loading and then reports the parse error, hands the playlist to
 * PlaylistManager.addPlaylist, or passes it to the listener. Some paths call the listener without
 * checking it for null, so setOnLoadData must be called before loading.
 */
package com.vise.iptv.model;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.bridalio.util.AsyncTask;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.manager.PlaylistManager;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.utils.Log;
import com.vise.iptv.utils.PlaylistParser;
import com.vise.iptv.utils.Tools;
import com.vise.iptv.utils.VolleyRequest;
import com.vise.iptv.view.baseview.MainBasesActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import np.NPFog;

public class ListChannelHelper {
    private static final String TAG = ListChannelHelper.class.getName();
    /**
     * Fallback charset, used for local files and when the server names a charset Java does not
     * support.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    Activity activity;
    private Context context;
    private OnLoadData onLoadData;

    public ListChannelHelper(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    /**
     * The charset named in the Content-Type header is used when present; without one the body is
     * decoded as UTF-8. Cache headers are parsed so Volley can cache the response.
     */
    private static Response<String> parseWithUtf8Default(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data, UTF_8);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    public void getChannelsFromPlaylist(final Playlist playlist, final boolean isAdd, boolean loading) {
        // Only a playlist whose type is 1 is rejected while offline; any other type goes on, and
        // local files are set to type 0 below.
        if (!Tools.checkInternetConnection(context) && playlist.getType() == 1) {
            onLoadData.onLoadDataError(activity.getResources().getString(NPFog.d(2105955359)));
            return;
        }
        if (activity instanceof MainBasesActivity) {
            if (loading) {
                ((MainBasesActivity) activity).showLoading(true, "Loading");
            }
        }
        // The alternate path is used only when it is non-empty and a user is logged in; for
        // example, with altPath "" the main path is always fetched.
        String url = playlist.getAltPath().equals("") || LoginManager.instant().getUser() == null ? playlist.getPath() : playlist.getAltPath();
        Pattern p = Patterns.WEB_URL;
        // Only the lowercased copy is tested against the web URL pattern; the request uses the URL
        // as given, and anything that does not match is treated as a local file path.
        Matcher m = p.matcher(url.toLowerCase());
        if (m.matches()) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    Log.i("Get volley response");
                    // The body is decoded with the declared charset, or UTF-8 when none is given.
                    new ParseTask(context, playlist, response, isAdd).start(null, null);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (onLoadData != null) {
                        onLoadData.onLoadDataError(error.getLocalizedMessage());
                    }
                    if (activity instanceof MainBasesActivity) {
                        ((MainBasesActivity) activity).showLoading(false, null);
                    }
                }
            }) {
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    return parseWithUtf8Default(response);
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }

                // Handles redirects by hand. A missing response gives "Network Error!", and a
                // timeout is checked second so its message wins; either ends loading. For 301, 302
                // and 303 the Location URL is fetched with the same callbacks, and any other
                // status goes to the normal error listener.
                @Override
                public void deliverError(VolleyError error) {
                    Log.d("deliverError");
                    String errorMsg = null;
                    if (error.networkResponse == null) {
                        errorMsg = "Network Error!";
                    }
                    if (error instanceof TimeoutError) {
                        errorMsg = "Timeout Error!";
                    }
                    if (errorMsg != null) {
                        if (onLoadData != null) {
                            onLoadData.onLoadDataError(errorMsg);
                        }
                        if (activity instanceof MainBasesActivity) {
                            ((MainBasesActivity) activity).showLoading(false, null);
                        }
                        return;
                    }
                    int responseCode = error.networkResponse.statusCode;
                    if (HttpURLConnection.HTTP_MOVED_PERM == responseCode
                            || HttpURLConnection.HTTP_MOVED_TEMP == responseCode
                            || HttpURLConnection.HTTP_SEE_OTHER == responseCode) {
                        String newUrl = error.networkResponse.headers.get("Location");
                        Log.d("Location: " + newUrl);
                        // This second request has no deliverError override, so a further redirect
                        // reaches the plain error listener instead of being followed.
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, newUrl,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(final String response) {
                                        Log.i("Get volley response");
                                        new ParseTask(context, playlist, response, isAdd).start(null, null);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (onLoadData != null) {
                                            onLoadData.onLoadDataError(error.getLocalizedMessage());
                                        }
                                        if (activity instanceof MainBasesActivity) {
                                            ((MainBasesActivity) activity).showLoading(false, null);
                                        }
                                    }
                                }) {
                            @Override
                            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                                return parseWithUtf8Default(response);
                            }
                        };
                        // Queued under the same TAG, so the cancel at the start of the next load
                        // also cancels this redirected request.
                        VolleyRequest.sharedInstant().addRequestWithRedirect(stringRequest, TAG);
                    } else {
                        // Other HTTP errors go to the error listener
                        super.deliverError(error);
                    }
                }
            };
            // Cancelling first means only the latest load for this tag delivers a response that
            // gets parsed.
            VolleyRequest.sharedInstant().cancelRequestWithRedirect(TAG);
            VolleyRequest.sharedInstant().addRequestWithRedirect(stringRequest, TAG);
        } else {
            // Marks the playlist as local, so the offline check above does not apply to it on
            // later loads.
            playlist.setType(0);
            File f = new File(url);
            // If the file is missing or cannot be read, the listener gets no call and only the
            // loading indicator is hidden.
            if (f.exists()) {
                byte[] ptext = PlaylistParser.readBytesFromFile(url);
                if (ptext != null) {
                    // File contents are always decoded as UTF-8, whatever encoding the file uses.
                    String value = new String(ptext, UTF_8);
                    new ParseTask(context, playlist, value, isAdd).start(null, null);
                }
            }
            // Loading is hidden right away here; ParseTask hides it again when parsing finishes.
            if (activity instanceof MainBasesActivity) {
                ((MainBasesActivity) activity).showLoading(false, null);
            }
        }
    }

    public void setOnLoadData(OnLoadData data) {
        this.onLoadData = data;
    }

    public interface OnLoadData {
        void onLoadDataSuccess(Object data);

        void onLoadDataError(String error);
    }

    /**
     * Runs M3UParser on the fetched text in doInBackground and delivers its result to
     * onPostExecute; start(null, null) passes no arguments.
     */
    class ParseTask extends AsyncTask {
        Context context;
        Playlist playlist;
        String response;
        boolean isAdd;

        public ParseTask(Context context, Playlist playlist, String response, boolean isAdd) {
            super(context);
            this.context = context;
            this.playlist = playlist;
            this.response = response;
            this.isAdd = isAdd;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return PlaylistParser.M3UParser(response, playlist);
        }

        @Override
        protected void onPostExecute(Object result) {
            // A result of any other type skips hiding the loading indicator and calls no listener.
            if (result instanceof PlaylistParser.ParseResult) {
                if (activity instanceof MainBasesActivity) {
                    ((MainBasesActivity) activity).showLoading(false, null);
                }
                PlaylistParser.ParseResult dataResult = (PlaylistParser.ParseResult) result;
                if (dataResult.getError() != null) {
                    if (onLoadData != null) {
                        onLoadData.onLoadDataError(dataResult.getError());
                    }
                } else {
                    // With isAdd the playlist is stored through PlaylistManager, which receives
                    // the listener; otherwise the listener gets the playlist directly.
                    if (isAdd) {
                        PlaylistManager.sharedInstant().addPlaylist(context, onLoadData, playlist);
                    } else {
                        onLoadData.onLoadDataSuccess(playlist);
                    }
                    // Channels are updated only when the playlist has at least one channel, using
                    // the parse result's code and the playlist id.
                    if (!playlist.getChannelList().isEmpty()) {
                        PlaylistManager.updateChannel(activity, dataResult.getCode(), playlist.getId());
                    }
                }
            }

            // Logged after every completion, including results that carried a parse error.
            Log.i("Parse success!");
        }
    }
}
