/*
 * Keeps the app's playlists in a shared static list, persists them as JSON in the
 * "share_reference_file" preferences and tracks which one is current through currentId.
 * loadPlaylist must run before the other static methods, because playlists stays null until it
 * creates the list. Mutators such as addLocalPlaylist, addPlaylists, renameLocalPlaylist and
 * deleteLocalPlaylist change the list and then call savePlaylists, which writes channel-free
 * copies on a background thread. setCurrentId calls saveCurrentPlaylist, which stores the current
 * playlist with up to 100 channels. New local playlists get negative ids that differ from every id
 * recorded in idList.
 */
package com.synerex.iptv.model.entity;

import android.content.Context;

import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.GsonUtils;
import com.synerex.iptv.view.fragment.FragmentControl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Playlist {

    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_INTERNET = 1;
    public static final int EXT_M3U = 0;
    public static final int EXT_XSPF= 1;
    public static final int EXT_JSPF = 2;
    /**
     * Shared list for the whole app. Lookups through contains, indexOf and remove rely on
     * Playlist.equals, which compares only type and id.
     */
    public static List<Playlist> playlists;
    public static Playlist unsavePlaylist = null;
    /**
     * Ids recorded by loadPlaylist, the local-id constructor, addLocalPlaylist and addPlaylists.
     * generateLocalId picks the first id below -1 that is not in this list.
     */
    private static List<Integer> idList = new ArrayList<>();
    /**
     * Id of the current playlist, or -1 when there is none. loadPlaylist assigns it directly,
     * while setCurrentId also starts saveCurrentPlaylist.
     */
    static int currentId;

    private int id, userId, type, ext;
    private String name;
    private String path;
    private String date;
    private String fileName;
    private String altPath;
    private List<Channel> channelList;

    public int getExt() {
        return this.ext;
    }
    public Playlist setExt(int ext) {
        this.ext = ext;
        return this;
    }

    public String getName() {
        return name;
    }

    public Playlist setName(String name) {
        this.name = name;
        return this;
    }

    public String getPath() {
        return path;
    }

    public Playlist setPath(String path) {
        this.path = path;
        return this;
    }

    public int getId() {
        return id;
    }

    public Playlist setId(int id) {
        this.id = id;
        return this;
    }

    public int getUserId() {
        return userId;
    }

    public Playlist setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public Playlist setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getAltPath() {
        return altPath;
    }

    public Playlist setAltPath(String altPath) {
        this.altPath = altPath;
        return this;
    }

    public int getType() {
        return type;
    }

    public Playlist setType(int type) {
        this.type = type;
        return this;
    }

    public String getDate() {
        return date;
    }

    public Playlist setDate(String date) {
        this.date = date;
        return this;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    public Playlist setChannelList(List<Channel> channelList) {
        // Keeps this playlist's own list instance and copies the given channels into it, so later
        // changes to the argument list don't reach it. A null argument just leaves the list empty.
        if (this.channelList == null) {
            this.channelList = new ArrayList<>();
        } else {
            this.channelList.clear();
        }
        if (channelList != null)
            this.channelList.addAll(channelList);
        return this;
    }

    public Playlist() {
        // -1 is the same value currentId uses for "no current playlist"; generated local ids start
        // at -2, so they stay apart from it.
        this.id = -1;
        this.ext = EXT_M3U;
        this.type = TYPE_LOCAL;
        this.altPath = "";
        this.name = "";
        this.path = "";
        this.date = "";
        this.fileName = "";
        this.channelList = new ArrayList<>();
    }

    public Playlist(Playlist copy) {
        this.id = copy.getId();
        this.type = copy.getType();
        this.name = copy.getName();
        this.path = copy.getPath();
        this.date = copy.getDate();
        this.ext = copy.getExt();
        this.altPath = copy.getAltPath();
        this.fileName = copy.getFileName();
        // A new list holding the same Channel objects, so adding or removing channels on the copy
        // leaves the original's list untouched. getAllPlaylistWithoutChannel depends on this when
        // it clears the copy's channels.
        this.channelList = new ArrayList<>();
        this.channelList.addAll(copy.getChannelList());
        this.userId = copy.getUserId();
    }

    public Playlist(Playlist copy, int numberOfChannel) {
        this.id = copy.getId();
        this.type = copy.getType();
        this.name = copy.getName();
        this.path = copy.getPath();
        this.date = copy.getDate();
        this.ext = copy.getExt();
        this.altPath = copy.getAltPath();
        this.fileName = copy.getFileName();
        this.channelList = new ArrayList<>();
        // Keeps only the first numberOfChannel channels. subList throws if that exceeds the source
        // size, so saveCurrentPlaylist passes 100 only when there are more than 100. userId is not
        // copied and stays 0.
        this.channelList.addAll(copy.getChannelList().subList(0, numberOfChannel));
    }

    public Playlist(String name, String path, int type) {
        // The generated id is at most -2 and is added to idList, so the next generated id differs.
        // For example, with -2 and -3 already recorded, this playlist gets -4.
        this.id = generateLocalId();
        if (this.id <= -1)
            idList.add(this.id);
        this.ext = EXT_M3U;
        this.type = type;
        this.name = name;
        this.path = path;
        this.altPath = "";
        this.fileName = "";
        TimeZone tz = TimeZone.getTimeZone("UTC");
        Calendar c = Calendar.getInstance(tz);
        // A UTC timestamp whose date and time are joined by the literal text %20, the URL-encoded
        // form of a space, rather than by a real space.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss", Locale.US);
        formatter.setTimeZone(tz);
        this.date = formatter.format(c.getTime());
        this.channelList = new ArrayList<>();
    }

    public static void loadPlaylist() {
        String json = MainApplication.getContext().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE).getString(Constants.SHARE_LOCAL_PLAYLIST, null);
        com.synerex.iptv.utils.Log.i("save playlist to SHARE_PREF: " + json);
        if (playlists == null) {
            playlists = new ArrayList<>();
        }
        if (json != null && !json.equals("")) {
            List<Playlist> listPlaylist = new ArrayList<>(Arrays.asList(GsonUtils.instant().fromJson(json, Playlist[].class)));
            // An empty stored array returns here. That skips resetPlaylist and leaves currentId as
            // it was.
            if (listPlaylist.isEmpty()){
                return;
            }
            // Stored playlists are appended to whatever playlists already holds, and each id is
            // recorded so generated ids avoid it.
            for (Playlist pl : listPlaylist) {
                pl.setAltPath("");
                playlists.add(pl);
                idList.add(pl.getId());
            }
        }
        resetPlaylist();
        long time = System.currentTimeMillis();
        String currentPlaylistString = MainApplication.getContext().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE).getString(Constants.SHARE_CURRENT_PLAYLIST, null);
        if (currentPlaylistString != null && !currentPlaylistString.equals("")) {
            Playlist currentPlaylist = GsonUtils.instant().fromJson(currentPlaylistString, Playlist.class);
            // The stored current playlist is matched by type and id. Its channels, saved
            // separately by saveCurrentPlaylist, replace the list entry's channels, because
            // savePlaylists stores playlists without channels. Assigning currentId directly,
            // rather than through setCurrentId, does not start another save.
            if (playlists.contains(currentPlaylist)) {
                playlists.get(playlists.indexOf(currentPlaylist)).setChannelList(
                        currentPlaylist.getChannelList());
                currentId = currentPlaylist.getId();
            } else {
                currentId = -1;
            }
        } else {
            currentId = -1;
        }
        com.synerex.iptv.utils.Log.i("Complete read from SHARE_PREF " + (System.currentTimeMillis() - time));
    }

    /**
     * Returns the stored objects themselves, so edits to them change the shared list.
     * getUploadedPlaylist and getNotUploadPlaylist return copies instead.
     */
    public static List<Playlist> getLocalPlaylists() {
        List<Playlist> list = new ArrayList<>();
        for (Playlist playlist : playlists) {
            if (playlist.getType() == Playlist.TYPE_LOCAL) {
                list.add(playlist);
            }
        }
        return list;
    }

    /**
     * Local playlists with a non-empty altPath, returned as the live objects.
     */
    public static List<Playlist> getAltPlaylists() {
        List<Playlist> list = new ArrayList<>();
        for (Playlist playlist : playlists) {
            if (playlist.getType() != Playlist.TYPE_LOCAL) continue;
            if (playlist.getAltPath().equals("")) continue;
            list.add(playlist);
        }
        return list;
    }

    public static List<Playlist> getUploadedPlaylist() {
        List<Playlist> list = new ArrayList<>();
        for (Playlist playlist : playlists) {
            if (playlist.getType() != Playlist.TYPE_LOCAL) continue;
            if (playlist.getFileName().equals("")) continue;
            list.add(new Playlist(playlist));
        }
        return list;
    }

    /**
     * Local playlists with an empty fileName, excluding any whose path contains
     * Constants.URL_SAMPLE. Each one is a copy, so callers can change the result without touching
     * the shared list.
     */
    public static List<Playlist> getNotUploadPlaylist() {
        List<Playlist> list = new ArrayList<>();
        for (Playlist playlist : playlists) {
            if (playlist.getType() != Playlist.TYPE_LOCAL) continue;
            if (playlist.getPath().contains(Constants.URL_SAMPLE)) continue;
            if (playlist.getFileName().equals("")) {
                list.add(new Playlist(playlist));
            }
        }
        return list;
    }

    /**
     * Works only when no user is logged in. It clears each local playlist's altPath, turns local
     * playlists whose path contains URL_SAMPLE into TYPE_INTERNET, and saves.
     */
    public static void resetPlaylist() {
        if (LoginManager.instant().getUser() != null) {
            return;
        }
        for (Playlist playlist : playlists) {
            if (playlist.getType() != Playlist.TYPE_LOCAL) continue;
            if (!playlist.getAltPath().equals("")) {
                playlist.setAltPath("");
            }
            if (playlist.getPath().contains(Constants.URL_SAMPLE)) {
                playlist.setType(Playlist.TYPE_INTERNET);
            }
        }
        savePlaylists();
    }

    /**
     * Adds or replaces a playlist, matching an existing entry by path rather than by id. A local
     * playlist takes the existing entry's id and name; an internet one takes the existing id only
     * when its own id is below -1. The old entry is removed, the new one goes to the front and
     * becomes current, then the list is saved and the fragment refreshed.
     */
    public static void addLocalPlaylist(Playlist playlist) {
        for (Playlist pl : playlists) {
            if (pl.getPath().equals(playlist.getPath())) {
                if (playlist.getType() == Playlist.TYPE_INTERNET) {
                    if (playlist.getId() < -1) {
                        playlist.setId(pl.getId());
                    }
                } else {
                    playlist.setId(pl.getId()).setName(pl.getName());
                    if (!idList.contains(playlist.getId())) {
                        idList.add(playlist.getId());
                    }
                }
                playlists.remove(pl);
                // The break is needed because removing from playlists inside the for-each loop
                // would make the next iteration throw ConcurrentModificationException.
                break;
            }
        }
        playlists.add(0, playlist);
        setCurrentId(playlist.getId());
        Playlist.savePlaylists();
        FragmentControl.instant().updatePlaylist(true);
    }

    /**
     * Removes entries by type and id. It does not call savePlaylists, so the change is written
     * only by a later save.
     */
    public static void removePlaylists(List<Playlist> list) {
        for (Playlist playlist: list) {
            if (playlists.contains(playlist)) {
                playlists.remove(playlist);
            }
        }
    }

    /**
     * Each playlist is inserted at index 0, so the given order ends up reversed: adding [A, B]
     * yields [B, A, ...old entries].
     */
    public static void addPlaylists(List<Playlist> list) {
        for (Playlist playlist: list) {
            playlists.add(0, playlist);
            if (playlist.getType() == Playlist.TYPE_LOCAL && !idList.contains(playlist.getId())) {
                idList.add(playlist.getId());
            }
        }

        savePlaylists();
        FragmentControl.instant().updatePlaylist(true);
    }

    public static void clearPlaylists() {
        playlists.clear();
        savePlaylists();
    }

    /**
     * Each savePlaylists call takes the next number in saveSeq. A writer thread commits only if
     * its number is not lower than savedSeq, the last one written. If the threads for saves 1 and
     * 2 run in the order 2 then 1, save 1 sees 1 < 2 and returns, so the older snapshot cannot
     * overwrite the newer one.
     */
    private static final Object SAVE_LOCK = new Object();
    private static long saveSeq = 0;
    private static long savedSeq = 0;

     static void savePlaylists() {
        String json = "";
        // The JSON is built on the calling thread from channel-free copies, so the background
        // thread never reads the shared list. An empty list is stored as the empty string, which
        // loadPlaylist treats as no data.
        if (!playlists.isEmpty()) {
            json = GsonUtils.instant().toJson(playlistToArray(getAllPlaylistWithoutChannel()), Playlist[].class);
        }
        final String jsonString = json;
        final long seq;
        synchronized (SAVE_LOCK) {
            seq = ++saveSeq;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.synerex.iptv.utils.Log.i("save playlist to SHARE_PREF: " + jsonString);
                synchronized (SAVE_LOCK) {
                    if (seq < savedSeq) {
                        return;
                    }
                    savedSeq = seq;
                    // commit writes synchronously, and doing it while holding SAVE_LOCK keeps the
                    // savedSeq check and the write together.
                    MainApplication.getContext().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE).edit().putString(Constants.SHARE_LOCAL_PLAYLIST, jsonString).commit();
                }
            }
        }).start();
    }

     /**
      * For a non-empty list, toArray returns an array exactly as long as the list. savePlaylists
      * calls this only when playlists is non-empty.
      */
     private static Playlist[] playlistToArray(List<Playlist> playlistList) {
        return playlistList.toArray(new Playlist[1]);
    }

     /**
      * On a background thread, stores the current playlist, or an empty string when there is none.
      * It also stores a SHARE_BIG_FILE flag recording whether the channel list was cut.
      */
     static void saveCurrentPlaylist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                String jsonString = "";
                boolean bigFile = false;
                Playlist current = Playlist.getCurrentPlaylist();
                if (current != null) {
                    // Large playlists are stored with only their first 100 channels
                    if (current.getChannelList().size() > 100) {
                        Playlist playlist = new Playlist(current, 100);
                        jsonString = GsonUtils.instant().toJson(playlist, Playlist.class);
                        bigFile = true;
                    }
                    else {
                        jsonString = GsonUtils.instant().toJson(current, Playlist.class);
                    }
                }
                MainApplication.getContext().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE).edit().putBoolean(Constants.SHARE_BIG_FILE, bigFile).commit();
                MainApplication.getContext().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE).edit().putString(Constants.SHARE_CURRENT_PLAYLIST, jsonString).commit();
                com.synerex.iptv.utils.Log.i("Complete save Playlist to SHARE_PREF " + (System.currentTimeMillis() - time));
            }
        }).start();
    }

     /**
      * Returns copies of all playlists with emptied channel lists. Clearing does not affect the
      * originals, because each copy owns a new list.
      */
     static List<Playlist> getAllPlaylistWithoutChannel() {
        List<Playlist> newPlaylists = new ArrayList<>();
        List<Playlist> oldList = new ArrayList<>();
        oldList.addAll(playlists);

        Iterator<Playlist> iterator = oldList.iterator();
        while (iterator.hasNext()) {
            newPlaylists.add(new Playlist(iterator.next()));
            newPlaylists.get(newPlaylists.size()-1).getChannelList().clear();
            iterator.remove();
        }
        return newPlaylists;
    }

    /**
     * Returns null both when currentId is -1 and when no playlist has that id.
     */
    public static Playlist getCurrentPlaylist() {
        if (currentId == -1 ) {
            return null;
        }

        return getPlaylistById(currentId);
    }

    public static int getCurrentId () {
        return currentId;
    }

    public static void setCurrentId (int playlistId) {
        currentId = playlistId;
        saveCurrentPlaylist();
    }

    /**
     * Does nothing if no playlist has the given id. Otherwise it saves the list and makes that
     * playlist current, which also saves it with its channels.
     */
    public static void updatePlaylist(int accountId) {
        Playlist playlist =  getPlaylistById(accountId);
        if (playlists.isEmpty() || playlist == null) {
            return;
        }
        savePlaylists();
        setCurrentId(accountId);
    }

    /**
     * Each channel is moved or inserted at the front, so the last one in the argument ends up
     * first. For example, adding [x, y] to [a, x] gives [y, x, a].
     */
    public Playlist addChannels(List<Channel> list) {
        for (Channel ch : list) {
            if (this.channelList.contains(ch)) {
                this.channelList.remove(ch);
                this.channelList.add(0, ch);
                continue;
            }
            this.channelList.add(0, ch);
        }
        return  this;
    }

    /**
     * Skips anything that is not a Channel and removes matches. The following savePlaylists stores
     * playlists without channels, so this call itself does not store the channel list.
     */
    public Playlist deleteChannels(List<Object> list) {
        for (Object o : list) {
            if (!(o instanceof  Channel)) continue;
            if (this.channelList.contains(o)) {
                this.channelList.remove(o);
            }
        }
        savePlaylists();
        return  this;
    }

    public static void deleteLocalPlaylist(Context context, Playlist playlist) {
        if (playlists.contains(playlist)) {
            playlists.remove(playlist);
        }
        savePlaylists();

        FragmentControl.instant().updatePlaylist(true);
    }

    /**
     * Keeps each playlist not contained, by type and id, in the given list. It then replaces the
     * shared list's contents, saves and refreshes the fragment.
     */
    public static void deleteInvalidLocalPlaylist(List<Playlist> list) {
        List<Playlist> tempList = new ArrayList<>();
        for (Playlist pl : playlists) {
            if (!list.contains(pl)) {
                tempList.add(pl);
            }
        }
        playlists.clear();
        playlists.addAll(tempList);
        savePlaylists();

        FragmentControl.instant().updatePlaylist(true);

    }

    public static void renameLocalPlaylist(Playlist playlist, String name) {
        int index = playlists.indexOf(playlist);

        if (index < 0) {
            return;
        }
        playlists.get(index).setName(name);
        savePlaylists();
    }

    /**
     * Two playlists are equal when type and id match, whatever their names or paths. The argument
     * must be a Playlist.
     */
    @Override
    public boolean equals(Object object) {
        Playlist pl = (Playlist) object;
        return this.type == pl.type && this.id == pl.getId();
    }

    /**
     * Matches on id alone and returns the first hit, so a local and an internet playlist sharing
     * an id resolve to whichever comes first in the list.
     */
    public static Playlist getPlaylistById(int id) {
        for (Playlist pl: playlists) {
            if (pl.getId() == id) {
                return pl;
            }
        }
        return null;
    }
    private int generateLocalId() {
        int newId = -2;
        while (idList.contains(newId)) {
            newId--;
        }
        return newId;
    }
}
