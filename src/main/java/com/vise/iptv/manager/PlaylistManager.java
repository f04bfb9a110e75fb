/*
 * Keeps the in-memory Playlist and Channel stores in step with a remote server for playlists and
 * favourite channels. Each server call builds a Volley POST StringRequest whose getParams supplies
 * the user's id and token plus call-specific fields, and queues it through VolleyRequest.
 * Responses are parsed as JSON, checked for a "Result" field, and reported through delegates,
 * toasts or log lines. Loading runs loadPlaylist, then the playlistFromJsonArray merge, then
 * uploadPlaylistsUnsync, which calls uploadPlaylistToServer and uploadContent for each playlist.
 * The delete and favourite methods change local state first and contact the server only when
 * LoginManager has a user.
 */
package com.vise.iptv.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vise.iptv.interfaces.IAsyncTask;
import com.vise.iptv.model.ListChannelHelper;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.Playlist;
import com.vise.iptv.model.entity.Thumb;
import com.vise.iptv.model.entity.User;
import com.vise.iptv.utils.AsyncTask;
import com.vise.iptv.utils.Constants;
import com.vise.iptv.utils.FileManager;
import com.vise.iptv.utils.Log;
import com.vise.iptv.utils.Toast;
import com.vise.iptv.utils.VolleyRequest;
import com.vise.iptv.view.ChannelActivity;
import com.vise.iptv.view.MainActivity;
import com.vise.iptv.view.fragment.FragmentControl;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import np.NPFog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistManager {

    /**
     * Set only by setContext and read only by syncFavourite, so setContext must run on the shared
     * instance before syncFavourite is used.
     */
    private Context context;
    /**
     * Created lazily by sharedInstant; every instance method is reached through this one object.
     */
    private static PlaylistManager sharedInstant;

    /**
     * Resets only the shared static stores: the playlist list, the current playlist id and the
     * channel data. Nothing is sent to the server.
     */
    public static void clearData() {
        Playlist.clearPlaylists();
        Playlist.setCurrentId(-1);
        Channel.resetData();
    }

    /**
     * The delegate receives an (error, path) pair from uploadContent. A non-null error shows a
     * toast. Otherwise the returned server link becomes this object's alt path, which also marks
     * it as server-held for deletePlaylist.
     */
    public static void createNewPlaylistInServer(final Activity activity, final Playlist playlist, User user) {
        uploadContent(playlist, FileManager.channelsToData(playlist.getChannelList()), user, new MainActivity.Delegate() {
            @Override
            public void onFinish(Object... obj) {
                if (obj[0] != null) {
                    Toast.show(activity, activity.getResources().getString(NPFog.d(2105955394)), 1);
                } else {
                    String path = (String) obj[1];
                    playlist.setAltPath(path);
                }
            }
        });
    }

    public static void deletePlaylist(final Context context, final Playlist playlist) {
        // The local delete happens before the user check, so a logged-out user still loses the
        // playlist locally and no request is made.
        Playlist.deleteLocalPlaylist(context, playlist);
        final User user = LoginManager.instant().getUser();
        if (user == null) return;
        // The && binds inside the parentheses. A type-0 playlist counts as server-held if its path
        // contains URL_SAMPLE or it has a non-empty alt path from an earlier upload. For example,
        // a type-0 playlist with a local file path and alt path "" sends no request.
        boolean isServer = playlist.getType() == 0 && (playlist.getPath().contains(Constants.URL_SAMPLE) || !playlist.getAltPath().equals(""));
        if (playlist.getType() == 1 || isServer) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PATH_DELETE_PLAYLIST, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("Result") && jsonObject.getString("Result").equals("Success"))  {
                            // The playlist is removed from the shared list again only on confirmed
                            // success, and the playlist view is then refreshed.
                            Playlist.playlists.remove(playlist);
                            FragmentControl.instant().updatePlaylist(true);
                        } else {
                            Toast.show(context, context.getString(NPFog.d(2105955730)), 1);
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
                    // The server identifies the playlist to delete by its Date value, not by its
                    // id.
                    params.put("Date", playlist.getDate());
                    return params;
                }
            };
            VolleyRequest.sharedInstant().addRequest(stringRequest);
        }
    }

    /**
     * Each key is optional, and a missing key leaves the Channel default. Every channel built here
     * gets playlist id -1, whether it comes from the favourites list or from the channel-update
     * response.
     */
    private static Channel favouriteFromJSONObj(JSONObject object) throws JSONException {
        Channel channel = new Channel();
        channel.setPlaylistId(-1);
        if (object.has("link")) {
            channel.setId(object.getString("link"));
        }
        if (object.has("rescan")) {
            channel.setRescan(object.getInt("rescan"));
        }
        if (object.has("lastOnline")) {
            channel.setLastUpdate(object.getString("lastOnline"));
        }
        if (object.has("logo")) {
            channel.setLogo(object.getString("logo"));
        }
        if (object.has("name")) {
            channel.setName(object.getString("name").trim());
        }
        if (object.has("url")) {
            // "url" holds Base64 of UTF-8 text and is decoded twice: first to bytes, then to a
            // String.
            byte[] data = Base64.decode(object.getString("url"), Base64.DEFAULT);
            String text = null;
            try {
                // If this conversion throws, text stays null and the channel's url is set to null.
                text = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            channel.setUrl(text);
        }
        return channel;
    }

    /**
     * A null array gives an empty list. An entry that fails to parse is logged and skipped, so the
     * result can be shorter than the array.
     */
    private static List<Channel> favouriteFromJsonArray(JSONArray jsonArray) {
        List<Channel> channelList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    channelList.add(favouriteFromJSONObj(jsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return channelList;
    }

    /**
     * The delegate is called with no arguments on success and with one message on failure. With no
     * user logged in it is called with no arguments, just as on success.
     */
    public static void loadFavourite(final Activity activity, final MainActivity.Delegate delegate) {
        final User user = LoginManager.instant().getUser();
        if (user == null) {
            delegate.onFinish();
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PATH_GET_FAVOURITES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w("Load favourite complete with data: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // getJSONArray throws when "FavChannels" is absent, so the delegate gets that
                    // exception's message and no favourites are added.
                    JSONArray jsonArray = object.getJSONArray("FavChannels");

                    Channel.addFavourteList(favouriteFromJsonArray(jsonArray));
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
                params.put("UserId", String.valueOf(user.getUserId()));
                params.put("Token", user.getToken());
                return params;
            }
        };
        VolleyRequest.sharedInstant().addRequest(stringRequest);
    }

    /**
     * Every field is optional, so a missing key leaves the Playlist default in place, for example
     * a type the caller then compares against 0 and 1.
     */
    private Playlist playlistFromJSONObj(JSONObject object) throws JSONException {
        Playlist playlist = new Playlist();
        if (object.has("id")) {
            playlist.setId(object.getInt("id"));
        }
        if (object.has("name")) {
            playlist.setName(object.getString("name"));
        }
        if (object.has("link")) {
            playlist.setPath(object.getString("link"));
        }
        if (object.has("user_id")) {
            playlist.setUserId(object.getInt("user_id"));
        }
        if (object.has("date")) {
            playlist.setDate(object.getString("date"));
        }
        if (object.has("type")) {
            playlist.setType(object.getInt("type"));
        }
        if (object.has("local_file")) {
            playlist.setFileName(object.getString("local_file"));
        }
        return playlist;
    }

    /**
     * Merges the server's playlists into the local store. Each server entry is matched against
     * local playlists: type-0 playlists match by id and type-1 playlists by path. A match updates
     * the local entry, and an entry with no match is appended. Local uploaded playlists that the
     * server did not confirm are then removed, and unsynced ones are uploaded.
     */
    private void playlistFromJsonArray(final Context context, final LoginManager.LoginDelegate delegate, final JSONArray jsonArray) {
        if (Playlist.playlists == null) {
            Playlist.playlists = new ArrayList<>();
        }
        List<Playlist> loadServerPlaylists = new ArrayList<>();
        // Starts as the playlists the store reports as uploaded. Confirmed entries are removed in
        // the loop, and whatever is left is deleted locally afterwards. Removal relies on
        // Playlist.equals matching the freshly parsed server object.
        List<Playlist> uploadPlaylistList = Playlist.getUploadedPlaylist();
        if (jsonArray != null) {
            // The label lets a match jump straight to the next server entry, so a matched entry is
            // never added to loadServerPlaylists.
            findPlay:
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    Playlist playlist = this.playlistFromJSONObj(jsonArray.getJSONObject(i));
                    for (Playlist pl : Playlist.playlists) {
                        if (pl.getType() == 0) {
                            if (pl.getId() == playlist.getId()) {
                                // Example: local id 5 with path "/a.m3u", server id 5 with a web
                                // link. The link becomes the alt path and the server file name is
                                // copied. setId gets the same id, so the id does not change.
                                if (!pl.getPath().equals(playlist.getPath()))
                                    pl.setId(playlist.getId()).setAltPath(playlist.getPath()).setFileName(playlist.getFileName());
                                // When the paths differed, the file name was just copied, so the
                                // names now match and the entry counts as confirmed. When the
                                // paths were equal, the stored names decide.
                                if (pl.getFileName().equals(playlist.getFileName())) {
                                    uploadPlaylistList.remove(playlist);
                                }
                                continue findPlay;
                            }
                        } else if (pl.getType() == 1) {
                            // A type-1 local entry takes the server name. It is promoted to type 0
                            // when the server reports type 0, which changes how later deletes and
                            // uploads treat it.
                            if (pl.getPath().equals(playlist.getPath())) {
                                pl.setName(playlist.getName());
                                if (playlist.getType() == 0) {
                                    pl.setType(0);
                                }
                                continue findPlay;
                            }
                        }
                    }
                    // contains, like remove above, goes through Playlist.equals, so a repeated
                    // server entry is added only once.
                    if (!loadServerPlaylists.contains(playlist)) {
                        loadServerPlaylists.add(playlist);
                    }
                } catch (JSONException e) {
                    Log.w(e.getMessage());
                }
            }
        }
        if (!uploadPlaylistList.isEmpty()) {
            Playlist.removePlaylists(uploadPlaylistList);
        }
        Playlist.addPlaylists(loadServerPlaylists);
        // The delegate is finished by uploadPlaylistsUnsync, not here, so callers hear back only
        // after that step.
        PlaylistManager.uploadPlaylistsUnsync(context, delegate);
        Log.w("Load playlists complete");
    }

    /**
     * With no user logged in, the method returns without calling the delegate. Otherwise the
     * delegate gets no arguments on success, or a message for a non-success result, bad JSON or a
     * network error.
     */
    public static void renamePlaylistInServer(Playlist playlist, String newName, MainActivity.Delegate delegate) {
        final User user = LoginManager.instant().getUser();
        if (user == null) return;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PATH_RENAME, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("Result") && jsonObject.getString("Result").equals("Success")) {
                        delegate.onFinish();
                    } else
                        delegate.onFinish("Response Error");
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
                params.put("UserId", String.valueOf(user.getUserId()));
                params.put("Token", user.getToken());
                // Unlike deletePlaylist, which sends Date, the rename identifies the playlist by
                // its id.
                params.put("ID", String.valueOf(playlist.getId()));
                params.put("Name", newName);
                return params;
            }
        };
        VolleyRequest.sharedInstant().addRequest(stringRequest);
    }

    /**
     * The first call also replaces Playlist.playlists with a new empty list, so anything stored
     * there before that first call is dropped.
     */
    public static PlaylistManager sharedInstant() {
        if (sharedInstant == null) {
            sharedInstant = new PlaylistManager();
            Playlist.playlists = new ArrayList<>();
        }
        return sharedInstant;
    }

    /**
     * codes is cast to String, so it must be one. Nothing is sent when the playlist id is unknown
     * or its channel list is null or empty.
     */
    public static void updateChannel(final Activity activity, final Object codes, int id) {
        final String finalCode = (String) codes;
        final Playlist pl = Playlist.getPlaylistById(id);
        if (pl == null || pl.getChannelList() == null || pl.getChannelList().isEmpty()) return;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.GET_STREAM_BY_CODE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w("Update channel JSON: " + response);
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("Result") && jsonObject.getString("Result").equals("Success")) {
                        // Parsing and matching run on a new thread, and the UI refresh is posted
                        // back through runOnUiThread because views may only be touched on the main
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<Channel> favouriteUpdate;
                                try {
                                    // The "Channels" entries have the same shape as favourites, so
                                    // the favourite parser is reused. If the array is missing, the
                                    // thread ends without any refresh.
                                    favouriteUpdate = favouriteFromJsonArray(jsonObject.getJSONArray("Channels"));
                                } catch (JSONException e) {
                                    return;
                                }
                                // The copy gives a stable list to iterate, but it holds the same
                                // Channel objects, so the setters below change the playlist's own
                                // channels.
                                CopyOnWriteArrayList<Channel> channels = new CopyOnWriteArrayList<>(pl.getChannelList());
                                if (!channels.isEmpty()) {
                                    for (Channel channel : channels) {

                                        // Every update whose id equals the channel's id is
                                        // applied. If several share an id, the last one's logo,
                                        // rescan and last-update values remain.
                                        for (Channel favourite : favouriteUpdate) {
                                            if (favourite.getId().equals(channel.getId())) {
                                                channel.setLogo(favourite.getLogo())
                                                        .setRescan(favourite.getRescan())
                                                        .setLastUpdate(favourite.getLastUpdate());
                                            }
                                        }
                                    }
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The current id is set to this playlist before the views
                                        // refresh, so they read the updated playlist.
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
        // Any request still queued under the same tag is cancelled first, so only the latest
        // channel update can reply.
        VolleyRequest.sharedInstant().cancelRequest("update_channel");
        VolleyRequest.sharedInstant().addRequest(stringRequest, "update_channel");
    }

    /**
     * Sends playlist content to the share endpoint. The delegate gets an (error, path) pair:
     * (message, null) on failure, or (null, alt path) on success.
     */
    public static void uploadContent(final Playlist playlist, final String content, final User user, final MainActivity.Delegate delegate) {

        String data = null;
        try {
            // Android's Base64.DEFAULT inserts line breaks into longer output, and the encoded
            // text is sent as it is.
            data = Base64.encodeToString(content.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            delegate.onFinish(e.getMessage(), null);
            return;
        }

        // Empty content is sent as the raw text "#EXTM3U" without Base64. Any other content, for
        // example "#EXTM3U\n…", is sent encoded.
        final String finalData = content.equals("") ? "#EXTM3U" : data;
        StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.POST, Constants.PATH_GET_SHARE_PLAYLIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a response with a "Result" field reaches the delegate. A response
                    // without one leads to no delegate call.
                    if (jsonObject.has("Result")) {
                        if (jsonObject.getString("Result").equals("Failed")) {
                            String message = "Create file error!";
                            if (jsonObject.has("Reason")) {
                                message = jsonObject.getString("Reason");
                            }
                            if (delegate != null) {
                                delegate.onFinish(message, null);
                            }
                        } else {
                            Playlist playlist = null;
                            // The server echoes back the local id sent as "Key", so the playlist
                            // updated here is the one in the store with that id.
                            playlist = Playlist.getPlaylistById(Integer.valueOf(jsonObject.getString("Key")));
                            if (playlist != null) {
                                if (jsonObject.has("PlaylistLink")) {
                                    playlist.setAltPath(jsonObject.getString("PlaylistLink"));
                                }
                                if (jsonObject.has("PlaylistId")) {
                                    // The local id is replaced with the server's PlaylistId.
                                    // updatePlaylist then runs with the new id.
                                    playlist.setId(Integer.valueOf(jsonObject.getString("PlaylistId")));
                                }
                                if (jsonObject.has("Date")) {
                                    // Each space in the returned date becomes "%20", and that
                                    // stored form is what deletePlaylist and addPlaylist later
                                    // send as Date. For example, "a b" becomes "a%20b".
                                    playlist.setDate(jsonObject.getString("Date").replace(" ", "%20"));
                                }
                                Playlist.updatePlaylist(playlist.getId());
                                if (delegate != null) {
                                    delegate.onFinish(null, playlist.getAltPath());
                                }

                            } else if (delegate != null) {
                                delegate.onFinish("Upload Fail", null);
                            }
                        }
                    }
                } catch (JSONException e) {
                    if (delegate != null) {
                        delegate.onFinish(e.getMessage(), null);
                    }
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", String.valueOf(user.getUserId()));
                params.put("Token", user.getToken());
                params.put("PlaylistName", playlist.getName());
                // Key carries the local id so the response can be matched back to this playlist at
                // "Key" above.
                params.put("Key", String.valueOf(playlist.getId()));
                params.put("File", playlist.getFileName());
                params.put("Data", finalData);
                return params;
            }
        };
        VolleyRequest.sharedInstant().addRequest(stringRequest);
    }

    public static void uploadPlaylistToServer(final Activity activity, final Playlist playlist, final MainActivity.Delegate delegate) {
        // check exists playlist in server
        final User user = LoginManager.instant().getUser();
        // && binds tighter than ||. The playlist counts as already on the server if it is type 1,
        // or type 0 with URL_SAMPLE in its path, or its lower-cased path equals
        // URL_SAMPLE_PLAYLIST. Such playlists report their own path as the link and send no
        // request.
        boolean isHaveOnServer = playlist.getType() == 1 || playlist.getType() == 0 && playlist.getPath().contains(Constants.URL_SAMPLE) || playlist.getPath().toLowerCase().equals(Constants.URL_SAMPLE_PLAYLIST);
        if (isHaveOnServer) {
            delegate.onFinish(null, playlist.getPath());
            return;
        }
        // The file read returns a pair: index 0 holds an error message or null, and index 1 holds
        // the file content.
        final String[] data = FileManager.readPlaylistFile(playlist);
        if (data[0] == null) {
            uploadContent(playlist, data[1], user, delegate);
        } else {
            if (delegate != null) {
                delegate.onFinish(data[0], null);
            }
        }
    }

    /**
     * With nothing to upload, the delegate finishes at once with null. Otherwise the reads and
     * request queuing run in AsyncTask, and the delegate finishes when that task completes. That
     * happens once requests are queued, not when the server answers.
     */
    static void uploadPlaylistsUnsync(final Context context, final LoginManager.LoginDelegate delegate) {
        final List<Playlist> playlists = Playlist.getNotUploadPlaylist();
        if (playlists.isEmpty()) {
            if (delegate != null) delegate.finish(null);
            return;
        }
        AsyncTask async = new AsyncTask(context);
        async.setOnCompleteTaskListener(new IAsyncTask.setOnCompeteTask() {
            @Override
            public void onComplete(int requestCode, Object object) {
                if (delegate != null) delegate.finish(null);
            }
        });
        async.start(null, new IAsyncTask.ITask() {
            @Override
            public Object executeTask(Object input) {
                for (Playlist playlist : playlists) {
                    // Uploads happen only when the given context is an Activity. With any other
                    // context the loop does nothing and the delegate still finishes.
                    if (context instanceof Activity)
                        PlaylistManager.uploadPlaylistToServer((Activity) context, playlist, null);
                }
                return null;
            }
        });
    }

    /**
     * Toggles a channel's favourite state. like records the state before the call and decides
     * everything after it: the local store, the thumbnail loader, the icon and the "Like" value
     * sent to the server.
     */
    public void addFavourite(final Context context, final View imageView, final Channel channel, final int dark_heart, final int red_heart) {
        final boolean like = Channel.getFavourites().contains(channel);
        if (!like) {
            Channel.addFavouriteChannel(channel);
            if (context instanceof MainActivity) {
                ((MainActivity) context).loadThumbThread(Thumb.channelToThumb(channel, 2));
            }
        } else {
            Channel.deleteFavouriteChannel(channel);
            if (context instanceof MainActivity) {
                ((MainActivity) context).removeChannelFromListLoadThumb(channel);
            }
        }
        // When it is not null, the view is cast to ImageView, so it must be one.
        if (imageView != null) {
            FragmentControl.instant().updateFavourite();
            // A channel that was a favourite before this call gets the dark_heart argument; one
            // that was not gets red_heart.
            int dr = like ? dark_heart : red_heart;
            ((ImageView) imageView).setImageDrawable(ContextCompat.getDrawable(context, dr));
        }
        final User user = LoginManager.instant().getUser();
        if (user == null) return;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PATH_ADD_FAVOURITES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("Result") && jsonObject.getString("Result").equals("Success")) {
                        Log.i(context.getResources().getString(NPFog.d(2105955682)));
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", String.valueOf(user.getUserId()));
                params.put("Token", user.getToken());
                params.put("Codes", channel.getId());
                params.put("PlaylisId", String.valueOf(channel.getPlaylistId()));
                // Like is 1 when adding and 0 when removing. For example, a channel that was not a
                // favourite sends 1.
                params.put("Like", String.valueOf(!like ? 1 : 0));
                return params;
            }
        };
        VolleyRequest.sharedInstant().addRequest(stringRequest);
    }

    /**
     * Type-0 playlists and logged-out users succeed at once without any request. Type 1 gets a
     * server id first. Any other type neither sends a request nor calls the delegate.
     */
    public void addPlaylist(final Context context, final ListChannelHelper.OnLoadData delegate, final Playlist playlist) {
        final User user = LoginManager.instant().getUser();
        if (playlist.getType() == 0 || user == null) {
            delegate.onLoadDataSuccess(playlist);
            return;
        }
        if (playlist.getType() == 1) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PATH_ADD_PLAYLIST, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("Result") && jsonObject.getString("Result").equals("Success")) {
                            // The server id replaces the local one before the delegate sees the
                            // playlist.
                            playlist.setId(jsonObject.getInt("PlaylistId"));
                            delegate.onLoadDataSuccess(playlist);
                        } else {
                            Toast.show(context, context.getString(NPFog.d(2105955733)), 1);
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
                    // The user is read again when the request is built, rather than reusing the
                    // one checked above.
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
     * Removes the channels from favourites locally, then sends them to the server as one batch
     * with Like 0.
     */
    public void deleteListChannel(final Context context, final List<Channel> channels) {
        Channel.deleteFavouriteList(channels);
        final User user = LoginManager.instant().getUser();
        if (user == null) return;
        String codes = "";
        for (Channel channel:channels) {
            // Ids are joined with "|" and the trailing separator is cut off, for example "a" and
            // "b" give "a|b". An empty list would make the cut index -1, so callers pass at least
            // one channel.
            codes += channel.getId() + "|";
        }
        final String finalCode = codes.substring(0, codes.length() - 1);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PATH_ADD_FAVOURITES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("Result") && jsonObject.getString("Result").equals("Success")) {
                        Log.i(context.getResources().getString(NPFog.d(2105955682)));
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
                params.put("UserId", String.valueOf(user.getUserId()));
                params.put("Token", user.getToken());
                // The playlist id of the first channel is sent for the whole batch.
                params.put("PlaylistId", String.valueOf(channels.get(0).getPlaylistId()));
                params.put("Like", String.valueOf(0));
                params.put("Codes", finalCode);
                return params;
            }
        };
        VolleyRequest.sharedInstant().addRequest(stringRequest);
    }

    /**
     * userId and token come from the caller rather than from LoginManager, so this method works
     * before a user is stored there.
     */
    public void loadPlaylist(final Context context, final LoginManager.LoginDelegate delegate, String userId, String token) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PATH_GET_GET_PLAYLIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.w("Load playlists JSON: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a "Success" result goes on to the merge. The delegate is finished from
                    // there, or here for any other result.
                    if (jsonObject.has("Result") && jsonObject.getString("Result").equals("Success")) {
                        playlistFromJsonArray(context, delegate, jsonObject.getJSONArray("Playlist"));
                    } else {
                        if (delegate != null) delegate.finish("Response Error");
                    }
                } catch (JSONException e) {
                    if (delegate != null) delegate.finish(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (delegate != null) delegate.finish(error.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", userId);
                params.put("Token", token);
                return params;
            }
        };
        VolleyRequest.sharedInstant().addRequest(stringRequest);
    }

    public void setContext(Context applicationContext) {
        this.context = applicationContext;
    }

    /**
     * Sends every current favourite id with Like 1. Toasts use the context field, not the activity
     * parameter.
     */
    public void syncFavourite(final Activity activity, final User user) {
        if (Channel.getFavourites().isEmpty()) {
            // With no favourites there is no request, and the toast shows the same string as a
            // successful sync.
            Toast.show(context, context.getResources().getString(NPFog.d(2105955682)), 2);
            return;
        }
        String codes = "";
        for (Channel channel:Channel.getFavourites()) {
            codes += channel.getId() + "|";
        }
        // Same joining as in deleteListChannel: ids "a" and "b" become "a|b".
        final String finalCode = codes.substring(0, codes.length() - 1);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PATH_ADD_FAVOURITES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("Result") && jsonObject.getString("Result").equals("Success")) {
                        Toast.show(context, context.getResources().getString(NPFog.d(2105955682)), 2);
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", String.valueOf(user.getUserId()));
                params.put("Token", user.getToken());
                params.put("Codes", finalCode);
                params.put("Like", String.valueOf(1));
                return params;
            }
        };
        VolleyRequest.sharedInstant().addRequest(stringRequest);
    }
}
