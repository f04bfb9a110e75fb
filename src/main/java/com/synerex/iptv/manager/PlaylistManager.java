/*
 * Keeps the app's playlists and favourite channels in step with a remote server, using the static
 * lists held by Playlist and Channel as the local copy. Each network call builds a Volley
 * StringRequest whose getParams supplies form fields, usually UserId and Token from the logged-in
 * user. The request goes into the shared VolleyRequest queue, and the reply's "Result" field
 * decides success. Loading runs loadPlaylist, then playlistFromJsonArray to merge server entries
 * into Playlist.playlists, then uploadPlaylistsUnsync to push local ones, and only then tells the
 * delegate. Favourite and playlist edits change local state first and then tell the server;
 * outcomes come back through delegates, toasts or log lines.
 */
package com.synerex.iptv.manager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.synerex.iptv.R;
import com.synerex.iptv.interfaces.IAsyncTask;
import com.synerex.iptv.model.ListChannelHelper;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.model.entity.Thumb;
import com.synerex.iptv.model.entity.User;
import com.synerex.iptv.utils.AsyncTask;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.FileManager;
import com.synerex.iptv.utils.Log;
import com.synerex.iptv.utils.Toast;
import com.synerex.iptv.utils.VolleyRequest;
import com.synerex.iptv.view.ChannelActivity;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.fragment.FragmentControl;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistManager {

    /**
     * The single instance, created lazily by sharedInstant(); the static methods below work
     * without it.
     */
    private static PlaylistManager sharedInstant;
    /**
     * Set only through setContext and read only by syncFavourite for its toasts and string
     * lookups, so setContext must run before syncFavourite is used.
     */
    private Context context;

    /**
     * Only the first call creates the instance, and only then is Playlist.playlists replaced with
     * an empty list; later calls return the same object and leave the list alone.
     */
    public static PlaylistManager sharedInstant() {
        if (sharedInstant == null) {
            sharedInstant = new PlaylistManager();
            Playlist.playlists = new ArrayList<>();
        }
        return sharedInstant;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The delegate receives a message on a parse or network error. It receives null only via
     * uploadPlaylistsUnsync after a "Success" result, and "Response Error" for any other Result.
     */
    public void loadPlaylist(final Context context, final LoginManager.LoginDelegate delegate, final String userId, final String token) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PATH_GET_GET_PLAYLIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.w("Load playlists JSON: " + response);
                    JSONObject resultJSon = new JSONObject(response);
                    // Only an exact "Success" value goes on to the merge; a missing Result key or
                    // any other value reports "Response Error". If "Playlist" is absent,
                    // getJSONArray throws and the catch below passes the exception message to the
                    // delegate.
                    if (resultJSon.has("Result") && (resultJSon.getString("Result")).equals("Success")) {
                        playlistFromJsonArray(context, delegate, resultJSon.getJSONArray("Playlist"));
                    } else if (delegate != null) {
                        delegate.finish("Response Error");
                    }
                } catch (JSONException e) {
                    if (delegate != null) {
                        delegate.finish(e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null) {
                    delegate.finish(error.getLocalizedMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, so the userId and token captured
                // from the call are sent as they were when loadPlaylist ran.
                Map<String, String> params = new HashMap<>();
                params.put("UserId", userId);
                params.put("Token", token);

                return params;
            }
        };

        VolleyRequest.sharedInstant().addRequest(stringRequest);
    }

    /**
     * Merges the server's playlist array into Playlist.playlists. Local type 0 entries are matched
     * by id and type 1 entries by path, and server entries with no match are added. Uploaded local
     * playlists the server no longer lists are removed. It then hands off to
     * uploadPlaylistsUnsync, which is what finally calls the delegate.
     */
    private void playlistFromJsonArray(Context context, LoginManager.LoginDelegate delegate, JSONArray jArrPlaylist) {
        // Recreates the list if another path left it null, so the loop over Playlist.playlists
        // below does not fail.
        if (Playlist.playlists == null) {
            Playlist.playlists = new ArrayList<>();
        }
        boolean isPlaylist;
        List<Playlist> addList = new ArrayList<>();
        // Starts as every playlist getUploadedPlaylist returns; the loop takes out each one the
        // server still reports, and whatever is left is treated as deleted on the server and
        // removed below.
        List<Playlist> removeList = Playlist.getUploadedPlaylist();
        if (jArrPlaylist != null) {
            int length = jArrPlaylist.length();
            for (int i = 0; i < length; i++) {
                try {
                    // A malformed element throws JSONException, which is logged below, and the
                    // loop moves on to the next element, so one bad entry does not stop the merge.
                    Playlist playlist = playlistFromJSONObj(jArrPlaylist.getJSONObject(i));
                    isPlaylist = false;
                    // Only the first matching local playlist is merged with the server one
                    for (Playlist p : Playlist.playlists) {
                        // For a local type 0 playlist whose path differs from the server's, the
                        // local path is kept, the server link is stored as the alternate path, and
                        // the server file name is copied in. For example, local id 12 at path A
                        // and server id 12 at link B leaves the local path A with alternate path
                        // B.
                        if (p.getType() == 0 && p.getId() == playlist.getId()) {
                            isPlaylist = true;
                            if (!p.getPath().equals(playlist.getPath())) {
                                p.setId(playlist.getId())
                                        .setAltPath(playlist.getPath())
                                        .setFileName(playlist.getFileName());
                            }
                            // This runs after the update above, so a playlist whose file name was
                            // just copied always matches here and stays out of the removal set;
                            // removal depends on Playlist.equals matching the parsed object to the
                            // list entry.
                            if (p.getFileName().equals(playlist.getFileName())) {
                                removeList.remove(playlist);
                            }
                            break;
                        } else if (p.getType() == 1 && p.getPath().equals(playlist.getPath())) {
                            p.setName(playlist.getName());
                            if (playlist.getType() == 0) {
                                p.setType(0);
                            }
                            isPlaylist = true;
                            break;
                        }
                    }
                    // Server entries with no local match are queued once; contains relies on
                    // Playlist.equals, so repeats within one response are added only once.
                    if (!isPlaylist && !addList.contains(playlist)) {
                        addList.add(playlist);
                    }
                } catch (JSONException e) {
                    Log.w(e.getMessage());
                }
            }
        }

        // Deletions are applied before the new entries are added, and both happen before the
        // upload step reads the list of playlists not yet uploaded.
        if (!removeList.isEmpty()) {
            Playlist.removePlaylists(removeList);
        }
        Playlist.addPlaylists(addList);
        // The completion log line below is written once the upload step has been started; when
        // uploads are needed they run on a background task and may still be going.
        uploadPlaylistsUnsync(context, delegate);
        Log.w("Load playlists complete");
    }

    /**
     * Pushes every playlist that getNotUploadPlaylist returns. With none, the delegate finishes
     * with null at once. Otherwise the uploads run inside an AsyncTask and the delegate finishes
     * with null from onComplete. Each upload gets a null delegate, so no result for a single
     * playlist comes back here.
     */
    static void uploadPlaylistsUnsync(Context context, final LoginManager.LoginDelegate delegate) {
        // The list is taken before the task starts, so playlists added while it runs are not part
        // of this pass.
        final List<Playlist> playlists = Playlist.getNotUploadPlaylist();
        if (playlists.isEmpty()) {
            if (delegate != null) {
                delegate.finish(null);
            }
            return;
        }
        AsyncTask asyncTask = new AsyncTask(context);
        asyncTask.setOnCompleteTaskListener(new IAsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int id, Object data) {
                if (delegate != null) {
                    delegate.finish(null);
                }
            }
        });
        asyncTask.start(null, new IAsyncTask.ITask() {
            @Override
            public Object executeTask(Object obj) {
                for (final Playlist p : playlists) {
                    // Uploads need an Activity; with any other Context no upload is sent, but
                    // onComplete still finishes the delegate.
                    if (context instanceof Activity) {
                        uploadPlaylistToServer((Activity) context, p, null);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Resets all shared playlist and channel state, including a current playlist id of -1,
     * typically when the user's session data is dropped.
     */
    public static void clearData() {
        Playlist.clearPlaylists();
        Playlist.setCurrentId(-1);
        Channel.resetData();
    }

    /**
     * Keys absent from the object leave the Playlist's defaults in place; "link" becomes the path
     * and "local_file" the file name. A present key holding the wrong type, such as a non-numeric
     * "id", throws JSONException to the caller.
     */
    private Playlist playlistFromJSONObj(JSONObject jsonPlaylist) throws JSONException {
        Playlist playlist = new Playlist();

        if (jsonPlaylist.has("id")) {
            playlist.setId(jsonPlaylist.getInt("id"));
        }
        if (jsonPlaylist.has("name")) {
            playlist.setName(jsonPlaylist.getString("name"));
        }
        if (jsonPlaylist.has("link")) {
            playlist.setPath(jsonPlaylist.getString("link"));
        }
        if (jsonPlaylist.has("user_id")) {
            playlist.setUserId(jsonPlaylist.getInt("user_id"));
        }
        if (jsonPlaylist.has("date")) {
            playlist.setDate(jsonPlaylist.getString("date"));
        }
        if (jsonPlaylist.has("type")) {
            playlist.setType(jsonPlaylist.getInt("type"));
        }
        if (jsonPlaylist.has("local_file")) {
            playlist.setFileName(jsonPlaylist.getString("local_file"));
        }
        return playlist;
    }

    /**
     * Entries that fail to parse are printed and skipped, so the returned list can be shorter than
     * the array; a null array gives an empty list.
     */
    private static List<Channel> favouriteFromJsonArray(JSONArray jArrFavourite) {
        List<Channel> list = new ArrayList<>();
        if (jArrFavourite != null) {
            int length = jArrFavourite.length();
            for (int i = 0; i < length; i++) {
                try {
                    list.add(favouriteFromJSONObj(jArrFavourite.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Builds a Channel from a server favourite entry. The playlist id is set to -1, the "link"
     * value becomes the channel id, and "url" holds Base64 text that is decoded to a UTF-8 string.
     * Base64.decode throws IllegalArgumentException on malformed input, and that exception leaves
     * this method.
     */
    private static Channel favouriteFromJSONObj(JSONObject jsonFavourite) throws JSONException {
        Channel channel = new Channel();
        channel.setPlaylistId(-1);

        if (jsonFavourite.has("link")) {
            channel.setId(jsonFavourite.getString("link"));
        }
        if (jsonFavourite.has("rescan")) {
            channel.setRescan(jsonFavourite.getInt("rescan"));
        }
        if (jsonFavourite.has("lastOnline")) {
            channel.setLastUpdate(jsonFavourite.getString("lastOnline"));
        }
        if (jsonFavourite.has("logo")) {
            channel.setLogo(jsonFavourite.getString("logo"));
        }
        if (jsonFavourite.has("name")) {
            // Surrounding whitespace is trimmed from the name; other fields are stored as
            // received.
            channel.setName(jsonFavourite.getString("name").trim());
        }
        if (jsonFavourite.has("url")) {
            String urlEncoded = jsonFavourite.getString("url");
            byte[] data = Base64.decode(urlEncoded, Base64.DEFAULT);
            String s = null;
            try {
                s = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            channel.setUrl(s);
        }
        return channel;

    }

    /**
     * Refreshes the logo, rescan and last-update fields of one playlist's channels from the
     * server. The objChannel argument must be a String of codes, or the cast throws
     * ClassCastException. Nothing is requested when the playlist is unknown or has no channels.
     * The reply is parsed on a new thread, and the screen refresh is posted back to the UI thread.
     */
    public static void updateChannel(final Activity activity, Object objChannel, int playlistId) {
        final String finalCode = (String) objChannel;
        final Playlist pl = Playlist.getPlaylistById(playlistId);
        if (pl == null || pl.getChannelList() == null || pl.getChannelList().isEmpty()) {
            return;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.GET_STREAM_BY_CODE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w("Update channel JSON: " + response);
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("Result") && (jsonObject.getString("Result")).equals("Success")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<Channel> list;
                                try {
                                    list = favouriteFromJsonArray(jsonObject.getJSONArray("Channels"));
                                } catch (JSONException e) {
                                    return;
                                }
                                // The snapshot copies only references, so the setters below change
                                // the Channel objects inside the playlist itself. Iterating the
                                // copy is not disturbed if the playlist's list changes meanwhile.
                                CopyOnWriteArrayList<Channel> cocChannels = new CopyOnWriteArrayList<>(pl.getChannelList());

                                if (!cocChannels.isEmpty()) {
                                    for (Channel channel : cocChannels) {
                                        for (Channel temp : list) {
                                            // Every server entry is compared with every local
                                            // channel, matching on channel id; with 200 local
                                            // channels and 50 returned that is 10,000 comparisons.
                                            // If the server repeats an id, the last match wins.
                                            if (temp.getId().equals(channel.getId())) {
                                                channel.setLogo(temp.getLogo()).setRescan(temp.getRescan()).setLastUpdate(temp.getLastUpdate());
                                            }
                                        }
                                    }
                                }
                                // View updates must run on the main thread, so the notifications
                                // are posted through the activity instead of being made from this
                                // worker thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The updated playlist is made current before the screens
                                        // are told to redraw, so they show this playlist's
                                        // channels.
                                        Playlist.setCurrentId(pl.getId());
                                        if (activity instanceof ChannelActivity) {
                                            ((ChannelActivity) activity).notifyUpdate();
                                        }
                                        FragmentControl.instant().updateChannel(false);
                                        Log.w("Update channel complete");

                                    }
                                });
                            }
                        }).start();

                    }
                } catch (JSONException e) {
                    Log.w(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w(error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Codes", finalCode);
                return params;
            }
        };
        // Any request still queued under the "update_channel" tag is cancelled before this one is
        // added under the same tag, so a later call can replace an earlier one that has not
        // answered.
        VolleyRequest.sharedInstant().cancelRequest("update_channel");
        VolleyRequest.sharedInstant().addRequest(stringRequest, "update_channel");
    }

    /**
     * Without a logged-in user the delegate finishes at once. On a parse or network error it
     * receives the message.
     */
    public static void loadFavourite(final Activity activity, final MainActivity.Delegate delegate) {
        // Captured for getParams, which runs later when Volley builds the body; the delegate is
        // called without a null check on every path, so callers must pass one.
        final User LoggedUser = LoginManager.instant().getUser();
        if (LoggedUser == null) {
            delegate.onFinish();
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PATH_GET_FAVOURITES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w("Load favourite complete with data: " + response);
                try {
                    JSONObject respJSon = new JSONObject(response);
                    // Parsed favourites arrive with playlist id -1 and are handed to
                    // Channel.addFavourteList; a missing "FavChannels" key throws and is reported
                    // through onFinish with the exception message.
                    Channel.addFavourteList(favouriteFromJsonArray(respJSon.getJSONArray("FavChannels")));
                    delegate.onFinish();
                } catch (JSONException e) {
                    delegate.onFinish(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                delegate.onFinish(error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("UserId", String.valueOf(LoggedUser.getUserId()));
                params.put("Token", LoggedUser.getToken());
                return params;
            }
        };
        VolleyRequest.sharedInstant().addRequest(stringRequest);
    }

    /**
     * Toggles a channel's favourite state. isFavourite records the state before the change, and it
     * decides both the icon and the Like flag sent to the server. The local list and thumbnails
     * are updated first. The server is told only when a user is logged in, and its answer does not
     * undo the local change.
     */
    public void addFavourite(final Context context, final View view, final Channel channel, final int unlikeResId, final int likeRedId) {
        final boolean isFavourite = Channel.getFavourites().contains(channel);
        if (!isFavourite) {
            Channel.addFavouriteChannel(channel);
            if (context instanceof MainActivity) {
                // The new favourite's thumbnail is loaded only when the context is a MainActivity;
                // other contexts get just the list change.
                Thumb thumb = Thumb.channelToThumb(channel, 2);
                ((MainActivity) context).loadThumbThread(thumb);
            }
        } else {
            Channel.deleteFavouriteChannel(channel);
            if (context instanceof MainActivity) {
                ((MainActivity) context).removeChannelFromListLoadThumb(channel);
            }
        }
        // A non-null view must be an ImageView, or the cast below throws. When the channel was a
        // favourite and has just been removed, likeRedId is shown; when it has just been added,
        // unlikeResId is shown.
        if (view != null) {
            FragmentControl.instant().updateFavourite();
            int resId = isFavourite ? likeRedId : unlikeResId;
            ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(context, resId));
        }
        final User LoggedUser = LoginManager.instant().getUser();
        if (LoggedUser != null) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PATH_ADD_FAVOURITES, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject resultJSon = new JSONObject(response);
                        if (resultJSon.has("Result") && (resultJSon.getString("Result")).equals("Success")) {
                            // A failed server call is only logged or toasted; the local favourite
                            // list keeps the change either way.
                            Log.i(context.getResources().getString(R.string.channel_added_to_server));
                        } else {
                            Log.w("Sync to server error!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.show(context, error.getMessage(), 1);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("UserId", String.valueOf(LoggedUser.getUserId()));
                    params.put("Token", LoggedUser.getToken());
                    params.put("Codes", channel.getId());
                    params.put("PlaylisId", String.valueOf(channel.getPlaylistId()));
                    // Like is 0 when the channel was removed and 1 when it was added, matching the
                    // local toggle above.
                    params.put("Like", String.valueOf(isFavourite ? 0 : 1));
                    return params;
                }
            };
            VolleyRequest.sharedInstant().addRequest(stringRequest);
        }
    }

    /**
     * Sends all local favourites to the server as one Like request. It uses the context field, so
     * setContext must have been called. With no favourites it shows the channel_added_to_server
     * message and returns without a request.
     */
    public void syncFavourite(final Activity activity, final User loggedUser) {
        String allFavourteID = "";
        if (Channel.getFavourites().isEmpty()) {
            Toast.show(context, context.getResources().getString(R.string.channel_added_to_server), 2);
            return;
        }

        // Ids are joined with "|"; for favourites "a", "b" and "c" this builds "a|b|c|", and the
        // substring below cuts the trailing separator to give "a|b|c".
        for (Channel c : Channel.getFavourites()) {
            allFavourteID = allFavourteID + c.getId() + "|";
        }
        final String finalCode = allFavourteID.substring(0, allFavourteID.length() - 1);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PATH_ADD_FAVOURITES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resultJSon = new JSONObject(response);
                    if (resultJSon.has("Result") && (resultJSon.getString("Result")).equals("Success")) {
                        Toast.show(context, context.getResources().getString(R.string.channel_added_to_server), 2);
                    } else {
                        Toast.show(context, "Sync to server error!", 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.show(context, error.getMessage(), 1);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("UserId", String.valueOf(loggedUser.getUserId()));
                params.put("Token", loggedUser.getToken());
                params.put("Codes", finalCode);
                params.put("Like", String.valueOf(1));
                return params;
            }
        };

        VolleyRequest.sharedInstant().addRequest(stringRequest);
    }

    /**
     * Decides whether a playlist needs its file uploaded. Type 1 playlists and sample paths are
     * not uploaded, and the delegate gets (null, path). Other playlists are read through
     * FileManager.readPlaylistFile and passed to uploadContent along with the logged-in user. The
     * delegate's first argument is an error message and the second is a link.
     */
    public static void uploadPlaylistToServer(final Activity activity, final Playlist pl, MainActivity.Delegate delegate) {
        final User LoggedUser = LoginManager.instant().getUser();

        if (pl.getType() == 1 || (pl.getType() == 0 && pl.getPath().contains(Constants.URL_SAMPLE)) || pl.getPath().toLowerCase().equals(Constants.URL_SAMPLE_PLAYLIST)) {
            delegate.onFinish(null, pl.getPath());
        } else {
            String[] readFileResult = FileManager.readPlaylistFile(pl);
            // readPlaylistFile returns a two-slot array: slot 0 holds an error message or null,
            // and slot 1 holds the file content, used only when slot 0 is null.
            if (readFileResult[0] == null) {
                uploadContent(pl, readFileResult[1], LoggedUser, delegate);
            } else {
                if (delegate != null) {
                    delegate.onFinish(readFileResult[0], null);
                }
            }
        }
    }


    /**
     * Sends a playlist's M3U content to the server and applies the reply to the local entry. The
     * content is Base64-encoded from UTF-8 bytes, and the local playlist id goes out as "Key". The
     * reply's Key is used to find that playlist again, which then takes the server's link, id and
     * date. The delegate gets (error, null) on failure and (null, link) on success.
     */
    public static void uploadContent(final Playlist playlist, String content, final User loggedUser, final MainActivity.Delegate delegate) {
        String dataM3U;
        try {
            dataM3U = Base64.encodeToString(content.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            delegate.onFinish(e.getMessage(), null);
            return;
        }
        // Encoding empty content yields an empty string, so this check replaces it with the
        // literal "#EXTM3U", sent as plain text rather than Base64.
        if (content.equals("")) {
            dataM3U = "#EXTM3U";
        }

        final String finalDataM3U = dataM3U;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PATH_GET_SHARE_PLAYLIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resultJSon = new JSONObject(response);
                    // A reply with no Result key triggers no delegate call at all; any Result
                    // other than "Failed" is treated as success.
                    if (resultJSon.has("Result")) {
                        if (resultJSon.getString("Result").equals("Failed")) {
                            String reason = "Create file error!";
                            if (resultJSon.has("Reason")) {
                                reason = resultJSon.getString("Reason");
                            }
                            if (delegate != null)
                                delegate.onFinish(reason, null);
                        } else {
                            // Key echoes the local id sent in the request, so this finds the
                            // playlist the upload was made for even though its id may change
                            // below; if none is found the delegate gets "Upload Fail".
                            Playlist pl = Playlist.getPlaylistById(Integer.valueOf(resultJSon.getString("Key")));

                            if (pl != null) {
                                if (resultJSon.has("PlaylistLink")) {
                                    pl.setAltPath(resultJSon.getString("PlaylistLink"));
                                }

                                if (resultJSon.has("PlaylistId")) {
                                    // The local id is replaced by the server's PlaylistId before
                                    // updatePlaylist runs, so that call, and any later lookup by
                                    // id, uses the server's number.
                                    pl.setId(Integer.valueOf(resultJSon.getString("PlaylistId")));
                                }

                                if (resultJSon.has("Date")) {
                                    // Spaces in the server date are stored as %20, so a value such
                                    // as "x y" is kept as "x%20y".
                                    pl.setDate(resultJSon.getString("Date").replace(" ", "%20"));
                                }
                                Playlist.updatePlaylist(pl.getId());
                                if (delegate != null)
                                    delegate.onFinish(null, pl.getAltPath());
                            } else {
                                if (delegate != null)
                                    delegate.onFinish("Upload Fail", null);
                            }
                        }
                    }
                } catch (JSONException e) {
                    if (delegate != null)
                        delegate.onFinish(e.getMessage(), null);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null) {
                    delegate.onFinish(error.getMessage(), null);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("UserId", String.valueOf(loggedUser.getUserId()));
                params.put("Token", loggedUser.getToken());
                params.put("PlaylistName", playlist.getName());
                params.put("Key", String.valueOf(playlist.getId()));
                params.put("File", playlist.getFileName());
                params.put("Data", finalDataM3U);
                return params;
            }
        };
        VolleyRequest.sharedInstant().addRequest(stringRequest);
    }

    /**
     * Renames a playlist on the server, sending its current id and the new name. With no logged-in
     * user it returns without calling the delegate. On every other path the delegate is called
     * with no arguments on success or a message on failure, so it must not be null.
     */
    public static void renamePlaylistInServer(final Playlist pl, final String name, final MainActivity.Delegate delegate) {
        final User LoggedUser = LoginManager.instant().getUser();
        if (LoggedUser == null) {
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PATH_RENAME, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resultJSon = new JSONObject(response);

                    if (resultJSon.has("Result") && (resultJSon.getString("Result")).equals("Success")) {
                        delegate.onFinish();
                    } else {
                        delegate.onFinish("Response Error");
                    }
                } catch (JSONException e) {
                    delegate.onFinish(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                delegate.onFinish(error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("UserId", String.valueOf(LoggedUser.getUserId()));
                params.put("Token", LoggedUser.getToken());
                params.put("ID", String.valueOf(pl.getId()));
                params.put("Name", name);

                return params;
            }
        };
        VolleyRequest.sharedInstant().addRequest(stringRequest);
    }

    /**
     * Serialises the playlist's channels with FileManager.channelsToData and uploads them as new
     * content. Failure shows the upload_fail message. On success the returned link is also stored
     * as the alternate path on the object passed in.
     */
    public static void createNewPlaylistInServer(final Activity activity, final Playlist playlist, User loggedUser) {
        String content = FileManager.channelsToData(playlist.getChannelList());
        uploadContent(playlist, content, loggedUser, new MainActivity.Delegate() {
            @Override
            public void onFinish(Object... objects) {
                // Follows uploadContent's delegate convention: slot 0 is an error or null, and
                // slot 1 is the link when slot 0 is null.
                if (objects[0] != null) {
                    Toast.show(activity, activity.getResources().getString(R.string.upload_fail), 1);
                } else {
                    String link = (String) objects[1];
                    playlist.setAltPath(link);
                }
            }

        });
    }

    /**
     * Removes the channels from the local favourites first, then, for a logged-in user, sends a
     * Like of 0 for all their ids joined by "|". With a user logged in the list must not be empty,
     * since both the substring below and channels.get(0) need at least one channel.
     */
    public void deleteListChannel(final Context context, final List<Channel> channels) {
        Channel.deleteFavouriteList(channels);
        final User loggedUser = LoginManager.instant().getUser();
        if (loggedUser != null) {
            String allFavourteID = "";
            for (Channel c : channels) {
                allFavourteID = allFavourteID + c.getId() + "|";
            }
            final String finalCode = allFavourteID.substring(0, allFavourteID.length() - 1);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PATH_ADD_FAVOURITES, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject resultJSon = new JSONObject(response);
                        if (resultJSon.has("Result") && (resultJSon.getString("Result")).equals("Success")) {
                            Log.i(context.getResources().getString(R.string.channel_added_to_server));
                        } else {
                            Log.w("Sync to server error!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.show(context, error.getMessage(), 1);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("UserId", String.valueOf(loggedUser.getUserId()));
                    params.put("Token", loggedUser.getToken());
                    // Only the first channel's playlist id is sent, so the channels passed in are
                    // expected to share one playlist.
                    params.put("PlaylistId", String.valueOf(channels.get(0).getPlaylistId()));
                    params.put("Like", String.valueOf(0));
                    params.put("Codes", finalCode);
                    return params;
                }
            };
            VolleyRequest.sharedInstant().addRequest(stringRequest);
        }
    }

    /**
     * Registers a playlist before it is handed to onLoadDataFinish. Type 0 playlists, or any
     * playlist when no user is logged in, are passed on at once without a request. For type 1 the
     * server's PlaylistId replaces the local id before the callback. A failed or malformed reply
     * only shows a toast or prints, so the callback is never reached; other types get no callback.
     */
    public void addPlaylist(final Context context, ListChannelHelper.OnLoadData onLoadDataFinish, final Playlist playlist) {
        final User user = LoginManager.instant().getUser();

        if (playlist.getType() == 0 || user == null) {
            onLoadDataFinish.onLoadDataSuccess(playlist);
            return;
        }
        if (playlist.getType() == 1) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    Constants.PATH_ADD_PLAYLIST, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject resultJSon = new JSONObject(response);
                        if (resultJSon.has("Result") && (resultJSon.getString("Result")).equals("Success")) {
                            playlist.setId(resultJSon.getInt("PlaylistId"));
                            onLoadDataFinish.onLoadDataSuccess(playlist);
                        } else {
                            Toast.show(context, context.getString(R.string.error_add_playlist), 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.show(context, error.getLocalizedMessage(), 1);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The user is read again when Volley builds the body, and this local variable
                    // hides the one captured above.
                    User user = LoginManager.instant().getUser();
                    params.put("UserId", String.valueOf(user.getUserId()));
                    params.put("Token", user.getToken());
                    params.put("Name", playlist.getName());
                    params.put("Link", playlist.getPath());
                    params.put("Date", playlist.getDate());

                    return params;
                }
            };
            VolleyRequest.sharedInstant().addRequest(stringRequest);
        }
    }

    /**
     * Deletes a playlist locally first, then on the server when a user is logged in. Only type 1
     * playlists and type 0 playlists that were uploaded, shown by a sample path or a non-empty
     * alternate path, are sent. On success the entry is dropped from Playlist.playlists and the
     * playlist view is refreshed.
     */
    public static void deletePlaylist(final Context context, final Playlist playlist) {
        Playlist.deleteLocalPlaylist(context, playlist);
        final User user = LoginManager.instant().getUser();
        if (user == null) {
            return;
        }

        boolean isUploadFile = playlist.getType() == 0 && (playlist.getPath().contains(Constants.URL_SAMPLE) || !playlist.getAltPath().equals(""));
        if (playlist.getType() == 1 || isUploadFile) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    Constants.PATH_DELETE_PLAYLIST, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject resultJSon = new JSONObject(response);
                        if (resultJSon.has("Result") && (resultJSon.getString("Result")).equals("Success")) {
                            // deleteLocalPlaylist has already run above; List.remove returns false
                            // without error if the entry is no longer in the list.
                            Playlist.playlists.remove(playlist);
                            FragmentControl.instant().updatePlaylist(true);
                        } else {
                            Toast.show(context, context.getString(R.string.error_delete_playlist), 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.show(context, error.getLocalizedMessage(), 1);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("UserId", String.valueOf(user.getUserId()));
                    params.put("Token", user.getToken());
                    // Besides the user id and token, the playlist is identified to the server only
                    // by its date.
                    params.put("Date", playlist.getDate());

                    return params;
                }
            };
            VolleyRequest.sharedInstant().addRequest(stringRequest);
        }
    }
}
