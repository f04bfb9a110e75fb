/*
 * Models one IPTV channel that can cross Android component boundaries as a Parcelable, and keeps
 * three app-wide static lists of channels: favourites, recents and personals. loadLocalData fills
 * these lists from JSON stored in a private SharedPreferences file. It must run before any add,
 * delete or clear method, since those dereference the lists directly. Each change updates its
 * list, mirrors it in Thumb by position, then rewrites the whole list as JSON through the matching
 * save method; some changes also ask FragmentControl to refresh a view. List lookups rely on
 * equals, which matches channels by id and name only.
 */
package com.synerex.iptv.model.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.GsonUtils;
import com.synerex.iptv.utils.Log;
import com.synerex.iptv.view.fragment.FragmentControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Channel implements Parcelable {
    private String mId;
    private int mPlaylistId;
    private String mGroup;
    private String mLogo;
    private String mName;
    private String mUrl;
    private String mLastUpdate;
    private int mRescan;
    /**
     * Defaults to true. The copy constructor copies neither this field nor mThumbState, mGroupId
     * or mTvgId, so a copy keeps the field defaults for them.
     */
    private boolean mSaved = true;
    private int mThumbState;

    /**
     * Shared by every caller; each list stays null until loadLocalData or its setter assigns it.
     */
    private static List<Channel> recents;
    private static List<Channel> favourites;
    private static List<Channel> personals;

    public Channel() {

    }

    public Channel(Channel other) {
        mId = other.getId();
        mPlaylistId = other.getPlaylistId();
        mGroup = other.getGroup();
        mLogo = other.getLogo();
        mName = other.getName();
        mUrl = other.getUrl();
        mLastUpdate = other.getLastUpdate();
        mRescan = other.getRescan();
    }

    public Channel(String id, int playlistId, String group, String logo, String name, String url) {
        mId = id;
        mPlaylistId = playlistId;
        mGroup = group;
        mLogo = logo;
        mName = name;
        mUrl = url;
        mLastUpdate = "";
        mRescan = -1;
        mThumbState = 0;
    }

    public Channel(String id, int playlistId, String group, String logo, String name, String url, String lastUpdate, int rescan) {
        mId = id;
        mPlaylistId = playlistId;
        mGroup = group;
        mLogo = logo;
        mName = name;
        mUrl = url;
        mLastUpdate = lastUpdate;
        mRescan = rescan;
    }

    // Read order must match writeToParcel
    private Channel(Parcel in) {
        mId = in.readString();
        mPlaylistId = in.readInt();
        mGroup = in.readString();
        mLogo = in.readString();
        mName = in.readString();
        mUrl = in.readString();
        mSaved = in.readInt() != 0;
        mLastUpdate = in.readString();
        mRescan = in.readInt();
        mGroupId = in.readInt();
        mThumbState = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild a Channel written by writeToParcel, and newArray
     * when unparcelling arrays.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mId);
        parcel.writeInt(mPlaylistId);
        parcel.writeString(mGroup);
        parcel.writeString(mLogo);
        parcel.writeString(mName);
        parcel.writeString(mUrl);
        // The boolean travels as an int: 1 for true, 0 for false. The reader treats any nonzero
        // value as true.
        parcel.writeInt(mSaved ? 1 : 0);
        parcel.writeString(mLastUpdate);
        parcel.writeInt(mRescan);
        parcel.writeInt(mGroupId);
        parcel.writeInt(mThumbState);
    }

    /**
     * Reads the favourite, recent and personal JSON arrays from the same preferences file. A
     * missing or empty entry keeps the list as it was, or creates an empty list if it was null. A
     * non-empty entry replaces the list. Thumbs are created only after all three lists are in
     * place.
     */
    public static void loadLocalData() {
        String data = null;
        data = MainApplication.getContext().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE).getString(Constants.SHARE_FAVOURITE, null);
        if (favourites == null)
            favourites = new ArrayList<>();
        if (data != null && !data.equals("")) {
            Log.i("Recent JSON: " + data);
            // Arrays.asList is fixed-size, so its result is copied into an ArrayList so that later
            // add and remove calls work.
            favourites = new ArrayList(Arrays.asList(GsonUtils.instant().fromJson(data, Channel[].class)));
        }

        data = MainApplication.getContext().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE).getString(Constants.SHARE_RECENT, null);
        if (recents == null)
            recents = new ArrayList<>();
        if (data != null && !data.equals("")) {
            Log.i("Recent JSON: " + data);
            recents = new ArrayList(Arrays.asList(GsonUtils.instant().fromJson(data, Channel[].class)));
        }

        data = MainApplication.getContext().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE).getString(Constants.SHARE_PERSONAL, null);
        if (personals == null)
            personals = new ArrayList<>();
        if (data != null && !data.equals("")) {
            Log.i("Personal JSON: " + data);
            personals = new ArrayList(Arrays.asList(GsonUtils.instant().fromJson(data, Channel[].class)));
        }
        Thumb.createThumbs();
    }

    public static List<Channel> getFavourites() {
        return favourites;
    }

    public static void setFavourites(List<Channel> favs) {
        favourites = favs;
    }

    public static List<Channel> getPersonals() {
        return personals;
    }

    public static void setPersonals(List<Channel> personal) {
        personals = personal;
    }

    public static List<Channel> getRecents() {
        return recents;
    }

    public static void setRecents(List<Channel> recently) {
        recents = recently;
    }

    /**
     * Each channel not already present is inserted at the front, so adding [A, B] to [C] gives [B,
     * A, C]. An empty argument returns before Thumb or the save run. Otherwise Thumb receives the
     * whole argument list, including entries skipped as duplicates.
     */
    public static void addFavourteList(List<Channel> channels) {
        if (channels.isEmpty())
            return;
        for (Channel c : channels) {
            if (!favourites.contains(c))
                favourites.add(0, c);
        }
        Thumb.addFavourteList(channels);
        saveFavourites();
    }

    public static void addFavouriteChannel(Channel channel) {
        // Stores a copy with playlist id -1. Since equals ignores the playlist id, the copy still
        // matches an existing entry for the same channel.
        Channel c = new Channel(channel).setPlaylistId(-1);
        // The channel is already at the front, so nothing changes, nothing is saved and the
        // preview is not refreshed.
        if (!favourites.isEmpty() && c.equals(favourites.get(0)))
            return;

        if (!favourites.contains(c))
            favourites.add(0, c);
        else {
            favourites.remove(c);
            favourites.add(0, c);
        }
        Thumb.addFavouriteChannel(c);
        FragmentControl.instant().updatePreview();
        saveFavourites();
    }

    /**
     * Keeps recents most-recent-first with at most ten entries. Index 0 means the channel is
     * already first, so nothing happens. From index 4 it is removed and reinserted at 0. When it
     * is absent (-1) and the list holds ten entries, the entry at index 9 is dropped first so the
     * size stays ten.
     */
    public static void addRecentChannel(Channel channel) {
        int index = recents.indexOf(channel);
        if (index != 0) {
            if (index > 0)
                recents.remove(index);

            // This check runs after the removal above, so a channel already in a full list just
            // moves without dropping the last entry.
            if (recents.size() == 10)
                recents.remove(9);
            recents.add(0, channel);
            Thumb.addRecentChannel(channel);
            saveRecents();
            FragmentControl.instant().updateRecent();
        }
    }

    /**
     * Uses the same move-to-front rule as recents, but with no size cap and no view refresh.
     */
    public static void addPersonalChannel(Channel channel) {
        int index = personals.indexOf(channel);
        if (index != 0) {
            if (index > 0)
                personals.remove(index);
            personals.add(0, channel);
            Thumb.addPersonalChannel(channel);
            savePersonals();
        }
    }

    /**
     * Renames the stored instance found by equals. Because equals includes the name, the passed
     * channel no longer matches that entry after the rename.
     */
    public static boolean renameFavouriteChannel(Channel channel, String name) {
        if (favourites.contains(channel)) {
            int index = favourites.indexOf(channel);
            favourites.get(index).setName(name);
            saveFavourites();
            return true;
        }
        return false;
    }

    public static boolean deleteFavouriteChannel(Channel channel) {
        if (favourites.contains(channel)) {
            int index = favourites.indexOf(channel);
            // The index is read before removal so that Thumb drops the thumb at the position the
            // channel held. Reversing these steps would shift the positions.
            Thumb.deleteFavouriteChannel(index);
            favourites.remove(channel);
            saveFavourites();
            return true;
        }
        return false;
    }

    /**
     * Removes each listed favourite along with its thumb. It then refreshes the favourite view and
     * saves once after the loop, even when no channel matched.
     */
    public static void deleteFavouriteList(List<Channel> favs) {
        for (Channel c : favs) {
            if (favourites.contains(c)) {
                int index = favourites.indexOf(c);
                Thumb.deleteFavouriteChannel(index);
                favourites.remove(c);
            }
        }
        FragmentControl.instant().updateFavourite();
        saveFavourites();
    }

    public static boolean deleteRecentChannel(Channel channel) {
        if (recents.contains(channel)) {
            int index = recents.indexOf(channel);
            Thumb.deleteRecentChannel(index);
            recents.remove(channel);
            saveRecents();
            return true;
        }
        return false;
    }

    public static boolean deletePersonalChannel(Channel channel) {
        if (personals.contains(channel)) {
            int index = personals.indexOf(channel);
            Thumb.deletePersonalChannel(index);
            personals.remove(channel);
            savePersonals();
            return true;
        }
        return false;
    }

    /**
     * Each clear method saves only when its list was non-empty; all thumbs are then cleared
     * together.
     */
    public static void resetData() {
        clearRecent();
        clearFav();
        clearPersonal();

        Thumb.clearAllThumbs();
    }

    public static void clearFav() {
        if (!favourites.isEmpty()) {
            favourites.clear();
            Thumb.getFavThumbs().clear();
            saveFavourites();
        }
    }

    public static void clearRecent() {
        if (!recents.isEmpty()) {
            recents.clear();
            Thumb.getRecentThumbs().clear();
            saveRecents();
        }
    }

    public static void clearPersonal() {
        if (!personals.isEmpty()) {
            personals.clear();
            Thumb.getPersonalThumbs().clear();
            savePersonals();
        }
    }


    /**
     * An empty list is stored as an empty string, which loadLocalData treats as no data. commit
     * writes synchronously on the calling thread.
     */
    private static void savePersonals() {
        String data = "";
        if (!personals.isEmpty())
            data = GsonUtils.instant().toJson(channelsToArray(personals), Channel[].class);
        MainApplication.getContext().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE).edit().putString(Constants.SHARE_PERSONAL, data).commit();
    }

    private static void saveRecents() {
        String data = "";
        if (!recents.isEmpty())
            data = GsonUtils.instant().toJson(channelsToArray(recents), Channel[].class);
        MainApplication.getContext().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE).edit().putString(Constants.SHARE_RECENT, data).commit();
    }

    private static void saveFavourites() {
        String data = "";
        if (!favourites.isEmpty())
            data = GsonUtils.instant().toJson(channelsToArray(favourites), Channel[].class);
        MainApplication.getContext().getSharedPreferences("share_reference_file", Context.MODE_PRIVATE).edit().putString(Constants.SHARE_FAVOURITE, data).commit();
    }

    /**
     * Callers pass only non-empty lists. One element fills the given one-slot array, while a
     * longer list makes toArray allocate a new array of the list's size.
     */
    private static Channel[] channelsToArray(List<Channel> list) {
        final Channel[] arr1 = new Channel[1];
        final Channel[] arr2 = list.toArray(arr1);
        return arr2;
    }

    private int mGroupId;

    /**
     * Clears the string fields, including the tvg id, and returns this for chaining. Numeric
     * fields and flags keep their values.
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


    public String getId() {
        return mId;
    }

    public Channel setId(String id) {
        mId = id;
        return this;
    }

    public int getPlaylistId() {
        return mPlaylistId;
    }

    public Channel setPlaylistId(int playlistId) {
        mPlaylistId = playlistId;
        return this;
    }

    public String getGroup() {
        return mGroup;
    }

    public Channel setGroup(String group) {
        mGroup = group;
        return this;
    }

    /**
     * This field is not written to or read from the parcel, so an unparcelled Channel has it null.
     */
    private String mTvgId;

    public String getTvgId() {
        return mTvgId;
    }

    public Channel setTvgId(String tvgId) {
        mTvgId = tvgId;
        return this;
    }

    public String getLogo() {
        return mLogo;
    }

    public Channel setLogo(String logo) {
        mLogo = logo;
        return this;
    }

    public String getName() {
        return mName;
    }

    public Channel setName(String name) {
        mName = name;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public Channel setUrl(String url) {
        mUrl = url;
        return this;
    }


    public String getLastUpdate() {
        return mLastUpdate;
    }

    public Channel setLastUpdate(String lastUpdate) {
        mLastUpdate = lastUpdate;
        return this;
    }

    public int getRescan() {
        return mRescan;
    }

    public Channel setRescan(int rescan) {
        mRescan = rescan;
        return this;
    }

    /**
     * Two channels are equal when both id and name match; playlist id, URL, group and logo are
     * ignored. The contains, indexOf and remove calls on the static lists all depend on this.
     */
    @Override
    public boolean equals(Object other) {
        Channel cha = (Channel) other;
        return getId().equals(cha.getId()) && getName().equals(cha.getName());
    }

    public boolean isSaved() {
        return mSaved;
    }

    public Channel setSaved(boolean saved) {
        mSaved = saved;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
