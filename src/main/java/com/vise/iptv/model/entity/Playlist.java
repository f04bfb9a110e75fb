/*
 * Keeps every known playlist in one static list, tracks which playlist is current, and saves both
 * as JSON in shared preferences. Each Playlist instance holds one playlist's metadata and channel
 * list. The static mutators change the shared `playlists` list, call savePlaylists, and most of
 * them then tell FragmentControl to refresh. savePlaylists writes a copy without channels on a
 * background thread, while saveCurrentPlaylist stores the current playlist with at most 100
 * channels. The static helpers iterate `playlists` without a null check, and loadPlaylist creates
 * it when it is null; `idList` records used ids so that new local ids don't collide.
 */
package com.vise.iptv.model.entity;

import android.content.Context;

import com.vise.iptv.main.MainApplication;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.utils.Constants;
import com.vise.iptv.utils.GsonUtils;
import com.vise.iptv.utils.Log;
import com.vise.iptv.view.fragment.FragmentControl;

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

    // extension
    public static final int EXT_M3U = 0;
    public static final int EXT_XSPF = 1;
    public static final int EXT_JSPF = 2;

    /**
     * Shared by all static helpers; additions go to index 0, so the newest playlist is first.
     */
    public static List<Playlist> playlists;
    public static Playlist unsavePlaylist = null;
    /**
     * Ids already taken, read by generateLocalId; loadPlaylist and the add methods fill it.
     */
    private static List<Integer> idList = new ArrayList<>();
    /**
     * -1 means no current playlist, as checked by getCurrentPlaylist.
     */
    static int currentId;

    private int id, ext, userId;
    private int type = TYPE_LOCAL;
    private String name, path, date, altPath, fileName;
    private List<Channel> channelList;

    /**
     * The copy gets its own list holding the same Channel objects, so clearing or reordering the
     * copy's list leaves the source's list unchanged.
     */
    public Playlist(Playlist input) {
        this.id = input.getId();
        this.type = input.getType();
        this.name = input.getName();
        this.path = input.getPath();
        this.date = input.getDate();
        this.ext = input.getExt();
        this.altPath = input.getAltPath();
        this.fileName = input.getFileName();
        this.channelList = new ArrayList<>();
        this.channelList.addAll(input.getChannelList());
        this.userId = input.getUserId();
    }

    /**
     * Keeps only the first n channels, so n must be between 0 and the channel count or subList
     * throws IndexOutOfBoundsException.
     */
    public Playlist(Playlist input, int n) {
        this.id = input.getId();
        this.type = input.getType();
        this.name = input.getName();
        this.path = input.getPath();
        this.date = input.getDate();
        this.ext = input.getExt();
        this.altPath = input.getAltPath();
        this.fileName = input.getFileName();
        this.channelList = new ArrayList<>();
        this.channelList.addAll(input.getChannelList().subList(0, n));
    }

    public Playlist(String name, String path, int type) {
        // locally generated ids are always below -1
        id = generateLocalId();
        if (id <= -1) {
            idList.add(id);
        }
        ext = EXT_M3U;
        this.type = type;
        this.name = name;
        this.path = path;
        this.altPath = "";
        this.fileName = "";

        TimeZone tz = TimeZone.getTimeZone("UTC");
        Calendar c = Calendar.getInstance(tz);
        // The pattern has the literal text %20 between date and time, so the UTC timestamp carries
        // an encoded space instead of a real one.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss", Locale.US);
        df.setTimeZone(tz);
        date = df.format(c.getTime());

        channelList = new ArrayList<>();
    }

    /**
     * Gson can build objects through this no-argument constructor, so fields missing from stored
     * JSON keep these defaults.
     */
    public Playlist() {
        id = -1;
        ext = EXT_M3U;
        type = TYPE_LOCAL;
        this.name = "";
        this.path = "";
        this.altPath = "";
        this.date = "";
        this.fileName = "";
        channelList = new ArrayList<>();

    }

    /**
     * Looks for the first stored playlist with the same path and replaces it. An internet playlist
     * takes over the old id only when its own id is locally generated (below -1). A local one
     * always takes the old id and the old name. The new entry goes to the front and becomes
     * current.
     */
    public static void addLocalPlaylist(Playlist playlist) {
        for (Playlist p : playlists) {
            if (p.getPath().equals(playlist.getPath())) {
                if (playlist.getType() == Playlist.TYPE_INTERNET) {
                    if (playlist.getId() < -1)
                        playlist.setId(p.getId());
                } else {
                    playlist.setId(p.getId()).setName(p.getName());
                    if (!idList.contains(playlist.getId()))
                        idList.add(playlist.getId());
                }
                // Removing inside the for-each is followed at once by break, so the iterator is
                // not used again after the change.
                playlists.remove(p);
                break;
            }
        }

        playlists.add(0, playlist);
        setCurrentId(playlist.getId());
        savePlaylists();
        FragmentControl.instant().updatePlaylist(true);
    }

    public static void addPlaylists(List<Playlist> pl) {
        // Each item is inserted at index 0, so the given list ends up in reverse order at the
        // front.
        for (Playlist p : pl) {
            playlists.add(0, p);
            if (p.getType() == Playlist.TYPE_LOCAL && !idList.contains(p.getId())) {
                idList.add(p.getId());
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
     * Keeps only the entries that validPlaylist does not contain, using equals (type and id), then
     * saves and refreshes.
     */
    public static void deleteInvalidLocalPlaylist(List<Playlist> validPlaylist) {
        List<Playlist> invalidPlaylist = new ArrayList<>();
        for (Playlist playlist : playlists) {
            if (!validPlaylist.contains(playlist)) {
                invalidPlaylist.add(playlist);
            }
        }

        playlists.clear();
        playlists.addAll(invalidPlaylist);
        savePlaylists();

        FragmentControl.instant().updatePlaylist(true);
    }

    public static void deleteLocalPlaylist(Context context, Playlist p) {
        if (playlists.contains(p)) {
            playlists.remove(p);
        }
        savePlaylists();
        FragmentControl.instant().updatePlaylist(true);
    }

    /**
     * Counts down from -2 to the first id not in idList; with -2 and -3 taken it returns -4.
     */
    private int generateLocalId() {
        int temp = -2;
        while (idList.contains(temp))
            temp--;

        return temp;
    }

    /**
     * Builds copies from a snapshot of the list and clears each copy's channel list; the copy
     * constructor gives each copy its own list, so the stored playlists keep their channels.
     */
    static List<Playlist> getAllPlaylistWithoutChannel() {
        List<Playlist> p = new ArrayList<>();

        List<Playlist> toCopy = new ArrayList<>();
        toCopy.addAll(playlists);

        for (Iterator<Playlist> iter = toCopy.iterator(); iter.hasNext(); ) {
            p.add(new Playlist(iter.next()));
            p.get(p.size() - 1).getChannelList().clear();
            iter.remove();
        }

        return p;
    }

    /**
     * Returns the live entries, not copies, for local playlists that have a non-empty altPath.
     */
    public static List<Playlist> getAltPlaylists() {
        List<Playlist> playlistAlts = new ArrayList<>();
        for (Playlist p : playlists) {
            if (p.getType() == TYPE_LOCAL && !p.getAltPath().equals("")) {
                playlistAlts.add(p);
            }
        }

        return playlistAlts;
    }

    public static int getCurrentId() {
        return currentId;
    }

    public static Playlist getCurrentPlaylist() {
        if (currentId == -1) return null;
        // May still return null when no stored playlist has this id.
        return getPlaylistById(currentId);
    }

    public static List<Playlist> getLocalPlaylists() {
        List<Playlist> p = new ArrayList<>();
        for (Playlist temp : playlists) {
            if (temp.getType() == TYPE_LOCAL) {
                p.add(temp);
            }
        }

        return p;
    }

    /**
     * Not uploaded means local, not pointing at the sample URL, and with an empty fileName; copies
     * are returned.
     */
    public static List<Playlist> getNotUploadPlaylist() {
        List<Playlist> notUploadedPlaylists = new ArrayList<>();
        for (Playlist p : playlists) {
            if (p.getType() == TYPE_LOCAL && !p.getPath().contains(Constants.URL_SAMPLE) && p.getFileName().equals("")) {
                notUploadedPlaylists.add(new Playlist(p));
            }
        }

        return notUploadedPlaylists;
    }

    public static Playlist getPlaylistById(int id) {
        for (Playlist p : playlists)
            if (p.getId() == id)
                return p;
        return null;
    }

    /**
     * Any local playlist with a non-empty fileName counts as uploaded; copies are returned.
     */
    public static List<Playlist> getUploadedPlaylist() {
        List<Playlist> uploadedPlaylists = new ArrayList<>();
        for (Playlist p : playlists) {
            if (p.getType() == TYPE_LOCAL && !p.getFileName().equals("")) {
                uploadedPlaylists.add(new Playlist(p));
            }
        }
        return uploadedPlaylists;
    }

    /**
     * Appends the stored playlists to the in-memory list, resets them when no user is logged in,
     * then restores the current playlist from its separate entry.
     */
    public static void loadPlaylist() {
        String playlistListObj;
        playlistListObj = MainApplication.getContext().getSharedPreferences("share_reference_file", 0).getString(Constants.SHARE_LOCAL_PLAYLIST, null);
        Log.i("save playlist to SHARE_PREF: " + playlistListObj);

        if (playlists == null) playlists = new ArrayList<>();

        if (playlistListObj != null && !playlistListObj.equals("")) {
            List<Playlist> temp = new ArrayList<>(
                    Arrays.asList(GsonUtils.instant().fromJson(playlistListObj, Playlist[].class)));

            // An empty stored array returns here, so resetPlaylist and the current-playlist lookup
            // are skipped and currentId keeps its value.
            if (temp.isEmpty()) return;

            for (Playlist p : temp) {
                // altPath is never kept across loads; it is cleared on every loaded entry.
                p.setAltPath("");
                playlists.add(p);
                idList.add(p.getId());
            }
        }

        // refresh all playlist
        resetPlaylist();

        long start = System.currentTimeMillis();

        // FIND CURRENT PLAYLIST
        playlistListObj = MainApplication.getContext().getSharedPreferences("share_reference_file", 0)
                .getString(Constants.SHARE_CURRENT_PLAYLIST, null);

        if (playlistListObj != null && !playlistListObj.equals("")) {
            Playlist p = GsonUtils.instant().fromJson(playlistListObj, Playlist.class);

            // Matching uses equals (type and id). The stored current copy brings back the channel
            // list that savePlaylists leaves out.
            if (playlists.contains(p)) {
                playlists.get(playlists.indexOf(p)).setChannelList(p.getChannelList());
                currentId = p.getId();
            } else
                currentId = -1;
        } else
            currentId = -1;

        Log.i("Complete read from SHARE_PREF " + (System.currentTimeMillis() - start));
    }

    private static Playlist[] playlistToArray(List<Playlist> input) {
        // savePlaylists calls this only with a non-empty list, so toArray allocates a new array of
        // the right size.
        return input.toArray(new Playlist[1]);
    }

    /**
     * Only removes entries; it doesn't save or notify the UI.
     */
    public static void removePlaylists(List<Playlist> listPlaylist) {
        for (Playlist p : listPlaylist) {
            if (playlists.contains(p)) {
                playlists.remove(p);
            }
        }
    }

    public static void renameLocalPlaylist(Playlist p, String name) {
        // indexOf matches on type and id, so p may be a copy of the stored entry.
        int i = playlists.indexOf(p);
        if (i < 0) return;
        playlists.get(i).setName(name);
        savePlaylists();
    }

    /**
     * Runs only when no user is logged in: it clears alternate paths and turns local playlists
     * that point at the sample URL into internet ones.
     */
    public static void resetPlaylist() {
        if (LoginManager.instant().getUser() == null) {
            for (Playlist p : playlists) {
                if (p.getType() == TYPE_LOCAL) {
                    if (!p.getAltPath().equals(""))
                        p.setAltPath("");
                    if (p.getPath().contains(Constants.URL_SAMPLE))
                        p.setType(TYPE_INTERNET);
                }
            }

            savePlaylists();
        }
    }

    /**
     * Writes on a background thread. With more than 100 channels only the first 100 are stored and
     * the big-file flag is set; 250 channels give 100 stored and the flag true. With no current
     * playlist an empty string is stored.
     */
    static void saveCurrentPlaylist() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String playlistObj = "";
                long start = System.currentTimeMillis();
                boolean largePlaylist = false;
                Playlist current = getCurrentPlaylist();
                if (current != null) {
                    if (current.getChannelList().size() > 100) {
                        largePlaylist = true;
                        Playlist temp = new Playlist(current, 100);
                        playlistObj = GsonUtils.instant().toJson(temp, Playlist.class);
                    } else
                        playlistObj = GsonUtils.instant().toJson(current, Playlist.class);
                }
                MainApplication.getContext().getSharedPreferences("share_reference_file", 0)
                        .edit().putBoolean(Constants.SHARE_BIG_FILE, largePlaylist).commit();
                MainApplication.getContext().getSharedPreferences("share_reference_file", 0)
                        .edit().putString(Constants.SHARE_CURRENT_PLAYLIST, playlistObj).commit();
                Log.i("Complete save Playlist to SHARE_PREF " + (System.currentTimeMillis() - start));
            }
        }).start();
    }

    /**
     * saveSeq numbers each save request and savedSeq holds the newest one written, so an older
     * background write can't overwrite a newer one.
     */
    private static final Object SAVE_LOCK = new Object();
    private static long saveSeq = 0;
    private static long savedSeq = 0;

    static void savePlaylists() {
        // save local playlist
        final List<Playlist> snapshot = getAllPlaylistWithoutChannel();
        final long seq;
        synchronized (SAVE_LOCK) {
            seq = ++saveSeq;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String playlistListObj = "";

                // An empty list is stored as an empty string, which loadPlaylist treats as nothing
                // stored.
                if (!snapshot.isEmpty()) {
                    playlistListObj = GsonUtils.instant()
                            .toJson(playlistToArray(snapshot), Playlist[].class);
                }

                Log.i("save playlist to SHARE_PREF: " + playlistListObj);

                synchronized (SAVE_LOCK) {
                    // If saves 1 and 2 both run and 2 writes first, savedSeq becomes 2, and save 1
                    // sees 1 < 2 and skips its write.
                    if (seq < savedSeq) return;
                    savedSeq = seq;
                    MainApplication.getContext().getSharedPreferences("share_reference_file", 0)
                            .edit().putString(Constants.SHARE_LOCAL_PLAYLIST, playlistListObj).commit();
                }
            }
        }).start();
    }

    /**
     * Changing the current id also saves the current playlist with its channels.
     */
    public static void setCurrentId(int currentId) {
        Playlist.currentId = currentId;
        saveCurrentPlaylist();
    }

    /**
     * Does nothing unless a playlist with this id exists.
     */
    public static void updatePlaylist(int currentId) {
        Playlist p = getPlaylistById(currentId);
        if (playlists.isEmpty() || p == null) return;
        savePlaylists();
        setCurrentId(currentId);
    }

    /**
     * Each channel is put at the front, so [a, b] ends up as b, a. A channel already present is
     * moved to the front.
     */
    public Playlist addChannels(List<Channel> channels) {
        for (Channel channel : channels) {
            // contains and remove rely on Channel.equals, so an equal channel already present is
            // moved rather than added twice.
            if (channelList.contains(channel)) {
                channelList.remove(channel);
                channelList.add(0, channel);
                continue;
            }
            channelList.add(0, channel);
        }
        return this;
    }

    /**
     * Items that aren't Channel objects are ignored. savePlaylists writes playlists without
     * channels, so this call does not store the shortened channel list itself.
     */
    public Playlist deleteChannels(List<Object> list) {
        for (Object o : list)
            if (o instanceof Channel && channelList.contains(o))
                channelList.remove(o);

        savePlaylists();
        return this;
    }


    @Override
    public boolean equals(Object obj) {
        // Playlists match on type and id alone; obj must be a Playlist or the cast throws
        // ClassCastException.
        return this.type == ((Playlist) obj).type && this.id == ((Playlist) obj).getId();
    }

    public String getAltPath() {
        return altPath;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    public String getDate() {
        return date;
    }

    public int getExt() {
        return ext;
    }

    public String getFileName() {
        return fileName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public Playlist setAltPath(String altPath) {
        this.altPath = altPath;
        return this;
    }

    /**
     * Copies the given elements into this object's own list instead of keeping the caller's list;
     * null leaves the list empty.
     */
    public Playlist setChannelList(List<Channel> channelList) {
        if (this.channelList == null) this.channelList = new ArrayList<>();
        else this.channelList.clear();
        if (channelList != null) this.channelList.addAll(channelList);
        return this;
    }

    public Playlist setDate(String date) {
        this.date = date;
        return this;
    }

    public Playlist setExt(int ext) {
        this.ext = ext;
        return this;
    }

    public Playlist setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public Playlist setId(int id) {
        this.id = id;
        return this;
    }

    public Playlist setName(String name) {
        this.name = name;
        return this;
    }

    public Playlist setPath(String path) {
        this.path = path;
        return this;
    }

    public Playlist setType(int type) {
        this.type = type;
        return this;
    }

    public Playlist setUserId(int userId) {
        this.userId = userId;
        return this;
    }
}
