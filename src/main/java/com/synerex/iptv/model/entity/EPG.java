package com.synerex.iptv.model.entity;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * An XMLTV programme guide, as XmlTvParser reads it with gson-xml: the root tv element holds
 * channel and programme elements ("@name" for an attribute, "$" for the text of an element that
 * has attributes).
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
        public Text displayName;
        public Icon icon;
    }

    public static class Icon {
        @SerializedName("@src")
        public String src;
    }

    public static class Programme {
        @SerializedName("@start")
        public Date start;
        @SerializedName("@stop")
        public Date stop;
        @SerializedName("@channel")
        public String channel;
        public Text title;
        public Text desc;
    }

    /** A text element with an optional lang attribute (gson-xml gives a plain string without it). */
    @JsonAdapter(Text.Adapter.class)
    public static class Text {
        public String lang;
        public String value;

        static class Adapter extends TypeAdapter<Text> {
            @Override
            public Text read(JsonReader in) throws IOException {
                Text text = new Text();
                if (in.peek() != JsonToken.BEGIN_OBJECT) {
                    text.value = in.nextString();
                    return text;
                }
                in.beginObject();
                while (in.hasNext()) {
                    String name = in.nextName();
                    if (name.equals("@lang")) text.lang = in.nextString();
                    else if (name.equals("$")) text.value = in.nextString();
                    else in.skipValue();
                }
                in.endObject();
                return text;
            }

            @Override
            public void write(JsonWriter out, Text text) throws IOException {
                out.value(text == null ? null : text.value);
            }
        }
    }
}
