/*
 * Loads a playlist's M3U text from a web URL or a local file, turns it into channels and reports
 * the outcome through the OnLoadData callback. getChannelsFromPlaylist picks the source path. It
 * then either fetches the text with a Volley GET, following one 301, 302 or 303 redirect by hand,
 * or reads the file as UTF-8, and hands the text to ParseTask. ParseTask runs
 * PlaylistParser.M3UParser. On success it either adds the playlist through PlaylistManager or
 * returns it directly, then updates channels. When the activity is a MainBasesActivity, its
 * loading indicator is shown at the start and hidden when the load finishes or fails.
 */
package com.synerex.iptv.model;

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
import com.synerex.iptv.R;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.manager.PlaylistManager;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.utils.Log;
import com.synerex.iptv.utils.PlaylistParser;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.utils.VolleyRequest;
import com.synerex.iptv.view.baseview.MainBasesActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class ListChannelHelper {
	private final static String TAG = ListChannelHelper.class.getName();
	/**
	 * Fallback charset for local files and for responses whose declared charset name is not
	 * supported.
	 */
	private final static Charset UTF_8 = Charset.forName("UTF-8");

    public interface OnLoadData {
		void onLoadDataSuccess(Object obj);
		void onLoadDataError(String status);
	}

    /**
     * Must be set through setOnLoadData before getChannelsFromPlaylist, because some paths call it
     * without checking for null.
     */
    private OnLoadData onLoadData;
    private Context context;
    Activity activity;

	/**
	 * The activity also serves as the Context, and it is tested against MainBasesActivity to
	 * decide whether the loading indicator can be driven.
	 */
	public ListChannelHelper(Activity activity) {
		super();
        this.activity = activity;
		context = activity;
	}

	public void setOnLoadData(OnLoadData onLoadData) {
		this.onLoadData = onLoadData;
	}

	/**
	 * Decodes the raw body with the charset from the Content-Type header, defaulting to UTF-8:
	 * text/plain; charset=ISO-8859-1 decodes as Latin-1, while plain text/plain decodes as UTF-8.
	 * An unknown charset name raises UnsupportedEncodingException, which falls back to UTF-8; the
	 * cache headers are passed on to Volley.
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

    public void getChannelsFromPlaylist(final Playlist playlist, final boolean isAdd, boolean showProgress) {
        // Only type 1 playlists are blocked when offline, so other types still load without a
        // connection; after the error is reported nothing else runs.
        if (!Tools.checkInternetConnection(context) && playlist.getType() == 1) {
            onLoadData.onLoadDataError(activity.getResources().getString(R.string.no_internet_connection));
            return;
        }

        if (activity instanceof MainBasesActivity && showProgress) {
            ((MainBasesActivity) activity).showLoading(true, "Loading");
        }

        String temPath = playlist.getPath();
        // The alternate path replaces the main one only when it is non-empty and a user is logged
        // in.
        if (!playlist.getAltPath().equals("") && LoginManager.instant().getUser() != null) temPath = playlist.getAltPath();

        // Lower-casing applies only to the URL test; the request uses the path as written, and
        // anything that does not match is treated as a local file path.
        if (Patterns.WEB_URL.matcher(temPath.toLowerCase()).matches()) {
            final String path = temPath;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, path,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String string) {
                            Log.i("Get volley response");
                            // The body is decoded with the declared charset, or UTF-8 when
                            // none is given.
                            ParseTask task = new ParseTask(context, playlist, string, isAdd);
                            task.start(null, null);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (onLoadData != null) onLoadData.onLoadDataError(error.getLocalizedMessage());
                    if (activity instanceof MainBasesActivity)
                        ((MainBasesActivity) activity).showLoading(false, null);
                }
            }) {
                @Override
                public void deliverError(VolleyError error) {
                    Log.d("deliverError");
                    String errorStr = null;
                    if (error.networkResponse == null) {
                        errorStr = "Network Error!";
                    }
                    if (error instanceof TimeoutError) {
                        errorStr = "Timeout Error!";
                    }
                    if (errorStr != null) {
                        if (onLoadData != null) onLoadData.onLoadDataError(errorStr);
                        if (activity instanceof MainBasesActivity)
                            ((MainBasesActivity) activity).showLoading(false, null);
                        return;
                    }
                    // Reached only when a response exists, so networkResponse is not null at this
                    // point.
                    int statusCode = error.networkResponse.statusCode;
                    // Volley delivers these redirect codes as errors, so the Location header is
                    // requested once more by hand. The redirect request has no deliverError
                    // override, so a second redirect goes to its error listener.
                    if (HttpURLConnection.HTTP_MOVED_PERM == statusCode ||
                            statusCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                            statusCode == HttpURLConnection.HTTP_SEE_OTHER) {
                        //Redirect URL from location header
                        String location = error.networkResponse.headers.get("Location");
                        Log.d("Location: " + location);
                        StringRequest redirectRequest = new StringRequest(Request.Method.GET, location,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String string) {
                                        Log.i("Get volley response");
                                        ParseTask task = new ParseTask(context, playlist, string, isAdd);
                                        task.start(null, null);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (onLoadData != null)
                                    onLoadData.onLoadDataError(error.getLocalizedMessage());
                                if (activity instanceof MainBasesActivity)
                                    ((MainBasesActivity) activity).showLoading(false, null);
                            }
                        }) {
                            @Override
                            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                                return parseWithUtf8Default(response);
                            }
                        };
                        VolleyRequest.sharedInstant().addRequestWithRedirect(redirectRequest, TAG);
                    } else {
                        // Any other status code takes Volley's default route, which ends in the
                        // onErrorResponse listener above.
                        super.deliverError(error);
                    }
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    return parseWithUtf8Default(response);
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }
            };
            // Both calls use TAG, and the cancel comes before the add, so it cannot affect the
            // request just built.
            VolleyRequest.sharedInstant().cancelRequestWithRedirect(TAG);
            VolleyRequest.sharedInstant().addRequestWithRedirect(stringRequest, TAG);
        } else {
            // A non-URL path is stored as type 0, so the offline check above will not block this
            // playlist.
            playlist.setType(0);
            final File file = new File(temPath);
            if (file.exists()) {
                final byte[] tempB = PlaylistParser.readBytesFromFile(temPath);
                if (tempB != null) {
                    // File bytes are decoded as UTF-8 with no charset detection.
                    String tempS = new String(tempB, UTF_8);
                    ParseTask task = new ParseTask(context, playlist, tempS, isAdd);
                    task.start(null, null);
                }
            }
            // This hides the indicator as soon as parsing starts. When the file is missing or
            // reads as null, this is the only step that runs, and no callback fires.
            if (activity instanceof MainBasesActivity)
                ((MainBasesActivity) activity).showLoading(false, null);
        }
    }

	/**
	 * An inner, non-static class, so onPostExecute can reach the outer activity and onLoadData.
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
		protected Object doInBackground(Object... arg0) {
            // The parser gets the playlist object along with the text, and its ParseResult carries
            // either an error text or the code used below.
            return PlaylistParser.M3UParser(response, playlist);
		}

		@Override
		protected void onPostExecute(Object obj) {
			// A result that is not a ParseResult is ignored apart from the log line.
			if (obj instanceof PlaylistParser.ParseResult) {
                if (activity instanceof MainBasesActivity)
                    ((MainBasesActivity) activity).showLoading(false, null);

                PlaylistParser.ParseResult result = (PlaylistParser.ParseResult) obj;

				if (result.getError() != null) {
					if (onLoadData != null) {
						onLoadData.onLoadDataError(result.getError());
                    }
                } else {
					// When adding, PlaylistManager receives the callback along with the playlist;
					// otherwise the playlist goes straight to onLoadDataSuccess.
					if (isAdd) {
                        PlaylistManager.sharedInstant().addPlaylist(context, onLoadData, playlist);
                    } else {
                        onLoadData.onLoadDataSuccess(playlist);
                    }

                    // Channels are updated only when the playlist holds at least one channel,
                    // using the parser's code and the playlist id.
                    if (!playlist.getChannelList().isEmpty()) {
                        PlaylistManager.updateChannel(activity, result.getCode(), playlist.getId());
                    }
                }
            }

			Log.i("Parse success!");
        }
    }
}
