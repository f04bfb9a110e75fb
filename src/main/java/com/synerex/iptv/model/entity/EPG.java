package com.synerex.iptv.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * An XMLTV programme guide, as XmlTvParser.readXMLTV reads it with gson-xml: the root tv element
 * holds channel and programme elements ("@name" for an attribute).
 */
public class EPG {
    @SerializedName("channel")
    public List<EpgChannel> channels;
    @SerializedName("programme")
    public List<Programme> programmes;

    public static class EpgChannel {
        @SerializedName("@id")
        public String id;
        @SerializedName("display-name")
        public String displayName;
    }

    public static class Programme {
        @SerializedName("@start")
        public Date start;
        @SerializedName("@stop")
        public Date stop;
        @SerializedName("@channel")
        public String channel;
        public String title;
        public String desc;
    }
}
