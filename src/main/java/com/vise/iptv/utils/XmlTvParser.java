/*
 * Turns XML text into app objects through one shared GsonXml instance: an XSPF playlist becomes a
 * list of Channel entries, and an XMLTV document becomes an EPG. The wrapped Gson has a custom
 * Date deserializer that turns an unparseable date into a null field instead of stopping the
 * parse. With same-name lists enabled, repeated sibling elements such as several track elements
 * are collected into one Java list. readXSPF first reads into the private XmlPlaylist shape and
 * then copies each track into a Channel.
 */
package com.vise.iptv.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.stanfy.gsonxml.GsonXml;
import com.stanfy.gsonxml.GsonXmlBuilder;
import com.stanfy.gsonxml.XmlParserCreator;
import com.vise.iptv.model.entity.Channel;
import com.vise.iptv.model.entity.EPG;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Xml parser utils
 */
public class XmlTvParser {
    /**
     * Fourteen digits from year down to seconds, then a space and a time zone, as the
     * SimpleDateFormat letters spell it.
     */
    final static String DATE_FORMAT = "yyyyMMddHHmmss z";
    /**
     * A new XmlPullParser is built for each parse. A factory failure is rethrown unchecked, so it
     * surfaces from fromXml.
     */
    static XmlParserCreator parserCreator = new XmlParserCreator() {
        @Override
        public XmlPullParser createParser() {
            try {
                return XmlPullParserFactory.newInstance().newPullParser();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    };
    final static GsonXml gsonXml = new GsonXmlBuilder()
            .wrap(new GsonBuilder().setDateFormat(DATE_FORMAT).registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                DateFormat df = new SimpleDateFormat(DATE_FORMAT);

                @Override
                public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    try {
                        return df.parse(json.getAsString());
                    } catch (final ParseException e) {
                        // A single bad date leaves that one field null, and the rest of the
                        // document still loads.
                        return null;
                    }
                }
            }))
            .setXmlParserCreator(parserCreator)
            .setSameNameLists(true)
            .create();

    /**
     * Returns null for null or empty input, for malformed XML, and when no tracks are found.
     * Otherwise the list holds one Channel per track, in document order. The id is the MD5 of the
     * location, so two tracks with the same URL get the same id. A missing album becomes the empty
     * group "".
     */
    public static List<Channel> readXSPF(String xspf, int playlistId) {
        if(xspf == null || xspf.equals("")) return null;

        XmlPlaylist playlist = null;
        try {
            playlist = gsonXml.fromXml(xspf, XmlPlaylist.class);
        } catch (JsonSyntaxException e) {
            // Malformed XML is logged as a warning and reported as null, the same result as empty
            // input.
            Log.w(e.getLocalizedMessage());
            return null;
        }

        List<Channel> channels = null;
        if (playlist != null && playlist.tracklist != null && playlist.tracklist.channels != null) {
            for (XmlPlaylist.XmlChannel channel : playlist.tracklist.channels) {
                Channel item = new Channel();
                item.setName(channel.title)
                        .setUrl(channel.url)
                        .setGroup(channel.album != null ? channel.album : "")
                        .setPlaylistId(playlistId)
                        .setId(Tools.md5(channel.url))
                        .setLastUpdate("")
                        .setLogo(channel.image);
                // The list is created lazily, so a trackList with zero track elements returns
                // null, not an empty list.
                if (channels == null) channels = new ArrayList<>();
                channels.add(item);
            }
        }
        return channels;
    }

    /**
     * Unlike readXSPF, there is no check for empty input and no catch here, so any exception
     * thrown by fromXml reaches the caller.
     */
    public static EPG readXMLTV(String xmltv) {
        EPG epgs = gsonXml.fromXml(xmltv, EPG.class);
        return epgs;
    }

    /**
     * Mirrors the XSPF layout: a trackList element holding track elements, each with title,
     * location, album and image children.
     */
    private static class XmlPlaylist {
        @SerializedName("trackList")
        public Tracklist tracklist;

        public class Tracklist {
            @SerializedName("track")
            public List<XmlChannel> channels;
        }

        public class XmlChannel {
            @SerializedName("title")
            public String title;
            @SerializedName("location")
            public String url;
            @SerializedName("album")
            public String album;
            @SerializedName("image")
            public String image;
        }
    }
}
