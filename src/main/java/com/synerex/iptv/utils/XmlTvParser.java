/*
 * Turns XML text into app objects through one shared static GsonXml instance. readXMLTV maps a
 * whole document onto EPG. readXSPF maps a playlist onto the private XmlPlaylist holder classes
 * and then copies each track into a Channel tagged with the caller's playlist id. Pull parsers
 * come from parserCreator, and Date fields are read with DATE_FORMAT.
 */
package com.synerex.iptv.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.synerex.iptv.model.entity.Channel;
import com.synerex.iptv.model.entity.EPG;
import com.stanfy.gsonxml.GsonXml;
import com.stanfy.gsonxml.GsonXmlBuilder;
import com.stanfy.gsonxml.XmlParserCreator;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlTvParser {
    /**
     * Fourteen digits from year down to seconds, a space, then a time zone. Text that does not
     * match becomes a null Date rather than an error.
     */
    final static String DATE_FORMAT = "yyyyMMddHHmmss z";
    static XmlParserCreator parserCreator = new XmlParserCreator() {
        @Override
        public XmlPullParser createParser() {
            // Parser creation failures are rethrown unchecked, since createParser cannot declare
            // checked exceptions.
            try {
                return XmlPullParserFactory.newInstance().newPullParser();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    };
    /**
     * setSameNameLists lets repeated sibling elements of one name, such as each track, fill a List
     * field directly without a wrapping element.
     */
    final static GsonXml gsonXml =  new GsonXmlBuilder()
            .wrap(new GsonBuilder().setDateFormat(DATE_FORMAT)
                    .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                        DateFormat df = new SimpleDateFormat(DATE_FORMAT);
                        @Override
                        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                            try {
                                return df.parse(json.getAsString());
                            } catch (ParseException e) {
                                return null;
                            }
                        }
                    })
            )
            .setXmlParserCreator(parserCreator)
            .setSameNameLists(true)
            .create();

    /**
     * Mirrors the playlist nesting trackList then track, with location read into url. It exists
     * only as an intermediate step for readXSPF.
     */
    private static class XmlPlaylist {
        @SerializedName("trackList")
        public Tracklist tracklist;

        public class Tracklist {

            @SerializedName("track")
            public List<XmlChannel> channels;
        }

        public class XmlChannel {

            @SerializedName("album")
            public String album;
            @SerializedName("image")
            public String image;
            @SerializedName("title")
            public String title;
            @SerializedName("location")
            public String url;

            public XmlChannel() {
            }
        }
    }

    /**
     * Nothing is caught here, so a parse failure reaches the caller, unlike in readXSPF.
     */
    public static EPG readXMLTV(String xmlTV) {
        EPG epg = gsonXml.fromXml(xmlTV, EPG.class);
        return epg;
    }

    /**
     * Returns null, not an empty list, in several cases: null or empty input, a logged parse
     * failure, a missing trackList or track element, and zero tracks. The zero-track case arises
     * because the list is created only when the first track is added.
     */
    public static List<Channel> readXSPF(String xmlPlaylist, int playlistId) {
        if (xmlPlaylist == null || xmlPlaylist .equals(""))
            return null;
        XmlPlaylist xspf = null;
        try {
            xspf = gsonXml.fromXml(xmlPlaylist, XmlPlaylist.class);
        } catch (JsonSyntaxException e) {
            Log.w(e.getLocalizedMessage());
        }
        List<Channel> list = null;
        if (xspf != null && xspf.tracklist != null && xspf.tracklist.channels != null) {
            for (XmlPlaylist.XmlChannel item : xspf.tracklist.channels) {
                Channel channel = new Channel();
                // A missing album becomes an empty group. The id is whatever Tools.md5 returns for
                // the track URL, so two tracks with the same location get the same id.
                channel.setName(item.title)
                        .setUrl(item.url)
                        .setGroup(item.album != null ? item.album : "")
                        .setPlaylistId(playlistId)
                        .setId(Tools.md5(item.url))
                        .setLastUpdate("")
                        .setLogo(item.image);
                if (list == null)
                    list = new ArrayList<>();
                list.add(channel);
            }
        }

        return list;
    }
}
