/*
 * Describes one playable stream that can be passed between Android components as a Parcel. Static
 * favourite, personal and recent lists are shared across the process and stay null until
 * loadLocalData or the matching setter runs, so that must come before any add, delete or clear
 * call. Each change to a list is mirrored into Thumb and written back as a JSON array to the
 * share_reference_file preferences. Some changes are also pushed to the FragmentControl views.
 */
package com.vise.iptv.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.vise.iptv.main.MainApplication;
import com.vise.iptv.utils.Constants;
import com.vise.iptv.utils.GsonUtils;
import com.vise.iptv.utils.Log;
import com.vise.iptv.view.fragment.FragmentControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Channel implements Parcelable {

    /**
     * Rebuilds a channel through the private Parcel constructor.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel parcel) {
            return new Channel(parcel);
        }

        @Override
        public Channel[] newArray(int i) {
            return new Channel[i];
        }
    };
    /**
     * Kept newest-first; membership is decided by equals, that is, by id and name.
     */
    private static List<Channel> favourites;
    private static List<Channel> personals;
    private static List<Channel> recents;
    private String mGroup;
    private int mGroupId;
    private String mId;
    private String mLastUpdate;
    private String mLogo;
    private String mName;
    private int mPlaylistId;
    /**
     * Starts true for every constructor except the Parcel one, which reads it from the stored int.
     */
    private boolean mSaved = true;
    private int mRescan;
    private int mThumbState;
    private String mUrl;
    private String mTvgId;

    public Channel() {
        mSaved = true;
    }

    /**
     * Copies id, playlist, group, logo, name, url, last update and rescan; tvg id, group id and
     * thumb state keep their defaults of null and 0.
     */
    public Channel(Channel channel) {
        mId = channel.getId();
        mPlaylistId = channel.getPlaylistId();
        mGroup = channel.getGroup();
        mLogo = channel.getLogo();
        mName = channel.getName();
        mUrl = channel.getUrl();
        mLastUpdate = channel.getLastUpdate();
        mRescan = channel.getRescan();
    }

    /**
     * Fills the remaining fields with an empty last update, rescan -1 and thumb state 0.
     */
    public Channel(String id, int playlist_id, String group, String logo, String name, String url) {
        mSaved = true;
        mId = id;
        mPlaylistId = playlist_id;
        mGroup = group;
        mLogo = logo;
        mName = name;
        mUrl = url;
        mLastUpdate = "";
        mRescan = -1;
        mThumbState = 0;
    }

    public Channel(String id, int playlist_id, String group, String logo, String name, String url, String last_update, int rescan) {
        mSaved = true;
        mId = id;
        mPlaylistId = playlist_id;
        mGroup = group;
        mLogo = logo;
        mName = name;
        mUrl = url;
        mLastUpdate = last_update;
        mRescan = rescan;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. The tvg id is not carried.
     */
    private Channel(Parcel parcel) {
        mId = parcel.readString();
        mPlaylistId = parcel.readInt();
        mGroup = parcel.readString();
        mLogo = parcel.readString();
        mName = parcel.readString();
        mUrl = parcel.readString();
        mSaved = parcel.readInt() != 0;
        mLastUpdate = parcel.readString();
        mRescan = parcel.readInt();
        mGroupId = parcel.readInt();
        mThumbState = parcel.readInt();
    }

    /**
     * Stores a copy with playlist id -1, so the caller's object is untouched. A channel that is
     * already first returns early without refreshing or saving, and one found further down moves
     * to the front. Because equals ignores playlist id, the copy still matches an entry saved from
     * any playlist.
     */
    public static void addFavouriteChannel(Channel channel) {
        Channel channel1 = new Channel(channel);
        channel1.setPlaylistId(-1);
        if (!favourites.isEmpty() && channel1.equals(favourites.get(0)))
            return;
        if (!favourites.contains(channel1)) {
            favourites.add(0, channel1);
        } else {
            favourites.remove(channel1);
            favourites.add(0, channel1);
        }
        Thumb.addFavouriteChannel(channel1);
        FragmentControl.instant().updatePreview();
        saveFavourites();
    }

    /**
     * Each missing channel is inserted at index 0, so the input order ends up reversed: adding [A,
     * B] to an empty list gives [B, A]. Channels are stored as given, without the copy or playlist
     * reset of addFavouriteChannel. An empty input returns before Thumb or saving.
     */
    public static void addFavourteList(List<Channel> list) {
        if (list.isEmpty())
            return;
        for (Channel channel : list) {
            if (!favourites.contains(channel))
                favourites.add(0, channel);
        }
        Thumb.addFavourteList(list);
        saveFavourites();
    }

    /**
     * Moves the channel to the front or inserts it there; unlike recents, this list has no size
     * cap.
     */
    public static void addPersonalChannel(Channel channel) {
        int i = personals.indexOf(channel);
        if (i == 0)
            return;
        if (i > 0)
            personals.remove(i);
        personals.add(0, channel);
        Thumb.addPersonalChannel(channel);
        savePersonals();
    }

    public static void addRecentChannel(Channel channel) {
        int i = recents.indexOf(channel);
        if (i == 0)
            return;
        else {
            if (i > 0) {
                recents.remove(i);
            }
            // Caps the list at 10: with ten entries and a new channel, index 9 is dropped and the
            // new one is inserted at 0, leaving ten. A channel already present was removed above,
            // so the size is at most nine here and nothing is dropped.
            if (recents.size() == 10) {
                recents.remove(9);
            }
            recents.add(0, channel);
            Thumb.addRecentChannel(channel);
            saveRecents();
            FragmentControl.instant().updateRecent();
            return;
        }
    }

    /**
     * Callers pass only non-empty lists, so toArray returns an array sized exactly to the list.
     */
    private static Channel[] channelsToArray(List<Channel> list) {
        return list.toArray(new Channel[1]);
    }

    /**
     * Clears the list and its thumbs together, and saves only when there was something to remove.
     */
    public static void clearFav() {
        if (!favourites.isEmpty()) {
            favourites.clear();
            Thumb.getFavThumbs().clear();
            saveFavourites();
        }
    }

    public static void clearPersonal() {
        if (!personals.isEmpty()) {
            personals.clear();
            Thumb.getPersonalThumbs().clear();
            savePersonals();
        }
    }

    public static void clearRecent() {
        if (!recents.isEmpty()) {
            recents.clear();
            Thumb.getRecentThumbs().clear();
            saveRecents();
        }
    }

    public static boolean deleteFavouriteChannel(Channel channel) {
        if (favourites.contains(channel)) {
            // The Thumb entry is removed by the channel's index, so that index must be looked up
            // before the list removal shifts the positions.
            Thumb.deleteFavouriteChannel(favourites.indexOf(channel));
            favourites.remove(channel);
            saveFavourites();
            return true;
        }
        return false;
    }

    /**
     * Refreshes the favourite view and saves once after the loop, even when no channel matched.
     */
    public static void deleteFavouriteList(List<Channel> list) {
        for (Channel channel : list) {
            if (favourites.contains(channel)) {
                Thumb.deleteFavouriteChannel(favourites.indexOf(channel));
                favourites.remove(channel);
            }
        }
        FragmentControl.instant().updateFavourite();
        saveFavourites();
    }

    public static boolean deletePersonalChannel(Channel channel) {
        if (personals.contains(channel)) {
            Thumb.deletePersonalChannel(personals.indexOf(channel));
            personals.remove(channel);
            savePersonals();
            return true;
        }
        return false;
    }

    public static boolean deleteRecentChannel(Channel channel) {
        if (recents.contains(channel)) {
            Thumb.deleteRecentChannel(recents.indexOf(channel));
            recents.remove(channel);
            saveRecents();
            return true;
        }
        return false;
    }

    public static List<Channel> getFavourites() {
        return favourites;
    }

    public static List<Channel> getPersonals() {
        return personals;
    }

    public static List<Channel> getRecents() {
        return recents;
    }

    /**
     * For each of the three keys, a missing or empty value keeps the current list or a new empty
     * one; any other value is parsed as a Channel array and replaces the list. Thumb.createThumbs
     * runs only after all three lists are set.
     */
    public static void loadLocalData() {
        String s = MainApplication.getContext().getSharedPreferences("share_reference_file", 0).getString(Constants.SHARE_FAVOURITE, null);
        if (favourites == null) {
            favourites = new ArrayList<Channel>();
        }
        if (s != null && !s.equals("")) {
            Log.i("Recent JSON: " + s);
            // Wrapping the fixed-size Arrays.asList result in an ArrayList keeps the list open to
            // the add and remove calls above.
            favourites = new ArrayList<Channel>(Arrays.asList(GsonUtils.instant().fromJson(s, Channel[].class)));
        }
        s = MainApplication.getContext().getSharedPreferences("share_reference_file", 0).getString(Constants.SHARE_RECENT, null);
        if (recents == null) {
            recents = new ArrayList<Channel>();
        }
        if (s != null && !s.equals("")) {
            Log.i("Recent JSON: " + s);
            recents = new ArrayList<Channel>(Arrays.asList(GsonUtils.instant().fromJson(s, Channel[].class)));
        }
        s = MainApplication.getContext().getSharedPreferences("share_reference_file", 0).getString(Constants.SHARE_PERSONAL, null);
        if (personals == null) {
            personals = new ArrayList<Channel>();
        }
        if (s != null && !s.equals("")) {
            Log.i("Personal JSON: " + s);
            personals = new ArrayList<Channel>(Arrays.asList(GsonUtils.instant().fromJson(s, Channel[].class)));
        }
        Thumb.createThumbs();
    }

    /**
     * Renames the stored entry found by id and name, then saves; afterwards the old name no longer
     * matches that entry.
     */
    public static boolean renameFavouriteChannel(Channel channel, String name) {
        if (favourites.contains(channel)) {
            int i = favourites.indexOf(channel);
            favourites.get(i).setName(name);
            saveFavourites();
            return true;
        }
        return false;
    }

    /**
     * Empties all three lists, each saved as an empty string, then calls Thumb.clearAllThumbs.
     */
    public static void resetData() {
        Channel.clearRecent();
        Channel.clearFav();
        Channel.clearPersonal();
        Thumb.clearAllThumbs();
    }

    private static void saveFavourites() {
        String s = "";
        // An empty list is saved as an empty string, which loadLocalData reads back as no data;
        // commit writes synchronously.
        if (!favourites.isEmpty()) {
            s = GsonUtils.instant().toJson(Channel.channelsToArray(favourites), Channel[].class);
        }
        MainApplication.getContext().getSharedPreferences("share_reference_file", 0).edit().putString(Constants.SHARE_FAVOURITE, s).commit();
    }

    private static void savePersonals() {
        String s = "";
        if (!personals.isEmpty()) {
            s = GsonUtils.instant().toJson(Channel.channelsToArray(personals), Channel[].class);
        }
        MainApplication.getContext().getSharedPreferences("share_reference_file", 0).edit().putString(Constants.SHARE_PERSONAL, s).commit();
    }

    private static void saveRecents() {
        String s = "";
        if (!recents.isEmpty()) {
            s = GsonUtils.instant().toJson(Channel.channelsToArray(recents), Channel[].class);
        }
        MainApplication.getContext().getSharedPreferences("share_reference_file", 0).edit().putString(Constants.SHARE_RECENT, s).commit();
    }

    /**
     * Replaces the shared list reference without saving or touching Thumb.
     */
    public static void setFavourites(List<Channel> chans) {
        favourites = chans;
    }

    public static void setPersonals(List<Channel> chans) {
        personals = chans;
    }

    public static void setRecents(List<Channel> chans) {
        recents = chans;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality uses only id and name, ignoring playlist, group, url and logo; contains, indexOf
     * and remove on the static lists all depend on it.
     */
    public boolean equals(Object obj) {
        return getId().equals(((Channel) obj).getId()) && getName().equals(((Channel) obj).getName());
    }

    public String getGroup() {
        return mGroup;
    }

    public String getId() {
        return mId;
    }

    public String getLastUpdate() {
        return mLastUpdate;
    }

    public String getLogo() {
        return mLogo;
    }

    public String getName() {
        return mName;
    }

    public int getPlaylistId() {
        return mPlaylistId;
    }

    public int getRescan() {
        return mRescan;
    }

    public String getTvgId() {
        return mTvgId;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isSaved() {
        return mSaved;
    }

    /**
     * Nulls every string field but keeps the numbers and the flag, and returns this for chaining.
     */
    public Channel releaseChannel() {
        mId = null;
        mGroup = null;
        mLogo = null;
        mName = null;
        mUrl = null;
        mTvgId = null;
        return this;
    }

    public Channel setGroup(String group) {
        mGroup = group;
        return this;
    }

    public Channel setId(String id) {
        mId = id;
        return this;
    }

    public Channel setLastUpdate(String last_update) {
        mLastUpdate = last_update;
        return this;
    }

    public Channel setLogo(String logo) {
        mLogo = logo;
        return this;
    }

    public Channel setName(String name) {
        mName = name;
        return this;
    }

    public Channel setPlaylistId(int playlist_id) {
        mPlaylistId = playlist_id;
        return this;
    }

    public Channel setRescan(int rescan) {
        mRescan = rescan;
        return this;
    }

    public Channel setSaved(boolean saved) {
        mSaved = saved;
        return this;
    }

    public Channel setTvgId(String id) {
        mTvgId = id;
        return this;
    }

    public Channel setUrl(String url) {
        mUrl = url;
        return this;
    }

    /**
     * The field order here defines the Parcel layout read by the private constructor; the boolean
     * travels as 1 or 0, and the tvg id is left out.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mId);
        out.writeInt(mPlaylistId);
        out.writeString(mGroup);
        out.writeString(mLogo);
        out.writeString(mName);
        out.writeString(mUrl);
        out.writeInt(mSaved ? 1 : 0);
        out.writeString(mLastUpdate);
        out.writeInt(mRescan);
        out.writeInt(mGroupId);
        out.writeInt(mThumbState);
    }
}
