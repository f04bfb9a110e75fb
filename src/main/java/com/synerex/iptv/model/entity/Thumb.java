/*
 * Keeps three static lists of channel thumbnails (personal, recent and favourite), built from
 * Channel's lists by createThumbs and kept in step by the add and delete methods. Each Thumb
 * starts in STATE_LOADING with no bitmap. updateThumb later fills in the bitmap in every list
 * holding that channel and marks it loaded, and the Available and Loading queries filter on those
 * fields. Thumbs are equal when channel and type match, which drives contains and indexOf
 * throughout.
 */
package com.synerex.iptv.model.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Thumb {
    public static final int STATE_LOADING = 0;
    public static final int STATE_LOADED = 1;

    public static final int PERSONAL = 0;
    public static final int RECENT = 1;
    public static final int FAVOURTE = 2;

    int state;
    int type;
    Channel channel;
    Bitmap bitmap;

    /**
     * These lists are returned directly by the getters, so callers share the same instances.
     */
    static ArrayList<Thumb> personalThumbs = new ArrayList<>();
    static ArrayList<Thumb> recentThumbs = new ArrayList<>();
    static ArrayList<Thumb> favThumbs = new ArrayList<>();

    /**
     * Appends to the lists in the order of Channel's lists without clearing them first.
     * clearAllThumbs empties them.
     */
    public static void createThumbs() {
        for (Channel c : Channel.getPersonals()) {
            personalThumbs.add(channelToThumb(c, Thumb.PERSONAL));
        }
        for (Channel c: Channel.getFavourites()) {
            favThumbs.add(channelToThumb(c, Thumb.FAVOURTE));
        }
        for (Channel c: Channel.getRecents()) {
            recentThumbs.add(channelToThumb(c, Thumb.RECENT));
        }
    }

    public static Thumb channelToThumb(Channel channel, int type) {
        Thumb thumb = new Thumb();
        thumb.setState(STATE_LOADING);
        thumb.setType(type);
        thumb.setChannel(channel);
        thumb.setBitmap(null);
        return thumb;
    }


    /**
     * Collects each thumb's channel, in order, into a new list.
     */
    public static List<Channel> channelsToThumbList(List<Thumb> thumbList) {
        List<Channel> list = new ArrayList<>();
        for (Thumb t : thumbList) {
            list.add(t.getChannel());
        }
        return list;
    }

    public int getState() {
        return state;
    }

    public Thumb setState(int state) {
        this.state = state;
        return this;
    }

    public int getType() {
        return type;
    }

    public Thumb setType(int type) {
        this.type = type;
        return this;
    }

    public Channel getChannel() {
        return channel;
    }

    public Thumb setChannel(Channel channel) {
        this.channel = channel;
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Thumb setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public static ArrayList<Thumb> getPersonalThumbs() {
        return personalThumbs;
    }

    /**
     * Merges personal, then recent, then favourite thumbs, skipping a recent or favourite thumb
     * whose channel is already present. Every personal thumb is kept, and the seen-channel list
     * starts from Channel.getPersonals(). For example, a channel that is both recent and favourite
     * appears once, as its recent thumb.
     */
    public static ArrayList<Thumb> getAllChannel() {
        ArrayList<Channel> list = new ArrayList<>();
        ArrayList<Thumb> list1 = new ArrayList<>();
        list1.addAll(personalThumbs);
        list.addAll(Channel.getPersonals());

        for (Thumb t : recentThumbs) {
            if (!list.contains(t.getChannel())) {
                list1.add(t);
                list.add(t.getChannel());
            }
        }

        for (Thumb t : favThumbs) {
            if (!list.contains(t.getChannel())) {
                list1.add(t);
                list.add(t.getChannel());
            }
        }

        return list1;
    }

    /**
     * Loading thumbs in personal, recent, favourite order. A channel in several lists can appear
     * more than once.
     */
    public static ArrayList<Thumb> getAllLoadingChannel() {
        ArrayList<Thumb> list = new ArrayList<>();

        for (Thumb t : personalThumbs) {
            if (t.getState() == Thumb.STATE_LOADING) {
                list.add(t);
            }
        }

        for (Thumb t : recentThumbs) {
            if (t.getState() == Thumb.STATE_LOADING) {
                list.add(t);
            }
        }

        for (Thumb t : favThumbs) {
            if (t.getState() == Thumb.STATE_LOADING) {
                list.add(t);
            }
        }
        return list;
    }

    public static ArrayList<Thumb> getRecentThumbs() {
        return recentThumbs;
    }

    public static ArrayList<Thumb> getRecentAvailable() {
        ArrayList<Thumb> list = new ArrayList<>();
        for (Thumb t : recentThumbs) {
            if (t.getBitmap() != null) {
                list.add(t);
            }
        }
        return list;
    }

    public static ArrayList<Thumb> getFavThumbs() {
        return favThumbs;
    }

    public static ArrayList<Thumb> getFavAvailable() {
        ArrayList<Thumb> list = new ArrayList<>();
        for (Thumb t : favThumbs) {
            if (t.getBitmap() != null) {
                list.add(t);
            }
        }
        return list;
    }

    public static void clearAllThumbs () {
        personalThumbs.clear();
        favThumbs.clear();
        recentThumbs.clear();
    }

    /**
     * Copies the loaded bitmap into the first matching thumb of each of the three lists. A channel
     * shown as both personal and recent therefore gets both updated.
     */
    public static void updateThumb (Thumb temp) {
        for (Thumb t : personalThumbs) {
            if (t.getChannel().equals(temp.channel)) {
                t.setBitmap(temp.getBitmap());
                t.setState(Thumb.STATE_LOADED);
                break;
            }
        }
        for (Thumb t : favThumbs) {
            if (t.getChannel().equals(temp.channel)) {
                t.setBitmap(temp.getBitmap());
                t.setState(Thumb.STATE_LOADED);
                break;
            }
        }
        for (Thumb t : recentThumbs) {
            if (t.getChannel().equals(temp.channel)) {
                t.setBitmap(temp.getBitmap());
                t.setState(Thumb.STATE_LOADED);
                break;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false when either thumb has no channel. The argument must be a Thumb.
        if (this.getChannel() == null || ((Thumb) obj).getChannel() == null) return false;
        return this.getChannel().equals(((Thumb) obj).getChannel())
                && this.getType() == ((Thumb) obj).getType();
    }

    /**
     * Calls Channel's delete methods for thumbs found in their matching list, but does not remove
     * the thumbs from these lists itself. Non-Thumb entries are skipped.
     */
    public static void deleteThumbList(List<Object> list) {

        for (Object obj : list) {
            if (!(obj instanceof  Thumb)) {
                continue;
            }
            Thumb thumb = (Thumb) obj;
            switch (thumb.getType()) {
                case PERSONAL:
                    if (personalThumbs.contains(thumb)) {
                        Channel.deletePersonalChannel(thumb.getChannel());
                    }
                    break;
                case FAVOURTE:
                    if (favThumbs.contains(thumb)) {
                        Channel.deleteFavouriteChannel(thumb.getChannel());
                    }
                    break;
                case  RECENT:
                    if (recentThumbs.contains(thumb)) {
                        Channel.deleteRecentChannel(thumb.getChannel());
                    }
            }
        }
    }


    /**
     * Walks Channel.getFavourites() and puts a favourite thumb at the front for each channel not
     * already present. Because each goes to index 0, newly added thumbs end up in reverse order.
     */
    public static void addFavourteList(List<Channel> list) {
        for (Channel ch : Channel.getFavourites()) {
            Thumb thumb = Thumb.channelToThumb(ch, Thumb.FAVOURTE);
            if (!favThumbs.contains(thumb)) {
                favThumbs.add(0, thumb);
            }
        }
    }


    /**
     * Adds a thumb only when the channel is now first in Channel.getFavourites() and not already
     * present. That list must be non-empty, because get(0) is called on it.
     */
    public static void addFavouriteChannel(Channel channel) {
        if (Channel.getFavourites().get(0).equals(channel)) {
            Thumb thumb =  Thumb.channelToThumb(channel, Thumb.FAVOURTE);
            if (!favThumbs.contains(thumb)) {
                favThumbs.add(0, thumb);
            }
        }
    }

    /**
     * Moves the channel to the front of a list capped at 10. A channel already first is left
     * alone; one found elsewhere is removed first; a full list of 10 loses its last entry before
     * the insert, so its size stays 10.
     */
    public static void addRecentChannel(Channel channel) {
        Thumb thumb =  Thumb.channelToThumb(channel, Thumb.RECENT);
        int index = recentThumbs.indexOf(thumb);
        if (index == 0) {
            return;
        }

        if (index > 0) {
            recentThumbs.remove(index);
        }

        if (recentThumbs.size() == 10) {
            recentThumbs.remove(9);
        }

        recentThumbs.add(0, thumb);
    }

    /**
     * Same rule as addFavouriteChannel, applied to Channel.getPersonals() and personalThumbs.
     */
    public static void addPersonalChannel(Channel channel) {
        if (Channel.getPersonals().get(0).equals(channel)) {
            Thumb thumb =  Thumb.channelToThumb(channel, Thumb.PERSONAL);
            if (!personalThumbs.contains(thumb)) {
                personalThumbs.add(0, thumb);
            }
        }
    }

    /**
     * Renames the Channel object the thumb refers to, so the new name shows wherever that same
     * object is used. An index out of range throws.
     */
    public static void renameFavouriteChannel(int index, String name) {
        favThumbs.get(index).getChannel().setName(name);
    }


    /**
     * An index at or beyond the size is ignored.
     */
    public static void deleteFavouriteChannel(int index) {
        if (favThumbs.size() > index) {
            favThumbs.remove(index);
        }
    }


    public static void deleteRecentChannel(int index) {
        if (recentThumbs.size() > index) {
            recentThumbs.remove(index);
        }
    }

    public static void deletePersonalChannel(int index) {
        if (personalThumbs.size() > index) {
            personalThumbs.remove(index);
        }
    }
}
