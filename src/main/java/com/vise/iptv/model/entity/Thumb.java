/*
 * Keeps three static thumbnail lists (personal, recent and favourite) that follow Channel's
 * matching channel lists. Each Thumb pairs a channel with a bitmap, a loading state and a list
 * type. createThumbs builds the lists from Channel, updateThumb fills in bitmaps later, and
 * getAllChannel merges the three lists without repeating a channel. Deletions go through Channel's
 * delete methods rather than editing these lists.
 */
package com.vise.iptv.model.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Thumb {
    /**
     * Returned directly by the getters, so callers change these same lists.
     */
    static ArrayList<Thumb> personalThumbs = new ArrayList<>();
    static ArrayList<Thumb> recentThumbs = new ArrayList<>();
    static ArrayList<Thumb> favThumbs = new ArrayList<>();
    public static final int STATE_LOADING = 0;
    public static final int STATE_LOADED = 1;
    // type thumb
    public static final int PERSONAL = 0;
    public static final int RECENT = 1;
    public static final int FAVOURTE = 2;

    /**
     * Null until updateThumb supplies one; the available-filters skip thumbs that still have no
     * bitmap.
     */
    Bitmap bitmap;
    Channel channel;
    int state;
    int type;

    /**
     * CHANNEL FAVOURITE FUNCTION
     **/

    public static void addFavouriteChannel(Channel channel) {
        // Acts only when the channel is already first in Channel's favourites; an empty favourites
        // list makes get(0) throw.
        if (Channel.getFavourites().get(0).equals(channel)) {
            Thumb th = channelToThumb(channel, Thumb.FAVOURTE);
            if (!favThumbs.contains(th))
                favThumbs.add(0, th);
        }
    }

    /**
     * Walks Channel.getFavourites() and puts each favourite not already present at the front.
     */
    public static void addFavourteList(List<Channel> channelList) {
        for (Channel ch : Channel.getFavourites()) {
            Thumb th = channelToThumb(ch, Thumb.FAVOURTE);
            if (!favThumbs.contains(th))
                favThumbs.add(0, th);
        }
    }

    /**
     * CHANNEL PERSONAL FUNCTION
     **/

    public static void addPersonalChannel(Channel channel) {
        if (Channel.getPersonals().get(0).equals(channel)) {
            Thumb th = channelToThumb(channel, Thumb.PERSONAL);
            if (!personalThumbs.contains(th))
                personalThumbs.add(0, th);
        }
    }

    /**
     * CHANNEL RECENT FUNCTION
     **/
    public static void addRecentChannel(Channel channel) {
        // Keeps at most 10 recent thumbs, newest first. A channel already first is left alone; one
        // found further down is removed and re-added at the front as a new thumb in the loading
        // state. With 10 entries and a new channel, index 9 is dropped before the insert.
        Thumb ct = channelToThumb(channel, Thumb.RECENT);
        int i = recentThumbs.indexOf(ct);
        if (i == 0) return;
        if (i > 0)
            recentThumbs.remove(i);
        if (recentThumbs.size() == 10)
            recentThumbs.remove(9);
        recentThumbs.add(0, ct);
    }

    /**
     * THUMB FUNCTION
     **/

    public static Thumb channelToThumb(Channel channel, int type) {
        // A new thumb always starts in the loading state with no bitmap.
        Thumb th = new Thumb();
        th.state = STATE_LOADING;
        th.setType(type);
        th.setChannel(channel);
        th.setBitmap(null);
        return th;
    }

    /**
     * Returns the channels of the given thumbs in the same order.
     */
    public static List<Channel> channelsToThumbList(List<Thumb> dataList) {
        List<Channel> res = new ArrayList<>();
        for (Thumb th : dataList) {
            res.add(th.getChannel());
        }
        return res;
    }

    public static void clearAllThumbs() {
        personalThumbs.clear();
        favThumbs.clear();
        recentThumbs.clear();
    }

    public static void createThumbs() {
        for (Channel ch : Channel.getPersonals()) {
            personalThumbs.add(channelToThumb(ch, Thumb.PERSONAL));
        }

        for (Channel ch : Channel.getFavourites()) {
            favThumbs.add(channelToThumb(ch, Thumb.FAVOURTE));
        }


        for (Channel ch : Channel.getRecents()) {
            recentThumbs.add(channelToThumb(ch, Thumb.RECENT));
        }
    }

    /**
     * An out-of-range position is ignored unless it is negative, which throws.
     */
    public static void deleteFavouriteChannel(int pos) {
        if (favThumbs.size() > pos)
            favThumbs.remove(pos);
    }

    public static void deletePersonalChannel(int pos) {
        if (personalThumbs.size() > pos)
            personalThumbs.remove(pos);
    }

    public static void deleteRecentChannel(int pos) {
        if (recentThumbs.size() > pos)
            recentThumbs.remove(pos);
    }

    /**
     * Only thumbs found in their own type's list are passed to the matching Channel delete method;
     * these thumb lists themselves are not changed here.
     */
    public static void deleteThumbList(List<Object> dataList) {
        for (Object o : dataList) {
            if (o instanceof Thumb) {
                Thumb ct = (Thumb) o;
                switch (ct.getType()) {
                    case Thumb.PERSONAL:
                        if (personalThumbs.contains(ct))
                            Channel.deletePersonalChannel(ct.getChannel());
                        break;
                    case Thumb.RECENT:
                        if (recentThumbs.contains(ct))
                            Channel.deleteRecentChannel(ct.getChannel());
                        break;
                    case Thumb.FAVOURTE:
                        if (favThumbs.contains(ct))
                            Channel.deleteFavouriteChannel(ct.getChannel());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Personal thumbs come first and all of them are kept, then recent and favourite thumbs whose
     * channel hasn't appeared yet. For personal [A], recent [A, B] and favourite [B, C] the result
     * is A, B (recent), C (favourite).
     */
    public static ArrayList<Thumb> getAllChannel() {
        ArrayList<Thumb> res = new ArrayList<>();
        ArrayList<Channel> resChannel = new ArrayList<>();

        res.addAll(personalThumbs);
        resChannel.addAll(Channel.getPersonals());

        for (Thumb th : recentThumbs) {
            if (resChannel.contains(th.getChannel())) continue;
            res.add(th);
            resChannel.add(th.getChannel());
        }

        for (Thumb th : favThumbs) {
            if (resChannel.contains(th.getChannel())) continue;
            res.add(th);
            resChannel.add(th.getChannel());
        }

        return res;
    }

    /**
     * A channel in more than one list can appear once per list, since there is no deduplication
     * here.
     */
    public static ArrayList<Thumb> getAllLoadingChannel() {
        ArrayList<Thumb> res = new ArrayList<>();

        for (Thumb ch : personalThumbs) {
            if (ch.getState() == STATE_LOADING)
                res.add(ch);
        }

        for (Thumb ch : recentThumbs) {
            if (ch.getState() == STATE_LOADING)
                res.add(ch);
        }

        for (Thumb ch : favThumbs) {
            if (ch.getState() == STATE_LOADING)
                res.add(ch);
        }

        return res;
    }

    /**
     * Available means a bitmap has been set.
     */
    public static ArrayList<Thumb> getFavAvailable() {
        ArrayList<Thumb> res = new ArrayList<>();
        for (Thumb st : favThumbs) {
            if (st.getBitmap() != null)
                res.add(st);
        }
        return res;
    }

    public static ArrayList<Thumb> getFavThumbs() {
        return favThumbs;
    }

    public static ArrayList<Thumb> getPersonalThumbs() {
        return personalThumbs;
    }

    public static ArrayList<Thumb> getRecentAvailable() {
        ArrayList<Thumb> res = new ArrayList<>();
        for (Thumb st : recentThumbs) {
            if (st.getBitmap() != null)
                res.add(st);
        }
        return res;
    }

    public static ArrayList<Thumb> getRecentThumbs() {
        return recentThumbs;
    }

    /**
     * Renames the channel object itself, so the change shows wherever that channel is referenced;
     * pos must be in range.
     */
    public static void renameFavouriteChannel(int pos, String name) {
        favThumbs.get(pos).getChannel().setName(name);
    }

    /**
     * Matches by channel only, ignoring type, and updates the first match in each of the three
     * lists.
     */
    public static void updateThumb(Thumb ref) {
        for (Thumb th : personalThumbs) {
            if (th.getChannel().equals(ref.channel)) {
                th.setBitmap(ref.getBitmap());
                th.setState(STATE_LOADED);
                break;
            }
        }

        for (Thumb th : favThumbs) {
            if (th.getChannel().equals(ref.channel)) {
                th.setBitmap(ref.getBitmap());
                th.setState(STATE_LOADED);
                break;
            }
        }

        for (Thumb th : recentThumbs) {
            if (th.getChannel().equals(ref.channel)) {
                th.setBitmap(ref.getBitmap());
                th.setState(STATE_LOADED);
                break;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        Channel a = this.getChannel();
        Channel b = ((Thumb) obj).getChannel();

        // A thumb with no channel never equals anything; otherwise both channel and type must
        // match, and obj must be a Thumb.
        return a == null || b == null ? false : a.equals(b) && this.getType() == ((Thumb) obj).getType();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Channel getChannel() {
        return channel;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public Thumb setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public Thumb setChannel(Channel channel) {
        this.channel = channel;
        return this;
    }

    public Thumb setState(int state) {
        this.state = state;
        return this;
    }

    public Thumb setType(int type) {
        this.type = type;
        return this;
    }
}
